/*
 * Gives each jewel its effect hook, icon index, text colour and blink flag; subclasses supply
 * applyEffect, and drawHint paints the jewel's line.
 */
package task_4;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A jewel on the board. type picks its 12x12 icon in the jewel strip and its description is shown
 * in its colour below the board.
 */
abstract class Effect {

    int type;
    String description;
    int red, green, blue;
    /**
     * Cleared and set again while a matched jewel blinks; a hidden jewel is not drawn.
     */
    boolean visible = true;

    abstract void applyEffect(GameCanvas game);

    /**
     * Draws the icon and the description on the line at the bottom of the board.
     */
    void drawHint(Graphics g) {
        final int x = 3, y = 194;
        // type is 1-based, so type 1 takes the strip's first 12-pixel icon at x 0; anchor 20 is
        // TOP | LEFT.
        g.drawRegion(GameCanvas.jewelImage, (type - 1) * 12, 0, 12, 12, 0, x, y, 20);
        g.setColor(red, green, blue);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(description, x + 15, y, 20);
    }
}
