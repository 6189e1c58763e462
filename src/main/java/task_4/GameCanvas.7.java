package task_4;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
    static final Font textFont = Font.getFont(64, 0, 8);
    static int mode = 0;
    static int gameState = -1;
    static Effect currentEffect = null;
    int money = 0;
    int reward;
    boolean gameOver2 = false;
    int[][] cellGrid = null;
    int currentLevel2 = 0;
    int failDuration = 0;
    int difficulty2 = 1;
    byte cursor = 1;
    int moveLimit = 0;
    int animTick2 = 0;
    int animStep = 0;
    int demoFrame = 0;
    int bottomOffset = 55;
    static final int SCREEN_WIDTH = 176;
    static final byte MAX_ITEMS = 11;
    int tickCounter;
    int menuIndex = 0;
    int currentIndex;
    int confirmChoice = 0;
    int gridSize;
    Image[] images = null;
    byte[] bonusFlags = null;
    static Image bgImage = null;
    static Image backgroundImage2 = null;

    int[] bonusScores = {3000, 5000};
    int[] bonusScores2 = {2000, 2000, 2000};
    boolean active2 = true;
    int bonus = 0;

    void drawStyleSelect(Graphics graphics) {
        int offset = 20;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        for (int i = 0; i < 4; i++) {
            graphics.drawRegion(this.images[2], i * 22, 0, 22, 22, 0, 30 + offset, 30 + (i * 30), 20);
            if (i == this.menuIndex) {
                graphics.drawImage(this.images[3], 29 + offset, 25 + (i * 30), 20);
            }
        }
        // The counter wraps at 640 so that tickCounter / 40 stays in 0..15, which picks one of 16
        // frames, each 16 pixels wide. For example, 639 / 40 = 15, giving x = 240 in the sprite
        // strip.
        this.tickCounter = (this.tickCounter + 1) % 640;
        graphics.drawRegion(this.images[5], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 31, 20);
        // Entries 1..3 of bonusFlags match images[6..8] and bonusScores2[0..2]. A zero entry draws
        // a still first frame with the price beside it. A non-zero entry animates in step with the
        // first icon.
        if (this.bonusFlags[1] == 0) {
            graphics.drawRegion(this.images[6], 0, 0, 16, 16, 0, 35 + offset, 61, 20);
            Tools.drawNumber(graphics, this.images[9], 90 + offset, 65, 8, 8, this.bonusScores2[0], 1);
        } else {
            graphics.drawRegion(this.images[6], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 61, 20);
        }
        if (this.bonusFlags[2] == 0) {
            graphics.drawRegion(this.images[7], 0, 0, 16, 16, 0, 35 + offset, 91, 20);
            Tools.drawNumber(graphics, this.images[9], 90 + offset, 95, 8, 8, this.bonusScores2[1], 1);
        } else {
            graphics.drawRegion(this.images[7], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 91, 20);
        }
        if (this.bonusFlags[3] == 0) {
            graphics.drawRegion(this.images[8], 0, 0, 16, 16, 0, 35 + offset, 121, 20);
            Tools.drawNumber(graphics, this.images[9], 90 + offset, 125, 8, 8, this.bonusScores2[2], 1);
        } else {
            graphics.drawRegion(this.images[8], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 121, 20);
        }
        boolean blocked = false;
        // This scans every entry, including index 0. Any single zero shows the purchase hint
        // below.
        for (int i = 0; i < this.bonusFlags.length; i++) {
            if (this.bonusFlags[i] == 0) {
                blocked = true;
                break;
            }
        }
        if (blocked) {
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(255, 255, 255);
            graphics.drawString("不活动的风格不可用,可", 10, 180, 20);
            graphics.drawString("到幻想店铺中去购买!", 10, 200, 20);
        }
    }

    void drawScene(Graphics graphics) {
        // gameState starts at -1, which matches no case, so nothing is drawn until a state is set.
        // States 8 and 10 also draw nothing.
        switch (gameState) {
            case 0:
                drawFailScreen(graphics);
                break;
            case 1:
            case 6:
                drawFrame(graphics);
                break;
            case 2:
                drawLevelResult(graphics);
                break;
            case 3:
                drawSplash(graphics);
                break;
            case 4:
                drawMain(graphics);
                break;
            case 5:
                drawClearScreen(graphics);
                break;
            case 7:
                drawMenu(graphics);
                break;
            case 9:
                drawFrame(graphics);
                // The two images are drawn at demoFrame and bottomOffset, so changing either value
                // slides them vertically.
                graphics.drawImage(bgImage, 0, demoFrame, 20);
                graphics.drawImage(backgroundImage2, 0, bottomOffset, 20);
                // This blanks the strip above the top image once it has moved down.
                if (demoFrame > 0) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, demoFrame);
                }
                if (bottomOffset < 50) {
                    graphics.setColor(0);
                    graphics.fillRect(0, bottomOffset + 170, 176, 220);
                }
                // There are seven RGB triples that ramp from dark to white and back. animStep must
                // stay in 0..6 so that animStep * 3 + 2 never passes index 20.
                int[] colors = {72, 73, 72, 101, 101, 101, 169, 169, 169, 255, 255, 255, 169, 169, 169, 101, 101, 101, 72, 73, 72};
                // The old value is compared before the increment, so animTick2 runs 0, 1, 2, 3 and
                // then resets. The colour therefore advances once every 4 frames.
                if (this.animTick2++ > 2) {
                    this.animTick2 = 0;
                    this.animStep = this.animStep >= 6 ? 0 : this.animStep + 1;
                }
                graphics.setColor(colors[this.animStep * 3], colors[(this.animStep * 3) + 1], colors[(this.animStep * 3) + 2]);
                graphics.setFont(Font.getFont(0, 0, 8));
                graphics.drawString("按*键结束", 100, 190, 20);
                break;
            case 11:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                break;
            case 12:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                // returnToMenu is called from inside the paint path, after the screen has been
                // cleared.
                returnToMenu();
                break;
            case 13:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                showNameInput();
                break;
        }
    }

    void drawMenu(Graphics graphics) {
        switch (mode) {
            case 0:
                Font font = Font.getFont(0, 0, 8);
                graphics.setFont(font);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                // Each entry is a packed 0xRRGGBB value: 11141120 is 0xAA0000 and 16777215 is
                // 0xFFFFFF. cursor indexes this array, so it must be 0..4, though only entries 1
                // and 2 are drawn.
                int[] colors = {11141120, 11141120, 11141120, 11141120, 11141120};
                // The mask 20 tests bits 2 and 4. The highlight shows only while both bits are
                // clear, for example for moveLimit 0..3 and 8..11 out of every 32.
                if ((this.moveLimit & 20) == 0) {
                    colors[this.cursor] = 16777215;
                }
                // The wrap after 2000 keeps the blink counter from growing without limit.
                this.moveLimit = this.moveLimit > 2000 ? 0 : this.moveLimit + 1;
                graphics.setColor(255, 255, 255);
                drawOutlinedText(graphics, "保存记录", 16777215, colors[1], 62, 130, 20, this.textFont);
                drawOutlinedText(graphics, "返回菜单", 16777215, colors[2], 62, 160, 20, this.textFont);
                graphics.setColor(255, 255, 255);
                // Coins are shown as reward / 10. A reward below 10 hides both coin lines, and the
                // shop hint then moves down into their place.
                if (this.reward / 10 > 0) {
                    graphics.drawString(new StringBuffer().append("奖励金币: ").append(this.reward / 10).toString(), 38, 71, 20);
                    graphics.drawString(new StringBuffer().append("现有金币: ").append(this.money).toString(), 38, 91, 20);
                    if (this.gameOver2 == true) {
                        graphics.drawString("您可以到幻想店铺中去", 10, 31, 20);
                        graphics.drawString("购买更多的风格和模式", 10, 51, 20);
                    }
                } else if (this.gameOver2 == true) {
                    graphics.drawString("您可以到幻想店铺中去", 10, 51, 20);
                    graphics.drawString("购买更多的风格和模式", 10, 71, 20);
                }
                graphics.setColor(255, 255, 255);
                graphics.drawString("确定", 3, 192, 20);
                graphics.drawString("取消", 142, 192, 20);
                break;
            case 1:
                if (this.confirmChoice == 0) {
                    Font font2 = Font.getFont(0, 0, 8);
                    graphics.setFont(font2);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 220);
                    int[] colors2 = {11141120, 11141120, 11141120, 11141120, 11141120};
                    if ((this.moveLimit & 20) == 0) {
                        colors2[this.cursor] = 16777215;
                    }
                    this.moveLimit = this.moveLimit > 2000 ? 0 : this.moveLimit + 1;
                    graphics.setColor(255, 255, 255);
                    drawOutlinedText(graphics, "保存记录", 16777215, colors2[1], 62, 130, 20, this.textFont);
                    drawOutlinedText(graphics, "返回菜单", 16777215, colors2[2], 62, 160, 20, this.textFont);
                    graphics.setColor(255, 255, 255);
                    if (this.gameOver2 == true) {
                        graphics.drawString("您可以到幻想店铺中去", 10, 31, 20);
                        graphics.drawString("购买更多的风格和模式", 10, 51, 20);
                    }
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("确定", 3, 192, 20);
                    graphics.drawString("取消", 142, 192, 20);
                    break;
                } else if (this.confirmChoice == 1) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 220);
                    graphics.setColor(255, 255, 255);
                    Font font3 = Font.getFont(0, 0, 8);
                    graphics.setFont(font3);
                    // This centres the text on the 176-pixel screen width using the current font's
                    // measured width.
                    graphics.drawString("是否返回主菜单?", (176 - font3.stringWidth("是否返回主菜单?")) / 2, 80, 20);
                    graphics.drawString("是", 3, 200, 20);
                    graphics.drawString("否", 161, 200, 20);
                    break;
                }
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                graphics.setColor(255, 255, 255);
                Font font4 = Font.getFont(0, 0, 8);
                graphics.setFont(font4);
                graphics.drawString("是否返回主菜单?", (176 - font4.stringWidth("是否返回主菜单?")) / 2, 80, 20);
                graphics.drawString("是", 3, 200, 20);
                graphics.drawString("否", 161, 200, 20);
                break;
            case 3:
                Font font5 = Font.getFont(0, 0, 8);
                graphics.setFont(font5);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                int[] colors3 = {11141120, 11141120, 11141120, 11141120, 11141120};
                if ((this.moveLimit & 20) == 0) {
                    colors3[this.cursor] = 16777215;
                }
                this.moveLimit = this.moveLimit > 2000 ? 0 : this.moveLimit + 1;
                graphics.setColor(255, 255, 255);
                drawOutlinedText(graphics, "保存记录", 16777215, colors3[1], 62, 80, 20, this.textFont);
                drawOutlinedText(graphics, "返回菜单", 16777215, colors3[2], 62, 120, 20, this.textFont);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(0, 0, 8));
                graphics.drawString("确定", 3, 192, 20);
                graphics.drawString("取消", 150, 192, 20);
                break;
        }
    }

    boolean canAfford(int price) {
        // gameOver2 is cleared on every call. Nothing in this method sets it back to true.
        this.gameOver2 = false;
        // The code reads modeRecord entries 2..4 and styleRecord entries 1..3. This needs arrays
        // of at least 5 and 4 bytes.
        byte[] modeRecord = readModeRecord();
        byte[] styleRecord = readStyleAble();
        // everything is already unlocked
        if (modeRecord[2] == 1 && modeRecord[3] == 1 && styleRecord[1] == 1 && styleRecord[2] == 1 && styleRecord[3] == 1) {
            return false;
        }
        // A true result needs modeRecord[4] == 1 and a price at or above at least one entry,
        // meaning the smallest one. For example, a price of 2500 passes because 2500 >= 2000.
        if (modeRecord[4] == 1) {
            for (int i = 0; i < this.bonusScores.length; i++) {
                if (price >= this.bonusScores[i]) {
                    return true;
                }
            }
            for (int i2 = 0; i2 < this.bonusScores2.length; i2++) {
                if (price >= this.bonusScores2[i2]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    void drawClearScreen(Graphics graphics) {
        Font font = Font.getFont(0, 0, 8);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        int[] colors = {11141120, 11141120, 11141120, 11141120, 11141120};
        // The counter is post-incremented here, so the blink test uses the value from before this
        // frame. difficulty2 must be 0..4 to index colors.
        if ((this.moveLimit++ & 20) == 0) {
            colors[this.difficulty2] = 16777215;
        }
        graphics.setColor(255, 255, 255);
        graphics.drawString("恭喜您打通关了 ！", 43, 40, 20);
        drawOutlinedText(graphics, "保存记录", 16777215, colors[1], 62, 110, 20, this.textFont);
        drawOutlinedText(graphics, "返回菜单", 16777215, colors[2], 62, 130, 20, this.textFont);
    }

    void drawMain(Graphics graphics) {
        drawShotPhase(graphics);
    }

}
