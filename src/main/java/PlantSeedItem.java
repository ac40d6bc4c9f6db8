import javax.microedition.lcdui.Graphics;

final class PlantSeedItem extends MenuItem {
	private final ItemRecord level;

	PlantSeedItem(String s, int itemType, ItemRecord menuTitle) {
		// Item type 5; the icon comes from the tree info for the title's id.
		super(s, 5, itemType);
		this.level = menuTitle;
	}

	public final void draw(Graphics g, int x, int y) {
		FarmAvatarStore.getTreeInfo(this.level.id).paintAt(g, 7, x, y, 3);
	}

	/** The menu cell's picture: draw is this row's. */
	public final void paint(Graphics g, int x, int y) {
		draw(g, x, y);
	}
}
