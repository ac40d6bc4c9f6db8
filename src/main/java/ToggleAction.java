/**
 * The world screen's main soft key: opens the in-world menu, the menu for the selected player
 * when one is selected, and closes the menu when it is open.
 */
final class ToggleAction implements Action {
	public final void execute() {
		ItemListScreen menu = ItemListScreen.getInstance();
		if (Display.currentScreen == menu) {
			menu.handleCommand(0, 0);
		} else if (GameState2.selectedCity != null) {
			menu.runAction(3, 0);
		} else {
			menu.runAction(20, 0);
		}
	}
}
