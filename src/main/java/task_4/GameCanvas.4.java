package task_4;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

    static GameCanvas instance;
    static int animTick;
    static int mode = 0;
    static boolean gameOver = false;
    static int currentLevel = 0;
    static int gameState = -1;
    static int boardOffsetX;
    static int boardOffsetY;

    int boardWidth;
    int boardHeight;
    int moveCount = 0;
    int selectedPiece;
    int pieceCount;
    boolean optionFlag;
    int timeLeft;
    int cursorX2;
    int cursorY;
    int hoverCol;
    int hoverRow;
    int hintCol1;
    int hintCol2;
    int hintRow1;
    int bottomEdge;
    int cellHeight = 18;
    int cellWidth = 18;
    int boardCols = 10;
    int boardRows = 10;
    int[][] levelCosts = {{100}, {150, 150, 140, 130, 120, 110, 105, 100, 95, 90, 85}, {25}, {300}};
    int baseValue = 0;
    int reward;
    int totalScore;
    int displayScore = 0;
    int accumulatedScore = 0;
    boolean newRecord = false;
    int tileSize = 16;
    int gridOffsetX = -1;
    int gridOffsetY = 30;
    int boardX;
    int highlightColor;
    int cursorColor;
    int targetColor;
    int timerColor;
    Player drop;
    Player swap;
    int levelIndex;
    boolean firstLevel = true;
    int balance;
    int bonusPoints;
    int levelLimit;
    int buttonGap;
    GameTimerTask displayHelper;
    Timer timer;
    int count;
    Board board;

    Thread gameThread = null;
    boolean dragging = false;
    int animFrame = 0;
    int keyCode = 0;
    int flashFrames = 0;
    int moveTimer = 0;
    int speed = 2;
    int pauseFlag = 0;
    int waitTimer = 0;
    int delayTicks = 0;
    int sparkTick = 0;
    int dropInterval = 1000;
    int targetX = 1000;
    int targetY = 1000;
    int dragStartX = -100;
    int dragStartY = -100;
    int downX = -100;
    int downY = -100;
    static ActionJewelry[] activeTokens;
    ActionJewelry[] incomingTokens;
    Random random = new Random();
    boolean effectActive = false;
    boolean canInput = true;
    boolean idleReset = true;
    long cooldownStart = 0L;
    long lastElapsed = 0L;
    Command okCommand = new Command("\u786e\u5b9a", 4, 2);
    boolean blinkEnabled = true;
    int blinkCount = 0;
    boolean canContinue = true;
    int bonusIndex = 0;
    long startTime = 0L;
    long endTime = 0L;
    long lastBonusTime = 0L;
    long pausedTime = 0L;
    long resumeTime = 0L;
    int[][] cellGrid = null;
    int currentLevel2 = 0;
    int levelProgress = 0;
    int fCount = 0;
    int comboCount = 0;
    int phase = 0;
    int pressCount = 0;
    int bonusTimer = 0;
    boolean bonusVisible = true;
    int freezeTimer = 0;
    int animX = 0;
    boolean frozen = false;
    int remain = 0;
    int multiplier = 1;
    boolean animating = false;
    int bottomY = 176;
    int sumRows;
    int sumCols;
    int bonusRows;
    int bonusCols;
    int holdCount;
    int freezeCount;
    int mirrorCount;
    int swapLimit;
    int bonusTarget;
    int bonusSlideX;
    int bonusSlideY;
    int holdLimit;
    int difficulty = 1;
    int moveLimit = 0;
    int spareCount = 0;
    long bonusStart = 0L;
    int streakCount = 0;
    long lastMoveTime = 0L;
    int comboStreak = 0;
    boolean gameOverFlag = false;

    InputStream resourceStream = null;
    InputStream levelStream = null;
    int charIndex = 0;
    int remainRows = 0;
    int remainCols = 0;
    int bestTime;
    int doneCount;
    int startX;
    int startY;
    int fallOffset = 0;
    int bgOffset = 0;
    int bottomOffset = 55;
    int slideOffset = 0;
    int slideStep = 0;
    int slideTarget = 0;
    static int screen;
    static final byte FLAG_FIRST = 0;
    static final byte FLAG_STAR = 11;
    static final byte FLAG_POUND = 12;
    static final byte FLAG_STAR_ALT = 11;
    int startMode;
    int confirmChoice = 0;
    int selection;
    long elapsedTime;
    boolean[] flags = new boolean[14];

    static MyMIDlet midlet;
    RecordStore recordStore = null;
    byte[] bonusFlags = null;
    String[] modeRecordNames = {"rmsMode11", "rmsMode22", "rmsMode33", "rmsMode44"};
    static Image bgImage = null;
    static Image backgroundImage2 = null;

    static int demoCounter = 0;
    int frameCount = 0;
    boolean active = true;
    boolean updating = true;
    int repaintCount = 0;
    Runtime runtime = null;
    int stepValue = 0;
    boolean needsRedraw = true;


    GameCanvas(MyMIDlet parent) {
        // instance is set before the thread starts, so run and static callers can reach it from
        // the first frame.
        instance = this;
        midlet = parent;
        changeScreen(19);
        setFullScreenMode(true);

        gameThread = new Thread(this);
        gameThread.start();
        runtime = Runtime.getRuntime();

        // The record stores are seeded first so that readStyleAble finds styleAble111. The game
        // thread is already running during this.
        loadRecords();
        bonusFlags = readStyleAble();
    }

    // Creates every record store with default contents on first launch.
    void loadRecords() {
        try {
            recordStore = RecordStore.openRecordStore("modeAble1", true);
            byte[] rmsModeAble = null;
            // Each store is seeded only when it has no records, so saved progress is kept on later
            // launches.
            if (recordStore.getNumRecords() == 0) {
                rmsModeAble = new byte[]{1, 1, 0, 0, 0};
                recordStore.addRecord(rmsModeAble, 0, rmsModeAble.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("LEVEL_SCORE", true);
            int[] levelScore = null;
            if (recordStore.getNumRecords() == 0) {
                // Eight ints, one best score per level of mode 1, written as 32 bytes.
                levelScore = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                for (int i = 0; i < levelScore.length; i++) {
                    dataOutputStream.writeInt(levelScore[i]);
                }
                byte[] temp = byteArrayOutputStream.toByteArray();
                recordStore.addRecord(temp, 0, temp.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("LEVEL_INDEX", true);
            byte[] mLevelIndexs = null;
            if (recordStore.getNumRecords() == 0) {
                mLevelIndexs = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                recordStore.addRecord(mLevelIndexs, 0, mLevelIndexs.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("styleSelected", true);
            byte selectedItem = 0;
            if (recordStore.getNumRecords() == 0) {
                selectedItem = 0;

                byte[] temp = new byte[]{selectedItem};
                recordStore.addRecord(temp, 0, temp.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("styleAble111", true);
            if (recordStore.getNumRecords() == 0) {
                byte[] version = new byte[]{1, 0, 0, 0};
                recordStore.addRecord(version, 0, version.length);
            }
            recordStore.closeRecordStore();

            try {
                recordStore = RecordStore.openRecordStore("money", true);
                if (recordStore.getNumRecords() == 0) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    int GOLD = 0;
                    dos.writeInt(GOLD);

                    byte[] bsMoney = baos.toByteArray();
                    recordStore.addRecord(bsMoney, 0, bsMoney.length);
                    recordStore.closeRecordStore();
                    dos.close();
                    baos.close();
                }
            } catch (Exception exception) {
                System.out.println("5555555555555555init j_score error! ex = " + exception);
            }
        } catch (Exception ex) {
            System.out.println("initRms error ex = " + ex);
        }
    }

    public void run() {
        // Each frame takes at least 30 ms: the sleep covers what is left after input, update and
        // painting.
        while (active) {
            if (updating) {
                long startTime = System.currentTimeMillis();
                handleKeys();
                onTick();
                repaint();
                serviceRepaints();
                long processTime = System.currentTimeMillis() - startTime;
                if (processTime < 30) {
                    try {
                        Thread.sleep(30 - processTime);
                    } catch (InterruptedException ex) {
                        System.out.println("Sleep Error");
                    }
                }
            }
        }
        // Leaving the loop by clearing active shuts the whole application down.
        MyMIDlet.instance.destroyApp(true);
    }

    void initMainCanvas(boolean musicFlag) {
        // debug records the last step reached, so the exception message shows where setup stopped.
        int debug = 0;
        try {
            System.out.println("init main canvas begin");
            mode = startMode;
            debug = 1;
            loadImages();
            needsRedraw = true;
            debug = 2;
            // initProgram zeroes the state first; the values set after it override those zeros.
            initProgram();
            debug = 3;
            optionFlag = musicFlag;
            timeLeft = 0;
            cursorX2 = 4;
            cursorY = 4;
            hoverCol = -1;
            hoverRow = -1;
            hintCol1 = -1;
            hintCol2 = -1;
            hintRow1 = -1;
            bottomEdge = -1;
            boardOffsetX = 2;
            boardOffsetY = 2;
            boardX = 2;
            highlightColor = 0xff0000;
            cursorColor = 0xff0000;
            targetColor = 0xff00;
            timerColor = 0x00ff00;
            levelLimit = 100;
            buttonGap = 47;
            debug = 4;
            displayHelper = new GameTimerTask(this);
            timer = new Timer();
            repaintCount++;
            count = 130;
            setFullScreenMode(true);
            debug = 5;
            boardOffsetX = gridOffsetX;
            boardOffsetY = gridOffsetY;
            debug = 6;
            // Mode 1 picks its limit by levelIndex. Modes outside 0 to 3 keep the limit of 100 set
            // above.
            switch (mode) {
                case 0:
                    levelLimit = levelCosts[0][0];
                    break;

                case 1:
                    levelLimit = levelCosts[1][levelIndex];
                    break;

                case 2:
                    levelLimit = levelCosts[2][0];
                    break;

                case 3:
                    levelLimit = levelCosts[3][0];
                    break;
            }
            debug = 7;
            startLevel2();
            debug = 8;
            System.out.println("init main canvas ok");
        } catch (Exception ex) {
            System.out.println("ex = " + ex + " debug = " + debug);
        }
    }

    void initProgram() {
        System.out.println("m_initProgram begin");
        animTick = 0;
        boardWidth = 0;
        boardHeight = 0;
        moveCount = 0;
        selectedPiece = 0;
        pieceCount = 0;
        optionFlag = false;
        timeLeft = 0;
        cursorX2 = 0;
        cursorY = 0;
        hoverCol = -1;
        hoverRow = -1;
        hintCol1 = 0;
        hintCol2 = 0;
        hintRow1 = 0;
        bottomEdge = 0;
        boardOffsetX = 0;
        boardOffsetY = 0;
        boardX = 0;
        highlightColor = 0;
        reward = 0;
        balance = 0;
        bonusPoints = 0;
        levelLimit = 0;
        buttonGap = 0;
        count = 0;
        dragging = false;
        animFrame = 0;
        keyCode = 0;
        gameOver = false;
        currentLevel = 0;
        flashFrames = 0;
        moveTimer = 0;
        speed = 2;
        pauseFlag = 0;
        waitTimer = 0;
        delayTicks = 0;
        sparkTick = 0;
        dropInterval = 1000;
        displayScore = 0;
        targetX = 1000;
        targetY = 1000;
        dragStartX = -100;
        dragStartY = -100;
        downX = -100;
        downY = -100;
        effectActive = false;
        canInput = true;
        idleReset = true;
        cooldownStart = 0L;
        lastElapsed = 0L;
        blinkEnabled = true;
        blinkCount = 0;
        canContinue = true;
        bonusIndex = 0;
        startTime = 0L;
        endTime = 0L;
        lastBonusTime = 0L;
        pausedTime = 0L;
        resumeTime = 0L;
        currentLevel2 = 0;
        levelProgress = 0;
        fCount = 0;
        comboCount = 0;
        phase = 0;
        pressCount = 0;
        bonusTimer = 0;
        bonusVisible = true;
        freezeTimer = 0;
        animX = 0;
        frozen = false;
        remain = 0;
        multiplier = 1;
        animating = false;
        bottomY = 176;
        holdLimit = 0;
        bonusSlideY = 0;
        bonusSlideX = 0;
        bonusTarget = 0;
        swapLimit = 0;
        mirrorCount = 0;
        freezeCount = 0;
        holdCount = 0;
        bonusCols = 0;
        bonusRows = 0;
        sumCols = 0;
        sumRows = 0;
        difficulty = 1;
        moveLimit = 0;
        spareCount = 0;
        bonusStart = 0L;
        streakCount = 0;
        lastMoveTime = 0L;
        comboStreak = 0;
        gameOverFlag = false;
        charIndex = 0;
        remainRows = 0;
        remainCols = 0;
        bestTime = 0;
        doneCount = 0;
        startX = 0;
        startY = 0;
        fallOffset = 0;
        bgOffset = 0;
        bottomOffset = 90;
        slideOffset = 0;
        slideStep = 0;
        slideTarget = 0;
        System.out.println("m_initProgram ok");
    }


    void startLevel2() {
        createMusic();
        cursorX2 = 2;
        cursorY = 2;
        board = new Board(boardRows, boardCols, tileSize);
        // Mode 2 boards get no special effects, here and in nextLevel.
        if (mode != 2) {
            fillLogicCells();
        }
        initLogicSlots();
        // Inner cells only; the outer ring of the board is a border.
        cellGrid = new int[boardRows - 2][boardCols - 2];
        for (int row = 1; row < boardRows - 1; row++) {
            for (int col = 1; col < boardCols - 1; col++) {
                // Each stored value is the negated type minus one, so every entry is negative:
                // type 0 becomes -1 and type 3 becomes -4.
                cellGrid[row - 1][col - 1] = -board.cells[row][col].type - 1;
            }
        }
        // Each level starts with a balance equal to its limit.
        balance = levelLimit;
        // The task fires at once and then every second. A TimerTask can be scheduled only once, so
        // initMainCanvas must build a new displayHelper before each call here.
        timer.schedule(displayHelper, 0L, 1000L);
        gameState = 4;
    }

    void createMusic() {
        try {
            resourceStream = getClass().getResourceAsStream("/res/soundnew/1.wav");
            drop = Manager.createPlayer(resourceStream, "audio/x-wav");
            levelStream = getClass().getResourceAsStream("/res/soundnew/3.wav");
            swap = Manager.createPlayer(levelStream, "audio/x-wav");
        } catch (Exception ex) {
            System.out.println("Create Music Error " + ex);
        }
    }

    void closeMusic() {
        drop.close();
        swap.close();
    }

    void initLogicSlots() {
        activeTokens = new ActionJewelry[3];
    }

    // Places a random number of special effects on empty inner cells.
    void fillLogicCells() {
        try {
            int maxAssoc = 15;
            int placedCount = 0;
            // Taking abs of the remainder gives 0 to 14 effects.
            int count = Math.abs(random.nextInt() % maxAssoc);
            int attempts = 0;
            int i = 0;
            do {
                if (i >= count) {
                    break;
                }
                // Rows and columns fall in 1 to size - 2, so the border ring never gets an effect.
                int row = Math.abs(random.nextInt() % (boardRows - 2)) + 1;
                int col = Math.abs(random.nextInt() % (boardCols - 2)) + 1;
                if (board.cells[row][col].effect != null) {
                    // The loop gives up after ten hits on taken cells, so fewer effects than count
                    // may be placed.
                    if (attempts++ >= 10) {
                        break;
                    }
                } else {
                    board.cells[row][col].effect = randomLogic(row, col);
                    i++;
                }
            } while (true);
        } catch (Exception ex) {
            System.out.println("CreateLogicAssociate Error : " + ex);
        }
    }

    Effect randomLogic(int row, int col) {
        // The index is always 0 to 7; even Integer.MIN_VALUE, whose abs stays negative, leaves
        // remainder 0, so the final null is never reached.
        int index = Math.abs(random.nextInt()) % 8;
        switch (index) {
            case 0:
                return new HintJewelry();
            case 1:
                return new PairRemoveJewelry();

            case 2:
                return new ShuffleJewelry();

            case 3:
                return new TimeBonusJewelry();

            case 4:
                return new FreezeJewelry();

            case 5:
                return new RevealJewelry();

            case 6:
                return new RandomAddJewelry();

            case 7:
                return new ScoreBonusJewelry();

        }
        return null;
    }

    void playSound(Player player, int i) {
        try {
            // Sounds play only when the flag passed to initMainCanvas was true.
            if (optionFlag) {
                player.realize();
                player.start();
            }
        } catch (Exception ex) {
            System.out.println("exception = " + ex);
        }
    }

    void resetGame() {
        // The per second task is stopped before the state changes, so it no longer runs once the
        // game is reset.
        displayHelper.cancel();
        setGameState(0);
        repaint();
    }

    void nextLevel() {
        int maxLevel = 0;
        if (mode != 2) {
            totalScore = 0;
            // Score is balance (left out in mode 0), plus 50 per phase step, plus reward, plus 50
            // per filled token slot. For example mode 1, balance 40, phase 0, reward 20 and one
            // token give 40 + 50 + 20 + 50 = 160.
            totalScore += mode == 0 ? 0 : balance;
            totalScore += (phase + 1) * 50;
            totalScore += reward;
            for (int i = 0; i < activeTokens.length; i++) {
                if (activeTokens[i] != null) {
                    totalScore += 50;
                }
            }

        }
        switch (mode) {
            case 0:
                maxLevel = 5000;
                break;

            case 1:
                try {

                    byte[] index = readLevelIndex();
                    index[levelIndex] = 1;
                    // LEVEL_INDEX holds eight bytes, so the last level has no next entry to
                    // unlock.
                    if (levelIndex < 7) {
                        index[levelIndex + 1] = 1;
                    }
                    writeLevelIndex(index);

                    int scoreNew[] = readLevelScores();

                    firstLevel = false;
                    // A stored score of 0 means the level was never finished before.
                    if (scoreNew[levelIndex] == 0) {
                        firstLevel = true;
                    }

                    newRecord = false;
                    // The record is replaced only by a strictly higher score, but money below
                    // grows by every finished level's score.
                    if (scoreNew[levelIndex] < totalScore) {
                        newRecord = true;
                        scoreNew[levelIndex] = totalScore;
                        writeLevelScores(scoreNew);
                    }

                    writeMoney(readMoney() + totalScore);

                    accumulatedScore += totalScore;
                } catch (Exception ex) {
                    System.out.println("nextLevel get level index error ex = " + ex);
                }
                maxLevel = 8;
                break;

            case 2:
                maxLevel = 1;
                break;

            case 3:
                maxLevel = 5000;
                break;
        }
        // Mode 2 has one level, so it always ends here while confirmChoice is 0. keyCode is
        // cleared so no pending key acts on the end screen.
        if (levelIndex >= maxLevel - 1 && confirmChoice == 0) {
            endTime = System.currentTimeMillis();
            gameOverFlag = true;
            setGameState(5);
            keyCode = 0;
            return;
        }
        if (levelIndex < 0 || levelIndex > maxLevel) {
            return;
        }

        comboStreak = 0;
        cooldownStart = 0L;
        for (int i = 0; i < activeTokens.length; i++) {
        }
        for (int i = 0; i < incomingTokens.length; i++) {
            incomingTokens[i] = null;
        }

        boardOffsetX = gridOffsetX;
        boardOffsetY = gridOffsetY;
        Board.tileSize = tileSize;
        switch (mode) {
            case 0:
                levelLimit = levelCosts[0][0];
                break;

            case 1:
                levelLimit = levelCosts[1][levelIndex];
                break;

            case 2:
                levelLimit = levelCosts[2][0];
                break;

            case 3:
                // Mode 3 keeps the limit it already has, and below it keeps its balance, so both
                // carry over between levels.
                levelLimit = levelLimit;
                break;
        }

        dragStartX = -100;
        dragStartY = -100;
        downX = -100;
        downY = -100;
        cursorX2 = 2;
        cursorY = 2;
        hoverCol = -1;
        hoverRow = -1;
        // Both counters restart at 300 for the new level.
        sparkTick = 300;
        delayTicks = 300;
        // The board is reused and refilled rather than rebuilt.
        board.reset(boardRows, boardCols);
        switch (mode) {
            case 3:
                balance = balance;
                break;
        }
        if (mode != 2) {
            fillLogicCells();
        }
        idleReset = true;
        resetCellFlags();
    }

    // The board packs a matching pair as first * 1000 + second, each a cell index.
    void pickCell() {
        int data = board.findPair();
        if (data > 0) {
            hintCol1 = ((data / 1000) % boardRows);
            hintRow1 = ((data / 1000) / boardRows);
            hintCol2 = ((data % 1000) % boardRows);
            bottomEdge = ((data % 1000) / boardRows);
        }
    }

    protected void keyRepeated(int keyCode) {
        // Only directions auto repeat; holding fire does not act again.
        switch (getGameAction(keyCode)) {
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
                keyPressed(keyCode);
                break;
            default:
                break;
        }
    }

    protected void pointerPressed(int x, int y) {
        // On state 0 any tap leaves to the menu.
        if (gameState == 0) {
            returnToMenu();
            return;
        }
        int x1 = x - boardOffsetX;
        int y1 = y - boardOffsetY;
        int startCol = 0;
        int startRow = 0;
        int col = x1 / cellWidth;
        int row = y1 / cellHeight;
        if (x1 > 166 && y1 > 210) {
            return;
        }
        if (x1 > 50 && y1 > 207 && x1 < 50 + buttonGap) {
        }
        // Integer division truncates toward zero, so a touch up to one cell left of or above the
        // grid still gives 0; the > 0 tests reject it along with the border.
        if (col < boardRows - 1 && col > 0 && row < boardCols - 1 && row > 0) {
            cursorX2 = col + 1;
            cursorY = row + 1;
            // A tap inside the board moves the cursor and is handled as a fire key press.
            keyPressed(getKeyCode(Canvas.FIRE));
            return;
        }
        if (x1 > 109 && y1 > 207 && x1 < 122) {
            // The bottom strip buttons are fed in as raw keys 9, # and 7, which keyPressed maps to
            // the game codes 48, 33 and 42.
            keyPressed(57);
            return;
        }
        if (x1 > 143 && y1 > 207 && x1 < 153) {
            keyPressed(35);
            return;
        }
        if (x1 > 53 + buttonGap && y1 > 207 && x1 < 68 + buttonGap) {
            keyPressed(55);
            return;
        } else {
            return;
        }
    }


    public void keyPressed(int buttonCode) {
        if (screen == 28) {
            // In state 9 only * is accepted; it drops both background images before going back to
            // the menu.
            if (gameState == 9) {
                if (buttonCode == 42) {
                    bgImage = null;
                    backgroundImage2 = null;
                    demoCounter = 0;
                    returnToMenu();
                }
                return;
            }
            if (!canInput) {
                return;
            }
            // Raw key codes are translated into the game's own key codes.
            switch (buttonCode) {
                // The two soft key codes are swapped.
                case -7:
                    keyCode = -6;
                    break;
                case -6:
                    keyCode = -7;
                    break;
                case 35:
                    keyCode = 33;
                    break;
                case 42:
                    keyCode = 13;
                    break;
                case 48:
                    keyCode = -13;
                    break;
                case 49:
                    keyCode = 333;
                    break;
                case 51:
                    keyCode = 3;
                    break;
                case 55:
                    keyCode = 42;
                    break;
                case 57:
                    keyCode = 48;
                    break;
            }
            // This runs after the raw mapping, so a key that is also a direction or fire overrides
            // it. The values are Canvas UP, LEFT, RIGHT, DOWN and FIRE.
            switch (getGameAction(buttonCode)) {
                case 1:
                    keyCode = 1;
                    break;
                case 2:
                    keyCode = 2;
                    break;
                case 5:
                    keyCode = 5;
                    break;
                case 6:
                    keyCode = 6;
                    break;
                case 8:
                    keyCode = 8;
                    break;
            }
        } else {
            // Outside the game screen keys only set flags, which keyReleased clears, and any key
            // restarts the demo counter.
            demoCounter = 0;
            int index = keyToDigit(buttonCode);
            if (index != -1) {
                flags[index] = true;
            }
        }
    }

    void updateSelection() {
        // A new hint is only looked for once the current one is cleared to -1 by commitMove.
        if (hintCol1 >= 0) {
            return;
        } else {
            pickCell();
            flashFrames = 0;
            repaint();
            return;
        }
    }


    protected void keyReleased(int buttonCode) {
        if (screen != 28) {
            int index = keyToDigit(buttonCode);
            if (index != -1) {
                flags[index] = false;
            }
        }
    }

    void commitMove() {
        // Both cells of the hinted pair are cleared, and the hint fields go back to -1 so
        // updateSelection will look for a new pair.
        if (hintCol1 != -1) {
            Cell cel = board.cells[hintCol1][hintRow1];
            board.cells[hintCol2][bottomEdge].cleared = true;
            cel.cleared = true;
            hintRow1 = -1;
            bottomEdge = -1;
            hintCol2 = -1;
            hintCol1 = -1;
        }
        // Reshuffle until at least one matching pair is left.
        do {
            board.shuffle();
        } while (board.findPair() == 0);
        board.prepareLevel(levelIndex);
        if (gameState != 9) {
            playSound(swap, 2);
        }
    }
}
