/**
 * Entry holding a page id, a mode and a label.
 */
public final class ItemEntry {
    public short pageId;

    public byte mode;

    public String label;

    public ItemEntry() {
    }

    /**
     * Sets only the page id; mode stays 0 and label stays null.
     */
    public ItemEntry(short id) {
        this.pageId = id;
    }
}
