/**
 * The last entry of the options menu (MenuBuilder): ends the session with the server and then
 * the program, through the screen whose OK closes the MIDlet (GameMidletNothing.showFatal).
 */
final class StateAction implements Action {
	/** The world screen the options menu was opened over. */
	private final RegionScreen screen;

	StateAction(RegionScreen screen) {
		this.screen = screen;
	}

	/**
	 * Dialogs close and the screen stops before the session is reset; the exit screen comes last.
	 */
	public final void execute() {
		Display.closeAllDialogs();
		screen.active = false;
		RegionScreen.resetSession();
		GameMidletNothing.showFatal(Strings.exitMessage);
	}
}
