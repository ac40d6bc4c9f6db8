import java.util.Hashtable;

/**
 * Named resources from the server (-81): kept in memory while in use, and in the record store for
 * later sessions.
 */
public final class ResourceCache {
	private static ResourceCache instance;
	/** The name the client waits for, or null. */
	public static String currentName;
	/** The resources in memory by name. */
	public static Hashtable data = new Hashtable();

	public static ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();
		}
		return instance;
	}

	/** Makes a resource ready in memory, from the record store if need be; the wait for it ends. */
	public final void load(String name) {
		// A name already in memory skips the record store. If no record exists, nothing is added,
		// but a waited-for name still ends the wait.
		if (data.get(name) == null) {
			byte[] bytes = MathUtil.loadRecord(name);
			if (bytes != null) {
				data.put(name, bytes);
			}
		}
		// Loads of other names leave the dialog open.
		if (name.equals(currentName)) {
			currentName = null;
			Display.closeDialog();
		}
	}

	/** Keeps a resource in the record store. */
	public final void store(byte[] bytes, String name) {
		MathUtil.saveRecord(name, bytes);
	}
}
