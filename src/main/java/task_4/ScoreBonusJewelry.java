/*
 * Adds 100 to the canvas reward. drawAnimation plays a four-frame strip once while animating is
 * set.
 */
package task_4;

import javax.microedition.lcdui.Graphics;

/**
 * 回报类，增加积分
 */
class ScoreBonusJewelry extends JewelryBase {

    int frame = 0;
    boolean animating = false;

    ScoreBonusJewelry() {
        type = 6;
        description = "分数增加100。";
        red = 196;
        green = 31;
        blue = 228;
    }

    void applyEffect(GameCanvas game) {
        System.out.println("I am JewelryPurple");
        game.reward += 100;
    }

    /**
     * Frames are 17 by 19 pixels, laid side by side. It returns 0 only on the call that draws
     * frame 3 and ends the run, and 1 otherwise.
     */
    int drawAnimation(Graphics g, int offsetX, int offsetY) {
        if (animating) {
            g.drawRegion(GameCanvas.pillarImage, frame * 17, 0, 17, 19, 0, offsetX, offsetY, 20);
            frame++;
            if (frame >= 4) {//不循环
                frame = 0;
                animating = false;
                return 0;
            }
            return 1;
        } else {
            return 1;
        }
    }
}
