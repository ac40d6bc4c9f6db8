import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas: screen geometry, fonts, key and pointer state, the dialog slots and the main
 * loop. Each frame it updates the top screen, ticks the current one, then paints the screen, the
 * open dialog and the overlays.
 */
public final class Display extends Canvas implements Runnable {
	/** Marks where a stylus holds the screen. */
	public static final class Cursor {
		public void paint(Graphics g) {
			if (pointerDragging) {
				g.setColor(0xFFFFFF);
				g.drawArc(pointerX - 6, pointerY - 6, 12, 12, 0, 360);
			}
		}
	}

	/** A point on screen with a text anchor: the soft keys and the version text. */
	public static final class Spot {
		public int x;
		public int y;
		public int anchor;
	}

	public static Display canvas;
	static boolean running;

	// Geometry
	public static int width;
	public static int height;
	public static int centerX;
	public static int centerY;
	public static int barHeight;
	public static int bodyHeight;
	public static int regionWidth;
	public static int marginX;
	public static int marginY;
	public static int offsetY;
	public static int bottomPadding;
	public static int sizeLevel;
	public static boolean largeScreen;
	public static boolean largeIcons;
	public static boolean wideLayout;
	public static int listStyle;
	public static int layoutMode;
	public static Spot[] softKeys = {new Spot(), new Spot(), new Spot()};
	public static Spot versionPos = new Spot();

	// Fonts
	public static BitmapFont font;
	public static BitmapFont textFont;
	public static BitmapFont mainFont;
	public static BitmapFont smallFont;
	public static BitmapFont titleFont;
	public static BitmapFont menuFont;
	/** The soft keys' labels. */
	static BitmapFont keyFont;
	public static BitmapFont outlineFont;
	public static BitmapFont numberFont;
	public static BitmapFont smallNumberFont;
	public static BitmapFont labelFont;
	public static BitmapFont nameFont;
	public static BitmapFont bubbleFont;
	public static BitmapFont accentFont;
	public static BitmapFont blinkFont;
	public static BitmapFont hudText;
	public static BitmapFont hintBar;
	public static int fontMode;

	// Input. keyStates[d] is set by a press of digit d (or its direction) and cleared after the
	// frame that saw it; held keys stay in keysHeld until released.
	public static boolean[] keyStates = new boolean[10];
	private static boolean[] keysHeld = new boolean[10];
	public static boolean pointerPressed;
	public static boolean pointerReleased;
	public static boolean pointerDragged;
	public static boolean pointerDragging;
	public static int pointerX;
	public static int pointerY;
	public static int pressX;
	public static int pressY;
	public static int dragX;
	public static boolean waitingTap;
	/** 0 on a keypad, above 0 with a touch screen. */
	public static int mode;

	// Screens and state
	public static View currentScreen;
	public static View activeDialog;
	public static View popup;
	public static View loading;
	public static View transition;
	public static int screenState;
	public static int menuState;
	public static int loadState;
	public static int phase;
	public static int frameStep;
	public static int pendingFlag;
	public static int netMode;
	public static byte serverType;
	public static boolean hasExtraOption;
	public static boolean closeRequested;
	public static boolean waitingForReply;
	public static int scrollOffset;
	public static int frameCount;
	public static int fps = 20;
	public static Vector messages = new Vector();

	// Dialogs and menus
	public static MessageBox dialog = new MessageBox(null, 0, null, null, false);
	public static InputDialog inputDialog;
	public static MenuPanel actionMenu = new MenuPanel();
	public static SpriteSheet menuIcons;
	public static Viewport viewport = new Viewport();
	public static Viewport gridView = new Viewport();
	/** The waiting room of a table game: its background. */
	public static WaitingRoom waitingRoom = WaitingRoom.instance;
	/** The item whose details a list shows; a list clears it when it opens (RoomListScreen). */
	public static MenuItem focusedItem;

	public static Background background = new Background();
	public static Cursor cursor = new Cursor();
	public static Image title;

	private static final Vector floaters = new Vector();

	public Display() {
		canvas = this;
		inputDialog = new InputDialog();
		setFullScreenMode(true);
		sizeChanged(getWidth(), getHeight());
		ImageLoader.open(Strings.iconPack);
		Layout.arrows = SpriteSheet.load("arrows", 7 * View.scale, 9 * View.scale);
		Layout.icons = SpriteSheet.load("icons", 10 * View.scale, 10 * View.scale);
		menuIcons = SpriteSheet.load("menu", 16 * View.scale, 16 * View.scale);
		MenuPanel.icons = Layout.icons;
		ImageLoader.close();
	}

