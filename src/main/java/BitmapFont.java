import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The type of every font of the canvas: a device font in one colour. Anchor 0 is left, 1 right,
 * 2 centred on x.
 */
public final class BitmapFont {
	final Font font;
	private final int color;

	public BitmapFont(int size, int style, int color) {
		// Every font is proportional; only size and style differ.
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
		this.color = color;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		// The left edge is worked out here for anchors 1 and 2, because the string is always drawn
		// TOP|LEFT.
		int left = anchor == 2 ? x - font.stringWidth(s) / 2 : (anchor == 1 ? x - font.stringWidth(s) : x);
		g.setFont(font);
		g.setColor(color);
		g.drawString(s, left, y, Graphics.TOP | Graphics.LEFT);
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public int getHeight() {
		return font.getHeight();
	}

	/** Breaks the text into lines no wider than width, at spaces where it can. */
	public String[] wrap(String text, int width) {
		Vector lines = new Vector();
		String[] paragraphs = split(text, "\n");
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			// The length check ends the loop when one character is wider than width; that line
			// stays over-wide.
			while (font.stringWidth(rest) > width && rest.length() > 1) {
				int cut = rest.length();
				while (cut > 1 && font.stringWidth(rest.substring(0, cut)) > width) {
					cut--;
				}
				// Breaks at the last space at or before the cut; with none, or a space only at
				// index 0, the word is split.
				int space = rest.lastIndexOf(' ', cut);
				if (space > 0) {
					cut = space;
				}
				lines.addElement(rest.substring(0, cut));
				// trim removes the space at the break.
				rest = rest.substring(cut).trim();
			}
			lines.addElement(rest);
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	/** Splits the text at each delimiter. */
	public String[] split(String text, String delimiter) {
		Vector parts = new Vector();
		int start = 0;
		int at;
		while ((at = text.indexOf(delimiter, start)) != -1) {
			parts.addElement(text.substring(start, at));
			start = at + delimiter.length();
		}
		parts.addElement(text.substring(start));
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	/** Replaces every occurrence of from in the text with to. */
	public String replace(String text, String from, String to) {
		StringBuffer out = new StringBuffer();
		int start = 0;
		int at;
		// An empty from would match at every index, so the text comes back unchanged.
		while (from.length() > 0 && (at = text.indexOf(from, start)) != -1) {
			out.append(text.substring(start, at)).append(to);
			start = at + from.length();
		}
		return out.append(text.substring(start)).toString();
	}

	public void drawText(Graphics g, String s, int x, int y, int anchor) {
		drawString(g, s, x, y, anchor);
	}

	public String[] wrapText(String text, int width) {
		return wrap(text, width);
	}
}
