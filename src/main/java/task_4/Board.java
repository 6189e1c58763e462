/*
 * Holds the cell grid and every rule of the pair-linking game. reset deals same-kind pairs and
 * shuffles until findMove sees a linkable pair. tryLink checks a pair through findPath, corner and
 * clear, and can paint the route with markers that refresh wipes. shuffle, refill and
 * randomEmptyCell rearrange or fill cells in place, and the static tileSize is shared by all
 * boards.
 */
package task_4;

import java.util.Random;

/**
 * The link-link board. cells[x][y] has x along the screen's x and y down the screen; row and
 * column 0 and the last ones are an empty ring round the tiles, which links may pass through.
 * tileAt, setCell and tryLink take 1-based cursor coordinates, everything else 0-based indices.
 */
class Board {

    /**
     * The number of tile kinds, each a sprite of the tile sheet.
     */
    static int tileSize;
    /**
     * Path markers, written into the cells a shown link passes through. They are below every
     * tile kind and below empty, and above typeOffset * 100.
     */
    int typeOffset = -1;
    int vertical = -2;
    int horizontal = -3;
    int cornerLeftTop = -4;
    int cornerLeftBottom = -5;
    int cornerRightTop = -6;
    int cornerRightBottom = -7;
    Cell[][] cells;
    Random random = new Random();

    Board(int rows, int cols, int tileSize) {
        // Set before reset, which deals kinds modulo it; being static, it changes the kind count
        // for every board.
        Board.tileSize = tileSize;
        reset(rows, cols);
    }

