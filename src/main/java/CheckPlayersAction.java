final class CheckPlayersAction implements Action
{
	private final Popup[] fields;
	CheckPlayersAction(Popup[] fields)
	{
		this.fields = fields;
	}

	public final void execute()
	{
		RegionScreen.prepare();
		if (RegionScreen.validate(this.fields))
        {
			EffectPlayer.getInstance().login(this.fields[0].getText(), this.fields[1].getText());
			Display.closeDialog();
			LoadingScreen.getInstance().show();
			Display.activeDialog = null;
		}
    }
}
