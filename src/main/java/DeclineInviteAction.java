/**
 * The reject button of another player's invitation (-21).
 */
final class DeclineInviteAction implements Action {

	private final PlayerActor inviter;

	DeclineInviteAction(PlayerActor inviter) {
		this.inviter = inviter;
	}

	public final void execute() {
		ScreenState saved = Navigator.getInstance().capture(Navigator.getInstance().current);
		// false declines inviter.id's invitation. Unlike accepting, the server session stays open
		// and no message is shown.
		Commands.getInstance().setState(inviter.id, false);
		Navigator.getInstance().restore(saved);
	}
}