    /**
     * Fills the inner cells with same-kind pairs in random order, with no jewels, until at least
     * one pair can be linked.
     */
    void reset(int rows, int cols) {
        // Cells are allocated only on the first deal or a size change; otherwise the same Cell
        // objects are rewritten.
        if (cells == null || cells.length != rows || cells[0].length != cols) {
            cells = new Cell[rows][cols];
            for (int x = 0; x < rows; x++) {
                for (int y = 0; y < cols; y++) {
                    cells[x][y] = new Cell();
                }
            }
        }
        int k = 0;
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < cols; y++) {
                Cell cell = cells[x][y];
                cell.jewel = null;
                cell.visible = true;
                // k counts inner cells only, so consecutive pairs share a kind: 64 inner cells and
                // 16 kinds give 0,0,1,1,...,15,15, then wrap, four tiles per kind.
                cell.kind = inner(x, y) ? (k++ / 2) % tileSize : -1;
            }
        }
        do {
            shuffle();
        } while (findMove() == 0);
    }

    private boolean inner(int x, int y) {
        return x > 0 && y > 0 && x < cells.length - 1 && y < cells[0].length - 1;
    }

    int tileAt(int x, int y) {
        return cells[x - 1][y - 1].kind;
    }

    void setCell(int x, int y, int kind) {
        cells[x - 1][y - 1].kind = kind;
    }

    /**
     * Two different tiles of one kind link when a path of at most three straight segments joins
     * them through empty cells. Returns 0 when they do not, else the base score 10; with mark
     * set the cells between them get the path markers.
     */
    int tryLink(int x1, int y1, int x2, int y2, boolean mark) {
        int ax = x1 - 1, ay = y1 - 1, bx = x2 - 1, by = y2 - 1;
        // Rejects the same cell, an empty or marked start, and a kind mismatch; an end equal to a
        // non-negative start is itself a tile.
        if ((ax == bx && ay == by) || cells[ax][ay].kind < 0 || cells[ax][ay].kind != cells[bx][by].kind) {
            return 0;
        }
        int[] path = findPath(ax, ay, bx, by);
        if (path == null) {
            return 0;
        }
        if (mark) {
            markPath(path);
        }
        return 10;
    }

    /**
     * Returns the turning points from a to b, ends included, or null.
     */
    private int[] findPath(int ax, int ay, int bx, int by) {
        // Shapes go from fewest turns up: straight, then the two one-turn corners, then two-turn
        // routes through each column and each row.
        if (clear(ax, ay, bx, by)) {
            return new int[]{ax, ay, bx, by};
        }
        if (corner(ax, ay, ax, by, bx, by)) {
            return new int[]{ax, ay, ax, by, bx, by};
        }
        if (corner(ax, ay, bx, ay, bx, by)) {
            return new int[]{ax, ay, bx, ay, bx, by};
        }
        for (int x = 0; x < cells.length; x++) {
            // Columns include the ring, so routes can run round the edge. Example: a at (2,2) and
            // (4,4) with walls at (2,4) and (4,2) fails both corners, but with (3,2), (3,3) and
            // (3,4) empty it succeeds at x = 3.
            if (x != ax && x != bx && cells[x][ay].kind < 0 && cells[x][by].kind < 0
                    && clear(ax, ay, x, ay) && clear(x, ay, x, by) && clear(x, by, bx, by)) {
                return new int[]{ax, ay, x, ay, x, by, bx, by};
            }
        }
        // Two tiles in one row can only go round a U here, e.g. (1,1) and (8,1) up through row 0.
        for (int y = 0; y < cells[0].length; y++) {
            if (y != ay && y != by && cells[ax][y].kind < 0 && cells[bx][y].kind < 0
                    && clear(ax, ay, ax, y) && clear(ax, y, bx, y) && clear(bx, y, bx, by)) {
                return new int[]{ax, ay, ax, y, bx, y, bx, by};
            }
        }
        return null;
    }

    /**
     * clear never looks at its end cells, so the turning cell is tested for emptiness here.
     */
    private boolean corner(int ax, int ay, int cx, int cy, int bx, int by) {
        return cells[cx][cy].kind < 0 && clear(ax, ay, cx, cy) && clear(cx, cy, bx, by);
    }

    /**
     * True when a and b share a row or column and every cell strictly between them is empty.
     */
    private boolean clear(int ax, int ay, int bx, int by) {
        // The same cell or two neighbours leave nothing between them and count as clear.
        if (ax != bx && ay != by) {
            return false;
        }
        int dx = sign(bx - ax), dy = sign(by - ay);
        for (int x = ax + dx, y = ay + dy; x != bx || y != by; x += dx, y += dy) {
            if (cells[x][y].kind >= 0) {
                return false;
            }
        }
        return true;
    }

    private static int sign(int v) {
        return v > 0 ? 1 : (v < 0 ? -1 : 0);
    }

    /**
     * Writes into each cell between the ends the marker joining its two neighbours on the path.
     */
    private void markPath(int[] points) {
        // (px, py) trails (x, y) by one cell; starting both on the first point skips that end
        // tile, and the last point is never written, so both ends keep their kind.
        int px = points[0], py = points[1];
        int x = px, y = py;
        for (int p = 2; p < points.length; p += 2) {
            int dx = sign(points[p] - x), dy = sign(points[p + 1] - y);
            // A turning point ends one segment but is written as the first cell of the next, once
            // its next neighbour is known.
            while (x != points[p] || y != points[p + 1]) {
                int nx = x + dx, ny = y + dy;
                if (x != px || y != py) {
                    cells[x][y].kind = marker(px - x, py - y, nx - x, ny - y);
                }
                px = x;
                py = y;
                x = nx;
                y = ny;
            }
        }
    }

    private int marker(int dx1, int dy1, int dx2, int dy2) {
        if (dy1 == 0 && dy2 == 0) {
            return horizontal;
        }
        if (dx1 == 0 && dx2 == 0) {
            return vertical;
        }
        // The offsets point at both neighbours and y grows downwards. Example: previous (-1, 0)
        // and next (0, 1) sum to (-1, 1), left and not top, so cornerLeftBottom.
        boolean left = dx1 + dx2 < 0, top = dy1 + dy2 < 0;
        if (left) {
            return top ? cornerLeftTop : cornerLeftBottom;
        }
        return top ? cornerRightTop : cornerRightBottom;
    }

    /**
     * Turns the path markers back into empty cells.
     */
    void refresh() {
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[0].length; y++) {
                // Markers run from -2 to -7, below empty (-1) and every tile kind, so only they
                // change.
                if (cells[x][y].kind <= vertical) {
                    cells[x][y].kind = -1;
                }
            }
        }
    }

    /**
     * The first linkable pair, packed as (x1 + y1 * rows) * 1000 + (x2 + y2 * rows), or 0 when
     * there is none.
     */
    int findMove() {
        // Cells are numbered a = x + y * rows, rows being the x extent, and each pair is tried
        // once with a < b.
        int rows = cells.length, size = rows * cells[0].length;
        for (int a = 0; a < size; a++) {
            for (int b = a + 1; b < size; b++) {
                if (tryLink(a % rows + 1, a / rows + 1, b % rows + 1, b / rows + 1, false) > 0) {
                    // Index 0 is a ring cell, so a found pair never packs to 0; the 1000 factor
                    // keeps both halves apart only up to 1000 cells. Example: (2,5) and (2,7) on a
                    // 10x10 board give 52 and 72, packed 52072.
                    return a * 1000 + b;
                }
            }
        }
        return 0;
    }

    int countTiles() {
        int count = 0;
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[0].length; y++) {
                if (cells[x][y].kind >= 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Deals the kinds of the tiles out again over the cells that hold tiles.
     */
    void shuffle() {
        // Only tile cells take part and only their kinds move; jewels, visible flags, empty cells
        // and markers stay put.
        Cell[] tiles = new Cell[countTiles()];
        int count = 0;
        for (int a = 0; a < cells.length * cells[0].length; a++) {
            if (cellOf(a).kind >= 0) {
                tiles[count++] = cellOf(a);
            }
        }
        for (int i = count - 1; i > 0; i--) {
            // The remainder lies in -i..i, so Math.abs yields 0..i without the Integer.MIN_VALUE
            // case.
            int j = Math.abs(random.nextInt() % (i + 1));
            int kind = tiles[i].kind;
            tiles[i].kind = tiles[j].kind;
            tiles[j].kind = kind;
        }
    }

    private Cell cellOf(int index) {
        return cells[index % cells.length][index / cells.length];
    }

    /**
     * Slides the tiles, with their jewels, in the falling direction of the level, as the arrows
     * of the level list show: 1 down, 2 left, 3 the halves up and down apart, 4 left and right
     * apart, 5 to the middle row, 6 to the middle column, 7 upper rows left and lower rows right.
     */
    void refill(int levelIndex) {
        // These are the inner extents, so slides run from 1 and skip the ring; an 8x8 inner board
        // has midX and midY 4, giving halves 1..4 and 5..8.
        int rows = cells.length - 2, cols = cells[0].length - 2;
        int midX = rows / 2, midY = cols / 2;
        for (int x = 1; x <= rows; x++) {
            // Columns slide in this loop and rows in the next; levelIndex % 8 picks one shape, so
            // level 0 changes nothing and level 9 repeats level 1.
            switch (levelIndex % 8) {
                case 1:
                    // Packs towards y = cols: a column with tiles at y 3 and 6 ends with them at 7
                    // and 8.
                    slide(x, cols, x, 1);
                    break;
                case 3:
                    slide(x, 1, x, midY);
                    slide(x, cols, x, midY + 1);
                    break;
                case 5:
                    slide(x, midY, x, 1);
                    slide(x, midY + 1, x, cols);
                    break;
            }
        }
        for (int y = 1; y <= cols; y++) {
            switch (levelIndex % 8) {
                case 2:
                    slide(1, y, rows, y);
                    break;
                case 4:
                    slide(1, y, midX, y);
                    slide(rows, y, midX + 1, y);
                    break;
                case 6:
                    slide(midX, y, 1, y);
                    slide(midX + 1, y, rows, y);
                    break;
                case 7:
                    if (y <= midY) {
                        slide(1, y, rows, y);
                    } else {
                        slide(rows, y, 1, y);
                    }
                    break;
            }
        }
    }

    /**
     * Packs the tiles of the straight line from (x, y) to (toX, toY) towards (x, y), keeping
     * their order; the cells left over are emptied.
     */
    private void slide(int x, int y, int toX, int toY) {
        // (fx, fy) is the next cell to fill and never passes (cx, cy), so tiles only land on cells
        // already scanned.
        int dx = sign(toX - x), dy = sign(toY - y);
        int fx = x, fy = y;
        // Both ends are included; they must share a row or column for the steps to reach (toX,
        // toY).
        for (int cx = x, cy = y; ; cx += dx, cy += dy) {
            Cell from = cells[cx][cy];
            if (from.kind >= 0) {
                Cell to = cells[fx][fy];
                int kind = from.kind;
                Effect jewel = from.jewel;
                // Clearing before writing keeps a tile that does not move, where from and to are
                // one cell.
                from.kind = -1;
                from.jewel = null;
                to.kind = kind;
                to.jewel = jewel;
                fx += dx;
                fy += dy;
            } else {
                // Jewels on empty cells of the line are dropped.
                from.jewel = null;
            }
            if (cx == toX && cy == toY) {
                break;
            }
        }
    }

    int randomKind() {
        return Math.abs(random.nextInt() % tileSize);
    }

    /**
     * A random empty inner cell as {x, y}, its jewel cleared, or null when the board is full.
     */
    int[] randomEmptyCell() {
        int rows = cells.length, size = rows * cells[0].length, empty = 0;
        for (int a = 0; a < size; a++) {
            // Kind below 0 includes leftover path markers; ring cells never count.
            if (inner(a % rows, a / rows) && cellOf(a).kind < 0) {
                empty++;
            }
        }
        if (empty == 0) {
            return null;
        }
        int pick = Math.abs(random.nextInt() % empty);
        for (int a = 0; a < size; a++) {
            // The post-decrement runs only for empty inner cells: with pick 1 the first sees 1,
            // the second sees 0 and is taken.
            if (inner(a % rows, a / rows) && cellOf(a).kind < 0 && pick-- == 0) {
                cellOf(a).jewel = null;
                // Returned 0-based, unlike tileAt and setCell.
                return new int[]{a % rows, a / rows};
            }
        }
        return null;
    }

    /**
     * Takes a jewel whose pair has been removed off the board.
     */
    void addJewel(Effect jewel) {
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[0].length; y++) {
                // Compared by reference, so only cells holding this very object are cleared.
                if (cells[x][y].jewel == jewel) {
                    cells[x][y].jewel = null;
                }
            }
        }
    }
}
