import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What every game screen shows over itself: the count of private messages not yet read (the chat
 * screen clears it), the button to the main menu and the arrow that marks a chosen tile.
 */
public final class Hud {
	/**
	 * Made on first getInstance, whose constructor reads the arrow from the HUD pack.
	 */
	private static Hud instance;
	/** Private messages and notes that came while the chat screen was not shown. */
	public static int unreadMessages;
	public static Image arrowImage;
	public final MenuItem menuButton;

	public static Hud getInstance() {
		if (instance == null) {
			instance = new Hud();
		}
		return instance;
	}

	private Hud() {
		menuButton = new MenuItem(Strings.mainMenuCaption, new MainMenuAction());
		ImageLoader.open(Strings.hudImages);
		arrowImage = ImageLoader.loadImage("arrow");
		// The pack is closed so later loads do not resolve keys inside the HUD pack.
		ImageLoader.close();
	}

	/** Forgets the unread count (a new session). */
	public static void reset() {
		unreadMessages = 0;
		// frameCount is cleared too, as paint adds it to the count.
		FullScreen.frameCount = 0;
	}

	/**
	 * The unread count in the top right corner, while there is one and the chat is not shown: the
	 * private lines and the notes left on the chat screen (RegionScreen.showInvitation counts those
	 * in FullScreen.frameCount).
	 */
	public static void paint(Graphics g) {
		int count = unreadMessages + FullScreen.frameCount;
		// Nothing is drawn for a zero or negative total, or while the Navigator screen is current.
		if (count <= 0 || Display.currentScreen == Navigator.getInstance()) {
			return;
		}
		String text = Strings.messagesLabel + " " + count;
		int w = Display.smallFont.stringWidth(text) + 2 * View.padding;
		int h = Display.smallFont.getHeight() + View.padding;
		g.setColor(0xC00000);
		// The box's right edge sits 2 pixels from the screen edge; the text is centred in it.
		g.fillRect(Display.width - w - 2, 2, w, h);
		Display.smallFont.drawString(g, text, Display.width - w / 2 - 2, 2 + View.padding / 2, 2);
	}
}
