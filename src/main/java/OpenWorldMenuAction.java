/**
 * The world screen's menu key: opens the in-world menu (ItemListScreen's radial menu).
 */
final class OpenWorldMenuAction implements Action {
	public final void execute() {
		// 20 is ItemListScreen's command for the in-world menu, with argument 0.
		ItemListScreen.getInstance().runAction(20, 0);
	}
}
