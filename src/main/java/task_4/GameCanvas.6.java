package task_4;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

	static int animTick;

	static int mode = 0;

	static int gameState = -1;
	static final byte STATE_SETTLEMENT = 7;
	static final byte STATE_DEMO = 9;
	static final byte STATE_DEMO_PAUSED = 11;
	static int boardOffsetX;
	static int boardOffsetY;

	static int cellHeight2 = 18;
	static int cellWidth = 18;
	int boardWidth;
	int boardHeight;
	int moveCount = 0;
	int undoCount;
	int cursorX2;
	int cursorY;
	int hoverCol;
	int hoverRow;

	static Effect currentBlock = null;

	static Effect currentEffect = null;

	int hintCol1;
	int hintCol2;
	int hintRow1;
	int bottomEdge;
	int boardCols = 10, boardRows = 10;
	int[][] levelCosts = { { 100 }, { 150, 150, 140, 130, 120, 110, 105, 100, 95, 90, 85 }, { 25 }, { 300 } };
	int bestScore2 = 0;

	int reward, totalScore;

	int displayScore = 0;
	boolean gameOver2 = false;
	boolean newRecord = false;
	int tileSize = 16;
	int lastKey = -1;
	int marginY = 30;

	Player musicPlayer;

	Player effectPlayer;

	int levelIndex;
	int balance;
	int balanceBase;

	int levelLimit;

	Board board;

	int keyCode = 0;
	final int[] menuSelectionFlags = { 1, 0 };

	int delayTicks = 0;
	int moveDelay = 0;
	int dropInterval = 1000;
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
	static ActionJewelry[] activeTokens;
	ActionJewelry[] incomingTokens;

	boolean menuActive = false;
	boolean blinkEnabled = true;
	boolean idleReset = true;

	long cooldownStart = 0;
	long lastElapsed = 0;

	Command okCommand = new Command("确定", Command.OK, 2);

	boolean canInput = true;
	int inputDelay = 0;

	int bufferWidth = 170;
	int gameSpeed = 37;
	boolean canContinue = true;

	int chainLength = 0;
	long startTime = 0;
	long lastBonusTime = 0;

	long pausedTime = 0;
	long lastTick = 0;

	int[][] cellGrid = null;
	int currentLevel2 = 0;
	int bonusTimer = 0;
	int freezeTimer = 0;
	int blinkCounter = 0;
	boolean movingRight = false;
	int menuSelection = 1;
	boolean sparkDone = false;
	int difficulty2 = 1;
	long idleStartTime = 0;
	int restartCounter = 0;
	long lastComboTime = 0;
	int comboStreak = 0;
	boolean gameOverFlag = false;
	int charIndex = 0;
	int animTick2 = 0;
	int remainRows;
	int remainCols;
	int bestScore;
	int targetRow;
	int phase = 0;
	int demoFrame = 0;
	int bottomOffset = 55;
	int demoY = 0;

	static int screen;

	static final byte SCREEN_LEVEL_SELECT = 11;

	static final byte SCREEN_SOUND_SETTINGS = 12;

	static final byte SCREEN_RECORDS = 14;

	static final byte SCREEN_GAME = 28;

	static final byte SCREEN_CHARACTER_SELECT = 29;

	static final byte SCREEN_INTRO = 11;

	int tickCounter;
	int currentIndex;
	int difficulty;
	int confirmChoice = 0;
	int gridSize;
	long elapsedTime;

	boolean musicOn = true;

	byte[] bonusPrices = { -20, -15, -10 };
	byte[] saveData = null;

	static Image bgImage = null;

	static Image backgroundImage2 = null;
	static int demoCounter = 0;

	int splashCounter = 0;

	Vector effectQueue = new Vector();

	int animFrame2 = 0;

	boolean flipped = true;

	boolean active2 = true;

	boolean demoDone = false;

	int bonus = 0;

	boolean active = true;

	void handleTap() {
		if (gameState == 0) {
			return;
		}
		if (board.cellAt(cursorX2, cursorY) >= 0) {
			if (hoverCol == cursorX2 && hoverRow == cursorY) {
				hoverRow = hoverCol = -1;
			} else if (hoverCol >= 0 && hoverRow >= 0) {
				int matched;
				// The pair is first tested with false. The score is taken from a second tryLink
				// call with true, made after the jewels have been read from the cells.
				if ((matched = board.tryLink(cursorX2, cursorY, hoverCol, hoverRow, false)) > 0) {
					if ((currentEffect != null) | (currentBlock != null)) {
						if (menuActive) {
							settleTokens();
						}
					}

					// There are two slots, at most one from each matched cell, so idx never goes
					// past 1.
					incomingTokens = new ActionJewelry[2];

					int idx = 0;
					if (board.cells[cursorX2 - 1][cursorY - 1].jewel != null) {
						board.cells[cursorX2 - 1][cursorY - 1].jewel.highlighted = true;
						// A zero dropInterval postpones the refill below. updateGame then counts
						// dropInterval up to 40 before it settles the tokens and refills.
						dropInterval = 0;
						if (board.cells[cursorX2 - 1][cursorY - 1].jewel instanceof JewelryBase) {
							board.cells[cursorX2 - 1][cursorY - 1].jewel.applyEffect(this);
							if (effectQueue.size() < 2) {
								effectQueue.addElement(board.cells[cursorX2 - 1][cursorY - 1].jewel);
							}
						} else if (board.cells[cursorX2 - 1][cursorY - 1].jewel instanceof ActionJewelry) {
							incomingTokens[idx++] = (ActionJewelry) board.cells[cursorX2 - 1][cursorY - 1].jewel;
						}
					}
					if (board.cells[hoverCol - 1][hoverRow - 1].jewel != null) {
						board.cells[hoverCol - 1][hoverRow - 1].jewel.highlighted = true;
						dropInterval = 0;
						if (board.cells[hoverCol - 1][hoverRow - 1].jewel instanceof JewelryBase) {
							board.cells[hoverCol - 1][hoverRow - 1].jewel.applyEffect(this);
							if (effectQueue.size() < 2) {
								effectQueue.addElement(board.cells[hoverCol - 1][hoverRow - 1].jewel);
							}
						} else if (board.cells[hoverCol - 1][hoverRow - 1].jewel instanceof ActionJewelry) {
							incomingTokens[idx++] = (ActionJewelry) board.cells[hoverCol - 1][hoverRow - 1].jewel;
						}
					}

					displayScore = computeComboScore(board.tryLink(cursorX2, cursorY, hoverCol, hoverRow, true));

					bonusTimer = (comboStreak > bonusTimer) ? comboStreak : bonusTimer;
					freezeTimer = (displayScore > freezeTimer) ? displayScore : freezeTimer;
					switch (GameCanvas.mode) {
					case 0:
					case 1:
					case 3:
						reward += displayScore;
						break;
					case 2:
						displayScore *= 2;
						reward += displayScore;
						// With levelCosts[2][0] = 25 and levelLimit starting at 25, the first
						// threshold is 200. The next is 400 at levelLimit 24, and so on. The limit
						// drops at most once per match and never below 5.
						if (levelLimit > 5 && reward >= (levelCosts[2][0] - levelLimit + 1) * 200) {
							levelLimit--;
						}
						break;
					}
					delayTicks = 0;

					// Cursor coordinates are 1-based and the cells array is 0-based, so cell x
					// sits at (x - 1) * cellWidth + offset + 1. For x = 3 that is 37 +
					// boardOffsetX.
					targetX = (cursorX2 - 1) * cellWidth + boardOffsetX + 1;
					targetY = (cursorY - 1) * cellHeight2 + boardOffsetY + 1;
					moveDelay = 0;
					dragStartX = (hoverCol - 1) * cellWidth + boardOffsetX + 1;
					dragStartY = (hoverRow - 1) * cellHeight2 + boardOffsetY + 1;
					downX = (cursorX2 - 1) * cellWidth + boardOffsetX + 1;
					downY = (cursorY - 1) * cellHeight2 + boardOffsetY + 1;
					popupAX = dragStartX - 1;
					popupAY = dragStartY - 1;
					popupBX = downX - 1;
					popupBY = downY - 1;
					canInput = true;

					currentBlock = board.cells[hoverCol - 1][hoverRow - 1].jewel;
					currentEffect = board.cells[cursorX2 - 1][cursorY - 1].jewel;
					if (currentEffect instanceof ScoreBonusJewelry) {
						// Moving the marker to -200 keeps it off the screen for score-bonus
						// jewels.
						downY = -200;
						downX = -200;
					}
					if (currentBlock instanceof ScoreBonusJewelry) {
						dragStartY = -200;
						dragStartX = -200;
					}
					// The matched pair is painted highlighted before the cells are cleared below.
					repaint();
					serviceRepaints();
					int i = 0;
					if (gameState != STATE_DEMO) {
						playSound(musicPlayer, 2);
					}
					board.setCell(cursorX2, cursorY, -1);
					board.setCell(hoverCol, hoverRow, -1);
					// Hint coordinates are 0-based. The hint is dropped once either matched cell
					// was one of the hinted cells.
					if (cursorX2 == hintCol1 + 1 && cursorY == hintRow1 + 1
							|| cursorX2 == hintCol2 + 1 && cursorY == bottomEdge + 1
							|| hoverCol == hintCol1 + 1 && hoverRow == hintRow1 + 1
							|| hoverCol == hintCol2 + 1 && hoverRow == bottomEdge + 1) {
						bottomEdge = hintRow1 = hintCol2 = hintCol1 = -1;
					}
					hoverRow = hoverCol = -1;
					{
						board.refresh();

						switch (mode) {
						case 1:
						case 3:
							balance += 2;
							break;
						case 2:
							balance = levelLimit;
							break;
						}
						// Balance never exceeds levelLimit, whatever the mode added.
						if (balance > levelLimit) {
							balance = levelLimit;
						}
						if (dropInterval > 0) {
							board.refill(levelIndex);
						} else {
							menuActive = true;
						}
					}
					canInput = true;
					// An empty board ends modes 0, 1 and 3. Mode 2 returns without changing state
					// and relies on its timed random additions.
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
						// The loop repeats until findMove reports a move. In mode 1, each such
						// shuffle costs 10 balance.
						do {
							board.shuffle();
						} while (board.findMove() == 0);

						if (mode == 1) {
							balance -= 10;
						}
						board.refill(levelIndex);
						if (gameState != STATE_DEMO) {
							playSound(effectPlayer, 2);
						}
					}
					repaint();
				} else {
					hoverRow = hoverCol = -1;
				}
			} else {
				hoverCol = cursorX2;
				hoverRow = cursorY;
			}
			repaint();
		}
	}

	// matches made within two seconds of each other double the score per streak step
	int computeComboScore(int baseScore) {
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastComboTime <= 2000 && gameState != STATE_DEMO) {
			lastComboTime = currentTimeMillis;
			comboStreak++;
			// Each match within two seconds doubles the multiplier again: base 10 scores 10, then
			// 20, then 40. Java uses only the low five bits of a shift distance, so the factor
			// repeats after a streak of 31. Demo play always resets the streak.
			return baseScore * (1 << comboStreak);
		}
		lastComboTime = currentTimeMillis;
		comboStreak = 0;
		return baseScore;
	}

	void setGameState(int state) {

		try {
			switch (state) {
			case 5:
				blinkEnabled = true;
				System.out.println("TongGuan");
				break;
			case 0: {
				System.out.println("GameOver");
				blinkEnabled = true;
				switch (mode) {
				case 1:
					newRecord = false;

					// In mode 1, only a score above the stored best for this level is written
					// back. Modes 2 and 3 add the reward to the stored money.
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
					bestScore2 = readMoney();
					gameOver2 = canAfford(bestScore2 + reward / 10);
				}
					break;
				case 1:
					gameOver2 = canAfford(bestScore2);
					break;
				}
				break;
			}
			// The state changes only if storage access did not throw, because an exception skips
			// this line.
			GameCanvas.gameState = state;
		} catch (Exception ex) {
			System.out.println("setGameState error " + ex);
		}
	}

	public void onTick() {
		if (screen == SCREEN_GAME)

		{
			updateState();
			return;
		}

		switch (screen) {
		case 20:

			// The first two ticks on this screen pass idle before the board is built.
			if (tickCounter++ <= 1) {
			} else {
				initMainCanvas(difficulty == 1);
				screen = SCREEN_GAME;
			}
			break;
		case 5:
			// The post-increment is kept when the test fails, so the counter cycles from 0 to 60.
			tickCounter = tickCounter++ >= 60 ? 0 : tickCounter;
			break;
		case 8:
			handleScreenInput();
			break;
		case 6:
			handleGameKeys();

			demoCounter++;
			System.out.println("goDemoCounter = " + demoCounter);
			// After 300 ticks on screen 6, the demo game starts on its own.
			if (demoCounter >= 300) {
				bgImage = loadImage("/res/1.png");
				backgroundImage2 = loadImage("/res/2.png");
				demoDone = true;
				demoCounter = 0;
				initMainCanvas(true);
				gameState = STATE_DEMO;
				screen = SCREEN_GAME;
				demoY = 0;
				demoFrame = 0;
				bottomOffset = 55;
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
			tickCounter = ++tickCounter >= 1000 ? 0 : tickCounter;
			break;
		}
	}

	void updateMoveAnimation() {
		switch (phase) {
		case 0:
			// the two cells of a move come packed as first * 1000 + second
			int packedTarget = board.findMove();
			if (packedTarget > 0) {
				remainRows = packedTarget / 1000 % boardRows + 1;
				remainCols = packedTarget / 1000 / boardRows + 1;
				bestScore = packedTarget % 1000 % boardRows + 1;
				targetRow = packedTarget % 1000 / boardRows + 1;
			}
			phase = 1;
			break;
		case 1:
			// The cursor steps one cell per tick, x before y, and taps once it reaches the target.
			if (cursorX2 < remainRows) {
				++cursorX2;
			} else if (cursorX2 > remainRows) {
				--cursorX2;
			} else if (cursorY < remainCols) {
				++cursorY;
			} else if (cursorY > remainCols) {
				--cursorY;
			} else {
				handleTap();
				phase = 2;
			}
			if (!idleReset) {
				canInput = true;
			}
			break;
		case 2:
			if (cursorX2 < bestScore) {
				++cursorX2;
			} else if (cursorX2 > bestScore) {
				--cursorX2;
			} else if (cursorY < targetRow) {
				++cursorY;
			} else if (cursorY > targetRow) {
				--cursorY;
			} else {
				handleTap();
				// The demo stops once 10 or fewer tiles remain.
				if (board.countTiles() <= 10) {
					gameState = 12;
				}
				phase = 0;
			}
			if (!idleReset) {
				canInput = true;
			}
			break;
		}
	}

	void updateIdleTimer() {

		if (sparkDone) {
			// The next level begins on the 81st tick after sparkDone is set.
			if (restartCounter++ == 80) {
				restartCounter = 0;
				hoverCol = -1;
				cursorX2 = -1;
				gameState = 2;
				balanceBase = balance;
				nextLevel();
				if (gameOverFlag) {
					return;
				}
			}
		}

		if (!canInput) {
			if (inputDelay++ >= 15) {
				canInput = true;
				inputDelay = 0;
			}
		}
	}

	void handleMenuKey() {
		boolean handled = false;
		if (keyCode == 1) {
			difficulty2 = (difficulty2 > 1) ? (difficulty2 - 1) : 1;
		} else if (keyCode == 6) {
			difficulty2 = (difficulty2 < 2) ? (difficulty2 + 1) : 2;
		} else if (keyCode == -7 || keyCode == 8) {
			if (difficulty2 == 1) {
				if (confirmChoice == 0) {
					gameState = 13;
					handled = true;
				}
			} else if (difficulty2 == 2) {
				returnToMenu();
				handled = true;
			}
		}
		if (handled) {
			if (mode == 1) {
				saveData[4] = 1;
				writeModeRecord(saveData);
				int i = 0;
			}

		}
	}

	void checkBoardComplete() {
		int allFilled = 1;
		// Only the inner (boardRows - 2) x (boardCols - 2) cells are checked. Any pressed key also
		// ends this state.
		for (int row = 0; row < boardRows - 2; row++) {
			for (int col = 0; col < boardCols - 2; col++) {
				if (cellGrid[row][col] < 0) {
					allFilled = 0;
				}
			}
		}
		if (chainLength++ == 10) {
			canContinue = true;
			chainLength = 0;
		}
		if (allFilled != 0 || keyCode != 0) {
			gameState = 1;
			startTime = System.currentTimeMillis();
			bonusTimer = 0;
			freezeTimer = 0;
		}
	}

	void resumeGame() {
		if (keyCode == 8) {
			// pausedTime sums every pause, measured from lastTick.
			pausedTime = pausedTime + (System.currentTimeMillis() - lastTick);
			gameState = 1;
		}
	}

	void incrementFrameCounter() {
		animTick++;
	}

	boolean allCellsRevealed() {
		// Indices 0 and boardRows - 1 form a border ring that is never checked.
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

		if (currentBlock instanceof ScoreBonusJewelry) {
			((ScoreBonusJewelry) currentBlock).animating = true;
		} else if ((currentBlock != null) & ((dropInterval & 1) != 0)) {
			currentBlock.highlighted = !currentBlock.highlighted;

		}

		if (currentEffect instanceof ScoreBonusJewelry) {
			((ScoreBonusJewelry) currentEffect).animating = true;
		} else if ((currentEffect != null) & ((dropInterval & 1) != 0)) {
			currentEffect.highlighted = !currentEffect.highlighted;

		}
		if (menuActive) {
			if (dropInterval++ >= 40) {
				settleTokens();
				board.refill(levelIndex);
				menuActive = false;
			}
		}
		if (!blinkEnabled) {
			if ((System.currentTimeMillis() - cooldownStart) / 1000 >= 5) {
				blinkEnabled = true;
				blinkCounter = 0;
			}
		}
		if (!idleReset) {
			revealNeighbors();
			if ((System.currentTimeMillis() - lastElapsed) / 1000 >= 5) {
				idleReset = true;
				resetCellFlags();
			}
		}
		if (!canInput) {
			if (inputDelay++ >= 15) {
				canInput = true;
				inputDelay = 0;
				// blink the hinted pair a few times
				if (hintCol1 != -1) {
					board.cells[hintCol1][hintRow1].visible = !board.cells[hintCol1][hintRow1].visible;
					board.cells[hintCol2][bottomEdge].visible = !board.cells[hintCol2][bottomEdge].visible;
					if (undoCount++ >= 5) {
						bottomEdge = hintRow1 = hintCol2 = hintCol1 = -1;
						undoCount = 0;
					}
				}
			}
		}
		// Hints and hidden cells are restored after two seconds.
		if (idleReset && (hintCol1 >= 0 || hintCol2 >= 0 || hintRow1 >= 0 || bottomEdge >= 0 || !allCellsRevealed())) {
			if (idleStartTime == 0) {
				idleStartTime = System.currentTimeMillis();
			} else if ((System.currentTimeMillis() - idleStartTime) >= 2000) {
				resetCellFlags();
				idleStartTime = 0;
				bottomEdge = hintRow1 = hintCol2 = hintCol1 = -1;
			}
		}
		switch (mode) {
		case 2:
			// Every two seconds, a board in mode 2 with 14 or fewer tiles gets up to 20 random
			// jewels.
			if ((System.currentTimeMillis() - lastBonusTime) / 1000 >= 2) {
				lastBonusTime = System.currentTimeMillis();
				if (board.countTiles() <= 14) {
					RandomAddJewelry randomAdd = new RandomAddJewelry();
					randomAdd.setMaxAdd(20);
					randomAdd.applyEffect(this);
				}
			}
			break;
		}
	}

	void handleKeyInput() {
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
						// Entries after the current level are zeroed in the array returned by
						// readLevelIndex.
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
				startLevel();
			}

			break;

		}
	}

	void startLevel() {
		// step records how far setup got, for the exception log.
		int step = 0;
		try {
			comboStreak = 0;
			cooldownStart = 0;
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
			boardOffsetX = lastKey;
			boardOffsetY = marginY;
			Board.tileSize = tileSize;
			step = 3;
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
				// Mode 3 keeps levelLimit and balance from the previous game.
				levelLimit = levelLimit;
				break;
			}
			step = 4;
			dragStartX = -100;
			dragStartY = -100;
			downX = -100;
			downY = -100;
			// Cursor 2 maps to cells index 1, the first inner cell.
			cursorX2 = 2;
			cursorY = 2;
			hoverCol = -1;
			hoverRow = -1;
			moveDelay = 300;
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
			idleReset = true;
			resetCellFlags();
			step = 8;
			gameState = 1;
			animTick = 0;
			bonusTimer = 0;
			freezeTimer = 0;
			pausedTime = 0;
			lastTick = 0;
			animTick = 0;
			moveCount = 0;
			boardWidth = 0;
			boardHeight = 0;
			switch (mode) {
			case 1:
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

		try {
			releaseResources();
			loadMenuMusic();
			resetGameState();
			changeScreen(6);
		} catch (Exception ex) {
			System.out.println("returnToMenuCanvas error ex = " + ex);
		}
	}

	void resetCellFlags() {
		for (int row = 1; row < boardRows - 1; row++) {
			for (int col = 1; col < boardCols - 1; col++) {
				board.cells[row][col].visible = true;
			}
		}
	}

	void revealNeighbors() {
		clearCellFlags();
		// This reads the 3x3 block around the cursor, so the cursor must lie one cell inside the
		// cells array on every side.
		int row0 = cursorX2 - 1;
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
		if (screen == SCREEN_GAME) {
			// Normal play pauses to state 3 and stays paused after showNotify until resumeGame
			// sees key 8. The demo resumes on its own.
			if (gameState == 1) {
				gameState = 3;
			} else if (gameState == STATE_DEMO) {
				gameState = STATE_DEMO_PAUSED;
				pauseMusic();
			}
		} else {
			pauseMusic();
		}
	}

	public void showNotify() {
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

		if (screen == SCREEN_GAME) {
			drawScene(graphics);
			return;
		}
		switch (screen) {
		case 1:
			// Repainting from inside paint keeps this screen redrawn on every frame.
			repaint();
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 220);
			break;
		case 0:
			drawLoadingScreen(graphics);
			break;
		case 29:
			drawCharacterSelect(graphics);
			break;
		case 8:
			paintScreen(graphics);
			break;
		case 18:
			drawLoading(graphics);
			break;
		case 2:
			// This screen passes to screen 1 on its eleventh paint.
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
			drawScrollList(graphics);
			break;

		case 7:
			drawWithBlackout(graphics);
			break;

		case 19:
			drawSplash2(graphics);
			break;

		case 11:
			drawLevelSelect(graphics);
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
			drawActivation(graphics);
			break;
		case 17:
			drawMainMenu(graphics);
			break;
		case 16:
			paintAbout(graphics);
			break;
		case 30:
			drawStyleSelect(graphics);
			break;
		case 31:
			drawPauseMenu(graphics);
			break;
		case 20:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 220);
			break;
		}
	}
}
