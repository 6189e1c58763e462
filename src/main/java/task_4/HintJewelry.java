package task_4;

/**
 * 提示可以连线消除一对方块
 */
class HintJewelry extends ActionJewelry {

    HintJewelry() {
        type = 3;
        description = "提示一对可连线消除块。";
        red = 63;
        green = 228;
        blue = 31;
    }

    /**
     * The hint is produced by the canvas's showHint.
     */
    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelryGreen");
        game.showHint();
    }
}
