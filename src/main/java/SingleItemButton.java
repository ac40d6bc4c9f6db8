import javax.microedition.lcdui.Graphics;

/**
 * A catalogue item in a shop tab of the panel: its icon, and as info its name, its price and the
 * player's money.
 */
final class SingleItemButton extends MenuItem {
	private final Sprite item;
	private final int index;

	SingleItemButton(String label, Action action, Sprite item, int index) {
		super(label, action);
		this.item = item;
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		item.paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void onSelect() {
		if (index == InfoPanel.selectedIndex) {
			InfoPanel.clear();
			InfoPanel.addLine(item.label);
			InfoPanel.addLine(Display.formatPrice(item.prices[0], item.prices[1], true));
			InfoPanel.addLine(GameState2.describeCity());
		}
	}
}
