import javax.microedition.lcdui.Graphics;

/**
 * An item of a server list in the panel (-78, -49). A sprite without an item stands for the id at
 * the same index of the list's ids.
 */
class ItemButton extends MenuItem {
	private final Sprite item;
	private final int index;
	private final int mode;

	ItemButton(String label, Action action, Sprite item, short[] ids, int index, int mode) {
		super(label, action);
		this.item = item.typeCode == -1 ? FrameLoader.getSprite(ids[index]) : item;
		this.index = index;
		this.mode = mode;
	}

	public final void paint(Graphics g, int x, int y) {
		item.paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/** The name and price; a list for another player (mode is its id) leaves out the money. */
	public final void onSelect() {
		// Only the button at the panel's selected index rewrites the panel. Every other button
		// leaves it as it is.
		if (index == InfoPanel.selectedIndex) {
			InfoPanel.clear();
			InfoPanel.addLine(item.label);
			InfoPanel.addLine(Display.formatPrice(item.prices[0], item.prices[1], true));
			if (mode == -1) {
				InfoPanel.addLine(RegionScreen.describeBalance());
			}
		}
	}
}
