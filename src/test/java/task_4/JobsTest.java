/*
 * Drives the running game through the phone emulator, one test per feature, by pressing keys with
 * Phone.press, waiting for screens and game states, and reading or planting fields by reflection.
 * Each test first brings the game to a known point with menu() or play(slot), and may rig the
 * board with onlyPair and cell edits before linking tiles. All tests share one running MIDlet, so
 * stored data that outlives a test, such as coins, mode records, level records and owned themes,
 * is written explicitly wherever a test depends on it. The small helpers at the top wrap
 * reflection reads that several tests repeat.
 */
package task_4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static task_4.Phone.*;

import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * One test for each job a player meets, played with the phone's keys in the running game.
 */
public class JobsTest {

    /**
     * The canvas's class, used to read static fields such as mode, screenId and demoCounter.
     */
    static Class<?> game() {
        return canvas.getClass();
    }

    static int mode() throws Exception {
        return intOf(game(), "mode");
    }

    /**
     * countTiles is asked of the live board on every call, so the count follows the latest edits
     * and removals.
     */
    static int tiles() throws Exception {
        return (Integer) call(board(), "countTiles");
    }

    /**
     * Returns the canvas's static activeTokens array itself, so tests can write stored jewels
     * straight into its slots.
     */
    static Object[] slots() throws Exception {
        return (Object[]) get(game(), "activeTokens");
    }

    /**
     * Passes once balance falls below from, which proves the clock is running; if the clock stands
     * still, waitFor fails after twenty seconds.
     */
    static void waitForClock(final int from) throws Exception {
        waitFor("the clock to run", new Check() {
            public boolean ok() throws Exception {
                return intOf(canvas, "balance") < from;
            }
        });
    }

    /**
     * Leaves a single kind-3 pair at (2,2) and (3,2), links it, then waits for gameState 2 and for
     * tallyStage to reach 10, by which point the tests expect the results to be saved.
     */
    static void clearLevel() throws Exception {
        onlyPair(2, 2, 3, 2);
        link(2, 2, 3, 2);
        toState(2);
        waitFor("the tally", new Check() {
            public boolean ok() throws Exception {
                return intOf(canvas, "tallyStage") >= 10;
            }
        });
    }

    @Test
    public void startUpShowsTheLogoThenTheTitleThenTheMenuWithMusic() throws Exception {
        // relaunch restarts the MIDlet so that the start-up screens are seen from the beginning,
        // not from where an earlier test left them.
        relaunch();
        assertEquals(19, screen());
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        assertSame(midlet, get(type("MyMIDlet"), "instance"));
        toScreen(5);
        // Calling startApp again, as happens on resume, must not swap the canvas out of the
        // display.
        call(midlet, "startApp");
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        press('9');
        toScreen(6);
        assertEquals(Player.STARTED, ((Player) get(canvas, "bgmPlayer")).getState());
    }

    @Test
    public void practiceHasNoClock() throws Exception {
        // Slot 0 on the mode screen is the practice mode, so mode reads 0 and the full 8×8 board
        // holds 64 tiles.
        play(0);
        assertEquals(0, mode());
        assertEquals(64, tiles());
        int balance = intOf(canvas, "balance");
        // After 1.5 s a running clock would have taken at least one unit off balance; equal values
        // show that practice never counts down.
        Thread.sleep(1500);
        assertEquals(balance, intOf(canvas, "balance"));
    }

    @Test
    public void levelModeCountsDownFromTheLevelsLimit() throws Exception {
        // A level run from the mode screen restarts at levelIndex 0, whose limit is 150.
        play(1);
        assertEquals(1, mode());
        assertEquals(0, intOf(canvas, "levelIndex"));
        assertEquals(150, intOf(canvas, "levelLimit"));
        waitForClock(150);
    }

