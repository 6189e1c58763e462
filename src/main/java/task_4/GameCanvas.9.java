package task_4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Game canvas: draws the background, the status bar and the board, animates the flying and
// placed bubbles, and saves and loads game data through record stores.
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    static GameCanvas instance;
    static int mode = 0;
    static int gameState = -1;
    static int boardOffsetX;
    static int boardOffsetY;
    static int cellHeight2 = 18;
    static int cellWidth = 18;
    int cursorX2;
    int cursorY;
    int hoverCol;
    int hoverRow;
    int boardCols = 10;
    int boardRows = 10;
    int reward;
    int accumulatedScore = 0;
    int tileSize = 16;
    int boardX;
    int highlightColor;
    int cursorColor;
    int targetColor;
    int timerColor;
    Player musicPlayer;
    int levelIndex;
    int balance;
    int levelLimit;
    int buttonGap;
    GameTimerTask timerTask;
    Timer timer;
    Image ballSheet;
    Image cellImage;
    Image splashImage;
    Image titleImage;
    Image scoreImage;
    Image digitImage;
    Image tileImage;
    Image bonusImage;
    static Image cursorImage;
    Image pauseImage;
    static Image pillarImage;
    Image backgroundImage;
    Image bufferImage = null;
    Graphics bufferGraphics = null;
    Image sceneImage = null;
    Graphics backBuffer = null;
    Board board;
    boolean dragging = false;
    int pauseFlag = 0;
    final int[] menuSelectionFlags = {1, 0};
    int sparkTick = 0;
    int dragStartY = -100;
    Random random = new Random();
    boolean blinkEnabled = true;
    TextBox inputBox;
    Command okCommand = new Command("确定", 4, 2);
    String playerName;
    boolean canInput = true;
    int bufferWidth = 170;
    int bufferHeight = 170;
    int dropDelay = 3;
    int gameSpeed = 37;
    boolean canContinue = true;
    long startTime = 0L;
    long endTime = 0L;
    int[][] cellGrid = null;
    int currentLevel2 = 0;
    int fCount = 0;
    int comboCount = 0;
    int pressCount = 0;
    int blinkCounter = 0;
    int animX = 0;
    boolean hasSelection = true;
    int linkCount = 0;
    int gridIndex = 0;
    boolean movingRight = false;
    int difficulty2 = 1;
    InputStream resourceStream = null;
    InputStream levelStream = null;
    int animTick2 = 0;
    static final int SCREEN_WIDTH = 176;
    static final byte MAX_ITEMS = 11;
    static final byte ROW_COUNT = 14;
    int menuIndex = 0;
    int currentIndex;
    int gridSize;
    static MyMIDlet midlet;
    RecordStore recordStore = null;
    int slotIndex = 0;
    int bonus = 0;
    byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    boolean active = true;

    void drawStatusBar(Graphics graphics) {
        drawBoard2(graphics);
        graphics.drawImage(titleImage, ((SCREEN_WIDTH - titleImage.getWidth()) / 2), 0, 20);
        graphics.setColor(timerColor);
        // The clip width reveals the ten 7-pixel tiles in proportion to balance / levelLimit. With
        // buttonGap 70, balance 30 and levelLimit 60 it is 35 pixels, which is five tiles.
        // levelLimit must not be zero.
        graphics.setClip((((SCREEN_WIDTH - titleImage.getWidth()) / 2) + 61), 13, ((buttonGap * balance) / levelLimit), 8);
        for (int i = 0; i < 10; i++) {
            graphics.drawImage(tileImage, ((((SCREEN_WIDTH - titleImage.getWidth()) / 2) + 61) + (i * 7)), 17, 20);
        }
        // Restores the full 176x220 clip so the digits below are not cut by the bar's clip.
        graphics.setClip(0, 0, 176, 220);
        Tools.drawNumber(graphics, scoreImage, 84, 3, 8, 8, reward, 1);
        Tools.drawNumber(graphics, digitImage, 39, 5, 3, 5, levelIndex + 1, 1);
        // Mode 0 always shows 000 in this slot.
        if (mode == 0) {
            Tools.drawNumber(graphics, digitImage, 132, 5, 3, 5, 0, 3);
            Tools.drawNumber(graphics, digitImage, 136, 5, 3, 5, 0, 3);
            Tools.drawNumber(graphics, digitImage, 140, 5, 3, 5, 0, 3);
        } else {
            // Balance is drawn as three digits, hundreds to ones, so 257 draws 2, 5, 7. Only 0 to
            // 999 fits, since the hundreds digit is not reduced mod 10.
            Tools.drawNumber(graphics, digitImage, 132, 5, 3, 5, balance / 100, 3);
            Tools.drawNumber(graphics, digitImage, 136, 5, 3, 5, (balance / 10) % 10, 3);
            Tools.drawNumber(graphics, digitImage, 140, 5, 3, 5, balance % 10, 3);
        }
    }

    void drawBackground(Graphics graphics) {
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        // The buffer is later drawn at (dropDelay, gameSpeed), so drawing into it is shifted back
        // by that amount to keep the background aligned with the screen.
        if (graphics.equals(bufferGraphics)) {
            i3 = dropDelay;
            i4 = gameSpeed;
        }
        switch (mode) {
            case 0:
                graphics.drawImage(backgroundImage, 0 - i3, 0 - i4, 20);
                return;
            case 1:
                try {
                    // range is the number of tiles in the scroll strip, which is half of
                    // menuSelectionFlags. The array's second half holds each tile's x offset.
                    int range = menuSelectionFlags.length / 2;
                    for (int i5 = 0; i5 < range; i5++) {
                        i2 += backgroundImage.getWidth();
                    }
                    // Drawing two more copies than fit covers the screen at any shift. A 64-pixel
                    // strip gives 176/64 + 2 = 4 copies, or 256 pixels, enough for any shift up to
                    // 63.
                    int i6 = (176 / i2) + 2;
                    for (int i7 = 0; i7 < i6; i7++) {
                        for (int i8 = 0; i8 < range; i8++) {
                            // Anchor 36 pins each tile's bottom-left corner to the screen bottom
                            // at y 220.
                            graphics.drawImage(backgroundImage, ((i7 * i2) - pauseFlag) + menuSelectionFlags[i8 + range] - i3, 220 - i4, 36);
                        }
                    }
                    // Only this method advances the scroll, wrapping at the strip width.
                    pauseFlag++;
                    if (pauseFlag >= i2) {
                        pauseFlag = 0;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("drawGroundScroll error ").append(e).toString());
                    return;
                }
            case 2:
                graphics.drawImage(backgroundImage, 0 - i3, 0 - i4, 20);
                return;
            case 3:
                graphics.drawImage(backgroundImage, 0 - i3, 0 - i4, 20);
                return;
            default:
                return;
        }
    }

    /**
     * Draws the same as drawBackground but leaves pauseFlag unchanged, so a frame can be repainted
     * any number of times without speeding up the scroll.
     */
    void drawBackdrop(Graphics graphics) {
        int i = 0;
        int length = 0;
        int i2 = 0;
        if (graphics.equals(bufferGraphics)) {
            i = dropDelay;
            length = gameSpeed;
        }
        switch (mode) {
            case 0:
                graphics.drawImage(backgroundImage, 0 - i, 0 - length, 20);
                return;
            case 1:
                int range = menuSelectionFlags.length / 2;
                for (int i3 = 0; i3 < range; i3++) {
                    i2 += backgroundImage.getWidth();
                }
                int i4 = (176 / i2) + 2;
                for (int i5 = 0; i5 < i4; i5++) {
                    for (int i6 = 0; i6 < range; i6++) {
                        graphics.drawImage(backgroundImage, ((i5 * i2) - pauseFlag) + menuSelectionFlags[i6 + range] - i, 220 - length, 36);
                    }
                }
                return;
            case 2:
                graphics.drawImage(backgroundImage, 0 - i, 0 - length, 20);
                return;
            case 3:
                graphics.drawImage(backgroundImage, 0 - i, 0 - length, 20);
                return;
            default:
                return;
        }
    }

    /**
     * The board is rendered into bufferImage only while canInput is set, and the flag is then
     * cleared. Later calls reuse the buffer until canInput is set again.
     */
    void drawBoard2(Graphics graphics) {
        if (canInput) {
            canInput = false;
            drawBackground(graphics);
            drawBackground(bufferGraphics);
            // In state 2 the board and cursor are skipped; only the backdrop and the existing
            // buffer are drawn.
            if (gameState == 2) {
                drawBackdrop(graphics);
                graphics.drawImage(bufferImage, dropDelay, gameSpeed, 20);
                return;
            }
            for (int i = boardRows - 1; i >= 0; i--) {
                for (int i2 = 0; i2 < boardCols; i2++) {
                    // The board is addressed one-based. Its first index maps to screen x and its
                    // second to y.
                    int tileAt = board.tileAt(i + 1, i2 + 1);
                    // Values below typeOffset * 100 are folded back to a sprite index: with
                    // typeOffset 2, -203 becomes 203 % 100 + 2 = 5. Java's remainder keeps the
                    // dividend's sign, so a non-negative value under the threshold becomes
                    // negative and fails the range check below.
                    if (tileAt < (board.typeOffset * 100)) {
                        tileAt = (-tileAt) % 100 + board.typeOffset;
                    }
                    if (tileAt >= 0 && tileAt < tileSize && board.cells[i][i2].occupied) {
                        bufferGraphics.drawImage(cellImage, ((((i * cellWidth) + boardOffsetX) - 4) - dropDelay), (((i2 * cellHeight2) + boardOffsetY) - gameSpeed), 20);
                        // Sprites are 16-pixel squares placed side by side in ballSheet, so the
                        // source x is index * 16.
                        bufferGraphics.drawRegion(ballSheet, tileAt * 16, 0, 16, 16, 0, ((((i * cellWidth) + boardOffsetX) + 1) - dropDelay), ((((i2 * cellHeight2) + boardOffsetY) + 1) - gameSpeed), 0);
                    }
                    // Link segments are boardX pixels thick and pass through the cell centre.
                    // Drawing any segment sets dragging.
                    if (tileAt <= board.vertical) {
                        bufferGraphics.setColor(highlightColor);
                        if (tileAt == board.vertical) {
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - dropDelay, ((i2 * cellHeight2) + boardOffsetY) - gameSpeed, boardX, cellHeight2 - 1);
                            dragging = true;
                        }
                        if (tileAt == board.horizontal) {
                            bufferGraphics.fillRect((((i * cellWidth) + boardOffsetX) - dropDelay), (((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - gameSpeed), cellWidth - 1, boardX);
                            dragging = true;
                        }
                        if (tileAt == board.cornerLeftBottom) {
                            bufferGraphics.fillRect((((i * cellWidth) + boardOffsetX) - dropDelay), ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - gameSpeed, cellWidth / 2, boardX);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - dropDelay, (((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1 - gameSpeed, boardX, cellHeight2 / 2);
                            dragging = true;
                        }
                        if (tileAt == board.cornerLeftTop) {
                            bufferGraphics.fillRect((((i * cellWidth) + boardOffsetX) - dropDelay), ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - gameSpeed, cellWidth / 2, boardX);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - dropDelay, ((i2 * cellHeight2) + boardOffsetY) - gameSpeed, boardX, cellHeight2 / 2);
                            dragging = true;
                        }
                        if (tileAt == board.cornerRightBottom) {
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - dropDelay, ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - gameSpeed, cellWidth / 2, boardX);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - dropDelay, ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - gameSpeed, boardX, cellHeight2 / 2);
                            dragging = true;
                        }
                        if (tileAt == board.cornerRightTop) {
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - dropDelay, ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - gameSpeed, cellWidth / 2, boardX);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - dropDelay, ((i2 * cellHeight2) + boardOffsetY) - gameSpeed, boardX, cellHeight2 / 2);
                            dragging = true;
                        }
                    }
                }
            }
        }
        drawBackdrop(graphics);
        graphics.drawImage(bufferImage, dropDelay, gameSpeed, 20);
        if (gameState != 2) {
            if (!blinkEnabled) {
                int i3 = blinkCounter;
                blinkCounter = i3 + 1;
                // With blinkEnabled false, bit 2 of the counter shows the cursor for four frames
                // and hides it for the next four.
                if ((i3 & 4) == 0) {
                    graphics.setColor(cursorColor);
                    // Two rectangles one pixel apart give a two-pixel outline. Cursor and hover
                    // positions are one-based.
                    graphics.drawRect((((cursorX2 - 1) * cellWidth) - 1) + boardOffsetX, (((cursorY - 1) * cellHeight2) - 1) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
                    graphics.drawRect(((cursorX2 - 1) * cellWidth) + boardOffsetX, ((cursorY - 1) * cellHeight2) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
                }
            } else {
                graphics.setColor(cursorColor);
                graphics.drawRect((((cursorX2 - 1) * cellWidth) - 1) + boardOffsetX, (((cursorY - 1) * cellHeight2) - 1) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
                graphics.drawRect(((cursorX2 - 1) * cellWidth) + boardOffsetX, ((cursorY - 1) * cellHeight2) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
            }
            graphics.setColor(targetColor);
            graphics.drawRect(((((hoverCol - 1) * cellWidth) + 1) + boardOffsetX), ((((hoverRow - 1) * cellHeight2) + 1) + boardOffsetY), cellWidth - 3, cellHeight2 - 3);
            graphics.drawRect((((hoverCol - 1) * cellWidth) + boardOffsetX), (((hoverRow - 1) * cellHeight2) + boardOffsetY), cellWidth - 3, cellHeight2 - 3);
        }
    }

    void drawShotPhase(Graphics graphics) {
        // linkCount walks the cells row by row over boardCols columns: with 10 columns, 23 gives
        // board cell (3, 4).
        int i = linkCount / boardCols;
        int i2 = linkCount % boardCols;
        int i4 = board.tileAt(i + 1, i2 + 1);
        if (hasSelection) {
            // Negative cells are skipped one per frame, and nothing is drawn on that frame.
            if (i4 < 0) {
                linkCount++;
                return;
            }
            // Math.abs of a remainder by 200 gives a start coordinate from 0 to 199.
            currentLevel2 = Math.abs(random.nextInt() % 200);
            fCount = Math.abs(random.nextInt() % 200);
            comboCount = (i * cellWidth) + boardOffsetX + 1;
            pressCount = (i2 * cellHeight2) + boardOffsetY + 1;
            // Pick a random start point that differs from the target on both axes
            while (currentLevel2 == comboCount) {
                currentLevel2 = Math.abs(random.nextInt() % 200);
            }
            // The x loop above keeps comboCount - currentLevel2 non-zero, because drawFlyingBubble
            // divides by that difference.
            while (fCount == pressCount) {
                fCount = Math.abs(random.nextInt() % 200);
            }
        }
        // The scene with all landed bubbles is rebuilt once per landing. Every other frame only
        // blits it and draws the flying bubble.
        if (canContinue) {
            canContinue = false;
            drawBackground(backBuffer);
            drawPlacedBubbles(backBuffer);
        }
        graphics.drawImage(sceneImage, 0, 0, 20);
        drawFlyingBubble(i4, currentLevel2, fCount, comboCount, pressCount, graphics);
    }

    /**
     * Covers the inner (boardRows - 2) x (boardCols - 2) area, placed one cell in from the board
     * origin. Only non-negative cells are drawn, using sprite column value - 1.
     */
    void drawPlacedBubbles(Graphics graphics) {
        for (int i = boardRows - 3; i >= 0; i--) {
            for (int i2 = 0; i2 < boardCols - 2; i2++) {
                if (cellGrid[i][i2] >= 0) {
                    graphics.drawImage(cellImage, ((((i + 1) * cellWidth) + boardOffsetX) - 4), (((i2 + 1) * cellHeight2) + boardOffsetY), 20);
                    graphics.drawRegion(ballSheet, (cellGrid[i][i2] - 1) * 16, 0, 16, 16, 0, (((i + 1) * cellWidth) + boardOffsetX) + 1, (((i2 + 1) * cellHeight2) + boardOffsetY) + 1, 0);
                }
            }
        }
    }

    /**
     * Parameters are the sprite index, the start x and y, and the target x and y. The bubble moves
     * 30 pixels in x per frame.
     */
    void drawFlyingBubble(int i, int i2, int i3, int i4, int i5, Graphics graphics) {
        boolean z;
        try {
            // Direction is fixed once at the start of each flight. Clearing hasSelection also
            // stops drawShotPhase from picking a new start on later frames.
            if (hasSelection) {
                animX = i2;
                hasSelection = false;
                movingRight = i2 < i4;
            }
            if (((i5 - i3) / (i4 - i2)) < 0) {
                if (movingRight) {
                    z = animX <= i4;
                } else {
                    z = animX >= i4;
                }
                if (z) {
                    // Straight-line y is y0 - x0*dy/dx + dy*x/dx, with each term truncated. From
                    // (20, 40) to (110, 100) at x 50 this is 40 - 1200/90 + 3000/90 = 40 - 13 + 33
                    // = 60.
                    graphics.drawRegion(ballSheet, i * 16, 0, 16, 16, 0, animX, ((i3 - ((i2 * (i5 - i3)) / (i4 - i2))) + (((i5 - i3) * animX) / (i4 - i2))), 20);
                    animX = movingRight ? animX + 30 : animX - 30;
                } else {
                    // Once past the target, the bubble is drawn on it and its cellGrid value
                    // changes sign so drawPlacedBubbles shows it. Both counters advance, and the
                    // scene is marked for rebuilding.
                    graphics.drawRegion(ballSheet, i * 16, 0, 16, 16, 0, i4, i5, 20);
                    hasSelection = true;
                    linkCount++;
                    // gridIndex steps over boardCols - 2 columns, while linkCount steps over
                    // boardCols.
                    cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)] = -(cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)]);
                    gridIndex++;
                    canContinue = true;
                }
            } else {
                if (movingRight) {
                    z = animX <= i4;
                } else {
                    z = animX >= i4;
                }
                if (z) {
                    graphics.drawRegion(ballSheet, i * 16, 0, 16, 16, 0, animX, ((i3 - ((i2 * (i5 - i3)) / (i4 - i2))) + (((i5 - i3) * animX) / (i4 - i2))), 20);
                    animX = movingRight ? animX + 30 : animX - 30;
                } else {
                    graphics.drawRegion(ballSheet, i * 16, 0, 16, 16, 0, i4, i5, 20);
                    hasSelection = true;
                    linkCount++;
                    cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)] = -(cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)]);
                    gridIndex++;
                    canContinue = true;
                }
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("E = ").append(e).append(" begin_x = ").append(i2).append(" begin_y = ").append(i3).append(" end_x = ").append(i4).append(" end_y = ").append(i5).toString());
        }
    }

    void releaseResources() {
        bufferImage = null;
        bufferGraphics = null;
        sceneImage = null;
        backBuffer = null;
        splashImage = null;
        titleImage = null;
        scoreImage = null;
        digitImage = null;
        tileImage = null;
        bonusImage = null;
        cursorImage = null;
        pauseImage = null;
        ballSheet = null;
        backgroundImage = null;
        cellImage = null;
        try {
            musicPlayer = null;
            // Stream close failures are ignored so that the timers below are still cancelled.
            if (resourceStream != null) {
                resourceStream.close();
            }
            if (levelStream != null) {
                levelStream.close();
            }
        } catch (Exception e) {
        }
        // timerTask and timer must already exist when this runs.
        timerTask.cancel();
        timer.cancel();
        bonus++;
    }

    // Image files store their length in place of the PNG signature and have four bytes
    // masked with that length; both are restored before decoding.
    Image loadImage(String str) {
        try {
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(str));
            // The leading int is the full decoded length. The file keeps four bytes for it where
            // the eight-byte signature belongs, so the body is read in from offset 8 and the first
            // eight bytes are filled from pngSignature afterwards.
            byte[] bArr = new byte[dataInputStream.readInt()];
            dataInputStream.read(bArr, 8, bArr.length - 8);
            dataInputStream.close();
            System.gc();
            int length = bArr.length;
            // The four masked bytes start at a quarter of the length and are XORed with the
            // length's bytes, high byte first. For a length of 1000, indices 250 to 253 are XORed
            // with 0x00, 0x00, 0x03 and 0xE8.
            int i = length >> 2;
            bArr[i] = (byte) (bArr[i] ^ (length >>> 24));
            int i2 = (length >> 2) + 1;
            bArr[i2] = (byte) (bArr[i2] ^ (length >>> 16));
            int i3 = (length >> 2) + 2;
            bArr[i3] = (byte) (bArr[i3] ^ (length >>> 8));
            int i4 = (length >> 2) + 3;
            bArr[i4] = (byte) (bArr[i4] ^ length);
            // The signature is copied in after unmasking. For lengths under 32 the masked bytes
            // fall inside the first eight, and this copy overwrites them.
            System.arraycopy(pngSignature, 0, bArr, 0, 8);
            return Image.createImage(bArr, 0, bArr.length);
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("create image error ex = ").append(e).toString());
            return null;
        }
    }

    void loadImages() {
        try {
            // The 170x170 buffer is drawn at (dropDelay, gameSpeed), which is (3, 37) by default,
            // covering x 3 to 172 and y 37 to 206. sceneImage covers the whole 176x220 screen.
            bufferImage = Image.createImage(bufferWidth, bufferHeight);
            bufferGraphics = bufferImage.getGraphics();
            sceneImage = Image.createImage(176, 220);
            backBuffer = sceneImage.getGraphics();
            splashImage = loadImage("/res/img/1.png");
            titleImage = loadImage("/res/title.png");
            scoreImage = loadImage("/res/score.png");
            digitImage = loadImage("/res/guan.png");
            tileImage = loadImage("/res/timpPace.png");
            bonusImage = loadImage("/res/bo.png");
            cursorImage = loadImage("/res/jewelries.png");
            pauseImage = loadImage("/res/img/pause.png");
            pillarImage = loadImage("/res/zhu.png");
            switch (mode) {
                case 0:
                    backgroundImage = loadImage(new StringBuffer().append("/res/img/").append("BG4").append(".png").toString());
                    break;
                case 1:
                    backgroundImage = loadImage(new StringBuffer().append("/res/img/").append("1").append(".png").toString());
                    break;
                case 2:
                    backgroundImage = loadImage(new StringBuffer().append("/res/img/").append("BG2").append(".png").toString());
                    break;
                case 3:
                    backgroundImage = loadImage(new StringBuffer().append("/res/img/").append("BG3").append(".png").toString());
                    break;
            }
            // Styles 0 to 3 choose the cell and sprite sheets; any other value leaves them as they
            // were. readStyleSelected falls back to 0 on error.
            menuIndex = readStyleSelected();
            switch (menuIndex) {
                case 0:
                    cellImage = loadImage("/res/img/d1.png");
                    ballSheet = loadImage("/res/figs1.png");
                    return;
                case 1:
                    cellImage = loadImage("/res/img/d2.png");
                    ballSheet = loadImage("/res/figs2.png");
                    return;
                case 2:
                    cellImage = loadImage("/res/img/d3.png");
                    ballSheet = loadImage("/res/figs3.png");
                    return;
                case 3:
                    cellImage = loadImage("/res/img/d4.png");
                    ballSheet = loadImage("/res/figs4.png");
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("load main image error ex = ").append(e).toString());
        }
    }

    void showNameInput() {
        // The name is limited to 6 characters, and constraint 0 accepts any text.
        inputBox = new TextBox("请输入挑战者的名字", "", 6, 0);
        inputBox.addCommand(okCommand);
        inputBox.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(inputBox);
    }

    public void commandAction(Command command, Displayable displayable) {
        System.out.println(new StringBuffer().append("level = ").append(levelIndex).toString());
        // active lets only the first command through, whatever it is, so a second press cannot
        // store the record twice.
        if (active) {
            active = false;
            if (command == okCommand) {
                playerName = inputBox.getString();
                switch (mode) {
                    case 0:
                        // Elapsed time is stored in whole minutes: 150000 ms gives 2.
                        Tools.updateRecord(playerName, reward, (int) ((endTime - startTime) / 1000 / 60), 4, "rmsMode44");
                        break;
                    case 1:
                        Tools.updateRecord(playerName, accumulatedScore, 100, 1, "rmsMode11");
                        break;
                    case 2:
                        Tools.updateRecord(playerName, reward, (int) ((endTime - startTime) / 1000 / 60), 2, "rmsMode22");
                        break;
                    case 3:
                        Tools.updateRecord(playerName, levelIndex + 1, (int) ((endTime - startTime) / 1000 / 60), 3, "rmsMode33");
                        break;
                }
                Display.getDisplay(MyMIDlet.instance).setCurrent(instance);
                returnToMenu();
            }
        }
    }

    byte[] readModeRecord() {
        RecordStore recordStore;
        byte[] bArr = null;
        try {
            // Stores are opened without being created, and record 1 must already exist. Otherwise
            // the error is printed and null is returned.
            recordStore = RecordStore.openRecordStore("modeAble1", false);
            bArr = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("get modeAble error! ex = ").append(e).toString());
        }
        return bArr;
    }

    void writeModeRecord(byte[] bArr) {
        try {
            // A null array throws outside the catch, which handles only RecordStoreException.
            recordStore = RecordStore.openRecordStore("modeAble1", false);
            recordStore.setRecord(1, bArr, 0, bArr.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(new StringBuffer().append("set modeAble error! ex = ").append(e).toString());
        }
    }

    void writeLevelScores(int[] iArr) {
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_SCORE", false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Each entry is written as four big-endian bytes. readLevelScores reads back exactly
            // eight, so writing fewer than eight entries makes it return null.
            for (int i = 0; i < iArr.length; i++) {
                dataOutputStream.writeInt(iArr[i]);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            recordStore.setRecord(1, byteArray, 0, byteArray.length);
            recordStore.closeRecordStore();
            dataOutputStream.close();
            dataOutputStream.close();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("setLevelScore error ex = ").append(e).toString());
        }
    }

    int[] readLevelScores() {
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_SCORE", false);
            byte[] record = recordStore.getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // A record shorter than 32 bytes ends the reads early, and null is returned.
            int[] iArr = new int[8];
            for (int i = 0; i < iArr.length; i++) {
                iArr[i] = dataInputStream.readInt();
            }
            recordStore.closeRecordStore();
            dataInputStream.close();
            byteArrayInputStream.close();
            return iArr;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("getLevelScore error ex = ").append(e).toString());
            return null;
        }
    }

    void writeLevelIndex(byte[] bArr) {
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_INDEX", false);
            recordStore.setRecord(1, bArr, 0, bArr.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("setLevelIndex error ex = ").append(e).toString());
        }
    }

    byte[] readLevelIndex() {
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_INDEX", false);
            byte[] record = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return record;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("getLevelPassed error ex = ").append(e).toString());
            return null;
        }
    }

    void writeStyleSelected(byte b) {
        try {
            recordStore = RecordStore.openRecordStore("styleSelected", false);
            byte[] bArr = {b};
            recordStore.setRecord(1, bArr, 0, bArr.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("setStyleSelected error ex = ").append(e).toString());
        }
    }

    byte readStyleSelected() {
        try {
            recordStore = RecordStore.openRecordStore("styleSelected", false);
            // An empty or missing record is reported and gives style 0.
            byte b = recordStore.getRecord(1)[0];
            recordStore.closeRecordStore();
            return b;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("getStyleSelected error ex = ").append(e).toString());
            return (byte) 0;
        }
    }

    void writeStyleAble(byte[] bArr) {
        try {
            recordStore = RecordStore.openRecordStore("styleAble111", false);
            recordStore.setRecord(1, bArr, 0, bArr.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("setStyleAble error ").append(e).toString());
        }
    }

    byte[] readStyleAble() {
        try {
            recordStore = RecordStore.openRecordStore("styleAble111", false);
            byte[] record = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return record;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("setStyleAble error ").append(e).toString());
            return null;
        }
    }

    void writeMoney(int i) {
        try {
            System.out.println(new StringBuffer().append("set score = ").append(i).toString());
            recordStore = RecordStore.openRecordStore("money", false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Money is kept as a single four-byte big-endian int in record 1.
            dataOutputStream.writeInt(i);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            recordStore.setRecord(1, byteArray, 0, byteArray.length);
            recordStore.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("set money error! ex = ").append(e).toString());
        }
    }

    int readMoney() {
        try {
            recordStore = RecordStore.openRecordStore("money", false);
            byte[] record = recordStore.getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            int readInt = dataInputStream.readInt();
            dataInputStream.close();
            byteArrayInputStream.close();
            recordStore.closeRecordStore();
            return readInt;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("getScore error ex = ").append(e).toString());
            // A read failure yields 0, which cannot be told apart from a saved 0.
            return 0;
        }
    }
}
