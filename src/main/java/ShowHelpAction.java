/**
 * The world screen's back entry: leaves the region for the city map (GameState2.handleBack).
 */
final class ShowHelpAction implements Action {
	private final GameState2 screen;

	ShowHelpAction(GameState2 screen) {
		this.screen = screen;
	}

	public final void execute() {
		screen.handleBack();
	}
}
