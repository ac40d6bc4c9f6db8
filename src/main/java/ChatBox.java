import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The lines of one conversation of the chat screen, newest last; paint shows the newest ones that
 * fit. The room's log box also counts the lines that came while the chat screen was not shown.
 */
public final class ChatBox {
	/** The room's log has lines the player has not seen; unread counts them. */
	public static boolean hasNew;
	public static int unread;
	/** Only this many lines are kept. */
	static final int MAX_LINES = 40;

	public final Vector lines = new Vector();
	/** Whether this box is the room's log (the first tab of the chat screen). */
	private final boolean log;

	public ChatBox(boolean log) {
		this.log = log;
	}

	public final void addLine(String line) {
		lines.addElement(line);
		// Drops the oldest line once the count passes MAX_LINES, so the box never holds more than
		// 40.
		if (lines.size() > MAX_LINES) {
			lines.removeElementAt(0);
		}
		// Only the log box counts unread lines, and only while the chat screen (Navigator) is not
		// shown.
		if (log && Display.currentScreen != Navigator.getInstance()) {
			hasNew = true;
			unread++;
		}
	}

	public final void clear() {
		lines.removeAllElements();
	}

	/** Draws the newest lines that fit in the box, wrapped to its width, bottom up. */
	public final void paint(Graphics g, int x, int y, int width, int height) {
		int bottom = y + height;
		// Newest line first, moving up until the top of the box is reached.
		for (int i = lines.size() - 1; i >= 0 && bottom > y; i--) {
			String[] wrapped = Display.textFont.wrap((String) lines.elementAt(i), width);
			// Stops before a line would start above y, so a long line may show only its last
			// parts.
			for (int j = wrapped.length - 1; j >= 0 && bottom - View.lineHeight >= y; j--) {
				bottom -= View.lineHeight;
				Display.textFont.drawString(g, wrapped[j], x, bottom, 0);
			}
		}
	}
}
