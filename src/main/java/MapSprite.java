/*
 * A map sprite that draws one image at its map position shifted by its RoomObjectType state, and
 * skips drawing when it lies outside the camera view. The state comes from MapView.findState when
 * the sprite is flipped, otherwise from FrameLoader.getState, both keyed by sourceY. Unflipped
 * sprites outside MapView types 68 to 70 draw a FrameLoader region; all others draw a whole
 * FrameImage. tick does nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class MapSprite extends BaseSprite {

	public short sourceX;
	public short sourceY;
	public byte alpha;
	public boolean flipped = false;

	public MapSprite() {
	}

	/**
	 * sourceY is the key for the state lookup; paint never reads sourceX.
	 */
	public MapSprite(int layer, int posX, int posY, int sourceX, short sourceY) {
		this.layer = (byte) layer;
		this.posX = posX;
		this.posY = posY;
		this.sourceX = (short) sourceX;
		this.sourceY = sourceY;
	}

	public final void paint(Graphics graphics) {
		RoomObjectType state;
		if (flipped) {
			// Flipped sprites look their state up through MapView, others through FrameLoader.
			state = MapView.findState(sourceY);
		} else {
			state = FrameLoader.getState(sourceY);
		}
		// MapView types 68, 69 and 70 take the frame path, like flipped sprites.
		if (!flipped && MapView.type != 68 && MapView.type != 69 && MapView.type != 70) {
			// state.top selects the region here and the frame on the other path.
			SpriteRegion region = FrameLoader.regions[state.top];
			// The cull test takes the drawn spot (the state's offsets added) and widens it by srcWidth
			// and srcHeight on both sides, in map units before scaling by unitSize.
			if ((posX + state.velocity + region.srcWidth) * GameObject.unitSize >= Camera.getInstance().x
					&& (posX + state.velocity - region.srcWidth) * GameObject.unitSize <= Camera.getInstance().x
							+ Display.width
					&& (posY + state.frames + region.srcHeight) * GameObject.unitSize >= Camera.getInstance().y
					&& (posY + state.frames - region.srcHeight) * GameObject.unitSize <= Camera.getInstance().y
							+ Display.height) {
				// e.g. posX 10, velocity 2 and unitSize 3 give x = 36.
				int x = (posX + state.velocity) * GameObject.unitSize;
				int y = (posY + state.frames) * GameObject.unitSize;
				byte alpha = this.alpha;
				byte alphaValue = alpha;
				int drawY = y;
				int drawX = x;
				Graphics g = graphics;
				SpriteRegion region2 = region;
				// The source rectangle is scaled by View.scale. alpha is passed in drawRegion's
				// transform slot, and anchor 0 is taken by MIDP as top-left.
				g.drawRegion(FrameLoader.findSprite((int) region2.imageIndex).image,
						region2.srcX * View.scale,
						region2.srcY * View.scale,
						region2.srcWidth * View.scale,
						region2.srcHeight * View.scale,
						alphaValue,
						drawX, drawY,
						0);
				return;
			}
			return;
		}
		short top = state.top;
		int x = (posX + state.velocity) * GameObject.unitSize;
		int y = (posY + state.frames) * GameObject.unitSize;
		int drawY = y;
		int drawX = x;
		short regionId = top;
		Graphics g = graphics;
		MapSprite self = this;
		FrameImage frame = FrameLoader.getFrame(regionId);
		// Culls on the frame's own pixel size; a frameIndex of -1 draws nothing.
		if (drawX + frame.width >= Camera.getInstance().x
				&& drawX <= Camera.getInstance().x + Display.width
				&& drawY + frame.height >= Camera.getInstance().y
				&& drawY <= Camera.getInstance().y + Display.height) {
			if (frame.frameIndex != -1) {
				g.drawRegion(frame.image, 0, 0, frame.width, frame.height, self.alpha,
						drawX, drawY, 0);
			}
			return;
		}
	}

	public final void tick() {
	}
}
