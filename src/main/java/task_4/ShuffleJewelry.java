package task_4;

/**
 * 重新排列所有的方块
 */
class ShuffleJewelry extends ActionJewelry {

    ShuffleJewelry() {
        type = 2;
        description = "重新排列所有方块。";
        red = 228;
        green = 130;
        blue = 31;
    }

    /**
     * The rearrangement is done entirely by the canvas's shuffleBoard.
     */
    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelrySaffronYellow");
        game.shuffleBoard();
    }

}
