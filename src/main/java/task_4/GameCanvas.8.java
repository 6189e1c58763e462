package task_4;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
	static final Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	final static int TEXT_COLOR = 0xffffff;
	final static int HIGH_TEXT_COLOR = 0xffff00;
	final static int SHADOW_COLOR = 0x000000;
	static int animTick;
	static int gameMode = 0;
	static int pendingState = -1;
	int gameState = 0;
	static int boardOffsetX;
	static int boardOffsetY;
	static int cellHeight = 18;
	static int cellWidth = 18;
	int boardWidth;
	int boardHeight;
	static Effect currentBlock = null;
	static Effect currentEffect = null;
	int effectIndex = 0;
	int boardCols = 10;
	int boardRows = 10;
	int reward;
	int totalScore;
	int displayScore = 0;
	boolean newRecord = false;
	int levelIndex;
	boolean firstLevel = true;
	int balanced;
	int balanceBase;
	int levelLimit;
	Image bonusImage;
	static Image cursorImage;
	Image pauseImage;
	int count;

	Board board;
	int delayTicks = 0;
	int sparkTick = 0;

	int targetX = 1000;
	int targetY = 1000;
	int ox = -100;
	int oy = -100;
	int sx = -100;
	int sy = -100;
	int nx = -100;
	int ny = -100;
	int tx = -100;
	int ty = -100;
	static ActionJewelry[] activeTokens;
	ActionJewelry[] incomingTokens;
	// {x, y}
	int[] markerPositions = { 67, 30, 82, 30, 97, 30 };

	int gameSpeed = 37;

	int[][] cellGrid = null;
	int gridIndex = 0;

	int bonusTimer = 0;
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
	static final byte MODES_COUNT = 14;
	int menuModeIndex;
	int confirmChoice = 0;
	boolean musicOn = true;


	/**
	 * Draws the level-complete tally. Each call advances one step of the gameState animation, then
	 * draws every label whose stage has been reached.
	 */
	void drawLevelResult(Graphics g) {
		// Static draw
		drawStatusBar(g);
		drawTokens(g);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Each stage slides a label in from x = -50 at 3 px per animTick, then stops at its
		// target. For example, a target of 8 is reached when animTick is 20 (-50 + 60 = 10,
		// clamped to 8). Every transition resets animTick and presets the next offset to -50,
		// because the next label is drawn later in this same frame and would otherwise appear at a
		// stale position.
		switch (gameState) {
			case 0:
				rowLimit = 45;
				colLimit = -50 + animTick * 3;

				if (colLimit >= rowLimit) {
					colLimit = rowLimit;
					animTick = 0;
					sumCols = -50 + animTick;
					// Mode 0 has no time bonus, so it skips stages 1 and 2 and goes straight to
					// stage 3.
					if (gameMode == 0) {
						gameState = 3;
						animTick = 0;
						bonusCols = -50 + animTick*3;
					} else {
						gameState++;
					}
				}
				break;
			case 1:
				sumRows = 8;
				sumCols = -50 + animTick * 3;

				if (sumCols >= sumRows) {
					sumCols = sumRows;
					animTick = 0;
					gameState++;
				}
				break;
			case 2:
				// Counts balanced down by one per frame until it reaches 0.
				balanced--;
				if (balanced <= 0) {
					balanced = 0;
					animTick = 0;
					gameState++;
					bonusCols = -50 + animTick*3;
				}
				break;
			case 3:
				bonusRows = 8;
				bonusCols = -50 + animTick * 3;

				if (bonusCols >= bonusRows) {
					bonusCols = bonusRows;
					animTick = 0;
					gameState++;
					freezeCount = -50 + animTick*3;
				}
				break;
			case 4:
				holdCount = 8;
				freezeCount = -50 + animTick * 3;

				if (freezeCount >= holdCount) {
					freezeCount = holdCount;
					animTick = 0;
					gameState++;
					bonusSlideX = -50 + animTick*3;
				}
				break;
			case 5:
				bonusTarget = 8;
				bonusSlideX = -50 + animTick * 3;
				if (bonusSlideX >= bonusTarget) {
					bonusSlideX = bonusTarget;
					animTick = 0;
					gameState++;
				}
				break;
			case 6:
				// 闪烁动画
				if (activeTokens[2] == null) {
					animTick = 0;
					gameState++;
					break;
				}
				// Blinks the token each frame. The post-increment test passes on the 21st frame,
				// which then adds 50 to boardHeight and frees the slot. Stages 6 to 8 empty slots
				// 2, 1 and 0 in that order, so activeTokens needs at least three slots.
				activeTokens[2].visible = !activeTokens[2].visible;
				if (boardWidth++ >= 20) { // 结束 加分
					boardHeight += 50;
					activeTokens[2] = null;
					boardWidth = 0;
					animTick = 0;
					gameState++;
				}
				break;
			case 7:
				if (activeTokens[1] == null) {
					animTick = 0;
					gameState++;
					break;
				}
				activeTokens[1].visible = !activeTokens[1].visible;
				if (boardWidth++ >= 20) { // 结束 加分
					boardHeight += 50;
					activeTokens[1] = null;
					boardWidth = 0;
					animTick = 0;
					gameState++;
				}
				break;
			case 8:
				if (activeTokens[0] == null) {
					animTick = 0;
					gameState++;
					swapLimit = -50 + animTick*3;
					break;
				}
				activeTokens[0].visible = !activeTokens[0].visible;
				if (boardWidth++ >= 20) { // 结束 加分
					boardHeight += 50;
					activeTokens[0] = null;
					boardWidth = 0;
					animTick = 0;
					gameState++;
					swapLimit = -50 + animTick*3;
				}
				break;
			case 9:
				mirrorCount = 8;
				swapLimit = -50 + animTick * 3;
				if (swapLimit >= mirrorCount) {
					swapLimit = mirrorCount;
					animTick = 0;
					gameState++;
				}
				break;
			default:
				break;
		}

		final int X_OFFSET2 = 24;
		final int X_OFFSET = 20;
		switch (gameMode) {
			case 0: {
				drawShadowText(g, "恭喜您闯关成功 ！", colLimit - 5 - 3 - 5, 47);
				if (gameState >= 3) {
					drawShadowText(g, "连消奖励: ", bonusCols + X_OFFSET + X_OFFSET2 - 5, 85);
				}
				if (gameState >= 4) {
					drawShadowText(g, "" + (bonusTimer + 1) * 50 + "分", bonusCols + 102 + 2 + 2, 85);
					drawShadowText(g, "基本得分: ", freezeCount + X_OFFSET + X_OFFSET2 - 5 - 3, 105);
				}
				if (gameState >= 5) {
					drawShadowText(g, "" + reward + "分", freezeCount + 102 + 2 + 2, 105);
					drawShadowText(g, "宝物奖励: ", bonusSlideX + X_OFFSET + X_OFFSET2 - 5 - 3, 125);
				}
				if (gameState >= 9) {
					drawShadowText(g, "" + boardHeight + "分", bonusSlideX + 102 + 2 + 2, 125);
					drawShadowText(g, "最终得分: ", swapLimit + X_OFFSET + X_OFFSET2 - 5 - 3, 145);
				}
				if (gameState >= 10) {
					drawShadowText(g, "" + totalScore + "分", swapLimit + 102 + 2 + 2, 145);
					// The text is shown for 16 ticks and hidden for 16 ticks in each 32-tick
					// cycle.
					if ((animTick & 0x10) == 0) {
						drawShadowText(g, "按任意键进入下一关", 18, 180);
					}
				}
				break;
			}
			case 1: {
				drawShadowText(g, "恭喜您闯关成功 ！", colLimit - 5 - 3 - 5, 44);
				// This layout is 15 px higher than the other one to make room for the high-score
				// line.
				if (newRecord && !firstLevel) {
					if(gameState >= 1) {
						drawShadowText(g, "剩余时间奖励: ", sumCols + X_OFFSET - 5 - 3 - 2 - 5, 65);
					}
					if (gameState >= 3) {
						drawShadowText(g, "" + balanceBase + "分", sumCols + 102 + 2 + 2, 65);
						drawShadowText(g, "连消奖励: ", bonusCols + X_OFFSET + X_OFFSET2 - 5 - 3, 85);
					}
					if (gameState >= 4) {
						drawShadowText(g, "" + (bonusTimer + 1) * 50 + "分", bonusCols + 102 + 2 + 2, 85);
						drawShadowText(g, "基本得分: ", freezeCount + X_OFFSET + X_OFFSET2 - 5 - 3, 105);
					}
					if (gameState >= 5) {
						drawShadowText(g, "" + reward + "分", freezeCount + 102 + 2 + 2, 105);
						drawShadowText(g, "宝物奖励: ", bonusSlideX + X_OFFSET + X_OFFSET2 - 5 - 3, 125);
					}
					if (gameState >= 9) {
						drawShadowText(g, "" + boardHeight + "分", bonusSlideX + 102 + 2 + 2, 125);
						drawShadowText(g, "最终得分: ", swapLimit + X_OFFSET + X_OFFSET2 - 5 - 3, 145);
					}
					if (gameState >= 10) {
						drawShadowText(g, "" + totalScore + "分", swapLimit + 102 + 2 + 2, 145);
						if ((animTick & 0x10) == 0) {
							g.setColor(HIGH_TEXT_COLOR);
							g.drawString("恭喜你刷新了最高分", 21, 165, 20);
						}

						g.setColor(TEXT_COLOR);
						// Continue is hidden only when levelIndex is at least 7 and confirmChoice
						// is 1.
						if (levelIndex < 7 || confirmChoice != 1) {
							g.drawString("继续", 3, 192, 20);
						}
						if (confirmChoice != 0) {
							g.drawString("选关", 142, 192, 20);
						}
					}
				} else {
					if(gameState >= 1) {
						drawShadowText(g, "剩余时间奖励: ", sumCols + X_OFFSET - 5 - 3 - 7, 80);
					}
					if (gameState >= 3) {
						drawShadowText(g, "" + balanceBase + "分", sumCols + 102 + 2 + 2, 80);
						drawShadowText(g, "连消奖励: ", bonusCols + X_OFFSET + X_OFFSET2 - 5 - 3, 100);
					}
					if (gameState >= 4) {
						drawShadowText(g, "" + (bonusTimer + 1) * 50 + "分", bonusCols + 102 + 2 + 2, 100);
						drawShadowText(g, "基本得分: ", freezeCount + X_OFFSET + X_OFFSET2 - 5 - 3, 120);
					}
					if (gameState >= 5) {
						drawShadowText(g, "" + reward + "分", freezeCount + 102 + 2 + 2, 120);
						drawShadowText(g, "宝物奖励: ", bonusSlideX + X_OFFSET + X_OFFSET2 - 5 - 3, 140);
					}
					if (gameState >= 9) {
						drawShadowText(g, "" + boardHeight + "分", bonusSlideX + 102 + 2 + 2, 140);
						drawShadowText(g, "最终得分: ", swapLimit + X_OFFSET + X_OFFSET2 - 5 - 3, 160);
					}
					if (gameState >= 10) {
						drawShadowText(g, "" + totalScore + "分", swapLimit + 102 + 2 + 2, 160);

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
				drawShadowText(g, "恭喜您闯关成功 ！", colLimit - 5, 47);
				if ( gameState >= 1) {
					drawShadowText(g, "剩余时间奖励: ", sumCols + X_OFFSET - 5 - 3 - 7, 80);
				}
				if (gameState >= 3) {
					drawShadowText(g, "" + balanceBase + "分", sumCols + 102 + 2 + 2, 80);
					drawShadowText(g, "连消奖励: ", bonusCols + X_OFFSET + X_OFFSET2 - 5 - 3, 100);
				}
				if (gameState >= 4) {
					drawShadowText(g, "" + (bonusTimer + 1) * 50 + "分", bonusCols + 102 + 2 + 2, 100);
					drawShadowText(g, "基本得分: ", freezeCount + X_OFFSET + X_OFFSET2 - 5 - 3, 120);
				}
				if (gameState >= 5) {
					drawShadowText(g, "" + reward + "分", freezeCount + 102 + 2 + 2, 120);
					drawShadowText(g, "宝物奖励: ", bonusSlideX + X_OFFSET + X_OFFSET2 - 5 - 3, 140);
				}
				if (gameState >= 9) {
					drawShadowText(g, "" + boardHeight + "分", bonusSlideX + 102 + 2 + 2, 140);
					drawShadowText(g, "最终得分: ", swapLimit + X_OFFSET + X_OFFSET2 - 5 - 3, 160);
				}
				if (gameState >= 10) {
					drawShadowText(g, "" + totalScore + "分", swapLimit + 102 + 2 + 2, 160);
					if ((animTick & 0x10) == 0) {
						drawShadowText(g, "按任意键进入下一关", 23, 180);
					}
				}
				break;
			}
			case 3: {
				drawShadowText(g, "恭喜您闯关成功 ！", colLimit - 5, 44);
				if (gameState >= 1) {
					drawShadowText(g, "剩余时间奖励: ", sumCols + X_OFFSET - 5 - 3 - 7, 65);
				}
				if (gameState >= 3) {
					drawShadowText(g, "" + balanceBase + "分", sumCols + 102 + 2 + 2, 65);
					drawShadowText(g, "连消奖励: ", bonusCols + X_OFFSET + X_OFFSET2 - 5 - 3, 85);
				}
				if (gameState >= 4) {
					drawShadowText(g, "" + (bonusTimer + 1) * 50 + "分", bonusCols + 102 + 2 + 2, 85);
					drawShadowText(g, "基本得分: ", freezeCount + X_OFFSET + X_OFFSET2 - 5 - 3, 105);
				}
				if (gameState >= 5) {
					drawShadowText(g, "" + reward + "分", freezeCount + 102 + 2 + 2, 105);
					drawShadowText(g, "宝物奖励: ", bonusSlideX + X_OFFSET + X_OFFSET2 - 5 - 3, 125);
				}
				if (gameState >= 9) {
					drawShadowText(g, "" + boardHeight + "分", bonusSlideX + 102 + 2 + 2, 125);
					drawShadowText(g, "最终得分: ", swapLimit + X_OFFSET + X_OFFSET2 - 5 - 3, 145);
				}
				if (gameState >= 10) {
					drawShadowText(g, "" + totalScore + "分", swapLimit + 102 + 2 + 2, 145);
					drawShadowText(g, "换算时间: ", swapLimit + X_OFFSET + X_OFFSET2 - 5 - 3, 165);
					// Converted time is balanced plus one second per 100 points, capped at
					// levelLimit. For example, 10 + 2500 / 100 = 35, which becomes 30 when
					// levelLimit is 30.
					int temp = balanced + totalScore / 100;
					temp = temp > levelLimit ? levelLimit : temp;
					drawShadowText(g, "" + temp + "秒", swapLimit + 102 + 2 + 2, 165);
					if ((animTick & 0x10) == 0) {
						drawShadowText(g, "按任意键进入下一关", 23, 190);
					}
				}
				break;
			}
			default:
		}
	}

	/**
	 * The shadow is drawn first, 1 px down and right, so the text covers it. Anchor 20 is TOP |
	 * LEFT.
	 */
	void drawShadowText(Graphics g, String s, int x, int y) {
		g.setColor(SHADOW_COLOR);
		g.drawString(s, x + 1, y + 1, 20);
		g.setColor(TEXT_COLOR);
		g.drawString(s, x, y, 20);
	}

	void drawSplash(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 220);
		g.setColor(0xffffff);
		// Centres the image on the 176x220 screen, raised by 14 px.
		g.drawImage(pauseImage, (176 - pauseImage.getWidth()) / 2, (220 - pauseImage.getHeight()) / 2 - 14, 0);
		drawBackHint(g);
	}

	void drawBackHint(Graphics g) {
		// Scrolls left by 1 px per call and wraps to x = 176 once the text has fully left the
		// screen. Stepping by exactly one guarantees the equality is reached.
		panelHeight = panelHeight == -Font.getDefaultFont().
				stringWidth("5键返回游戏") ? 176 : --panelHeight;
		drawOutlinedText(g, "5键返回游戏", 0xffffff, 0xaaaff0, panelHeight, 200, Graphics.TOP | Graphics.LEFT, Font.getDefaultFont());
	}


	/**
	 * Paint order sets the layering: popups are drawn last, so they appear above the board and
	 * effects.
	 */
	void drawFrame(Graphics g) {
		drawStatusBar(g);
		drawFadingText(g, displayScore + "", targetX, targetY);
		drawSparkle(g, ox, oy, sx, sy);
		drawBoard(g);
		drawTokens(g);
		drawEffects(g);
		drawTokenPopups(g);
	}

	private void drawTokenPopups(Graphics g) {
		// A return of 0 from drawAnimation ends the popup: the jewel is hidden and its static slot
		// is released.
		boolean alive = currentBlock instanceof ScoreBonusJewelry && ((ScoreBonusJewelry) currentBlock).drawAnimation(g, nx, ny) == 0;
		if (alive) {
			currentBlock.visible = false;
			currentBlock = null;
		}
		alive = currentEffect instanceof ScoreBonusJewelry && ((ScoreBonusJewelry) currentEffect).drawAnimation(g, tx, ty) == 0;
		if (alive) {
			currentEffect.visible = false;
			currentEffect = null;
		}
	}

	void settleTokens() {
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
		// Merges incomingTokens into activeTokens, assuming both keep their non-null entries
		// packed at the front. If the total overflows, the oldest tokens are shifted out from
		// index 0. For example, with length 3, count1 = 2 and count2 = 2, offset is -1, so one
		// shift leaves one survivor and incoming fills slots 1 and 2. count2 must not exceed
		// activeTokens.length, or the write index goes negative.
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

		// Pending popup jewels are handed to the board here. Clearing both statics also stops
		// drawTokenPopups from animating them further.
		if (currentEffect != null) {
			board.addJewel(currentEffect);
		}
		if (currentBlock != null) {
			board.addJewel(currentBlock);
		}
		currentEffect = null;
		currentBlock = null;
	}

	void drawTokens(Graphics g) {
		for (int i = 0; i < activeTokens.length; i++) {
			if (activeTokens[i] != null) {
				activeTokens[i].visible = true;
				// The sheet holds 12x12 frames in a row, with type 1 at x = 0. markerPositions has
				// three {x, y} pairs, so at most three tokens can be placed.
				g.drawRegion(cursorImage, (activeTokens[i].type - 1) * 12, 0, 12, 12, Sprite.TRANS_NONE, markerPositions[i * 2], markerPositions[i * 2 + 1], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	void drawBoard(Graphics g) {
		for (int i = 0; i < boardRows; i++) {
			for (int j = 0; j < boardCols; j++) {
				if (board.cells[i][j].jewel != null && board.cells[i][j].jewel.visible) {
					// The first cell index runs along x. The +3 centres a 12 px sprite in an 18 px
					// cell ((18 - 12) / 2).
					g.drawRegion(cursorImage, (board.cells[i][j].jewel.type - 1) * 12, 0, 12, 12, Sprite.TRANS_NONE, i * cellWidth + boardOffsetX + 3, j * cellHeight + boardOffsetY + 3, 0);
				}
			}
		}
	}

	void drawSparkle(Graphics g, int x1, int y1, int x2, int y2) {
		sparkDone = false;
		int speed = 1;
		// With speed 1, every call draws. sparkTick is incremented before it picks the frame, so
		// frames 1 to 10 are drawn (x = 32 to 320). Frame 0 is never drawn.
		if (sparkTick++ % speed == 0) {
			// After the last frame, every call re-checks the board. Having no moves left requests
			// state 6.
			if (sparkTick / speed >= 11) {
				sparkDone = true;
				if (board.countMoves() == 0) {
					pendingState = 6;
				}
				return;
			}
			g.drawRegion(bonusImage, (sparkTick / speed) * 32, 0, 32, 32, Sprite.TRANS_NONE, x1 - 6, y1 - 6, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(bonusImage, (sparkTick / speed) * 32, 0, 32, 32, Sprite.TRANS_NONE, x2 - 6, y2 - 6, Graphics.TOP | Graphics.LEFT);
		}
	}

	void drawFadingText(Graphics g, String s, int spos, int t) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// Stops drawing after 60 frames. Before that, the text rises 1 px per frame and alternates
		// red and yellow. The large bold font stays set even when nothing is drawn.
		if (++delayTicks > 60) {
			return;
		}
		if ((delayTicks & 1) == 0) {
			g.setColor(0xff0000);
		} else {
			g.setColor(0xf0f000);
		}
		g.drawString(s, spos, t - delayTicks, 20);
	}

	void drawFailScreen(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 220);
		int[] menuColors = { 0xaa0000, 0xaa0000, 0xaa0000, 0xaa0000, 0xaa0000 };
		// Bits 2 and 4 must both be clear, so the selected item flashes white for ticks 0 to 3 and
		// 8 to 11 of every 32. The array is rebuilt on each call, so every other item falls back
		// to dark red. menuSelection must be in 0 to 4.
		if ((blinkCounter2++ & 0x14) == 0) {
			menuColors[menuSelection] = 0xffffff;
		}
		String[] levelName = new String[] { "练习", "闯关", "竞速", "时间" };
		switch (gameMode) {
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
				// levelName is indexed by gameMode, and only modes 2 and 3 reach this line.
				drawOutlinedText(g, levelName[gameMode] + "模式游戏结束！", 0xffffff, menuColors[0], (176 - textFont.stringWidth(levelName[gameMode] + "模式游戏结束！")) / 2, 25, Graphics.TOP | Graphics.LEFT, textFont);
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
	 * spos is the fill colour and t is the outline colour. The four one-pixel offsets form the
	 * outline, and the fill is drawn last so it sits on top.
	 */
	void drawOutlinedText(Graphics g, String s, int spos, int t, int x, int y, int z, Font font) {
		g.setFont(font);
		g.setColor(t);
		g.drawString(s, x - 1, y, z);
		g.drawString(s, x + 1, y, z);
		g.drawString(s, x, y - 1, z);
		g.drawString(s, x, y + 1, z);
		g.setColor(spos);
		g.drawString(s, x, y, z);
	}

}