    @Test
    public void speedModeRefillsItsClockOnEveryPairAndScoresDouble() throws Exception {
        // Marks the paid modes as owned in the mode record, the same bytes the shop sets at
        // indices 2 and 3, so that slots 2 and 3 can be picked.
        call(canvas, "writeModeRecord", new byte[]{1, 1, 1, 1, 0});
        play(2);
        assertEquals(2, mode());
        assertEquals(25, intOf(canvas, "levelLimit"));
        // Checks cursor cells 2..9 on both axes, that is cells[1..8][1..8]: a speed run starts
        // with no jewels on the board.
        for (int x = 1; x < 9; x++) {
            for (int y = 1; y < 9; y++) {
                assertNull(get(cell(x + 1, y + 1), "jewel"));
            }
        }
        waitForClock(25);
        linkAny();
        waitFor("the pair to go", new Check() {
            public boolean ok() throws Exception {
                return intOf(canvas, "reward") > 0;
            }
        });
        // One pair scores 20 here against 10 in level mode, and the refill puts balance back near
        // 25; one tick may pass before the read, hence at least 24.
        assertEquals(20, intOf(canvas, "reward"));
        assertTrue(intOf(canvas, "balance") >= 24);
    }

    @Test
    public void timeModeRunsFiveMinutes() throws Exception {
        // The mode record is rewritten because each test may find records left by the one before.
        call(canvas, "writeModeRecord", new byte[]{1, 1, 1, 1, 0});
        play(3);
        assertEquals(3, mode());
        // Five minutes is 300 seconds, the limit the time mode starts with.
        assertEquals(300, intOf(canvas, "levelLimit"));
        waitForClock(300);
    }

    @Test
    public void linkedPairsVanishScoreInCombosAndAStuckBoardIsReshuffled() throws Exception {
        play(1);
        // The board is rigged with four pairs: kind 3 and kind 4 near the top left, and kinds 5
        // and 6 crossed at (6,6)..(7,7).
        onlyPair(2, 2, 3, 2);
        set(cell(2, 3), "kind", 4);
        set(cell(3, 3), "kind", 4);
        set(cell(6, 6), "kind", 5);
        set(cell(7, 7), "kind", 5);
        set(cell(7, 6), "kind", 6);
        set(cell(6, 7), "kind", 6);
        link(2, 2, 3, 2);
        assertEquals(-1, intOf(cell(2, 2), "kind"));
        assertEquals(-1, intOf(cell(3, 2), "kind"));
        // A first link of a kind-3 pair scores 10.
        assertEquals(10, intOf(canvas, "reward"));
        link(3, 3, 2, 3);
        // Worked combo: the first pair gave 10 and the second, linked straight after, gives 20, so
        // displayScore is 20 and reward sums to 10 + 20 = 30.
        assertEquals(20, intOf(canvas, "displayScore"));
        assertEquals(30, intOf(canvas, "reward"));
        // Four tiles remain, kinds 5 and 6, and findMove returning non-zero shows the board offers
        // a pair again after the reshuffle.
        assertEquals(4, tiles());
        assertNotEquals(0, call(board(), "findMove"));
    }

    @Test
    public void storedJewelsAreCollectedAndUsedWithStarZeroAndPound() throws Exception {
        play(0);
        onlyPair(2, 2, 3, 2);
        set(cell(8, 8), "kind", 4);
        set(cell(9, 9), "kind", 4);
        // The shuffle jewel is placed directly in slot 0, while the time and hint jewels ride on
        // the tiles and are collected when the pair goes.
        Object shuffle = create("ShuffleJewelry"), hint = create("HintJewelry"), time = create("TimeBonusJewelry");
        slots()[0] = shuffle;
        set(cell(2, 2), "jewel", time);
        set(cell(3, 2), "jewel", hint);
        link(2, 2, 3, 2);
        waitFor("the jewels to settle", new Check() {
            public boolean ok() throws Exception {
                return slots()[2] != null;
            }
        });
        // The collected jewels fill the free slots after slot 0, hint before time.
        assertArrayEquals(new Object[]{shuffle, hint, time}, slots());
        assertNull(get(cell(2, 2), "jewel"));

        set(canvas, "balance", 50);
        press(POUND);
        assertEquals(60, intOf(canvas, "balance"));
        assertArrayEquals(new Object[]{shuffle, hint, null}, slots());
        press('0');
        // Zero uses the hint jewel, which points at the remaining kind-4 pair; 7 matches cells
        // index x - 1 for its tile at (8,8).
        assertEquals(7, intOf(canvas, "hintCol1"));
        assertArrayEquals(new Object[]{shuffle, null, null}, slots());
        press(STAR);
        assertArrayEquals(new Object[]{null, null, null}, slots());
        // Star uses the shuffle jewel, which becomes ActionJewelry.current, and the shuffle clears
        // the hint back to -1.
        assertSame(shuffle, get(type("ActionJewelry"), "current"));
        assertEquals(-1, intOf(canvas, "hintCol1"));
    }

