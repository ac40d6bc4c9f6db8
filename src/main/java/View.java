import javax.microedition.lcdui.Graphics;

/**
 * The base of every screen, panel and dialog: the shared layout sizes, the three soft keys and
 * the hooks that the canvas calls each frame.
 */
public abstract class View {
	/** Sheet and layout scale: 1, or 2 on large screens. */
	public static int scale = 1;
	public static int margin = 4;
	public static int padding = 3;
	public static int lineHeight = 14;
	public static int fontHeight = 12;
	public static int numberFontHeight = 10;
	public static int labelHeight = 10;
	public static int textHeight = 12;
	public static int lineSpacing = 2;
	public static int headerSpacing = 4;
	public static int titleOffset = 4;
	public static int rowHeight = 18;
	public static int itemHeight = 18;
	public static int titleHeight = 20;
	public static int softKeyWidth = 60;

	public MenuItem leftCommand;
	public MenuItem centerCommand;
	public MenuItem rightCommand;
	public MenuItem menu;
	/** The right (menu), centre (overlay) and left (panel) keys of screens that copy them over. */
	public MenuItem overlay;
	public MenuItem panel;
	public Object content;
	public boolean active;
	public int cursor;
	public int scrollPosition;
	public int selectedIndex;
	public int subIndex;
	public boolean hideCursor;

	/** Sets the sizes from the screen and its fonts; the canvas calls it on start and resize. */
	static void setup(int width, int height) {
		// Both sides must reach 320 pixels for scale 2; a 240x400 screen stays at 1.
		scale = width >= 320 && height >= 320 ? 2 : 1;
		fontHeight = Display.font.getHeight();
		textHeight = Display.textFont.getHeight();
		numberFontHeight = Display.numberFont.getHeight();
		labelHeight = Display.smallFont.getHeight();
		// Sizes follow the font heights: with a 12-pixel font, lineHeight is 14, and rowHeight is
		// 18 at scale 1.
		lineHeight = fontHeight + lineSpacing;
		headerSpacing = Display.accentFont.getHeight();
		rowHeight = lineHeight + 4 * scale;
		itemHeight = rowHeight;
		titleHeight = Display.titleFont.getHeight() + 2 * padding;
		// A heading over a frame (SmsListScreen) stands one title line above the frame.
		titleOffset = Display.titleFont.getHeight() + padding;
		// Each of the three soft keys gets a third of the width.
		softKeyWidth = width / 3;
		margin = 4 * scale;
		padding = 3 * scale;
	}

	/** Makes this the current screen. */
	public void show() {
		// Only switches the screen and asks for a repaint; cursor and scroll stay as they were.
		Display.currentScreen = this;
		Display.refresh();
	}

	public void enter() {
		// Subclasses may prepare here on entry; the base only shows.
		show();
	}

	/** Per-frame input and state; subclasses read the keys here and call this last. */
	public void update() {
	}

	/** Per-frame simulation, run even while a dialog covers the screen. */
	public void tick() {
	}

	/** Paints the soft keys; subclasses paint their body first. */
	public void paint(Graphics g) {
		Display.paintSoftKeys(g, leftCommand, centerCommand, rightCommand);
	}

	/** Paints the body only, as a screen beneath a modal one. */
	public void paintContent(Graphics g) {
	}

	public void paintBackground(Graphics g) {
		// By default the background is the body itself.
		paintContent(g);
	}

	/** Soft keys and dialog buttons that carry an id land here. */
	public void handleCommand(int id, int arg) {
	}

	/** Entries of the popup menu that carry an id land here. */
	public void onMenuAction(int id, int arg) {
	}

	/** The raw key code of each key press. */
	public void onInput(int keyCode) {
	}

	public void onSelectionChanged(int oldSelection, boolean byPointer) {
	}

	public void updateScroll() {
	}

	/** A screen's own per-frame input under the tutorial's name; the base reads nothing. */
	public void handleInput() {
	}


	/** Lays the dialog out again after the screen size changed. */
	public void layoutDialog() {
	}

	public void refresh() {
	}

	/**
	 * Puts cursor, scroll and selection back to the top without repainting.
	 */
	public void resetState() {
		cursor = 0;
		scrollPosition = 0;
		selectedIndex = 0;
		subIndex = 0;
	}

	/** Runs the item's action, or hands its id to this screen's command hook. */
	public void fire(MenuItem item) {
		// A missing key does nothing.
		if (item == null) {
			return;
		}
		// An action object takes precedence; the id and argument reach handleCommand only when
		// there is none.
		if (item.action != null) {
			item.action.execute();
		} else {
			handleCommand(item.actionId, item.actionArg);
		}
	}
}
