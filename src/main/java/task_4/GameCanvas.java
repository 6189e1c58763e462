package task_4;

import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas
   implements Runnable, CommandListener
{
	static GameCanvas instance;
	static int animTick = 0;
	static int helpState = 0;
	static final Font textFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   	static final int PHASE_NONE = 0;
	static final int PHASE_MAIN = 1;
	static final int PHASE_GAME = 2;
	static final int PHASE_PAUSED = 3;
	static final int PHASE_OVER = 4;
	static int mode = PHASE_NONE;
	static Effect[] blockTypes;
	static boolean blnWhetherToHandle = false;
	static int currentLevel = 0;
	static int gameState = -1;
	final static byte  CODE_0       = 0;
	final static byte  CODE_1       = 1;
	final static byte  CODE_2     = 2;
	final static byte  CODE_3     = 3;
	final static byte  CODE_4       = 4;
	final static byte  CODE_5      = 5;
	final static byte  CODE_6     = 6;
	final static byte  CODE_SELECT     = 7;
	final static byte  CODE_BACK      = 9;
	final static byte  CODE_CONFIRM   = 11;
	final static byte  CODE_HASH     = 12;
	final static byte  CODE_STAR      = 13;
	static int boardOffsetX = 0;
	static int boardOffsetY = 0;
	static int cellHeight2 = 18;
	static int cellWidth  = 18;
	int baseX;
	int baseY;

	int lineStep = 0;
	int playStatus;
	int hintX;
	boolean blockIcon;
	int hintTimer;
	int blocksLeft;
	int powerLevel;
	int frameNoBlock;

	int blockX;
	static Effect currentBlock = null;
	static Effect currentEffect = null;

	int talkTimer;
	int talkWindowX;
	int talkWindowY;

	int hintX2;
	int cellHeight =18;
	int cellWidth2 = 18;

	int mapHorizontalNum = 10;
	int mapVerticalNum = 10;
	int[][] eliMapNum ={{100},{150, 150, 140, 130 , 120, 110, 105, 100, 95, 90 ,85 },{25},{300}};
	int bestScore2=0;
	int cloudy;
	int score2;
	int bounce = 0;

	int shakeTime = 0;
	boolean zigzag = false;
	boolean bombIntelligence = false;

	int tileSize = 16;
	int lastKey = -1;
	int marginY = 30;
	int boardX;
	int highlightColor ;
	int cursorColor;
	int targetColor;
	int timerColor;
	Player musicPlayer;
	Player effectPlayer;
	Player musicPlayer2;
	int levelIndex;
	boolean firstLevel = true;
	byte[] blockData;
	int[] boardValues;
	int balance;
	int balanceBase;
	int levelLimit;
	int buttonGap;
	GameTimerTask displayHelper;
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
	int count;
	Board board;
	Thread gameThread = null;
	boolean dragging = false;
	int animFrame = 0;
	int keyCode = 0;
	int wordTelegraph = 0;
	int moveCount = 0;

	int speed = 2;
	int pauseFlag = 0;
	final int[] menuSelectionFlags = {1,0};
	int waitTimer = 0;
	int delayTicks = 0;
	int sparkTick = 0;
	int dropInterval  = 1000;
	int targetX = 1000;
	int targetY = 1000;
	int dragStartX = -100;
	int dragStartY = -100;
	int downX = -100;
	int downY = -100;
	int popupAX = -100;
	int popupAY = -100;
	int popupBX = -100;
	int popupBY = -100;
	static ActionJewelry[] activeTokens  ;
	ActionJewelry[] incomingTokens;


	int[] markerPositions = {67,30,82,30,97,30};
	Random random = new Random();
	boolean menuActive = false;
	boolean blinkEnabled = true;
	boolean idleReset = true;
	long cooldownStart = 0;
	long lastElapsed = 0;
	TextBox inputBox;
	Command okCommand = new Command("确定",Command.OK,2);
	String playerName;
	boolean canInput = true;
	int inputDelay = 0;
	int bufferWidth  =170;
	int bufferHeight  =170;

	int dropDelay = 3;
	int gameSpeed = 37;
	boolean canContinue = true;
	int chainLength = 0;
	long startTime = 0;
	long endTime = 0;
	long lastBonusTime = 0;
	long pausedTime = 0;;
	long lastTick = 0;
	int[] scoreThresholds  = {100,30,60,20};
	int[][] cellGrid  = null;
	int currentLevel2 = 0;
	int fCount = 0;
	int comboCount = 0;
	int pressCount = 0;
	int bonusTimer = 0;
	int freezeTimer = 0;
	int blinkCounter = 0;
	int animX=0;
	boolean hasSelection = true;
	int linkCount = 0;
	int gridIndex = 0;
	boolean movingRight = false;
	int blinkCounter2 = 0;
	int menuSelection = 1;
	boolean sparkDone = false;
	int panelHeight = 176;
	int rowLimit;
	int colLimit;
	int sumRows;
	int sumCols;
	int bonusRows;
	int bonusCols;
	int holdCount;
	int freezeCount;
	int bonusTarget;
	int bonusSlideX;
	int mirrorCount;
	int swapLimit;
	int difficulty2 = 1;
	byte cursor = 1;
	int moveLimit = 0;
	int spareCount = 0;
	long idleStartTime = 0;
	int restartCounter = 0;
	long lastComboTime = 0;

	int comboStreak = 0;
	boolean gameOverFlag = false;
	/**
	 * The paint methods also hard-code 176 and 220 instead of using these constants, so a
	 * screen-size change has to touch both.
	 */
	static final int SCREEN_WIDTH=176;
	static final int SCREEN_HEIGHT=220;
	static final Font titleFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	static final Font bigFont     = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL);
	InputStream inputStream = null;
	InputStream dataStream = null;
	int readIndex = 0;
	int readLength = 0;
	int readOffset = 0;
	int posX;
	int posY;
	int bestScore;
	int bestTime;
	int  extraCount = 0;
	int demoFrame = 0;
	int bottomOffset = 55;
	int demoY  = 0;
	int demoX = 0;
	int demoStep = 0;

    static int screenState;
    static final byte STATE_INIT         = 0;
    static final byte STATE_LOADING        = 1;
    static final byte STATE_PLAY           = 3;
    static final byte STATE_PAUSE         = 4;
    static final byte STATE_HELP         = 5;
    static final byte STATE_OPTIONS      = 6;
    static final byte STATE_ABOUT          = 7;
    static final byte STATE_SCORE           = 8;
    static final byte MAX_ITEMS          = 11;

    static final byte SCREEN_TITLE_WAIT          = 12;
    static final byte SCREEN_INTRO                   = 13;
    static final byte ROW_COUNT                 = 14;
    static final byte SCREEN_RECORDS                  = 15;
    static final byte SCREEN_LEVELS                = 16;
    static final byte SCREEN_OPTIONS                  = 17;
    static final byte SCREEN_END                  = 28;
    static final byte SCREEN_RESULT                = 29;
    static final byte SCREEN_HELP                  = 30;
    static final byte SCREEN_ABOUT                 = 31;

    static int screenId;
    static final byte MODE_OFF   = 0;
    static final byte MODE_ON     = 1;
   static final byte ITEM_HEIGHT        = 11;
   static final byte MODE_MAX  = 12;
   static final byte MODE_EXTRA        = 13;
   static final byte MODE_DEMO                      = 2;
   static final byte MODE_EXTRA2       = 18;
   static final byte MODE_EXTRA3       = 19;
   static final byte MODE_EXTRA4       = 20;
    int levelTime;
    int helpPage;
    int tickCounter;
    int hintCount;
    int menuCursor;
    int optionCursor;
    int firstVisible;
    int lastVisible;
    int menuIndex = 0;
    int bgmState = 1;
    int spriteIndex;
    int difficulty;
    int levelChoice = 0;
    int selectedButton = 0;
    int mainSelection;
    int loadStep;
    int gridSize;
    long elapsedTime;

    boolean flags[] = new boolean[14];
    static MyMIDlet midlet;

    int frameIndex = 0;
    Image background;
    Image logo;
    Image[] images2 = new Image[7];
    Image[] images = null;

    int[] cursorPositions = {100, 139, 109, 142, 116, 142, 125, 143, 106, 150, 113, 151, 121, 151};
    RecordStore recordStore = null;
    RecordEntry[] effectSprites;
    int recordIndex=0;
    boolean musicOn = true;

    byte volumeLevels[] ={-20,-15,-10 };
    int outlineSize = 0;

    int scrollOffset = 0;
    byte saveData[] = null;
    byte bonusFlags[] = null;
    String[] recordNames = {"rmsMode11","rmsMode22","rmsMode33","rmsMode44"};//纪录

    static  Image shadowImage = null;
    static Image backgroundImage2 = null;
    static int demoCounter = 0;
    int[] timeLimits = {3000,5000};
    int[] bonusScores2 = {2000,2000,2000};
    int splashCounter = 0;
    int loadProgress = 0;
    int blinkFrame = 0;
    boolean bonusActive = false;
    int panelWidth = 176;

    int pendingCount = 0;
    String[] menuLabels = {"关闭音乐", "主题选择", "返回主界面"};
    Font smallFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);//小字体

    int selectedIndex = 0;
    /**
     * One line per keypad key. paintThemeSelect pairs these entries with selectedCells by index.
     */
    String[] helpLines = {
          "\"2\"键光标向上移动。",
          "\"4\"键光标向左移动。",
          "\"6\"键光标向右移动。",
          "\"8\"键光标向下移动。",
          "\"5\"键方块的选择。",
          "\"7\"键控制游戏暂停。",
          "\"*\"键用第一个珠宝。",
          "\"0\"键用第二个珠宝。",
          "\"#\"键用第三个珠宝。"
    };
    int helpRow;
    int queueTick = 0;
    Vector effectQueue = new Vector();
    int animFrame2=0;
    boolean flipped  =true;
    boolean blnWhetherToHidden = true;
    int fUnderRepair = 0;
    boolean demoDone = false;
    Runtime runtime = null;
    int idleCount = 0;

    byte[] pngSignature = {-119,80,78,71,13,10,26,10};
    boolean active = true;
    /**
     * Converts a raw key code into a logical code. Keypad digits, the negative device key codes
     * and the Canvas game actions (UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6) all collapse onto the
     * same values, so arrows and keys 2/4/6/8 behave alike. '*' and '#' return CODE_STAR and
     * CODE_HASH, and any unknown key returns -1.
     */
    static int keyToDigit(int key) {
        switch (key) {
            case -5: case -22: case '5': return 5;
            case -7: case -21:           return 10;
            case -6: case -20:           return 11;
            case -4: case -13: case 5: case  '6': return 6;
            case -3: case -12: case 2: case  '4': return 4;
            case -2: case -11: case 6: case  '8': return 8;
            case -1: case -10: case 1: case  '2': return 2;
            case     '0':                 return 0;
            case     '1':                 return 1;
            case     '3':                 return 3;
            case     '7':                 return 7;
            case     '9':                 return 9;
            case     '*':                 return 13;
            case     '#':                 return 12;
            default:                      return -1;
        }
    }
	/**
	 * Draws the text four times, shifted one pixel left, right, up and down, in the outline
	 * colour, and then once in textColor on top. That order is what leaves a one-pixel border. The
	 * colour and font stay set on graphics afterwards.
	 */
	void drawOutlinedString(Graphics graphics, String text, int textColor, int outlineColor,int x,int y, int iStringType, Font font) {
        graphics.setFont(font);
        graphics.setColor(outlineColor);
        int leftX  = x - 1;
        int rightX = x + 1;
        int topY = y - 1;
        int bottomY  = y + 1;
        graphics.drawString(text, leftX, y, iStringType);
        graphics.drawString(text, rightX, y, iStringType);
        graphics.drawString(text, x, topY, iStringType);
        graphics.drawString(text, x, bottomY, iStringType);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, iStringType);
    }

	/**
	 * Rows are spaced 18 pixels apart from y = 10, all with the same outlined style.
	 */
	void paintAbout(Graphics graphics) {
		graphics.setColor(0);
    graphics.fillRect(0,0, SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics.setColor(255, 255, 255);
        graphics.setFont(bigFont);
        drawOutlinedString(graphics, "关于:", 0xffffff, 0xaa0000, 10, 10, Graphics.LEFT|Graphics.TOP, bigFont);
        drawOutlinedString(graphics, "游戏攻略:访问", 0xffffff, 0xaa0000, 10, 28,  Graphics.LEFT|Graphics.TOP, bigFont);
        drawOutlinedString(graphics, "games.example", 0xffffff, 0xaa0000, 10, 46, Graphics.LEFT|Graphics.TOP, bigFont);
        drawOutlinedString(graphics, "内容提供:示例科技", 0xffffff, 0xaa0000, 10, 64, Graphics.LEFT|Graphics.TOP, bigFont);
        drawOutlinedString(graphics, "示例网代理发行", 0xffffff, 0xaa0000, 10, 82, Graphics.LEFT|Graphics.TOP, bigFont);
        drawOutlinedString(graphics, "客服联系人:王明", 0xffffff, 0xaa0000, 10, 100, Graphics.LEFT|Graphics.TOP, bigFont);
        drawOutlinedString(graphics, "电话:4000000000", 0xffffff, 0xaa0000, 10, 118, Graphics.LEFT|Graphics.TOP, bigFont);
        drawOutlinedString(graphics, "email: support@company.example", 0xffffff, 0xaa0000, 10, 136, Graphics.LEFT|Graphics.TOP, bigFont);
  }

	/**
	 * Ids without a case, such as 3–10, paint nothing, so whatever was on screen stays.
	 */
	void paintScreen(Graphics graphics) {
        switch (screenId) {
            case 0:
               paintHelpMenu(graphics);
                break;

            case 1:  paintInfoMenu(graphics);
               break;
            case 2:
              paintThemeSelect(graphics);
                break;
            case 11:
               paintHelp(graphics);
               break;
            case 12:
               paintRules(graphics);
                break;
            case 13:
           		paintHelpText(graphics);

                break;
        }
    }

	void paintThemeSelect(Graphics graphics) {
        graphics.setColor(0, 0, 255);

        graphics.fillRect(0, 0, 176, 220);

        // images must already hold at least seven loaded entries. The field starts null, and this
        // method does not check it.
        graphics.drawImage(images[0], (176 - images[0].getWidth())/2 , 0, 20);
        Tools.drawNumber(graphics, images[5], 84, 3, 8, 8, 0x3d3f,1);


        // Only a 32×8 window is drawn into, so just the part of the ten 7-pixel-pitch tiles inside
        // it is visible.
        graphics.setClip((176 - images[0].getWidth())/2 + 61, 13, 32, 8);

        // Each tile starts 7 pixels after the last one, measured from the same centred origin as
        // the clip.
        for(int a=0; a<10; a++) {
        graphics.drawImage(images[6], (176 - images[0].getWidth())/2 + 61 + a*7, 17, 20);
        }

        graphics.setClip(0, 0, 176, 220);

         System.out.println("which = " + selectedIndex);


        // Items 6–8 are the three icons at x 67, 82 and 97 on row 30, the same coordinates held in
        // markerPositions. The selected one blinks, and the others are drawn steadily.
        if(selectedIndex == 6) {
        if((tickCounter & 0x20) != 0) {
        graphics.drawRegion(images[1],24, 0, 12, 12, 0, 67, 30, 20);//选中时闪动。
         }
        } else {
        graphics.drawRegion(images[1], 24, 0, 12, 12, 0, 67, 30, 20);
        }

       if(selectedIndex == 7) {
       if((tickCounter & 0x20) != 0) {
        graphics.drawRegion(images[1], 48, 0, 12, 12, 0, 82, 30, 20);
         }
       } else {
         graphics.drawRegion(images[1], 48, 0, 12, 12, 0, 82, 30, 20);
      }

       if(selectedIndex == 8) {
       if((tickCounter & 0x20) != 0) {
       graphics.drawRegion(images[1], 0, 0, 12, 12, 0, 97, 30, 20);
         }
        } else {
         graphics.drawRegion(images[1], 0, 0, 12, 12, 0, 97, 30, 20);
     }




        byte[] values = {5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 7};
        // This local shadows the cellWidth field. It is the running x offset into the label strip
        // of images[3]. The widths in values sum to 64, so the byte does not overflow.
        byte cellWidth = 0;
        // Maps selectedIndex to a cell of the 4×3 grid drawn below, which follows phone-keypad
        // order (1 2 3 / 4 5 6 / 7 8 9 / * 0 #). For example, index 0 ("2" key) picks cell 1 and
        // index 6 ("*" key) picks cell 9. The order must match helpLines, and selectedIndex must
        // stay within 0–8 for both arrays.
        int[] selectedCells = {1, 3, 5, 7, 4, 6, 9, 10, 11};
        for(int m=0; m<12; m++) {

        int offset = 0;
        if(m == selectedCells[selectedIndex]) {
        if((tickCounter & 0x20) != 0) {
             // Cells sit on a 14-pixel pitch from (70, 90). For example, m = 7 is column 1, row 2,
             // at (84, 118). The selected cell alternates between two 12-pixel frames of
             // images[2].
             graphics.drawRegion(images[2], 12, 0, 12, 12, 0, (m%3)*14 + 70, (m/3)*14 + 90, 20);
        } else {
            graphics.drawRegion(images[2], 0, 0, 12, 12, 0, (m%3)*14 + 70, (m/3)*14 + 90, 20);
             }
        } else {
        graphics.drawRegion(images[2], 0, 0, 12, 12, 0, (m%3)*14 + 70, (m/3)*14 + 90, 20);
        }

        // Labels 9 and 11 are the 7-pixel-wide ones, and they are nudged one pixel left.
        if(m == 9 || m == 11) {
         offset = -1;//修偏差
         }
        graphics.drawRegion(images[3], cellWidth, 0, values[m], 7, 0, (m%3)*14 + 73 + offset, (m/3)*14 + 92, 20);
        cellWidth += values[m];
        }




        // Centred horizontally, with 2 pixels left below it at the bottom of the screen.
        graphics.drawImage(images[4], (176 - images[4].getWidth())/2 , 220 - images[4].getHeight() - 2, 20);

        graphics.setColor(0);//0x00,0x00,0x00
        int pad = 0;

        // Painting has a side effect: each repaint adds 2 to tickCounter. That drives both the
        // blinking (bit 0x20 flips every 16 repaints) and a typewriter reveal that uncovers 2 more
        // pixels of the help line per frame until the clamp below stops it at the full text width.
        int visibleWidth = tickCounter+=2;
        // Clamped so the reveal stops at the full text width once tickCounter has passed it.
        if(visibleWidth >= bigFont.stringWidth(helpLines[selectedIndex] )) {
        visibleWidth = bigFont.stringWidth(helpLines[selectedIndex] );
        }

         if((tickCounter & 0x20) != 0) {
         // A blinking underline that trails just after the revealed text.
         graphics.drawLine(14+6+visibleWidth, 207, 14+16+visibleWidth, 207);//画下划线
         }



        graphics.setFont(bigFont);
        // The clip is as wide as the revealed part, so only that much of the string shows. It must
        // be reset to the full screen afterwards, because later drawing assumes no clip.
        graphics.setClip(14, 193, visibleWidth, 30);
        graphics.drawString(helpLines[selectedIndex], 14, 191, Graphics.LEFT|Graphics.TOP);
        graphics.setClip(0, 0, 176, 220);

    }

    void paintHelp(Graphics graphics) {

		graphics.setColor(0);
		graphics.fillRect(0,0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Only pages 0 and 1 have text. Any other helpPage leaves just the black screen.
        switch (this.helpPage) {
            case 0:
                String[] string = {"游戏中:", "方向键控制移动方框", "5: 选中小块", "7: 切换到暂停状态", "*: 使用第一个珠宝", "0: 使用第二个珠宝", "#: 使用第三个珠宝", "右软键查看菜单。查看","菜单时，左软键确定，", "右软键返回。"};
                for (int a = 0; a < string.length; a++) {
                    drawOutlinedString(graphics, string[a], 0xffffff, 0xaa0000, 8, 9 + (a *20), Graphics.LEFT|Graphics.TOP, bigFont);
                }
                break;
            case 1:
                String[] string2 = {"休息状态下按5键返回。", "游戏中按3键控制音效", "开关。"};
                for (int b = 0; b < string2.length; b++) {
                    drawOutlinedString(graphics, string2[b], 0xffffff, 0xaa0000, 8, 9+ (b * 20), Graphics.LEFT|Graphics.TOP, bigFont);
                }
                break;
        }
    }

    void paintRules(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0,0, SCREEN_WIDTH, SCREEN_HEIGHT);
        switch (this.helpPage) {
            case 0:
                // Ten lines at a 20-pixel pitch, so the last one is at y = 189. The final
                // description runs past this page and finishes on page 1.
                String[] string = {"随机炸掉一对相同的", "小块","重排列所有方块","提示能够连接的小块", "增加10秒时间", "随机增加5对小块", "分数增加100分", "冻结行动持续5秒", "玩家只能看见光标3格",
                "范围内的图案,其余方"};
                for (int a = 0; a < string.length; a++) {
                    drawOutlinedString(graphics, string[a], 0xffffff, 0xaa0000, 25, 9 +(a * 20), Graphics.LEFT|Graphics.TOP, bigFont);
                }
                // Icon b comes from a 12-pixel strip of images[0]. Icon 0 sits on row 0, and the
                // rest skip one row because the first description wraps onto a second line. For
                // example, b = 1 gives num = 2 and y = 50, level with the text at y = 49.
                for( int b=0; b<8; b++){
                    int num;
                    if(b==0)num=b; else  num=b+1;
                    // Anchor 20 is TOP|LEFT.
                    graphics.drawRegion(images[0], b*12, 0, 12, 12, 0, 10, (num*20) + 10, 20);//宝石
                }
                break;
            case 1:
                String[] string2 = {"块不显示持续5秒"};
                for (int b = 0; b < string2.length; b++) {
                    drawOutlinedString(graphics, string2[b], 0xffffff, 0xaa0000, 25, 9 + (b * 20), Graphics.LEFT|Graphics.TOP, bigFont);
                }
                break;
        }
    }

}
