/**
 * The accept button of another player's invitation (-21).
 */
final class AcceptInviteAction implements Action {

	private final PlayerActor inviter;

	AcceptInviteAction(PlayerActor inviter) {
		this.inviter = inviter;
	}

	public final void execute() {
		// The screen is captured before any open server session is closed and the acceptance is
		// sent, then restored once both are done.
		ScreenState saved = Navigator.getInstance().capture(Navigator.getInstance().current);
		if (ServerLink.session != null) {
			ServerLink.getInstance();
			ServerLink.session.close();
		}
		// true accepts the invitation from inviter.id; DeclineInviteAction sends false for the
		// same id.
		Commands.getInstance().setState(inviter.id, true);
		Navigator.getInstance().restore(saved);
		// The message text joins baseUrl, urlPath, the inviter's sprite value and a final dot.
		Display.showMessage(new StringBuffer(String.valueOf(Strings.baseUrl)).append(Strings.urlPath).append(inviter.sprite).append(".").toString());
	}
}
