import javax.microedition.lcdui.Graphics;

/**
 * A quick item in the in-world menu: the menu buys kind 1 under action 16 and kind 0 under
 * action 18, with the index of the entry in the quick item list.
 */
final class InventoryItem extends MenuItem {
	private final ListEntry entry;

	InventoryItem(String label, int index, ListEntry entry) {
		// Kind 1 maps to action 16. Any other kind, not only 0, falls to action 18.
		super(label, entry.kind == 1 ? 16 : 18, index);
		this.entry = entry;
	}

	public final void paint(Graphics g, int x, int y) {
		FrameLoader.getSprite(entry.id).paint(g, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
