/*
 * Runs a tile-linking puzzle game on a single full-screen canvas. A background thread calls
 * handleKeys, onTick and repaint, with each pass taking at least 30 ms. paint and onTick branch on
 * screen for the menus and on gameState during play. On menu screens a key sets an entry in flags;
 * during play it becomes a translated keyCode, which updateState clears after each tick. A level
 * starts with bubbles flying onto the board, then the player links matching cells and collects
 * jewels whose effects or tokens change time, score and visibility; an emptied board leads to a
 * tally and the next level. Progress, money, unlocked modes and styles, and score tables are kept
 * in record stores through small helpers that open and close the store on each call.
 */
package task_4;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This canvas also runs the menus. The static screen selects the menu page and the static
 * gameState the phase of play, and handleKeys dispatches on both.
 */
// Game canvas: draws the background, the status bar and the board, animates the flying and
// placed bubbles, and saves and loads game data through record stores.
public class GameCanvas extends Canvas
   implements Runnable, CommandListener
{
	/**
	 * Set by the constructor; commandAction uses it to make this canvas the current display again
	 * after the name box.
	 */
	static GameCanvas instance;
	/**
	 * Frame counter for the level tally. gameState 2 adds one per tick through
	 * incrementFrameCounter, and each tally stage resets it to 0 once its label has slid in.
	 */
	static int animTick = 0;
	static int helpState = 0;
	/**
	 * Font for the outlined menu texts drawn through drawOutlinedText.
	 */
	static final Font textFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   	static final int PHASE_NONE = 0;
	static final int PHASE_MAIN = 1;
	static final int PHASE_GAME = 2;
	static final int PHASE_PAUSED = 3;
	static final int PHASE_OVER = 4;
	/**
	 * Game mode of the current run, 0 to 3, copied from the mode slot currentIndex by
	 * initMainCanvas. It picks the levelCosts row, the background image, the scoring rules and the
	 * menu layouts.
	 */
	static int mode = PHASE_NONE;
	static Effect[] blockTypes;
	static boolean blnWhetherToHandle = false;
	static int currentLevel = 0;
	//  游戏的状态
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
	/**
	 * Pixel position of board cell 0,0 on the screen. startBoard, nextLevel and retryLevel copy
	 * gridOffsetX and gridOffsetY here, so the value during play is -1, 30.
	 */
	static int boardOffsetX = 0;
	static int boardOffsetY = 0;
	/**
	 * Cell height and width in pixels. Drawing, score popups and pointer hit tests all multiply or
	 * divide by these, so they must match the cell and tile images.
	 */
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
	static Effect selectedJewel = null;
	static Effect cursorJewel = null;

	int talkTimer;
	int talkWindowX;
	int talkWindowY;

	int hintX2;
	int cellHeight =18;
	int cellWidth2 = 18;

	int mapHorizontalNum = 10;
	int mapVerticalNum = 10;
	int[][] eliMapNum ={{100},{150, 150, 140, 130 , 120, 110, 105, 100, 95, 90 ,85 },{25},{300}};
	/**
	 * In-memory copy of the money record. The shop and the in-game menu change it and then write
	 * it back with writeMoney.
	 */
	int coins=0;
	int cloudy;
	int score2;
	int bounce = 0;

	int shakeTime = 0;
	boolean zigzag = false;
	boolean bombIntelligence = false;

	/**
	 * Passed to Board as the number of tile kinds. drawPlayfield draws a tile only when its kind
	 * is below this, and nextLevel and retryLevel copy it into Board.tileSize.
	 */
	int tileSize = 16;
	int lastKey = -1;
	int marginY = 30;
	int lineWidth;
	int highlightColor ;
	int cursorColor;
	int targetColor;
	int timerColor;
	/**
	 * Both players are built for each game by createMusic from WAV resources and started through
	 * playSound.
	 */
	Player linkSound;
	Player shuffleSound;
	//  背景音乐播放器
	Player bgmPlayer;
	/**
	 * Zero-based level within the current mode. It indexes levelCosts[1] and the LEVEL_INDEX and
	 * LEVEL_SCORE arrays, and the status bar shows it plus one.
	 */
	int levelIndex;
	/**
	 * Set by nextLevel to true when the level had no stored best score before this clear.
	 * drawLevelResult chooses its layout from this and newRecord.
	 */
	boolean firstLevel = true;
	/**
	 * Copy of the LEVEL_INDEX record, one byte per level 0 to 7. A value of 1 makes the level
	 * selectable on screen 29.
	 */
	byte[] openLevels;
	/**
	 * Copy of the LEVEL_SCORE record with the best score per level, read when screen 29 opens.
	 */
	int[] levelBestScores;
	/**
	 * Time left in the level, shown as three digits and as the bar width in drawStatusBar.
	 * handleTap adds to it, and the tally counts it down to zero.
	 */
	int balance;
	/**
	 * Balance saved by waitForNextLevel just before the tally counts balance down. The tally can
	 * still show it, and mode 3 carries it into the next level.
	 */
	int balanceBase;
	/**
	 * Upper bound of balance for the current level. drawStatusBar divides by it, so it must not be
	 * 0 while the board is drawn.
	 */
	int levelLimit;
	/**
	 * Full width of the time bar in pixels. pointerPressed also lays out its touch buttons with
	 * it.
	 */
	int buttonGap;
	/**
	 * Clock for the current level. A TimerTask can be scheduled only once, so initMainCanvas and
	 * retryLevel each build a new one.
	 */
	GameTimerTask clockTask;
	Timer timer;
	/**
	 * Tile picture strip with one 16x16 frame per tile kind. loadImages picks it from the saved
	 * style, and the demo swaps it on every curtain cycle.
	 */
	Image ballSheet;
	Image cellImage;
	Image splashImage;
	Image titleImage;
	Image scoreImage;
	Image digitImage;
	Image tileImage;
	/**
	 * Sparkle strip of 32x32 frames used by drawSparkle.
	 */
	Image bonusImage;
	/**
	 * Jewel icon strip of 12x12 frames. A jewel of type t uses the frame at x = (t - 1) * 12.
	 */
	static Image jewelImage;
	Image pauseImage;
	static Image pillarImage;
	Image backgroundImage;
	/**
	 * Off-screen image that holds the rendered board. drawPlayfield redraws it only while
	 * boardDirty is set.
	 */
	Image bufferImage = null;
	Graphics bufferGraphics = null;
	/**
	 * Full-screen image holding the background and the landed bubbles during the fly-in.
	 * drawShotPhase rebuilds it when canContinue is set.
	 */
	Image sceneImage = null;
	Graphics backBuffer = null;
	int count;
	Board board;
	Thread gameThread = null;
	boolean linkDrawn = false;
	int animFrame = 0;
	/**
	 * Translated code of the key pressed during play. keyPressed writes it and updateState clears
	 * it at the end of each tick, so a press acts for one tick only.
	 */
	int keyCode = 0;
	int wordTelegraph = 0;
	/**
	 * Step of the level tally animation: 0 title, 1 time label, 2 balance count-down, 3 to 5
	 * combo, score and jewel rows, 6 to 8 tokens, 9 total, and 10 waiting for a key.
	 */
	int tallyStage = 0;

	int speed = 2;
	/**
	 * Pixel offset into the scrolling background strip of mode 1. drawBackground advances it and
	 * wraps it at the strip width.
	 */
	int groundScroll = 0;
	/**
	 * Split into two halves of equal length: the first half has one entry per strip tile and the
	 * second half the x offset of each tile. With two entries, the single tile sits at offset 0.
	 */
	final int[] stripLayout = {1,0};
	int waitTimer = 0;
	int delayTicks = 0;
	int sparkTick = 0;
	/**
	 * A non-zero value means a match refills the board at once. handleTap sets it to 0 when a
	 * matched cell held a jewel, and updateGame then counts it back up.
	 */
	int settleTick  = 1000;
	/**
	 * Score popup position. The value 1000 keeps it off screen until the first match.
	 */
	int scorePopupX = 1000;
	int scorePopupY = 1000;
	/**
	 * Corners of the two sparkle animations. The value -100 keeps them off screen until the first
	 * match.
	 */
	int sparkFromX = -100;
	int sparkFromY = -100;
	int sparkToX = -100;
	int sparkToY = -100;
	/**
	 * Positions where ScoreBonusJewelry animations are drawn, one pixel up and left of the sparkle
	 * corners.
	 */
	int popupAX = -100;
	int popupAY = -100;
	int popupBX = -100;
	int popupBY = -100;
	/**
	 * Three slots of collected action jewels. Keys *, 0 and # use slots 0, 1 and 2, the tally
	 * turns each held token into 50 points, and drawTokens shows them at markerPositions.
	 */
	static ActionJewelry[] activeTokens  ;
	/**
	 * Up to two action jewels picked up by the latest match, one per matched cell. They wait here
	 * for settleTokens to move them into activeTokens.
	 */
	ActionJewelry[] incomingTokens;


	// {x, y}
	int[] markerPositions = {67,30,82,30,97,30};
	Random random = new Random();
	/**
	 * Set when a match emptied cells that held a jewel. updateGame then waits for settleTick to
	 * reach 40 before it settles the tokens and refills.
	 */
	boolean refillPending = false;
	/**
	 * False while a freeze jewel works. keyPressed drops game keys and the cursor blinks, and
	 * updateGame sets it back 5 seconds after freezeStart.
	 */
	boolean actionsEnabled = true;
	/**
	 * False while a reveal jewel works. Only the 3x3 cells round the cursor are visible until
	 * updateGame restores them, 5 seconds after revealStart.
	 */
	boolean allTilesShown = true;
	long freezeStart = 0;
	long revealStart = 0;
	TextBox inputBox;
	Command okCommand = new Command("确定",Command.OK,2);
	String playerName;
	/**
	 * Tells drawPlayfield to redraw the board into bufferImage. Moves, matches and timed events
	 * set it, and the redraw clears it.
	 */
	boolean boardDirty = true;
	/**
	 * Counts ticks while the board buffer is clean. Every 16th tick forces a redraw, and that
	 * redraw also drives the hint blinking.
	 */
	int inputDelay = 0;
	/**
	 * Size of bufferImage. Its top-left corner is drawn at bufferX and bufferY.
	 */
	int bufferWidth  =170;
	int bufferHeight  =170;

	int bufferX = 3;
	int bufferY = 37;
	/**
	 * Tells drawShotPhase to rebuild sceneImage before the next flight. A landing bubble sets it,
	 * and so does checkBoardComplete once every 11 ticks.
	 */
	boolean canContinue = true;
	int chainLength = 0;
	/**
	 * Set when play starts after the fly-in. commandAction takes the minutes from here to endTime
	 * for the score record.
	 */
	long startTime = 0;
	long endTime = 0;
	long lastBonusTime = 0;
	/**
	 * Total time spent paused in the level, added to by resumeGame.
	 */
	long pausedTime = 0;;
	/**
	 * Moment the pause began; resumeGame adds the time since then to pausedTime.
	 */
	long lastTick = 0;
	int[] scoreThresholds  = {100,30,60,20};
	/**
	 * Inner cells of the board for the fly-in, sized boardRows-2 by boardCols-2. An entry stays
	 * negative until its bubble lands and is then made positive.
	 */
	int[][] cellGrid  = null;
	/**
	 * Start and end pixels of the bubble now flying in. The start is random, from 0 to 199 on both
	 * axes.
	 */
	int flightStartX = 0;
	int flightStartY = 0;
	int flightTargetX = 0;
	int flightTargetY = 0;
	/**
	 * Longest combo streak in the level; the tally pays (maxCombo + 1) * 50 points for it.
	 */
	int maxCombo = 0;
	int maxLinkScore = 0;
	int blinkCounter = 0;
	int animX=0;
	/**
	 * True when the fly-in needs a new bubble, false while one is in flight.
	 */
	boolean hasSelection = true;
	/**
	 * Grid cell the fly-in has reached, counted over the whole grid. The cell's column is
	 * linkCount / boardCols and its row linkCount % boardCols, both before the one-based offset.
	 */
	int linkCount = 0;
	/**
	 * Next cellGrid entry to mark as landed, counted row by row over the inner cells.
	 */
	int gridIndex = 0;
	boolean movingRight = false;
	//  闪烁循环计数器
	int menuBlink = 0;
	/**
	 * Cursor of the failure menu, 1 or 2.
	 */
	int menuSelection = 1;
	boolean sparkDone = false;
	/**
	 * X position of the scrolling "press 5" line on the pause screen. It starts at the right edge,
	 * 176, and drawBackHint moves it left one pixel per paint.
	 */
	int panelHeight = 176;
	/**
	 * Target and current x of each tally label. Each current x slides in from -50 at 3 px per tick
	 * and stops at its target.
	 */
	int titleTarget;
	int titleX;
	int timeTarget;
	int timeX;
	int comboTarget;
	int comboX;
	int scoreTarget;
	int scoreX;
	int jewelTarget;
	int jewelX;
	int totalTarget;
	int totalX;
	/**
	 * Cursor of the all-cleared menu: 1 saves a record, 2 goes back to the menu.
	 */
	int clearMenuCursor = 1;
	/**
	 * Cursor of the in-game menu, 1 or 2; drawMenu uses it to index its colour table.
	 */
	byte cursor = 1;
	int gameMenuBlink = 0;
	int spareCount = 0;
	/**
	 * Start of the 2-second wait after which updateGame clears the hint and shows all cells. The
	 * value 0 means the wait is not running.
	 */
	long idleStartTime = 0;
	/**
	 * Ticks counted by waitForNextLevel after the sparkle ends. The next level is set up when it
	 * reaches 80.
	 */
	int restartCounter = 0;
	/**
	 * Time of the last match, used for computeComboScore's two-second window.
	 */
	long lastComboTime = 0;

	/**
	 * Number of quick matches in a row. Each step doubles the score of a match once more.
	 */
	int comboStreak = 0;
	/**
	 * Set by nextLevel when the last level of the mode is done, so waitForNextLevel stops there.
	 */
	boolean gameOverFlag = false;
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
	int demoSecondX;
	int bestTime;
	int  extraCount = 0;
	/**
	 * Y of the top and bottom demo curtain images; the demo moves each of them 4 px per tick.
	 */
	int topCurtainY = 0;
	int bottomCurtainY = 55;
	//  演示动画的阶段
	int curtainPhase  = 0;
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

    //  子界面的ID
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
    //  帮助屏幕的页
    int helpPage;
    /**
     * Shared frame counter. Each screen gives it its own meaning and range, and changeScreen or
     * setMode resets it, so code that reads it must run only on its own screen.
     */
    int tickCounter;
    int hintCount;
    /**
     * Cursor of the help menu (1 or 2), also used as the tab on the record screen (0 to 3).
     */
    int menuCursor;
    //  选项界面的光标位置
    int optionCursor;
    // 选项界面第一个显示的选项
    int firstVisible;
    //  选项界面最后一个显示的选项
    int lastVisible;
    /**
     * Chosen style, 0 to 3, stored in the styleSelected record. loadImages picks the tile and cell
     * images from it.
     */
    int themeIndex = 0;
    /**
     * Row on the options screen, 1 to 3. Screen 30 accepts up and down only while it is 2.
     */
    int optionsRow = 1;
    int spriteIndex;
    /**
     * Choice on screen 12, 1 or 2. onTick passes soundChoice == 1 to initMainCanvas as the
     * sound-effects setting.
     */
    int soundChoice;
    /**
     * Level picked on screen 29, 0 to 7. It moves only onto open levels.
     */
    int levelChoice = 0;
    int selectedButton = 0;
    /**
     * Cursor on screen 13, 1 or 2.
     */
    int mainSelection;
    int loadStep;
    /**
     * Shop row, 1 to 3.
     */
    int shopCursor;
    long elapsedTime;

    /**
     * One entry per key index from keyToDigit, so the length 14 covers 0 to 13. Menus read 2, 4, 6
     * and 8 as directions, 5 and 11 as confirm and 10 as back, and each handler clears the entry
     * it uses.
     */
    boolean flags[] = new boolean[14];
    static MyMIDlet midlet;

    int frameIndex = 0;
    /**
     * Title screen images loaded by loadOpenImages and dropped by releaseImages.
     */
    Image background;
    Image logo;
    //  图片数组
    Image[] openImages = new Image[7];
    /**
     * Image set of the current menu screen, filled by loadHelpImages. Each index means whatever
     * the name list passed by changeScreen or setMode put there.
     */
    Image[] images = null;

    /**
     * This holds seven x,y pairs, one per openImages entry, so its length must stay twice
     * openImages.length.
     */
    int[] openImagePositions = {100, 139, 109, 142, 116, 142, 125, 143, 106, 150, 113, 151, 121, 151};
    /**
     * Shared handle that every record helper reassigns; most of them close it before they return.
     */
    RecordStore recordStore = null;
    /**
     * Entries of the score table on the chosen record tab, or null when that table is empty.
     */
    RecordEntry[] recordEntries;
    int recordIndex=0;
    /**
     * Whether menu music should play. loadMenuMusic creates a player only while it is true, and
     * the options screen updates it.
     */
    boolean musicOn = true;

    byte volumeLevels[] ={-20,-15,-10 };
    int outlineSize = 0;

    /**
     * Vertical offset of the main menu and the mode list. It is negative while they slide in or
     * out and 0 once they are in place.
     */
    int scrollOffset = 0;
    /**
     * Copy of the modeAble1 record, five bytes. A nonzero entry makes that slot selectable on
     * screen 11, and the default opens slots 0 and 1.
     */
    byte openModes[] = null;
    /**
     * Copy of the styleAble111 record, four bytes. Entry 0 is set by default, and a nonzero entry
     * 1 to 3 marks that style as bought.
     */
    byte ownedThemes[] = null;
    /**
     * The record screen's tabs use these names in order. commandAction stores mode 0 in the fourth
     * store, mode 1 in the first, mode 2 in the second and mode 3 in the third.
     */
    String[] recordNames = {"rmsMode11","rmsMode22","rmsMode33","rmsMode44"};//纪录

    /**
     * Images loaded by changeScreen(19) and again when the demo starts.
     */
    static  Image shadowImage = null;
    static Image bottomCurtain = null;
    /**
     * Passes on the main menu without a key press. At 300 the demo starts, and any key press
     * resets the count.
     */
    static int demoCounter = 0;
    int[] timeLimits = {3000,5000};
    /**
     * Price of each of styles 1 to 3, used by the shop and the style screen.
     */
    int[] themePrices = {2000,2000,2000};
    /**
     * Paints counted on screen 2 before it moves on to screen 1.
     */
    int splashCounter = 0;
    int loadProgress = 0;
    /**
     * Frame 0 to 3 of the animated highlight behind the selected main menu row.
     */
    int blinkFrame = 0;
    boolean bonusActive = false;
    int panelWidth = 176;

    int pendingCount = 0;
    /**
     * Labels of the three options rows. Entry 0 switches between the on and off text to match the
     * music player's state.
     */
    String[] menuLabels = {"关闭音乐", "主题选择", "返回主界面"};
    Font smallFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);//小字体

    //  被选中的选项的索引
    int selectedIndex = 0;
    /**
     * One line per keypad key. paintKeyDemo pairs these entries with selectedCells by index.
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
    /**
     * Paints for which the queued effect hints have been shown. drawEffects clears the queue at
     * 150 with one entry or 300 with two.
     */
    int queueTick = 0;
    /**
     * Effects triggered by matches, at most two, whose hints drawEffects shows one after the
     * other.
     */
    Vector effectQueue = new Vector();
    /**
     * Arrow bob counter on the level list, running 0 to 35.
     */
    int arrowFrame=0;
    /**
     * The run loop keeps going while this is true; the exit item clears it.
     */
    boolean running  =true;
    boolean blnWhetherToHidden = true;
    int fUnderRepair = 0;
    boolean demoDone = false;
    Runtime runtime = null;
    int idleCount = 0;

    /**
     * Header copied over the first eight bytes of every image that loadImage decodes.
     */
    byte[] pngSignature = {-119,80,78,71,13,10,26,10};
    /**
     * Lets commandAction store a record only once per game. initMainCanvas sets it again.
     */
    boolean recordUnsaved = true;

	/**
	 * Score of the last cleared level as computed by nextLevel. The tally shows it, and the next
	 * level may carry it on.
	 */
	int totalScore;
	/**
	 * Sum of totalScore over a mode 1 run, stored as the mode 1 record. changeScreen(20) zeroes
	 * it.
	 */
	int accumulatedScore = 0;
	int stepCounter = 0;

	/**
	 * Demo counters: the cursor moves on every fifth tick, and the hint text colour changes on
	 * every fourth paint.
	 */
	int demoMoveTick = 0;
	int demoColorTick = 0;
	int curtainHold = 0;
	int demoTheme = 0;                  //  演示中当前使用的主题图片序号
 
	/**
	 * 28 is play. The other values match the cases of changeScreen, onTick and paint.
	 */
	static int screen;                  //  当前屏幕状态
	/**
	 * Mode slot 0 to 4 picked on screen 11. Slots 0 to 3 become mode, and slot 4 opens the shop.
	 */
	int currentIndex;
	int slideOffset = -100;

	/**
	 * Used one after another each time the sliding main menu reaches 0, so the menu drops back and
	 * rises three times before it settles.
	 */
	byte[] bounceOffsets={-20,-15,-10};
                     
	/**
	 * Next bounceOffsets entry to use.
	 */
	int bounceIndex = 0;
 
   	static Image topCurtain = null;
	boolean active2=true;
    /**
     * Score of the last match, shown by the rising popup.
     */
    int displayScore = 0;
    /**
     * Chosen on screen 31. 0 starts mode 1 from level 0 and allows records; 1 plays through the
     * level list.
     */
    int confirmChoice = 0;
    int pageIndex = 0;
    int[] modePrices = {3000, 5000};
    /**
     * Direction of the tickCounter sweep in drawMainMenu.
     */
    boolean reverseScroll = false;
    /**
     * Set to 1 after a shop purchase; drawShop reads it.
     */
    int dirty = 0;
    static boolean gameOver = false;

    /**
     * Frames the current token has blinked during the tally; at the 21st it turns into points.
     */
    int tokenBlink;
    /**
     * Points from tokens in the tally, 50 for each.
     */
    int tokenBonus;
    int selectedPiece;
    int pieceCount;
    /**
     * Sound effects switch for this game. playSound does nothing while it is false, and key 3
     * toggles it.
     */
    boolean soundEffectsOn;
    int timeLeft;
    /**
     * One-based board cell of the cursor, kept within 2 to boardRows-1 and 2 to boardCols-1.
     * board.cells is indexed with the value minus 1.
     */
    int cursorX;
    int cursorY;
    /**
     * One-based cell picked first, or -1 when nothing is picked.
     */
    int selectedCol;
    int selectedRow;
    /**
     * Zero-based board.cells indexes of the hinted pair, or -1 when no hint is shown.
     */
    int hintCol1;
    int hintCol2;
    int hintRow1;
    int hintRow2;
    /**
     * Board size in cells, border ring included, so the playable area is 8 by 8.
     */
    int boardCols = 10;
    int boardRows = 10;
    /**
     * One row of time limits per mode. Mode 1 has one entry per level, and the other modes use
     * entry 0.
     */
    int[][] levelCosts = {{100}, {150, 150, 140, 130, 120, 110, 105, 100, 95, 90, 85}, {25}, {300}};
    int baseValue = 0;
    /**
     * Points scored in the current level or run. The status bar shows it, and it is paid out or
     * saved according to the mode.
     */
    int reward;
    /**
     * Set when the level's best score was raised, either by nextLevel or, on failure, by
     * setGameState.
     */
    boolean newRecord = false;
    /**
     * Board offset restored at the start of every level.
     */
    int gridOffsetX = -1;
    int gridOffsetY = 30;
    int flashFrames = 0;
    int moveTimer = 0;
    int bonusSlideY;
    int holdLimit;

    InputStream resourceStream = null;
    InputStream levelStream = null;
    int demoFirstX;
    int demoFirstY;
    int demoSecondY;
    /**
     * Demo step: 0 looks for a move, 1 walks to its first cell, 2 walks to its second.
     */
    int phase = 0;
    static final byte FLAG_FIRST = 0;
    static final byte FLAG_STAR = 11;
    static final byte FLAG_POUND = 12;
    static final byte FLAG_STAR_ALT = 11;
    int selection;
    String[] modeRecordNames = {"rmsMode11", "rmsMode22", "rmsMode33", "rmsMode44"};
    int frameCount = 0;
    /**
     * The run loop does its work only while this is true.
     */
    boolean updating = true;
    int repaintCount = 0;
    int stepValue = 0;
    /**
     * Counts calls of releaseResources.
     */
    int bonus = 0;
	static final byte STATE_SETTLEMENT = 7;
	static final byte STATE_DEMO = 9;
	static final byte STATE_DEMO_PAUSED = 11;
	/**
	 * Counts hint blinks; after six toggles updateGame clears the hint.
	 */
	int undoCount;
	/**
	 * Set by setGameState when the in-game menu opens; drawMenu then adds the shop notice.
	 */
	boolean canAffordAny = false;

	static final byte SCREEN_LEVEL_SELECT = 11;

	static final byte SCREEN_SOUND_SETTINGS = 12;

	static final byte SCREEN_GAME = 28;

	static final byte SCREEN_CHARACTER_SELECT = 29;
    int failDuration = 0;
    int animStep = 0;
	final static int TEXT_COLOR = 0xffffff;
	final static int HIGH_TEXT_COLOR = 0xffff00;
	final static int SHADOW_COLOR = 0x000000;
	int effectIndex = 0;
	static final byte MODES_COUNT = 14;
	int menuModeIndex;
    int slotIndex = 0;

    /**
     * Maps a raw key code to a flags index, or -1 for any other key. Digits map to themselves, *
     * to 13 and # to 12. The negative codes are device codes for centre, soft keys and arrows, and
     * 1, 2, 5 and 6 are Canvas UP, LEFT, RIGHT and DOWN. For example, -3 and '4' both give 4, the
     * left index.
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
	 * Draws the text four times in outlineColor, offset one pixel left, right, up and down, then
	 * once in textColor on top. graphics keeps that font and textColor afterwards.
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
	 * Shown on screen 16 and through drawWithBlackout. The lines start at y 10 and are 18 px
	 * apart.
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
	 * Dispatches the help screens on screenId; any other value draws nothing.
	 */
	void paintScreen(Graphics graphics) {
        switch (screenId) {
            case 0:
               paintHelpMenu(graphics);
                break;

            case 1:  paintInfoMenu(graphics);
               break;
            case 2:
              paintKeyDemo(graphics);
                break;
            case 11:
               paintKeyHelp(graphics);
               break;
            case 12:
               paintJewelHelp(graphics);
                break;
            case 13:
           		paintModeHelp(graphics);

                break;
        }
    }

	/**
	 * Draws the animated key guide for screenId 2 from the images setMode(2) loaded. It cycles
	 * through helpLines with a blinking keypad key and text that appears as if typed.
	 */
	void paintKeyDemo(Graphics graphics) {
        graphics.setColor(0, 0, 255);

        graphics.fillRect(0, 0, 176, 220);

        // The header image is centred. The bar below it is filled with ten copies of images[6]
        // inside a 32 px wide clip.
        graphics.drawImage(images[0], (176 - images[0].getWidth())/2 , 0, 20);
        Tools.drawNumber(graphics, images[5], 84, 3, 8, 8, 0x3d3f,1);


        graphics.setClip((176 - images[0].getWidth())/2 + 61, 13, 32, 8);

        for(int a=0; a<10; a++) {
        graphics.drawImage(images[6], (176 - images[0].getWidth())/2 + 61 + a*7, 17, 20);
        }

        graphics.setClip(0, 0, 176, 220);

         System.out.println("which = " + selectedIndex);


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




        // Width of each key's label inside images[3]. cellWidth adds these up to find where label
        // m starts; for example, label 10 starts at 9 * 5 + 7 = 52.
        byte[] values = {5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 7};
        byte cellWidth = 0;
        // Maps each helpLines entry to its keypad cell m, laid out three across. Cell m is drawn
        // at column m % 3 and row m / 3, so cells 9, 10 and 11 form the bottom row.
        int[] selectedCells = {1, 3, 5, 7, 4, 6, 9, 10, 11};
        for(int m=0; m<12; m++) {

        int offset = 0;
        if(m == selectedCells[selectedIndex]) {
        if((tickCounter & 0x20) != 0) {
             graphics.drawRegion(images[2], 12, 0, 12, 12, 0, (m%3)*14 + 70, (m/3)*14 + 90, 20);
        } else {
            graphics.drawRegion(images[2], 0, 0, 12, 12, 0, (m%3)*14 + 70, (m/3)*14 + 90, 20);
             }
        } else {
        graphics.drawRegion(images[2], 0, 0, 12, 12, 0, (m%3)*14 + 70, (m/3)*14 + 90, 20);
        }

        // Cells 9 and 11 have 7 px labels instead of 5 px, so they move one pixel left.
        if(m == 9 || m == 11) {
         offset = -1;//修偏差
         }
        graphics.drawRegion(images[3], cellWidth, 0, values[m], 7, 0, (m%3)*14 + 73 + offset, (m/3)*14 + 92, 20);
        cellWidth += values[m];
        }




        graphics.drawImage(images[4], (176 - images[4].getWidth())/2 , 220 - images[4].getHeight() - 2, 20);

        graphics.setColor(0);//0x00,0x00,0x00
        int pad = 0;

        // The counter grows by 2 per paint and the text shows that many pixels, up to its full
        // width, so it appears to be typed. updateKeyDemo also raises the same counter.
        int visibleWidth = tickCounter+=2;
        if(visibleWidth >= bigFont.stringWidth(helpLines[selectedIndex] )) {
        visibleWidth = bigFont.stringWidth(helpLines[selectedIndex] );
        }

         if((tickCounter & 0x20) != 0) {
         graphics.drawLine(14+6+visibleWidth, 207, 14+16+visibleWidth, 207);//画下划线
         }



        graphics.setFont(bigFont);
        // The clip shows only the typed part of the line.
        graphics.setClip(14, 193, visibleWidth, 30);
        graphics.drawString(helpLines[selectedIndex], 14, 191, Graphics.LEFT|Graphics.TOP);
        graphics.setClip(0, 0, 176, 220);

    }

    /**
     * Key text for screenId 11. handleHelpKeys keeps helpPage at 0 or 1 here.
     */
    void paintKeyHelp(Graphics graphics) {

		graphics.setColor(0);
		graphics.fillRect(0,0, SCREEN_WIDTH, SCREEN_HEIGHT);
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

    /**
     * Jewel text for screenId 12, with the eight jewel icons from images[0] beside the lines.
     */
    void paintJewelHelp(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0,0, SCREEN_WIDTH, SCREEN_HEIGHT);
        switch (this.helpPage) {
            case 0:
                String[] string = {"随机炸掉一对相同的", "小块","重排列所有方块","提示能够连接的小块", "增加10秒时间", "随机增加5对小块", "分数增加100分", "冻结行动持续5秒", "玩家只能看见光标3格",
                "范围内的图案,其余方"};
                for (int a = 0; a < string.length; a++) {
                    drawOutlinedString(graphics, string[a], 0xffffff, 0xaa0000, 25, 9 +(a * 20), Graphics.LEFT|Graphics.TOP, bigFont);
                }
                for( int b=0; b<8; b++){
                    int num;
                    // The first description takes two lines, so every icon after the first moves
                    // down one extra row.
                    if(b==0)num=b; else  num=b+1;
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

//    帮助介绍帮助信息的绘制
    void paintModeHelp(Graphics aGraphics)
    { 
        // Mode text pages for screenId 13, ten lines of 20 px each. helpPage 0 to 4 picks the
        // page, and any other value draws only the black background.
        String[] lines;
        aGraphics.setColor(0);      //  画背景色
        aGraphics.fillRect(0, 0, 176, 220);
        switch (helpPage)
        {  
            case 0:
            {
                lines = new String[] 
                {
                   "练习模式:",
                   "没有时间限制，按右软",
                   "键可以退出游戏，也可",
                   "以保存记录，退出游戏",
                   "后得分的10%将变成奖",
                   "金奖励玩家。",
                   "过关模式:",
                   "玩家需要按顺序通过8",
                   "个场景，每个场景的方",
                   "块掉落趋势都不同，在"
                };
                for (int i = 0; i < lines.length; i++)
                {
                   drawOutlinedString(aGraphics, lines[i], 0xffffff, 0xaa0000, 8, 9 + i * 20, 20, bigFont);
                }
                break;
            }
            case 1:
            {
                lines = new String[] 
                {
                    "限定时间用光之前消除",
                    "所有方块即可通过当前",
                    "场景。每关的得分将会",
                    "变成奖金奖励玩家。如",
                    "果选择重新开始游戏，",
                    "在游戏通关，结束，和",
                    "返回菜单时都会得到排",
                    "名的机会。如果选择继",
                    "续游戏，将不会得到排",
                    "名的机会，只能刷新每"
                };
                for (int i = 0; i < lines.length; i++)
                {
                    drawOutlinedString(aGraphics, lines[i], 0xffffff, 0xaa0000, 8, 9 + i * 20, 20, bigFont);
                }
                break;
            }
            case 2:
            {
                lines = new String[]
                {
                    "关的最高分。游戏通关",
                    "后幻想店铺将会开启。",
                    "竞速模式:",
                    "场景初始限定时间25秒",
                    "，玩家每消除一次方块",
                    "都会重新计算时间，玩",
                    "家每得到一定的分数就",
                    "会将限定时间的最大值",
                    "减少1秒，但是限定时",
                    "间最小值为5秒。竞速"
                };
                for (int i = 0; i < lines.length; i++)
                {
                    drawOutlinedString(aGraphics, lines[i], 0xffffff, 0xaa0000, 8, 9+i*20, 20, bigFont);
                }
                break;
            }
            case 3:
            {
                lines = new String[] 
                {
                  "模式下不会出现珠宝目",
                  "的是考验玩家在最短的",
                  "时间内能消除多少小块",
                  "。游戏的得分将会变成",
                  "奖金奖励玩家。",
                  "时间模式:",
                  "场景初始时间5分钟，",
                  "玩家将当前场景方块消",
                  "除后进入下一场景但是",
                  "时间仍然继续上一关剩"
                };
                for (int i = 0; i < lines.length; i++)
                {
                    drawOutlinedString(aGraphics, lines[i], 0xffffff, 0xaa0000, 8, 9+i*20, 20, bigFont);
                }
                break;
            }
            case 4:
            {
                lines = new String[] 
                {
                    "余的时间。不过每过一",
                    "关都会将这关的分数换",
                    "算成时间奖励玩家，时",
                    "间模式是以创过关数的",
                    "多少来进行排名的。"
                };
                for (int i = 0; i < lines.length; i++)
                {
                    drawOutlinedString(aGraphics, lines[i], 0xffffff, 0xaa0000, 8, 9+i*20, 20, bigFont);
                }
                break;
            }
            default:
            {
              break;
            }
        }      
    }

 // 绘制信息菜单    
    void paintInfoMenu(Graphics aGraphics)
    {
        // Draws the text help menu for screenId 1. optionCursor 0 to 2 picks the entry whose
        // outline turns white.
        aGraphics.setColor(0);
        aGraphics.fillRect(0, 0, 176, 220);
        int[] colors = {0xaa0000, 0xaa0000, 0xaa0000,0xaa0000,0xaa0000};
        // This uses the same blink mask as the help menu, counted on menuBlink, which advances
        // once per paint.
        if (((menuBlink++) & 20) == 0)
        {
            colors[optionCursor] = 0xffffff; 
        }
        drawOutlinedText(aGraphics, "按键说明", 0xffffff, colors[0], (176 - textFont.stringWidth("按键说明"))/2, 60, 20, textFont);
        drawOutlinedText(aGraphics, "珠宝说明", 0xffffff, colors[1], (176 - textFont.stringWidth("保存记录"))/2, 90, 20, textFont);
        drawOutlinedText(aGraphics, "模式说明", 0xffffff, colors[2], (176 - textFont.stringWidth("返回菜单"))/2, 120, 20, textFont);
    }

  // 绘制帮助菜单 
    void paintHelpMenu(Graphics aGraphics)
    {
        // Draws the two help choices for screenId 0. menuCursor is 1 or 2, so colors[0] is never
        // highlighted, and the mask 20 shows the highlight only while bits 2 and 4 of tickCounter
        // are clear.
        aGraphics.setColor(0);
        aGraphics.fillRect(0, 0, 176, 220);
        int[] colors = {0xaaaff0, 0xaaaa00, 0xaaaa00};
        if ((tickCounter & 20) == 0)
        {
             colors[menuCursor] = 0xffffff; 
        }
        String string1 = "自动演示帮助系统";
        String string2 = "文字帮助系统";
        drawOutlinedString(aGraphics, string1, 0xffffff, colors[1], (176 - bigFont.stringWidth(string1))/2, 75, 20, bigFont);
        drawOutlinedString(aGraphics, string2, 0xffffff, colors[2], (176 - bigFont.stringWidth(string2))/2, 115, 20, bigFont);
        tickCounter++;
    }
     
//    场景切换，加载对应场景的资源
    void changeScreen(int index)
    {
        // Each case loads what its screen needs before screen is set at the end. The indexes in
        // images follow the order of the names passed. Values with no case, such as 12 and 31,
        // only change screen.
        switch (index)
        {
            case 3:
            {
                tickCounter = 0;
                loadHelpImages("/res/", new String [] {"LOGO"});
                break;
            }
            case 4:
            {
                tickCounter = 0;
                loadHelpImages("/res/", new String[] {"logo1"});
                break;
            }
            case 5:
            {
                // The title screen draws background, logo and openImages rather than images.
                loadOpenImages();
                break;
            }
            case 6:
            {
                // drawMainMenu draws index 1 full screen, index 0 centred, index 3 as the row
                // frames and index 2 as the row labels.
                loadHelpImages("/res/", new String[]{"menu", "img/1", "menu1", "menu2" });
                resetMainMenu(); 
                break;
            }
            case 8:
            {
                // Help opens on screenId 0 with the first choice highlighted.
                menuCursor = 1;
                screenId = 0;
                tickCounter = 0;
                break;
            }
            case 11:
            {
                loadHelpImages("/res/", new String [] { "menu", "img/1", "MS", "ktm", "MF" });
                // Read again so purchases made in the shop show at once.
                openModes = readModeRecord();
                // This is the same slide-in start as in resetMainMenu; on this screen animateIntro
                // plays it.
                scrollOffset = -170;
                bounceIndex=0;
                tickCounter = 0;
                break;
            }
            case 14:
            {
                loadHelpImages("/res/", new String[] { "BB", "Li", "PN", "WB", "score" });
                menuCursor = 0;
                // The record screen opens on tab 0 and loads that store.
                loadRecordStore(recordNames[menuCursor]);
                tickCounter = 0;
                break;
            }
            case 15:
            {
                loadHelpImages("/res/", new String [] { "GL", "BG2", "FP", "title", "score", "MS", "SN", "timpPace" });
                tickCounter = 0;
                shopCursor = 1;
                // The shop shows and spends the stored money.
                coins = readMoney();
                break;
            }
            case 16:
            {
                tickCounter = 0;
                break;
            }
            case 17:
            {
                loadHelpImages("/res/", new String [] { "BG2", "menu", "d", "k", "wen", "figs1", "figs2", "figs3", "figs4", "score", "ktm" });
                tickCounter = 0;
                optionsRow=1;
                // The first options label follows the player: a started player shows the
                // switch-off text and a prefetched (stopped) one the switch-on text. A null player
                // leaves the label as it is.
                if (bgmPlayer != null)
                {
                    if (bgmPlayer.getState() == Player.STARTED)
                    {
                        menuLabels[0] = "关闭音乐";
                    }
                    else     
                    {
                        if (bgmPlayer.getState() == Player.PREFETCHED)
                        {
                            menuLabels[0] = "开启音乐";
                        }
                    }
                }
                break;
            }
            case 19:
            {
                tickCounter = 0;
                // Screen 19 is the first screen, set by the constructor. It loads the logo
                // together with the demo curtains.
                topCurtain = loadImage("/res/1.png");
                bottomCurtain = loadImage("/res/2.png");
                loadHelpImages("/res/", new String [] { "LOGO" });
                break;
            }
            case 20:
            {
                // Screen 20 starts a game: the music stops, the mode 1 run total is cleared, and
                // onTick calls initMainCanvas a few ticks later.
                stopMusic();
                accumulatedScore=0;
                tickCounter = 0;
                break;
            }
            case 29:
            {
                loadHelpImages("/res/", new String [] {"BestSource", "ACT", "menu", "ktm", "MS", "score", "MS", "img/1", "Arrow" });
                // The level list needs both records: which levels are open and their best scores.
                openLevels=readLevelIndex();
                levelBestScores = readLevelScores();
                break;
            }
            case 30:
            {
                // Screen 30 loads no images; it draws from the images the options screen left in
                // images.
                themeIndex = readStyleSelected();
                break;
            }
        }
        // Set last, after the resources are ready.
        screen = index; 
    }

    // 加载开场动画的图片
    void loadOpenImages()
    {
        background = loadImage("/res/open/0.png");
        logo = loadImage("/res/open/1.png");
        
        // Loads h0 to h6, one image for each of the seven slots of openImages.
        for (int j = 0; j < openImages.length; j++)
        {
            openImages[j] = loadImage("/res/open/h" + j + ".png");
        }
    }

    // 切换帮助界面的子界面
    void setMode(int index)
    {
        // Entering the text menu resets its cursor, the key demo loads its images and restarts its
        // counter, and the jewel page loads the jewel strip. Other indexes only switch screenId
        // and keep the current images.
        if (index == 1)
        {
            optionCursor = 0;
        }
        else if (index == 2)
        {
            loadHelpImages("/res/", new String[] { "title", "jewelries", "HB", "SN", "PA", "score", "timpPace" });
            tickCounter = 0;
        }
        else if (index == 12)
        {
            loadHelpImages("/res/", new String [] { "jewelries" });
        }
        screenId = index;
    }

    void gotoMenu()
    {
        changeScreen(6);
    }

    //  重置主菜单状态
    void resetMainMenu()
    {
        // Puts the menu 170 px above its place so handleMainMenuKeys slides it down; the cursor
        // and window start at the top.
        scrollOffset = -170;
        bounceIndex = 0;
        tickCounter = 0;
        optionCursor = 0;
        firstVisible = 0;
        // The visible option window starts as options 0 to 3. handleMainMenuKeys keeps this width
        // while the cursor moves over 0 to 5.
        lastVisible = 3;
        // Clearing demoDone lets loadMenuMusic create the menu player again.
        demoDone = false;
    }

    void updateState()
    {
        // Runs one tick of play, dispatching on gameState. States with no case, such as 7 and 13,
        // do nothing here because handleKeys handles their keys.
        switch (gameState)
        {
            case 0:
            {
                handleFailMenuKeys();
                break;
            }  
            case 1:
            {
                updateGame();
                break;
            }
            case 2:
            {
                incrementFrameCounter();  
                break;
            }
            case 3:
            {
                resumeGame();
                break;
            }
            case 4:
            {
                checkBoardComplete();  
                break;
            }
            case 5:
            {
                handleClearMenuKeys();
                break;
            }   
            case 6:
            {
                waitForNextLevel();
                break;
            }
            case 9:
            {
                // 自动演示：游戏照常运行，同时滚动画面并轮换主题图片
                demoMoveTick++;
                // moveDemoCursor runs on every fifth tick, while the game itself updates on
                // every tick.
                if (demoMoveTick >= 5)
                {
                    moveDemoCursor();
                    demoMoveTick = 0;
                }
                updateGame();
                // Curtain speed in pixels per tick; it hides the field of the same name.
                int speed = 4;
                switch (curtainPhase)
                {
                    case 0:
                    {
                        // Opening: starting from 0, the top curtain reaches -172 after 43 ticks.
                        topCurtainY -= speed;
                        bottomCurtainY += speed;
                        if (topCurtainY <= -170)
                        {
                            curtainPhase = 1;
                        }
                        break;
                    }
                    case 1:
                    {
                        curtainHold++;
                        // curtainHold counts the hold. It is reset to 0 so that the next hold again
                        // lasts 300 ticks.
                        if (curtainHold >= 300)
                        {
                            curtainHold = 0;
                            curtainPhase = 2;
                        }
                        break;
                    }
                    case 2:
                    {
                        // Closing: runs until the top curtain is back at 0, where both positions
                        // snap to their closed values.
                        topCurtainY += speed;
                        bottomCurtainY -= speed;
                        if (topCurtainY >= 0)
                        {
                            topCurtainY = 0;
                            bottomCurtainY = 55;
                            curtainPhase = 3;
                        }
                        break;
                    }
                    case 3:
                    {
                        // Both curtains slide down together until the top one leaves the screen at
                        // 220, and the theme changes while they are out of sight.
                        topCurtainY += speed;
                        bottomCurtainY += speed;
                        if (topCurtainY >= 220)
                        {
                            curtainPhase = 4;
                            // Restarts both curtains above the screen for phase 4.
                            bottomCurtainY = -170;
                            topCurtainY = -225;
                            try
                            {
                                // demoTheme picks the next theme and cycles 0, 1, 2, 3, 0. If a
                                // load throws, demoTheme is not advanced, and the catch only logs
                                // the error.
                                switch (demoTheme)
                                {
                                    case 0:
                                    {
                                        backgroundImage = loadImage("/res/img/BG2.png");
                                        ballSheet = loadImage("/res/figs2.png");
                                        demoTheme = 1;
                                        break;
                                    }
                                    case 1:
                                    {
                                        backgroundImage = loadImage("/res/img/BG3.png");
                                        ballSheet = loadImage("/res/figs3.png");
                                        demoTheme = 2;
                                        break;
                                    }
                                    case 2:
                                    {
                                        backgroundImage = loadImage("/res/img/1.png");
                                        ballSheet = loadImage("/res/figs1.png");
                                        demoTheme = 3;
                                        break;
                                    }
                                    case 3:
                                    {
                                        backgroundImage = loadImage("/res/img/BG4.png");
                                        ballSheet = loadImage("/res/figs4.png");
                                        demoTheme = 0;
                                        break;
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                System.out.println("demo change image error ex = " + ex);
                            }
                        }
                        break;
                    }
                    case 4:
                    {
                        // The top curtain comes down from -225 and reaches 0 after 57 ticks, which
                        // starts a new cycle.
                        topCurtainY += speed;
                        bottomCurtainY += speed;
                        if (topCurtainY >= 0)
                        {
                            topCurtainY = 0;
                            bottomCurtainY = 55;
                            curtainPhase = 0;
                        }
                        break;
                    }
                }
                break;
            } 
        }
        // Clearing keyCode after every tick makes each key press count once.
        keyCode = 0;
    }

    void idleUpdate()
    {      
    }  

    //  主菜单的按键处理
    void handleMainMenuKeys()
    {
        // Besides reading keys, each tick moves the sliding menu down 4 px. From -170 it passes 0
        // after 43 ticks and drops to -20, rises to 0 and drops to -15, rises again and drops to
        // -10. With all three offsets used, the next tick sets 0 for good.
        scrollOffset += 4;
        if (scrollOffset >= 0 && bounceIndex < bounceOffsets.length)
        {
            scrollOffset = bounceOffsets[bounceIndex++];
        }
        else if (bounceIndex >= bounceOffsets.length)
        {
            scrollOffset = 0;
        }

        if (flags[2])
        {// 处理上键逻辑
            optionCursor = optionCursor > 0 ? optionCursor - 1 : 0;
            flags[2] = false;
            // The window of four visible rows follows the cursor. When the cursor moves above it,
            // both ends move up one row.
            if (firstVisible > optionCursor)
            {
                firstVisible--;
                lastVisible--;
            }
        }
        else if (flags[8])
        {
            // 处理下键逻辑
            optionCursor = optionCursor < 5 ? optionCursor + 1 : 5;
            flags[8] = false;
            if (lastVisible < optionCursor)
            {
                lastVisible++;
                firstVisible++;
            }
        }
        else if (flags[5] || flags[11])
        {
            // 处理确认键逻辑
            flags[5] = false;
            flags[11] = false;
            // Row 0 opens mode selection, 1 the records, 2 help, 3 about and 4 options. Row 5
            // closes the music player and clears running, after which run ends the application.
            switch (optionCursor)
            {
                case 0:
                {
                    flags[5] = false;
                    flags[11] = false;
                    changeScreen(11);
                    // The mode list opens on slot 0.
                    currentIndex = 0;
                    break;
                }
                case 1:
                {
               
                    flags[5] = false;
                    flags[11] = false;
                    changeScreen(14);
                    loadStep=1;
                    break;
                }
                case 2:
                {
                    flags[5] = false;
                    flags[11] = false;
                    changeScreen(8);
                    optionCursor=0;
                    break;
                }
                case 3:
                {
                    flags[5] = false;
                    flags[11] = false;
                    changeScreen(16);
                    break;
                }
                case 4:
                {
                    flags[5] = false;
                    flags[11] = false;
                    changeScreen(17);
                    break;
                }
                case 5:
                {
                    flags[5] = false;
                    flags[11] = false;
                    bgmPlayer.close();
                    running=false;
                    break;
                }
            }
        }
    }

    void handleHelpKeys()
   {
        // 根据当前屏幕处理用户输入
       switch(screenId)
       {
       		case 0:
            	handleHelpMenu();
            	break;
        	case 1:
            	handleTextHelpMenu();
            	break;
        	case 2:
            	updateKeyDemo();
            	break;
        	case 11:
        	     if (flags[2])
            	{
               	//处理上键逻辑
                 	helpPage = helpPage > 0 ? helpPage - 1 : 0;
                	flags[2] = false;
            	}
            	else if (flags[8])
            	{
                 	helpPage = helpPage < 1 ? helpPage + 1 : 1;
                	flags[8] = false;
            	}
            	if (flags[10])
           	 {
               		flags[10] = false;
               		setMode(1);
            	}
            	break;
        	case 12:
       			if (flags[2])
            	{
               	//处理上键逻辑
                 	helpPage = helpPage > 0 ? helpPage - 1 : 0;
                	flags[2] = false;
            	}
            	else if (flags[8])
            	{
                 	helpPage = helpPage < 1 ? helpPage + 1 : 1;
                	flags[8] = false;
            	}
            	if (flags[10])
            	{
               	flags[10] = false;
               	setMode(1);
            	}
            	break;
        	case 13:
        	    if (flags[2])
            	{
               	//处理上键逻辑
                 	helpPage = helpPage > 0 ? helpPage - 1 : 0;
                	flags[2] = false;
            	}
            	else if (flags[8])
            	{
                 	// The mode text has five pages (0 to 4), matching the cases in paintModeHelp.
                 	// Sub-screens 11 and 12 allow only pages 0 and 1.
                 	helpPage = helpPage < 4 ? helpPage + 1 : 4;
                	flags[8] = false;
            	}
            	if (flags[10])
            	{
               	flags[10] = false;
               	setMode(1);
            	}
           	    break;
       	}
   }

    void updateKeyDemo()
    {
        // Back returns to the help menu. Otherwise the counter, which paintKeyDemo also raises by
        // 2 each paint, moves on to the next of the nine lines once it reaches 400, wrapping after
        // the last.
        if (flags[10])
        {
            flags[10] = false;
            setMode(0);
        }
        if (tickCounter++ >= 400)
        {
            tickCounter = 0;
            selectedIndex = ++selectedIndex % helpLines.length;
        }
    }

    void handleTextHelpMenu()
    {
        // The cursor wraps over 0 to 2, and confirm opens the key, jewel or mode pages. helpPage
        // keeps its last value when a page opens.
        if (flags[2])
        {
            // 处理上键逻辑
             optionCursor = optionCursor > 0 ? optionCursor - 1 :2;
             flags[2] = false;
        }
        else if (flags[8])
        {
            // 处理下键逻辑
            optionCursor = optionCursor < 2 ? optionCursor + 1 :0;
            flags[8] = false;
        }
        
        else if (flags[10])
        {
            // 处理返回键逻辑
            setMode(0);
            flags[10] = false;
        }
        else if (flags[11] || flags[5])
        {
      
            // 处理确认键逻辑
            flags[11] = false;
            flags[5] = false;
            switch (optionCursor)
            {
                case 0:
                {
                    flags[11] = false;
                    flags[5] = false;
                    setMode(11);
                    break;
                }
                case 1:
                {
                    flags[11] = false;
                    flags[5] = false;
                    setMode(12);
                    break;
                }
                case 2:
                {
                    flags[11] = false;
                    flags[5] = false;
                    setMode(13);
                    break;
                }
                
            }
        }
    }

    void handleHelpMenu()
    {
        // menuCursor stays at 1 or 2: 1 opens the key demo and 2 the text help. Back drops the
        // help images and returns to the main menu.
        if (flags[2])
        {
            // 处理上键逻辑
             menuCursor = menuCursor > 1 ? menuCursor - 1 : 1;
             flags[2] = false;
        }
        else if (flags[8])
        {
            // 处理下键逻辑
           menuCursor = menuCursor < 2 ? menuCursor + 1 : 2;
           flags[8] = false;
         }
        else if (flags[10])
        {
            // 处理返回键逻辑
            optionCursor = 2;
            images = null;
            flags[10] = false;
            changeScreen(6);
        }
        else if (flags[11] || flags[5])
        {
            flags[11] = false;
            flags[5] =false;
            if (menuCursor == 1)
            {
                flags[11] = false;
                flags[5] =false;
                setMode(2);
            } 
            else if (menuCursor == 2)
            {
                flags[11] = false;
                flags[5] =false;
                setMode(1);
            }            
        }
    }
    

//    增加当前的帧数
    void advanceFrame()
    { 
        tickCounter = ++tickCounter >= 1000 ? 0 : tickCounter;
    }

   
    void stopMusic()
    {
        // A player already in the prefetched state is left alone. Any error, including a player
        // that was never created, is only logged.
        try
        {
            if (bgmPlayer.getState() != Player.PREFETCHED)
            {
                bgmPlayer.stop();
            }
        }
        catch (Exception ex)
        {
            System.out.println("StopMusic Error");
        }
    }


    void animateIntro()
    {
        // Runs the mode list on screen 11, using tickCounter as its phase. At 0 the list slides
        // down 4 px per tick, then entries 1 to 12 of frames play the bounce, then the counter
        // idles and wraps from 200 back to 13. A confirm in handleKeys sets it to 300, which
        // blinks the choice until it passes 320, and from 500 the list slides up until screen 12
        // opens.
        int[] frames =new int[] { 0, -16, -16, -8, -8, -4, -4, 0, 0, -4, -4, 0, 0 };
        if (tickCounter == 0)
        {
            scrollOffset += 4;
            if (scrollOffset >= 0)
            {
                scrollOffset = 0;
                tickCounter = 1;
            }
        }
        else if (tickCounter > 0 && tickCounter < frames.length)
        {
            // frames holds the bounce offsets in order. Entry 0 is never read, because this branch
            // starts at 1.
            scrollOffset = frames[tickCounter++];
        }
        else if (tickCounter >= frames.length && tickCounter < 200)
        {
            tickCounter = ++tickCounter >= 200 ? frames.length : tickCounter;
        }
        else if (tickCounter >= 300 && tickCounter <= 320)
        {
            tickCounter = ++tickCounter > 320 ? 500 : tickCounter;
        }
        else if (tickCounter >= 500 && tickCounter <= 600)
        {
            // The counter loops within 500 to 599 while the list slides up; 63 ticks take it from
            // 0 to -252.
            tickCounter = ++tickCounter >= 600 ? 500 : tickCounter;
            {
                scrollOffset -= 4;
                if (scrollOffset <= -250)
                {
                    // Screen 12 is set directly, so no images are loaded for it; its painter draws
                    // text only.
                    screen = 12;
                    soundChoice = 1;
                }
            }
        }
    }

    void loadRecordStore(String recordName) {
        // Opens or creates the named store and reads its records into recordEntries, each written
        // as a UTF name followed by two ints. The store stays open in recordStore.
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords == 0) {
                recordEntries = null;
                return;
            }
            recordEntries = null;
            recordEntries = new RecordEntry[numRecords];
            // Record IDs are read as 1 to n, so the store's records must be numbered that way.
            for (int recordIndex = 1; recordIndex <= numRecords; recordIndex++) {
                byte[] record = recordStore.getRecord(recordIndex);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream dataStream = new DataInputStream(byteStream);
                String name = dataStream.readUTF();
                int score = dataStream.readInt();
                int extra = dataStream.readInt();
                recordEntries[recordIndex - 1] = new RecordEntry(name, score, extra);
            }
            return;
        } catch (Exception e) {
            System.out.println("RecordStore open error ! " + e);
        }
    }

    void drawLogo(Graphics graphics) {
        // Screen 19 shows the logo for 101 paints, then starts music and opens the title screen 5.
        graphics.drawImage(images[0], 0, 0, 20);
        if (tickCounter++ > 100) {
            images[0] = null;
            playMusic();
            changeScreen(5);
        }
    }

    void drawLoading(Graphics graphics) {
        // Static loading screen for screen 18.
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

    void drawOptions(Graphics graphics) {
        // Options screen 17, using the images from changeScreen(17): index 0 is the background, 1
        // the centred panel and 10 the four row frames.
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.drawImage(images[0], 0, 0, 20);
        graphics.drawImage(images[1], (176 - images[1].getWidth()) / 2, (220 - images[1].getHeight()) / 2, 20);
        graphics.drawImage(images[10], 61, 73, 20);
        graphics.drawImage(images[10], 61, 104, 20);
        graphics.drawImage(images[10], 60, 135, 20);
        graphics.drawImage(images[10], 61, 166, 20);
        graphics.setColor(255, 255, 255);
        // x, y pairs of the three labels, read as positions[2 * index] and positions[2 * index +
        // 1].
        int[] positions = new int[]{65, 70, 65, 115, 60, 160};
        for (int index = 0; index < 3; index++) {
            graphics.setColor(255, 255, 255);
            // optionsRow is 1-based against the 0-based index. Bit 3 of tickCounter makes the
            // matching label flash green, 8 ticks on and 8 off.
            if (index + 1 == optionsRow && (tickCounter & 8) == 0) {
                graphics.setColor(0, 255, 0);
            }
            graphics.drawString(menuLabels[index], positions[index << 1] - 5, positions[(index << 1) + 1], 20);
        }
    }

    void drawShop(Graphics graphics) {
        // Shop screen 15, using the images from changeScreen(15). The two buy rows get price
        // digits at x 141, and the animated cursor marks shopCursor.
        graphics.setFont(Font.getFont(0, 0, 8));
        String[] labels = new String[]{" 激活新模式", " 激活新主题", "退出店铺"};
        String[] placeholders = new String[2];
        String[] prices = buildPriceTexts();
        graphics.drawImage(images[1], 0, 0, 20);
        graphics.drawImage(images[3], (176 - images[3].getWidth()) / 2, 0, 20);
        Tools.drawNumber(graphics, images[4], 84, 3, 8, 8, coins, 1);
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
                // The third row's background is clipped to 91 x 26.
                graphics.setClip(80, 40 + index * 52, 91, 26);
                graphics.drawImage(images[2], 82, 40 + index * 52, 20);
                graphics.setClip(0, 0, 176, 220);
            }
            graphics.setColor(0);
            if (index + 1 == shopCursor) {
                if (dirty > 0 && (dirty & 32) != 0) {
                    graphics.drawString(labels[index], 88, 47 + index * 52 - 2, 20);
                } else {
                    graphics.drawString(labels[index], 88, 47 + index * 52 - 2, 20);
                }
            }
            graphics.setColor(215, 215, 215);
            graphics.drawString(labels[index], 87, 46 + index * 52 - 2, 20);
            if (index < prices.length) {
                drawNumber(graphics, images[6], prices[index], 141, 66 + index * 52 + 2);
            }
        }
        // The cursor uses five 15 px frames picked by tickCounter % 5. shopCursor is 1-based, so row
        // 1 places it at y 45.
        graphics.drawRegion(images[5], tickCounter % 5 * 15, 0, 15, 13, 0, 62, shopCursor * 52 - 7, 20);
    }

    String[] buildPriceTexts() {
        int firstPrice = 0;
        // Each price moves to the next tier once the previous flag is nonzero, and becomes 0 when
        // all flags are set. For example, openModes[2] set and openModes[3] clear gives 5000.
        // Indexes up to 3 of openModes and ownedThemes are read.
        if (openModes[2] == 0) {
            firstPrice = modePrices[0];
        } else if (openModes[3] == 0) {
            firstPrice = modePrices[1];
        }
        int secondPrice = 0;
        if (ownedThemes[1] == 0) {
            secondPrice = themePrices[0];
        } else if (ownedThemes[2] == 0) {
            secondPrice = themePrices[1];
        } else if (ownedThemes[3] == 0) {
            secondPrice = themePrices[2];
        }
        return new String[]{
                "" + firstPrice,
                "" + secondPrice
        };
    }

    void drawNumber(Graphics graphics, Image image, String text, int x, int y) {
        // Draws a string of digits from a 5x7 digit strip, 6 px apart. The text must hold only
        // digits, since each character goes through Integer.parseInt.
        int length = text.length();
        // x offset of each digit 0-9 in the number strip image
        int[] offsets = new int[]{52, 0, 5, 10, 15, 20, 25, 30, 35, 40};
        // Digit 0 sits at x 52 and digits 1 to 9 at (d - 1) * 5, so "30" draws the frames at 10
        // and 52.
        for (int index = 0; index < length; index++) {
            graphics.drawRegion(image, offsets[Integer.parseInt("" + text.charAt(index))], 0, 5, 7, 0, x, y, 20);
            x += 6;
        }
    }

    void drawLoadingScreen(Graphics graphics) {
        // Screen 0 draws a loading line once and moves to screen 1, whose paint keeps requesting
        // repaints of a black screen.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(255, 255, 255);
        graphics.drawString("加载中...", 93, 171, 17);
        screen = 1;
    }

    void drawIntroPanel(Graphics graphics) {
        // Same logo step as drawLogo, for screen 3.
        graphics.drawImage(images[0], 0, 0, 20);
        if (tickCounter++ > 100) {
            images[0] = null;
            playMusic();
            changeScreen(5);
        }
    }

    void drawTitlePanel(Graphics graphics) {
        // Same logo step as drawLogo, for screen 4.
        graphics.drawImage(images[0], 0, 0, 20);
        if (tickCounter++ > 100) {
            images[0] = null;
            playMusic();
            changeScreen(5);
        }
    }

    void drawWithBlackout(Graphics graphics) {
        // Screen 7 shows the about text on black.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        paintAbout(graphics);
    }

    void drawEffects(Graphics graphics) {
        // Queued effect hints come first; the current action jewel's hint is drawn only when the
        // queue is empty. The count runs in paints.
        if (!effectQueue.isEmpty()) {
            // each queued effect is shown for 150 ticks, then the queue is cleared
            switch (effectQueue.size()) {
                case 0:
                    queueTick = 0;
                    break;
                case 1:
                    if (queueTick++ < 150) {
                        ((Effect) effectQueue.elementAt(0)).drawHint(graphics);
                        break;
                    } else {
                        effectQueue.removeAllElements();
                        queueTick = 0;
                        break;
                    }
                case 2:
                    if (queueTick++ < 150) {
                        ((Effect) effectQueue.elementAt(0)).drawHint(graphics);
                        break;
                    } else if (queueTick < 300) {
                        ((Effect) effectQueue.elementAt(1)).drawHint(graphics);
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
            ActionJewelry.current.drawHint(graphics);
        }
    }

    void drawRecordList(Graphics graphics) {
        // Record screen 14, using the images from changeScreen(14): four tabs 32 px apart with the
        // chosen one overlaid, then up to seven rows of score and name from recordEntries. The top
        // row blinks on bit 4 of tickCounter.
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        String[] tabLabels = new String[]{"闯关", "竞速", "时间", "练习"};
        for (int index = 0; index < 4; index++) {
            graphics.drawImage(images[0], (index << 5) + 5 + 2, 9, 20);
            if (index == menuCursor) {
                graphics.drawImage(images[3], (index << 5) + 5 + 2, 9, 20);
            }
            graphics.drawString(tabLabels[index], (index << 5) + 9 + 2 - 2 - 1 - 1, 8, 20);
        }
        graphics.drawImage(images[1], 10, 25, 20);
        graphics.setColor(255, 255, 255);
        for (int index = 0; index < 7; index++) {
            // Each row's rank number comes from a strip of 5 px frames.
            graphics.drawRegion(images[2], index * 5, 0, 5, 7, 0, 10, 45 + index * 23, 20);
            graphics.drawImage(images[1], 10, 54 + index * 23, 20);
            if (recordEntries != null && index < recordEntries.length) {
                if (index == 0) {
                    if ((tickCounter & 16) != 0) {
                        Tools.drawNumber(graphics, images[4], 18, 44 + index * 23, 8, 8, recordEntries[index].score, 2);
                        graphics.drawString(recordEntries[index].name, 90, 40 + index * 23, 20);
                    }
                } else {
                    Tools.drawNumber(graphics, images[4], 18, 44 + index * 23, 8, 8, recordEntries[index].score, 2);
                    graphics.drawString(recordEntries[index].name, 90, 40 + index * 23, 20);
                }
            }
        }
    }

    void drawMusicSettings(Graphics graphics) {
        // Screen 13. mainSelection 1 or 2 highlights one of the two choices, and this paint also
        // advances tickCounter.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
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
        // soundChoice indexes the same five-entry table, but only entries 1 and 2 are drawn here.
        if ((tickCounter & 20) == 0) {
            colors[soundChoice] = 16777215;
        }
        Font font = Font.getFont(64, 0, 8);
        drawOutlinedString(graphics, "音效[开]", 16777215, colors[1], 65, 80, 20, font);
        drawOutlinedString(graphics, "音效[关]", 16777215, colors[2], 65, 120, 20, font);
        tickCounter++;
    }

    void drawStartChoice(Graphics graphics) {
        // Screen 31 offers restart (confirmChoice 0) or continue (1), with the chosen one
        // blinking. tickCounter advances once per paint.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        int[] colors = new int[]{11141120, 11141120};
        if ((tickCounter & 20) == 0) {
            colors[confirmChoice] = 16777215;
        }
        Font font = Font.getFont(64, 0, 8);
        drawOutlinedString(graphics, "重新开始", 16777215, colors[0], 65, 80, 20, font);
        drawOutlinedString(graphics, "继续游戏", 16777215, colors[1], 65, 120, 20, font);
        tickCounter++;
    }

    void drawLevelList(Graphics graphics) {
        // Level list screen 29, using the images from changeScreen(29). Index 1 holds the level
        // labels and index 6 the cursor frames, and the best score of levelChoice is shown at the
        // top.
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
            // An openLevels value of 1 uses frame row index, and any other value uses row index + 7.
            // Items lie in two columns of four: the column is index / 4 at 55 px steps and the row
            // is index % 4 at 21 px steps.
            if (openLevels[index] == 1) {
                graphics.drawRegion(images[1], 0, index * 13, 38, 13, 0, 41 + (index / 4) * 55, 103 + (index % 4) * 21, 20);
            } else {
                graphics.drawRegion(images[1], 0, (index + 7) * 13, 38, 13, 0, 41 + (index / 4) * 55, 103 + (index % 4) * 21, 20);
            }
        }
        // The cursor's five frames cycle with tickCounter, which this paint keeps within 0 to 5.
        graphics.drawRegion(images[6], tickCounter % 5 * 15, 0, 15, 13, 0, 23 + (levelChoice / 4) * 55, 103 + (levelChoice % 4) * 21, 20);
        tickCounter = tickCounter >= 5 ? 0 : tickCounter + 1;
        graphics.setColor(255, 255, 255);
        // levelBestScores needs an entry for every levelChoice from 0 to 7.
        Tools.drawNumber(graphics, images[5], 87, 28, 8, 8, levelBestScores[levelChoice], 1);
        // arrowFrame cycles 0..35, so arrowFrame / 6 * 2 moves the arrows 0 to 10 px in 2 px
        // steps. levelChoice 0 draws no arrow.
        arrowFrame++;
        arrowFrame %= 36;
        int baseX = 83;
        int baseY = 72;
        switch (levelChoice) {
            case 1:
                graphics.drawRegion(images[8], 9, 0, 9, 9, 0, baseX, baseY + 10 + (arrowFrame / 6) * 2, 20);
                break;
            case 2:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (arrowFrame / 6) * 2, baseY + 5, 20);
                break;
            case 3:
                graphics.drawRegion(images[8], 0, 0, 9, 9, 0, baseX, baseY - (arrowFrame / 6) * 2, 20);
                graphics.drawRegion(images[8], 9, 0, 9, 9, 0, baseX, baseY + 10 + (arrowFrame / 6) * 2, 20);
                break;
            case 4:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (arrowFrame / 6) * 2, baseY + 5, 20);
                graphics.drawRegion(images[8], 27, 0, 9, 9, 0, baseX + 7 + (arrowFrame / 6) * 2, baseY + 5, 20);
                break;
            case 5:
                graphics.drawRegion(images[8], 0, 0, 9, 9, 0, baseX, baseY - (arrowFrame / 6) * 2 + 22, 20);
                graphics.drawRegion(images[8], 9, 0, 9, 9, 0, baseX, baseY - 5 + (arrowFrame / 6) * 2, 20);
                break;
            case 6:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (arrowFrame / 6) * 2 + 25, baseY + 5, 20);
                graphics.drawRegion(images[8], 27, 0, 9, 9, 0, baseX + 7 + (arrowFrame / 6) * 2 - 25, baseY + 5, 20);
                break;
            case 7:
                graphics.drawRegion(images[8], 18, 0, 9, 9, 0, baseX - 7 - (arrowFrame / 6) * 2 + 20, baseY + 5 - 7, 20);
                graphics.drawRegion(images[8], 27, 0, 9, 9, 0, baseX + 7 + (arrowFrame / 6) * 2 - 20, baseY + 5 + 7, 20);
                break;
            default:
                break;
        }
    }

    void drawModeSelect(Graphics graphics) {
        // Mode list on screen 11, using the images from changeScreen(11). The slots appear only
        // once scrollOffset is 0, each showing its open or locked label.
        try {
            graphics.drawImage(images[1], 0, 0, 20);
            graphics.drawImage(images[0], 22, 12 + scrollOffset, 20);
            graphics.drawImage(images[3], 61, 67 + scrollOffset + 0 + 5 + 2 - 1, 20);
            graphics.drawImage(images[3], 61, 67 + scrollOffset + 31 + 5 + 2 - 1, 20);
            graphics.drawImage(images[3], 60, 67 + scrollOffset + 62 + 5 + 2 - 1, 20);
            graphics.drawImage(images[3], 61, 67 + scrollOffset + 93 + 5 + 2 - 1, 20);
            if (scrollOffset == 0) {
                for (int slot = 0; slot < 5; slot++) {
                    if (openModes[slot] != 0) {
                        if (slot != currentIndex) {
                            graphics.drawRegion(images[4], 0, slot * 16, 59, 16, 0, 58, 80 + slot * 20, 20);
                        } else if (tickCounter < 200 || (tickCounter >= 300 && (tickCounter & 4) == 0)) {
                            graphics.drawRegion(images[4], 0, slot * 16, 59, 16, 0, 58, 80 + slot * 20, 20);
                        }
                    } else {
                        // A locked slot uses the label three rows further down the strip.
                        graphics.drawRegion(images[4], 0, (slot + 3) * 16, 59, 16, 0, 58, 80 + slot * 20, 20);
                    }
                }
                graphics.drawRegion(images[2], tickCounter % 5 * 15, 0, 15, 13, 0, 38, 81 + currentIndex * 20, 20);
            }
        } catch (Exception e) {
            System.out.println("11111111111111111ex = " + e + "len = " + openModes.length);
        }
    }

    void drawMainMenu(Graphics graphics) {
        // Main menu screen 6, using the images from changeScreen(6). Only rows firstVisible to
        // lastVisible are drawn, 31 px apart and shifted by scrollOffset.
        try {
            graphics.drawImage(images[1], 0, 0, 20);
            graphics.drawImage(images[0], (176 - images[0].getWidth()) / 2, (220 - images[0].getHeight()) / 2 + scrollOffset - 6, 20);
            for (int row = this.firstVisible; row <= this.lastVisible; row++) {
                if (row == optionCursor) {
                    if (!reverseScroll) {
                        // tickCounter sweeps between 0 and 250 in steps of 40, and reverseScroll
                        // turns it round at each end.
                        tickCounter = tickCounter + 40;
                        reverseScroll = tickCounter >= 250;
                        tickCounter = tickCounter >= 250 ? 250 : tickCounter;
                    } else {
                        tickCounter = tickCounter - 40;
                        reverseScroll = tickCounter > 10;
                        tickCounter = tickCounter <= 0 ? 0 : tickCounter;
                    }
                    // The selected row's frame cycles through four frames of images[3], one per
                    // paint.
                    blinkFrame = ++blinkFrame % 4;
                    graphics.drawRegion(images[3], 0, blinkFrame * 29, 69, 29, 0, 54, 60 + (row - this.firstVisible) * 31 + scrollOffset, 20);
                    graphics.setColor(0);
                    graphics.fillRect(61, 60 + (row - this.firstVisible) * 31 + scrollOffset + 7, 55, 15);
                    graphics.drawRegion(images[2], 0, row * 15, 55, 15, 0, 62, 60 + (row - this.firstVisible) * 31 + 7 + scrollOffset, 20);
                } else {
                    graphics.drawRegion(images[3], 0, 0, 69, 29, 0, 54, 60 + (row - this.firstVisible) * 31 + scrollOffset, 20);
                    graphics.drawRegion(images[2], 0, row * 15, 55, 15, 0, 62, 60 + (row - this.firstVisible) * 31 + 7 + scrollOffset, 20);
                }
            }
            graphics.setColor(255, 255, 255);
            // Once the menu is in place, a small triangle at the left points up when rows are
            // hidden above, and one at the right points down when rows are hidden below.
            if (scrollOffset >= 0) {
                int leftX = 43;
                int leftY = 170;
                if (this.firstVisible != 0) {
                    for (int s = 0; s < 5; s++) {
                        graphics.drawLine(leftX - s, leftY + s, leftX + s, leftY + s);
                    }
                }
                int rightX = 133;
                int rightY = 175;
                if (this.lastVisible != 5) {
                    for (int t = 0; t < 5; t++) {
                        graphics.drawLine(rightX - t, rightY - t, rightX + t, rightY - t);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("e = " + e);
        }
    }

    void drawTitleScreen(Graphics graphics) {
        // Title screen 5. onTick keeps tickCounter within 0 to 60: the logo shows for values 40 to
        // 59, the sprites switch between normal and mirrored every 5, and the prompt outline turns
        // white on multiples of 15.
        int originX = 0;
        int originY = 0;
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.drawImage(background, originX, originY, 20);
        if (tickCounter % 60 >= 40) {
            graphics.drawImage(logo, originX + 46, originY + 147 + 10 - 1, 20);
        }
        if (tickCounter % 10 < 5) {
            for (int index = 0; index < openImages.length; index++) {
                graphics.drawImage(openImages[index], openImagePositions[index * 2], openImagePositions[(index * 2) + 1] + 10, 20);
            }
        } else {
            // 8192 = DirectGraphics.FLIP_HORIZONTAL
            for (int index = 0; index < openImages.length; index++) {
                directGraphics.drawImage(openImages[index], openImagePositions[index * 2], openImagePositions[(index * 2) + 1] + 10, 20, 8192);
            }
        }
        int color = 11141120;
        if (tickCounter % 15 == 0) {
            color = 16777215;
        }
        drawOutlinedString(graphics, "按任意键进入", 16777215, color, 45, 201, 20, bigFont);
    }

    /**
     * handleKeys reaches this for screen 28 only while gameState is 4, and nothing is done.
     */
    void reset() {
    }

    void releaseImages() {
        // Drops the title screen images and images[0], then asks for garbage collection before the
        // main menu loads its own.
        background = null;
        logo = null;
        if (openImages != null) {
            for (int index = 0; index < openImages.length; index++) {
                openImages[index] = null;
            }
        }
        if (images != null) {
            images[0] = null;
        }
        System.gc();
    }

    void playMusic() {
        // If bgmPlayer was never created, the resulting NullPointerException is caught here and
        // only logged.
        try {
            // 400 = Player.STARTED
            if (bgmPlayer.getState() != 400) {
                bgmPlayer.start();
            }
        } catch (Exception e) {
            System.out.println("Error in playMusic !");
        }
    }

    void loadMenuMusic() {
        // Creates a looping MIDI player and starts it. demoDone is still true when the demo ends
        // through returnToMenu, because resetMainMenu clears it only afterwards, so after the demo
        // the player it had is kept.
        if (!demoDone) {
            try {
                if (musicOn) {
                    bgmPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/res/soundnew/midi123.mid")), "audio/midi");
                    bgmPlayer.setLoopCount(-1);
                    playMusic();
                }
            } catch (Exception e) {
                System.out.println("load menu music error ex = " + e);
            }
        }
    }

    void loadHelpImages(String prefix, String[] names) {
        // Replaces images with one slot per name and loads prefix + name + ".png" into each. An
        // exception stops the loop and leaves the remaining slots null.
        images = null;
        images = new Image[names.length];
        int index = 0;
        try {
            while (index < images.length) {
                images[index] = loadImage(prefix + names[index] + ".png");
                index++;
            }
        } catch (Exception e) {
            System.out.println("Load helpSystemImage error " + e);
        }
    }


    GameCanvas(MyMIDlet parent) {
        // Opens on screen 19 and starts the game thread straight away. The record stores are
        // created afterwards, and ownedThemes is read only after loadRecords so its store exists.
        instance = this;
        midlet = parent;
        changeScreen(19);
        setFullScreenMode(true);

        gameThread = new Thread(this);
        gameThread.start();
        runtime = Runtime.getRuntime();

        loadRecords();
        ownedThemes = readStyleAble();
    }

    // Creates every record store with default contents on first launch.
    void loadRecords() {
        // Defaults: modeAble1 opens slots 0 and 1, LEVEL_SCORE holds eight zero ints, LEVEL_INDEX
        // eight zero bytes, styleSelected style 0, styleAble111 owns style 0, and money 0. Each
        // store is written only when it has no records, so saved data is kept.
        try {
            recordStore = RecordStore.openRecordStore("modeAble1", true);
            byte[] rmsModeAble = null;
            if (recordStore.getNumRecords() == 0) {
                rmsModeAble = new byte[]{1, 1, 0, 0, 0};
                recordStore.addRecord(rmsModeAble, 0, rmsModeAble.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("LEVEL_SCORE", true);
            int[] levelScore = null;
            if (recordStore.getNumRecords() == 0) {
                levelScore = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                for (int i = 0; i < levelScore.length; i++) {
                    dataOutputStream.writeInt(levelScore[i]);
                }
                byte[] temp = byteArrayOutputStream.toByteArray();
                recordStore.addRecord(temp, 0, temp.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("LEVEL_INDEX", true);
            byte[] mLevelIndexs = null;
            if (recordStore.getNumRecords() == 0) {
                mLevelIndexs = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                recordStore.addRecord(mLevelIndexs, 0, mLevelIndexs.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("styleSelected", true);
            byte selectedItem = 0;
            if (recordStore.getNumRecords() == 0) {
                selectedItem = 0;

                byte[] temp = new byte[]{selectedItem};
                recordStore.addRecord(temp, 0, temp.length);
            }
            recordStore.closeRecordStore();

            recordStore = RecordStore.openRecordStore("styleAble111", true);
            if (recordStore.getNumRecords() == 0) {
                byte[] version = new byte[]{1, 0, 0, 0};
                recordStore.addRecord(version, 0, version.length);
            }
            recordStore.closeRecordStore();

            try {
                recordStore = RecordStore.openRecordStore("money", true);
                if (recordStore.getNumRecords() == 0) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    int GOLD = 0;
                    dos.writeInt(GOLD);

                    byte[] bsMoney = baos.toByteArray();
                    recordStore.addRecord(bsMoney, 0, bsMoney.length);
                    dos.close();
                    baos.close();
                }
                recordStore.closeRecordStore();
            } catch (Exception exception) {
                System.out.println("5555555555555555init j_score error! ex = " + exception);
            }
        } catch (Exception ex) {
            System.out.println("initRms error ex = " + ex);
        }
    }

    public void run() {
        // Each pass reads keys, advances the current screen and paints it at once through
        // serviceRepaints, then sleeps out the rest of 30 ms. A 12 ms pass sleeps 18 ms, and a
        // pass of 30 ms or more does not sleep.
        while (running) {
            if (updating) {
                long startTime = System.currentTimeMillis();
                handleKeys();
                onTick();
                repaint();
                serviceRepaints();
                long processTime = System.currentTimeMillis() - startTime;
                if (processTime < 30) {
                    try {
                        Thread.sleep(30 - processTime);
                    } catch (InterruptedException ex) {
                        System.out.println("Sleep Error");
                    }
                }
            }
        }
        // Leaving the loop by clearing running shuts the whole application down.
        MyMIDlet.instance.destroyApp(true);
    }

    void initMainCanvas(boolean musicFlag) {
        // Sets up a game for the mode in currentIndex: loads images, clears the game state,
        // applies the sound setting, sets colours and the time limit, builds a new clock and
        // starts the board. debug records how far it got, for the log line if something throws.
        int debug = 0;
        try {
            System.out.println("init main canvas begin");
            mode = currentIndex;
            debug = 1;
            loadImages();
            recordUnsaved = true;
            debug = 2;
            // initProgram clears soundEffectsOn, so the setting is applied after this call.
            initProgram();
            debug = 3;
            soundEffectsOn = musicFlag;
            timeLeft = 0;
            cursorX = 4;
            cursorY = 4;
            selectedCol = -1;
            selectedRow = -1;
            hintCol1 = -1;
            hintCol2 = -1;
            hintRow1 = -1;
            hintRow2 = -1;
            boardOffsetX = 2;
            boardOffsetY = 2;
            lineWidth = 2;
            highlightColor = 0xff0000;
            cursorColor = 0xff0000;
            targetColor = 0xff00;
            timerColor = 0x00ff00;
            levelLimit = 100;
            buttonGap = 47;
            debug = 4;
            // A new task and timer for each game, since startBoard schedules the task and a task
            // can be scheduled only once.
            clockTask = new GameTimerTask(this);
            timer = new Timer();
            repaintCount++;
            count = 130;
            setFullScreenMode(true);
            debug = 5;
            boardOffsetX = gridOffsetX;
            boardOffsetY = gridOffsetY;
            debug = 6;
            // Mode 1 takes the limit of the current level; the other modes take entry 0 of their
            // row.
            switch (mode) {
                case 0:
                    levelLimit = levelCosts[0][0];
                    break;

                case 1:
                    levelLimit = levelCosts[1][levelIndex];
                    break;

                case 2:
                    levelLimit = levelCosts[2][0];
                    break;

                case 3:
                    levelLimit = levelCosts[3][0];
                    break;
            }
            debug = 7;
            startBoard();
            debug = 8;
            System.out.println("init main canvas ok");
        } catch (Exception ex) {
            System.out.println("ex = " + ex + " debug = " + debug);
        }
    }

    void initProgram() {
        // Zeroes the per-game fields. bottomCurtainY is set to 90 here; starting the demo sets it
        // to 55 afterwards.
        System.out.println("m_initProgram begin");
        animTick = 0;
        tokenBlink = 0;
        tokenBonus = 0;
        tallyStage = 0;
        selectedPiece = 0;
        pieceCount = 0;
        soundEffectsOn = false;
        timeLeft = 0;
        cursorX = 0;
        cursorY = 0;
        selectedCol = -1;
        selectedRow = -1;
        hintCol1 = 0;
        hintCol2 = 0;
        hintRow1 = 0;
        hintRow2 = 0;
        boardOffsetX = 0;
        boardOffsetY = 0;
        lineWidth = 0;
        highlightColor = 0;
        reward = 0;
        balance = 0;
        balanceBase = 0;
        levelLimit = 0;
        buttonGap = 0;
        count = 0;
        linkDrawn = false;
        animFrame = 0;
        keyCode = 0;
        gameOver = false;
        currentLevel = 0;
        flashFrames = 0;
        moveTimer = 0;
        speed = 2;
        groundScroll = 0;
        waitTimer = 0;
        delayTicks = 0;
        sparkTick = 0;
        settleTick = 1000;
        displayScore = 0;
        scorePopupX = 1000;
        scorePopupY = 1000;
        sparkFromX = -100;
        sparkFromY = -100;
        sparkToX = -100;
        sparkToY = -100;
        refillPending = false;
        actionsEnabled = true;
        allTilesShown = true;
        freezeStart = 0L;
        revealStart = 0L;
        boardDirty = true;
        inputDelay = 0;
        canContinue = true;
        chainLength = 0;
        startTime = 0L;
        endTime = 0L;
        lastBonusTime = 0L;
        pausedTime = 0L;
        lastTick = 0L;
        flightStartX = 0;
        flightStartY = 0;
        flightTargetX = 0;
        flightTargetY = 0;
        maxCombo = 0;
        maxLinkScore = 0;
        blinkCounter = 0;
        hasSelection = true;
        linkCount = 0;
        gridIndex = 0;
        movingRight = false;
        menuBlink = 0;
        menuSelection = 1;
        sparkDone = false;
        panelHeight = 176;
        holdLimit = 0;
        bonusSlideY = 0;
        jewelX = 0;
        jewelTarget = 0;
        totalX = 0;
        totalTarget = 0;
        scoreX = 0;
        scoreTarget = 0;
        comboX = 0;
        comboTarget = 0;
        timeX = 0;
        timeTarget = 0;
        clearMenuCursor = 1;
        gameMenuBlink = 0;
        spareCount = 0;
        idleStartTime = 0L;
        restartCounter = 0;
        lastComboTime = 0L;
        comboStreak = 0;
        gameOverFlag = false;
        readIndex = 0;
        readLength = 0;
        readOffset = 0;
        demoFirstX = 0;
        demoFirstY = 0;
        demoSecondX = 0;
        demoSecondY = 0;
        phase = 0;
        topCurtainY = 0;
        bottomCurtainY = 90;
        curtainPhase = 0;
        curtainHold = 0;
        demoTheme = 0;
        System.out.println("m_initProgram ok");
    }


    void startBoard() {
        // Builds the sounds, a new board and the jewels (none in mode 2), empties the token slots,
        // fills cellGrid for the fly-in, fills the time and starts the clock. gameState 4 then
        // runs the fly-in.
        createMusic();
        cursorX = 2;
        cursorY = 2;
        board = new Board(boardRows, boardCols, tileSize);
        if (mode != 2) {
            fillLogicCells();
        }
        initLogicSlots();
        // Inner cells only; the outer ring of the board is a border.
        cellGrid = new int[boardRows - 2][boardCols - 2];
        for (int row = 1; row < boardRows - 1; row++) {
            for (int col = 1; col < boardCols - 1; col++) {
                // Every kind k is stored as -k-1, so all entries start negative; a landed bubble
                // negates it to k+1. For example, kind 0 becomes -1 and then 1, drawn with frame
                // 0.
                cellGrid[row - 1][col - 1] = -board.cells[row][col].kind - 1;
            }
        }
        balance = levelLimit;
        // The task fires at once and then every second. A TimerTask can be scheduled only once, so
        // initMainCanvas must build a new clockTask before each call here.
        timer.schedule(clockTask, 0L, 1000L);
        gameState = 4;
    }

    void createMusic() {
        // Builds the link and shuffle players from WAV resources and keeps their streams so
        // releaseResources can close them.
        try {
            resourceStream = getClass().getResourceAsStream("/res/soundnew/1.wav");
            linkSound = Manager.createPlayer(resourceStream, "audio/x-wav");
            levelStream = getClass().getResourceAsStream("/res/soundnew/3.wav");
            shuffleSound = Manager.createPlayer(levelStream, "audio/x-wav");
        } catch (Exception ex) {
            System.out.println("Create Music Error " + ex);
        }
    }

    void closeMusic() {
        linkSound.close();
        shuffleSound.close();
    }

    void initLogicSlots() {
        // Three empty token slots.
        activeTokens = new ActionJewelry[3];
    }

    // Places a random number of special effects on empty inner cells.
    void fillLogicCells() {
        try {
            // The count is |nextInt % 15|, so 0 to 14 jewels. Rows and columns come from 1 to
            // boardRows-2 and 1 to boardCols-2, the inner cells. An occupied cell counts as a
            // failed attempt, and the 11th failure ends the placing early.
            int maxAssoc = 15;
            int placedCount = 0;
            int count = Math.abs(random.nextInt() % maxAssoc);
            int attempts = 0;
            int i = 0;
            do {
                if (i >= count) {
                    break;
                }
                int row = Math.abs(random.nextInt() % (boardRows - 2)) + 1;
                int col = Math.abs(random.nextInt() % (boardCols - 2)) + 1;
                if (board.cells[row][col].jewel != null) {
                    if (attempts++ >= 10) {
                        break;
                    }
                } else {
                    board.cells[row][col].jewel = randomLogic(row, col);
                    i++;
                }
            } while (true);
        } catch (Exception ex) {
            System.out.println("CreateLogicAssociate Error : " + ex);
        }
    }

    Effect randomLogic(int row, int col) {
        // Picks one of the eight jewel kinds, each with equal chance.
        int index = Math.abs(random.nextInt()) % 8;
        switch (index) {
            case 0:
                return new HintJewelry();
            case 1:
                return new PairRemoveJewelry();

            case 2:
                return new ShuffleJewelry();

            case 3:
                return new TimeBonusJewelry();

            case 4:
                return new FreezeJewelry();

            case 5:
                return new RevealJewelry();

            case 6:
                return new RandomAddJewelry();

            case 7:
                return new ScoreBonusJewelry();

        }
        return null;
    }

    void playSound(Player player, int i) {
        // Realizes and starts the player only while sound effects are on; errors are only logged.
        try {
            if (soundEffectsOn) {
                player.realize();
                player.start();
            }
        } catch (Exception ex) {
            System.out.println("exception = " + ex);
        }
    }

    void timeUp() {
        // Stops the clock and enters state 0 through setGameState, which saves records or money
        // for the mode, then repaints.
        clockTask.cancel();
        setGameState(0);
        repaint();
    }

    void nextLevel() {
        // Called once the last match's sparkle has played. It scores the level, saves mode 1
        // progress and decides whether the run is over; otherwise it resets the board for the next
        // level. levelIndex itself rises later, when a key ends the tally.
        int maxLevel = 0;
        if (mode != 2) {
            totalScore = 0;
            // Score is balance (left out in mode 0), plus 50 per maxCombo step, plus reward, plus 50
            // per filled token slot. For example mode 1, balance 40, maxCombo 0, reward 20 and one
            // token give 40 + 50 + 20 + 50 = 160.
            totalScore += mode == 0 ? 0 : balance;
            totalScore += (maxCombo + 1) * 50;
            totalScore += reward;
            for (int i = 0; i < activeTokens.length; i++) {
                if (activeTokens[i] != null) {
                    totalScore += 50;
                }
            }

        }
        switch (mode) {
            case 0:
                maxLevel = 5000;
                break;

            case 1:
                try {

                    // Marks this level and the next one as open; the last level, 7, has no next.
                    byte[] index = readLevelIndex();
                    index[levelIndex] = 1;
                    if (levelIndex < 7) {
                        index[levelIndex + 1] = 1;
                    }
                    writeLevelIndex(index);

                    int scoreNew[] = readLevelScores();

                    firstLevel = false;
                    // firstLevel tells the tally whether this level had a stored best score
                    // before.
                    if (scoreNew[levelIndex] == 0) {
                        firstLevel = true;
                    }

                    newRecord = false;
                    if (scoreNew[levelIndex] < totalScore) {
                        newRecord = true;
                        scoreNew[levelIndex] = totalScore;
                        writeLevelScores(scoreNew);
                    }

                    // The level score is paid into money and added to the run total.
                    writeMoney(readMoney() + totalScore);

                    accumulatedScore += totalScore;
                } catch (Exception ex) {
                    System.out.println("nextLevel get level index error ex = " + ex);
                }
                maxLevel = 8;
                break;

            case 2:
                maxLevel = 1;
                break;

            case 3:
                maxLevel = 5000;
                break;
        }
        // Modes 0 and 3 allow 5000 levels, mode 1 eight and mode 2 one. Mode 1 on level 7 ends
        // here with the all-cleared screen, but only when the run started from level 0.
        if (levelIndex >= maxLevel - 1 && confirmChoice == 0) {
            endTime = System.currentTimeMillis();
            gameOverFlag = true;
            setGameState(5);
            keyCode = 0;
            return;
        }
        // A levelIndex outside 0 to maxLevel leaves the board as it is.
        if (levelIndex < 0 || levelIndex > maxLevel) {
            return;
        }

        comboStreak = 0;
        freezeStart = 0L;
        for (int i = 0; i < activeTokens.length; i++) {
        }
        for (int i = 0; i < incomingTokens.length; i++) {
            incomingTokens[i] = null;
        }

        boardOffsetX = gridOffsetX;
        boardOffsetY = gridOffsetY;
        // Restores the board offset and tile count before the reset.
        Board.tileSize = tileSize;
        switch (mode) {
            case 0:
                levelLimit = levelCosts[0][0];
                break;

            case 1:
                // levelIndex is raised only when the tally's key starts the next level, which
                // then begins with this limit.
                levelLimit = levelCosts[1][levelIndex + 1];
                break;

            case 2:
                levelLimit = levelCosts[2][0];
                break;

            case 3:
                levelLimit = levelLimit;
                break;
        }

        sparkFromX = -100;
        sparkFromY = -100;
        sparkToX = -100;
        sparkToY = -100;
        cursorX = 2;
        cursorY = 2;
        selectedCol = -1;
        selectedRow = -1;
        // Both counters start past their ends, so no sparkle or popup shows when the level starts.
        sparkTick = 300;
        delayTicks = 300;
        board.reset(boardRows, boardCols);
        switch (mode) {
            case 3:
                balance = balance;
                break;
        }
        if (mode != 2) {
            fillLogicCells();
        }
        allTilesShown = true;
        resetCellFlags();
    }

    // The board packs a matching pair as first * 1000 + second, each a cell index.
    void findHint() {
        // Each cell index splits by boardRows into a remainder and a quotient, so 23045 with 10
        // rows gives the pair (3, 2) and (5, 4). A result of 0 means no pair, and the hint fields
        // keep their old values.
        int data = board.findMove();
        if (data > 0) {
            hintCol1 = ((data / 1000) % boardRows);
            hintRow1 = ((data / 1000) / boardRows);
            hintCol2 = ((data % 1000) % boardRows);
            hintRow2 = ((data % 1000) / boardRows);
        }
    }

    protected void keyRepeated(int keyCode) {
        // Only the four directions repeat, each repeat acting as a new press.
        switch (getGameAction(keyCode)) {
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
                keyPressed(keyCode);
                break;
            default:
                break;
        }
    }

    protected void pointerPressed(int x, int y) {
        // Touch input. On the failure menu any tap returns to the menu. A tap on an inner board
        // cell moves the cursor there and acts as fire, and taps in the bottom strip reach
        // keyPressed as the key codes 57, 35 and 55.
        if (gameState == 0) {
            returnToMenu();
            return;
        }
        int x1 = x - boardOffsetX;
        int y1 = y - boardOffsetY;
        int startCol = 0;
        int startRow = 0;
        int col = x1 / cellWidth;
        int row = y1 / cellHeight2;
        if (x1 > 166 && y1 > 210) {
            return;
        }
        if (x1 > 50 && y1 > 207 && x1 < 50 + buttonGap) {
        }
        // The bounds check compares the column with boardRows and the row with boardCols; these
        // match because the board is square.
        if (col < boardRows - 1 && col > 0 && row < boardCols - 1 && row > 0) {
            cursorX = col + 1;
            cursorY = row + 1;
            keyPressed(getKeyCode(Canvas.FIRE));
            return;
        }
        if (x1 > 109 && y1 > 207 && x1 < 122) {
            keyPressed(57);
            return;
        }
        if (x1 > 143 && y1 > 207 && x1 < 153) {
            keyPressed(35);
            return;
        }
        if (x1 > 53 + buttonGap && y1 > 207 && x1 < 68 + buttonGap) {
            keyPressed(55);
            return;
        } else {
            return;
        }
    }


    public void keyPressed(int buttonCode) {
        // During play a key becomes keyCode for the next tick. In the demo only * ends it, and
        // while frozen every key is dropped. On other screens the key's flags entry is set and the
        // demo countdown restarts.
        if (screen == 28) {
            if (gameState == 9) {
                if (buttonCode == 42) {
                    topCurtain = null;
                    bottomCurtain = null;
                    demoCounter = 0;
                    returnToMenu();
                }
                return;
            }
            if (!actionsEnabled) {
                return;
            }
            // Raw key codes are translated into the game's own key codes.
            switch (buttonCode) {
                // The two soft keys swap; * becomes 13 (first token), 0 becomes -13 (second
                // token), # becomes 33 (third token), 3 toggles sound, 7 becomes 42 (pause) and 9
                // becomes 48.
                case -7:
                    keyCode = -6;
                    break;
                case -6:
                    keyCode = -7;
                    break;
                case 35:
                    keyCode = 33;
                    break;
                case 42:
                    keyCode = 13;
                    break;
                case 48:
                    keyCode = -13;
                    break;
                case 49:
                    keyCode = 333;
                    break;
                case 51:
                    keyCode = 3;
                    break;
                case 55:
                    keyCode = 42;
                    break;
                case 57:
                    keyCode = 48;
                    break;
            }
            // Game actions are checked second, so a key that has one ends as 1 up, 2 left, 5
            // right, 6 down or 8 fire, whatever the raw switch set.
            switch (getGameAction(buttonCode)) {
                case 1:
                    keyCode = 1;
                    break;
                case 2:
                    keyCode = 2;
                    break;
                case 5:
                    keyCode = 5;
                    break;
                case 6:
                    keyCode = 6;
                    break;
                case 8:
                    keyCode = 8;
                    break;
            }
        } else {
            demoCounter = 0;
            int index = keyToDigit(buttonCode);
            if (index != -1) {
                flags[index] = true;
            }
        }
    }

    void showHint() {
        // A new hint is only looked for once the current one is cleared to -1 by shuffleBoard.
        if (hintCol1 >= 0) {
            return;
        } else {
            findHint();
            flashFrames = 0;
            repaint();
            return;
        }
    }


    protected void keyReleased(int buttonCode) {
        // Outside play, the released key's flag is cleared. During play keyCode is cleared once
        // per tick instead.
        if (screen != 28) {
            int index = keyToDigit(buttonCode);
            if (index != -1) {
                flags[index] = false;
            }
        }
    }

    void shuffleBoard() {
        // Both cells of the hinted pair are cleared, and the hint fields go back to -1 so
        // showHint will look for a new pair.
        if (hintCol1 != -1) {
            Cell cel = board.cells[hintCol1][hintRow1];
            board.cells[hintCol2][hintRow2].visible = true;
            cel.visible = true;
            hintRow1 = -1;
            hintRow2 = -1;
            hintCol2 = -1;
            hintCol1 = -1;
        }
        // Reshuffle until at least one matching pair is left.
        do {
            board.shuffle();
        } while (board.findMove() == 0);
        // After the shuffle the board refills for the current level; the shuffle sound plays
        // everywhere but the demo.
        board.refill(levelIndex);
        if (gameState != 9) {
            playSound(shuffleSound, 2);
        }
    }


    public void handleKeys() {
        // Menu keys are handled on every screen except play, and also during gameState 4, so game
        // keys cannot act during the fly-in. During play keyCode is dispatched for gameState 1, 2
        // and 7.
        if (screen != 28 || gameState == 4) {
            switch (screen) {
                // On the title screen any pressed key leaves for the main menu.
                case 5:
                    for (int i = 0; i < this.flags.length; ++i) {
                        if (this.flags[i]) {
                            this.flags[i] = false;
                            this.releaseImages();
                            this.loadMenuMusic();
                            changeScreen(6);
                        }
                    }
                    break;
                // Screen 7 only goes back.
                case 7:
                    if (this.flags[10]) {
                        changeScreen(6);
                        this.flags[10] = false;
                    }
                    break;
                case 11:
                    if (this.flags[2]) {
                        // currentIndex wraps over 0 to 4. It moves one step first, then skips
                        // slots whose openModes entry is 0 in the same direction.
                        this.currentIndex = this.currentIndex > 0 ? this.currentIndex - 1 : 4;
                        this.currentIndex = this.nextUnlockedSlot(this.currentIndex, 1);
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.currentIndex = this.currentIndex < 4 ? this.currentIndex + 1 : 0;
                        this.currentIndex = this.nextUnlockedSlot(this.currentIndex, 0);
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(6);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        // A slot whose openModes entry is 0 cannot be chosen. Slot 4 opens screen
                        // 15, while the other slots set tickCounter to 300.
                        if (this.openModes[this.currentIndex] == 0) {
                            return;
                        }

                        if (this.currentIndex != 4) {
                            this.tickCounter = 300;
                        } else {
                            this.changeScreen(15);
                        }
                    }
                    break;
                // Sound choice screen: confirm starts the game on screen 20. In mode 1, once level
                // 0 has been cleared, the restart-or-continue choice on screen 31 comes first.
                case 12:
                    if (this.flags[2]) {
                        // soundChoice clamps to 1 to 2 and does not wrap.
                        this.soundChoice = this.soundChoice > 1 ? this.soundChoice - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.soundChoice = this.soundChoice < 2 ? this.soundChoice + 1 : 2;
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(11);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        if (this.currentIndex == 1) {
                            if (this.readLevelIndex()[0] == 1) {
                                this.changeScreen(31);
                                return;
                            }

                            this.levelIndex = 0;
                            this.changeScreen(20);
                        } else {
                            this.levelIndex = 0;
                            this.changeScreen(20);
                        }
                    }
                    break;
                case 13:
                    if (this.flags[2]) {
                        this.mainSelection = this.mainSelection > 1 ? this.mainSelection - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.mainSelection = this.mainSelection < 2 ? this.mainSelection + 1 : 2;
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.screen = 12;
                        this.flags[10] = false;
                    }
                    break;
                // The record tabs move left and right over 0 to 3 and reload the matching store.
                case 14:
                    if (this.flags[4]) {
                        this.menuCursor = this.menuCursor > 0 ? this.menuCursor - 1 : 0;
                        this.flags[4] = false;
                        loadRecordStore(recordNames[this.menuCursor]);
                        break;
                    }
                    if (this.flags[6]) {
                        this.menuCursor = this.menuCursor < 3 ? this.menuCursor + 1 : 3;
                        this.flags[6] = false;
                        loadRecordStore(recordNames[this.menuCursor]);
                        break;
                    }
                    if (this.flags[10]) {
                        this.images = null;
                        this.flags[10] = false;
                        this.changeScreen(6);
                    }
                    break;
                case 15:
                    if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        // shopCursor 1 sells openModes slot 2 for 3000 and, once slot 2 is owned,
                        // slot 3 for 5000; these are slots that screen 11 then lets the player
                        // choose. Money and the record are written on every confirm, even when
                        // nothing was bought. Example: with 6000, the first confirm buys slot 2
                        // and leaves 3000, which is too little for slot 3.
                        switch (this.shopCursor) {
                            case 1:
                                if (this.openModes[2] == 0) {
                                    if (this.coins >= 3000) {
                                        this.coins -= 3000;
                                        this.openModes[2] = 1;
                                        this.dirty = 1;
                                    }
                                } else if (this.openModes[3] == 0 && this.coins >= 5000) {
                                    this.coins -= 5000;
                                    this.openModes[3] = 1;
                                    this.dirty = 1;
                                }

                                this.writeMoney(this.coins);
                                this.writeModeRecord(this.openModes);
                                break;
                            case 2: {
                                // buy the first style that is not owned yet
                                int slot = 1;

                                while (slot <= 3) {
                                    if (this.ownedThemes[slot] != 0) {
                                        ++slot;
                                        continue;
                                    }

                                    if (this.coins >= 2000) {
                                        this.coins -= 2000;
                                        this.ownedThemes[slot] = 1;
                                        this.dirty = 1;
                                    }
                                    break;
                                }

                                this.writeMoney(this.coins);
                                this.writeStyleAble(this.ownedThemes);
                                break;
                            }
                            // Exit drops the shop images and returns to the mode list.
                            case 3:
                                this.images = null;
                                this.changeScreen(11);
                                break;
                        }
                    }

                    // The cursor moves after any confirm handled in the same tick.
                    if (this.flags[2]) {
                        this.shopCursor = this.shopCursor > 1 ? this.shopCursor - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.shopCursor = this.shopCursor < 3 ? this.shopCursor + 1 : 3;
                        this.flags[8] = false;
                    }
                    break;
                case 16:
                    if (this.flags[10]) {
                        this.changeScreen(6);
                        this.flags[10] = false;
                    }
                    break;
                case 17:
                    if (this.flags[5] || this.flags[11]) {
                        // optionsRow selects the row: 1 toggles music, 2 opens the style list, and 3
                        // goes back.
                        switch (this.optionsRow) {
                            case 1:
                                if (this.bgmPlayer != null) {
                                    // 300 and 400 are Player.PREFETCHED and Player.STARTED: a
                                    // stopped player is restarted, a started one is stopped, and
                                    // musicOn follows.
                                    if (this.bgmPlayer.getState() == 300) {
                                        this.menuLabels[0] = "关闭音乐";
                                        this.playMusic();
                                        this.musicOn = true;
                                    } else if (this.bgmPlayer.getState() == 400) {
                                        this.menuLabels[0] = "开启音乐";
                                        this.stopMusic();
                                        this.musicOn = false;
                                    }
                                }
                                break;
                            case 2:
                                this.changeScreen(30);
                                break;
                            case 3:
                                this.images = null;
                                this.changeScreen(6);
                        }

                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        break;
                    }
                    if (this.flags[2]) {
                        this.optionsRow = this.optionsRow > 1 ? this.optionsRow - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.optionsRow = this.optionsRow < 3 ? this.optionsRow + 1 : 3;
                        this.flags[8] = false;
                    }
                    break;
                case 28:
                    this.reset();
                    break;
                // Level list: confirm starts the chosen level, and back goes to screen 31.
                case 29:
                    if (this.flags[2]) {
                        // levelChoice wraps over 0 to 7 and lands only on levels whose openLevels
                        // entry is 1.
                        this.levelChoice = this.levelChoice > 0 ? this.levelChoice - 1 : 7;
                        this.levelChoice = this.nextFreeSlot(this.levelChoice, -1);
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.levelChoice = this.levelChoice < 7 ? this.levelChoice + 1 : 0;
                        this.levelChoice = this.nextFreeSlot(this.levelChoice, 1);
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(31);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        this.levelIndex = this.levelChoice;
                        this.changeScreen(20);
                    }
                    break;
                // Style list: up and down move over the owned styles.
                case 30:
                    if (this.flags[2]) {
                        if (this.optionsRow != 2) {
                            this.flags[2] = false;
                            return;
                        }

                        // themeIndex wraps over 0 to 3 and skips locked styles; style 0 is always
                        // available.
                        this.themeIndex = this.themeIndex > 0 ? this.themeIndex - 1 : 3;
                        this.themeIndex = this.nextUnlockedRow(this.themeIndex, -1);
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        if (this.optionsRow != 2) {
                            this.flags[8] = false;
                            return;
                        }

                        this.themeIndex = this.themeIndex < 3 ? this.themeIndex + 1 : 0;
                        this.themeIndex = this.nextUnlockedRow(this.themeIndex, 1);
                        this.flags[8] = false;
                    }

                    // Leaving the style list saves the style and returns to the options screen
                    // without reloading its images.
                    if (this.flags[10]) {
                        this.screen = 17;
                        this.writeStyleSelected((byte) this.themeIndex);
                        this.flags[10] = false;
                    }
                    break;
                case 31:
                    if (this.flags[2]) {
                        // confirmChoice toggles between 0 and 1. 0 starts at level 0, and 1 opens
                        // the level list on screen 29.
                        this.confirmChoice = this.confirmChoice > 0 ? this.confirmChoice - 1 : 1;
                        this.flags[2] = false;
                    } else if (this.flags[8]) {
                        this.confirmChoice = this.confirmChoice < 1 ? this.confirmChoice + 1 : 0;
                        this.flags[8] = false;
                    } else if (this.flags[10]) {
                        this.changeScreen(12);
                        this.flags[10] = false;
                    } else if (this.flags[5] || this.flags[11]) {
                        boolean[] keys = this.flags;
                        this.flags[11] = false;
                        keys[5] = false;
                        if (this.confirmChoice == 0) {
                            this.levelIndex = 0;
                            this.changeScreen(20);
                        } else {
                            this.changeScreen(29);
                        }
                    }
            }

        } else {
            // In-game keys, dispatched on gameState.
            switch (gameState) {
                case 1:
                    switch (this.keyCode) {
                        // Uses the second token, and the third moves into its place.
                        case -13:
                            if (activeTokens[1] != null) {
                                activeTokens[1].activate(this);
                                activeTokens[1] = null;

                                for (int i = 1; i < 3; ++i) {
                                    activeTokens[i] = i == 2 ? null : activeTokens[i + 1];
                                }
                            }
                            break;
                        // Opens the in-game menu; setGameState works out canAffordAny first.
                        case -6:
                            setGameState(7);
                            break;
                        case 1:
                            // cursorY stays within 2 to boardCols-1 and wraps at both ends; with
                            // the default of 10 that is 2 to 9. cursorY is bounded by boardCols,
                            // while cursorX is bounded by boardRows.
                            --this.cursorY;
                            if (this.cursorY < 2) {
                                this.cursorY = this.boardCols - 1;
                            }

                            // While the reveal jewel is on, a cursor move redraws the board around it.
                            if (!this.allTilesShown) {
                                this.boardDirty = true;
                            }
                            break;
                        case 2:
                            // cursorX stays within 2 to boardRows-1 and wraps at both ends.
                            --this.cursorX;
                            if (this.cursorX < 2) {
                                this.cursorX = this.boardRows - 1;
                            }

                            if (!this.allTilesShown) {
                                this.boardDirty = true;
                            }
                            break;
                        case 3:
                            if (gameState == 1 && gameState != 9) {
                                this.soundEffectsOn = !this.soundEffectsOn;
                            }
                            break;
                        case 5:
                            ++this.cursorX;
                            if (this.cursorX > this.boardRows - 1) {
                                this.cursorX = 2;
                            }

                            if (!this.allTilesShown) {
                                this.boardDirty = true;
                            }
                            break;
                        case 6:
                            ++this.cursorY;
                            if (this.cursorY > this.boardCols - 1) {
                                this.cursorY = 2;
                            }

                            if (!this.allTilesShown) {
                                this.boardDirty = true;
                            }
                            break;
                        // Fire tries to select or link at the cursor.
                        case 8:
                            this.handleTap();
                            break;
                        // Uses the first token, and the others move left one slot.
                        case 13:
                            if (activeTokens[0] != null) {
                                activeTokens[0].activate(this);
                                activeTokens[0] = null;

                                for (int i = 0; i < 3; ++i) {
                                    activeTokens[i] = i == 2 ? null : activeTokens[i + 1];
                                }
                            }
                            break;
                        // The third token needs no shifting.
                        case 33:
                            if (activeTokens[2] != null && gameState == 1) {
                                activeTokens[2].activate(this);
                                activeTokens[2] = null;
                            }
                            break;
                        // Looks for a hint only when none is shown.
                        case 35:
                            if (this.hintCol1 < 0 || this.hintRow1 < 0 || this.hintCol2 < 0 || this.hintRow2 < 0) {
                                this.findHint();
                                this.flashFrames = 0;
                                this.repaint();
                            }
                            break;
                        // Pausing records the time so resumeGame can add the pause to pausedTime.
                        case 42:
                            gameState = 3;
                            this.lastTick = System.currentTimeMillis();
                            break;
                        case 55:
                            this.linkDrawn = false;
                            this.repaint();
                            break;
                        case 57:
                            this.shuffleBoard();
                            this.repaint();
                    }
                    break;
                // The tally: keys are read only once tallyStage has reached 10.
                case 2:
                    this.actionsEnabled = true;
                    if (mode != 1) {
                        // A key is accepted only after tallyStage reaches 10. Zeroing tallyStage
                        // below restarts that count for the next level. Any nonzero key advances
                        // here, and keyCode is not cleared.
                        if (this.keyCode != 0 && this.tallyStage >= 10) {
                            gameState = 1;
                            animTick = 0;
                            this.maxCombo = 0;
                            this.maxLinkScore = 0;
                            this.pausedTime = 0L;
                            this.lastTick = 0L;
                            animTick = 0;
                            this.tallyStage = 0;
                            this.tokenBlink = 0;
                            this.tokenBonus = 0;
                            ++this.levelIndex;
                            switch (mode) {
                                case 0:
                                    // Mode 0 starts each level with full time and carries the
                                    // level score on as the new reward.
                                    this.balance = this.levelCosts[0][0];
                                    this.reward = this.totalScore;
                                    break;
                                case 3:
                                    // Mode 3 time is balanceBase plus a second per 100 points,
                                    // capped at levelLimit, the same value the tally shows as
                                    // converted time.
                                    this.reward = 0;
                                    this.balance = this.balanceBase;
                                    this.balance += this.totalScore / 100;
                                    this.balance = this.balance > this.levelLimit ? this.levelLimit : this.balance;
                                    break;
                            }
                        }
                        break;
                    }
                    // In mode 1, soft key -7 continues to the next level.
                    if (this.keyCode == -7 && this.tallyStage >= 10) {
                        this.keyCode = 0;
                        // When started from the level list (confirmChoice 1), play stops
                        // advancing once levelIndex reaches 7, the highest choice on screen 29.
                        if (this.levelIndex >= 7 && this.confirmChoice == 1) {
                            break;
                        }

                        gameState = 1;
                        animTick = 0;
                        this.maxCombo = 0;
                        this.maxLinkScore = 0;
                        this.pausedTime = 0L;
                        this.lastTick = 0L;
                        animTick = 0;
                        this.tallyStage = 0;
                        this.tokenBlink = 0;
                        this.tokenBonus = 0;
                        ++this.levelIndex;
                        switch (mode) {
                            case 1:
                                this.reward = 0;
                                this.balance = this.levelLimit;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // In level-list play the other soft key goes back to the list.
                    if (this.keyCode == -6 && this.confirmChoice == 1) {
                        this.keyCode = 0;
                        this.releaseResources();
                        this.changeScreen(29);
                    }
                    break;
                // In-game menu keys, by mode.
                case 7:
                    switch (mode) {
                        case 0:
                            switch (this.keyCode) {
                                case -7:
                                    // cursor stays at 1 or 2. Either choice pays reward/10 into
                                    // coins and saves it; a reward of 1234 adds 123.
                                    if (this.cursor == 1) {
                                        gameState = 13;
                                        this.coins += this.reward / 10;
                                        this.writeMoney(this.coins);
                                    } else if (this.cursor == 2) {
                                        this.returnToMenu();
                                        this.coins += this.reward / 10;
                                        this.writeMoney(this.coins);
                                    }
                                    break;
                                case -6:
                                    gameState = 1;
                                    break;
                                case 1:
                                    this.cursor = this.cursor > 1 ? (byte) (this.cursor - 1) : 1;
                                    break;
                                case 6:
                                    this.cursor = this.cursor < 2 ? (byte) (this.cursor + 1) : 2;
                            }
                            break;
                        case 1:
                            if (this.confirmChoice == 0) {
                                // Mode 1 started from level 0: saving the record relocks every
                                // level after the current one before asking for the name.
                                switch (this.keyCode) {
                                    case -7:
                                        if (this.cursor == 1) {
                                            byte[] levels = this.readLevelIndex();

                                            for (int i = this.levelIndex + 1; i < levels.length; ++i) {
                                                levels[i] = 0;
                                            }

                                            this.writeLevelIndex(levels);
                                            gameState = 13;
                                        } else if (this.cursor == 2) {
                                            this.returnToMenu();
                                        }
                                        break;
                                    case -6:
                                        gameState = 1;
                                        this.keyCode = 0;
                                        break;
                                    case 1:
                                        this.cursor = this.cursor > 1 ? (byte) (this.cursor - 1) : 1;
                                        break;
                                    case 6:
                                        this.cursor = this.cursor < 2 ? (byte) (this.cursor + 1) : 2;
                                }
                            } else if (this.confirmChoice == 1) {
                                // Mode 1 from the list: -7 returns to the menu and -6 resumes.
                                switch (this.keyCode) {
                                    case -7:
                                        this.returnToMenu();
                                        break;
                                    case -6:
                                        gameState = 1;
                                }
                            }
                            break;
                        case 2:
                            // Mode 2 only asks whether to leave.
                            switch (this.keyCode) {
                                case -7:
                                    this.returnToMenu();
                                    break;
                                case -6:
                                    gameState = 1;
                            }
                            break;
                        // Mode 3 offers the same two choices as mode 0 but pays nothing into
                        // coins.
                        case 3:
                            switch (this.keyCode) {
                                case -7:
                                    if (this.cursor == 1) {
                                        gameState = 13;
                                    } else if (this.cursor == 2) {
                                        this.returnToMenu();
                                    }
                                    break;
                                case -6:
                                    gameState = 1;
                                    break;
                                case 1:
                                    this.cursor = this.cursor > 1 ? (byte) (this.cursor - 1) : 1;
                                    break;
                                case 6:
                                    this.cursor = this.cursor < 2 ? (byte) (this.cursor + 1) : 2;
                            }
                    }
            }

        }
    }

    // skips style rows that are not unlocked, moving in the given direction
    int nextUnlockedRow(int row, int dir) {
        // Row 0 is always accepted, so a search ends there at worst. Rows 1 to 3 need a nonzero
        // ownedThemes entry. Example: from row 1 moving with dir 1 while styles 2 and 3 are locked,
        // the search goes 2, 3, then wraps to 0. Rows outside 0 to 3 are returned unchanged.
        if (row == 0) {
            return row;
        } else if (row == 1) {
            if (this.ownedThemes[1] != 0) {
                return row;
            } else if (dir == -1) {
                return this.nextUnlockedRow(row == 0 ? 3 : row - 1, -1);
            } else if (dir == 1) {
                return this.nextUnlockedRow(row == 3 ? 0 : row + 1, 1);
            } else {
                return row;
            }
        } else if (row == 2) {
            if (this.ownedThemes[2] != 0) {
                return row;
            } else if (dir == -1) {
                return this.nextUnlockedRow(row == 0 ? 3 : row - 1, -1);
            } else if (dir == 1) {
                return this.nextUnlockedRow(row == 3 ? 0 : row + 1, 1);
            } else {
                return row;
            }
        } else if (row == 3) {
            if (this.ownedThemes[3] != 0) {
                return row;
            } else if (dir == -1) {
                return this.nextUnlockedRow(row == 0 ? 3 : row - 1, -1);
            } else if (dir == 1) {
                return this.nextUnlockedRow(row == 3 ? 0 : row + 1, 1);
            } else {
                return row;
            }
        } else {
            return row;
        }
    }

    // dir 0 moves forward, any other value moves backward
    int nextUnlockedSlot(int slot, int dir) {
        // Wraps over slots 0 to 4 and returns the first whose openModes entry is nonzero. If none
        // of those five entries is nonzero, the recursion never ends and overflows the stack. A
        // backward search passes 1 on, so it keeps moving backward.
        return this.openModes[slot] != 0 ? slot : (dir == 0 ? this.nextUnlockedSlot(slot < 4 ? ++slot : 0, 0) : this.nextUnlockedSlot(slot > 0 ? --slot : 4, 1));
    }

    int nextFreeSlot(int slot, int dir) {
        // Returns the nearest slot from 0 to 7, wrapping, whose openLevels entry is exactly 1. With
        // no such entry the recursion never stops. dir -1 searches downward and any other value
        // upward. The starting slot must already be within 0 to 7.
        return this.openLevels[slot] == 1 ? slot : (dir == -1 ? this.nextFreeSlot(slot - 1 < 0 ? 7 : slot - 1, -1) : this.nextFreeSlot(slot + 1 > 7 ? 0 : slot + 1, 1));
    }

	void handleTap() {
		// Handles fire on the cursor cell. With nothing picked, the cell becomes the selection;
		// picking the same cell again clears it, and any other cell is tried as a link. A link
		// collects the jewels on both cells, scores with the combo bonus, empties the cells,
		// updates the time and refills, and the empty-board and no-move cases are handled at the
		// end.
		if (gameState == 0) {
			return;
		}
		// Only cells holding a tile, where tileAt is 0 or more, can be picked.
		if (board.tileAt(cursorX, cursorY) >= 0) {
			if (selectedCol == cursorX && selectedRow == cursorY) {
				selectedRow = selectedCol = -1;
			} else if (selectedCol >= 0 && selectedRow >= 0) {
				int matched;
				// tryLink runs twice for a pair: here with false, whose result only decides
				// whether the pair links, and below with true, whose result is the base score.
				if ((matched = board.tryLink(cursorX, cursorY, selectedCol, selectedRow, false)) > 0) {
					// Jewels from an earlier match that are still waiting are settled first, since
					// incomingTokens is replaced next.
					if ((cursorJewel != null) | (selectedJewel != null)) {
						if (refillPending) {
							settleTokens();
						}
					}

					incomingTokens = new ActionJewelry[2];

					int idx = 0;
					// board.cells is zero-based while the cursor is one-based, hence the -1. A
					// JewelryBase acts at once and its hint is queued, up to two, while an
					// ActionJewelry waits in incomingTokens.
					if (board.cells[cursorX - 1][cursorY - 1].jewel != null) {
						board.cells[cursorX - 1][cursorY - 1].jewel.visible = true;
						// A zero settleTick postpones the refill below. updateGame then counts
						// settleTick up to 40 before it settles the tokens and refills.
						settleTick = 0;
						if (board.cells[cursorX - 1][cursorY - 1].jewel instanceof JewelryBase) {
							board.cells[cursorX - 1][cursorY - 1].jewel.applyEffect(this);
							if (effectQueue.size() < 2) {
								effectQueue.addElement(board.cells[cursorX - 1][cursorY - 1].jewel);
							}
						} else if (board.cells[cursorX - 1][cursorY - 1].jewel instanceof ActionJewelry) {
							incomingTokens[idx++] = (ActionJewelry) board.cells[cursorX - 1][cursorY - 1].jewel;
						}
					}
					if (board.cells[selectedCol - 1][selectedRow - 1].jewel != null) {
						board.cells[selectedCol - 1][selectedRow - 1].jewel.visible = true;
						settleTick = 0;
						if (board.cells[selectedCol - 1][selectedRow - 1].jewel instanceof JewelryBase) {
							board.cells[selectedCol - 1][selectedRow - 1].jewel.applyEffect(this);
							if (effectQueue.size() < 2) {
								effectQueue.addElement(board.cells[selectedCol - 1][selectedRow - 1].jewel);
							}
						} else if (board.cells[selectedCol - 1][selectedRow - 1].jewel instanceof ActionJewelry) {
							incomingTokens[idx++] = (ActionJewelry) board.cells[selectedCol - 1][selectedRow - 1].jewel;
						}
					}

					// The committed link's base score goes through the combo bonus.
					displayScore = computeComboScore(board.tryLink(cursorX, cursorY, selectedCol, selectedRow, true));

					maxCombo = (comboStreak > maxCombo) ? comboStreak : maxCombo;
					maxLinkScore = (displayScore > maxLinkScore) ? displayScore : maxLinkScore;
					// Modes 0, 1 and 3 add the score as it is, and mode 2 doubles it first.
					switch (GameCanvas.mode) {
					case 0:
					case 1:
					case 3:
						reward += displayScore;
						break;
					case 2:
						displayScore *= 2;
						reward += displayScore;
						// In mode 2 the limit drops by one each time reward passes another 200
						// points, down to 5. With levelCosts[2][0] at 25, the first drop needs 200
						// points and the next 400.
						if (levelLimit > 5 && reward >= (levelCosts[2][0] - levelLimit + 1) * 200) {
							levelLimit--;
						}
						break;
					}
					delayTicks = 0;

					// Pixel corner of a cell: with cursorX 3, cellWidth 18 and boardOffsetX -1, x
					// = 2 * 18 - 1 + 1 = 36.
					scorePopupX = (cursorX - 1) * cellWidth + boardOffsetX + 1;
					scorePopupY = (cursorY - 1) * cellHeight2 + boardOffsetY + 1;
					sparkTick = 0;
					sparkFromX = (selectedCol - 1) * cellWidth + boardOffsetX + 1;
					sparkFromY = (selectedRow - 1) * cellHeight2 + boardOffsetY + 1;
					sparkToX = (cursorX - 1) * cellWidth + boardOffsetX + 1;
					sparkToY = (cursorY - 1) * cellHeight2 + boardOffsetY + 1;
					popupAX = sparkFromX - 1;
					popupAY = sparkFromY - 1;
					popupBX = sparkToX - 1;
					popupBY = sparkToY - 1;
					boardDirty = true;

					selectedJewel = board.cells[selectedCol - 1][selectedRow - 1].jewel;
					cursorJewel = board.cells[cursorX - 1][cursorY - 1].jewel;
					// A ScoreBonusJewelry plays its own animation, so the sparkle for that cell is
					// moved far off screen.
					if (cursorJewel instanceof ScoreBonusJewelry) {
						sparkToY = -200;
						sparkToX = -200;
					}
					if (selectedJewel instanceof ScoreBonusJewelry) {
						sparkFromY = -200;
						sparkFromX = -200;
					}
					// The screen is painted once with both cells still filled, before they are
					// emptied below.
					repaint();
					serviceRepaints();
					int i = 0;
					if (gameState != STATE_DEMO) {
						playSound(linkSound, 2);
					}
					board.setCell(cursorX, cursorY, -1);
					board.setCell(selectedCol, selectedRow, -1);
					// The hint uses zero-based indexes and the cells are one-based, hence the +1.
					// Matching either hinted cell clears the hint.
					if (cursorX == hintCol1 + 1 && cursorY == hintRow1 + 1
							|| cursorX == hintCol2 + 1 && cursorY == hintRow2 + 1
							|| selectedCol == hintCol1 + 1 && selectedRow == hintRow1 + 1
							|| selectedCol == hintCol2 + 1 && selectedRow == hintRow2 + 1) {
						hintRow2 = hintRow1 = hintCol2 = hintCol1 = -1;
					}
					selectedRow = selectedCol = -1;
					{
						board.refresh();

						// Modes 1 and 3 gain 2 time units per match up to the limit, and mode 2
						// refills to the limit.
						switch (mode) {
						case 1:
						case 3:
							balance += 2;
							break;
						case 2:
							balance = levelLimit;
							break;
						}
						if (balance > levelLimit) {
							balance = levelLimit;
						}
						// When neither cell held a jewel, settleTick is normally above 0 and the
						// board refills now. A jewel zeroed it, so updateGame refills after the
						// jewel has blinked.
						if (settleTick > 0) {
							board.refill(levelIndex);
						} else {
							refillPending = true;
						}
					}
					boardDirty = true;
					// An empty board ends the level through state 6 in modes 0, 1 and 3.
					if (board.countTiles() == 0) {
						switch (mode) {
						case 0:
						case 1:
						case 3:
							GameCanvas.gameState = 6;
							break;
						}
						return;
					}
					// no move left on the board: shuffle until one exists
					if (board.findMove() == 0) {
						do {
							board.shuffle();
						} while (board.findMove() == 0);

						// Mode 1 loses 10 time units for each forced shuffle.
						if (mode == 1) {
							balance -= 10;
						}
						board.refill(levelIndex);
						if (gameState != STATE_DEMO) {
							playSound(shuffleSound, 2);
						}
					}
					repaint();
				} else {
					// The pair does not link, so the selection is dropped.
					selectedRow = selectedCol = -1;
				}
			} else {
				selectedCol = cursorX;
				selectedRow = cursorY;
			}
			repaint();
		}
	}

	// matches made within two seconds of each other double the score per streak step
	int computeComboScore(int baseScore) {
		// The first match of a run scores the base, the next within two seconds doubles it and the
		// one after quadruples it: base 10 gives 10, 20, 40. Each match restarts the window, and
		// the demo never builds a streak.
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastComboTime <= 2000 && gameState != STATE_DEMO) {
			lastComboTime = currentTimeMillis;
			comboStreak++;
			return baseScore * (1 << comboStreak);
		}
		lastComboTime = currentTimeMillis;
		comboStreak = 0;
		return baseScore;
	}

	void setGameState(int state) {

		// Moves to a game state after doing its side effects. State 0 saves the mode 1 best score,
		// or pays reward into money in modes 2 and 3, and state 7 works out canAffordAny. Any
		// other state is set directly.
		try {
			switch (state) {
			case 5:
				actionsEnabled = true;
				System.out.println("TongGuan");
				break;
			case 0: {
				System.out.println("GameOver");
				actionsEnabled = true;
				switch (mode) {
				case 1:
					newRecord = false;

					int[] scores = readLevelScores();
					if (scores[levelIndex] < reward) {
						scores[levelIndex] = reward;
						writeLevelScores(scores);

						newRecord = true;
					}

					break;
				case 2:
					writeMoney(readMoney() + reward);
					break;
				case 3:
					writeMoney(readMoney() + reward);
					break;
				}
			}
				break;
			case 7:

				switch (mode) {
				case 0: {
					// Mode 0 counts the reward/10 coins the menu would add.
					coins = readMoney();
					canAffordAny = canAfford(coins + reward / 10);
				}
					break;
				case 1:
					canAffordAny = canAfford(coins);
					break;
				}
				break;
			}
			GameCanvas.gameState = state;
		} catch (Exception ex) {
			System.out.println("setGameState error " + ex);
		}
	}

	public void onTick() {
		// Advances the current screen once per loop pass. Play goes through updateState, and menu
		// screens animate or read keys here.
		if (screen == SCREEN_GAME)

		{
			updateState();
			return;
		}

		switch (screen) {
		case 20:

			// A couple of passes of black screen go by before the game is set up.
			if (tickCounter++ <= 1) {
			} else {
				initMainCanvas(soundChoice == 1);
				screen = SCREEN_GAME;
			}
			break;
		case 5:
			tickCounter = tickCounter++ >= 60 ? 0 : tickCounter;
			break;
		case 8:
			handleHelpKeys();
			break;
		case 6:
			handleMainMenuKeys();

			// After 300 passes with no key the demo starts: the curtains load, a game starts in
			// demo state, and the curtains begin closed.
			demoCounter++;
			System.out.println("goDemoCounter = " + demoCounter);
			if (demoCounter >= 300) {
				topCurtain = loadImage("/res/1.png");
				bottomCurtain = loadImage("/res/2.png");
				demoDone = true;
				demoCounter = 0;
				initMainCanvas(true);
				gameState = STATE_DEMO;
				screen = SCREEN_GAME;
				curtainPhase = 0;
				topCurtainY = 0;
				bottomCurtainY = 55;
			}

			break;

		case 11:
			animateIntro();
			break;
		case 18:
			idleUpdate();
			break;
		case 14:

		case 17:

		case 15:
			// Screens 14, 17 and 15 only count frames, wrapping at 1000.
			tickCounter = ++tickCounter >= 1000 ? 0 : tickCounter;
			break;
		}
	}

	void moveDemoCursor() {
		// Plays the demo one step per call. It finds a pair, walks the cursor to the first cell (x
		// first, then y), taps it, then does the same for the second cell.
		switch (phase) {
		case 0:
			// the two cells of a move come packed as first * 1000 + second
			int packedTarget = board.findMove();
			if (packedTarget > 0) {
				// Unlike findHint this adds 1, since the cursor is one-based. If no move is found,
				// the old targets are kept.
				demoFirstX = packedTarget / 1000 % boardRows + 1;
				demoFirstY = packedTarget / 1000 / boardRows + 1;
				demoSecondX = packedTarget % 1000 % boardRows + 1;
				demoSecondY = packedTarget % 1000 / boardRows + 1;
			}
			phase = 1;
			break;
		case 1:
			if (cursorX < demoFirstX) {
				++cursorX;
			} else if (cursorX > demoFirstX) {
				--cursorX;
			} else if (cursorY < demoFirstY) {
				++cursorY;
			} else if (cursorY > demoFirstY) {
				--cursorY;
			} else {
				handleTap();
				phase = 2;
			}
			if (!allTilesShown) {
				boardDirty = true;
			}
			break;
		case 2:
			if (cursorX < demoSecondX) {
				++cursorX;
			} else if (cursorX > demoSecondX) {
				--cursorX;
			} else if (cursorY < demoSecondY) {
				++cursorY;
			} else if (cursorY > demoSecondY) {
				--cursorY;
			} else {
				handleTap();
				// With ten or fewer tiles left, the demo ends through state 12, which drawScene
				// turns into a return to the menu.
				if (board.countTiles() <= 10) {
					gameState = 12;
				}
				phase = 0;
			}
			if (!allTilesShown) {
				boardDirty = true;
			}
			break;
		}
	}

	void waitForNextLevel() {

		// State 6: once drawSparkle reports the last sparkle done, 80 more ticks pass before the
		// tally starts. balanceBase keeps the time left for the tally, and nextLevel may end the
		// run instead.
		if (sparkDone) {
			if (restartCounter++ == 80) {
				restartCounter = 0;
				selectedCol = -1;
				// cursorX -1 keeps the cursor off the board during the tally.
				cursorX = -1;
				gameState = 2;
				balanceBase = balance;
				nextLevel();
				if (gameOverFlag) {
					return;
				}
			}
		}

		if (!boardDirty) {
			if (inputDelay++ >= 15) {
				boardDirty = true;
				inputDelay = 0;
			}
		}
	}

	void handleClearMenuKeys() {
		// State 5, after the last level; the cursor stays at 1 or 2. Confirm on 1 asks for a name
		// only when the run started at level 0, and 2 returns to the menu.
		boolean handled = false;
		if (keyCode == 1) {
			clearMenuCursor = (clearMenuCursor > 1) ? (clearMenuCursor - 1) : 1;
		} else if (keyCode == 6) {
			clearMenuCursor = (clearMenuCursor < 2) ? (clearMenuCursor + 1) : 2;
		} else if (keyCode == -7 || keyCode == 8) {
			if (clearMenuCursor == 1) {
				if (confirmChoice == 0) {
					gameState = 13;
					handled = true;
				}
			} else if (clearMenuCursor == 2) {
				returnToMenu();
				handled = true;
			}
		}
		if (handled) {
			// Clearing mode 1 opens slot 4, which leads to the shop from the mode list.
			if (mode == 1) {
				openModes[4] = 1;
				writeModeRecord(openModes);
				int i = 0;
			}

		}
	}

	void checkBoardComplete() {
		// State 4: the fly-in ends when every cellGrid entry has landed, or at once on any key.
		// Play then starts and the start time is taken.
		int allFilled = 1;
		for (int row = 0; row < boardRows - 2; row++) {
			for (int col = 0; col < boardCols - 2; col++) {
				if (cellGrid[row][col] < 0) {
					allFilled = 0;
				}
			}
		}
		// Every 11th call asks for the fly-in scene to be rebuilt.
		if (chainLength++ == 10) {
			canContinue = true;
			chainLength = 0;
		}
		if (allFilled != 0 || keyCode != 0) {
			gameState = 1;
			startTime = System.currentTimeMillis();
			maxCombo = 0;
			maxLinkScore = 0;
		}
	}

	void resumeGame() {
		// State 3: fire resumes play and adds the time since lastTick to pausedTime.
		if (keyCode == 8) {
			pausedTime = pausedTime + (System.currentTimeMillis() - lastTick);
			gameState = 1;
		}
	}

	void incrementFrameCounter() {
		// Counts tally animation ticks.
		animTick++;
	}

	boolean allCellsRevealed() {
		// True only when every inner cell is visible.
		for (int row = 1; row < boardRows - 1; row++) {
			for (int col = 1; col < boardCols - 1; col++) {
				if (board.cells[row][col].visible) {
					continue;
				}
				return false;
			}
		}
		return true;
	}

	void updateGame() {

		// One tick of play for states 1 and 9. It blinks or animates the jewels of the last match,
		// finishes a pending refill, ends freeze and reveal after 5 seconds, blinks and expires
		// the hint, and in mode 2 adds tiles every 2 seconds once few remain. While settleTick
		// counts, a plain jewel toggles visibility on odd values and a ScoreBonusJewelry runs its
		// animation instead.
		if (selectedJewel instanceof ScoreBonusJewelry) {
			((ScoreBonusJewelry) selectedJewel).animating = true;
		} else if ((selectedJewel != null) & ((settleTick & 1) != 0)) {
			selectedJewel.visible = !selectedJewel.visible;

		}

		if (cursorJewel instanceof ScoreBonusJewelry) {
			((ScoreBonusJewelry) cursorJewel).animating = true;
		} else if ((cursorJewel != null) & ((settleTick & 1) != 0)) {
			cursorJewel.visible = !cursorJewel.visible;

		}
		if (refillPending) {
			// settleTick counts from 0 to 40, so the refill waits 41 ticks.
			if (settleTick++ >= 40) {
				settleTokens();
				board.refill(levelIndex);
				// the slide can leave no move: shuffle until one exists, as handleTap does
				if (board.countTiles() > 0 && board.findMove() == 0) {
					if (mode == 1) {
						balance -= 10;
					}
					shuffleBoard();
				}
				refillPending = false;
			}
		}
		if (!actionsEnabled) {
			if ((System.currentTimeMillis() - freezeStart) / 1000 >= 5) {
				actionsEnabled = true;
				blinkCounter = 0;
			}
		}
		if (!allTilesShown) {
			revealNeighbors();
			if ((System.currentTimeMillis() - revealStart) / 1000 >= 5) {
				allTilesShown = true;
				resetCellFlags();
			}
		}
		if (!boardDirty) {
			if (inputDelay++ >= 15) {
				boardDirty = true;
				inputDelay = 0;
				// blink the hinted pair a few times
				if (hintCol1 != -1) {
					board.cells[hintCol1][hintRow1].visible = !board.cells[hintCol1][hintRow1].visible;
					board.cells[hintCol2][hintRow2].visible = !board.cells[hintCol2][hintRow2].visible;
					if (undoCount++ >= 5) {
						hintRow2 = hintRow1 = hintCol2 = hintCol1 = -1;
						undoCount = 0;
					}
				}
			}
		}
		// While no reveal runs, all cells are shown and the hint cleared two seconds after a hint
		// appears or any cell turns hidden.
		if (allTilesShown && (hintCol1 >= 0 || hintCol2 >= 0 || hintRow1 >= 0 || hintRow2 >= 0 || !allCellsRevealed())) {
			if (idleStartTime == 0) {
				idleStartTime = System.currentTimeMillis();
			} else if ((System.currentTimeMillis() - idleStartTime) >= 2000) {
				resetCellFlags();
				idleStartTime = 0;
				hintRow2 = hintRow1 = hintCol2 = hintCol1 = -1;
			}
		}
		switch (mode) {
		case 2:
			if ((System.currentTimeMillis() - lastBonusTime) / 1000 >= 2) {
				lastBonusTime = System.currentTimeMillis();
				// Mode 2 adds up to 20 tiles once 14 or fewer remain.
				if (board.countTiles() <= 14) {
					RandomAddJewelry randomAdd = new RandomAddJewelry();
					randomAdd.setMaxAdd(20);
					randomAdd.applyEffect(this);
				}
			}
			break;
		}
	}

	void handleFailMenuKeys() {
		// State 0: cursor 1 asks for a name and 2 returns to the menu. In mode 1 started from the
		// level list, -7 goes to the list and -6 retries the level.
		switch (mode) {
		case 0:
		case 2:
		case 3:
			if (keyCode == 1) {
				menuSelection = (menuSelection > 1) ? (menuSelection - 1) : 1;
			} else if (keyCode == 6) {
				menuSelection = (menuSelection < 2) ? (menuSelection + 1) : 2;
			} else if ((keyCode == -7 || keyCode == 8)) {
				if (menuSelection == 1) {
					gameState = 13;
					if (confirmChoice == 0) {
						byte[] levelData = readLevelIndex();
						for (int idx = levelIndex + 1; idx < levelData.length; idx++) {
							levelData[idx] = 0;
						}
					}
				} else if (menuSelection == 2) {
					returnToMenu();
				}
			}
			break;
		case 1:
			if (confirmChoice == 0) {
				if (keyCode == 1) {
					menuSelection = (menuSelection > 1) ? (menuSelection - 1) : 1;
				} else if (keyCode == 6) {
					menuSelection = (menuSelection < 2) ? (menuSelection + 1) : 2;
				} else if ((keyCode == -7 || keyCode == 8)) {
					if (menuSelection == 1) {
						gameState = 13;
						if (confirmChoice == 0) {
							byte[] levelData = readLevelIndex();
							for (int idx = levelIndex + 1; idx < levelData.length; idx++) {
								levelData[idx] = 0;
							}
						}
					} else if (menuSelection == 2) {
						returnToMenu();
					}
				}
			} else if (keyCode == -7) {
				releaseResources();
				changeScreen(29);
			} else if (keyCode == -6) {
				retryLevel();
			}

			break;

		}
	}

	void retryLevel() {
		// Restarts the current level with the same levelIndex: clears tokens and popups, resets
		// the board and jewels, restarts the clock and goes straight to play. step records the
		// last step reached for the log.
		int step = 0;
		try {
			comboStreak = 0;
			freezeStart = 0;
			step = 1;
			if (activeTokens != null) {
				for (int idx = 0; idx < activeTokens.length; idx++) {
					activeTokens[idx] = null;
				}
			}
			if (incomingTokens != null) {
				for (int idx = 0; idx < incomingTokens.length; idx++) {
					incomingTokens[idx] = null;
				}
			}
			step = 2;
			boardOffsetX = gridOffsetX;
			boardOffsetY = gridOffsetY;
			Board.tileSize = tileSize;
			step = 3;
			switch (mode) {
			case 0:
				levelLimit = levelCosts[0][0];
				break;
			case 1:
				// Mode 1 takes the limit of the level being retried.
				levelLimit = levelCosts[1][levelIndex];
				break;
			case 2:
				levelLimit = levelCosts[2][0];
				break;
			case 3:
				levelLimit = levelLimit;
				break;
			}
			step = 4;
			sparkFromX = -100;
			sparkFromY = -100;
			sparkToX = -100;
			sparkToY = -100;
			cursorX = 2;
			cursorY = 2;
			selectedCol = -1;
			selectedRow = -1;
			sparkTick = 300;
			delayTicks = 300;
			board.reset(boardRows, boardCols);
			step = 5;
			switch (mode) {
			case 3:
				balance = balance;
				break;
			}
			step = 6;
			if (mode != 2) {
				fillLogicCells();
			}
			step = 7;
			allTilesShown = true;
			resetCellFlags();
			// The phone's runtime may keep a repeating task that has run once even after its cancel(),
			// so the old timer is ended and the retried level's clock runs on a new one.
			// Play resumes at once, so its first second is waited out.
			timer.cancel();
			timer = new Timer();
			clockTask = new GameTimerTask(this);
			timer.schedule(clockTask, 1000L, 1000L);
			step = 8;
			gameState = 1;
			animTick = 0;
			maxCombo = 0;
			maxLinkScore = 0;
			pausedTime = 0;
			lastTick = 0;
			animTick = 0;
			tallyStage = 0;
			tokenBlink = 0;
			tokenBonus = 0;
			switch (mode) {
			case 1:
				// Mode 1 starts the retry with no score and full time.
				reward = 0;
				balance = levelLimit;
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.out.println("ex = " + ex + " debug = " + step);
		}
		System.out.println("3333333333333333333333333333");

	}

	void returnToMenu() {

		// Frees game resources, restores menu music, then resets and opens the main menu; errors
		// are only logged.
		try {
			releaseResources();
			loadMenuMusic();
			resetMainMenu();
			changeScreen(6);
		} catch (Exception ex) {
			System.out.println("returnToMenuCanvas error ex = " + ex);
		}
	}

	void resetCellFlags() {
		// Makes every inner cell visible; the border ring is not touched.
		for (int row = 1; row < boardRows - 1; row++) {
			for (int col = 1; col < boardCols - 1; col++) {
				board.cells[row][col].visible = true;
			}
		}
	}

	void revealNeighbors() {
		// Hides every inner cell, then shows the 3x3 block round the cursor. With cursorX 5 and
		// cursorY 5 that is cells 3 to 5 on both axes.
		clearCellFlags();
		int row0 = cursorX - 1;
		int col0 = cursorY - 1;
		for (int r2 = row0 - 1; r2 <= row0 + 1; r2++) {
			for (int c2 = col0 - 1; c2 <= col0 + 1; c2++) {
				board.cells[r2][c2].visible = true;
			}
		}
	}

	void clearCellFlags() {
		for (int row = 1; row < boardRows - 1; row++) {
			for (int col = 1; col < boardCols - 1; col++) {
				board.cells[row][col].visible = false;
			}
		}
	}

	public void hideNotify() {
		// Pauses play when the canvas is hidden, and pauses a running demo and stops its music. On
		// menus only the music stops.
		if (screen == SCREEN_GAME) {
			if (gameState == 1) {
				gameState = 3;
				lastTick = System.currentTimeMillis();
			} else if (gameState == STATE_DEMO) {
				gameState = STATE_DEMO_PAUSED;
				stopMusic();
			}
		} else {
			stopMusic();
		}
	}

	public void showNotify() {
		// A paused demo resumes with music, while normal play stays in state 3 until the player
		// resumes it. On menus the music restarts if it is on.
		if (screen == SCREEN_GAME) {
			if (gameState == STATE_DEMO_PAUSED) {
				gameState = STATE_DEMO;
				if (musicOn) {
					playMusic();
				}
			}
		} else {
			if (musicOn) {
				playMusic();
			}
		}
	}

	public void paint(Graphics graphics) {

		// Draws the current screen; play screen 28 goes through drawScene, which branches on
		// gameState.
		if (screen == SCREEN_GAME) {
			drawScene(graphics);
			return;
		}
		switch (screen) {
		case 1:
			// Screen 1 keeps requesting repaints while it shows black.
			repaint();
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 220);
			break;
		case 0:
			drawLoadingScreen(graphics);
			break;
		case 29:
			drawLevelList(graphics);
			break;
		case 8:
			paintScreen(graphics);
			break;
		case 18:
			drawLoading(graphics);
			break;
		case 2:
			// Screen 2 waits 10 paints and then moves to screen 1.
			if (splashCounter++ == 10) {
				screen = 1;
				splashCounter = 0;
			}
			break;
		case 3:
			drawIntroPanel(graphics);
			break;

		case 4:
			drawTitlePanel(graphics);
			break;
		case 5:
			drawTitleScreen(graphics);
			break;
		case 6:
			drawMainMenu(graphics);
			break;

		case 7:
			drawWithBlackout(graphics);
			break;

		case 19:
			drawLogo(graphics);
			break;

		case 11:
			drawModeSelect(graphics);
			break;
		case 12:
			drawSoundSettings(graphics);
			break;
		case 13:
			drawMusicSettings(graphics);
			break;
		case 14:
			drawRecordList(graphics);
			break;
		case 15:
			drawShop(graphics);
			break;
		case 17:
			drawOptions(graphics);
			break;
		case 16:
			paintAbout(graphics);
			break;
		case 30:
			drawStyleSelect(graphics);
			break;
		case 31:
			drawStartChoice(graphics);
			break;
		case 20:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 220);
			break;
		}
	}

    void drawStyleSelect(Graphics graphics) {
        // Style list screen 30, drawing from the images changeScreen(17) loaded: index 2 holds the
        // four style icons at 22 px, index 3 the frame on themeIndex, indexes 5 to 8 the animated
        // tile sheets and index 9 the price digits.
        int offset = 20;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        for (int i = 0; i < 4; i++) {
            graphics.drawRegion(this.images[2], i * 22, 0, 22, 22, 0, 30 + offset, 30 + (i * 30), 20);
            if (i == this.themeIndex) {
                graphics.drawImage(this.images[3], 29 + offset, 25 + (i * 30), 20);
            }
        }
        // tickCounter runs 0 to 639, so tickCounter / 40 picks frames 0 to 15 of each 16 px sheet.
        this.tickCounter = (this.tickCounter + 1) % 640;
        graphics.drawRegion(this.images[5], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 31, 20);
        // Entries 1..3 of ownedThemes match images[6..8] and themePrices[0..2]. A zero entry draws
        // a still first frame with the price beside it. A non-zero entry animates in step with the
        // first icon.
        if (this.ownedThemes[1] == 0) {
            graphics.drawRegion(this.images[6], 0, 0, 16, 16, 0, 35 + offset, 61, 20);
            Tools.drawNumber(graphics, this.images[9], 90 + offset, 65, 8, 8, this.themePrices[0], 1);
        } else {
            graphics.drawRegion(this.images[6], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 61, 20);
        }
        if (this.ownedThemes[2] == 0) {
            graphics.drawRegion(this.images[7], 0, 0, 16, 16, 0, 35 + offset, 91, 20);
            Tools.drawNumber(graphics, this.images[9], 90 + offset, 95, 8, 8, this.themePrices[1], 1);
        } else {
            graphics.drawRegion(this.images[7], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 91, 20);
        }
        if (this.ownedThemes[3] == 0) {
            graphics.drawRegion(this.images[8], 0, 0, 16, 16, 0, 35 + offset, 121, 20);
            Tools.drawNumber(graphics, this.images[9], 90 + offset, 125, 8, 8, this.themePrices[2], 1);
        } else {
            graphics.drawRegion(this.images[8], (this.tickCounter / 40) * 16, 0, 16, 16, 0, 35 + offset, 121, 20);
        }
        // The notice shows while any of the four ownedThemes entries is 0.
        boolean blocked = false;
        for (int i = 0; i < this.ownedThemes.length; i++) {
            if (this.ownedThemes[i] == 0) {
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
        // Draws play by gameState. State 12 returns to the menu, and state 13 opens the name box
        // from inside paint.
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
                drawPauseScreen(graphics);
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
                // The two images are drawn at topCurtainY and bottomCurtainY, so changing either
                // value slides them vertically.
                graphics.drawImage(topCurtain, 0, topCurtainY, 20);
                graphics.drawImage(bottomCurtain, 0, bottomCurtainY, 20);
                if (topCurtainY > 0) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, topCurtainY);
                }
                // When the bottom curtain is raised above 50, the strip below it is painted black.
                if (bottomCurtainY < 50) {
                    graphics.setColor(0);
                    graphics.fillRect(0, bottomCurtainY + 170, 176, 220);
                }
                int[] colors = {72, 73, 72, 101, 101, 101, 169, 169, 169, 255, 255, 255, 169, 169, 169, 101, 101, 101, 72, 73, 72};
                // The old value is compared before the increment, so demoColorTick runs 0, 1, 2, 3 and
                // then resets. The colour therefore advances once every 4 frames.
                if (this.demoColorTick++ > 2) {
                    this.demoColorTick = 0;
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
        // In-game menu for state 7. Modes 0 and 3, and mode 1 started from level 0, offer save
        // record or back to menu, and mode 0 also shows the coins the reward will add. Mode 2, and
        // mode 1 from the list, ask a yes/no question.
        switch (mode) {
            case 0:
                Font font = Font.getFont(0, 0, 8);
                graphics.setFont(font);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                int[] colors = {11141120, 11141120, 11141120, 11141120, 11141120};
                // The mask 20 tests bits 2 and 4. The highlight shows only while both bits are
                // clear, for example for gameMenuBlink 0..3 and 8..11 out of every 32.
                if ((this.gameMenuBlink & 20) == 0) {
                    colors[this.cursor] = 16777215;
                }
                this.gameMenuBlink = this.gameMenuBlink > 2000 ? 0 : this.gameMenuBlink + 1;
                graphics.setColor(255, 255, 255);
                drawOutlinedText(graphics, "保存记录", 16777215, colors[1], 62, 130, 20, this.textFont);
                drawOutlinedText(graphics, "返回菜单", 16777215, colors[2], 62, 160, 20, this.textFont);
                graphics.setColor(255, 255, 255);
                // A reward under 10 pays nothing, so the coin lines are left out.
                if (this.reward / 10 > 0) {
                    graphics.drawString("奖励金币: " + this.reward / 10, 38, 71, 20);
                    graphics.drawString("现有金币: " + this.coins, 38, 91, 20);
                    if (this.canAffordAny) {
                        graphics.drawString("您可以到幻想店铺中去", 10, 31, 20);
                        graphics.drawString("购买更多的风格和模式", 10, 51, 20);
                    }
                } else if (this.canAffordAny) {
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
                    if ((this.gameMenuBlink & 20) == 0) {
                        colors2[this.cursor] = 16777215;
                    }
                    this.gameMenuBlink = this.gameMenuBlink > 2000 ? 0 : this.gameMenuBlink + 1;
                    graphics.setColor(255, 255, 255);
                    drawOutlinedText(graphics, "保存记录", 16777215, colors2[1], 62, 130, 20, this.textFont);
                    drawOutlinedText(graphics, "返回菜单", 16777215, colors2[2], 62, 160, 20, this.textFont);
                    graphics.setColor(255, 255, 255);
                    if (this.canAffordAny) {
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
                if ((this.gameMenuBlink & 20) == 0) {
                    colors3[this.cursor] = 16777215;
                }
                this.gameMenuBlink = this.gameMenuBlink > 2000 ? 0 : this.gameMenuBlink + 1;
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
        // canAffordAny is cleared on every call. Nothing in this method sets it back to true.
        this.canAffordAny = false;
        byte[] modeRecord = readModeRecord();
        byte[] styleRecord = readStyleAble();
        // everything is already unlocked
        if (modeRecord[2] == 1 && modeRecord[3] == 1 && styleRecord[1] == 1 && styleRecord[2] == 1 && styleRecord[3] == 1) {
            return false;
        }
        if (modeRecord[4] == 1) {
            for (int i = 0; i < this.modePrices.length; i++) {
                if (price >= this.modePrices[i]) {
                    return true;
                }
            }
            for (int i2 = 0; i2 < this.themePrices.length; i2++) {
                if (price >= this.themePrices[i2]) {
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
        // frame. clearMenuCursor must be 0..4 to index colors.
        if ((this.gameMenuBlink++ & 20) == 0) {
            colors[this.clearMenuCursor] = 16777215;
        }
        graphics.setColor(255, 255, 255);
        graphics.drawString("恭喜您打通关了 ！", 43, 40, 20);
        drawOutlinedText(graphics, "保存记录", 16777215, colors[1], 62, 110, 20, this.textFont);
        drawOutlinedText(graphics, "返回菜单", 16777215, colors[2], 62, 130, 20, this.textFont);
    }

    void drawMain(Graphics graphics) {
        drawShotPhase(graphics);
    }


	/**
	 * Draws the level-complete tally. Each call advances one step of the tallyStage animation, then
	 * draws every label whose stage has been reached.
	 */
	void drawLevelResult(Graphics g) {
		// Static draw
		drawStatusBar(g);
		drawTokens(g);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Each label slides in from x -50 at 3 px per tally tick, so the title reaches 45 after 32
		// ticks and the other rows reach 8 after 20.
		switch (tallyStage) {
			case 0:
				titleTarget = 45;
				titleX = -50 + animTick * 3;

				if (titleX >= titleTarget) {
					titleX = titleTarget;
					animTick = 0;
					timeX = -50 + animTick;
					// Mode 0 has no time limit, so it skips the time stages and goes straight to
					// the combo row.
					if (mode == 0) {
						tallyStage = 3;
						animTick = 0;
						comboX = -50 + animTick*3;
					} else {
						tallyStage++;
					}
				}
				break;
			case 1:
				timeTarget = 8;
				timeX = -50 + animTick * 3;

				if (timeX >= timeTarget) {
					timeX = timeTarget;
					animTick = 0;
					tallyStage++;
				}
				break;
			case 2:
				// Counts balance down by one per frame until it reaches 0.
				balance--;
				if (balance <= 0) {
					balance = 0;
					animTick = 0;
					tallyStage++;
					comboX = -50 + animTick*3;
				}
				break;
			case 3:
				comboTarget = 8;
				comboX = -50 + animTick * 3;

				if (comboX >= comboTarget) {
					comboX = comboTarget;
					animTick = 0;
					tallyStage++;
					scoreX = -50 + animTick*3;
				}
				break;
			case 4:
				scoreTarget = 8;
				scoreX = -50 + animTick * 3;

				if (scoreX >= scoreTarget) {
					scoreX = scoreTarget;
					animTick = 0;
					tallyStage++;
					jewelX = -50 + animTick*3;
				}
				break;
			case 5:
				jewelTarget = 8;
				jewelX = -50 + animTick * 3;
				if (jewelX >= jewelTarget) {
					jewelX = jewelTarget;
					animTick = 0;
					tallyStage++;
				}
				break;
			case 6:
				// 闪烁动画
				if (activeTokens[2] == null) {
					animTick = 0;
					tallyStage++;
					break;
				}
				// Blinks the token each frame. The post-increment test passes on the 21st frame,
				// which then adds 50 to tokenBonus and frees the slot. Stages 6 to 8 empty slots
				// 2, 1 and 0 in that order, so activeTokens needs at least three slots.
				activeTokens[2].visible = !activeTokens[2].visible;
				if (tokenBlink++ >= 20) { // 结束 加分
					tokenBonus += 50;
					activeTokens[2] = null;
					tokenBlink = 0;
					animTick = 0;
					tallyStage++;
				}
				break;
			case 7:
				if (activeTokens[1] == null) {
					animTick = 0;
					tallyStage++;
					break;
				}
				activeTokens[1].visible = !activeTokens[1].visible;
				if (tokenBlink++ >= 20) { // 结束 加分
					tokenBonus += 50;
					activeTokens[1] = null;
					tokenBlink = 0;
					animTick = 0;
					tallyStage++;
				}
				break;
			case 8:
				if (activeTokens[0] == null) {
					animTick = 0;
					tallyStage++;
					totalX = -50 + animTick*3;
					break;
				}
				activeTokens[0].visible = !activeTokens[0].visible;
				if (tokenBlink++ >= 20) { // 结束 加分
					tokenBonus += 50;
					activeTokens[0] = null;
					tokenBlink = 0;
					animTick = 0;
					tallyStage++;
					totalX = -50 + animTick*3;
				}
				break;
			case 9:
				totalTarget = 8;
				totalX = -50 + animTick * 3;
				if (totalX >= totalTarget) {
					totalX = totalTarget;
					animTick = 0;
					tallyStage++;
				}
				break;
			default:
				break;
		}

		final int X_OFFSET2 = 24;
		final int X_OFFSET = 20;
		switch (mode) {
			case 0: {
				drawShadowText(g, "恭喜您闯关成功 ！", titleX - 5 - 3 - 5, 47);
				if (tallyStage >= 3) {
					drawShadowText(g, "连消奖励: ", comboX + X_OFFSET + X_OFFSET2 - 5, 85);
				}
				if (tallyStage >= 4) {
					drawShadowText(g, "" + (maxCombo + 1) * 50 + "分", comboX + 102 + 2 + 2, 85);
					drawShadowText(g, "基本得分: ", scoreX + X_OFFSET + X_OFFSET2 - 5 - 3, 105);
				}
				if (tallyStage >= 5) {
					drawShadowText(g, "" + reward + "分", scoreX + 102 + 2 + 2, 105);
					drawShadowText(g, "宝物奖励: ", jewelX + X_OFFSET + X_OFFSET2 - 5 - 3, 125);
				}
				if (tallyStage >= 9) {
					drawShadowText(g, "" + tokenBonus + "分", jewelX + 102 + 2 + 2, 125);
					drawShadowText(g, "最终得分: ", totalX + X_OFFSET + X_OFFSET2 - 5 - 3, 145);
				}
				if (tallyStage >= 10) {
					drawShadowText(g, "" + totalScore + "分", totalX + 102 + 2 + 2, 145);
					if ((animTick & 0x10) == 0) {
						drawShadowText(g, "按任意键进入下一关", 18, 180);
					}
				}
				break;
			}
			case 1: {
				drawShadowText(g, "恭喜您闯关成功 ！", titleX - 5 - 3 - 5, 44);
				// Mode 1 shows the new-best line, with the rows set higher, only when a level that
				// already had a best score gets a higher one.
				if (newRecord && !firstLevel) {
					if(tallyStage >= 1) {
						drawShadowText(g, "剩余时间奖励: ", timeX + X_OFFSET - 5 - 3 - 2 - 5, 65);
					}
					if (tallyStage >= 3) {
						drawShadowText(g, "" + balanceBase + "分", timeX + 102 + 2 + 2, 65);
						drawShadowText(g, "连消奖励: ", comboX + X_OFFSET + X_OFFSET2 - 5 - 3, 85);
					}
					if (tallyStage >= 4) {
						drawShadowText(g, "" + (maxCombo + 1) * 50 + "分", comboX + 102 + 2 + 2, 85);
						drawShadowText(g, "基本得分: ", scoreX + X_OFFSET + X_OFFSET2 - 5 - 3, 105);
					}
					if (tallyStage >= 5) {
						drawShadowText(g, "" + reward + "分", scoreX + 102 + 2 + 2, 105);
						drawShadowText(g, "宝物奖励: ", jewelX + X_OFFSET + X_OFFSET2 - 5 - 3, 125);
					}
					if (tallyStage >= 9) {
						drawShadowText(g, "" + tokenBonus + "分", jewelX + 102 + 2 + 2, 125);
						drawShadowText(g, "最终得分: ", totalX + X_OFFSET + X_OFFSET2 - 5 - 3, 145);
					}
					if (tallyStage >= 10) {
						drawShadowText(g, "" + totalScore + "分", totalX + 102 + 2 + 2, 145);
						if ((animTick & 0x10) == 0) {
							g.setColor(HIGH_TEXT_COLOR);
							g.drawString("恭喜你刷新了最高分", 21, 165, 20);
						}

						g.setColor(TEXT_COLOR);
						// Continue is offered unless a list-mode run is on its last level, and the
						// list key only in list mode.
						if (levelIndex < 7 || confirmChoice != 1) {
							g.drawString("继续", 3, 192, 20);
						}
						if (confirmChoice != 0) {
							g.drawString("选关", 142, 192, 20);
						}
					}
				} else {
					if(tallyStage >= 1) {
						drawShadowText(g, "剩余时间奖励: ", timeX + X_OFFSET - 5 - 3 - 7, 80);
					}
					if (tallyStage >= 3) {
						drawShadowText(g, "" + balanceBase + "分", timeX + 102 + 2 + 2, 80);
						drawShadowText(g, "连消奖励: ", comboX + X_OFFSET + X_OFFSET2 - 5 - 3, 100);
					}
					if (tallyStage >= 4) {
						drawShadowText(g, "" + (maxCombo + 1) * 50 + "分", comboX + 102 + 2 + 2, 100);
						drawShadowText(g, "基本得分: ", scoreX + X_OFFSET + X_OFFSET2 - 5 - 3, 120);
					}
					if (tallyStage >= 5) {
						drawShadowText(g, "" + reward + "分", scoreX + 102 + 2 + 2, 120);
						drawShadowText(g, "宝物奖励: ", jewelX + X_OFFSET + X_OFFSET2 - 5 - 3, 140);
					}
					if (tallyStage >= 9) {
						drawShadowText(g, "" + tokenBonus + "分", jewelX + 102 + 2 + 2, 140);
						drawShadowText(g, "最终得分: ", totalX + X_OFFSET + X_OFFSET2 - 5 - 3, 160);
					}
					if (tallyStage >= 10) {
						drawShadowText(g, "" + totalScore + "分", totalX + 102 + 2 + 2, 160);

						g.setColor(TEXT_COLOR);
						if (levelIndex < 7 || confirmChoice != 1) {
							g.drawString("继续", 3, 192, 20);
						}
						if (confirmChoice != 0) {
							g.drawString("选关", 142, 192, 20);
						}
					}
				}
				break;
			}
			case 2: {
				drawShadowText(g, "恭喜您闯关成功 ！", titleX - 5, 47);
				if ( tallyStage >= 1) {
					drawShadowText(g, "剩余时间奖励: ", timeX + X_OFFSET - 5 - 3 - 7, 80);
				}
				if (tallyStage >= 3) {
					drawShadowText(g, "" + balanceBase + "分", timeX + 102 + 2 + 2, 80);
					drawShadowText(g, "连消奖励: ", comboX + X_OFFSET + X_OFFSET2 - 5 - 3, 100);
				}
				if (tallyStage >= 4) {
					drawShadowText(g, "" + (maxCombo + 1) * 50 + "分", comboX + 102 + 2 + 2, 100);
					drawShadowText(g, "基本得分: ", scoreX + X_OFFSET + X_OFFSET2 - 5 - 3, 120);
				}
				if (tallyStage >= 5) {
					drawShadowText(g, "" + reward + "分", scoreX + 102 + 2 + 2, 120);
					drawShadowText(g, "宝物奖励: ", jewelX + X_OFFSET + X_OFFSET2 - 5 - 3, 140);
				}
				if (tallyStage >= 9) {
					drawShadowText(g, "" + tokenBonus + "分", jewelX + 102 + 2 + 2, 140);
					drawShadowText(g, "最终得分: ", totalX + X_OFFSET + X_OFFSET2 - 5 - 3, 160);
				}
				if (tallyStage >= 10) {
					drawShadowText(g, "" + totalScore + "分", totalX + 102 + 2 + 2, 160);
					if ((animTick & 0x10) == 0) {
						drawShadowText(g, "按任意键进入下一关", 23, 180);
					}
				}
				break;
			}
			case 3: {
				drawShadowText(g, "恭喜您闯关成功 ！", titleX - 5, 44);
				if (tallyStage >= 1) {
					drawShadowText(g, "剩余时间奖励: ", timeX + X_OFFSET - 5 - 3 - 7, 65);
				}
				if (tallyStage >= 3) {
					drawShadowText(g, "" + balanceBase + "分", timeX + 102 + 2 + 2, 65);
					drawShadowText(g, "连消奖励: ", comboX + X_OFFSET + X_OFFSET2 - 5 - 3, 85);
				}
				if (tallyStage >= 4) {
					drawShadowText(g, "" + (maxCombo + 1) * 50 + "分", comboX + 102 + 2 + 2, 85);
					drawShadowText(g, "基本得分: ", scoreX + X_OFFSET + X_OFFSET2 - 5 - 3, 105);
				}
				if (tallyStage >= 5) {
					drawShadowText(g, "" + reward + "分", scoreX + 102 + 2 + 2, 105);
					drawShadowText(g, "宝物奖励: ", jewelX + X_OFFSET + X_OFFSET2 - 5 - 3, 125);
				}
				if (tallyStage >= 9) {
					drawShadowText(g, "" + tokenBonus + "分", jewelX + 102 + 2 + 2, 125);
					drawShadowText(g, "最终得分: ", totalX + X_OFFSET + X_OFFSET2 - 5 - 3, 145);
				}
				if (tallyStage >= 10) {
					drawShadowText(g, "" + totalScore + "分", totalX + 102 + 2 + 2, 145);
					drawShadowText(g, "换算时间: ", totalX + X_OFFSET + X_OFFSET2 - 5 - 3, 165);
					// Converted time is the balance before the tally (balanceBase) plus one
					// second per 100 points, capped at levelLimit. For example, 10 + 2500 / 100
					// = 35, which becomes 30 when levelLimit is 30.
					int temp = balanceBase + totalScore / 100;
					temp = temp > levelLimit ? levelLimit : temp;
					drawShadowText(g, "" + temp + "秒", totalX + 102 + 2 + 2, 165);
					if ((animTick & 0x10) == 0) {
						drawShadowText(g, "按任意键进入下一关", 23, 190);
					}
				}
				break;
			}
			default:
		}
	}

	void drawShadowText(Graphics g, String s, int x, int y) {
		// A one-pixel black shadow down and to the right, under white text.
		g.setColor(SHADOW_COLOR);
		g.drawString(s, x + 1, y + 1, 20);
		g.setColor(TEXT_COLOR);
		g.drawString(s, x, y, 20);
	}

	void drawPauseScreen(Graphics g) {
		// Pause screen: the pause image centred and raised 14 px, with the scrolling back hint at
		// the bottom.
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 220);
		g.setColor(0xffffff);
		g.drawImage(pauseImage, (176 - pauseImage.getWidth()) / 2, (220 - pauseImage.getHeight()) / 2 - 14, 0);
		drawBackHint(g);
	}

	void drawBackHint(Graphics g) {
		// Scrolls the line left one pixel per paint. When x reaches minus the text width, fully
		// off screen, it restarts at 176.
		panelHeight = panelHeight == -Font.getDefaultFont().
				stringWidth("5键返回游戏") ? 176 : --panelHeight;
		drawOutlinedText(g, "5键返回游戏", 0xffffff, 0xaaaff0, panelHeight, 200, Graphics.TOP | Graphics.LEFT, Font.getDefaultFont());
	}


	void drawFrame(Graphics g) {
		// Draws one play frame in this order: board and status bar, score popup, sparkles, board
		// jewels, token slots, effect hints and score-bonus animations, so later ones sit on top.
		drawStatusBar(g);
		drawFadingText(g, displayScore + "", scorePopupX, scorePopupY);
		drawSparkle(g, sparkFromX, sparkFromY, sparkToX, sparkToY);
		drawJewels(g);
		drawTokens(g);
		drawEffects(g);
		drawTokenPopups(g);
	}

	private void drawTokenPopups(Graphics g) {
		// A zero result from drawAnimation ends a ScoreBonusJewelry's animation: the jewel is
		// hidden and dropped, which also stops updateGame's handling of it.
		boolean alive = selectedJewel instanceof ScoreBonusJewelry && ((ScoreBonusJewelry) selectedJewel).drawAnimation(g, popupAX, popupAY) == 0;
		if (alive) {
			selectedJewel.visible = false;
			selectedJewel = null;
		}
		alive = cursorJewel instanceof ScoreBonusJewelry && ((ScoreBonusJewelry) cursorJewel).drawAnimation(g, popupBX, popupBY) == 0;
		if (alive) {
			cursorJewel.visible = false;
			cursorJewel = null;
		}
	}

	void settleTokens() {
		// Moves incoming tokens into the three slots after those already held, shifting the oldest
		// out when there is no room. With three held and two incoming, two shifts leave one, and
		// the new tokens go into slots 1 and 2. The matched cells' jewels then go back to the
		// board.
		int count1 = 0;
		for (int i = 0; i < activeTokens.length; i++) {
			if (activeTokens[i] != null) {
				count1++;
			}
		}
		int count2 = 0;
		for (int i = 0; i < incomingTokens.length; i++) {
			if (incomingTokens[i] != null) {
				count2++;
			}
		}
		int offset = activeTokens.length - count1 - count2;
		if (offset < 0) {
			for (int i = 0; i < Math.abs(offset); i++) {
				for (int j = 0; j < activeTokens.length; j++) {
					if (j != activeTokens.length - 1) {
						activeTokens[j] = activeTokens[j + 1];
					} else {
						activeTokens[j] = null;
					}
				}
			}

			for (int i = 0; i < count2; i++) {
				activeTokens[count1 + offset + i] = incomingTokens[i];
			}
		} else {
			for (int i = 0; i < count2; i++) {
				activeTokens[count1 + i] = incomingTokens[i];
			}
		}

		if (cursorJewel != null) {
			board.addJewel(cursorJewel);
		}
		if (selectedJewel != null) {
			board.addJewel(selectedJewel);
		}
		cursorJewel = null;
		selectedJewel = null;
	}

	void drawTokens(Graphics g) {
		// Draws each held token's icon at its slot position and marks it visible.
		for (int i = 0; i < activeTokens.length; i++) {
			if (activeTokens[i] != null) {
				activeTokens[i].visible = true;
				g.drawRegion(jewelImage, (activeTokens[i].type - 1) * 12, 0, 12, 12, Sprite.TRANS_NONE, markerPositions[i * 2], markerPositions[i * 2 + 1], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	void drawJewels(Graphics g) {
		// Draws jewels over the whole grid. The 12 px icon sits 3 px into each 18 px cell, which
		// centres it.
		for (int i = 0; i < boardRows; i++) {
			for (int j = 0; j < boardCols; j++) {
				if (board.cells[i][j].jewel != null && board.cells[i][j].jewel.visible) {
					g.drawRegion(jewelImage, (board.cells[i][j].jewel.type - 1) * 12, 0, 12, 12, Sprite.TRANS_NONE, i * cellWidth + boardOffsetX + 3, j * cellHeight2 + boardOffsetY + 3, 0);
				}
			}
		}
	}

	void drawSparkle(Graphics g, int x1, int y1, int x2, int y2) {
		// Once sparkTick is zeroed, each paint draws the next frame, 1 to 10, at both corners. On
		// the paint after frame 10 it sets sparkDone, and if the board is empty it enters state 6.
		sparkDone = false;
		int speed = 1;
		if (sparkTick++ % speed == 0) {
			if (sparkTick / speed >= 11) {
				sparkDone = true;
				if (board.countTiles() == 0) {
					gameState = 6;
				}
				return;
			}
			g.drawRegion(bonusImage, (sparkTick / speed) * 32, 0, 32, 32, Sprite.TRANS_NONE, x1 - 6, y1 - 6, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(bonusImage, (sparkTick / speed) * 32, 0, 32, 32, Sprite.TRANS_NONE, x2 - 6, y2 - 6, Graphics.TOP | Graphics.LEFT);
		}
	}

	void drawFadingText(Graphics g, String s, int x, int y) {
		// Draws the score for 60 frames after delayTicks is zeroed, rising one pixel per frame and
		// alternating red and yellow.
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		if (++delayTicks > 60) {
			return;
		}
		if ((delayTicks & 1) == 0) {
			g.setColor(0xff0000);
		} else {
			g.setColor(0xf0f000);
		}
		g.drawString(s, x, y - delayTicks, 20);
	}

	void drawFailScreen(Graphics g) {
		// Failure or game-over menu for state 0. Mode 1 from level 0 offers save or back, mode 1
		// from the list shows only soft-key labels, and modes 2 and 3 show the final reward. Mode
		// 0 draws only the background.
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 220);
		int[] menuColors = { 0xaa0000, 0xaa0000, 0xaa0000, 0xaa0000, 0xaa0000 };
		if ((menuBlink++ & 0x14) == 0) {
			menuColors[menuSelection] = 0xffffff;
		}
		String[] levelName = new String[] { "练习", "闯关", "竞速", "时间" };
		switch (mode) {
			case 1: {
				if (confirmChoice == 0) {
					drawOutlinedText(g, "挑战失败！", 0xffffff, menuColors[0], (176 - textFont.stringWidth("挑战失败！")) / 2, 40, Graphics.TOP | Graphics.LEFT, Font.getDefaultFont());
					drawOutlinedText(g, "保存记录", 0xffffff, menuColors[1], (176 - textFont.stringWidth("保存记录")) / 2, 80, Graphics.TOP | Graphics.LEFT, textFont);
					drawOutlinedText(g, "返回菜单", 0xffffff, menuColors[2], (176 - textFont.stringWidth("返回菜单")) / 2, 100, Graphics.TOP | Graphics.LEFT, textFont);
				} else {
					drawOutlinedText(g, "挑战失败！", 0xffffff, menuColors[0], (176 - textFont.stringWidth("挑战失败！")) / 2, 40, Graphics.TOP | Graphics.LEFT, Font.getDefaultFont());
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g.drawString("选关", 3, 184, Graphics.TOP | Graphics.LEFT);
					g.drawString("继续", 142, 192, Graphics.TOP | Graphics.LEFT);
				}
				break;
			}
			case 2:
			case 3: {
				// levelName is indexed by mode, and only modes 2 and 3 reach this line.
				drawOutlinedText(g, levelName[mode] + "模式游戏结束！", 0xffffff, menuColors[0], (176 - textFont.stringWidth(levelName[mode] + "模式游戏结束！")) / 2, 25, Graphics.TOP | Graphics.LEFT, textFont);
				g.setColor(255, 255, 255);
				g.drawString("游戏得分: " + reward, 52, 60, Graphics.TOP | Graphics.LEFT);
				drawOutlinedText(g, "保存记录", 0xffffff, menuColors[1], 55, 100, Graphics.TOP | Graphics.LEFT, textFont);
				drawOutlinedText(g, "返回菜单", 0xffffff, menuColors[2], 55, 120, Graphics.TOP | Graphics.LEFT, textFont);
				break;
			}
			default:
		}
	}

	/**
	 * textColor is the fill colour and outlineColor is the outline colour. The four one-pixel
	 * offsets form the outline, and the fill is drawn last so it sits on top.
	 */
	void drawOutlinedText(Graphics g, String s, int textColor, int outlineColor, int x, int y, int anchor, Font font) {
		g.setFont(font);
		g.setColor(outlineColor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(textColor);
		g.drawString(s, x, y, anchor);
	}

    void drawStatusBar(Graphics graphics) {
        // Draws the board, then the header: the time bar clipped to buttonGap * balance /
        // levelLimit pixels, the reward, the level number, and balance as three digits (all zero
        // in mode 0). For example, balance 50 of 100 with buttonGap 47 gives a 23 px bar.
        drawPlayfield(graphics);
        graphics.drawImage(titleImage, ((SCREEN_WIDTH - titleImage.getWidth()) / 2), 0, 20);
        graphics.setColor(timerColor);
        graphics.setClip((((SCREEN_WIDTH - titleImage.getWidth()) / 2) + 61), 13, ((buttonGap * balance) / levelLimit), 8);
        for (int i = 0; i < 10; i++) {
            graphics.drawImage(tileImage, ((((SCREEN_WIDTH - titleImage.getWidth()) / 2) + 61) + (i * 7)), 17, 20);
        }
        graphics.setClip(0, 0, 176, 220);
        Tools.drawNumber(graphics, scoreImage, 84, 3, 8, 8, reward, 1);
        Tools.drawNumber(graphics, digitImage, 39, 5, 3, 5, levelIndex + 1, 1);
        if (mode == 0) {
            Tools.drawNumber(graphics, digitImage, 132, 5, 3, 5, 0, 3);
            Tools.drawNumber(graphics, digitImage, 136, 5, 3, 5, 0, 3);
            Tools.drawNumber(graphics, digitImage, 140, 5, 3, 5, 0, 3);
        } else {
            Tools.drawNumber(graphics, digitImage, 132, 5, 3, 5, balance / 100, 3);
            Tools.drawNumber(graphics, digitImage, 136, 5, 3, 5, (balance / 10) % 10, 3);
            Tools.drawNumber(graphics, digitImage, 140, 5, 3, 5, balance % 10, 3);
        }
    }

    void drawBackground(Graphics graphics) {
        // Draws the mode's background onto the screen or onto the board buffer. In mode 1 it tiles
        // a strip along the bottom edge (anchor 36 is BOTTOM | LEFT) and advances groundScroll by
        // one pixel.
        int stripWidth = 0;
        int offsetX = 0;
        int offsetY = 0;
        // The buffer is later drawn at (bufferX, bufferY), so drawing into it is shifted back
        // by that amount to keep the background aligned with the screen.
        if (graphics.equals(bufferGraphics)) {
            offsetX = bufferX;
            offsetY = bufferY;
        }
        switch (mode) {
            case 0:
                graphics.drawImage(backgroundImage, 0 - offsetX, 0 - offsetY, 20);
                return;
            case 1:
                try {
                    // range is the number of tiles in the scroll strip, which is half of
                    // stripLayout. The array's second half holds each tile's x offset.
                    int range = stripLayout.length / 2;
                    for (int tile = 0; tile < range; tile++) {
                        stripWidth += backgroundImage.getWidth();
                    }
                    // Enough copies to cover 176 px while the strip scrolls by up to one width; a
                    // 100 px strip gives 3.
                    int copies = (176 / stripWidth) + 2;
                    for (int copy = 0; copy < copies; copy++) {
                        for (int tile = 0; tile < range; tile++) {
                            graphics.drawImage(backgroundImage, ((copy * stripWidth) - groundScroll) + stripLayout[tile + range] - offsetX, 220 - offsetY, 36);
                        }
                    }
                    groundScroll++;
                    if (groundScroll >= stripWidth) {
                        groundScroll = 0;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    System.out.println("drawGroundScroll error " + e);
                    return;
                }
            case 2:
                graphics.drawImage(backgroundImage, 0 - offsetX, 0 - offsetY, 20);
                return;
            case 3:
                graphics.drawImage(backgroundImage, 0 - offsetX, 0 - offsetY, 20);
                return;
            default:
                return;
        }
    }

    /**
     * Draws the same as drawBackground but leaves groundScroll unchanged, so a frame can be repainted
     * any number of times without speeding up the scroll.
     */
    void drawBackdrop(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        int stripWidth = 0;
        if (graphics.equals(bufferGraphics)) {
            offsetX = bufferX;
            offsetY = bufferY;
        }
        switch (mode) {
            case 0:
                graphics.drawImage(backgroundImage, 0 - offsetX, 0 - offsetY, 20);
                return;
            case 1:
                int range = stripLayout.length / 2;
                for (int tile = 0; tile < range; tile++) {
                    stripWidth += backgroundImage.getWidth();
                }
                int copies = (176 / stripWidth) + 2;
                for (int copy = 0; copy < copies; copy++) {
                    for (int tile = 0; tile < range; tile++) {
                        graphics.drawImage(backgroundImage, ((copy * stripWidth) - groundScroll) + stripLayout[tile + range] - offsetX, 220 - offsetY, 36);
                    }
                }
                return;
            case 2:
                graphics.drawImage(backgroundImage, 0 - offsetX, 0 - offsetY, 20);
                return;
            case 3:
                graphics.drawImage(backgroundImage, 0 - offsetX, 0 - offsetY, 20);
                return;
            default:
                return;
        }
    }

    /**
     * The board is rendered into bufferImage only while boardDirty is set, and the flag is then
     * cleared. Later calls reuse the buffer until boardDirty is set again.
     */
    void drawPlayfield(Graphics graphics) {
        if (boardDirty) {
            boardDirty = false;
            // Both calls advance groundScroll, so in mode 1 it moves 2 px per redraw.
            drawBackground(graphics);
            drawBackground(bufferGraphics);
            // During the tally only the backgrounds and the previous buffer are drawn.
            if (gameState == 2) {
                drawBackdrop(graphics);
                graphics.drawImage(bufferImage, bufferX, bufferY, 20);
                return;
            }
            // i runs over screen columns and i2 over rows, and tileAt takes one-based positions.
            for (int i = boardRows - 1; i >= 0; i--) {
                for (int i2 = 0; i2 < boardCols; i2++) {
                    int tileAt = board.tileAt(i + 1, i2 + 1);
                    if (tileAt < (board.typeOffset * 100)) {
                        tileAt = (-tileAt) % 100 + board.typeOffset;
                    }
                    // A tile is drawn only when its kind is a valid sheet frame and its cell is
                    // visible: the cell image first, then the 16 px tile 1 px inside it.
                    if (tileAt >= 0 && tileAt < tileSize && board.cells[i][i2].visible) {
                        bufferGraphics.drawImage(cellImage, ((((i * cellWidth) + boardOffsetX) - 4) - bufferX), (((i2 * cellHeight2) + boardOffsetY) - bufferY), 20);
                        bufferGraphics.drawRegion(ballSheet, tileAt * 16, 0, 16, 16, 0, ((((i * cellWidth) + boardOffsetX) + 1) - bufferX), ((((i2 * cellHeight2) + boardOffsetY) + 1) - bufferY), 0);
                    }
                    // Link segments are lineWidth pixels thick and pass through the cell centre.
                    // Drawing any segment sets linkDrawn.
                    if (tileAt <= board.vertical) {
                        bufferGraphics.setColor(highlightColor);
                        if (tileAt == board.vertical) {
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - bufferX, ((i2 * cellHeight2) + boardOffsetY) - bufferY, lineWidth, cellHeight2 - 1);
                            linkDrawn = true;
                        }
                        if (tileAt == board.horizontal) {
                            bufferGraphics.fillRect((((i * cellWidth) + boardOffsetX) - bufferX), (((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - bufferY), cellWidth - 1, lineWidth);
                            linkDrawn = true;
                        }
                        if (tileAt == board.cornerLeftBottom) {
                            bufferGraphics.fillRect((((i * cellWidth) + boardOffsetX) - bufferX), ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - bufferY, cellWidth / 2, lineWidth);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - bufferX, (((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1 - bufferY, lineWidth, cellHeight2 / 2);
                            linkDrawn = true;
                        }
                        if (tileAt == board.cornerLeftTop) {
                            bufferGraphics.fillRect((((i * cellWidth) + boardOffsetX) - bufferX), ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - bufferY, cellWidth / 2, lineWidth);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - bufferX, ((i2 * cellHeight2) + boardOffsetY) - bufferY, lineWidth, cellHeight2 / 2);
                            linkDrawn = true;
                        }
                        if (tileAt == board.cornerRightBottom) {
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - bufferX, ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - bufferY, cellWidth / 2, lineWidth);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - bufferX, ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - bufferY, lineWidth, cellHeight2 / 2);
                            linkDrawn = true;
                        }
                        if (tileAt == board.cornerRightTop) {
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - bufferX, ((((i2 * cellHeight2) + boardOffsetY) + (cellHeight2 / 2)) - 1) - bufferY, cellWidth / 2, lineWidth);
                            bufferGraphics.fillRect(((((i * cellWidth) + boardOffsetX) + (cellWidth / 2)) - 1) - bufferX, ((i2 * cellHeight2) + boardOffsetY) - bufferY, lineWidth, cellHeight2 / 2);
                            linkDrawn = true;
                        }
                    }
                }
            }
        }
        drawBackdrop(graphics);
        graphics.drawImage(bufferImage, bufferX, bufferY, 20);
        // With no selection, -1 puts the selection rectangle at x = -2 * cellWidth + boardOffsetX,
        // past the left edge.
        if (gameState != 2) {
            if (!actionsEnabled) {
                // With actionsEnabled false, bit 2 of the counter shows the cursor for four frames
                // and hides it for the next four.
                if ((blinkCounter++ & 4) == 0) {
                    graphics.setColor(cursorColor);
                    // Two rectangles one pixel apart give a two-pixel outline. Cursor and selection
                    // positions are one-based.
                    graphics.drawRect((((cursorX - 1) * cellWidth) - 1) + boardOffsetX, (((cursorY - 1) * cellHeight2) - 1) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
                    graphics.drawRect(((cursorX - 1) * cellWidth) + boardOffsetX, ((cursorY - 1) * cellHeight2) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
                }
            } else {
                graphics.setColor(cursorColor);
                graphics.drawRect((((cursorX - 1) * cellWidth) - 1) + boardOffsetX, (((cursorY - 1) * cellHeight2) - 1) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
                graphics.drawRect(((cursorX - 1) * cellWidth) + boardOffsetX, ((cursorY - 1) * cellHeight2) + boardOffsetY, cellWidth - 1, cellHeight2 - 1);
            }
            graphics.setColor(targetColor);
            graphics.drawRect(((((selectedCol - 1) * cellWidth) + 1) + boardOffsetX), ((((selectedRow - 1) * cellHeight2) + 1) + boardOffsetY), cellWidth - 3, cellHeight2 - 3);
            graphics.drawRect((((selectedCol - 1) * cellWidth) + boardOffsetX), (((selectedRow - 1) * cellHeight2) + boardOffsetY), cellWidth - 3, cellHeight2 - 3);
        }
    }

    void drawShotPhase(Graphics graphics) {
        // State 4 fly-in: walks the grid one cell at a time, skipping one empty cell per frame,
        // and flies a bubble from a random point to each tile's cell. The background and the
        // landed bubbles are kept in sceneImage and rebuilt only when canContinue is set.
        int col = linkCount / boardCols;
        int row = linkCount % boardCols;
        int kind = board.tileAt(col + 1, row + 1);
        if (hasSelection) {
            if (kind < 0) {
                linkCount++;
                return;
            }
            flightStartX = Math.abs(random.nextInt() % 200);
            flightStartY = Math.abs(random.nextInt() % 200);
            flightTargetX = (col * cellWidth) + boardOffsetX + 1;
            flightTargetY = (row * cellHeight2) + boardOffsetY + 1;
            // Pick a random start point that differs from the target on both axes
            while (flightStartX == flightTargetX) {
                flightStartX = Math.abs(random.nextInt() % 200);
            }
            // The x loop above keeps flightTargetX - flightStartX non-zero, because drawFlyingBubble
            // divides by that difference.
            while (flightStartY == flightTargetY) {
                flightStartY = Math.abs(random.nextInt() % 200);
            }
        }
        if (canContinue) {
            canContinue = false;
            drawBackground(backBuffer);
            drawPlacedBubbles(backBuffer);
        }
        graphics.drawImage(sceneImage, 0, 0, 20);
        drawFlyingBubble(kind, flightStartX, flightStartY, flightTargetX, flightTargetY, graphics);
    }

    void drawPlacedBubbles(Graphics graphics) {
        // Draws each landed bubble from cellGrid, using frame value - 1 of the tile sheet.
        for (int i = boardRows - 3; i >= 0; i--) {
            for (int i2 = 0; i2 < boardCols - 2; i2++) {
                if (cellGrid[i][i2] >= 0) {
                    graphics.drawImage(cellImage, ((((i + 1) * cellWidth) + boardOffsetX) - 4), (((i2 + 1) * cellHeight2) + boardOffsetY), 20);
                    graphics.drawRegion(ballSheet, (cellGrid[i][i2] - 1) * 16, 0, 16, 16, 0, (((i + 1) * cellWidth) + boardOffsetX) + 1, (((i2 + 1) * cellHeight2) + boardOffsetY) + 1, 0);
                }
            }
        }
    }

    void drawFlyingBubble(int kind, int startX, int startY, int endX, int endY, Graphics graphics) {
        // Moves the bubble 30 px per frame in x along the straight line from start to end, with y
        // from the line equation in integer arithmetic. Once it passes the end in x it is drawn on
        // its cell, the cellGrid entry is marked as landed and the next flight is requested.
        boolean ahead;
        try {
            if (hasSelection) {
                animX = startX;
                hasSelection = false;
                movingRight = startX < endX;
            }
            if (((endY - startY) / (endX - startX)) < 0) {
                if (movingRight) {
                    ahead = animX <= endX;
                } else {
                    ahead = animX >= endX;
                }
                if (ahead) {
                    // From (0, 100) to (90, 10) the line is y = 100 - x, so at animX 30 the bubble
                    // is drawn at y 70.
                    graphics.drawRegion(ballSheet, kind * 16, 0, 16, 16, 0, animX, ((startY - ((startX * (endY - startY)) / (endX - startX))) + (((endY - startY) * animX) / (endX - startX))), 20);
                    animX = movingRight ? animX + 30 : animX - 30;
                } else {
                    graphics.drawRegion(ballSheet, kind * 16, 0, 16, 16, 0, endX, endY, 20);
                    hasSelection = true;
                    linkCount++;
                    cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)] = -(cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)]);
                    gridIndex++;
                    canContinue = true;
                }
            } else {
                if (movingRight) {
                    ahead = animX <= endX;
                } else {
                    ahead = animX >= endX;
                }
                if (ahead) {
                    graphics.drawRegion(ballSheet, kind * 16, 0, 16, 16, 0, animX, ((startY - ((startX * (endY - startY)) / (endX - startX))) + (((endY - startY) * animX) / (endX - startX))), 20);
                    animX = movingRight ? animX + 30 : animX - 30;
                } else {
                    graphics.drawRegion(ballSheet, kind * 16, 0, 16, 16, 0, endX, endY, 20);
                    hasSelection = true;
                    linkCount++;
                    cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)] = -(cellGrid[gridIndex / (boardCols - 2)][gridIndex % (boardCols - 2)]);
                    gridIndex++;
                    canContinue = true;
                }
            }
        } catch (Exception e) {
            System.out.println("E = " + e + " begin_x = " + startX + " begin_y = " + startY + " end_x = " + endX + " end_y = " + endY);
        }
    }

    void releaseResources() {
        // Drops every game image, closes the sound streams, and cancels the clock and the timer.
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
        jewelImage = null;
        pauseImage = null;
        ballSheet = null;
        backgroundImage = null;
        cellImage = null;
        try {
            linkSound = null;
            if (resourceStream != null) {
                resourceStream.close();
            }
            if (levelStream != null) {
                levelStream.close();
            }
        } catch (Exception e) {
        }
        // clockTask and timer must already exist when this runs.
        clockTask.cancel();
        timer.cancel();
        bonus++;
    }

    // Image files store their length in place of the PNG signature and have four bytes
    // masked with that length; both are restored before decoding.
    Image loadImage(String str) {
        try {
            // The file starts with an int giving the decoded size, and the rest fills the array
            // from offset 8. The four bytes from index size / 4 are XORed with the size, high byte
            // first, and then the header is copied in; for a size of 1000 these are bytes 250 to
            // 253. Only an IOException returns null.
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(str));
            byte[] bArr = new byte[dataInputStream.readInt()];
            dataInputStream.readFully(bArr, 8, bArr.length - 8);
            dataInputStream.close();
            System.gc();
            int length = bArr.length;
            int i = length >> 2;
            bArr[i] = (byte) (bArr[i] ^ (length >>> 24));
            int i2 = (length >> 2) + 1;
            bArr[i2] = (byte) (bArr[i2] ^ (length >>> 16));
            int i3 = (length >> 2) + 2;
            bArr[i3] = (byte) (bArr[i3] ^ (length >>> 8));
            int i4 = (length >> 2) + 3;
            bArr[i4] = (byte) (bArr[i4] ^ length);
            System.arraycopy(pngSignature, 0, bArr, 0, 8);
            return Image.createImage(bArr, 0, bArr.length);
        } catch (IOException e) {
            System.out.println("create image error ex = " + e);
            return null;
        }
    }

    void loadImages() {
        // Creates the board and scene buffers and loads the play images: the background by mode,
        // and the cell and tile images by the saved style.
        try {
            // The 170x170 buffer is drawn at (bufferX, bufferY), which is (3, 37) by default,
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
            jewelImage = loadImage("/res/jewelries.png");
            pauseImage = loadImage("/res/img/pause.png");
            pillarImage = loadImage("/res/zhu.png");
            switch (mode) {
                case 0:
                    backgroundImage = loadImage("/res/img/BG4.png");
                    break;
                case 1:
                    backgroundImage = loadImage("/res/img/1.png");
                    break;
                case 2:
                    backgroundImage = loadImage("/res/img/BG2.png");
                    break;
                case 3:
                    backgroundImage = loadImage("/res/img/BG3.png");
                    break;
            }
            themeIndex = readStyleSelected();
            switch (themeIndex) {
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
            System.out.println("load main image error ex = " + e);
        }
    }

    void showNameInput() {
        // Shows a text box of at most 6 characters with a single OK command, handled by this
        // canvas in commandAction.
        inputBox = new TextBox("请输入挑战者的名字", "", 6, 0);
        inputBox.addCommand(okCommand);
        inputBox.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(inputBox);
    }

    public void commandAction(Command command, Displayable displayable) {
        System.out.println("level = " + levelIndex);
        // recordUnsaved lets only the first command through, whatever it is, so a second press
        // cannot store the record twice.
        if (recordUnsaved) {
            recordUnsaved = false;
            // Each mode writes its own store: mode 1 stores the run total, mode 3 the number of
            // levels reached, and modes 0 and 2 the reward. Modes 0, 2 and 3 also pass the minutes
            // between startTime and endTime (150000 ms gives 2), while mode 1 passes 100.
            if (command == okCommand) {
                playerName = inputBox.getString();
                switch (mode) {
                    case 0:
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
                // The menu is set up before the canvas shows again: painted while still in state
                // 13, the canvas would open a new name box.
                returnToMenu();
                Display.getDisplay(MyMIDlet.instance).setCurrent(instance);
            }
        }
    }

    byte[] readModeRecord() {
        // Returns record 1 of modeAble1, or null if it cannot be read.
        RecordStore recordStore;
        byte[] modes = null;
        try {
            recordStore = RecordStore.openRecordStore("modeAble1", false);
            modes = recordStore.getRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("get modeAble error! ex = " + e);
        }
        return modes;
    }

    void writeModeRecord(byte[] modes) {
        // Overwrites record 1 of modeAble1 with the given flags.
        try {
            recordStore = RecordStore.openRecordStore("modeAble1", false);
            recordStore.setRecord(1, modes, 0, modes.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("set modeAble error! ex = " + e);
        }
    }

    void writeLevelScores(int[] scores) {
        // Writes the scores into record 1 as big-endian ints, 4 bytes each.
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_SCORE", false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < scores.length; i++) {
                dataOutputStream.writeInt(scores[i]);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            recordStore.setRecord(1, byteArray, 0, byteArray.length);
            recordStore.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            System.out.println("setLevelScore error ex = " + e);
        }
    }

    int[] readLevelScores() {
        // Always reads eight ints, so the record must hold at least 32 bytes; returns null on
        // error.
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_SCORE", false);
            byte[] record = recordStore.getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            int[] scores = new int[8];
            for (int i = 0; i < scores.length; i++) {
                scores[i] = dataInputStream.readInt();
            }
            recordStore.closeRecordStore();
            dataInputStream.close();
            byteArrayInputStream.close();
            return scores;
        } catch (Exception e) {
            System.out.println("getLevelScore error ex = " + e);
            return null;
        }
    }

    void writeLevelIndex(byte[] levels) {
        // Overwrites record 1 of LEVEL_INDEX with one byte per level.
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_INDEX", false);
            recordStore.setRecord(1, levels, 0, levels.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("setLevelIndex error ex = " + e);
        }
    }

    byte[] readLevelIndex() {
        // Returns the level flags, or null if the store cannot be read.
        try {
            recordStore = RecordStore.openRecordStore("LEVEL_INDEX", false);
            byte[] record = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return record;
        } catch (Exception e) {
            System.out.println("getLevelPassed error ex = " + e);
            return null;
        }
    }

    void writeStyleSelected(byte style) {
        // Stores the style as the single byte of record 1.
        try {
            recordStore = RecordStore.openRecordStore("styleSelected", false);
            byte[] record = {style};
            recordStore.setRecord(1, record, 0, record.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("setStyleSelected error ex = " + e);
        }
    }

    byte readStyleSelected() {
        // Returns style 0 when the record cannot be read.
        try {
            recordStore = RecordStore.openRecordStore("styleSelected", false);
            byte style = recordStore.getRecord(1)[0];
            recordStore.closeRecordStore();
            return style;
        } catch (Exception e) {
            System.out.println("getStyleSelected error ex = " + e);
            return 0;
        }
    }

    void writeStyleAble(byte[] themes) {
        // Overwrites record 1 of styleAble111 with one byte per style.
        try {
            recordStore = RecordStore.openRecordStore("styleAble111", false);
            recordStore.setRecord(1, themes, 0, themes.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("setStyleAble error " + e);
        }
    }

    byte[] readStyleAble() {
        // Returns the owned-style flags, or null if the store cannot be read.
        try {
            recordStore = RecordStore.openRecordStore("styleAble111", false);
            byte[] record = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return record;
        } catch (Exception e) {
            System.out.println("setStyleAble error " + e);
            return null;
        }
    }

    void writeMoney(int amount) {
        // Stores the amount as one big-endian int in record 1.
        try {
            System.out.println("set score = " + amount);
            recordStore = RecordStore.openRecordStore("money", false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(amount);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            recordStore.setRecord(1, byteArray, 0, byteArray.length);
            recordStore.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            System.out.println("set money error! ex = " + e);
        }
    }

    int readMoney() {
        // Returns the stored amount, or 0 if it cannot be read.
        try {
            recordStore = RecordStore.openRecordStore("money", false);
            byte[] record = recordStore.getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            int amount = dataInputStream.readInt();
            dataInputStream.close();
            byteArrayInputStream.close();
            recordStore.closeRecordStore();
            return amount;
        } catch (Exception e) {
            System.out.println("getScore error ex = " + e);
            return 0;
        }
    }
}
