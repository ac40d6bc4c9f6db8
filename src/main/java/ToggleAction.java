/**
 * The world screen's main soft key: opens the in-world menu, and closes it when it is open.
 */
final class ToggleAction implements Action {
	public final void execute() {
		ItemListScreen menu = ItemListScreen.getInstance();
		// The same key opens and closes the menu, depending on which screen is current.
		if (Display.currentScreen == menu) {
			menu.handleCommand(0, 0);
		} else {
			menu.runAction(20, 0);
		}
	}
}
