/**
 * Where Skip in the tutorial box leads: the tutorials end and the game goes on from the screen
 * under the box.
 */
final class EndTutorialsAction implements Action {
	public final void execute() {
		// The box is closed before the refresh, so the screen underneath is redrawn without it.
		TutorialScreen.close();
		Display.refresh();
	}
}
