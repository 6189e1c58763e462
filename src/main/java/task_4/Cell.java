/*
 * Holds one square's mutable state, which Board reads and rewrites in place.
 */
package task_4;

/**
 * One square of the board: the tile kind (-1 when empty, or a path marker while a link is shown),
 * the jewel lying on it and whether its tile is drawn.
 */
class Cell {

    int kind = -1;
    Effect jewel;
    boolean visible = true;
}
