import java.util.Hashtable;

/**
 * The NPC shop pages asked for ("npcId-kind-page"), each with the time it was asked: a page is
 * not asked for again while its answer is on the way (two seconds). current is the page asked
 * last, the one the answer shows.
 */
public final class ShopCache {
	private static ShopCache instance;
	public static String current;
	private final Hashtable asked = new Hashtable();

	public static ShopCache getInstance() {
		if (instance == null) {
			instance = new ShopCache();
		}
		return instance;
	}

	public final boolean contains(String key) {
		Long at = (Long) asked.get(key);
		// Two seconds: a page asked at 1000 ms still counts at 2999 ms but not at 3000 ms.
		return at != null && System.currentTimeMillis() - at.longValue() < 2000;
	}

	/** Notes that a page is being asked for now. */
	public final void ask(String key) {
		asked.put(key, new Long(System.currentTimeMillis()));
		// The latest ask wins, even while an earlier page's answer is still on its way.
		current = key;
	}
}
