import javax.microedition.lcdui.Graphics;

/**
 * A modal box of wrapped text with up to two buttons on the soft keys. The canvas shows one in
 * Display.dialog for its messages, questions and busy notes.
 */
public final class MessageBox extends View {
	public String title;
	public int kind;
	public boolean visible;
	public boolean closing;
	public boolean modal;
	private String text = "";
	private String[] lines = new String[0];

	public MessageBox(String title, int kind, MenuItem left, MenuItem right, boolean closing) {
		this.title = title;
		this.kind = kind;
		this.leftCommand = left;
		this.rightCommand = right;
		this.closing = closing;
	}

	public void setText(String text) {
		// Null becomes "", so getText never returns null.
		this.text = text == null ? "" : text;
		// Wrapped 40 pixels narrower than the screen, inside the box that is 24 pixels narrower.
		lines = Display.font.wrap(this.text, Display.width - 40);
	}

	public String getText() {
		return text;
	}

	/** Fire runs the only button. */
	public void onInput(int keyCode) {
		// Fire acts only when there is a single button; with two, the player must use a soft key.
		if (Display.slotOf(keyCode) == 5 && rightCommand == null) {
			fire(leftCommand);
		}
	}

	public void paint(Graphics g) {
		Display.paintShade(g);
		// Lines plus a title line, plus 4 paddings. For example, 3 lines and a title at 14 pixels
		// with padding 3 give 68.
		int h = (lines.length + (title != null ? 1 : 0)) * lineHeight + 4 * padding;
		int w = Display.width - 24;
		int top = (Display.height - Display.barHeight - h) / 2;
		Draw.fillPanel(g, 12, top, w, h, 1);
		int y = top + 2 * padding;
		if (title != null) {
			Display.titleFont.drawString(g, title, Display.centerX, y, 2);
			y += lineHeight;
		}
		for (int i = 0; i < lines.length; i++) {
			Display.font.drawString(g, lines[i], Display.centerX, y, 2);
			y += lineHeight;
		}
		super.paint(g);
	}
}
