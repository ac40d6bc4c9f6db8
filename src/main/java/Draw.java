import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the skin: panels, frames, highlights and title bars in the colours of the current skin.
 * Each region of the world and each screen mode picks its own skin.
 */
public final class Draw {
	/** Panel fill, panel border, highlight, title bar, title text. */
	private static final int[][] SKINS = {
		{0x203050, 0x90A0C8, 0xF0A020, 0x304878, 0xFFFFFF},
		{0x2C4020, 0xA0C890, 0xF0C020, 0x406030, 0xFFFFFF},
		{0x402820, 0xC8A090, 0xF08020, 0x603828, 0xFFFFFF},
		{0x303030, 0xB0B0B0, 0xF0A020, 0x505050, 0xFFFFFF},
	};
	private static int skin;

	/** Picks the skin of a screen mode. */
	public static void loadSkin(int mode) {
		// Any mode maps onto one of the four skins; for example, mode 5 picks skin 1.
		skin = Math.abs(mode) % SKINS.length;
	}

	/** Picks the skin of a region of the world. */
	public static void setRegion(int regionId) {
		// Regions map the same way; region 6 picks skin 2.
		skin = Math.abs(regionId) % SKINS.length;
	}

	/** Back to the default skin. */
	public static void reset() {
		skin = 0;
	}

	public static void fillPanel(Graphics g, int x, int y, int w, int h, int style) {
		g.setColor(SKINS[skin][0]);
		g.fillRoundRect(x, y, w, h, 8, 8);
		// Style 0 gets the plain border colour and any other style gets the highlight colour.
		g.setColor(style == 0 ? SKINS[skin][1] : SKINS[skin][2]);
		// Width and height less one keep the outline inside the filled area.
		g.drawRoundRect(x, y, w - 1, h - 1, 8, 8);
	}

	public static void drawHighlight(Graphics g, int x, int y, int w, int h) {
		g.setColor(SKINS[skin][2]);
		g.drawRect(x, y, w - 1, h - 1);
		// The second rectangle is inset one pixel on every side, which gives a two-pixel border.
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	public static void drawFrame(Graphics g, int x, int y, int w, int h, boolean highlight) {
		g.setColor(SKINS[skin][0]);
		g.fillRect(x, y, w, h);
		if (highlight) {
			drawHighlight(g, x, y, w, h);
		} else {
			g.setColor(SKINS[skin][1]);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	/** A bar across the top with a title in the middle and two texts at the sides. */
	public static void drawTitleBar(Graphics g, String title, String left, String right) {
		// The bar adds two pixels of padding above and below the title text.
		int h = Display.titleFont.getHeight() + 4;
		g.setColor(SKINS[skin][3]);
		g.fillRect(0, 0, Display.width, h);
		Display.titleFont.drawString(g, title, Display.centerX, 2, 2);
		Display.smallFont.drawString(g, left, 2, h, 0);
		Display.smallFont.drawString(g, right, Display.width - 2, h, 1);
	}

	public static void drawHeader(Graphics g, String title, String left, String right) {
		drawTitleBar(g, title, left, right);
	}

	/** The title image centred at a height. */
	public static void drawTitle(Graphics g, Image title, int y) {
		if (title != null) {
			g.drawImage(title, Display.centerX, y, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** Forgets the drawn background, so the next screen builds its own. */
	public static void clearScreen() {
		FullScreen.screenBuffer = null;
	}

	/** A cell frame whose style is 0 (plain) or not (highlighted): ItemListScreen's call. */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, int style) {
		drawFrame(g, x, y, w, h, style != 0);
	}
}
