import javax.microedition.lcdui.Graphics;

/**
 * A modal form of text fields over the current screen: a title, a hint and one InputField per field.
 * Up/down (or a tap) choose the field that takes the keys; the centre key is the form's OK item,
 * the left one closes the form, the right one erases in the chosen field. Any other command id
 * goes to the current screen, as InputDialog does.
 */
public final class FormScreen extends BasePanel {
	public static FormScreen instance;
	public InputField[] fields;
	private String title;
	private String[] hint;
	private int focus;
	private int left;
	private int top;
	private int width;
	private int height;

	public static FormScreen getInstance() {
		if (instance == null) {
			instance = new FormScreen();
		}
		return instance;
	}

	public final void show(InputField[] fields, String title, String hint, MenuItem ok) {
		this.fields = fields;
		this.title = title;
		this.focus = 0;
		// The box leaves two margins on each side. Its text is wrapped two paddings in from each
		// edge.
		width = Display.width - 4 * margin;
		this.hint = Display.textFont.wrap(hint, width - 4 * padding);
		for (int i = 0; i < fields.length; i++) {
			fields[i].pack();
			// Set after pack, so this width replaces whatever width pack gave the field.
			fields[i].width = width - 4 * padding;
		}
		// Layout needs the wrapped hint and the field widths set above.
		layoutDialog();
		centerCommand = ok;
		// Id 120 is the close command that handleCommand handles itself.
		leftCommand = new MenuItem(Strings.closeLabel, 120);
		rightCommand = null;
		setFocus(0);
	}

	public final void layoutDialog() {
		if (fields == null) {
			return;
		}
		// Every field is taken to be as tall as the first. An empty field array throws here and in
		// onInput.
		height = titleHeight + hint.length * lineHeight + fields.length * (fields[0].height + padding) + 3 * padding;
		left = (Display.width - width) / 2;
		// The box is centred in the space above the soft-key bar.
		top = (Display.height - Display.barHeight - height) / 2;
		int y = top + titleHeight + hint.length * lineHeight + padding;
		for (int i = 0; i < fields.length; i++) {
			fields[i].x = left + 2 * padding;
			fields[i].y = y;
			y += fields[i].height + padding;
		}
	}

	private void setFocus(int index) {
		focus = index;
		for (int i = 0; i < fields.length; i++) {
			fields[i].setFocused(i == focus);
		}
	}

	public final void handleCommand(int id, int arg) {
		if (id == 120) {
			// Clearing the active dialog closes the form. Any other id goes on to the screen
			// beneath.
			Display.activeDialog = null;
		} else {
			Display.currentScreen.handleCommand(id, arg);
		}
	}

	/** Arrow keys (negative codes) move between the fields; every other key types. */
	public final void onInput(int keyCode) {
		int slot = Display.slotOf(keyCode);
		// Up from the first field wraps to the last; down from the last wraps to the first.
		if (keyCode < 0 && slot == 2) {
			setFocus(focus > 0 ? focus - 1 : fields.length - 1);
		} else if (keyCode < 0 && slot == 8) {
			setFocus((focus + 1) % fields.length);
		} else if (keyCode >= 0 || keyCode == -8) {
			fields[focus].keyPressed(keyCode);
		}
	}

	public final void update() {
		if (Display.pointerPressed) {
			for (int i = 0; i < fields.length; i++) {
				if (Display.isPointerInside(fields[i].x, fields[i].y, fields[i].width, fields[i].height)) {
					// The tap is used up so the screen beneath does not take it too.
					Display.pointerPressed = false;
					setFocus(i);
				}
			}
		}
		fields[focus].update();
		// Read every update, so the right soft key follows the focused field's state.
		rightCommand = fields[focus].getResult();
		super.update();
	}

	public final void paint(Graphics g) {
		Display.paintShade(g);
		Draw.fillPanel(g, left, top, width, height, 0);
		Display.titleFont.drawString(g, title, Display.centerX, top + padding, 2);
		int y = top + titleHeight;
		for (int i = 0; i < hint.length; i++) {
			Display.textFont.drawString(g, hint[i], Display.centerX, y, 2);
			y += lineHeight;
		}
		for (int i = 0; i < fields.length; i++) {
			fields[i].paint(g);
		}
		super.paint(g);
	}

	/** A key typed over the world screen opens the chat line (InputScreen) for it. */
	public final void open(int key, ChatListener listener) {
		// This leaves the form's own fields untouched.
		InputScreen.getInstance().startInput(key, listener);
	}
}
