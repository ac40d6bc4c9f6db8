/**
 * The OK of the log-out question: ends the session and shows the login form.
 */
final class LogOutAction implements Action {
	public final void execute() {
		// The session is reset before the form opens. The form's boxes are not cleared here.
		RegionScreen.resetSession();
		LoginForm.getInstance().show();
	}
}
