import javax.microedition.lcdui.Graphics;

/**
 * A tile set sent by the server (packet -84): one image cut into frames, the animations made of
 * those frames and one flag byte per frame.
 */
public final class TileSet {
	public byte id;
	public javax.microedition.lcdui.Image image;
	public FrameRect[] frames;
	public TileAnimation[] animations;
	public byte[] flags;

	/** Draws frame f at (x, y) in pixels with the given anchor. */
	public void drawFrame(Graphics g, int f, int x, int y, int anchor) {
		// An unloaded set or an out-of-range frame draws nothing rather than throwing.
		if (image == null || frames == null || f < 0 || f >= frames.length) {
			return;
		}
		FrameRect r = frames[f];
		// Transform 0 draws the region neither rotated nor mirrored.
		g.drawRegion(image, r.x, r.y, r.width, r.height, 0, x, y, anchor);
	}
}
