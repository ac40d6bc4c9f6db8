/**
 * A row of a server list: a quick item or shortcut of the in-world menu (id, name, value, and kind
 * 0 or 1, the two kinds the menu buys), or a room of the room list (id, category, status icon).
 * A header row of the room list has id -1.
 */
public final class ListEntry {
	public short id;
	public String name;
	public short value;
	public byte kind;
	public int category;
	public int iconIndex;

	/**
	 * The empty form leaves id and kind at 0. The packet handler fills only the fields it reads.
	 */
	public ListEntry() {
	}

	/** The header row of a category. */
	public ListEntry(int category) {
		this.id = -1;
		this.category = category;
	}
}
