package task_4;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas for a fixed 176x220 screen that draws the menu screens, loads the score list from a
 * record store and plays menu music. Several paint methods advance or wrap tickCounter themselves,
 * so its range depends on which screen is showing.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {

    static final byte CODE_SELECT = 7;
    static final byte CODE_BACK = 9;
    static final byte CODE_CONFIRM = 11;
    static Effect currentEffect = null;
    int bestScore2 = 0;
    int totalScore;
    int displayScore = 0;
    Player musicPlayer2;
    byte[] blockData;
    int[] boardValues;
    int count;
    int gameSpeed = 37;
    int currentLevel2 = 0;
    int charIndex = 0;
    /**
     * Font.getFont(64, 0, 8) is FACE_PROPORTIONAL, STYLE_PLAIN, SIZE_SMALL.
     */
    static final Font bigFont = Font.getFont(64, 0, 8);
    static int screen;
    static final byte MAX_ITEMS = 11;
    static final byte SCREEN_RESULT = 29;
    static final byte ITEM_HEIGHT = 11;
    int tickCounter;
    int menuCursor;
    int optionCursor;
    int firstVisible;
    int lastVisible;
    int bgmState = 1;
    int currentIndex;
    int difficulty;
    int levelChoice = 0;
    int confirmChoice = 0;
    int mainSelection;
    int gridSize;
    long elapsedTime;
    Image background;
    Image logo;
    Image[] images2 = new Image[7];
    Image[] images = null;
    /**
     * This holds seven x,y pairs, one per images2 entry, so its length must stay twice
     * images2.length.
     */
    int[] cursorPositions = {100, 139, 109, 142, 116, 142, 125, 143, 106, 150, 113, 151, 121, 151};
    RecordStore recordStore = null;
    RecordEntry[] effectSprites;
    boolean musicOn = true;
    byte[] bonusPrices = {-20, -15, -10};
    int pageIndex = 0;
    int scrollOffset = 0;
    byte[] saveData = null;
    byte[] bonusFlags = null;
    int[] bonusScores = {3000, 5000};
    int[] bonusScores2 = {2000, 2000, 2000};
    int blinkFrame = 0;
    boolean reverseScroll = false;
    int dirty = 0;
    String[] menuLabels = {"关闭音乐", "主题选择", "返回主界面"};
    Font smallFont = Font.getFont(0, 0, 8);
    int queueTick = 0;
    Vector effectQueue = new Vector();
    int animFrame2 = 0;
    boolean demoDone = false;
    boolean active = true;

    void loadRecordStore(String recordName) {
        try {
            // The second argument creates the store when it does not exist yet, so a first run
            // yields zero records rather than an error.
            recordStore = RecordStore.openRecordStore(recordName, true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords == 0) {
                effectSprites = null;
                return;
            }
            effectSprites = null;
            effectSprites = new RecordEntry[numRecords];
            // Record IDs start at 1 and are read as a contiguous run 1..numRecords into slots
            // 0..n-1. Each record holds a UTF name followed by two ints, in that order.
            for (int recordIndex = 1; recordIndex <= numRecords; recordIndex++) {
                byte[] record = recordStore.getRecord(recordIndex);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream dataStream = new DataInputStream(byteStream);
                String name = dataStream.readUTF();
                int score = dataStream.readInt();
                int extra = dataStream.readInt();
                effectSprites[recordIndex - 1] = new RecordEntry(name, score, extra);
            }
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("RecordStore open error ! ").append(e).toString());
        }
    }

    void drawSplash2(Graphics graphics) {
        graphics.drawImage(images[0], 0, 0, 20);
        // This is a post-increment. Counting from 0, the test first passes on the 102nd call, and
        // the image is dropped before switching to screen 5.
        if (tickCounter++ > 100) {
            images[0] = null;
            playMusic();
            changeScreen(5);
        }
    }

    void drawLoading(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(255, 255, 255);
        graphics.setFont(smallFont);
        graphics.drawString("读取中", 70, 100, 20);
        graphics.setColor(85, 85, 85);
        graphics.fillRect(0, 190, 176, 1);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 190, 1, 1);
    }

    void drawMainMenu(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.drawImage(images[0], 0, 0, 20);
        // Centring here assumes the fixed 176x220 canvas rather than getWidth and getHeight.
        graphics.drawImage(images[1], (176 - images[1].getWidth()) / 2, (220 - images[1].getHeight()) / 2, 20);
        graphics.drawImage(images[10], 61, 73, 20);
        graphics.drawImage(images[10], 61, 104, 20);
        graphics.drawImage(images[10], 60, 135, 20);
        graphics.drawImage(images[10], 61, 166, 20);
        graphics.setColor(255, 255, 255);
        // These are x,y pairs for the three labels, read as positions[2i] and positions[2i+1].
        // Each label is drawn 5 px left of its x.
        int[] positions = new int[]{65, 70, 65, 115, 60, 160};
        for (int index = 0; index < 3; index++) {
            graphics.setColor(255, 255, 255);
            // bgmState is 1-based against the 0-based index. Bit 3 of tickCounter makes the
            // matching label flash green, 8 ticks on and 8 off.
            if (index + 1 == bgmState && (tickCounter & 8) == 0) {
                graphics.setColor(0, 255, 0);
            }
            graphics.drawString(menuLabels[index], positions[index << 1] - 5, positions[(index << 1) + 1], 20);
        }
    }

    void drawActivation(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        String[] labels = new String[]{" 激活新模式", " 激活新主题", "退出店铺"};
        String[] placeholders = new String[2];
        String[] prices = buildPriceTexts();
        graphics.drawImage(images[1], 0, 0, 20);
        graphics.drawImage(images[3], (176 - images[3].getWidth()) / 2, 0, 20);
        Tools.drawNumber(graphics, images[4], 84, 3, 8, 8, bestScore2, 1);
        // The 32x8 clip cuts the row of ten 7 px tiles (70 px) down to its first 32 px. Because
        // the tiles start at y 17, only their rows 17..20 show.
        graphics.setClip((176 - images[3].getWidth()) / 2 + 61, 13, 32, 8);
        for (int index = 0; index < 10; index++) {
            graphics.drawImage(images[7], (176 - images[3].getWidth()) / 2 + 61 + index * 7, 17, 20);
        }
        graphics.setClip(0, 0, 176, 220);
        graphics.drawImage(images[0], -1, 68, 20);
        for (int index = 0; index < 3; index++) {
            if (index != 2) {
                graphics.drawImage(images[2], 82, 40 + index * 52, 20);
            } else {
                // The third row's background is clipped to 91x26, then the full-screen clip is
                // restored before the text is drawn.
                graphics.setClip(80, 40 + index * 52, 91, 26);
                graphics.drawImage(images[2], 82, 40 + index * 52, 20);
                graphics.setClip(0, 0, 176, 220);
            }
            graphics.setColor(0);
            if (index + 1 == gridSize) {
                if (dirty > 0 && (dirty & 32) != 0) {
                    graphics.drawString(labels[index], 88, 47 + index * 52 - 2, 20);
                } else {
                    graphics.drawString(labels[index], 88, 47 + index * 52 - 2, 20);
                }
            }
            graphics.setColor(215, 215, 215);
            graphics.drawString(labels[index], 87, 46 + index * 52 - 2, 20);
            // prices has two entries, so the third row gets no price.
            if (index < prices.length) {
                drawNumber(graphics, images[6], prices[index], 141, 66 + index * 52 + 2);
            }
        }
        // The cursor uses five 15 px frames picked by tickCounter % 5. gridSize is 1-based, so row
        // 1 places it at y 45.
        graphics.drawRegion(images[5], tickCounter % 5 * 15, 0, 15, 13, 0, 62, gridSize * 52 - 7, 20);
    }

    String[] buildPriceTexts() {
        int firstPrice = 0;
        // Each price moves to the next tier once the previous flag is nonzero, and becomes 0 when
        // all flags are set. For example, saveData[2] set and saveData[3] clear gives 5000.
        // Indexes up to 3 of saveData and bonusFlags are read.
        if (saveData[2] == 0) {
            firstPrice = bonusScores[0];
        } else if (saveData[3] == 0) {
            firstPrice = bonusScores[1];
        }
        int secondPrice = 0;
        if (bonusFlags[1] == 0) {
            secondPrice = bonusScores2[0];
        } else if (bonusFlags[2] == 0) {
            secondPrice = bonusScores2[1];
        } else if (bonusFlags[3] == 0) {
            secondPrice = bonusScores2[2];
        }
        return new String[]{
                new StringBuffer().append("").append(firstPrice).toString(),
                new StringBuffer().append("").append(secondPrice).toString()
        };
    }

    void drawNumber(Graphics graphics, Image image, String text, int x, int y) {
        int length = text.length();
        // x offset of each digit 0-9 in the number strip image
        int[] offsets = new int[]{52, 0, 5, 10, 15, 20, 25, 30, 35, 40};
        // Every character must be a digit 0-9, since a minus sign or any other character makes
        // Integer.parseInt throw. Glyphs are 5x7 and advance 6 px, leaving a 1 px gap.
        for (int index = 0; index < length; index++) {
            graphics.drawRegion(image, offsets[Integer.parseInt(new StringBuffer().append("").append(text.charAt(index)).toString())], 0, 5, 7, 0, x, y, 20);
            x += 6;
        }
    }

    void drawLoadingScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(255, 255, 255);
        // Anchor 17 is TOP | HCENTER, so the text is centred on x = 93. The anchor 20 used
        // elsewhere is TOP | LEFT.
        graphics.drawString("加载中...", 93, 171, 17);
        // Drawing this screen also sets screen to 1.
        screen = 1;
    }

    void drawIntroPanel(Graphics graphics) {
        graphics.drawImage(images[0], 0, 0, 20);
        if (tickCounter++ > 100) {
            images[0] = null;
            playMusic();
            changeScreen(5);
        }
    }

    void drawTitlePanel(Graphics graphics) {
        graphics.drawImage(images[0], 0, 0, 20);
        if (tickCounter++ > 100) {
            images[0] = null;
            playMusic();
            changeScreen(5);
        }
    }

    void drawWithBlackout(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        paintAbout(graphics);
    }

    void drawEffects(Graphics graphics) {
        // With an empty queue, the current ActionJewelry effect is drawn instead, if there is one.
        if (!effectQueue.isEmpty()) {
            // each queued effect is shown for 150 ticks, then the queue is cleared
            switch (effectQueue.size()) {
                case 0:
                    queueTick = 0;
                    break;
                case 1:
                    if (queueTick++ < 150) {
                        ((Effect) effectQueue.elementAt(0)).applyEffect(graphics);
                        break;
                    } else {
                        effectQueue.removeAllElements();
                        queueTick = 0;
                        break;
                    }
                case 2:
                    if (queueTick++ < 150) {
                        ((Effect) effectQueue.elementAt(0)).applyEffect(graphics);
                        break;
                    } else if (queueTick++ < 300) {
                        ((Effect) effectQueue.elementAt(1)).applyEffect(graphics);
                        break;
                    } else {
                        effectQueue.removeAllElements();
                        queueTick = 0;
                        break;
                    }
                default:
                    break;
            }
        } else if (ActionJewelry.current != null) {
            ActionJewelry.current.drawEffect(graphics);
        }
    }

    void drawRecordList(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        String[] tabLabels = new String[]{"闯关", "竞速", "时间", "练习"};
        for (int index = 0; index < 4; index++) {
            // Tabs are spaced 32 px apart (index << 5).
            graphics.drawImage(images[0], (index << 5) + 5 + 2, 9, 20);
            if (index == menuCursor) {
                graphics.drawImage(images[3], (index << 5) + 5 + 2, 9, 20);
            }
            graphics.drawString(tabLabels[index], (index << 5) + 9 + 2 - 2 - 1 - 1, 8, 20);
        }
        graphics.drawImage(images[1], 10, 25, 20);
        graphics.setColor(255, 255, 255);
        for (int index = 0; index < 7; index++) {
            graphics.drawRegion(images[2], index * 5, 0, 5, 7, 0, 10, 45 + index * 23, 20);
            graphics.drawImage(images[1], 10, 54 + index * 23, 20);
            if (effectSprites != null && index < effectSprites.length) {
                // The top entry blinks on bit 4 of tickCounter, shown for 16 ticks and hidden for
                // 16. At most seven entries are listed.
                if (index == 0) {
                    if ((tickCounter & 16) != 0) {
                        Tools.drawNumber(graphics, images[4], 18, 44 + index * 23, 8, 8, effectSprites[index].score, 2);
                        graphics.drawString(effectSprites[index].name, 90, 40 + index * 23, 20);
                    }
                } else {
                    Tools.drawNumber(graphics, images[4], 18, 44 + index * 23, 8, 8, effectSprites[index].score, 2);
                    graphics.drawString(effectSprites[index].name, 90, 40 + index * 23, 20);
                }
            }
        }
    }

    void drawMusicSettings(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        // 11141120 is 0xAA0000 and 16777215 is 0xFFFFFF. Mask 20 tests bits 2 and 4 together, so
        // the selected entry turns white only while both bits are clear. mainSelection must stay
        // within 0..4.
        int[] colors = new int[]{11141120, 11141120, 11141120, 11141120, 11141120};
        if ((tickCounter & 20) == 0) {
            colors[mainSelection] = 16777215;
        }
        drawOutlinedString(graphics, "音乐设置", 16777215, colors[0], 55, 40, 20, Font.getDefaultFont());
        drawOutlinedString(graphics, "提示功能[开]", 16777215, colors[1], 75, 80, 20, bigFont);
        drawOutlinedString(graphics, "提示功能[关]", 16777215, colors[2], 75, 100, 20, bigFont);
        tickCounter++;
    }

    void drawSoundSettings(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        int[] colors = new int[]{11141120, 11141120, 11141120, 11141120, 11141120};
        // difficulty indexes the same five-entry table, but only entries 1 and 2 are drawn here.
        if ((tickCounter & 20) == 0) {
            colors[difficulty] = 16777215;
        }
        Font font = Font.getFont(64, 0, 8);
        drawOutlinedString(graphics, "音效[开]", 16777215, colors[1], 65, 80, 20, font);
        drawOutlinedString(graphics, "音效[关]", 16777215, colors[2], 65, 120, 20, font);
        tickCounter++;
    }

    void drawPauseMenu(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        int[] colors = new int[]{11141120, 11141120};
        // The table has two entries, so confirmChoice must be 0 or 1.
        if ((tickCounter & 20) == 0) {
            colors[confirmChoice] = 16777215;
        }
        Font font = Font.getFont(64, 0, 8);
        drawOutlinedString(graphics, "重新开始", 16777215, colors[0], 65, 80, 20, font);
        drawOutlinedString(graphics, "继续游戏", 16777215, colors[1], 65, 120, 20, font);
        tickCounter++;
    }

    void drawCharacterSelect(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.drawImage(images[7], 0, 0, 20);
        graphics.drawImage(images[2], (176 - images[2].getWidth()) / 2, (220 - images[2].getHeight()) / 2, 20);
        graphics.drawImage(images[3], 61, 73, 20);
        graphics.drawImage(images[3], 61, 104, 20);
        graphics.drawImage(images[3], 60, 135, 20);
        graphics.drawImage(images[3], 61, 166, 20);
        graphics.drawImage(images[0], 52, 9, 20);
        for (int index = 0; index < 8; index++) {
            // A blockData value of 1 uses frame row index, and any other value uses row index + 7.
            // Items lie in two columns of four: the column is index / 4 at 55 px steps and the row
            // is index % 4 at 21 px steps.
            if (blockData[index] == 1) {
                graphics.drawRegion(images[1], 0, index * 13, 38, 13, 0, 41 + (index / 4) * 55, 103 + (index % 4) * 21, 20);
            } else {
                graphics.drawRegion(images[1], 0, (index + 7) * 13, 38, 13, 0, 41 + (index / 4) * 55, 103 + (index % 4) * 21, 20);
            }
        }
        graphics.drawRegion(images[6], tickCounter % 5 * 15, 0, 15, 13, 0, 23 + (levelChoice / 4) * 55, 103 + (levelChoice % 4) * 21, 20);
        // tickCounter wraps over 0..5, so cursor frame 0 (reached at 0 and at 5) shows for two
        // ticks out of six.
        tickCounter = tickCounter >= 5 ? 0 : tickCounter + 1;
        graphics.setColor(255, 255, 255);
        // boardValues needs an entry for every levelChoice from 0 to 7.
        Tools.drawNumber(graphics, images[5], 87, 28, 8, 8, boardValues[levelChoice], 1);
        // animFrame2 cycles 0..35, so animFrame2 / 6 * 2 moves the arrows 0 to 10 px in 2 px
        // steps. levelChoice 0 draws no arrow.
        animFrame2++;
        animFrame2 %= 36;
        int baseX = 83;
        int baseY = 72;
        switch (levelChoice) {
            case 1:
                graphics.drawRegion(images[8], 9, 0, 9, 9, 0, baseX, baseY + 10 + (animFrame2 / 6) * 2, 20);
                break;
            case 2:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (animFrame2 / 6) * 2, baseY + 5, 20);
                break;
            case 3:
                graphics.drawRegion(images[8], 0, 0, 9, 9, 0, baseX, baseY - (animFrame2 / 6) * 2, 20);
                graphics.drawRegion(images[8], 9, 0, 9, 9, 0, baseX, baseY + 10 + (animFrame2 / 6) * 2, 20);
                break;
            case 4:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (animFrame2 / 6) * 2, baseY + 5, 20);
                graphics.drawRegion(images[8], 27, 0, 9, 9, 0, baseX + 7 + (animFrame2 / 6) * 2, baseY + 5, 20);
                break;
            case 5:
                graphics.drawRegion(images[8], 0, 0, 9, 9, 0, baseX, baseY - (animFrame2 / 6) * 2 + 22, 20);
                graphics.drawRegion(images[8], 9, 0, 9, 9, 0, baseX, baseY - 5 + (animFrame2 / 6) * 2, 20);
                break;
            case 6:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (animFrame2 / 6) * 2 + 25, baseY + 5, 20);
                graphics.drawRegion(images[8], 27, 0, 9, 9, 0, baseX + 7 + (animFrame2 / 6) * 2 - 25, baseY + 5, 20);
                break;
            case 7:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (animFrame2 / 6) * 2 + 20, baseY + 5 - 7, 20);
                graphics.drawRegion(images[8], 27, 0, 9, 9, 0, baseX + 7 + (animFrame2 / 6) * 2 - 20, baseY + 5 + 7, 20);
                break;
            default:
                break;
        }
    }

    void drawLevelSelect(Graphics graphics) {
        try {
            graphics.drawImage(images[1], 0, 0, 20);
            graphics.drawImage(images[0], 22, 12 + scrollOffset, 20);
            graphics.drawImage(images[3], 61, 67 + scrollOffset + 0 + 5 + 2 - 1, 20);
            graphics.drawImage(images[3], 61, 67 + scrollOffset + 31 + 5 + 2 - 1, 20);
            graphics.drawImage(images[3], 60, 67 + scrollOffset + 62 + 5 + 2 - 1, 20);
            graphics.drawImage(images[3], 61, 67 + scrollOffset + 93 + 5 + 2 - 1, 20);
            // Slots and cursor are drawn only while the page is not scrolled.
            if (scrollOffset == 0) {
                for (int slot = 0; slot < 5; slot++) {
                    if (saveData[slot] != 0) {
                        if (slot != currentIndex) {
                            graphics.drawRegion(images[4], 0, slot * 16, 59, 16, 0, 58, 80 + slot * 20, 20);
                        } else if (tickCounter < 200 || (tickCounter >= 300 && (tickCounter & 4) == 0)) {
                            graphics.drawRegion(images[4], 0, slot * 16, 59, 16, 0, 58, 80 + slot * 20, 20);
                        }
                    } else {
                        // Locked slots use frame row slot + 3 of images[4].
                        graphics.drawRegion(images[4], 0, (slot + 3) * 16, 59, 16, 0, 58, 80 + slot * 20, 20);
                    }
                }
                graphics.drawRegion(images[2], tickCounter % 5 * 15, 0, 15, 13, 0, 38, 81 + currentIndex * 20, 20);
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("11111111111111111ex = ").append(e).append("len = ").append(saveData.length).toString());
        }
    }

    void drawScrollList(Graphics graphics) {
        try {
            graphics.drawImage(images[1], 0, 0, 20);
            graphics.drawImage(images[0], (176 - images[0].getWidth()) / 2, (220 - images[0].getHeight()) / 2 + scrollOffset - 6, 20);
            for (int row = this.firstVisible; row <= this.lastVisible; row++) {
                if (row == optionCursor) {
                    // tickCounter swings by 40 per frame: up from 0 to a clamp at 250, where
                    // reverseScroll turns on, then down through 210, 170 and so on to 10, where 10
                    // > 10 fails and it turns back up. After the first cycle it ranges from 10 to
                    // 250.
                    if (!reverseScroll) {
                        tickCounter = tickCounter + 40;
                        reverseScroll = tickCounter >= 250;
                        tickCounter = tickCounter >= 250 ? 250 : tickCounter;
                    } else {
                        tickCounter = tickCounter - 40;
                        reverseScroll = tickCounter > 10;
                        tickCounter = tickCounter <= 0 ? 0 : tickCounter;
                    }
                    // blinkFrame cycles 0..3 and picks one of four 29 px high highlight frames.
                    blinkFrame = ++blinkFrame % 4;
                    graphics.drawRegion(images[3], 0, blinkFrame * 29, 69, 29, 0, 54, 60 + (row - this.firstVisible) * 31 + scrollOffset, 20);
                    graphics.setColor(0);
                    // The black fill blanks the label area inside the highlight before the label
                    // is drawn over it.
                    graphics.fillRect(61, 60 + (row - this.firstVisible) * 31 + scrollOffset + 7, 55, 15);
                    graphics.drawRegion(images[2], 0, row * 15, 55, 15, 0, 62, 60 + (row - this.firstVisible) * 31 + 7 + scrollOffset, 20);
                } else {
                    graphics.drawRegion(images[3], 0, 0, 69, 29, 0, 54, 60 + (row - this.firstVisible) * 31 + scrollOffset, 20);
                    graphics.drawRegion(images[2], 0, row * 15, 55, 15, 0, 62, 60 + (row - this.firstVisible) * 31 + 7 + scrollOffset, 20);
                }
            }
            graphics.setColor(255, 255, 255);
            if (scrollOffset >= 0) {
                int leftX = 43;
                int leftY = 170;
                // This is an up-pointing triangle at (43,170), drawn only when rows exist above
                // the first visible one.
                if (this.firstVisible != 0) {
                    for (int s = 0; s < 5; s++) {
                        graphics.drawLine(leftX - s, leftY + s, leftX + s, leftY + s);
                    }
                }
                int rightX = 133;
                int rightY = 175;
                // This is a down-pointing triangle at (133,175). Row index 5 is treated as the
                // last row, so the list holds six rows.
                if (this.lastVisible != 5) {
                    for (int t = 0; t < 5; t++) {
                        graphics.drawLine(rightX - t, rightY - t, rightX + t, rightY - t);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("e = ").append(e).toString());
        }
    }

    void drawTitleScreen(Graphics graphics) {
        int originX = 0;
        int originY = 0;
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.drawImage(background, originX, originY, 20);
        // The logo shows for ticks 40..59 of every 60.
        if (tickCounter % 60 >= 40) {
            graphics.drawImage(logo, originX + 46, originY + 147 + 10 - 1, 20);
        }
        // The sprites alternate every 5 ticks between normal and mirrored drawing.
        if (tickCounter % 10 < 5) {
            for (int index = 0; index < images2.length; index++) {
                graphics.drawImage(images2[index], cursorPositions[index * 2], cursorPositions[(index * 2) + 1] + 10, 20);
            }
        } else {
            // 8192 = DirectGraphics.FLIP_HORIZONTAL
            for (int index = 0; index < images2.length; index++) {
                directGraphics.drawImage(images2[index], cursorPositions[index * 2], cursorPositions[(index * 2) + 1] + 10, 20, 8192);
            }
        }
        int color = 11141120;
        // The prompt turns white for one tick in every 15.
        if (tickCounter % 15 == 0) {
            color = 16777215;
        }
        drawOutlinedString(graphics, "按任意键进入", 16777215, color, 45, 201, 20, bigFont);
    }

    void reset() {
    }

    void releaseImages() {
        background = null;
        logo = null;
        if (images2 != null) {
            for (int index = 0; index < images2.length; index++) {
                images2[index] = null;
            }
        }
        if (images != null) {
            images[0] = null;
        }
        // Nulling the references lets the images be collected. System.gc only requests a
        // collection.
        System.gc();
    }

    void playMusic() {
        // If musicPlayer2 was never created, the resulting NullPointerException is caught here and
        // only logged.
        try {
            // 400 = Player.STARTED
            if (musicPlayer2.getState() != 400) {
                musicPlayer2.start();
            }
        } catch (Exception e) {
            System.out.println("Error in playMusic !");
        }
    }

    void loadMenuMusic() {
        if (!demoDone) {
            try {
                if (musicOn) {
                    musicPlayer2 = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/res/soundnew/midi123.mid")), "audio/midi");
                    // A loop count of -1 makes the player repeat until stopped. The player is
                    // created only while musicOn is set and demoDone is clear.
                    musicPlayer2.setLoopCount(-1);
                    playMusic();
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("load menu music error ex = ").append(e).toString());
            }
        }
    }

    void loadHelpImages(String prefix, String[] names) {
        // The previous array is dropped before loading starts. If a load throws, the remaining
        // entries stay null and the error is only logged.
        images = null;
        images = new Image[names.length];
        int index = 0;
        try {
            while (index < images.length) {
                images[index] = loadImage(new StringBuffer().append(prefix).append(names[index]).append(".png").toString());
                index++;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Load helpSystemImage error ").append(e).toString());
        }
    }
}
