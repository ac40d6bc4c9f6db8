/*
 * Draws part index of spriteIds at x, y plus that part's offset times View.scale. typeCode 2000 or
 * above draws a whole FrameImage, any lower code a FrameLoader region, and -1 draws nothing. When
 * flip equals Actor.flipMode the x offset is mirrored: offset 3, scale 2 and width 10 give x + 6 -
 * 22 = x - 16.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteFrame extends Sprite {

	public byte originX;
	public byte originY;
	public short[] spriteIds;
	public byte[] offsetsX;
	public byte[] offsetsY;
	/** The side that may wear it; 0 for every side. */
	public byte faction;

	public final void paintOverlay(Graphics graphics, int index, int x, int y, int flip) {
		if (typeCode != -1) {
			if (typeCode >= 2000) {
				FrameImage frame;
				if ((frame = FrameLoader.findFrame(spriteIds[index])).frameIndex != -1) {
					graphics.drawRegion(frame.image, 0, 0, frame.width, frame.height, flip, x + offsetsX[index] * View.scale - (flip == Actor.flipMode ? (offsetsX[index] * View.scale << 1) + frame.width : 0), y + offsetsY[index] * View.scale, 0);
					return;
				}
			} else {
				SpriteRegion region = FrameLoader.regions[spriteIds[index]];
				FrameLoader.drawSprite(graphics, region.imageIndex, region.srcX, region.srcY, region.srcWidth, region.srcHeight, x + offsetsX[index] * View.scale - (flip == Actor.flipMode ? (offsetsX[index] * View.scale << 1) + region.srcWidth * View.scale : 0), y + offsetsY[index] * View.scale, flip);
			}
		}
	}
}
