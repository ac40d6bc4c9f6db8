/**
 * What the client keeps of the server's downloads, as the log out (MenuBuilder) clears it: the
 * downloaded images (FrameLoader) and the named resources in memory (ResourceCache).
 */
public final class ImageCache {
	/**
	 * Made on first use; it holds no state of its own.
	 */
	private static ImageCache instance;

	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** Forgets the downloaded images; they are asked for again when next drawn. */
	public final void clear() {
		FrameLoader.reload();
	}

	/** Lets go of the resources kept in memory (the record store keeps them). */
	public final void release() {
		// Only the in-memory table is emptied.
		ResourceCache.data.clear();
	}
}
