/** The retry of a server's error (-10): logs in again with what the login form holds. */
final class RetryAction implements Action {
	public final void execute() {
		LoginForm form = LoginForm.getInstance();
		form.show();
		// Reuses the form's own fields, so the retry sends whatever the player last typed there.
		new LoginAction(new InputField[] {form.loginField, form.passwordField}).execute();
	}
}
