/**
 * Action that calls loadData on the text-message list (SmsListScreen).
 */
final class LoadSmsListAction implements Action {
	public final void execute() {
		// Every trigger reloads the list's data. The action itself holds no state.
		SmsListScreen.getInstance().loadData();
	}
}
