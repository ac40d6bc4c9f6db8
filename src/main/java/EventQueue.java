import java.util.Vector;

/** The events waiting to be played on the map, and how many were played; a map reset empties it. */
public final class EventQueue extends Vector {
	private static EventQueue instance;
	public int count;

	public static EventQueue getInstance() {
		if (instance == null) {
			instance = new EventQueue();
		}
		return instance;
	}

	/**
	 * Only the elements are removed; count keeps its value.
	 */
	public final void clear() {
		removeAllElements();
	}
}