	/** Re-reads the geometry and fonts for a new screen size. */
	public void sizeChanged(int w, int h) {
		// A zero or negative size falls back to the canvas's own getWidth and getHeight.
		if (w <= 0 || h <= 0) {
			w = getWidth();
			h = getHeight();
		}
		width = w;
		height = h;
		centerX = w / 2;
		centerY = h / 2;
		largeScreen = w >= 240;
		wideLayout = w > h;
		// Width 320 or more gives 2, 240 to 319 gives 1, and anything narrower (such as 176) gives
		// 0. largeIcons holds only at 2.
		sizeLevel = w >= 320 ? 2 : (w >= 240 ? 1 : 0);
		largeIcons = sizeLevel > 1;
		font = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
		textFont = font;
		mainFont = font;
		nameFont = font;
		bubbleFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0x000000);
		smallFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xE0E0E0);
		labelFont = smallFont;
		hintBar = smallFont;
		titleFont = new BitmapFont(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0xFFE080);
		menuFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0x202020);
		keyFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFFFF);
		accentFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFD040);
		outlineFont = accentFont;
		blinkFont = accentFont;
		numberFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFFFF);
		smallNumberFont = numberFont;
		hudText = numberFont;
		View.setup(w, h);
		// A 14-pixel font gives a 20-pixel bar, and the soft-key labels sit 3 pixels below its top
		// edge.
		barHeight = font.getHeight() + 6;
		bodyHeight = h - barHeight;
		regionWidth = w;
		marginX = 20;
		marginY = 20;
		softKeys[0].x = 2;
		softKeys[1].x = centerX;
		softKeys[2].x = w - 2;
		for (int i = 0; i < 3; i++) {
			softKeys[i].y = h - barHeight + 3;
			// The left key gets anchor 0, the centre 2 and the right 1. versionPos uses 1 as well,
			// at the same w - 2 as the right key.
			softKeys[i].anchor = i == 0 ? 0 : (i == 1 ? 2 : 1);
		}
		versionPos.x = w - 2;
		versionPos.y = 2;
		versionPos.anchor = 1;
		// This runs after every geometry field is set, so the open views lay out against the new
		// size.
		if (currentScreen != null) {
			currentScreen.layoutDialog();
		}
		if (activeDialog != null) {
			activeDialog.layoutDialog();
		}
	}

	/** Starts the main loop on its own thread. */
	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long begin = System.currentTimeMillis();
			// Any Exception in a frame is printed and the loop goes on. An Error still ends the
			// thread.
			try {
				step();
				repaint();
				serviceRepaints();
			} catch (Exception e) {
				e.printStackTrace();
			}
			long spent = System.currentTimeMillis() - begin;
			try {
				// At 20 fps a frame gets 1000 / 20 = 50 ms, so a frame that took 30 ms sleeps 20.
				// Even an overrun frame sleeps at least 5 ms.
				Thread.sleep(Math.max(5, 1000 / fps - spent));
			} catch (InterruptedException e) {
			}
		}
	}

	/** One frame: input for the top screen, the simulation of the current one, the floaters. */
	static synchronized void step() {
		// Static synchronized, so this holds the same Display.class lock that paint and the key
		// and pointer handlers take.
		frameCount++;
		if (tutorial != null) {
			tutorial.update();
		}
		// Only the topmost of the message box, menu, dialog and screen gets update in a frame, in
		// the same order as top(). The current screen's tick below runs every frame even under a
		// dialog.
		if (dialog.visible) {

			dialog.update();
		} else if (actionMenu.visible) {
			actionMenu.update();
		} else if (activeDialog != null) {
			activeDialog.update();
		} else if (currentScreen != null) {
			currentScreen.update();
		}
		if (currentScreen != null) {
			currentScreen.tick();
		}
		if (popup != null) {
			popup.update();
		}
		// The loop walks backwards so removing an element does not skip the next one. Each entry
		// is {int[]{x, y, style, time}, text, image}.
		for (int i = floaters.size() - 1; i >= 0; i--) {
			int[] f = (int[]) ((Object[]) floaters.elementAt(i))[0];
			// Each frame moves the floater up one unit and counts down its time. With time 30 it
			// rises 29 units and is removed on the 30th step.
			if (--f[3] <= 0) {
				floaters.removeElementAt(i);
			} else {
				f[1]--;
			}
		}
		// Presses last exactly one frame. keysHeld is left alone until the key is released.
		for (int i = 0; i < 10; i++) {
			keyStates[i] = false;
		}
		// The pointer edge flags also live for one frame only. pointerDragging and the coordinates
		// persist.
		pointerPressed = false;
		pointerReleased = false;
		pointerDragged = false;
	}

	protected void paint(Graphics g) {
		// Input and painting take the lock of the frame step and the packet reader.
		synchronized (Display.class) {
			// Paint order runs from bottom to top and matches the key priority in top(). resetClip
			// after each layer stops one view's translation or clip from leaking into the next.
			resetClip(g);
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			if (currentScreen != null) {
				currentScreen.paint(g);
			}
			resetClip(g);
			// The count of private messages not read yet, over every screen but the chat.
			Hud.paint(g);
			if (tutorial != null) {
				tutorial.paint(g);
				resetClip(g);
			}

			if (activeDialog != null) {
				activeDialog.paint(g);
				resetClip(g);
			}
			if (popup != null) {
				popup.paint(g);
				resetClip(g);
			}
			if (actionMenu.visible) {
				actionMenu.paint(g);
				resetClip(g);
			}
			if (dialog.visible) {
				dialog.paint(g);
				resetClip(g);
			}
		}
	}

	// Keys

	/** The digit slot of a key: the digit itself, or 2/4/6/8/5 for the directions and fire. */
	static int slotOf(int keyCode) {
		// Digits are checked before getGameAction, so a digit key that the device also maps to a
		// direction still gives its own digit slot.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0;
		}
		int action = 0;
		try {
			action = canvas.getGameAction(keyCode);
		} catch (Exception e) {
		}
		switch (action) {
			case UP:
				return 2;
			case LEFT:
				return 4;
			case RIGHT:
				return 6;
			case DOWN:
				return 8;
			case FIRE:
				return 5;
			default:
				return -1;
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (Display.class) {
			int slot = slotOf(keyCode);
			if (slot >= 0) {
				keyStates[slot] = true;
				keysHeld[slot] = true;
			}
			View top = top();
			boolean taken = true;
			if (keyCode == -6 || keyCode == -21) {
				fireSoftKey(0);
			} else if (keyCode == -7 || keyCode == -22) {
				fireSoftKey(2);
			} else if (keyCode == -5 && top != null && top.centerCommand != null) {
				fireSoftKey(1);
			} else if (top != null) {
				// Only the message box and the menu count as taking the key. A dialog or screen
				// that gets onInput still sees the slot in keyStates during the next step.
				taken = top == dialog || top == actionMenu;
				top.onInput(keyCode);
			}
			// A key that a soft key or a box over the screen took is not seen again by the screen.
			if (taken && slot >= 0) {
				keyStates[slot] = false;
			}
		}
	}

	protected void keyRepeated(int keyCode) {
		synchronized (Display.class) {
			// Java locks are reentrant, so the nested lock in keyPressed is fine. Each repeat
			// counts as a fresh one-frame press.
			keyPressed(keyCode);
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (Display.class) {
			int slot = slotOf(keyCode);
			if (slot >= 0) {
				keysHeld[slot] = false;
			}
		}
	}

	/** The screen that takes keys now: the message box, the menu, the open dialog or the screen. */
	static View top() {
		if (dialog.visible) {
			return dialog;
		}
		if (actionMenu.visible) {
			return actionMenu;
		}
		// A box in the popup slot that waits for an answer (ImagePopup: -58, -60) takes the keys.
		if (popup != null && popup.centerCommand != null) {
			return popup;
		}
		if (tutorial != null && TutorialScreen.covers(currentScreen)) {
			return tutorial;
		}
		return activeDialog != null ? activeDialog : currentScreen;

	}

	/** Fires soft key 0 (left), 1 (centre) or 2 (right) of the top screen. */
	static void fireSoftKey(int index) {
		View top = top();
		// With no view at all, a soft key does nothing.
		if (top == null) {
			return;
		}
		MenuItem item = index == 0 ? top.leftCommand : (index == 1 ? top.centerCommand : top.rightCommand);
		top.fire(item);
	}

	public static boolean isKeyPressed(int slot) {
		return keyStates[slot];
	}

	public static boolean keyHeld(int slot) {
		return keysHeld[slot];
	}

	public static void consumeKeys() {
		for (int i = 0; i < 10; i++) {
			keyStates[i] = false;
			keysHeld[i] = false;
		}
	}

	// Pointer

	protected void pointerPressed(int x, int y) {
		synchronized (Display.class) {
			mode = 1;
			pointerX = pressX = x;
			pointerY = pressY = y;
			pointerPressed = true;
			pointerDragging = false;
			// A tap on the bottom bar is split into thirds: at width 240, x below 80 fires left,
			// below 160 centre, otherwise right. pointerPressed is cleared so the screen does not
			// treat the same tap as its own.
			if (y >= height - barHeight) {
				fireSoftKey(x < width / 3 ? 0 : (x < width * 2 / 3 ? 1 : 2));
				pointerPressed = false;
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		synchronized (Display.class) {
			pointerX = x;
			pointerY = y;
			pointerDragged = true;
			pointerDragging = true;
		}
	}

	protected void pointerReleased(int x, int y) {
		synchronized (Display.class) {
			pointerX = x;
			pointerY = y;
			pointerReleased = true;
			pointerDragging = false;
		}
	}

	public static int dragX() {
		return pointerX - pressX;
	}

	public static int dragY() {
		return pointerY - pressY;
	}

	public static boolean isPointerInside(int x, int y, int w, int h) {
		// The range is half-open: x and y are inside, x + w and y + h are not.
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	// Screens

	public static void resetRender() {
		floaters.removeAllElements();
	}

	/** Drops the render state of the last screen and the keys still held. */
	public void reset() {
		resetRender();
		consumeKeys();
	}

	/** Asks for a repaint after a change. */
	public static void refresh() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	/** Shows a screen, or runs an action, under a title. */
	public static void openScreen(String title, Object screen) {
		if (screen instanceof View) {
			((View) screen).show();
		} else if (screen instanceof Action) {
			((Action) screen).execute();
		}
	}

	// Dialogs

	/** A message with an OK button. */
	public static void showMessage(String text) {
		showMessage(text, null);
	}

	/** A message whose OK runs the action after the box closes. */
	public static void showMessage(String text, Action action) {
		// Each call replaces the box object. A box still open is dropped without running its OK
		// action.
		dialog = new MessageBox(null, 0, new MenuItem(Strings.okLabel, new CloseThen(action)), null, false);
		dialog.setText(text);
		dialog.visible = true;
	}

	/** A question: OK runs the action, Cancel only closes. */
	public static void showConfirm(String text, Action action) {
		dialog = new MessageBox(null, 0, new MenuItem(Strings.okLabel, new CloseThen(action)),
				new MenuItem(Strings.cancelLabel, new CloseThen(null)), false);
		dialog.setText(text);
		dialog.visible = true;
	}

	/** A question whose OK hands the command id to the current screen. */
	public static void showConfirm(String text, int commandId) {
		// This nests one CloseThen in another. OK hides the box, then the inner one hands the id
		// to the current screen.
		showConfirm(text, new CloseThen(commandId));
	}

	/** A busy box without buttons; closeDialog removes it. */
	public static void showWaiting(String text) {
		dialog = new MessageBox(null, 0, null, null, false);
		dialog.setText(text);
		dialog.visible = true;
	}

	/** A titled list of menu items in the popup menu. */
	public static void showMenu(String title, Vector items) {
		actionMenu.open(title, items, 0);
	}

	public static void hideMenu() {
		actionMenu.visible = false;
	}

	/** A purchase box: buy with coins, buy with the second currency, or cancel. */
	public static void showPurchase(int price, int premiumPrice, Action buy, Action buyPremium, Action cancel) {
		Vector items = new Vector();
		// The coin row appears when there is a coin price or no premium price. So with both prices
		// at 0 there is still a buy row showing 0. The cancel row is always added.
		if (price > 0 || premiumPrice <= 0) {
			items.addElement(new MenuItem(Strings.buyLabel + " " + formatNumber(price) + " " + Strings.coinUnit, new CloseThen(buy)));
		}
		if (premiumPrice > 0 && buyPremium != null) {
			items.addElement(new MenuItem(Strings.buyLabel + " " + formatNumber(premiumPrice) + " " + Strings.gemUnit, new CloseThen(buyPremium)));
		}
		items.addElement(new MenuItem(Strings.cancelLabel, new CloseThen(cancel)));
		showMenu(Strings.purchaseConfirm, items);
	}

	/** Closes the message box and the open dialog. */
	public static void closeDialog() {
		dialog.visible = false;
		activeDialog = null;
	}

	/** Closes every dialog, menu and popup. */
	public static void closeAllDialogs() {
		closeDialog();
		actionMenu.visible = false;
		popup = null;
	}

	// Floating feedback in world coordinates

	public static void showFloatingText(String text, int x, int y, int style, int time) {
		// A time of zero or less becomes 30 frames, which is 1.5 s at 20 fps.
		floaters.addElement(new Object[] {new int[] {x, y, style, time > 0 ? time : 30}, text, null});
	}

	public static void showFloatingNumber(int amount, int x, int y, int time) {
		// 5 gives "+5", -3 gives "-3" and 0 gives "0".
		showFloatingText((amount > 0 ? "+" : "") + amount, x, y, 0, time);
	}

	public static void showEffect(int kind, int x, int y, Image image, int time) {
		floaters.addElement(new Object[] {new int[] {x, y, kind, time > 0 ? time : 30}, null, image});
	}

	/** Paints the floaters; the world screens call it translated to the camera. */
	public static void paintOverlay(Graphics g) {
		for (int i = 0; i < floaters.size(); i++) {
			Object[] f = (Object[]) floaters.elementAt(i);
			int[] p = (int[]) f[0];
			if (f[2] != null) {
				// Positions are stored in world units and scaled here, so the caller's translation
				// must already be in screen pixels.
				g.drawImage((Image) f[2], p[0] * View.scale, p[1] * View.scale, Graphics.HCENTER | Graphics.BOTTOM);
			}
			if (f[1] != null) {
				(p[2] == 1 ? accentFont : numberFont).drawString(g, (String) f[1], p[0] * View.scale, p[1] * View.scale, 2);
			}
		}
	}

	// Painting helpers

	/** The soft-key bar of the screen that shows the three commands. */
	public static void paintSoftKeys(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
		paintFrame(g);
		MenuItem[] items = {left, center, right};
		for (int i = 0; i < 3; i++) {
			if (items[i] != null && items[i].label != null) {
				keyFont.drawString(g, items[i].label, softKeys[i].x, softKeys[i].y, softKeys[i].anchor);
			}
		}
	}

	/** The empty soft-key bar. */
	public static void paintFrame(Graphics g) {
		resetClip(g);
		g.setColor(0x202840);
		g.fillRect(0, height - barHeight, width, barHeight);
		g.setColor(0x7080A0);
		g.drawLine(0, height - barHeight, width, height - barHeight);
	}

	/** Dims what is beneath a dialog. */
	public static void paintShade(Graphics g) {
		resetClip(g);
		g.setColor(0x000000);
		// Only every second row is blackened, which leaves half the pixels showing through.
		for (int y = 0; y < height; y += 2) {
			g.drawLine(0, y, width, y);
		}
	}

	/** Fills the screen with the background colour. */
	public static void clearScreen(Graphics g) {
		resetClip(g);
		g.setColor(0x102030);
		g.fillRect(0, 0, width, height);
	}

	public static void resetClip(Graphics g) {
		// Negating the current translation brings the origin back to the canvas corner before the
		// full-screen clip.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, width, height);
	}

	// Formatting

	/** 1234567 as "1.234.567". */
	public static String formatNumber(int n) {
		String s = String.valueOf(Math.abs(n));
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			// A dot goes before each digit whose remaining count is a multiple of three: 1500
			// gives "1.500" and 999 has no dot.
			if (i > 0 && (s.length() - i) % 3 == 0) {
				out.append('.');
			}
			out.append(s.charAt(i));
		}
		return n < 0 ? "-" + out : out.toString();
	}

	/** A coin price and a second-currency price; the flag adds the unit names. */
	public static String formatPrice(int price, int premiumPrice, boolean units) {
		StringBuffer out = new StringBuffer();
		// Examples: (0, 0) gives "0", (0, 5) gives "5", and (100, 5) gives "100 / 5".
		if (price > 0 || premiumPrice <= 0) {
			out.append(formatNumber(price));
			if (units) {
				out.append(' ').append(Strings.coinUnit);
			}
		}
		if (premiumPrice > 0) {
			if (out.length() > 0) {
				out.append(" / ");
			}
			out.append(formatNumber(premiumPrice));
			if (units) {
				out.append(' ').append(Strings.gemUnit);
			}
		}
		return out.toString();
	}

	// Other names that screens call some members by; each forwards to the one member.

	public static void showNotice(String text) {
		showMessage(text);
	}

	public static void show(String text, Action action) {
		showMessage(text, action);
	}

	public static void showDialog(String text, Action action) {
		showConfirm(text, action);
	}

	public static void askConfirm(String text, Action action) {
		showConfirm(text, action);
	}

	public static void confirm(String text, Action action) {
		showConfirm(text, action);
	}

	public static void askConfirm(String text, int commandId) {
		showConfirm(text, commandId);
	}

	public static void showPrompt(String text, int commandId) {
		showConfirm(text, commandId);
	}

	public static void showStatus(String text) {
		showWaiting(text);
	}

	public static void showPanel(int price, int premiumPrice, Action buy, Action buyPremium, Action cancel) {
		showPurchase(price, premiumPrice, buy, buyPremium, cancel);
	}

	public static void showItems(String title, Vector items) {
		showMenu(title, items);
	}

	public static void showChoice(String title, Vector items) {
		showMenu(title, items);
	}

	public static void showFloatText(String text, int x, int y, int style, int time) {
		showFloatingText(text, x, y, style, time);
	}

	public static void showFloatIcon(int kind, int x, int y, Image image, int time) {
		showEffect(kind, x, y, image, time);
	}

	public static void resetGraphics(Graphics g) {
		resetClip(g);
	}

	public static void refreshScreen() {
		refresh();
	}

	public static int getTicks() {
		return frameCount;
	}

	public static String formatValue(int a, int b, boolean units) {
		return formatPrice(a, b, units);
	}

	public static String formatRange(int a, int b, boolean units) {
		// This gives the same output as formatPrice, so a range with a first value of 0 and a
		// positive second value shows only the second.
		return formatPrice(a, b, units);
	}

	public static boolean isKeyDown(int slot) {
		return isKeyPressed(slot);
	}

	public static boolean isPressed(int slot) {
		return isKeyPressed(slot);
	}

	public static void resetInput() {
		consumeKeys();
	}

	public static boolean hitTest(int x, int y, int w, int h) {
		return isPointerInside(x, y, w, h);
	}

	public static void showScreen(String title, Object screen) {
		openScreen(title, screen);
	}

	/** Closes the message box, then runs an action or hands a command id to the screen. */
	static final class CloseThen implements Action {
		private final Action action;
		private final int commandId;

		CloseThen(Action action) {
			this.action = action;
			// -1 means no command, so -1 itself can never be handed to a screen.
			this.commandId = -1;
		}

		CloseThen(int commandId) {
			this.action = null;
			this.commandId = commandId;
		}

		public void execute() {
			// The box and menu are hidden before the action runs, so an action that opens a new
			// box leaves it visible.
			dialog.visible = false;
			actionMenu.visible = false;
			if (action != null) {
				action.execute();
			} else if (commandId != -1 && currentScreen != null) {
				currentScreen.handleCommand(commandId, 0);
			}
		}
	}

	// The tutorial page box over the current screen, the music player and the panel painter of
	// the side and look chooser.
	public static TutorialScreen tutorial;
	public static boolean tutorialActive;
	public static MidiPlayer audio = MidiPlayer.instance;
	public static SideChoicePanel panels = new SideChoicePanel();

	// The server's request box (-60) and the menu bar that its prompts hide.
	public static ImagePopup requestBox = new ImagePopup();
	public static MenuHelper menuBar = new MenuHelper();

	// The cell picker over the world (GridMenu) draws its board with gridRenderer;
	// popupState tells whether such a picker is shown over the screen.
	public static GridSelector gridRenderer = GridSelector.getInstance();
	public static ScreenState popupState = new ScreenState(null, null);

	// The map renderer of the world screens (a MapView) and the region's
	// overview in a corner, made on state 8 when minimapEnabled.
	public static MapView mapView = new MapView();
	public static Minimap minimap;
	public static boolean minimapEnabled;

	/** A notice with the server's code: the text and the code in brackets. */
	public static void showNoticeWithCode(String text, int code) {
		showMessage(text + " (" + code + ")");
	}

	// The cancel row of the farm's choice menus, and the message box's timer.
	/** A menu row that only closes the menu. */
	public static MenuItem cancelItem = new MenuItem(Strings.cancelLabel, -1);
	/** Set by a screen that wants the open message box to answer itself after a while. */
	public static TimedAction dialogTimer = new TimedAction();
}
