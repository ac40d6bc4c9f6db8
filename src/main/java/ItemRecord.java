import java.util.Vector;

/**
 * An item entry with its id, kind, level, two stats, price and name.
 */
public final class ItemRecord {
	public short id;
	public byte kind;
	public short level;
	public int[] stats = new int[2];
	/** FarmScreen's name for stats (a crop kind's two prices): the same array. */
	public int[] spriteOffset = stats;
	public int price;
	public String name = "";

	public ItemRecord() {
	}

	/**
	 * Linear search by id; returns the first match or null when none is found.
	 */
	public static ItemRecord findById(Vector records, int id) {
		for (int size = records.size(), i = 0; i < size; ++i) {
			final ItemRecord itemRecord;
			if ((itemRecord = (ItemRecord) records.elementAt(i)).id == id) {
				return itemRecord;
			}
		}
		return null;
	}
}
