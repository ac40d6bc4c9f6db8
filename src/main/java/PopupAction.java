/**
 * The OK of the account form (RegionScreen.openSetup): name, password and the password again. The
 * form's checks come first; then the player logs in with the name and password, which the server
 * takes as a new account when the name is new.
 */
final class PopupAction implements Action {
	/**
	 * Holds name, password and password again, in that order. validateInputs compares them by
	 * index.
	 */
	private final InputField[] fields;

	PopupAction(InputField[] fields) {
		this.fields = fields;
	}

	public final void execute() {
		// When a check fails, a notice is shown and nothing is sent.
		if (RegionScreen.validateInputs(fields)) {
			new LoginAction(fields).execute();
		}
	}
}