    @Test
    public void instantJewelsActWhenTheirPairGoes() throws Exception {
        play(0);
        onlyPair(2, 2, 3, 2);
        set(cell(2, 4), "kind", 4);
        set(cell(3, 4), "kind", 4);
        set(cell(7, 7), "kind", 5);
        set(cell(8, 8), "kind", 5);
        set(cell(2, 2), "jewel", create("ScoreBonusJewelry"));
        set(cell(3, 2), "jewel", create("FreezeJewelry"));
        link(2, 2, 3, 2);
        // 110 is the pair's 10 plus the score bonus jewel's 100.
        assertEquals(110, intOf(canvas, "reward"));
        assertFalse((Boolean) get(canvas, "actionsEnabled"));
        // While frozen, key presses are ignored, so DOWN leaves the cursor on row 2.
        press(DOWN);
        assertEquals(2, intOf(canvas, "cursorY"));
        set(canvas, "freezeStart", System.currentTimeMillis() - 5000);
        waitFor("the freeze to end", new Check() {
            public boolean ok() throws Exception {
                return (Boolean) get(canvas, "actionsEnabled");
            }
        });

        set(cell(2, 4), "jewel", create("RevealJewelry"));
        set(cell(3, 4), "jewel", create("RandomAddJewelry"));
        link(2, 4, 3, 4);
        // The reveal jewel shows the board only for a while, so allTilesShown is already false
        // here.
        assertFalse((Boolean) get(canvas, "allTilesShown"));
        // The remaining kind-5 pair plus the 10 tiles the random add jewel puts on the board.
        assertEquals(2 + 10, tiles());
        waitFor("only the cursor's neighbours to show", new Check() {
            public boolean ok() throws Exception {
                // Once the reveal ends, far cell (8,8) is hidden again while (3,4), beside the
                // cursor, stays visible.
                return !(Boolean) get(cell(8, 8), "visible") && (Boolean) get(cell(3, 4), "visible");
            }
        });
    }

    @Test
    public void sevenPausesAndFireResumes() throws Exception {
        play(0);
        // Key 7 pauses, putting gameState at 3; the short sleep gives pausedTime a measurable span
        // before FIRE resumes to state 1.
        press('7');
        assertEquals(3, gameState());
        Thread.sleep(100);
        press(FIRE);
        assertEquals(1, gameState());
        assertTrue(((Long) get(canvas, "pausedTime")) > 0);
    }

    @Test
    public void soundEffectsAreChosenBeforePlayAndToggledWithThree() throws Exception {
        // play(slot, false) answers the sound question with off; key 3 then toggles effects during
        // play.
        play(0, false);
        assertFalse((Boolean) get(canvas, "soundEffectsOn"));
        press('3');
        assertTrue((Boolean) get(canvas, "soundEffectsOn"));
    }

