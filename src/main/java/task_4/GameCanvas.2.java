package task_4;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable, CommandListener
{
	
	static final Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	Command okCommand = new Command("确定", Command.OK, 2);
	Gridtrain myGame;
	static int mode = 0;
		
	static int gameState = - 1;         //  游戏的状态
	static final byte CODE_BACK = 9;
	int bestScore2 = 0;
	int totalScore;
	int accumulatedScore = 0;
	int fCount = 0;
	int stepCounter = 0;
	int blinkCounter2 = 0;                   //  闪烁循环计数器
	
	long idleStartTime = 0;

	int charIndex = 0;
	Player musicPlayer2;                   //  背景音乐播放器
	int animTick2 = 0;
	
	int demoFrame = 0;
	int bottomOffset = 55;
	int demoY = 0;                      //  演示动画的阶段
	int musicVolume = 0;
	int doneCount = 0;                  //  演示中当前使用的主题图片序号
	byte[] blockData;
	int[] boardValues;
	
	static final Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL); 
	static int screen;                  //  当前屏幕状态
	static final byte ROW_COUNT = 14;
	static final byte SCREEN_END = 28;
	static final byte SCREEN_RESULT = 29;
	
	static int screenId;   //  子界面的ID
	int helpPage;    //  帮助屏幕的页
	int tickCounter;
	int menuCursor;
	int optionCursor;    //  选项界面的光标位置
	int firstVisible;   // 选项界面第一个显示的选项
	int lastVisible;    //  选项界面最后一个显示的选项
	
	int menuIndex = 0;
	int bgmState = 1;
	int currentIndex;
	int difficulty;
	int loadStep;
	int gridSize;
	long startTime;
	Image ballSheet;
	Image tileImage;
	static Image cursorImage;
	Image backgroundImage;

	boolean[] flags = new boolean[14];
	Image background;
	Image logo;
	
	Image[] images2 = new Image[7];    //  图片数组
	Image []images = null;
	boolean musicOn = true;
	final int[] menuSelectionFlags = { 1, 0 };
	int slideOffset = -100;

	byte[] bonusPrices={-20,-15,-10};                     
	int bonusIndex = 0;
	int scrollOffset = 0;
	
	byte[] saveData = null;
	String[] recordNames = { "rmsMode11", "rmsMode22", "rmsMode33", "rmsMode44" }; 
   	static Image bgImage = null;
   	static Image backgroundImage2 = null;
	String []menuLabels = { "关闭音乐", "主题选择", "返回主界面" };
	int selectedIndex = 0;   //  被选中的选项的索引
	
	int animFrame2 = 0;
	boolean flipped=true;
	boolean active2=true;
	int keyCode=0;
	boolean demoDone=false;
	boolean active=true;


