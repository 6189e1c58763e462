package task_4;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * This canvas also runs the menus. The static screen selects the menu page and the static
 * gameState the phase of play, and handleKeys dispatches on both.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    static int animTick = 0;
    static int mode = 0;
    static int gameState = -1;
    static final byte CODE_SELECT = 7;

    int boardWidth = 0;
    int boardHeight = 0;
    int moveCount = 0;

    boolean optionFlag = false;

    int cursorX2 = 0;
    int cursorY = 0;
    int hintCol1 = 0;
    int hintCol2 = 0;
    int hintRow1 = 0;
    int bottomEdge = 0;
    int boardCols = 10;
    int boardRows = 10;
    /**
     * handleKeys reads only levelCosts[0][0], as the mode 0 starting balance.
     */
    int[][] levelCosts = {
            {100},
            {150, 150, 140, 130, 120, 110, 105, 100, 95, 90, 85},
            {25},
            {300}
    };
    int bestScore2 = 0;
    int reward = 0;

    int totalScore = 0;
    Player musicPlayer2 = null;


    int levelIndex = 0;
    byte[] blockData = null;
    int balance;
    int balanceBase;
    int levelLimit;

    GameTimerTask displayHelper = null;
    int count;

    boolean dragging = false;
    int keyCode = 0;
    int flashFrames = 0;
    int dragStartX = -100;
    int dragStartY = -100;

    /**
     * Three token slots, kept packed toward index 0 when slot 0 or 1 is used.
     */
    static ActionJewelry[] activeTokens;
    boolean blinkEnabled = true;
    boolean idleReset = true;
    boolean canInput = true;
    boolean canContinue = true;

    long pausedTime = 0L;
    long lastTick = 0L;
    int currentLevel2 = 0;
    int bonusTimer = 0;
    int freezeTimer = 0;
    /**
     * Pause menu choice, kept at 1 or 2.
     */
    byte cursor = 1;

    static int screen = 0;
    static final byte STATE_INIT = 0;
    static final byte MAX_ITEMS = 11;
    int tickCounter;
    int menuCursor;
    int menuIndex = 0;
    int bgmState = 1;
    int currentIndex;
    int difficulty;
    int levelChoice = 0;
    int selectedOption = 0;
    int mainSelection;
    int gridSize;
    long elapsedTime;
    /**
     * One pending flag per menu key; handlers clear the flags they consume.
     */
    boolean[] flags = new boolean[14];
    Image[] images = null;
    boolean musicOn = true;
    byte[] bonusPrices = {-20, -15, -10};
    byte[] saveData = null;
    byte[] bonusFlags = null;
    /**
     * Indexed by menuCursor, which screen 14 keeps within 0 to 3.
     */
    String[] recordNames = {"rmsMode11", "rmsMode22", "rmsMode33", "rmsMode44"};
    int dirty = 0;
    /**
     * Entry 0 is rewritten to name the current music toggle action.
     */
    String[] menuLabels = {"关闭音乐", "主题选择", "返回主界面"};
    int bonus = 0;


    /**
     * On menu screens each flags entry is a pending key, and it is cleared once acted on so a
     * press counts once. In play, keyCode is read and is mostly left as it is.
     */
    public void handleKeys() {
        // Menu screens are handled unless screen 28 is active with a gameState other than 4.
        // During play, input is dispatched on gameState instead. Screen 28 with gameState 4
        // reaches reset().
        if (screen != 28 || gameState == 4) {
            switch (screen) {
                case 5:
                    // Any set flag leaves this screen. Each set flag is cleared, then images are
                    // released and menu music is loaded before moving to screen 6.
                    for (int i = 0; i < this.flags.length; ++i) {
                        if (this.flags[i]) {
                            this.flags[i] = false;
                            this.releaseImages();
                            this.loadMenuMusic();
                            changeScreen(6);
                        }
                    }
                    break;
                case 7:
                    if (this.flags[10]) {
                        changeScreen(6);
                        this.flags[10] = false;
                    }
                    break;
                case 11:
                    if (this.flags[2]) {
                        // currentIndex wraps over 0 to 4. It moves one step first, then skips
                        // slots whose saveData entry is 0 in the same direction.
                        this.currentIndex = this.currentIndex > 0 ? this.currentIndex - 1 : 4;
                        this.currentIndex = this.nextUnlockedSlot(this.currentIndex, 1);
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.currentIndex = this.currentIndex < 4 ? this.currentIndex + 1 : 0;
                        this.currentIndex = this.nextUnlockedSlot(this.currentIndex, 0);
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(6);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        // A slot whose saveData entry is 0 cannot be chosen. Slot 4 opens screen
                        // 15, while the other slots set tickCounter to 300.
                        if (this.saveData[this.currentIndex] == 0) {
                            return;
                        }

                        if (this.currentIndex != 4) {
                            this.tickCounter = 300;
                        } else {
                            this.changeScreen(15);
                        }
                    }
                    break;
                case 12:
                    if (this.flags[2]) {
                        // difficulty clamps to 1 to 2 and does not wrap.
                        this.difficulty = this.difficulty > 1 ? this.difficulty - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.difficulty = this.difficulty < 2 ? this.difficulty + 1 : 2;
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(11);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        if (this.currentIndex == 1) {
                            // Only slot 1 consults readLevelIndex(). When its first byte is 1,
                            // screen 31 offers a choice between starting at level 0 and picking
                            // from the list; otherwise play starts at level 0.
                            if (this.readLevelIndex()[0] == 1) {
                                this.changeScreen(31);
                                return;
                            }

                            this.levelIndex = 0;
                            this.changeScreen(20);
                        } else {
                            this.levelIndex = 0;
                            this.changeScreen(20);
                        }
                    }
                    break;
                case 13:
                    if (this.flags[2]) {
                        this.mainSelection = this.mainSelection > 1 ? this.mainSelection - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.mainSelection = this.mainSelection < 2 ? this.mainSelection + 1 : 2;
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        // Back assigns screen directly, so changeScreen is not called on this
                        // path.
                        this.screen = 12;
                        this.flags[10] = false;
                    }
                    break;
                case 14:
                    if (this.flags[4]) {
                        this.menuCursor = this.menuCursor > 0 ? this.menuCursor - 1 : 0;
                        this.flags[4] = false;
                        // menuCursor clamps to 0 to 3, one value per entry of recordNames. Each
                        // press reloads that record store, even when the cursor is already at the
                        // end.
                        loadRecordStore(recordNames[this.menuCursor]);
                        break;
                    }
                    if (this.flags[6]) {
                        this.menuCursor = this.menuCursor < 3 ? this.menuCursor + 1 : 3;
                        this.flags[6] = false;
                        loadRecordStore(recordNames[this.menuCursor]);
                        break;
                    }
                    if (this.flags[10]) {
                        this.images = null;
                        this.flags[10] = false;
                        this.changeScreen(6);
                    }
                    break;
                case 15:
                    if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        // gridSize 1 sells saveData slot 2 for 3000 and, once slot 2 is owned,
                        // slot 3 for 5000; these are slots that screen 11 then lets the player
                        // choose. Money and the record are written on every confirm, even when
                        // nothing was bought. Example: with 6000, the first confirm buys slot 2
                        // and leaves 3000, which is too little for slot 3.
                        switch (this.gridSize) {
                            case 1:
                                if (this.saveData[2] == 0) {
                                    if (this.bestScore2 >= 3000) {
                                        this.bestScore2 -= 3000;
                                        this.saveData[2] = 1;
                                        this.dirty = 1;
                                    }
                                } else if (this.saveData[3] == 0 && this.bestScore2 >= 5000) {
                                    this.bestScore2 -= 5000;
                                    this.saveData[3] = 1;
                                    this.dirty = 1;
                                }

                                this.writeMoney(this.bestScore2);
                                this.writeModeRecord(this.saveData);
                                break;
                            case 2: {
                                // buy the first style that is not owned yet
                                int slot = 1;

                                // The loop stops at the first unowned style even when 2000 is not
                                // available, so a later style is never bought ahead of it. When
                                // all three are owned, nothing changes.
                                while (slot <= 3) {
                                    if (this.bonusFlags[slot] != 0) {
                                        ++slot;
                                        continue;
                                    }

                                    if (this.bestScore2 >= 2000) {
                                        this.bestScore2 -= 2000;
                                        this.bonusFlags[slot] = 1;
                                        this.dirty = 1;
                                    }
                                    break;
                                }

                                this.writeMoney(this.bestScore2);
                                this.writeStyleAble(this.bonusFlags);
                                break;
                            }
                            case 3:
                                this.images = null;
                                this.changeScreen(11);
                                break;
                        }
                    }

                    // Arrows are checked after the confirm block in the same call, so both can act
                    // in one call.
                    if (this.flags[2]) {
                        this.gridSize = this.gridSize > 1 ? this.gridSize - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.gridSize = this.gridSize < 3 ? this.gridSize + 1 : 3;
                        this.flags[8] = false;
                    }
                    break;
                case 16:
                    if (this.flags[10]) {
                        this.changeScreen(6);
                        this.flags[10] = false;
                    }
                    break;
                case 17:
                    if (this.flags[5] || this.flags[11]) {
                        // bgmState selects the row: 1 toggles music, 2 opens the style list, and 3
                        // goes back.
                        switch (this.bgmState) {
                            case 1:
                                if (this.musicPlayer2 != null) {
                                    // 300 and 400 are Player.PREFETCHED and Player.STARTED. A
                                    // prefetched player is started and a started one is released.
                                    // The label always names the action the next press will take.
                                    // In any other state, or with no player, nothing happens.
                                    if (this.musicPlayer2.getState() == 300) {
                                        this.menuLabels[0] = "关闭音乐";
                                        this.playMusic();
                                        this.musicOn = true;
                                    } else if (this.musicPlayer2.getState() == 400) {
                                        this.menuLabels[0] = "开启音乐";
                                        this.releaseResources();
                                        this.musicOn = false;
                                    }
                                }
                                break;
                            case 2:
                                this.changeScreen(30);
                                break;
                            case 3:
                                this.images = null;
                                this.changeScreen(6);
                        }

                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        break;
                    }
                    // Confirm breaks out before this point, so a confirm and an arrow in the same
                    // call do not both act.
                    if (this.flags[2]) {
                        this.bgmState = this.bgmState > 1 ? this.bgmState - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.bgmState = this.bgmState < 3 ? this.bgmState + 1 : 3;
                        this.flags[8] = false;
                    }
                    break;
                case 28:
                    this.reset();
                    break;
                case 29:
                    if (this.flags[2]) {
                        // levelChoice wraps over 0 to 7 and lands only on levels whose blockData
                        // entry is 1.
                        this.levelChoice = this.levelChoice > 0 ? this.levelChoice - 1 : 7;
                        this.levelChoice = this.nextFreeSlot(this.levelChoice, -1);
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.levelChoice = this.levelChoice < 7 ? this.levelChoice + 1 : 0;
                        this.levelChoice = this.nextFreeSlot(this.levelChoice, 1);
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(31);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        this.levelIndex = this.levelChoice;
                        this.changeScreen(20);
                    }
                    break;
                case 30:
                    if (this.flags[2]) {
                        // The style list moves only when it was entered through settings row 2.
                        // Otherwise the arrow is dropped and the method returns.
                        if (this.bgmState != 2) {
                            this.flags[2] = false;
                            return;
                        }

                        // menuIndex wraps over 0 to 3 and skips locked styles; style 0 is always
                        // available.
                        this.menuIndex = this.menuIndex > 0 ? this.menuIndex - 1 : 3;
                        this.menuIndex = this.nextUnlockedRow(this.menuIndex, -1);
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        if (this.bgmState != 2) {
                            this.flags[8] = false;
                            return;
                        }

                        this.menuIndex = this.menuIndex < 3 ? this.menuIndex + 1 : 0;
                        this.menuIndex = this.nextUnlockedRow(this.menuIndex, 1);
                        this.flags[8] = false;
                    }

                    // Back is checked even after an arrow in the same call. It saves the
                    // highlighted style and sets screen to 17 directly, without calling
                    // changeScreen.
                    if (this.flags[10]) {
                        this.screen = 17;
                        this.writeStyleSelected((byte) this.menuIndex);
                        this.flags[10] = false;
                    }
                    break;
                case 31:
                    if (this.flags[2]) {
                        // selectedOption toggles between 0 and 1. 0 starts at level 0, and 1 opens
                        // the level list on screen 29.
                        this.selectedOption = this.selectedOption > 0 ? this.selectedOption - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.selectedOption = this.selectedOption < 1 ? this.selectedOption + 1 : 0;
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(12);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        if (this.selectedOption == 0) {
                            this.levelIndex = 0;
                            this.changeScreen(20);
                        } else {
                            this.changeScreen(29);
                        }
                    }
            }

        } else {
            switch (gameState) {
                case 1:
                    // The values 1, 2, 5, 6 and 8 equal Canvas.UP, LEFT, RIGHT, DOWN and FIRE. The
                    // values 35, 42, 55 and 57 equal Canvas.KEY_POUND, KEY_STAR, KEY_NUM7 and
                    // KEY_NUM9.
                    switch (this.keyCode) {
                        case -13:
                            // Using the slot 1 token moves slot 2 down into it and empties slot 2,
                            // so filled tokens stay packed at the front. activeTokens needs at
                            // least three entries.
                            if (activeTokens[1] != null) {
                                activeTokens[1].activate(this);
                                activeTokens[1] = null;

                                for (int i = 1; i < 3; ++i) {
                                    activeTokens[i] = i == 2 ? null : activeTokens[i + 1];
                                }
                            }
                            break;
                        case -6:
                            setGameState(7);
                            break;
                        case 1:
                            // cursorY stays within 2 to boardCols-1 and wraps at both ends; with
                            // the default of 10 that is 2 to 9. cursorY is bounded by boardCols,
                            // while cursorX2 is bounded by boardRows.
                            --this.cursorY;
                            if (this.cursorY < 2) {
                                this.cursorY = this.boardCols - 1;
                            }

                            // Any cursor move re-enables input unless idleReset is set.
                            if (!this.idleReset) {
                                this.canInput = true;
                            }
                            break;
                        case 2:
                            // cursorX2 stays within 2 to boardRows-1 and wraps at both ends.
                            --this.cursorX2;
                            if (this.cursorX2 < 2) {
                                this.cursorX2 = this.boardRows - 1;
                            }

                            if (!this.idleReset) {
                                this.canInput = true;
                            }
                            break;
                        case 3:
                            if (gameState == 1 && gameState != 9) {
                                if (this.optionFlag) {
                                    this.optionFlag = false;
                                } else if (!this.optionFlag) {
                                    this.optionFlag = true;
                                }
                            }
                            break;
                        case 5:
                            ++this.cursorX2;
                            if (this.cursorX2 > this.boardRows - 1) {
                                this.cursorX2 = 2;
                            }

                            if (!this.idleReset) {
                                this.canInput = true;
                            }
                            break;
                        case 6:
                            ++this.cursorY;
                            if (this.cursorY > this.boardCols - 1) {
                                this.cursorY = 2;
                            }

                            if (!this.idleReset) {
                                this.canInput = true;
                            }
                            break;
                        case 8:
                            this.handleTap();
                            break;
                        case 13:
                            // After slot 0 is used, every later token moves down one place and
                            // slot 2 is emptied.
                            if (activeTokens[0] != null) {
                                activeTokens[0].activate(this);
                                activeTokens[0] = null;

                                for (int i = 0; i < 3; ++i) {
                                    activeTokens[i] = i == 2 ? null : activeTokens[i + 1];
                                }
                            }
                            break;
                        case 33:
                            // Slot 2 is the last slot, so nothing shifts after it is used.
                            if (activeTokens[2] != null && gameState == 1) {
                                activeTokens[2].activate(this);
                                activeTokens[2] = null;
                            }
                            break;
                        case 35:
                            // A new cell is picked only while at least one of the four hint values
                            // is negative. flashFrames is zeroed along with it.
                            if (this.hintCol1 < 0 || this.hintRow1 < 0 || this.hintCol2 < 0 || this.bottomEdge < 0) {
                                this.pickCell();
                                this.flashFrames = 0;
                                this.repaint();
                            }
                            break;
                        case 42:
                            gameState = 3;
                            // Records the wall-clock time at which state 3 begins.
                            this.lastTick = System.currentTimeMillis();
                            break;
                        case 55:
                            this.dragging = false;
                            this.repaint();
                            break;
                        case 57:
                            this.commitMove();
                            this.repaint();
                    }
                    break;
                case 2:
                    this.blinkEnabled = true;
                    if (mode != 1) {
                        // A key is accepted only after moveCount reaches 10. Zeroing moveCount
                        // below restarts that count for the next level. Any nonzero key advances
                        // here, and keyCode is not cleared.
                        if (this.keyCode != 0 && this.moveCount >= 10) {
                            gameState = 1;
                            animTick = 0;
                            this.bonusTimer = 0;
                            this.freezeTimer = 0;
                            this.pausedTime = 0L;
                            this.lastTick = 0L;
                            animTick = 0;
                            this.moveCount = 0;
                            this.boardWidth = 0;
                            this.boardHeight = 0;
                            ++this.levelIndex;
                            switch (mode) {
                                case 0:
                                    // Mode 0 starts every level with levelCosts[0][0], which is
                                    // 100, and carries totalScore over as reward.
                                    this.balance = this.levelCosts[0][0];
                                    this.reward = this.totalScore;
                                    break;
                                case 3:
                                    this.reward = 0;
                                    // Mode 3 adds one unit per 100 points to balanceBase, capped
                                    // at levelLimit. Example: a base of 50 with totalScore 2350
                                    // gives 73, or levelLimit if that is lower.
                                    this.balance = this.balanceBase;
                                    this.balance += this.totalScore / 100;
                                    this.balance = this.balance > this.levelLimit ? this.levelLimit : this.balance;
                                    break;
                            }
                        }
                        break;
                    }
                    // In mode 1 only keyCode -7 advances, and keyCode is cleared so the same key
                    // is not handled twice.
                    if (this.keyCode == -7 && this.moveCount >= 10) {
                        this.keyCode = 0;
                        // When started from the level list (selectedOption 1), play stops
                        // advancing once levelIndex reaches 7, the highest choice on screen 29.
                        if (this.levelIndex >= 7 && this.selectedOption == 1) {
                            break;
                        }

                        gameState = 1;
                        animTick = 0;
                        this.bonusTimer = 0;
                        this.freezeTimer = 0;
                        this.pausedTime = 0L;
                        this.lastTick = 0L;
                        animTick = 0;
                        this.moveCount = 0;
                        this.boardWidth = 0;
                        this.boardHeight = 0;
                        ++this.levelIndex;
                        switch (mode) {
                            case 1:
                                this.reward = 0;
                                this.balance = this.levelLimit;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // keyCode -6 leaves for the level list only when the game was started from it.
                    if (this.keyCode == -6 && this.selectedOption == 1) {
                        this.keyCode = 0;
                        this.endGame();
                        this.changeScreen(29);
                    }
                    break;
                case 7:
                    switch (mode) {
                        case 0:
                            switch (this.keyCode) {
                                case -7:
                                    // cursor stays at 1 or 2. Either choice pays reward/10 into
                                    // bestScore2 and saves it; a reward of 1234 adds 123.
                                    if (this.cursor == 1) {
                                        gameState = 13;
                                        this.bestScore2 += this.reward / 10;
                                        this.writeMoney(this.bestScore2);
                                    } else if (this.cursor == 2) {
                                        this.returnToMenu();
                                        this.bestScore2 += this.reward / 10;
                                        this.writeMoney(this.bestScore2);
                                    }
                                    break;
                                case -6:
                                    gameState = 1;
                                    break;
                                case 1:
                                    this.cursor = this.cursor > 1 ? (byte) (this.cursor - 1) : 1;
                                    break;
                                case 6:
                                    this.cursor = this.cursor < 2 ? (byte) (this.cursor + 1) : 2;
                            }
                            break;
                        case 1:
                            if (this.selectedOption == 0) {
                                switch (this.keyCode) {
                                    case -7:
                                        if (this.cursor == 1) {
                                            // Every entry after the current level is zeroed before
                                            // saving. Example: with levelIndex 3 and eight
                                            // entries, entries 4 to 7 become 0.
                                            byte[] levels = this.readLevelIndex();

                                            for (int i = this.levelIndex + 1; i < levels.length; ++i) {
                                                levels[i] = 0;
                                            }

                                            this.writeLevelIndex(levels);
                                            gameState = 13;
                                        } else if (this.cursor == 2) {
                                            this.returnToMenu();
                                        }
                                        break;
                                    case -6:
                                        gameState = 1;
                                        this.keyCode = 0;
                                        break;
                                    case 1:
                                        this.cursor = this.cursor > 1 ? (byte) (this.cursor - 1) : 1;
                                        break;
                                    case 6:
                                        this.cursor = this.cursor < 2 ? (byte) (this.cursor + 1) : 2;
                                }
                            } else if (this.selectedOption == 1) {
                                switch (this.keyCode) {
                                    case -7:
                                        this.returnToMenu();
                                        break;
                                    case -6:
                                        gameState = 1;
                                }
                            }
                            break;
                        case 2:
                            switch (this.keyCode) {
                                case -7:
                                    this.returnToMenu();
                                    break;
                                case -6:
                                    gameState = 1;
                            }
                            break;
                        // Mode 3 offers the same two choices as mode 0 but pays nothing into
                        // bestScore2.
                        case 3:
                            switch (this.keyCode) {
                                case -7:
                                    if (this.cursor == 1) {
                                        gameState = 13;
                                    } else if (this.cursor == 2) {
                                        this.returnToMenu();
                                    }
                                    break;
                                case -6:
                                    gameState = 1;
                                    break;
                                case 1:
                                    this.cursor = this.cursor > 1 ? (byte) (this.cursor - 1) : 1;
                                    break;
                                case 6:
                                    this.cursor = this.cursor < 2 ? (byte) (this.cursor + 1) : 2;
                            }
                    }
            }

        }
    }

    // skips style rows that are not unlocked, moving in the given direction
    int nextUnlockedRow(int row, int dir) {
        // Row 0 is always accepted, so a search ends there at worst. Rows 1 to 3 need a nonzero
        // bonusFlags entry. Example: from row 1 moving with dir 1 while styles 2 and 3 are locked,
        // the search goes 2, 3, then wraps to 0. Rows outside 0 to 3 are returned unchanged.
        if (row == 0) {
            return row;
        } else if (row == 1) {
            if (this.bonusFlags[1] != 0) {
                return row;
            } else if (dir == -1) {
                return this.nextUnlockedRow(row == 0 ? 3 : row - 1, -1);
            } else if (dir == 1) {
                return this.nextUnlockedRow(row == 3 ? 0 : row + 1, 1);
            } else {
                return row;
            }
        } else if (row == 2) {
            if (this.bonusFlags[2] != 0) {
                return row;
            } else if (dir == -1) {
                return this.nextUnlockedRow(row == 0 ? 3 : row - 1, -1);
            } else if (dir == 1) {
                return this.nextUnlockedRow(row == 3 ? 0 : row + 1, 1);
            } else {
                return row;
            }
        } else if (row == 3) {
            if (this.bonusFlags[3] != 0) {
                return row;
            } else if (dir == -1) {
                return this.nextUnlockedRow(row == 0 ? 3 : row - 1, -1);
            } else if (dir == 1) {
                return this.nextUnlockedRow(row == 3 ? 0 : row + 1, 1);
            } else {
                return row;
            }
        } else {
            return row;
        }
    }

    // dir 0 moves forward, any other value moves backward
    int nextUnlockedSlot(int slot, int dir) {
        // Wraps over slots 0 to 4 and returns the first whose saveData entry is nonzero. If none
        // of those five entries is nonzero, the recursion never ends and overflows the stack. A
        // backward search passes 1 on, so it keeps moving backward.
        return this.saveData[slot] != 0 ? slot : (dir == 0 ? this.nextUnlockedSlot(slot < 4 ? ++slot : 0, 0) : this.nextUnlockedSlot(slot > 0 ? --slot : 4, 1));
    }

    int nextFreeSlot(int slot, int dir) {
        // Returns the nearest slot from 0 to 7, wrapping, whose blockData entry is exactly 1. With
        // no such entry the recursion never stops. dir -1 searches downward and any other value
        // upward. The starting slot must already be within 0 to 7.
        return this.blockData[slot] == 1 ? slot : (dir == -1 ? this.nextFreeSlot(slot - 1 < 0 ? 7 : slot - 1, -1) : this.nextFreeSlot(slot + 1 > 7 ? 0 : slot + 1, 1));
    }
}
