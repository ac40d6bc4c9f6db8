import javax.microedition.lcdui.Graphics;

public final class SpriteRegion {
    public short tag, imageIndex, srcX, srcY, srcWidth, srcHeight;

    public final void draw(Graphics g, int x, int y, int anchor) {
        // Source rectangle is stored unscaled and multiplied by View.scale, so sheet images
        // are expected at that scale.
        g.drawRegion(FrameLoader.getSheet(imageIndex).image, srcX * View.scale, srcY * View.scale, srcWidth * View.scale, srcHeight * View.scale, 0, x, y, anchor);
    }
}
