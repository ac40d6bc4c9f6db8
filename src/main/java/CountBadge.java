/*
 * Paints a badge at (x, y): one frame-sized strip of a frame image, chosen by screen width and
 * picked by regionIndex, with the count centred over it in a number font chosen by width and font
 * mode. Nothing is drawn while the frame's index is -1.
 */
import javax.microedition.lcdui.Graphics;

public final class CountBadge {
	private int x;
	private int y;
	private int regionIndex;
	int count;
	
	public CountBadge(int xx, int yy, int count, int frameIndex) {
		this.x = xx;
		this.y = yy;
		this.count = count;
		this.regionIndex = frameIndex;
	}
	
	public final void paint(Graphics g) {
		FrameImage frame;
		if ((frame = FrameLoader.get((short) (Display.width > 200 ? 870 : 871))).frameIndex != -1) {
			g.drawRegion(frame.image, 0, this.regionIndex * BadgeSize.height, BadgeSize.width, BadgeSize.height, 0, this.x, this.y, 3);
			BitmapFont font = Display.numberFont;
			if (Display.width <= 200) {
				font = Display.smallNumberFont;
			}
			if (Display.fontMode > 0) {
				font = Display.outlineFont;
			}
			font.drawString(g, new StringBuffer(String.valueOf(this.count)).toString(), this.x, this.y - View.numberFontHeight / 2, 2);
		}
	}
}
