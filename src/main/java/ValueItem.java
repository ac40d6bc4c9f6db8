import javax.microedition.lcdui.Graphics;

/**
 * A cell of the in-world menu that carries an index into a value table (action 19); its icon is
 * the menu icon of its value.
 */
final class ValueItem extends MenuItem {
	private final byte[] values;
	private final int index;

	ValueItem(String label, int index, byte[] values, int arg) {
		// Firing runs action 19 with arg; index and values only choose the icon.
		super(label, 19, arg);
		this.values = values;
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		// index must lie inside values, or painting throws.
		MenuPanel.icons.drawFrame(values[index], x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
