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
		if (RegionScreen.validate(this.fields))
        {
			PlayerCommands.getInstance().login(this.fields[0].getText(), this.fields[1].getText());
			Display.closeDialog();
			LoadingScreen.getInstance().show();
			Display.activeDialog = null;
		}
    }
}
