import javax.microedition.lcdui.Graphics;

final class PlantSeedItem extends MenuItem {
	private final ItemRecord seed;

	PlantSeedItem(String s, int row, ItemRecord seedRecord) {
		// Action 5 (plant), with the row as its argument; the icon is the seed's crop picture.
		super(s, 5, row);
		this.seed = seedRecord;
	}

	public final void draw(Graphics g, int x, int y) {
		// The seed's tree info draws the picture from the cell's corner (x, y).
		FarmAvatarStore.getTreeInfo(this.seed.id).paintAt(g, 7, x, y, 3);
	}

	/** The menu cell's picture: draw is this row's. */
	public final void paint(Graphics g, int x, int y) {
		draw(g, x, y);
	}
}