    @Test
    public void optionsTurnTheMenuMusicOffAndOn() throws Exception {
        menu();
        // Four DOWN presses move from the first main menu item to the options item, which opens
        // screen 17.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        toScreen(17);
        Player music = (Player) get(canvas, "bgmPlayer");
        assertEquals(Player.STARTED, music.getState());
        press(FIRE);
        // Stopping a started Player leaves it PREFETCHED, ready to start again without reloading.
        assertEquals(Player.PREFETCHED, music.getState());
        // After each toggle, the first options label switches to the text for the opposite action.
        assertEquals("开启音乐", ((String[]) get(canvas, "menuLabels"))[0]);
        assertFalse((Boolean) get(canvas, "musicOn"));
        press(FIRE);
        assertEquals(Player.STARTED, music.getState());
        assertEquals("关闭音乐", ((String[]) get(canvas, "menuLabels"))[0]);
        assertEquals(17, screen());
    }

    @Test
    public void theGameMenuResumesOrPaysTheCoinsAndLeaves() throws Exception {
        play(0);
        int money = (Integer) call(canvas, "readMoney");
        set(canvas, "reward", 1234);
        press(RIGHT_SOFT);
        assertEquals(7, gameState());
        // The game menu in state 7 shows the stored coin count, not the run's unpaid reward.
        assertEquals(money, intOf(canvas, "coins"));
        press(RIGHT_SOFT);
        assertEquals(1, gameState());
        press(RIGHT_SOFT);
        press(DOWN);
        // Cursor 2 is the leave item; LEFT_SOFT confirms it and the game returns to the main menu,
        // screen 6.
        assertEquals(2, intOf(canvas, "cursor"));
        press(LEFT_SOFT);
        toScreen(6);
        assertEquals(money + 123, call(canvas, "readMoney"));
    }

    @Test
    public void aClearedLevelIsTalliedAndTheNextOneFollows() throws Exception {
        play(1);
        set(canvas, "levelIndex", 1);
        int money = (Integer) call(canvas, "readMoney");
        clearLevel();
        int total = intOf(canvas, "totalScore");
        byte[] open = (byte[]) call(canvas, "readLevelIndex");
        // Clearing level index 1 keeps it open and opens index 2 in the stored level record.
        assertEquals(1, open[1]);
        assertEquals(1, open[2]);
        // The stored best for the level is at least this run's total, and the full total is added
        // to the coins.
        assertTrue(((int[]) call(canvas, "readLevelScores"))[1] >= total);
        assertEquals(money + total, call(canvas, "readMoney"));
        press(LEFT_SOFT);
        toState(1);
        assertEquals(2, intOf(canvas, "levelIndex"));
        assertEquals(64, tiles());
        // The next level, index 2, starts with the full board and its own limit of 140; the clock
        // may already have ticked.
        assertEquals("the third level's limit", 140, intOf(canvas, "levelLimit"));
        assertTrue(intOf(canvas, "balance") <= 140);

        // Time mode converts the time left and the score into the next level's time, as shown.
        call(canvas, "writeModeRecord", new byte[]{1, 1, 1, 1, 0});
        play(3);
        set(canvas, "balance", 40);
        clearLevel();
        List<String> shown = textsOf("drawLevelResult");
        // The drawn strings are read in order, and the converted time is the second string after
        // the label; it ends in a one-character unit, stripped before parsing.
        String time = shown.get(shown.indexOf("换算时间: ") + 2);
        press(FIRE);
        toState(1);
        int given = intOf(canvas, "balance");
        int converted = Integer.parseInt(time.substring(0, time.length() - 1));
        // One tick may pass between the tally and the read, so the given time may be one less than
        // the shown value.
        assertTrue(time + " shown, " + given + " s given", given <= converted && given >= converted - 1);
    }

