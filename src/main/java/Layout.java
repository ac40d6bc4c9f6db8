import javax.microedition.lcdui.Graphics;

/**
 * The framed window that list and settings screens draw in: a title band over a panel. One frame
 * is shared; open sizes it for the screen that shows it.
 */
public final class Layout {
	public static int titleHeight = 20;
	public static int headerHeight = 24;
	/** Left and right arrows of the settings rows. */
	public static SpriteSheet arrows;
	/** The list icons of the menus. */
	public static SpriteSheet icons;
	private static Layout instance;

	public int left;
	public int top;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	private String title;
	private int style;

	public static Layout getInstance() {
		if (instance == null) {
			instance = new Layout();
		}
		return instance;
	}

	/** Sizes the frame: style 1 centres it on the screen, other styles hang it from the top. */
	public void open(String title, int width, int height, int style) {
		// Both heights are recomputed from the title font on every open. The static defaults of 20
		// and 24 only hold before the first open.
		titleHeight = Display.titleFont.getHeight() + 2 * View.padding;
		headerHeight = titleHeight + View.padding;
		this.title = title;
		this.style = style;
		// Width and height are clamped to the screen and the area above the bar, so left and top
		// never go negative.
		this.width = Math.min(width, Display.width);
		this.height = Math.min(height, Display.height - Display.barHeight);
		left = (Display.width - this.width) / 2;
		top = style == 1 ? (Display.height - Display.barHeight - this.height) / 2 : View.margin;
		offsetX = left + View.padding;
		// Content starts one padding inside the frame and below the title band.
		offsetY = top + titleHeight + View.padding;
	}

	public void setTitle(String title, int toggle) {
		// This also overwrites style. Size and position are not recomputed.
		this.title = title;
		this.style = toggle;
	}

	public void paint(Graphics g) {
		Draw.fillPanel(g, left, top, width, height, 0);
		Draw.fillPanel(g, left, top, width, titleHeight, 1);
		Display.titleFont.drawString(g, title, left + width / 2, top + View.padding, 2);
	}

	public static void fillRect(int x, int y, int w, int h, int rgb, Graphics g) {
		g.setColor(rgb);
		g.fillRect(x, y, w, h);
	}

	public static void drawLine(int x, int y, int w, int h, int rgb, Graphics g) {
		fillRect(x, y, w, h, rgb, g);
	}

	public static void drawBar(int x, int y, int w, int h, int rgb, Graphics g) {
		fillRect(x, y, w, h, rgb, g);
	}

	public void setup(String title, int width, int height, int style) {
		open(title, width, height, style);
	}

	public void layout(String title, int width, int height, int style) {
		open(title, width, height, style);
	}
}
