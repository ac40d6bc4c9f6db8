/**
 * What was on screen at one moment: the screen, and the chat tab shown (Navigator.capture and
 * restore); Display.popupState says whether a picker is shown over the screen.
 */
public final class ScreenState {
	public final View screen;
	public final ChatTab tab;
	public boolean shown;

	/**
	 * Screen and tab are fixed here; only shown can change afterwards.
	 */
	public ScreenState(View screen, ChatTab tab) {
		this.screen = screen;
		this.tab = tab;
	}
}
