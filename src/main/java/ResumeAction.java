/**
 * Action that resets the region screen through RegionScreen.reset when run.
 */
final class ResumeAction implements Action {
	public final void execute() {
		RegionScreen.reset();
	}
}
