/**
 * Opens the menu screen for its button index unless the player's state is 2.
 */
final class MenuSelectAction implements Action {
	private final int menuIndex;

	MenuSelectAction(int menuIndex) {
		this.menuIndex = menuIndex;
	}

	public final void execute() {
		if (GameMidletNothing.player.state != 2) {
			RegionScreen.openMenuScreen(RegionScreen.buttonLayout[this.menuIndex]);
		}
	}
}
