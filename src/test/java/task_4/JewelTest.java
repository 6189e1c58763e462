/*
 * Applies each jewel kind to a fresh 10x10 board installed in the running game canvas, and checks
 * the result through the canvas's fields, reached by name through the Phone helpers. The setup
 * clears hints, selections and pending refills and marks the board for redrawing, so each jewel
 * acts on a known state.
 */
package task_4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static task_4.Phone.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Each jewel on a real board of the running game. The game waits on its about screen meanwhile,
 * where its thread touches neither the board nor the play state.
 */
public class JewelTest {

    Object board;
    Object[][] cells;

    @Before
    public void aboutScreenWithANewBoard() throws Exception {
        menu();
        call(canvas, "changeScreen", 16);
        // 16 kinds on an 8x8 inner area, so every kind starts with four tiles; building it also
        // sets the shared static tileSize.
        board = create("Board", 10, 10, 16);
        cells = (Object[][]) get(board, "cells");
        set(canvas, "board", board);
        // Static fields are set on the class; the offsets -1 and 30 place the board, which the
        // spark checks in the pair-remove test rely on.
        Class<?> game = canvas.getClass();
        set(game, "mode", 0);
        set(game, "boardOffsetX", -1);
        set(game, "boardOffsetY", 30);
        set(game, "selectedJewel", null);
        set(game, "cursorJewel", null);
        // -1 in every hint coordinate means no hint; the shuffle test expects them back at -1.
        for (String hint : new String[]{"hintCol1", "hintCol2", "hintRow1", "hintRow2"}) {
            set(canvas, hint, -1);
        }
        set(canvas, "refillPending", false);
        set(canvas, "boardDirty", true);
    }

    int kind(int x, int y) throws Exception {
        return intOf(cells[x][y], "kind");
    }

    int[] kindCounts() throws Exception {
        int[] counts = new int[17];
        for (int x = 1; x < 9; x++) {
            for (int y = 1; y < 9; y++) {
                // Slot kind + 1, so empties land in slot 0 and the 16 kinds in 1..16.
                counts[kind(x, y) + 1]++;
            }
        }
        return counts;
    }

    void apply(String jewel) throws Exception {
        // Builds the named jewel class and calls its applyEffect on the canvas directly, skipping
        // activate.
        call(create(jewel), "applyEffect", canvas);
    }

    @Test
    public void pairRemoveBlowsUpTwoTilesOfOneKind() throws Exception {
        int[] before = kindCounts();
        apply("PairRemoveJewelry");
        int[] after = kindCounts();
        // 64 tiles minus one pair.
        assertEquals(62, (int) (Integer) call(board, "countTiles"));
        int changed = 0;
        // k starts at 1, skipping the empty slot.
        for (int k = 1; k < 17; k++) {
            if (before[k] != after[k]) {
                assertEquals(2, before[k] - after[k]);
                changed++;
            }
        }
        assertEquals(1, changed);
        assertEquals(0, intOf(canvas, "sparkTick"));
        // Both spark ends must sit on cells now empty, the removed pair.
        assertEquals(-1, kind(intOf(canvas, "sparkFromX") / 18, (intOf(canvas, "sparkFromY") - 31) / 18));
        assertEquals(-1, kind(intOf(canvas, "sparkToX") / 18, (intOf(canvas, "sparkToY") - 31) / 18));
    }

    @Test
    public void shuffleRearrangesTheTilesAndDropsTheHint() throws Exception {
        call(canvas, "findHint");
        int x = intOf(canvas, "hintCol1"), y = intOf(canvas, "hintRow1");
        set(cells[x][y], "visible", false);
        int[] counts = kindCounts();
        String before = java.util.Arrays.deepToString(kinds());
        apply("ShuffleJewelry");
        assertEquals(-1, intOf(canvas, "hintCol1"));
        assertEquals(-1, intOf(canvas, "hintRow2"));
        assertTrue((Boolean) get(cells[x][y], "visible"));
        assertArrayEquals(counts, kindCounts());
        // The layout must differ while the kind counts above stay the same.
        assertNotEquals(before, java.util.Arrays.deepToString(kinds()));
        assertNotEquals(0, (int) (Integer) call(board, "findMove"));
    }

