import javax.microedition.lcdui.Image;

/**
 * An image the server sent for the frame and sheet caches (packets -98 and -80).
 */
public final class ImageFrame {
	/**
	 * Stored as given, null included.
	 */
	public Image image;

	public ImageFrame(Image image) {
		this.image = image;
	}
}
