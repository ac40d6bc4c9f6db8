import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    /**
     * Size and frame count describe the sheet; image holds the decoded picture.
     */
    public short width, height, frameCount;
    public byte[] pixelData;
    public Image image;
}
