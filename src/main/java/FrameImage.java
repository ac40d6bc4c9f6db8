import javax.microedition.lcdui.Image;

/**
 * A loaded frame image by id, as FrameLoader.getFrame gives it; frameIndex -1 while the image
 * has not arrived.
 */
public final class FrameImage {
	public Image image;
	public int width;
	public int height;
	/**
	 * Always set by the constructor; getFrame passes -1 for a missing image.
	 */
	public int frameIndex = -1;

	public FrameImage(int frameIndex, Image image) {
		this.frameIndex = frameIndex;
		this.image = image;
		// Without an image, width and height stay 0.
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		}
	}
}
