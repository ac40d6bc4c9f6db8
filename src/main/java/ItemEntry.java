/**
 * An item of a player's list: its id, the part of it worn away in percent (amount) and a text
 * (info).
 */
public final class ItemEntry {
    public short itemId;

    public byte amount;

    public String info;

    public ItemEntry() {
    }

    /**
     * Sets only the item id; amount stays 0 and info stays null.
     */
    public ItemEntry(short id) {
        this.itemId = id;
    }
}