//    帮助介绍帮助信息的绘制
    void paintHelpText(Graphics aGraphics)
    { 
        String[] lines;
        aGraphics.setColor(0);      //  画背景色
        // The full 176x220 screen is cleared before each page. A helpPage outside 0 to 4 leaves it
        // blank.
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
                   // Lines are 20 px apart starting at y = 9, so the tenth line sits at y = 189,
                   // inside the 220 px screen.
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
        aGraphics.setColor(0);
        aGraphics.fillRect(0, 0, 176, 220);
        int[] colors = {0xaa0000, 0xaa0000, 0xaa0000,0xaa0000,0xaa0000};
        // This uses the same blink mask as the help menu, counted on blinkCounter2, which advances
        // once per paint.
        if (((blinkCounter2++) & 20) == 0)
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
        aGraphics.setColor(0);
        aGraphics.fillRect(0, 0, 176, 220);
        int[] colors = {0xaaaff0, 0xaaaa00, 0xaaaa00};
        // The highlight turns white only when the bits of value 4 and 16 are both clear. For
        // example, ticks 0-3 and 8-11 are white, while 4-7 and 16-31 are not.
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
        switch (index)
        {
            case 3:
            {
                tickCounter = 0;
                // tickCounter is reset so the new screen's animation starts from its first frame.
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
                loadOpenImages();
                break;
            }
            case 6:
            {
                loadHelpImages("/res/", new String[]{"menu", "img/1", "menu1", "menu2" });
                resetGameState(); 
                break;
            }
            case 8:
            {
                menuCursor = 1;
                screenId = 0;
                tickCounter = 0;
                break;
            }
            case 11:
            {
                loadHelpImages("/res/", new String [] { "menu", "img/1", "MS", "ktm", "MF" });
                saveData = readModeRecord();
                // This is the same slide-in start as in resetGameState, which handleGameKeys then
                // plays.
                scrollOffset = -170;
                bonusIndex=0;
                tickCounter = 0;
                break;
            }
            case 14:
            {
                loadHelpImages("/res/", new String[] { "BB", "Li", "PN", "WB", "score" });
                menuCursor = 0;
                // The list starts on the first record name, since menuCursor is 0.
                loadRecordStore(recordNames[menuCursor]);
                tickCounter = 0;
                break;
            }
            case 15:
            {
                loadHelpImages("/res/", new String [] { "GL", "BG2", "FP", "title", "score", "MS", "SN", "timpPace" });
                tickCounter = 0;
                gridSize = 1;
                bestScore2 = readMoney();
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
                bgmState=1;
                // The label follows the player state. STARTED offers to close the music and
                // PREFETCHED offers to open it. Any other state, or no player, keeps the current
                // label.
                if (musicPlayer2 != null)
                {
                    if (musicPlayer2.getState() == Player.STARTED)
                    {
                        menuLabels[0] = "关闭音乐";
                    }
                    else     
                    {
                        if (musicPlayer2.getState() == Player.PREFETCHED)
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
                bgImage = loadImage("/res/1.png");
                backgroundImage2 = loadImage("/res/2.png");
                loadHelpImages("/res/", new String [] { "LOGO" });
                break;
            }
            case 20:
            {
                stopMusic();
                accumulatedScore=0;
                tickCounter = 0;
                break;
            }
            case 29:
            {
                loadHelpImages("/res/", new String [] {"BestSource", "ACT", "menu", "ktm", "MS", "score", "MS", "img/1", "Arrow" });
                blockData=readLevelIndex();
                boardValues = readLevelScores();
                break;
            }
            case 30:
            {
                menuIndex = readStyleSelected();
                break;
            }
        }
        // screen changes only after the new screen's resources have loaded. An index without a
        // case just switches the screen.
        screen = index; 
    }

    // 加载开场动画的图片
    void loadOpenImages()
    {
        background = loadImage("/res/open/0.png");
        logo = loadImage("/res/open/1.png");
        
        // Loads h0 to h6, one image for each of the seven slots of images2.
        for (int j = 0; j < images2.length; j++)
        {
            images2[j] = loadImage("/res/open/h" + j + ".png");
        }
    }

    // 切换帮助界面的子界面
    void setMode(int index)
    {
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
        // screenId is set only after any images for the sub-screen have been loaded.
        screenId = index;
    }

    void gotoMenu()
    {
        changeScreen(6);
    }

    //  重置主菜单状态
    void resetGameState()
    {
        scrollOffset = -170;
        bonusIndex = 0;
        tickCounter = 0;
        optionCursor = 0;
        firstVisible = 0;
        // The visible option window starts as options 0 to 3. handleGameKeys keeps this width
        // while the cursor moves over 0 to 5.
        lastVisible = 3;
        demoDone = false;
    }

    void updateState()
    {
        switch (gameState)
        {
            case 0:
            {
                updateMenu();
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
                updateTimer();
                break;
            }   
            case 6:
            {
                updateIdleTimer();
                break;
            }
            case 9:
            {
                // 自动演示：游戏照常运行，同时滚动画面并轮换主题图片
                charIndex++;
                // updateMoveAnimation runs on every fifth tick, while the game itself updates on
                // every tick.
                if (charIndex >= 5)
                {
                    updateMoveAnimation();
                    charIndex = 0;
                }
                updateGame();
                int speed = 4;
                // Demo phases. 0 scrolls up to -170. 1 holds for 300 ticks. 2 scrolls back to 0. 3
                // scrolls down to 220 and swaps the theme. 4 comes in from -225 to 0 and starts
                // over. Each step is 4, so phase 0 takes 43 ticks (0 - 43 * 4 = -172).
                switch (demoY)
                {
                    case 0:
                    {
                        demoFrame -= speed;
                        bottomOffset += speed;
                        if (demoFrame <= -170)
                        {
                            demoY = 1;
                        }
                        break;
                    }
                    case 1:
                    {
                        musicVolume++;
                        // musicVolume serves here only as the hold counter. It is reset to 0 so
                        // that the next hold again lasts 300 ticks.
                        if (musicVolume >= 300)
                        {
                            musicVolume = 0;
                            demoY = 2;
                        }
                        break;
                    }
                    case 2:
                    {
                        demoFrame += speed;
                        bottomOffset -= speed;
                        if (demoFrame >= 0)
                        {
                            demoFrame = 0;
                            bottomOffset = 55;
                            demoY = 3;
                        }
                        break;
                    }
                    case 3:
                    {
                        demoFrame += speed;
                        bottomOffset += speed;
                        if (demoFrame >= 220)
                        {
                            demoY = 4;
                            bottomOffset = -170;
                            demoFrame = -225;
                            try
                            {
                                // doneCount picks the next theme and cycles 0, 1, 2, 3, 0. If a
                                // load throws, doneCount is not advanced, and the catch only logs
                                // the error.
                                switch (doneCount)
                                {
                                    case 0:
                                    {
                                        backgroundImage = loadImage("/res/img/BG2.png");
                                        ballSheet = loadImage("/res/figs2.png");
                                        doneCount = 1;
                                        break;
                                    }
                                    case 1:
                                    {
                                        backgroundImage = loadImage("/res/img/BG3.png");
                                        ballSheet = loadImage("/res/figs3.png");
                                        doneCount = 2;
                                        break;
                                    }
                                    case 2:
                                    {
                                        backgroundImage = loadImage("/res/img/BG3.png");
                                        ballSheet = loadImage("/res/figs3.png");
                                        doneCount = 3;
                                        break;
                                    }
                                    case 3:
                                    {
                                        backgroundImage = loadImage("/res/img/BG4.png");
                                        ballSheet = loadImage("/res/figs4.png");
                                        doneCount = 0;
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
                        demoFrame += speed;
                        bottomOffset += speed;
                        if (demoFrame >= 0)
                        {
                            demoFrame = 0;
                            bottomOffset = 55;
                            demoY = 0;
                        }
                        break;
                    }
                }
                break;
            } 
        }
        // keyCode is cleared after every update, so a key is acted on in one tick only.
        keyCode = 0;
    }

    void idleUpdate()
    {      
    }  

    //  主菜单的按键处理
    void handleGameKeys()
    {
        scrollOffset += 4;
        // Slide-in bounce. Starting from -170 the offset first reaches 0 or more after 43 ticks
        // (-170 + 43 * 4 = 2). It is then pushed back to -20, -15 and -10 in turn, each climbing
        // again by 4 per tick. Once all three are used up it is pinned at 0 on every tick.
        if (scrollOffset >= 0 && bonusIndex < bonusPrices.length)
        {
            scrollOffset = bonusPrices[bonusIndex++];
        }
        else if (bonusIndex >= bonusPrices.length)
        {
            scrollOffset = 0;
        }

        if (flags[2])
        {// 处理上键逻辑
            optionCursor = optionCursor > 0 ? optionCursor - 1 : 0;
            flags[2] = false;
            // firstVisible..lastVisible is a four-option window. It shifts by one only when the
            // cursor leaves it, so its width stays 3 apart.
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
            switch (optionCursor)
            {
                case 0:
                {
                    flags[5] = false;
                    flags[11] = false;
                    changeScreen(11);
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
                    // After Player.close the player is released and cannot be started again.
                    musicPlayer2.close();
                    flipped=false;
                    break;
                }
            }
        }
    }

    void handleScreenInput()
   {
        // 根据当前屏幕处理用户输入
       switch(screenId)
       {
       		case 0:
            	handleMainMenu();
            	break;
        	case 1:
            	handleModeMenu();
            	break;
        	case 2:
            	updateInfoScreen();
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
            	// Back returns to the mode menu, and setMode(1) resets optionCursor to 0.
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
                 	// The mode text has five pages (0 to 4), matching the cases in paintHelpText.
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

    void updateInfoScreen()
    {
        if (flags[10])
        {
            flags[10] = false;
            setMode(0);
        }
        // This uses a post-increment. It fires on the call where tickCounter was 400, so once
        // every 401 calls. helpLines must not be empty, or the modulo throws ArithmeticException.
        if (tickCounter++ >= 400)
        {
            tickCounter = 0;
            selectedIndex = ++selectedIndex % helpLines.length;
        }
    }

    void handleModeMenu()
    {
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

    void handleMainMenu()
    {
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
        // tickCounter runs from 0 to 999 and wraps, so 999 becomes 0.
        tickCounter = ++tickCounter >= 1000 ? 0 : tickCounter;
    }

   
    void stopMusic()
    {
        try
        {
            // stop is called only when the player is not already PREFETCHED. Any exception,
            // including one from a null player, is only logged.
            if (musicPlayer2.getState() != Player.PREFETCHED)
            {
                musicPlayer2.stop();
            }
        }
        catch (Exception ex)
        {
            System.out.println("StopMusic Error");
        }
    }


    void animateIntro()
    {
        // Bounce offsets, played one per tick while tickCounter is 1 to 12. Index 0 is never read
        // here, because tickCounter is 0 only during the slide-in.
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
            scrollOffset = frames[tickCounter++];
        }
        else if (tickCounter >= frames.length && tickCounter < 200)
        {
            // Holds tickCounter between 13 (frames.length) and 199, wrapping from 200 back to 13.
            // This method never moves it on to 300 by itself, so the intro stays in this hold
            // until tickCounter is set to 300 or above.
            tickCounter = ++tickCounter >= 200 ? frames.length : tickCounter;
        }
        else if (tickCounter >= 300 && tickCounter <= 320)
        {
            // Counts from 300 to 320, then jumps straight to 500 to start the slide-out.
            tickCounter = ++tickCounter > 320 ? 500 : tickCounter;
        }
        else if (tickCounter >= 500 && tickCounter <= 600)
        {
            // Wraps 600 back to 500 so the slide-out keeps going. scrollOffset falls by 4 per
            // tick, so starting from 0 it reaches -250 or below after 63 ticks (63 * 4 = 252).
            tickCounter = ++tickCounter >= 600 ? 500 : tickCounter;
            {
                scrollOffset -= 4;
                if (scrollOffset <= -250)
                {
                    // screen is assigned directly instead of through changeScreen, so no resources
                    // are loaded for screen 12 here.
                    screen = 12;
                    difficulty = 1;
                }
            }
        }
    }

}
