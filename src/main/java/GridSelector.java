import javax.microedition.lcdui.Graphics;

/**
 * Draws a board of cells to pick from (Display.gridRenderer, for GridMenu): the frame, every cell
 * (a cell whose flag is 0 is shaded as unavailable) and the cursor's cell. It keeps where it drew
 * the board: x, y of the first cell's centre and the cell size. FullScreen gives a screen that is
 * this selector a checkerboard backdrop.
 */
public final class GridSelector extends View {
	public static GridSelector instance;
	public int x;
	public int y;
	public int size;
	private int left;
	private int top;

	public static GridSelector getInstance() {
		if (instance == null) {
			instance = new GridSelector();
		}
		return instance;
	}

	public final void drawFrame(Graphics g, int x, int y, int width, int height) {
		// The cells start 5 pixels in from the frame's left edge (the frame is 10 pixels wider).
		left = x + 5;
		top = y;
		Draw.drawFrame(g, x, y - 5, width, height + 10, false);
	}

	/** The cells from row scroll/cellSize on, row by row; the cursor's cell is highlighted. */
	public final void drawGrid(Graphics g, int cellSize, int columns, int rows, int scroll, int cursor, int[] flags) {
		// Kept for FullScreen's checkerboard backdrop, which reads x, y and size.
		size = cellSize;
		this.x = left + cellSize / 2;
		this.y = top + cellSize / 2;
		// Whole scrolled rows are skipped: scroll 45, cell 20 and 5 columns start at index 10.
		int first = scroll / cellSize * columns;
		// Null flags draw nothing; drawing stops at the end of flags.
		for (int i = first; i < first + columns * rows && flags != null && i < flags.length; i++) {
			int cx = left + (i % columns) * cellSize;
			// The first row drawn sits scroll % cellSize above top.
			int cy = top + (i / columns) * cellSize - scroll;
			g.setColor(flags[i] == 0 ? 0x505050 : 0x3C78B4);
			g.fillRect(cx + 1, cy + 1, cellSize - 2, cellSize - 2);
			if (i == cursor) {
				Draw.drawHighlight(g, cx, cy, cellSize, cellSize);
			}
			// Labels count from 1.
			Display.smallFont.drawString(g, String.valueOf(i + 1), cx + cellSize / 2, cy + (cellSize - Display.smallFont.getHeight()) / 2, 2);
		}
	}
}
