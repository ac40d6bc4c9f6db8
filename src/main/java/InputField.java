/*
 * Keeps the typed text in one StringBuffer that keyPressed edits and paint draws. accepts filters
 * each character by the type set through setType or setMode. The active and focused flags change
 * only the colours and whether the caret blinks. getResult offers one cached Erase button, and
 * only while there is text to remove.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A one-line text box. Typed characters are appended, the clear key removes the last one. Type 0
 * takes any text, 1 digits only, 2 letters and digits only.
 */
public final class InputField {
	public int x;
	public int y;
	public int width = 100;
	public int height = 18;
	public boolean bordered = true;
	public boolean active;
	public boolean focused;
	public boolean open;
	private int type;
	private final StringBuffer text = new StringBuffer();
	private MenuItem eraseItem;

	public String getText() {
		return text.toString();
	}

	public void setText(String s) {
		text.setLength(0);
		text.append(s);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Takes a key: a typed character, or the clear key (8, -8) to erase. */
	public void keyPressed(int key) {
		// Key 127 erases too, so delete and backspace codes both remove the last character.
		if (key == 8 || key == -8 || key == 127) {
			erase();
		} else if (key >= 32 && key < 0xFFFF && key != 127 && accepts((char) key)) {
			text.append((char) key);
		}
	}

	private boolean accepts(char c) {
		if (type == 1) {
			return c >= '0' && c <= '9';
		}
		if (type == 2) {
			return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
		}
		return true;
	}

	void erase() {
		if (text.length() > 0) {
			text.setLength(text.length() - 1);
		}
	}

	/** Whether there is text to erase; then getResult is the erase button. */
	public boolean isFinished() {
		return text.length() > 0;
	}

	public MenuItem getResult() {
		// The button is built once and reused, so every call returns the same item.
		if (eraseItem == null) {
			eraseItem = new MenuItem(Strings.clearLabel, new Erase(this));
		}
		return isFinished() ? eraseItem : null;
	}

	public void pack() {
		// The height leaves 3 pixels above and below the text, which paint draws at y + 3.
		height = Display.textFont.getHeight() + 6;
	}

	public Object getView() {
		return this;
	}

	public void update() {
	}

	public void activate() {
		active = true;
		focused = true;
	}

	public static boolean canActivate(InputField p) {
		return p != null && !p.active;
	}

	public void paint(Graphics g) {
		g.setColor(focused || active ? 0xFFFFFF : 0xC8C8C8);
		g.fillRect(x, y, width, height);
		if (bordered) {
			g.setColor(focused ? 0xFF9000 : 0x404040);
			g.drawRect(x, y, width - 1, height - 1);
		}
		String shown = getText();
		g.setClip(x + 1, y + 1, width - 2, height - 2);
		int textWidth = Display.textFont.stringWidth(shown);
		int left = x + 3;
		// Wide text is right-aligned so its end stays visible. With width 100 and textWidth 120,
		// left becomes x - 25 and the clip hides the start.
		if (textWidth > width - 8) {
			left = x + width - 5 - textWidth;
		}
		g.setColor(0);
		g.setFont(Display.textFont.font);
		g.drawString(shown, left, y + 3, Graphics.TOP | Graphics.LEFT);
		// The caret shows for 5 frames out of every 10, so it blinks.
		if ((focused || active) && Display.frameCount % 10 < 5) {
			g.drawLine(left + textWidth + 1, y + 3, left + textWidth + 1, y + height - 4);
		}
		// Resets the clip to the whole screen so later drawing is not confined to the box.
		g.setClip(0, 0, Display.width, Display.height);
	}

	/** The erase button of a box. */
	static final class Erase implements Action {
		private final InputField box;

		Erase(InputField box) {
			this.box = box;
		}

		public void execute() {
			box.erase();
		}
	}

	public void setMode(int type) {
		setType(type);
	}

	/** MapEditorScreen's name for setFocused. */
	public void setSelected(boolean focused) {
		setFocused(focused);
	}
}
