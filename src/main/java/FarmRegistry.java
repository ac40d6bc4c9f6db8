import java.util.Vector;

/**
 * The farms the player may visit, as the farm server lists them (with the stock, 67) and as each
 * farm arrives (61): the owners (PlayerActor) by id. An owner's name stays in its record (data) until
 * FarmScreen asks for it.
 */
public final class FarmRegistry {
	public static Vector farms = new Vector();

	/**
	 * Returns null when no listed farm has this id.
	 */
	public static PlayerActor findFarm(int id) {
		for (int i = 0; i < farms.size(); i++) {
			PlayerActor owner = (PlayerActor) farms.elementAt(i);
			if (owner.id == id) {
				return owner;
			}
		}
		return null;
	}

	/**
	 * Keeps one record per id: a known id is renamed in place. Clearing name makes FarmScreen read
	 * the new one from data.
	 */
	static void add(int id, String name) {
		PlayerActor owner = findFarm(id);
		if (owner == null) {
			owner = new PlayerActor();
			owner.id = id;
			farms.addElement(owner);
		}
		owner.data = name;
		owner.name = null;
	}
}