    int[][] kinds() throws Exception {
        int[][] all = new int[10][10];
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                all[x][y] = kind(x, y);
            }
        }
        return all;
    }

    @Test
    public void hintPointsAtALinkablePair() throws Exception {
        apply("HintJewelry");
        int x1 = intOf(canvas, "hintCol1"), y1 = intOf(canvas, "hintRow1");
        int x2 = intOf(canvas, "hintCol2"), y2 = intOf(canvas, "hintRow2");
        assertTrue(x1 > 0 && y1 > 0 && x2 > 0 && y2 > 0);
        // The hint fields are 0-based cells, so 1 is added for tryLink; 10 means the pair links.
        assertEquals(10, call(board, "tryLink", x1 + 1, y1 + 1, x2 + 1, y2 + 1, false));
    }

    @Test
    public void timeBonusAddsTenSecondsUpToTheLimit() throws Exception {
        set(canvas, "levelLimit", 100);
        set(canvas, "balance", 50);
        apply("TimeBonusJewelry");
        assertEquals(60, intOf(canvas, "balance"));
        set(canvas, "balance", 95);
        apply("TimeBonusJewelry");
        // 95 + 10 would be 105, so the bonus stops at levelLimit 100.
        assertEquals(100, intOf(canvas, "balance"));
    }

    @Test
    public void randomAddPutsFivePairsOnEmptyCells() throws Exception {
        // Empties rows 1..6, leaving 16 tiles in rows 7 and 8.
        for (int x = 1; x < 9; x++) {
            for (int y = 1; y < 7; y++) {
                set(cells[x][y], "kind", -1);
            }
        }
        int[] before = kindCounts();
        apply("RandomAddJewelry");
        // 26 = 16 kept + 10 added, five pairs.
        assertEquals(26, (int) (Integer) call(board, "countTiles"));
        int[] after = kindCounts();
        for (int k = 1; k < 17; k++) {
            // Each kind gains an even number of tiles, so added tiles come in same-kind pairs.
            assertEquals(0, (after[k] - before[k]) % 2);
        }
        assertNotEquals(0, (int) (Integer) call(board, "findMove"));
    }

    @Test
    public void scoreBonusAddsAHundredAndRaisesItsPillarOnce() throws Exception {
        set(canvas, "reward", 5);
        Object jewel = create("ScoreBonusJewelry");
        call(jewel, "applyEffect", canvas);
        assertEquals(105, intOf(canvas, "reward"));
        set(canvas.getClass(), "pillarImage", call(canvas, "loadImage", "/res/zhu.png"));
        Graphics g = Image.createImage(176, 220).getGraphics();
        assertEquals(1, call(jewel, "drawAnimation", g, 10, 10));
        set(jewel, "animating", true);
        int[] frames = new int[4];
        for (int i = 0; i < 4; i++) {
            frames[i] = (Integer) call(jewel, "drawAnimation", g, 10, 10);
        }
        // With animating set, three frames return 1 and the fourth returns 0 and clears the flag,
        // so the pillar rises once.
        assertArrayEquals(new int[]{1, 1, 1, 0}, frames);
        assertFalse((Boolean) get(jewel, "animating"));
    }

    @Test
    public void freezeLastsFiveSeconds() throws Exception {
        apply("FreezeJewelry");
        assertFalse((Boolean) get(canvas, "actionsEnabled"));
        // Within five seconds an update keeps actions off.
        call(canvas, "updateGame");
        assertFalse((Boolean) get(canvas, "actionsEnabled"));
        set(canvas, "freezeStart", System.currentTimeMillis() - 5000);
        // freezeStart was moved back five seconds, so this update turns actions back on.
        call(canvas, "updateGame");
        assertTrue((Boolean) get(canvas, "actionsEnabled"));
    }

    @Test
    public void revealShowsOnlyTheCellsAroundTheCursorForFiveSeconds() throws Exception {
        set(canvas, "cursorX", 5);
        set(canvas, "cursorY", 6);
        apply("RevealJewelry");
        call(canvas, "updateGame");
        for (int x = 1; x < 9; x++) {
            for (int y = 1; y < 9; y++) {
                // Cursor (5,6) is 1-based, so the visible 3x3 block is centred on cell (4,5).
                boolean near = Math.abs(x - 4) <= 1 && Math.abs(y - 5) <= 1;
                assertEquals(x + "," + y, near, get(cells[x][y], "visible"));
            }
        }
        set(canvas, "revealStart", System.currentTimeMillis() - 5000);
        // Once five seconds have passed, all tiles are shown again.
        call(canvas, "updateGame");
        assertTrue((Boolean) get(canvas, "allTilesShown"));
        assertTrue((Boolean) get(cells[1][1], "visible"));
    }

    @Test
    public void storedJewelsFillThreeSlotsAndTheOldestDrop() throws Exception {
        Class<?> game = canvas.getClass();
        Object a = create("HintJewelry"), b = create("ShuffleJewelry"), c = create("TimeBonusJewelry"), d = create("PairRemoveJewelry");
        // Made with ActionJewelry as the element type, not Object.
        Object[] slots = (Object[]) java.lang.reflect.Array.newInstance(type("ActionJewelry"), 3);
        slots[0] = a;
        slots[1] = b;
        set(game, "activeTokens", slots);
        Object[] incoming = (Object[]) java.lang.reflect.Array.newInstance(type("ActionJewelry"), 2);
        incoming[0] = c;
        incoming[1] = d;
        set(canvas, "incomingTokens", incoming);
        set(cells[3][3], "jewel", c);
        set(game, "cursorJewel", c);
        // Three slots hold a and b and two jewels arrive: the oldest, a, drops out, the rest shift
        // left, and c also leaves its cell and the cursor.
        call(canvas, "settleTokens");
        assertArrayEquals(new Object[]{b, c, d}, slots);
        assertNull(get(cells[3][3], "jewel"));
        assertNull(get(game, "cursorJewel"));

        slots[1] = null;
        slots[2] = null;
        incoming[0] = a;
        incoming[1] = null;
        // Null incoming entries are skipped, so only a joins after b.
        call(canvas, "settleTokens");
        assertArrayEquals(new Object[]{b, a, null}, slots);
        // The slots are filled in place, not replaced by a new array.
        assertSame(slots, get(game, "activeTokens"));
    }
}
