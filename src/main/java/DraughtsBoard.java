import javax.microedition.lcdui.Graphics;

/**
 * The two-player piece board of DraughtsScreen: draughts on the dark squares of an 8x8 board. The
 * first player (the host) starts at the bottom rows and moves up, the guest from the top rows
 * down; each screen shows its own pieces at the bottom. A man steps one square diagonally forward
 * or jumps forward over an opposing piece, removing it; a man that reaches the far row becomes a
 * king, which steps and jumps in all four diagonals. A jump after which the same piece can jump
 * again goes on: the turn stays and that piece must jump. A side with no piece or no move left
 * has lost. Cells are numbered row * 8 + column in the host's view, on the wire too.
 */
public final class DraughtsBoard {
	/** The local player moves second and sees the board turned round. */
	public static boolean guest;
	/** A chosen move waits to be sent. */
	public static boolean moveReady;
	/** The game has ended; the board takes no more input. */
	public static boolean gameOver;
	/** 0: choose a piece; 1: choose where it goes. */
	public int stage;
	/** The chosen move: from and to cell, until it is sent. */
	public int[] pendingMove;
	/** 0 empty, 1 a host man, 2 a host king, -1 a guest man, -2 a guest king. */
	private final int[] cells = new int[64];
	/** The side to move: 1 the host, -1 the guest. */
	private int turnSide = 1;
	/** The piece that must jump on, or -1. */
	private int chained = -1;
	/** The pending move is a jump that goes on. */
	private boolean continuing;
	/** The pending jump has been sent; the next jump may be chosen. */
	private boolean confirmed;
	private int selected = -1;
	/**
	 * Cell 59 is row 7, column 3 in screen cells, on the bottom row.
	 */
	private int cursor = 59;
	private int cellSize;
	private int left;
	private int top;

	public DraughtsBoard() {
		guest = false;
		gameOver = false;
		moveReady = false;
		for (int i = 0; i < 64; i++) {
			// Pieces go on squares where row plus column is odd. Rows 0–2 (cells below 24) get
			// guest men and rows 5–7 (cells from 40) get host men, 12 each, with rows 3 and 4 left
			// empty.
			if ((i / 8 + i % 8) % 2 == 1) {
				cells[i] = i < 24 ? -1 : (i >= 40 ? 1 : 0);
			}
		}
		init();
	}

	/** Drops the choice in progress. */
	public final void reset() {
		stage = 0;
		selected = -1;
	}

	/** Sizes the board to the screen, under the players' names. */
	public final void init() {
		top = 2 * View.lineHeight;
		// The board is square and fits both the width and the space between the names and the bar.
		// Width 240, height 320, bar 20 and top 30 give a size of 240, cells of 30 and left 0.
		int size = Math.min(Display.width, Display.height - Display.barHeight - top);
		cellSize = size / 8;
		left = (Display.width - 8 * cellSize) / 2;
	}

	private int localSide() {
		return guest ? -1 : 1;
	}

	private static int sideOf(int piece) {
		return piece > 0 ? 1 : (piece < 0 ? -1 : 0);
	}

	/** A step or a jump of the piece on from; with jumpOnly only a jump. */
	private boolean isMove(int from, int to, boolean jumpOnly) {
		if (from < 0 || from > 63 || to < 0 || to > 63 || cells[from] == 0 || cells[to] != 0) {
			return false;
		}
		int side = sideOf(cells[from]);
		int dr = to / 8 - from / 8;
		int dc = to % 8 - from % 8;
		boolean king = cells[from] == 2 || cells[from] == -2;
		if (dr * dr == 1 && dc * dc == 1) {
			// A forward step means the row falls for the host (side 1) and rises for the guest.
			return !jumpOnly && (king || dr == -side);
		}
		if (dr * dr == 4 && dc * dc == 4) {
			// On a jump the jumped cell is the average of the two ends: from 42 to 28 passes over
			// 35.
			int middle = cells[(from + to) / 2];
			return sideOf(middle) == -side && (king || dr == -2 * side);
		}
		return false;
	}

