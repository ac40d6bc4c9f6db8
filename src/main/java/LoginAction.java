/**
 * Logs in with the name and the password of two text boxes (the login form's, or the account
 * form's), once RegionScreen finds them valid, and waits on the loading screen.
 */
final class LoginAction implements Action
{
	private final InputField[] fields;
	LoginAction(InputField[] fields)
	{
		this.fields = fields;
	}

	public final void execute()
	{
		RegionScreen.prepare();
		// prepare runs on every press, before validate. When validation fails, nothing is sent and
		// the dialog stays open.
		if (RegionScreen.validate(this.fields))
        {
			PlayerCommands.getInstance().login(this.fields[0].getText(), this.fields[1].getText());
			Display.closeDialog();
			LoadingScreen.getInstance().show();
			Display.activeDialog = null;
		}
    }
}
