/**
 * The world screen's back entry: leaves the region for the city map (RegionScreen.handleBack).
 */
final class BackToCityMapAction implements Action {
	private final RegionScreen screen;

	BackToCityMapAction(RegionScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		// Only forwards the press; leaving is up to handleBack.
		screen.handleBack();
	}
}
