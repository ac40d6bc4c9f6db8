import javax.microedition.lcdui.Graphics;

/**
 * A speech bubble over an actor: lines of text that stay for a number of frames. Style 1 is the
 * bubble of the server's own characters (ids from 2000000000).
 */
public final class Bubble {
	public String[] lines;
	private int[] timers;
	public byte style;
	private int x;
	private int y;

	public Bubble(int ttl, String text, byte style) {
		this.style = style;
		lines = new String[0];
		timers = new int[0];
		addText(ttl, text);
	}

	/** Adds a line below the others; at most three lines show, the oldest goes first. */
	public void addText(int ttl, String text) {
		// At most two old lines are kept beside the new one; with A, B, C, adding D leaves B, C,
		// D.
		int keep = lines.length < 3 ? lines.length : 2;
		String[] l = new String[keep + 1];
		int[] t = new int[keep + 1];
		System.arraycopy(lines, lines.length - keep, l, 0, keep);
		System.arraycopy(timers, timers.length - keep, t, 0, keep);
		l[keep] = text;
		t[keep] = ttl;
		lines = l;
		timers = t;
	}

	/** The map point the bubble's tail points at. */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean finished() {
		return lines.length == 0;
	}

	/** Draws the bubble (in map coordinates × unitSize) and ages its lines by one frame. */
	public void paint(Graphics g) {
		int n = 0;
		for (int i = 0; i < timers.length; i++) {
			// Each paint ages every line by one, so ttl counts paints; a line with ttl 1 never
			// shows.
			if (--timers[i] > 0) {
				n++;
			}
		}
		// The arrays are rebuilt only when a line expired.
		if (n != lines.length) {
			String[] l = new String[n];
			int[] t = new int[n];
			for (int i = 0, j = 0; i < lines.length; i++) {
				if (timers[i] > 0) {
					l[j] = lines[i];
					t[j++] = timers[i];
				}
			}
			lines = l;
			timers = t;
		}
		if (n == 0) {
			return;
		}
		BitmapFont font = Display.bubbleFont;
		int w = 0;
		for (int i = 0; i < n; i++) {
			int sw = font.stringWidth(lines[i]);
			w = sw > w ? sw : w;
		}
		int lh = font.getHeight();
		int bw = w + 8;
		int bh = lh * n + 4;
		int cx = x * GameObject.unitSize;
		// The box's bottom edge lies on the anchor point; its height is one font line per line
		// plus 4.
		int by = y * GameObject.unitSize - bh;
		draw(g, cx - bw / 2, by, bw, bh, style == 1 ? 0xFFF0B0 : 0xFFFFFF, 1, (byte) 1);
		for (int i = 0; i < n; i++) {
			font.drawString(g, lines[i], cx, by + 2 + i * lh, 2);
		}
	}

	/**
	 * Draws a dark box (the panels' colour, under the tutorial's light text) at (x, y) of w × h
	 * framed in colour rgb; border is the frame's width in pixels; tail 1 adds the small tail under
	 * the box's middle.
	 */
	public static void draw(Graphics g, int x, int y, int w, int h, int rgb, int border, byte tail) {
		// The dark outer box is filled first; the inner fill leaves a border-wide frame of it.
		g.setColor(0x202840);
		g.fillRoundRect(x - border, y - border, w + 2 * border, h + 2 * border, 6, 6);
		g.setColor(rgb);
		g.fillRoundRect(x, y, w, h, 6, 6);

		if (tail == 1) {
			int cx = x + w / 2;
			// The tail takes rgb, the inner colour, and reaches 5 pixels below the box.
			g.fillTriangle(cx - 4, y + h - 1, cx + 4, y + h - 1, cx, y + h + 5);
		}
	}
}
