/*
 * Removes one random occupied cell and the first other cell of the same kind found in a row-major
 * scan. It then sets the spark coordinates between the two cells, plays the link sound and
 * reshuffles while no move remains. The second search reads posX1/posY1 from the first, so it can
 * skip the cell already chosen.
 */
package task_4;

/**
 * 随机炸掉一对相同方块
 */
class PairRemoveJewelry extends ActionJewelry {

    PairRemoveJewelry() {
        type = 1;
        description = "随机炸掉一对相同块。";
        red = 228;
        green = 31;
        blue = 63;
    }

    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelryRed");
        // total counts the interior cells, which is the board minus its outer ring.
        int total = (game.boardCols - 2) * (game.boardRows - 2);
        int aPosition = Math.abs(game.random.nextInt()) % total;
        int counter = 0;
        int kind = -1;
        int posY1 = 1;
        int posY2 = 1;
        // pick a random occupied cell, wrapping around until one is found
        int posX1 = 1;
        searchFirst:
        while (posX1 < game.boardRows - 1) {
            posY1 = 1;
            while (true) {
                if (posY1 >= game.boardCols - 1) {
                    posX1++;
                    posX1 %= game.boardRows - 1;
                    continue searchFirst;
                }
                // counter numbers every visited cell, and the target is the aPosition-th. Example:
                // with boardCols 10 and aPosition 5, the cell (1,6) is picked. If that cell is
                // empty (kind -1), aPosition moves on by one, so the next visited cell is tried.
                if (counter++ % total == aPosition) {
                    if (game.board.cells[posX1][posY1].kind != -1) {
                        kind = game.board.cells[posX1][posY1].kind;
                        break;
                    }
                    aPosition++;
                    aPosition %= total;
                }
                posY1++;
            }
            break;
        }
        // find another cell of the same kind
        int posX2 = 1;
        searchSecond:
        while (posX2 < game.boardRows - 1) {
            posY2 = 1;
            while (true) {
                if (posY2 >= game.boardCols - 1) {
                    posX2++;
                    continue searchSecond;
                }
                // The kind must match, but the cell must not be the first one, so a pair is never
                // one cell counted twice.
                if (game.board.cells[posX2][posY2].kind == kind && (posX2 != posX1 || posY2 != posY1)) {
                    break;
                }
                posY2++;
            }
            break;
        }
        game.board.cells[posX1][posY1].kind = -1;
        game.board.cells[posX1][posY1].jewel = null;
        game.board.cells[posX2][posY2].kind = -1;
        game.board.cells[posX2][posY2].jewel = null;

        // Cell indices become pixel positions for the spark effect, and setting sparkTick to 0
        // restarts it.
        game.sparkFromX = posX1 * GameCanvas.cellWidth + GameCanvas.boardOffsetX + 1;
        game.sparkFromY = posY1 * GameCanvas.cellHeight2 + GameCanvas.boardOffsetY + 1;
        game.sparkToX = posX2 * GameCanvas.cellWidth + GameCanvas.boardOffsetX + 1;
        game.sparkToY = posY2 * GameCanvas.cellHeight2 + GameCanvas.boardOffsetY + 1;
        game.sparkTick = 0;
        game.playSound(game.linkSound, 2);
        if (game.board.countTiles() == 0) {
            return;
        }
        int r = 0;
        // At most 12 shuffles: r reaches 11 on the twelfth pass and breaks out.
        while (game.board.findMove() == 0) {
            game.board.shuffle();
            if (r++ > 10) {
                break;
            }
        }
    }
}
