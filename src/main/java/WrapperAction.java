import java.util.Vector;

/**
 * The bag tab's command: a small menu with the wrapped command and the sale of the selected item.
 */
final class WrapperAction implements Action {
	private final MenuItem item;

	WrapperAction(MenuItem item) {
		this.item = item;
	}

	public final void execute() {
		Vector items = new Vector();
		items.addElement(item);
		// The sale uses the panel's selection at the moment the menu opens.
		items.addElement(new MenuItem(Strings.sellItemLabel, new SellAction(InfoPanel.selectedIndex)));
		Display.showMenu(item.label, items);
	}
}
