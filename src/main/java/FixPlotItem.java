import javax.microedition.lcdui.Graphics;

/**
 * A menu row for action 1. It draws frame 0 of FarmScreen.vpSprite instead of its label, so the
 * sheet must be loaded first.
 */
final class FixPlotItem extends MenuItem {
	/**
	 * Action 1 (the weeding of the plot), drawn with frame 0 of the vp sheet.
	 */
	FixPlotItem(String s) {
		super(s, 1);
	}

	public final void draw(Graphics g, int x, int y) {
		FarmScreen.vpSprite.drawFrame(0, x, y, 0, 3, g);
	}

	/** The menu cell's picture: draw is this row's. */
	public final void paint(Graphics g, int x, int y) {
		draw(g, x, y);
	}
}
