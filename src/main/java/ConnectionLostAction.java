/**
 * OK of the "connection lost" message: drops the session and goes back to the login form.
 */
final class ConnectionLostAction implements Action {
	public final void execute() {
		// The session is reset before the form shows, so the form starts with no session left.
		RegionScreen.resetSession();
		LoginForm.getInstance().show();
	}
}
