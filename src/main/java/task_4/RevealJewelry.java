/*
 * Turns off full tile display and stamps the start time. drawHint cycles a three-part description
 * beside the icon.
 */
package task_4;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 光标3格范围内的方块可见，其余方块不显示图案，持续5秒
 */
class RevealJewelry extends JewelryBase {

    /**
     * index picks which text part is shown, and delay counts drawHint calls.
     */
    int index = 0, delay = 0;

    RevealJewelry() {
        type = 8;
        description = "光标3格范围内的方块可见，其余方块不显示图案，持续5秒。";
        red = 255;
        green = 255;
        blue = 255;
    }

    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelryBlack");
        game.allTilesShown = false;
        game.revealStart = System.currentTimeMillis();
    }

    public void drawHint(Graphics g) {
        final int x = 3, y = 194;
        // Icons are 12-pixel squares in one strip, so type 8 starts at x 84. Anchor 20 is
        // TOP|LEFT.
        g.drawRegion(GameCanvas.jewelImage, (type - 1) * 12, 0, 12, 12, 0, x, y, 20);
        g.setColor(red, green, blue);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        switch (index) {
            case 0:
                description = "光标3格范围内的方块";
                break;
            case 1:
                description = "可见其余方块不显示图";
                break;
            case 2:
                description = "案，持续5秒。";
                break;
        }
        g.drawString(description, x + 15, y, 20);
        // The text part advances on every 42nd call, when delay passes 40, and wraps back to 0
        // after part 2.
        if (delay++ > 40) {
            delay = 0;
            index = ++index % 3;
        }
    }

}
