import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the images of a pack: a folder of the suite, one PNG per key. A key that the pack does
 * not hold gives a blank placeholder.
 */
public final class ImageLoader {
	/**
	 * An empty pack means the suite root: key "arrow" gives "/arrow.png", and pack "ui" gives
	 * "/ui/arrow.png".
	 */
	private static String pack = "";

	/** Opens a pack; later keys are read from it. */
	public static void open(String name) {
		pack = name;
	}

	/** The path of a key in the open pack. */
	static String path(String key) {
		return (pack.length() == 0 ? "/" : "/" + pack + "/") + key + ".png";
	}

	public static void close() {
		pack = "";
	}

	/** The image of a key in the open pack, or a blank 16 by 16 placeholder. */
	public static Image loadImage(String key) {
		Image image = read(path(key));
		return image != null ? image : blank(16, 16);
	}

	/** An image of the suite by path, or null. */
	static Image read(String path) {
		try {
			InputStream in = ImageLoader.class.getResourceAsStream(path);
			// A missing resource is caught here as null before createImage reads the path a second
			// time.
			if (in == null) {
				return null;
			}
			in.close();
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** A transparent image of a size. */
	static Image blank(int w, int h) {
		// The zero-filled array has alpha 0 in every pixel, so with processAlpha true the image is
		// fully transparent.
		return Image.createRGBImage(new int[w * h], w, h, true);
	}

	// Other names that callers give open, loadImage and close.

	public static void setBundle(String name) {
		open(name);
	}

	public static void openPack(String name) {
		open(name);
	}

	public static void openArchive(String name) {
		open(name);
	}

	public static void setLabel(String name) {
		open(name);
	}

	public static Image load(String key) {
		return loadImage(key);
	}

	public static Image getImage(String key) {
		return loadImage(key);
	}

	/**
	 * Unlike load(String), this load closes the pack.
	 */
	public static void load() {
		close();
	}

	public static void closePack() {
		close();
	}

	public static void closeArchive() {
		close();
	}

	public static void release() {
		close();
	}

	public static void releaseImages() {
		close();
	}
}
