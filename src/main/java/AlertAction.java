/**
 * The OK of the log-out question: ends the session and shows the login form.
 */
final class AlertAction implements Action {
	public final void execute() {
		RegionScreen.resetSession();
		Codes.getInstance().show();
	}
}
