/**
 * The centre key of the tutorial box: the next page of the step, or what the level does after
 * its last page.
 */
final class NextPageAction implements Action {
	private final TutorialScreen tutorial;

	NextPageAction(TutorialScreen tutorial) {
		this.tutorial = tutorial;
	}

	public final void execute() {
		// The page logic is in TutorialScreen.advancePage. This only binds the screen.
		TutorialScreen.advancePage(tutorial);
	}
}
