import javax.microedition.lcdui.Graphics;

/**
 * Base sprite; typeCode -1 draws nothing, codes from 2000 draw a loaded frame image whole.
 */
public abstract class Sprite {

    public short width;
    public short typeCode;
    public short frame;
    public int offsets[] = new int[2];
    public byte slot;
    public byte visible;
    public String label;
    /** The price in coins and in gems (0: not sold that way). */
    public int[] prices = new int[2];
    /** The shop category. */
    public byte category;
    /** The index of the catalogue entry this one is a variant of; -1 none, -2 hidden. */
    public short parentIndex = -1;

    public final void paint(Graphics graphics, int x, int y, int anchor) {
        if (this.typeCode == -1) {
            return;
        }
        if ((this.typeCode) >= 2000) {
            FrameImage frameImage;
            // Draws only when the loaded frame has a valid index.
            if (((frameImage =
                    FrameLoader.getFrame(frame)).frameIndex != -1) ||
                    (this.typeCode == -1)) {
                graphics.drawRegion(frameImage.image, 0, 0, frameImage.width,
                        frameImage.height, 0, x, y, anchor);
            }
            return;
        }
        // Below 2000 the frame number indexes FrameLoader.frames directly.
        Map.sprites[this.frame].paint(graphics, x, y,
                anchor);
    }

    /**
     * typeCode is ignored here; subclasses may use it.
     */
    public void paintAt(Graphics graphics, int x, int y, int typeCode,
            int anchor) {
        paint(graphics, x, y, anchor);
    }

    public void paintOverlay(Graphics graphics, int x, int y, int typeCode, int anchor) {
    }
}
