/*
 * Menu item that paints its sprite as one frame of the shared map tile image, drawn one pixel in
 * from the given corner.
 */
import javax.microedition.lcdui.Graphics;

final class SpriteDrawable extends MenuItem {
    private final int spriteId;

    SpriteDrawable(String text, int offerIndex, int spriteId) {
        super(text, 17, offerIndex);
        this.spriteId = spriteId;
    }

    @Override
    public final void paint(Graphics g, int x, int y) {
        MapView.tileImage.drawFrame(this.spriteId, x + 1, y + 1, 0, 3, g);
    }
}
