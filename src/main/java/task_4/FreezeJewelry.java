package task_4;

/**
 * 冰冻类，冻结行动
 */
class FreezeJewelry extends JewelryBase {

    FreezeJewelry() {
        type = 7;
        description = "冻结行动，持续5秒。";
        red = 31;
        green = 193;
        blue = 228;
    }

    /**
     * Freezes the player's actions and stamps the moment the freeze began.
     */
    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelryAzury");
        game.actionsEnabled = false;
        game.freezeStart = System.currentTimeMillis();
    }
}
