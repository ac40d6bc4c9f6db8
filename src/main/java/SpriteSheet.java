import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A strip of equal frames cut from one image. Also the record of a downloaded tile map: its
 * size, frame count and pixel bytes.
 */
public final class SpriteSheet {
    /**
     * Size and frame count describe the sheet; image holds the decoded picture.
     */
    public short width, height, frameCount;
    public byte[] pixelData;
    public Image image;
    public int frameWidth;
    public int frameHeight;

    public SpriteSheet() {
    }

    /** Frames of frameWidth by frameHeight, left to right, then top to bottom. */
    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.width = (short) image.getWidth();
        this.height = (short) image.getHeight();
        this.frameCount = (short) (Math.max(1, width / frameWidth) * Math.max(1, height / frameHeight));
    }

    /** The strip of a key in the open pack; a missing image gives one blank frame. */
    public static SpriteSheet load(String key, int frameWidth, int frameHeight) {
        Image image = ImageLoader.read(ImageLoader.path(key));
        if (image == null) {
            image = ImageLoader.blank(frameWidth, frameHeight);
        }
        return new SpriteSheet(image, frameWidth, frameHeight);
    }

    /** Draws a frame with its top left at x, y. */
    public void draw(int frame, int x, int y, int transform, Graphics g) {
        drawFrame(frame, x, y, transform, 0, g);
    }

    /** Draws a frame with a transform of lcdui.game.Sprite and a Graphics anchor. */
    public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        if (image == null || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        int columns = Math.max(1, image.getWidth() / frameWidth);
        int index = frameCount > 0 ? Math.abs(frame) % frameCount : 0;
        int sx = (index % columns) * frameWidth;
        int sy = (index / columns) * frameHeight;
        if (sx + frameWidth > image.getWidth() || sy + frameHeight > image.getHeight()) {
            return;
        }
        g.drawRegion(image, sx, sy, frameWidth, frameHeight, transform, x, y, anchor);
    }

    public void draw(int frame, int x, int y, int transform, int anchor, Graphics g) {
        drawFrame(frame, x, y, transform, anchor, g);
    }

    public void drawIcon(int frame, int x, int y, int transform, Graphics g) {
        draw(frame, x, y, transform, g);
    }
}
