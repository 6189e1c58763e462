/*
 * Fills random empty interior cells with up to maxAdd pairs of matching kinds. It then reshuffles
 * until findMove reports a move, with no cap on attempts.
 */
package task_4;

/**
 * 随机增加5对
 */
class RandomAddJewelry extends JewelryBase {

    private int maxAdd = 5;

    RandomAddJewelry() {
        type = 5;
        description = "随机增加5对方块。";
        red = 228;
        green = 223;
        blue = 31;
    }

    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelryYellow");
        int total = (game.boardRows - 2) * (game.boardCols - 2) - game.board.countTiles();
        // v is capped at the number of free cells: with maxAdd 5 and 7 free cells, v is 7, not 10.
        int v = total >= (maxAdd << 1) ? (maxAdd << 1) : total;
        int item = 0;
        for (int i = 0; i < v; i++) {
            // A new kind is drawn on each even step, so placements 0 and 1, and 2 and 3, share a
            // kind.
            if (i % 2 == 0) {
                item = game.board.randomKind();
            }
            int[] p = game.board.randomEmptyCell();
            if (p != null) {
                game.board.cells[p[0]][p[1]].kind = item;
            }
        }
        while (game.board.findMove() == 0) {
            game.board.shuffle();
        }

    }

    void setMaxAdd(int maxAdd) {
        this.maxAdd = maxAdd;
    }
}