    @Test
    public void aSlideThatLeavesNoPairIsFollowedByAShuffle() throws Exception {
        play(1);
        set(canvas, "levelIndex", 5);
        onlyPair(2, 2, 3, 2);
        set(cell(2, 2), "jewel", create("TimeBonusJewelry"));
        // Linkable now; the slide to the middle rows packs them into 4 5 / 5 4, where none links.
        set(cell(5, 4), "kind", 4);
        set(cell(6, 8), "kind", 4);
        set(cell(5, 7), "kind", 5);
        set(cell(6, 3), "kind", 5);
        int balance = intOf(canvas, "balance");
        link(2, 2, 3, 2);
        waitFor("the jewels to settle", new Check() {
            public boolean ok() throws Exception {
                return !(Boolean) get(canvas, "refillPending");
            }
        });
        assertEquals(4, tiles());
        assertNotEquals(0, call(board(), "findMove"));
        // The shuffle costs 10 from balance; running time may take more, hence at most balance -
        // 10.
        assertTrue("the shuffle costs 10", intOf(canvas, "balance") <= balance - 10);
    }

    @Test
    public void clearingTheEighthLevelOpensTheShop() throws Exception {
        // Mode bytes 2 to 4 start at 0, so the byte at index 4 can be checked to turn 1 after the
        // eighth level is cleared.
        call(canvas, "writeModeRecord", new byte[]{1, 1, 0, 0, 0});
        play(1);
        set(canvas, "levelIndex", 7);
        onlyPair(2, 2, 3, 2);
        link(2, 2, 3, 2);
        toState(5);
        press(FIRE);
        // After the tally in state 5, FIRE leads to state 13 rather than straight to the next
        // level.
        assertEquals(13, gameState());
        assertEquals(1, ((byte[]) call(canvas, "readModeRecord"))[4]);
    }

    @Test
    public void timeUpEndsTheRunAndAContinuedRunRetriesOrPicksALevel() throws Exception {
        play(1);
        set(canvas, "balance", 1);
        toState(0);
        // DOWN then LEFT_SOFT takes the second choice of the time-up screen, back to the main
        // menu.
        press(DOWN);
        press(LEFT_SOFT);
        toScreen(6);

        // Opens levels 0 and 1 in the level record so the level picker below can offer index 1.
        call(canvas, "writeLevelIndex", new byte[]{1, 1, 0, 0, 0, 0, 0, 0});
        press(FIRE);
        toScreen(11);
        while (intOf(canvas, "currentIndex") != 1) {
            press(DOWN);
        }
        press(FIRE);
        toScreen(12);
        press(FIRE);
        toScreen(31);
        // confirmChoice 1 continues the run rather than starting afresh, the choice play() makes
        // with 0.
        if (intOf(canvas, "confirmChoice") != 1) {
            press(DOWN);
        }
        press(FIRE);
        toScreen(29);
        while (intOf(canvas, "levelChoice") != 1) {
            press(DOWN);
        }
        press(FIRE);
        toState(4);
        press(FIRE);
        toState(1);
        assertEquals(1, intOf(canvas, "levelIndex"));
        // Level index 1 also has a limit of 150, the same as level index 0.
        assertEquals(150, intOf(canvas, "levelLimit"));

        // Each retry restarts the level; checking the fall rate twice shows retries do not leave
        // an older clock ticking beside the new one.
        for (int retry = 0; retry < 2; retry++) {
            set(canvas, "balance", 1);
            toState(0);
            press(RIGHT_SOFT);
            toState(1);
            assertEquals(150, intOf(canvas, "balance"));
            waitForClock(150);
            int from = intOf(canvas, "balance");
            long start = System.currentTimeMillis();
            Thread.sleep(3500);
            int fell = from - intOf(canvas, "balance");
            long seconds = (System.currentTimeMillis() - start) / 1000;
            // Worked bound: over 3 s one clock falls about 3, so more than seconds + 1 means two
            // clocks are ticking.
            assertTrue("one clock: fell " + fell + " in " + seconds + " s", fell <= seconds + 1);
        }

        set(canvas, "balance", 1);
        toState(0);
        // From time-up, LEFT_SOFT goes to the level picker, screen 29.
        press(LEFT_SOFT);
        toScreen(29);
    }

