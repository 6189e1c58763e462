/*
 * Checks Board on a 10x10 board with 16 kinds, so after a deal its 8x8 inner cells hold each kind
 * four times. layout overwrites the inner cells with a drawn pattern, and link and where translate
 * between test coordinates and the board. Each test then asserts linking, marking, pair finding,
 * shuffling, sliding or the empty-cell helpers.
 */
package task_4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The board rules. Layouts are the inner 8x8 cells, row by row: '#' a wall tile of its own kind,
 * '.' empty, a letter a tile of that kind. Coordinates are the board's 0-based cell indices.
 */
public class BoardTest {

    Board board = new Board(10, 10, 16);

    void layout(String... rows) {
        // Walls count up from 20, above the letters used, so no two walls and no wall and letter
        // share a kind, and none can link.
        int wall = 20;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                char c = rows[y].charAt(x);
                // String position is x and row number y, both shifted past the ring, which layout
                // never touches and which stays empty from the deal.
                board.cells[x + 1][y + 1].kind = c == '.' ? -1 : c == '#' ? wall++ : c - 'a';
                board.cells[x + 1][y + 1].jewel = null;
            }
        }
    }

    int link(int x1, int y1, int x2, int y2) {
        return board.tryLink(x1 + 1, y1 + 1, x2 + 1, y2 + 1, false);
    }

    String where(int kind) {
        String found = "";
        // Scans y outer and x inner, so cells are listed row by row; the expected strings depend
        // on this order.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                if (board.cells[x][y].kind == kind) {
                    found += x + "," + y + " ";
                }
            }
        }
        return found.trim();
    }

    @Test
    public void newBoardIsFullOfPairsInsideAnEmptyRing() {
        int[] counts = new int[16];
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                Cell cell = board.cells[x][y];
                boolean ring = x == 0 || y == 0 || x == 9 || y == 9;
                assertEquals(ring, cell.kind < 0);
                assertNull(cell.jewel);
                assertTrue(cell.visible);
                if (!ring) {
                    counts[cell.kind]++;
                }
            }
        }
        int[] four = new int[16];
        Arrays.fill(four, 4);
        assertArrayEquals(four, counts);
        assertNotEquals(0, board.findMove());
    }

    @Test
    public void tilesLinkWithAtMostTwoTurnsThroughEmptyCells() {
        layout("########", "#a.ab###", "#..#####", "##a#####", "########", "########", "########", "########");
        assertEquals("straight", 10, link(2, 2, 4, 2));
        // a at (2,2) and (3,4): corner (2,4) is a wall but (3,2) and (3,3) are empty, so the
        // second corner links.
        assertEquals("one turn", 10, link(2, 2, 3, 4));
        assertEquals("different kinds", 0, link(4, 2, 5, 2));
        assertEquals("the same tile", 0, link(2, 2, 2, 2));
        // (3,2) is empty, kind -1, which tryLink rejects before any path search.
        assertEquals("an empty cell", 0, link(3, 2, 2, 3));
        layout("########", "#a#a####", "########", "########", "########", "########", "########", "########");
        assertEquals("blocked", 0, link(2, 2, 4, 2));
        layout("########", "#a.#####", "##.#####", "##.a####", "########", "########", "########", "########");
        assertEquals("two turns", 10, link(2, 2, 4, 4));
        layout("a######a", "########", "########", "########", "########", "########", "########", "########");
        // Every cell between the ends is a wall, so only the route up through ring row 0 works.
        assertEquals("round the ring", 10, link(1, 1, 8, 1));
        layout("########", "#a######", "#..#####", "##.a####", "########", "########", "########", "########");
        // The only way goes down, right, down, right: three turns, one too many.
        assertEquals("three turns", 0, link(2, 2, 4, 4));
    }

    @Test
    public void aShownLinkIsMarkedAndRefreshClearsIt() {
        layout("########", "#a..a###", "########", "########", "########", "########", "########", "########");
        // 1-based (3,3) and (6,3) are cells (2,2) and (5,2); the two cells between become
        // horizontal.
        assertEquals(10, board.tryLink(3, 3, 6, 3, true));
        assertEquals(board.horizontal, board.cells[3][2].kind);
        assertEquals(board.horizontal, board.cells[4][2].kind);
        layout("########", "#a.#####", "##.#####", "##.a####", "########", "########", "########", "########");
        assertEquals(10, board.tryLink(3, 3, 5, 5, true));
        // (3,2) has its previous cell to the left and its next below; (3,4) has its previous above
        // and its next to the right.
        assertEquals(board.cornerLeftBottom, board.cells[3][2].kind);
        assertEquals(board.vertical, board.cells[3][3].kind);
        assertEquals(board.cornerRightTop, board.cells[3][4].kind);
        layout("########", "##.a####", "##.#####", "#a.#####", "########", "########", "########", "########");
        assertEquals(10, board.tryLink(5, 3, 3, 5, true));
        assertEquals(board.cornerRightBottom, board.cells[3][2].kind);
        assertEquals(board.cornerLeftTop, board.cells[3][4].kind);
        // The ends keep kind 0; only the cells between them are marked.
        assertEquals("4,2 2,4", where(0));

        board.refresh();
        for (int a = 0; a < 100; a++) {
            assertTrue(board.cells[a % 10][a / 10].kind >= -1);
        }
        assertEquals(-1, board.cells[3][3].kind);
        assertEquals("4,2 2,4", where(0));
    }

    @Test
    public void thePairFinderPacksTheFirstLinkablePairOrGivesNothing() {
        layout("........",
               "........",
               "........",
               "...ab...",
               "...ba...",
               "........",
               "........",
               "........");
        // In the 2x2 block each pair's corners hold the other kind and every two-turn route
        // crosses one, so nothing links.
        assertEquals("stuck", 0, board.findMove());
        board.cells[2][7].kind = 5;
        board.cells[2][5].kind = 5;
        // The 5s at (2,5) and (2,7) link straight across empty (2,6); indices 52 and 72 pack to
        // 52072, lower index first whatever order they were set in.
        assertEquals((2 + 5 * 10) * 1000 + (2 + 7 * 10), board.findMove());
        layout("........", "........", "........", "........", "........", "........", "........", "........");
        assertEquals("empty", 0, board.findMove());
        assertEquals(0, board.countTiles());
    }

    @Test
    public void shuffleDealsTheKindsAgainOverTheSameCells() {
        // Two tiles are removed so the test can check that empty cells stay put.
        board.cells[3][3].kind = -1;
        board.cells[6][7].kind = -1;
        Effect jewel = new HintJewelry();
        board.cells[4][4].jewel = jewel;
        String empty = where(-1);
        int[] before = kindsByCell();
        board.shuffle();
        assertEquals(empty, where(-1));
        // Expects the random deal to change the cell-by-cell arrangement.
        assertNotEquals(Arrays.toString(before), Arrays.toString(kindsByCell()));
        int[] after = kindsByCell();
        Arrays.sort(before);
        Arrays.sort(after);
        // Sorted, both hold the same kinds, so only positions changed.
        assertArrayEquals(before, after);
        // The jewel stays in its cell, as shuffle moves kinds only.
        assertSame(jewel, board.cells[4][4].jewel);
    }

    int[] kindsByCell() {
        int[] all = new int[100];
        for (int a = 0; a < 100; a++) {
            all[a] = board.cells[a % 10][a / 10].kind;
        }
        return all;
    }

    @Test
    public void refillSlidesTilesTheWayTheLevelFalls() {
        // Each entry lists the cells of a, c, b and d, in the order of the assertion below, after
        // refill at that level.
        String[] expected = {
                "2,3 7,3 2,6 7,6", // 0: they stay
                "2,7 7,7 2,8 7,8", // 1: down
                "1,3 2,3 1,6 2,6", // 2: left
                "2,1 7,1 2,8 7,8", // 3: the halves up and down
                "1,3 8,3 1,6 8,6", // 4: the halves left and right
                "2,4 7,4 2,5 7,5", // 5: to the middle row
                "4,3 5,3 4,6 5,6", // 6: to the middle column
                "1,3 2,3 7,6 8,6", // 7: upper rows left, lower rows right
                "2,7 7,7 2,8 7,8"}; // 9: as level 1
        for (int level = 0; level < expected.length; level++) {
            layout("........", "........", ".a....c.", "........", "........", ".b....d.", "........", "........");
            Effect jewel = new FreezeJewelry();
            // The jewel sits on a's cell (2,3) and must follow a wherever it slides.
            board.cells[2][3].jewel = jewel;
            // The last entry uses level 9, which % 8 maps to level 1.
            board.refill(level == 8 ? 9 : level);
            assertEquals("level " + level, expected[level], where(0) + " " + where(2) + " " + where(1) + " " + where(3));
            String[] a = where(0).split(",");
            assertSame(jewel, board.cells[Integer.parseInt(a[0])][Integer.parseInt(a[1])].jewel);
            assertEquals(4, board.countTiles());
        }
    }

    @Test
    public void emptyCellsAreFoundAndSettledJewelsTakenOff() {
        assertNull(board.randomEmptyCell());
        Effect jewel = new TimeBonusJewelry();
        board.cells[5][6].kind = -1;
        board.cells[5][6].jewel = jewel;
        // Cell (5,6) is now the only empty inner cell, so it is picked, 0-based, and its jewel
        // cleared.
        assertArrayEquals(new int[]{5, 6}, board.randomEmptyCell());
        assertNull(board.cells[5][6].jewel);
        board.cells[2][2].jewel = jewel;
        // addJewel finds the jewel by reference and takes it off cell (2,2).
        board.addJewel(jewel);
        assertNull(board.cells[2][2].jewel);
        int kind = board.randomKind();
        assertTrue(kind >= 0 && kind < 16);
    }
}
