/*
 * Adds 10 to the canvas balance, clamped so it never exceeds levelLimit.
 */
package task_4;

/**
 * 增加10秒钟
 */
class TimeBonusJewelry extends ActionJewelry {

    TimeBonusJewelry() {
        type = 4;
        description = "增加10秒时间。";
        red = 31;
        green = 36;
        blue = 228;
    }

    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelrySmalt");
        game.balance += 10;
        // Example: a balance of 55 with levelLimit 60 becomes 60.
        if (game.balance >= game.levelLimit) {
            game.balance = game.levelLimit;
        }
    }
}