    @Test
    public void aSavedNameGoesIntoThatModesTable() throws Exception {
        play(0);
        set(canvas, "reward", 777);
        // In the game menu, UP moves to the save item, and LEFT_SOFT opens the name TextBox.
        press(RIGHT_SOFT);
        press(UP);
        press(LEFT_SOFT);
        waitFor("the name box", new Check() {
            public boolean ok() {
                return Display.getDisplay(midlet).getCurrent() instanceof TextBox;
            }
        });
        // The pause lets the TextBox become fully current before its text is set.
        Thread.sleep(300);
        TextBox box = (TextBox) get(canvas, "inputBox");
        box.setString("Tester");
        // The OK command is sent the way the emulator's soft key would send it, by calling
        // commandAction with the canvas's own okCommand.
        call(canvas, "commandAction", get(canvas, "okCommand"), box);
        toScreen(6);
        Thread.sleep(300);
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        // loadRecordStore fills recordEntries from the named store, with the best score first;
        // rmsMode44 is the store that the practice mode's save writes to.
        call(canvas, "loadRecordStore", "rmsMode44");
        Object top = ((Object[]) get(canvas, "recordEntries"))[0];
        assertEquals("Tester", get(top, "name"));
        assertEquals(777, get(top, "score"));
    }

    @Test
    public void theRecordsScreenShowsOneTabPerMode() throws Exception {
        // Two entries go into rmsMode22 in rising score order; the table must still list Bob's 900
        // first.
        call(type("Tools"), "updateRecord", "Ann", 500, 1, 2, "rmsMode22");
        call(type("Tools"), "updateRecord", "Bob", 900, 1, 2, "rmsMode22");
        menu();
        press(DOWN);
        press(FIRE);
        toScreen(14);
        assertEquals(0, intOf(canvas, "menuCursor"));
        // RIGHT moves the records tabs from 0 to 1, and tab 1 shows the rmsMode22 table.
        press(RIGHT);
        assertEquals(1, intOf(canvas, "menuCursor"));
        Object[] rows = (Object[]) get(canvas, "recordEntries");
        assertEquals("Bob", get(rows[0], "name"));
        assertEquals("Ann", get(rows[1], "name"));
        press(RIGHT_SOFT);
        toScreen(6);
    }

    @Test
    public void theShopSellsModesAndThemesForCoins() throws Exception {
        menu();
        // Mode byte 4 is set so that the shop is open and appears on the mode screen.
        call(canvas, "writeModeRecord", new byte[]{1, 1, 0, 0, 1});
        set(canvas, "ownedThemes", new byte[]{1, 0, 0, 0});
        call(canvas, "writeMoney", 10000);
        press(FIRE);
        toScreen(11);
        // UP from slot 0 wraps to the last slot, index 4, which is the shop.
        press(UP);
        assertEquals(4, intOf(canvas, "currentIndex"));
        press(FIRE);
        toScreen(15);
        assertEquals(10000, intOf(canvas, "coins"));
        press(FIRE);
        // Worked prices: the first mode costs 3000 (10000 to 7000) and the second 5000 (7000 to
        // 2000).
        assertEquals(7000, call(canvas, "readMoney"));
        press(FIRE);
        assertEquals(2000, call(canvas, "readMoney"));
        byte[] modes = (byte[]) call(canvas, "readModeRecord");
        assertEquals(1, modes[2]);
        assertEquals(1, modes[3]);
        press(DOWN);
        press(FIRE);
        // The theme on the next row costs the last 2000, leaving 0.
        assertEquals(0, call(canvas, "readMoney"));
        assertEquals(1, ((byte[]) call(canvas, "readStyleAble"))[1]);
        press(FIRE);
        // With no coins left, buying the next theme fails and its owned byte stays 0.
        assertEquals(0, ((byte[]) call(canvas, "readStyleAble"))[2]);
        press(DOWN);
        press(FIRE);
        toScreen(11);
    }

