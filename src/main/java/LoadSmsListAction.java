/**
 * Action that calls loadData on the menu screen.
 */
final class LoadSmsListAction implements Action {
	public final void execute() {
		SmsListScreen.getInstance().loadData();
	}
}
