import javax.microedition.lcdui.Graphics;

/**
 * A cell of the in-world menu for one of the server's named options; it shows the option's name.
 */
final class ValueButton extends MenuItem {
	private final ListEntry option;

	ValueButton(String label, Action action, ListEntry option) {
		super(label, action);
		this.option = option;
	}

	public final void paint(Graphics g, int x, int y) {
		// Names longer than three characters are cut to three: "Apples" shows "App". Shorter names
		// are drawn whole.
		String text = option.name.length() > 3 ? option.name.substring(0, 3) : option.name;
		Display.smallFont.drawString(g, text, x, y - View.fontHeight / 2, 2);
	}
}
