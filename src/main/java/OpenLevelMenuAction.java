/**
 * The main menu: the icon grid of the level menu (LevelMenuScreen), opened under its caption.
 */
final class OpenLevelMenuAction implements Action {
	public final void execute() {
		// Opening is left to LevelMenuScreen's single instance.
		LevelMenuScreen.getInstance().open();
	}
}