    @Test
    public void optionsPickAnOwnedTheme() throws Exception {
        menu();
        set(canvas, "ownedThemes", new byte[]{1, 0, 1, 0});
        call(canvas, "writeStyleSelected", (byte) 0);
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        toScreen(17);
        press(DOWN);
        press(FIRE);
        toScreen(30);
        // One DOWN skips the unowned theme 1 and lands on theme 2.
        press(DOWN);
        assertEquals(2, intOf(canvas, "themeIndex"));
        press(RIGHT_SOFT);
        toScreen(17);
        // RIGHT_SOFT stores the chosen theme and returns to the options screen.
        assertEquals((byte) 2, call(canvas, "readStyleSelected"));
    }

    @Test
    public void helpHasAKeyDemoAndTextPages() throws Exception {
        menu();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        toScreen(8);
        press(FIRE);
        // FIRE on the first help item opens the key demo, screenId 2, whose ticks advance
        // tickCounter.
        assertEquals(2, intOf(game(), "screenId"));
        Thread.sleep(200);
        assertTrue(intOf(canvas, "tickCounter") > 0);
        press(RIGHT_SOFT);
        assertEquals(0, intOf(game(), "screenId"));
        press(DOWN);
        press(FIRE);
        assertEquals(1, intOf(game(), "screenId"));
        // Each pass opens text page 11 + page; the DOWN count assumes the help list cursor is back
        // on its first item after each return.
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < page; i++) {
                press(DOWN);
            }
            press(FIRE);
            assertEquals(11 + page, intOf(game(), "screenId"));
            set(canvas, "helpPage", 0);
            press(DOWN);
            assertEquals(1, intOf(canvas, "helpPage"));
            press(RIGHT_SOFT);
            assertEquals(1, intOf(game(), "screenId"));
        }
        // Two RIGHT_SOFT presses back out of the help list and then the help screen, to the main
        // menu.
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        toScreen(6);
    }

    @Test
    public void aboutShowsAndBackReturns() throws Exception {
        menu();
        // Three DOWN presses reach the about item, screen 16.
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        press(FIRE);
        toScreen(16);
        press(RIGHT_SOFT);
        toScreen(6);
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        menu();
        Thread gameThread = (Thread) get(canvas, "gameThread");
        // Five DOWN presses reach the last main menu item, exit.
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        press(FIRE);
        gameThread.join(5000);
        assertFalse(gameThread.isAlive());
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        // Clearing canvas makes the next start() launch the MIDlet anew.
        canvas = null;
    }

    @Test
    public void anIdleMenuPlaysADemoUntilStar() throws Exception {
        menu();
        set(game(), "demoCounter", 290);
        toState(9);
        waitFor("the demo to link a pair", new Check() {
            public boolean ok() throws Exception {
                // The demo links tiles by itself, so the count drops below the full 64.
                return tiles() < 64;
            }
        });
        press(STAR);
        toScreen(6);
    }

    @Test
    public void aCallPausesPlayAndTheMenuMusic() throws Exception {
        play(0);
        Display display = Display.getDisplay(midlet);
        // Showing another displayable over the canvas stands for an incoming call and hides the
        // game, which pauses into state 3.
        Form call = new Form("call");
        display.setCurrent(call);
        toState(3);
        display.setCurrent((javax.microedition.lcdui.Displayable) canvas);
        Thread.sleep(300);
        // Returning to the canvas keeps the game paused until FIRE.
        assertEquals(3, gameState());
        press(FIRE);
        assertEquals(1, gameState());

        menu();
        Player music = (Player) get(canvas, "bgmPlayer");
        display.setCurrent(call);
        waitFor("the music to stop", new Check() {
            public boolean ok() throws Exception {
                return ((Player) get(canvas, "bgmPlayer")).getState() == Player.PREFETCHED;
            }
        });
        display.setCurrent((javax.microedition.lcdui.Displayable) canvas);
        waitFor("the music to play", new Check() {
            public boolean ok() throws Exception {
                return ((Player) get(canvas, "bgmPlayer")).getState() == Player.STARTED;
            }
        });
        // The music resumes on the same Player instance rather than a newly made one.
        assertSame(music, get(canvas, "bgmPlayer"));
    }
}
