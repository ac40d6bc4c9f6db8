/** The retry of a server's error (-10): logs in again with what the login form holds. */
final class RetryAction implements Action {
	public final void execute() {
		Codes form = Codes.getInstance();
		form.show();
		new CheckPlayersAction(new Popup[] {form.loginField, form.passwordField}).execute();
	}
}
