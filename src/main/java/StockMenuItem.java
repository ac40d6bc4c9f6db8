import javax.microedition.lcdui.Graphics;

/**
 * A cell of the farm shop's sell tab: one good the player harvested or collected (a crop, id under
 * 50, or an animal's produce, 50 to 99) with its count. Firing it asks to sell it (action 10).
 */
final class StockMenuItem extends MenuItem {
	private final ItemRecord good;
	private final int index;

	StockMenuItem(String label, int row, ItemRecord good, int index) {
		super(label, 10, row);
		this.good = good;
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		int cx = x + InfoPanel.cellSize / 2;
		int cy = y + InfoPanel.cellSize / 2;
		// Crops under 50 with tree info show tree frame 7; other ids use their item frame, and
		// nothing is drawn if neither exists or its image is null.
		if (good.id < 50 && FarmAvatarStore.getTreeInfo(good.id) != null) {
			FarmAvatarStore.getTreeInfo(good.id).drawFrame(g, 7, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
		} else if (FarmAvatarStore.getItem(good.id) != null) {
			FrameImage frame = FrameLoader.getFrame(FarmAvatarStore.getItem(good.id).frameId);
			if (frame.image != null) {
				g.drawImage(frame.image, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// good.price is drawn near the cell's lower right corner.
		Display.numberFont.drawString(g, String.valueOf(good.price), x + InfoPanel.cellSize - 2, y + InfoPanel.cellSize - View.numberFontHeight, 1);
	}

	public final void onSelect() {
		// Only the cell at InfoPanel.selectedIndex refills the panel.
		if (index == InfoPanel.selectedIndex) {
			InfoPanel.clear();
			InfoPanel.addLine(good.name + " (" + good.price + ")");
			InfoPanel.addLine(Strings.sellHint);
			InfoPanel.addLine(RegionScreen.getStatusText());
		}
	}
}
