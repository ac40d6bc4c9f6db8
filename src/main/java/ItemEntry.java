/**
 * Entry holding a page id, a mode and a label.
 * (Their names here: the page id is itemId, the mode is amount, the part worn away in percent, and
 * the label is info.)
 */
public final class ItemEntry {
    public short itemId;

    public byte amount;

    public String info;

    public ItemEntry() {
    }

    /**
     * Sets only the page id; mode stays 0 and label stays null.
     */
    public ItemEntry(short id) {
        this.itemId = id;
    }
}
