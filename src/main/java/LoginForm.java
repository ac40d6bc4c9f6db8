/*
 * Shows a single login form whose two boxes sit on a centred panel above the soft-key bar. The
 * constructor empties both boxes and hands their array to the OK key's LoginAction. show()
 * recomputes the layout, and paint() reads the panel size and the box positions that layout
 * stores. Navigation keys move the focus, and every other key goes to the focused box.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The login form, the first screen: a user name and a password box, a line for the form's and
 * the server's messages, and OK on the centre soft key. Up and down move between the boxes.
 */
public final class LoginForm extends View {
	/** The code that the server's sync request (-11) carries. */
	public static int syncCode;
	private static LoginForm instance;

	public InputField loginField = new InputField();
	public InputField passwordField = new InputField();
	public int panelWidth;
	public int panelHeight;
	/**
	 * The same two boxes that LoginAction receives; focus indexes this array.
	 */
	private final InputField[] fields = {loginField, passwordField};
	private int focus;
	private String message = "";

	public static LoginForm getInstance() {
		if (instance == null) {
			instance = new LoginForm();
		}
		return instance;
	}

	private LoginForm() {
		clear();
		centerCommand = new MenuItem(Strings.okLabel, new LoginAction(fields));
	}

	public void show() {
		super.show();
		layoutDialog();
	}

	public void layoutDialog() {
		// For example, a 240-pixel-wide display at scale 1 gives min(220, 200) = 200.
		panelWidth = Math.min(Display.width - 20, 200 * scale);
		loginField.pack();
		// pack() runs first so the row step uses the box's real height, for example 12 + 20 + 2·2
		// = 36, which makes panelHeight 2·36 + 4 = 76.
		int step = lineHeight + loginField.height + 2 * padding;
		panelHeight = fields.length * step + 2 * padding;
		for (int i = 0; i < fields.length; i++) {
			fields[i].pack();
			fields[i].width = panelWidth - 4 * padding;
			fields[i].x = (Display.width - fields[i].width) / 2;
			// top() reads panelHeight, so that height must be set before this loop runs.
			fields[i].y = top() + 2 * padding + i * step + lineHeight;
		}
	}

	private int top() {
		return (Display.height - Display.barHeight - panelHeight) / 2;
	}

	/** Empties both boxes and puts the focus on the user name. */
	public void clear() {
		loginField.setText("");
		passwordField.setText("");
		focus(0);
	}

	/** Drops the message. */
	public void reset() {
		message = "";
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	private void focus(int index) {
		focus = index;
		for (int i = 0; i < fields.length; i++) {
			fields[i].setFocused(i == index);
		}
	}

	public void onInput(int keyCode) {
		int slot = Display.slotOf(keyCode);
		if (keyCode < 0 && slot == 2) {
			// Adding fields.length keeps the index non-negative: from box 0, (0 + 2 − 1) % 2 = 1,
			// which wraps to the password box.
			focus((focus + fields.length - 1) % fields.length);
		} else if (keyCode < 0 && slot == 8) {
			focus((focus + 1) % fields.length);
		} else {
			fields[focus].keyPressed(keyCode);
		}
	}

	public void update() {
		// The right soft key follows the focused box every frame.
		rightCommand = fields[focus].getResult();
		if (Display.pointerPressed) {
			for (int i = 0; i < fields.length; i++) {
				if (Display.isPointerInside(fields[i].x, fields[i].y, fields[i].width, fields[i].height)) {
					focus(i);
					// Clears the tap so that it is not handled a second time.
					Display.pointerPressed = false;
				}
			}
		}
	}

	public void paint(Graphics g) {
		Display.clearScreen(g);
		int left = (Display.width - panelWidth) / 2;
		Draw.fillPanel(g, left, top(), panelWidth, panelHeight, 0);
		Display.font.drawString(g, Strings.nameLabel, fields[0].x, fields[0].y - lineHeight, 0);
		Display.font.drawString(g, Strings.passwordPrompt, fields[1].x, fields[1].y - lineHeight, 0);
		for (int i = 0; i < fields.length; i++) {
			fields[i].paint(g);
		}
		// The message wraps to the panel's width and its lines are drawn centred just below the
		// panel.
		String[] lines = Display.smallFont.wrap(message, panelWidth - 8);
		for (int i = 0; i < lines.length; i++) {
			Display.smallFont.drawString(g, lines[i], Display.centerX, top() + panelHeight + 4 + i * lineHeight, 2);
		}
		super.paint(g);
	}
}
