/**
 * Action that calls loadData on the menu screen.
 */
final class SaveAction implements Action {
	public final void execute() {
		MenuScreen2.getInstance().loadData();
	}
}