	private boolean canJump(int from) {
		int[] steps = {-18, -14, 14, 18};
		for (int i = 0; i < 4; i++) {
			int to = from + steps[i];
			// The column check stops steps that wrap across an edge. From 16 (column 0), +14 lands
			// on 30 in column 6 and is rejected.
			if (to >= 0 && to < 64 && Math.abs(to % 8 - from % 8) == 2 && isMove(from, to, true)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasMoves(int side) {
		int[] steps = {-18, -14, -9, -7, 7, 9, 14, 18};
		for (int from = 0; from < 64; from++) {
			if (sideOf(cells[from]) != side) {
				continue;
			}
			for (int i = 0; i < steps.length; i++) {
				int to = from + steps[i];
				// Steps of 7 or 9 change the column by 1 and jumps by 2, so any larger difference
				// is a wrap.
				if (to >= 0 && to < 64 && Math.abs(to % 8 - from % 8) <= 2 && isMove(from, to, false)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A move of the side to move, as the rules allow it now. */
	private boolean isLegal(int from, int to) {
		if (sideOf(cells[from]) != turnSide) {
			return false;
		}
		if (chained >= 0) {
			return from == chained && isMove(from, to, true);
		}
		return isMove(from, to, false);
	}

	/** Plays a legal move; true when it was a jump that goes on (the turn stays). */
	private boolean play(int from, int to) {
		boolean jump = Math.abs(to / 8 - from / 8) == 2;
		cells[to] = cells[from];
		cells[from] = 0;
		if (jump) {
			cells[(from + to) / 2] = 0;
		}
		boolean crowned = false;
		// A host man on row 0 or a guest man on row 7 is doubled to a king, so 1 becomes 2 and -1
		// becomes -2.
		if (cells[to] == 1 && to < 8 || cells[to] == -1 && to >= 56) {
			cells[to] *= 2;
			crowned = true;
		}
		// Being crowned ends the chain, even when the new king could jump again.
		if (jump && !crowned && canJump(to)) {
			chained = to;
			return true;
		}
		chained = -1;
		turnSide = -turnSide;
		return false;
	}

	/** The opponent's move from the server; the local side may have lost by it. */
	public final void applyMove(byte from, byte to) {
		// An illegal move from the server is dropped and leaves the board unchanged.
		if (!isLegal(from, to)) {
			return;
		}
		play(from, to);
		reset();
		// A loss is checked only for the local side, and only once the turn passes to it.
		if (turnSide == localSide() && !hasMoves(localSide())) {
			gameOver = true;
		}
	}

	/**
	 * Asked once as the pending move is sent: true when it is a jump that goes on, sent as an
	 * action; the same piece then chooses its next jump.
	 */
	public final boolean hasSpecialMove() {
		if (continuing) {
			continuing = false;
			confirmed = true;
			moveReady = false;
			selected = chained;
			stage = 1;
			return true;
		}
		return false;
	}

	/** The local player may choose a move now. */
	private boolean canChoose() {
		return !gameOver && turnSide == localSide() && (pendingMove == null || confirmed);
	}

	/** The cursor's cell chosen (fire or a tap): a piece, its target, or the target again to send. */
	private void choose(int screenCell) {
		// The guest's view is turned half round, so screen cell 0 is board cell 63.
		int cell = guest ? 63 - screenCell : screenCell;
		// Choosing the pending target again opens the send menu instead of starting a new choice.
		if (pendingMove != null && !confirmed && cell == pendingMove[1]) {
			GameBoard.actionMenu.activate();
			return;
		}
		if (!canChoose()) {
			return;
		}
		if (sideOf(cells[cell]) == localSide() && (chained < 0 || cell == chained)) {
			selected = cell;
			stage = 1;
		} else if (stage == 1 && isLegal(selected, cell)) {
			// The move is applied to the local board at once, before it is sent. When the chain
			// continues, the piece stays selected.
			continuing = play(selected, cell);
			confirmed = false;
			pendingMove = new int[] {selected, cell};
			moveReady = true;
			selected = continuing ? cell : -1;
			stage = 0;
		} else {
			reset();
		}
	}

	/** The cursor keys and taps. */
	public final void tick() {
		if (gameOver) {
			pendingMove = null;
		}
		if (pendingMove == null) {
			moveReady = false;
		}
		int col = cursor % 8;
		int row = cursor / 8;
		// Only one of these is handled per frame, in this order. Since keyStates lasts one frame,
		// a held key moves the cursor only when it repeats.
		if (Display.keyStates[2] && row > 0) {
			cursor -= 8;
		} else if (Display.keyStates[8] && row < 7) {
			cursor += 8;
		} else if (Display.keyStates[4] && col > 0) {
			cursor--;
		} else if (Display.keyStates[6] && col < 7) {
			cursor++;
		} else if (Display.keyStates[5]) {
			choose(cursor);
		} else if (Display.pointerPressed && Display.isPointerInside(left, top, 8 * cellSize, 8 * cellSize)) {
			// Clearing the flag keeps other handlers from seeing the same tap.
			Display.pointerPressed = false;
			// This gives a screen cell: with cells of 30, left 0 and top 30, a tap at (95, 100) is
			// row 2, column 3, which is cell 19.
			cursor = (Display.pointerY - top) / cellSize * 8 + (Display.pointerX - left) / cellSize;
			choose(cursor);
		}
	}

	/** The squares, drawn once into the screen's buffer. */
	public final void drawStatic(Graphics g) {
		for (int i = 0; i < 64; i++) {
			g.setColor((i / 8 + i % 8) % 2 == 1 ? 0x6B4423 : 0xE8D0A0);
			g.fillRect(left + i % 8 * cellSize, top + i / 8 * cellSize, cellSize, cellSize);
		}
		g.setColor(0x302010);
		g.drawRect(left - 1, top - 1, 8 * cellSize + 1, 8 * cellSize + 1);
	}

	/** The pieces, the chosen piece, the pending move and the cursor. */
	public final void paint(Graphics g) {
		for (int i = 0; i < 64; i++) {
			int cell = guest ? 63 - i : i;
			int x = left + i % 8 * cellSize;
			int y = top + i / 8 * cellSize;
			if (cell == selected || pendingMove != null && cell == pendingMove[1]) {
				g.setColor(0x40A040);
				g.fillRect(x, y, cellSize, cellSize);
			}
			if (cells[cell] != 0) {
				// The local side's pieces are always light and the opponent's dark, whichever side
				// plays first.
				g.setColor(sideOf(cells[cell]) == localSide() ? 0xF0F0F0 : 0x202020);
				g.fillArc(x + 2, y + 2, cellSize - 4, cellSize - 4, 0, 360);
				if (cells[cell] == 2 || cells[cell] == -2) {
					g.setColor(0xE0B020);
					g.drawArc(x + cellSize / 4, y + cellSize / 4, cellSize / 2, cellSize / 2, 0, 360);
				}
			}
		}
		g.setColor(0x30A0F0);
		g.drawRect(left + cursor % 8 * cellSize, top + cursor / 8 * cellSize, cellSize - 1, cellSize - 1);
	}
}
