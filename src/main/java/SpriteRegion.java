import javax.microedition.lcdui.Graphics;

public final class SpriteRegion {
    public short tag, imageIndex, srcX, srcY, srcWidth, srcHeight;

    public final void draw(Graphics g, int x, int y, int anchor) {
        // Source rectangle is stored unscaled and multiplied by GameSession.scale, so sheet images
        // are expected at that scale.
        g.drawRegion(FrameLoader.getSheet((int) imageIndex).image, srcX * GameSession.scale, srcY * GameSession.scale, srcWidth * GameSession.scale, srcHeight * GameSession.scale, 0, x, y, anchor);
    }
}
