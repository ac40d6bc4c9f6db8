import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A cell of the farm shop's products tab: a consumable (FarmEvent) on sale. Firing it opens the
 * purchase in coins or gems (action 9, FarmScreen.showItemDetail).
 */
final class EventMenuItem extends MenuItem {
	private final FarmEvent product;

	EventMenuItem(String label, int row, FarmEvent product, int index) {
		super(label, 9, row);
		this.product = product;
	}

	public final void paint(Graphics g, int x, int y) {
		// FarmEvent.paint centres on its point, so going half a cell in puts the picture in the
		// middle of the cell.
		product.paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2);
	}

	public final void onSelect() {
		Vector cells = InfoPanel.getInstance().tabs[InfoPanel.tab];
		// Only the cell at the selected index of the open tab fills the info panel. Otherwise
		// nothing changes.
		if (cells != null && cells.indexOf(this) == InfoPanel.selectedIndex) {
			InfoPanel.clear();
			InfoPanel.addLine(product.label);
			InfoPanel.addLine(Strings.rangePrefix + Display.formatPrice(product.cost, product.extraCost, false));
			InfoPanel.addLine(RegionScreen.getStatusText());
		}
	}
}
