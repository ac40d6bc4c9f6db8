import javax.microedition.lcdui.Graphics;

/**
 * A modal prompt over the soft keys: a message, wrapped to the dialog width, over a one-line
 * text box that takes the typed keys (a number, a password).
 */
public final class InputDialog extends BasePanel {

	/** The text box the user types in */
	InputField dialog = new InputField();

	/** Action for the confirm command */
	private Action callback;

	private int dialogWidth;
	private int dialogHeight;
	/** Text lines wrapped to fit dialog width */
	private String[] lines;

	/**
	 * Creates an InputDialog.
	 */
	public InputDialog() {
		// The box takes no keys until activated.
		dialog.active = false;
	}

	/**
	 * Handles commands, closes dialog on command 120.
	 */
	@Override
	public final void handleCommand(int type, int x) {
		switch (type) {
			// Command 120 is the close command added in setupDialog. It removes the dialog, and
			// every other command goes on to the current screen.
			case 120:
				// Only the dialog is removed; the box keeps its text until the next setupDialog
				// replaces it.
				Display.activeDialog = null;
				break;
			default:
				Display.currentScreen.handleCommand(type, x);
		}
	}

	@Override
	public final void layoutDialog() {
		dialog.x = Display.centerX - dialog.width / 2;
		// Places the popup 8 pixels above the band reserved for the soft keys, which starts 5
		// pixels above softKeys[0].y.
		dialog.y = Display.height - (Display.height - Display.softKeys[0].y + 5) - dialog.height - 8;
	}

	/**
	 * Shows the prompt with the specified command and text box type.
	 */
	public final void show(String message, int command, int fieldType) {
		setupDialog(message, fieldType);
		centerCommand = new MenuItem(Strings.okLabel, command);
		Display.activeDialog = this;
		dialog.setOpen(true);
	}

	/**
	 * Sizes the dialog for the message and adds the close command (120).
	 */
	private void setupDialog(String message, int fieldType) {
		dialogWidth = Display.width - 40;
		// 70 pixels at scale 1, 140 at scale 2.
		dialogHeight = 70 * View.scale;

		// The dialog shrinks to fit a short message, with 20 pixels of padding, but is never
		// narrower than half the screen or wider than the screen minus 40.
		if (Display.textFont.stringWidth(message) + 20 < dialogWidth) {
			// On a 240-pixel screen the width is at most 200; a 50-pixel message gives 70, which
			// the next step raises to 120.
			dialogWidth = Display.textFont.stringWidth(message) + 20;
		}

		if (dialogWidth < Display.width / 2) {
			dialogWidth = Display.width / 2;
		}

		// The text leaves 10 pixels on each side.
		lines = Display.textFont.wrap(message, dialogWidth - 20);

		// A fresh InputField is made each time so that no open, type or result state carries over
		// from the previous message.
		dialog = new InputField();
		dialog.active = false;
		// Centred, the box keeps 5 pixels from each side of the dialog.
		dialog.width = dialogWidth - 10;

		// Layout comes after the width is set, as x is derived from it.
		layoutDialog();

		dialog.setText("");
		dialog.setType(fieldType);
		leftCommand = new MenuItem(Strings.closeLabel, 120);
		// The dialog is installed before the caller adds its confirm command.
		Display.activeDialog = this;
	}

	/**
	 * Shows a message dialog whose confirm command runs the given action.
	 */
	public final void showWithCallback(String message, Action callback, int fieldType) {
		setupDialog(message, fieldType);
		this.callback = callback;
		// The confirm runs the action instead of sending a command id.
		centerCommand = new MenuItem(Strings.okLabel, this.callback);
		Display.activeDialog = this;
		dialog.setOpen(true);
	}

	/**
	 * Renders the dialog.
	 */
	@Override
	public final void paint(Graphics g) {
		Display.paintShade(g);
		Draw.fillPanel(g, Display.centerX - (dialogWidth / 2), Display.height - dialogHeight - (Display.height - Display.softKeys[0].y + 5), dialogWidth, dialogHeight, 0);

		// Vertically center text in dialog
		int textY = Display.height - dialogHeight - (Display.height - Display.softKeys[0].y + 5) + ((dialogHeight - dialog.height - 8) / 2) - ((lines.length >> 1) * View.lineHeight) - (View.lineHeight / 2);

		for (int i = 0; i < this.lines.length; ++i) {
			Display.textFont.drawString(g, this.lines[i], Display.centerX, textY, 2);
			textY += View.lineHeight;
		}

		dialog.paint(g);
		super.paint(g);
	}

	/**
	 * Forwards key input to dialog.
	 */
	public final void handleKeyPress(int key) {
		dialog.keyPressed(key);
	}

	/** The canvas's key hook, under this dialog's name for it. */
	public final void onInput(int key) {
		handleKeyPress(key);
	}

	/**
	 * Updates the popup and takes over its result once it has one.
	 */
	public final void update() {
		dialog.update();

		// Once the popup has finished, its result becomes the right command.
		if (dialog.isFinished()) {
			// Once the box has text, the right soft key becomes its erase button.
			rightCommand = dialog.getResult();
		}

		super.update();
	}
}
