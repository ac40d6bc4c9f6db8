import javax.microedition.lcdui.Image;

/**
 * The images of the map's own marks, loaded once from the world pack.
 */
public final class MapImages {
	public static Image markerImage;

	static {
		// The pack is opened around the load and closed after; this runs once, on first use of the
		// class.
		ImageLoader.open(Strings.worldPack);
		markerImage = ImageLoader.loadImage("marker");
		ImageLoader.close();
	}
}
