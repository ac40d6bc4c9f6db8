/**
 * The accept button of another player's invitation (-21).
 */
final class AcceptInviteAction implements Action {

	private final PlayerActor screen;

	AcceptInviteAction(PlayerActor screen) {
		this.screen = screen;
	}

	/**
	 * Disconnects any open session before setting the state, then shows the link built from the
	 * actor name.
	 */
	public final void execute() {
		ScreenState saved = Navigator.getInstance().capture(Navigator.getInstance().current);
		if (ServerLink.session != null) {
			ServerLink.getInstance();
			ServerLink.session.close();
		}
		Commands.getInstance().setState(screen.id, true);
		Navigator.getInstance().restore(saved);
		Display.showMessage(new StringBuffer(String.valueOf(Strings.baseUrl)).append(Strings.urlPath).append(screen.sprite).append(".").toString());
	}
}
