/**
 * The world screen's back entry: leaves the region for the city map (RegionScreen.handleBack).
 */
final class ShowHelpAction implements Action {
	private final RegionScreen screen;

	ShowHelpAction(RegionScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		screen.handleBack();
	}
}
