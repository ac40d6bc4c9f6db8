/*
 * Runs a 20 by 20 five-in-a-row board and, when the counters flag is set, a two-sided counters
 * board, on GameBoard's table screen. Event methods (refreshSeats, onEvent, startTurn, movePiece,
 * updateScore) fill the board, the scores and pendingId, the player to move. onRefresh turns taps,
 * drags and keys into a cursor cell and a scroll target, tick eases the camera toward that target,
 * and paintScene draws the chosen board. onHide sends the local player's move, running checkWin
 * first on the caro board. initLayout runs from the constructor and from rebuildLayout, and sets
 * cellSize and the viewport that both input and painting use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardScreen extends GameBoard {
	public static BoardScreen instance;
	/**
	 * Scroll target: the camera position, in board pixels, that tick eases camX and camY toward;
	 * onRefresh and endGame set it.
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * Per-tick step toward the target in sixteenths of a pixel, four times the remaining distance.
	 */
	private int velX;
	private int velY;
	/**
	 * Sixteenths of a pixel carried between ticks, kept in 0..15 by the mask in tick.
	 */
	private int accX;
	private int accY;
	/**
	 * Camera position: the board pixel drawn at the viewport's top-left corner, clamped to
	 * 0..maxCamX and 0..maxCamY.
	 */
	private int camX;
	private int camY;
	/**
	 * Largest camera offset: the board's size in pixels less the viewport's, set in initLayout.
	 */
	private int maxCamX;
	private int maxCamY;
	/**
	 * Caro cells indexed [column][row]; -1 is empty, otherwise the id of the player whose piece is
	 * there.
	 */
	private int[][] board;
	/**
	 * Counts down by one each tick while positive.
	 */
	private int delay;
	/**
	 * Selected cell, starting at the centre (10, 10); in counters mode cursorCol picks a cell of
	 * the local side and is capped at 5.
	 */
	private int cursorCol;
	private int cursorRow;
	/**
	 * Winning line: its first cell and per-step direction, all -1 when there is none; paintBoard
	 * draws it across five cells.
	 */
	private int winStartCol;
	private int winStartRow;
	private int winDirCol;
	private int winDirRow;
	private int offsetX;
	private Image[] sprites;
	/**
	 * Pixel size of one cell; static, so every instance shares the value the latest initLayout
	 * set.
	 */
	private static int cellSize;
	/**
	 * Viewport rectangle on screen, through which the board is clipped and scrolled.
	 */
	private int viewW;
	private int viewH;
	private int viewX;
	private int viewY;
	/**
	 * Scroll target at the moment the current drag began; the drag offset is added to it.
	 */
	private int dragStartX;
	private int dragStartY;
	private boolean dragging;

	/**
	 * Starts with the cursor on the centre cell, no win line and no drag, and runs initLayout so
	 * cellSize and the viewport exist before the first paint.
	 */
	public BoardScreen() {
		// Cells hold 0 here, not the empty marker -1, until refreshSeats clears them.
		this.board = new int[20][20];
		this.cursorCol = 10;
		this.cursorRow = 10;
		this.winStartCol = -1;
		this.winStartRow = -1;
		this.winDirCol = -1;
		this.winDirRow = -1;
		this.dragStartX = 0;
		this.dragStartY = 0;
		this.dragging = false;
		this.initLayout();
	}

	/**
	 * Picks the cell size and piece images from the screen width, then sizes the viewport and
	 * centres it.
	 */
	private void initLayout() {
		// The image array is created once and refilled on each rebuild.
		if (this.sprites == null) {
			this.sprites = new Image[2];
		}

		ImageLoader.setBundle(Strings.bundleName);

		// Screens under 200 pixels wide get 12-pixel cells and the small images; wider ones get 16
		// pixels times View.scale.
		if (Display.width < 200) {
			cellSize = 12;
			this.sprites[0] = ImageLoader.loadImage("crs0");
			this.sprites[1] = ImageLoader.loadImage("crs1");
		} else {
			cellSize = 16 * View.scale;
			this.sprites[0] = ImageLoader.loadImage("cr0");
			this.sprites[1] = ImageLoader.loadImage("cr1");
		}

		ImageLoader.releaseImages();
		// The viewport leaves 20 pixels of width and 60 of height (35 plus 25) for the rest of the
		// screen.
		this.viewW = Display.width - 20;
		this.viewH = Display.height - 35 - 25;
		// At scale 1 the viewport is capped at 240 by 240 pixels.
		if (View.scale == 1) {
			if (this.viewW > 240) {
				this.viewW = 240;
			}

			if (this.viewH > 240) {
				this.viewH = 240;
			}
		}

		// The viewport is never larger than the 20-cell board, which keeps maxCamX and maxCamY at
		// zero or above.
		if (this.viewW > 20 * cellSize) {
			this.viewW = 20 * cellSize;
		}

		if (this.viewH > 20 * cellSize) {
			this.viewH = 20 * cellSize;
		}

		// Example: width 176 gives cellSize 12, a 240-pixel board, viewW 156 and maxCamX 84.
		this.maxCamX = 20 * cellSize - this.viewW;
		this.maxCamY = 20 * cellSize - this.viewH;
		// Half of whatever width exceeds 260 pixels, never negative.
		this.offsetX = (Display.width - 20 - 240) / 2;
		if (this.offsetX < 0) {
			this.offsetX = 0;
		}

		// Centres the viewport on the screen.
		this.viewX = (Display.width - this.viewW) / 2;
		this.viewY = (Display.height - this.viewH) / 2;
	}

	/**
	 * Rebuilds GameBoard's layout first, then recomputes this board's sizes for the new screen.
	 */
	public final void rebuildLayout() {
		super.rebuildLayout();
		this.initLayout();
	}

	/**
	 * Starts a caro game: resets the mode and commands, clears the win line and the board, and
	 * gives playerId the turn for duration seconds.
	 */
	public final void refreshSeats(int playerId, int duration) {
		GameBoard.gameRunning = true;
		// Leaving counters mode sends input and painting to the caro board.
		this.counters = false;
		this.actionKey = GameBoard.actionMenu;
		super.menuKey = GameBoard.mainMenu;
		this.centerCommand = this.actionKey;
		this.leftCommand = super.menuKey;
		this.winDirRow = -1;
		this.winDirCol = -1;
		this.winStartRow = -1;
		this.winStartCol = -1;
		// pendingId holds the player to move; onHide places a piece only when it is the local
		// player.
		this.pendingId = playerId;
		GameBoard.secondsPerTurn = duration;
		this.cursorCol = 10;
		this.cursorRow = 10;
		// This scroll target puts the centre cell at the screen centre; tick clamps the camera
		// into range.
		this.scrollX = this.cursorCol * cellSize - (Display.width >> 1);
		this.scrollY = this.cursorRow * cellSize - (Display.height >> 1);

		// Every cell back to -1, empty.
		for (int i = 0; i < 20; ++i) {
			for (int j = 0; j < 20; ++j) {
				this.board[i][j] = -1;
			}
		}

		// The turn deadline is now plus duration seconds in milliseconds; 30 seconds adds 30000
		// ms.
		GameBoard.deadlineMillis = System.currentTimeMillis() + (long) (duration * 1000);
		if (playerId == GameMidletNothing.player.id) {
			GameBoard.showPopup(Strings.msgYourTurn, 65, -1);
		} else {
			GameBoard.showPopup(Strings.msgOpponentTurn, 65, -1);
		}

	}

	/**
	 * Turns one frame's pointer and key input into a drag, a cell selection or a cursor step, then
	 * lets GameBoard handle the rest.
	 */
	public final void onRefresh() {
		boolean entry = false;
		// A press inside the viewport starts a drag from the camera's current position, so the
		// scroll target stops easing and follows the finger.
		if (Display.pointerPressed && Display.isPointerInside(this.viewX, this.viewY, this.viewW, this.viewH)) {
			this.dragging = true;
			this.scrollX = this.camX;
			this.dragStartX = this.scrollX;
			this.scrollY = this.camY;
			this.dragStartY = this.scrollY;
		}

		if (this.dragging) {
			// While dragging, the target is the start plus the drag offset, clamped to the board,
			// and the camera jumps there directly without easing.
			if (Display.pointerDragging && (Display.dragX() != 0 || Display.dragY() != 0)) {
				this.scrollY = this.dragStartY + Display.dragY();
				this.scrollX = this.dragStartX + Display.dragX();
				if (this.scrollY < 0) {
					this.scrollY = 0;
				}

				if (this.scrollY > this.maxCamY) {
					this.scrollY = this.maxCamY;
				}

				if (this.scrollX < 0) {
					this.scrollX = 0;
				}

				if (this.scrollX > this.maxCamX) {
					this.scrollX = this.maxCamX;
				}

				this.camX = this.scrollX;
				this.camY = this.scrollY;
			}

			if (Display.pointerReleased) {
				// a short tap selects a cell (one lifted just past the last row or column, that row or
				// column); tapping the selected cell again opens the action menu
				if (MathUtil.abs(Display.dragX()) < 10 && MathUtil.abs(Display.dragY()) < 10) {
					// Example: scrollY 40, pointerY 100, viewY 30 and cellSize 16 give row (40 +
					// 70) / 16 = 6.
					int row = Math.min(19, (this.scrollY + Display.pointerY - this.viewY) / cellSize);
					int col = Math.min(19, (this.scrollX + Display.pointerX - this.viewX) / cellSize);
					if (this.counters) {
						// The counters board: a cell of the local side (the bottom row), or none.
						row = Display.isPointerInside(this.sideX, this.sideY, 6 * this.sideSize, this.sideSize) ? 0 : -1;
						col = row < 0 ? -1 : (Display.pointerX - this.sideX) / this.sideSize;
					}
					if (this.cursorCol == col && this.cursorRow == row) {
						GameBoard.actionMenu.activate();
					}

					this.cursorRow = row;
					this.cursorCol = col;
				}

				// Any release ends the drag, whether it was a tap or not.
				this.dragging = false;
			}
		}

		// Key 2 moves up and key 8 down, wrapping between rows 0 and 19; keys 4 and 6 are read
		// from keyStates and stop at columns 0 and 19 instead of wrapping.
		if (Display.isKeyPressed(2)) {
			--this.cursorRow;
			if (this.cursorRow < 0) {
				this.cursorRow = 19;
			}

			entry = true;
		} else if (Display.isKeyPressed(8)) {
			++this.cursorRow;
			if (this.cursorRow > 19) {
				this.cursorRow = 0;
			}

			entry = true;
		} else if (Display.keyStates[4]) {
			Display.consumeKeys();
			--this.cursorCol;
			if (this.cursorCol < 0) {
				this.cursorCol = 0;
			}

			entry = true;
		} else if (Display.keyStates[6]) {
			Display.consumeKeys();
			++this.cursorCol;
			if (this.cursorCol > 19) {
				this.cursorCol = 19;
			}

			entry = true;
		}

		// The counters board has six cells a side.
		if (this.counters && this.cursorCol > 5) {
			this.cursorCol = 5;
		}

		// Only a key move recentres the scroll target on the cursor; taps and drags leave it where
		// it is.
		if (entry) {
			this.endGame();
		}

		super.onRefresh();
	}

	/**
	 * Sets the scroll target so the cursor cell sits at the viewport centre; column 10 with
	 * cellSize 12 and viewW 156 gives 120 - 78 + 6 = 48.
	 */
	private void endGame() {
		this.scrollX = this.cursorCol * cellSize - this.viewW / 2 + cellSize / 2;
		this.scrollY = this.cursorRow * cellSize - this.viewH / 2 + cellSize / 2;
	}

	// exactly five in a row wins unless both ends are closed by the other player; longer runs don't count
	private boolean checkWin(int col, int row) {
		// owner is the piece just placed; each direction measures the run of owner's cells through
		// (col, row).
		int owner = this.board[col][row];
		int blockedLow = 0;
		int blockedHigh = 0;
		int left = col;
		int right = col;

		// Walks left to the first cell that is not owner's, or -1 off the board; right does the
		// same the other way, so the run length is right - left - 1.
		while (left >= 0 && this.board[left][row] == owner) {
			--left;
		}

		// Only the other player's piece blocks an end; an empty cell or the board edge leaves it
		// open.
		if (left >= 0) {
			blockedLow = this.board[left][row] != owner && this.board[left][row] != -1 ? 1 : 0;
		}

		while (right <= 19 && this.board[right][row] == owner) {
			++right;
		}

		if (right <= 19) {
			blockedHigh = this.board[right][row] != owner && this.board[right][row] != -1 ? 1 : 0;
		}

		// Example: owner on columns 3..7 gives left 2 and right 8, a difference of 6, which is
		// exactly five; six or more in a row gives more than 6 and the over-limit popup.
		if (right - left > 6) {
			GameBoard.showPopup(Strings.msgOverLimit, 65, -1);
		} else if (right - left == 6) {
			// A winning horizontal line is stored from the run's first cell with direction (1, 0).
			if (blockedLow == 0 || blockedHigh == 0) {
				this.winStartCol = left + 1;
				this.winStartRow = row;
				this.winDirCol = 1;
				this.winDirRow = 0;
				return true;
			}

			// A blocked or over-long run only shows a popup, and the test goes on to the next
			// direction.
			GameBoard.showPopup(Strings.msgBlocked, 65, -1);
		}

		// Vertical: the same test along the column, with the blocked flags reset.
		blockedLow = 0;
		blockedHigh = 0;
		int up = row;
		int down = row;

		while (up >= 0 && this.board[col][up] == owner) {
			--up;
		}

		if (up >= 0) {
			blockedLow = this.board[col][up] != owner && this.board[col][up] != -1 ? 1 : 0;
		}

		while (down <= 19 && this.board[col][down] == owner) {
			++down;
		}

		if (down <= 19) {
			blockedHigh = this.board[col][down] != owner && this.board[col][down] != -1 ? 1 : 0;
		}

		if (down - up > 6) {
			GameBoard.showPopup(Strings.msgOverLimit, 65, -1);
		} else if (down - up == 6) {
			if (blockedLow == 0 || blockedHigh == 0) {
				this.winStartCol = col;
				this.winStartRow = up + 1;
				this.winDirCol = 0;
				this.winDirRow = 1;
				return true;
			}

			GameBoard.showPopup(Strings.msgBlocked, 65, -1);
		}

		// Diagonal: backward steps go up-left (column and row both fall) and forward steps go
		// down-right; backStep and forwardStep track the row offset.
		int diagBlockedLow = 0;
		blockedHigh = 0;
		int diagStart = col;
		int diagEnd = col;
		int backStep;

		for (backStep = 0; diagStart >= 0 && row - backStep >= 0
				&& this.board[diagStart][row - backStep] == owner; ++backStep) {
			--diagStart;
		}

		// The blocked test needs both coordinates in range, since the walk can stop at either
		// edge.
		if (diagStart >= 0 && row - backStep >= 0) {
			diagBlockedLow = this.board[diagStart][row - backStep] != owner
					&& this.board[diagStart][row - backStep] != -1 ? 1 : 0;
		}

		int forwardStep;
		for (forwardStep = 0; diagEnd <= 19 && row + forwardStep <= 19
				&& this.board[diagEnd][row + forwardStep] == owner; ++forwardStep) {
			++diagEnd;
		}

		if (diagEnd <= 19 && row + forwardStep <= 19) {
			blockedHigh = this.board[diagEnd][row + forwardStep] != owner
					&& this.board[diagEnd][row + forwardStep] != -1 ? 1 : 0;
		}

		if (diagEnd - diagStart > 6) {
			GameBoard.showPopup(Strings.msgOverLimit, 65, -1);
		} else if (diagEnd - diagStart == 6) {
			if (diagBlockedLow == 0 || blockedHigh == 0) {
				// Stored from the down-right end with direction (-1, -1), so the drawn line runs
				// back up-left across the five.
				this.winStartCol = diagEnd - 1;
				this.winStartRow = row + forwardStep - 1;
				this.winDirCol = -1;
				this.winDirRow = -1;
				return true;
			}

			GameBoard.showPopup(Strings.msgBlocked, 65, -1);
		}

		// Anti-diagonal: backward goes left and down (the row grows), forward goes right and up.
		diagBlockedLow = 0;
		blockedHigh = 0;
		int antiStart = col;
		int antiEnd = col;
		int antiBackStep;

		for (antiBackStep = 0; antiStart >= 0 && row + antiBackStep <= 19
				&& this.board[antiStart][row + antiBackStep] == owner; ++antiBackStep) {
			--antiStart;
		}

		if (antiStart >= 0 && row + antiBackStep <= 19) {
			diagBlockedLow = this.board[antiStart][row + antiBackStep] != owner
					&& this.board[antiStart][row + antiBackStep] != -1 ? 1 : 0;
		}

		int antiForwardStep;
		for (antiForwardStep = 0; antiEnd <= 19 && row - antiForwardStep >= 0
				&& this.board[antiEnd][row - antiForwardStep] == owner; ++antiForwardStep) {
			++antiEnd;
		}

		if (antiEnd <= 19 && row - antiForwardStep >= 0) {
			blockedHigh = this.board[antiEnd][row - antiForwardStep] != owner
					&& this.board[antiEnd][row - antiForwardStep] != -1 ? 1 : 0;
		}

		if (antiEnd - antiStart > 6) {
			GameBoard.showPopup(Strings.msgOverLimit, 65, -1);
		} else if (antiEnd - antiStart == 6) {
			if (diagBlockedLow == 0 || blockedHigh == 0) {
				// Stored from the up-right end with direction (-1, 1), left and down.
				this.winStartCol = antiEnd - 1;
				this.winStartRow = row - antiForwardStep + 1;
				this.winDirCol = -1;
				this.winDirRow = 1;
				return true;
			}

			GameBoard.showPopup(Strings.msgBlocked, 65, -1);
		}

		// No direction holds a winning five.
		return false;
	}

	/**
	 * Sends the local player's move for the selected cell; it does nothing when the local player
	 * is not the one to move.
	 */
	public final void onHide() {
		Display.consumeKeys();
		if (this.counters) {
			// A pick: a cell of the local side that holds counters.
			int seat = GameBoard.seatOf(this.pendingId);
			// Clearing pendingId first means a second press sends nothing until the next turn sets
			// it again.
			if (this.pendingId == GameMidletNothing.player.id && this.cursorCol >= 0 && this.pieces[seat][this.cursorCol] > 0) {
				this.pendingId = -1;
				TableCommands.getInstance().sendCell((byte) this.cursorCol, (byte) seat);
			}
			return;
		}
		if (this.pendingId == GameMidletNothing.player.id) {
			// A press on an occupied cell is ignored, and the turn stays open.
			if (this.board[this.cursorCol][this.cursorRow] != -1) {
				return;
			}

			// The piece is placed locally before checkWin so that the run includes it.
			this.board[this.cursorCol][this.cursorRow] = this.pendingId;
			this.pendingId = -1;
			// A win sends the winning line together with the move, in place of the plain cell
			// packet.
			if (this.checkWin(this.cursorCol, this.cursorRow)) {
				TableCommands.getInstance().sendWinLine(this.winStartCol, this.winStartRow, this.winDirCol,
						this.winDirRow, this.cursorCol, this.cursorRow);
				return;
			}

			TableCommands.getInstance().sendCell((byte) this.cursorCol, (byte) this.cursorRow);
		}
	}

	public final void tick() {
		// delay counts down by one per tick and stops at zero.
		if (this.delay > 0) {
			--this.delay;
		}

		super.tick();
		this.updateTurnState();
		// Easing runs only while a game runs and the camera is not yet at the target.
		if (GameBoard.gameRunning && (this.camX != this.scrollX || this.camY != this.scrollY)) {
			// ease the camera toward the scroll target using 4-bit fixed point
			this.velX = this.scrollX - this.camX << 2;
			this.velY = this.scrollY - this.camY << 2;
			// Example: 40 pixels away gives velX 160, so camX moves 10 and accX keeps 0; 5 away
			// gives 20, a move of 1 with 4 carried to the next tick.
			this.accX += this.velX;
			this.camX += this.accX >> 4;
			this.accX &= 15;
			this.accY += this.velY;
			this.camY += this.accY >> 4;
			this.accY &= 15;
			// The camera is clamped after each step because the scroll target itself can lie
			// outside 0..maxCam.
			if (this.camX > this.maxCamX) {
				this.camX = this.maxCamX;
			}

			if (this.camX < 0) {
				this.camX = 0;
			}

			if (this.camY > this.maxCamY) {
				this.camY = this.maxCamY;
			}

			if (this.camY < 0) {
				this.camY = 0;
			}
		}

	}

	/**
	 * Counters mode draws its two sides only while a game runs; otherwise the caro board or the
	 * waiting room is drawn, then GameBoard's own layer on top.
	 */
	public final void paintScene(Graphics g) {
		if (this.counters && GameBoard.gameRunning) {
			this.paintCounters(g);
			super.paintScene(g);
			return;
		}
		this.paintBoard(g);
		super.paintScene(g);
	}

	public final void paintBoard(Graphics g) {
		Display.clearScreen(g);

		int size;
		// While a game runs the board is drawn inside the viewport; otherwise the waiting room,
		// the players and the HUD are drawn.
		if (GameBoard.gameRunning) {
			Display.clearScreen(g);
			FullScreen.drawBackground(g);
			// Clips and fills one pixel wider and taller than the viewport, then translates so
			// that board pixel (camX, camY) lands at the viewport's corner.
			g.setClip(this.viewX, this.viewY, this.viewW + 1, this.viewH + 1);
			g.setColor(0);
			g.fillRect(this.viewX, this.viewY, this.viewW + 1, this.viewH + 1);
			g.translate(this.viewX, this.viewY);
			g.translate(-this.camX, -this.camY);
			Graphics gridGraphics = g;
			g.setColor(15461355);
			size = 20 * cellSize;
			gridGraphics.fillRect(0, 0, size, size);

			// Lines run through each cell centre in both directions, with horizontal lines at each
			// cell edge and a quarter cell to either side of it.
			for (int i = 0; i < 20; ++i) {
				Layout.drawLine(i * cellSize + cellSize / 2, 0, 1, size, 12829635, gridGraphics);
				gridGraphics.fillRect(0, i * cellSize + cellSize / 2, size, 1);
				Layout.drawLine(0, i * cellSize, size, 1, 14277119, gridGraphics);
				gridGraphics.fillRect(0, i * cellSize - cellSize / 4, size, 1);
				gridGraphics.fillRect(0, i * cellSize + cellSize / 4, size, 1);
			}

			// The win line runs from its start cell four steps along its direction, centre to
			// centre, covering five cells.
			if (this.winStartCol != -1) {
				g.setColor(12723746);
				g.drawLine(this.winStartCol * cellSize + cellSize / 2, this.winStartRow * cellSize + cellSize / 2,
						(this.winStartCol + (this.winDirCol << 2)) * cellSize + cellSize / 2,
						(this.winStartRow + (this.winDirRow << 2)) * cellSize + cellSize / 2);
			}

			// The first index is drawn along x and the second along y, matching
			// board[column][row]; sprite 0 marks the local player's pieces and sprite 1 everyone
			// else's, centred in the cell by anchor 3.
			for (int row = 0; row < 20; ++row) {
				for (int col = 0; col < 20; ++col) {
					if (this.board[row][col] != -1) {
						g.drawImage(this.sprites[this.board[row][col] == GameMidletNothing.player.id ? 0 : 1],
								row * cellSize + cellSize / 2 + 1, col * cellSize + cellSize / 2 + 1, 3);
					}
				}

				g.setColor(12573412);
			}

			g.setColor(6250078);
			// The cursor blinks, shown for 5 of every 10 frames, only while the local player is to
			// move; otherwise it stays lit.
			if (this.pendingId != GameMidletNothing.player.id || Display.frameCount % 10 < 5) {
				g.drawRect(this.cursorCol * cellSize, this.cursorRow * cellSize, cellSize, cellSize);
				g.drawRect(this.cursorCol * cellSize + 1, this.cursorRow * cellSize + 1, cellSize - 2,
						cellSize - 2);
			}

			// Undoes every translation by negating the current offset, then restores the
			// full-screen clip for the border and the names.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, Display.width, Display.height);
			g.setColor(3114306);
			g.drawRect(this.viewX, this.viewY, this.viewW, this.viewH);
			g.setColor(4365910);
			g.drawRect(this.viewX - 1, this.viewY - 1, this.viewW + 2, this.viewH + 2);
			this.paintNames(g);
		} else {
			Display.waitingRoom.paint(g);
			this.paintPlayers(g);
			GameBoard.paintHud(g);
		}

		GameBoard.paintBubbles(g);
	}

	/**
	 * Applies a move reported for any player: moves the cursor there, restarts the turn clock,
	 * places playerId's piece and hands the turn to nextId.
	 */
	public final void onEvent(int playerId, byte col, byte row, int nextId) {
		this.cursorCol = col;
		this.cursorRow = row;
		GameBoard.deadlineMillis = System.currentTimeMillis() + (long) (GameBoard.secondsPerTurn * 1000);
		this.board[col][row] = playerId;
		this.pendingId = nextId;
		// The result of checkWin is not used here; the call fills the win-line fields for painting
		// and may show its popups.
		this.checkWin(col, row);
		this.endGame();
	}

	// The counters game (room title 1, CountersGameListener): six cells a side, each holding a number of
	// counters. Its rules are the server's; the board shows what the server sends.

	/** The counters in each cell of each seat's side. */
	public byte[][] pieces = new byte[2][6];
	/** The seat to move. */
	public byte turn;
	/** A counters game runs. */
	public boolean running;
	/** This board shows the counters game, not caro. */
	private boolean counters;
	/**
	 * Each seat's score, read by paintCounters; setScores replaces the array.
	 */
	private int[] scores = new int[2];
	/**
	 * The last move, for highlighting: the seat, then its source and target cells, with -1 for
	 * none.
	 */
	private int lastSeat = -1;
	private int lastFrom = -1;
	private int lastTo = -1;
	/** The local side's cells on the screen: where taps pick a cell. */
	private int sideX;
	private int sideY;
	private int sideSize = 1;

	/** The whole board arrived (62): the counters game shows. */
	public final void refreshBoard() {
		// Switching to counters mode sends onRefresh, onHide and paintScene to the counters code.
		this.counters = true;
		this.running = true;
		GameBoard.gameRunning = true;
		this.centerCommand = GameBoard.actionMenu;
		this.leftCommand = GameBoard.mainMenu;
	}

	/** A seat's turn (20): its player moves, the clock restarts. */
	public final void startTurn(byte seat) {
		this.refreshBoard();
		// seat indexes GameBoard.players; a seat out of range leaves -1 as the player to move, so
		// onHide sends nothing.
		this.pendingId = seat >= 0 && seat < GameBoard.players.size() ? ((PlayerActor) GameBoard.players.elementAt(seat)).id : -1;
		// The counters' packets carry no seconds per turn: 30 unless a game set them, as at the card table.
		GameBoard.deadlineMillis = System.currentTimeMillis() + (long) ((GameBoard.secondsPerTurn > 0 ? GameBoard.secondsPerTurn : 30) * 1000);
		GameBoard.showPopup(this.pendingId == GameMidletNothing.player.id ? Strings.msgYourTurn : Strings.msgOpponentTurn, 65, -1);
	}

	/** A seat's side was replaced (21). */
	public final void updatePlayer(byte seat) {
		// With lastFrom and lastTo at -1, no cell matches in paintCounters, so no cell is
		// highlighted.
		this.lastSeat = seat;
		this.lastFrom = -1;
		this.lastTo = -1;
	}

	/** Counters went from one cell of a seat's side to another (65). */
	public final void movePiece(byte seat, byte from, byte to) {
		// paintCounters frames both of these cells on that seat's side.
		this.lastSeat = seat;
		this.lastFrom = from;
		this.lastTo = to;
	}

	/** The seats' scores (51). */
	public final void setScores(int[] scores) {
		// Stores the given array itself, so updateScore then adds into that same array.
		this.scores = scores;
	}

	/** A seat scored from a cell (60). */
	public final void updateScore(byte seat, byte cell, int amount) {
		// A seat out of range still moves the highlight and shows the popup, but changes no score.
		if (seat >= 0 && seat < this.scores.length) {
			this.scores[seat] += amount;
		}
		this.lastSeat = seat;
		this.lastTo = cell;
		// Popup text: 3 shows +3, 0 shows +0 and -2 shows -2.
		GameBoard.showPopup((amount >= 0 ? "+" : "") + amount, 40, -1);
	}

	/** An event of the game (100), shown by its number. */
	public final void onEvent(byte event) {
		this.showText(Strings.eventLabel + " " + event);
	}

	/** The result of each seat (37): 1 won, 0 a draw, -1 lost. */
	public final void showResult(byte[] result) {
		// Ends the counters game; only the local seat's result is shown, and nothing at all when
		// that seat is not in the array.
		this.running = false;
		int seat = GameBoard.seatOf(GameMidletNothing.player.id);
		if (seat >= 0 && seat < result.length) {
			this.showText(result[seat] > 0 ? Strings.positiveLabel : (result[seat] < 0 ? Strings.negativeLabel : Strings.neutralLabel));
		}
	}

	/** The two sides: the local seat's at the bottom, the counts, the scores and the last move. */
	private void paintCounters(Graphics g) {
		FullScreen.drawBackground(g);
		this.paintNames(g);
		int local = GameBoard.seatOf(GameMidletNothing.player.id);
		// Example: width 240 and margin 10 give 36-pixel cells and left (240 - 216) / 2 = 12.
		int size = (Display.width - 2 * View.margin) / 6;
		int left = (Display.width - 6 * size) / 2;
		for (int side = 0; side < 2; side++) {
			// Side 0 is the top row and side 1 the bottom; seat 1 is at the bottom when the local
			// seat is 1, and seat 0 is otherwise.
			int seat = local == 1 ? side : 1 - side;
			// The top row ends a margin above the screen centre, and the bottom row starts a
			// margin below it.
			int y = side == 0 ? Display.centerY - size - View.margin : Display.centerY + View.margin;
			for (int cell = 0; cell < 6; cell++) {
				// The top side runs right to left, so the cells go round the board.
				int x = left + (side == 0 ? 5 - cell : cell) * size;
				Draw.drawFrame(g, x, y, size - 2, size - 2, seat == this.lastSeat && (cell == this.lastFrom || cell == this.lastTo));
				Display.font.drawString(g, String.valueOf(this.pieces[seat][cell]), x + size / 2, y + size / 2 - View.fontHeight / 2, 2);
				// The cursor on the local side blinks during the local turn, as caro's does.
				if (side == 1 && cell == this.cursorCol && (this.pendingId != GameMidletNothing.player.id || Display.frameCount % 10 < 5)) {
					g.setColor(0xFFFFFF);
					g.drawRect(x - 1, y - 1, size, size);
				}
			}
			// The bottom side's position is saved for onRefresh's tap test, so taps match the last
			// painted layout.
			if (side == 1) {
				this.sideX = left;
				this.sideY = y;
				this.sideSize = size;
			}
			// The score label goes above the top row and below the bottom row.
			if (seat < this.scores.length) {
				Display.smallFont.drawString(g, Strings.pointsLabel + " " + this.scores[seat], Display.centerX,
						side == 0 ? y - View.lineHeight : y + size, 2);
			}
		}
		GameBoard.paintBubbles(g);
	}
}
