/**
 * Checks two input fields, then asks for an account to be created. An empty first field shows
 * validationErrors[0]; an empty second field shows cardCodeMissing. Otherwise createAccount gets
 * the stored name and both texts, the menu's current command is run again and the screen is
 * refreshed.
 */
final class CreateAccountAction implements Action {

	private MenuScreen screen;
	private final String name;
	private final InputField[] inputFields;

	CreateAccountAction(MenuScreen screen, String name, InputField[] inputFields) {
		this.screen = screen;
		this.name = name;
		this.inputFields = inputFields;
	}

	public final void run() {
		MenuScreen screen = this.screen;
		String name = this.name;
		String user = inputFields[0].getText();
		String pass = inputFields[1].getText();
		String userText = user;
		String accountName = name;
		MenuScreen menu = screen;
		// equals("") treats only zero-length text as empty, so text made of spaces passes.
		if (userText.equals("")) {
			Display.showMessage(Strings.validationErrors[0]);
			return;
		}
		if (pass.equals("")) {
			Display.showMessage(Strings.cardCodeMissing);
			return;
		}
		PlayerCommands.getInstance().createAccount(accountName, userText, pass);
		menu.onCommandAction(((View) menu).menu.actionId, ((MenuItem) ((View) menu).menu).actionArg);
		Display.refreshScreen();
	}

	/** Action's one method, under this action's own name for it. */
	public final void execute() {
		run();
	}
}
