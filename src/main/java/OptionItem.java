import javax.microedition.lcdui.Graphics;

/**
 * One option of a server list in the panel: the icon of its id, and its name as info.
 */
final class OptionItem extends MenuItem {
	private final short[] ids;
	private final int index;
	private final String[] names;

	OptionItem(String label, Action action, short[] ids, int index, String[] names) {
		super(label, action);
		this.ids = ids;
		this.index = index;
		this.names = names;
	}

	public final void paint(Graphics g, int x, int y) {
		// The sprite is centred in the panel's cell.
		FrameLoader.getSprite(ids[index]).paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void onSelect() {
		// The info lines are written only for the selected option. The names line up with the ids.
		if (index == InfoPanel.selectedIndex) {
			InfoPanel.clear();
			InfoPanel.addLine(names[index]);
		}
	}
}
