/**
 * The world screen's "Top" key: puts the main menu (Navigator) over the world screen.
 */
final class TopMenuAction implements Action {
	private final GameState2 screen;

	TopMenuAction(GameState2 screen) {
		this.screen = screen;
	}

	public final void execute() {
		screen.showMainMenu();
	}
}
