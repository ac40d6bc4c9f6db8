/**
 * The buttons of the server's link offer (-7): both free the menu again, OK also opens the link
 * (Cancel has none).
 */
final class LinkAction implements Action {
	private final String link;

	LinkAction(String link) {
		this.link = link;
	}

	public final void execute() {
		MenuHelper.busy = false;
		Display.menuBar.setVisible(true);
		// Cancel is built with a null link, so it only frees the menu and shows the bar again.
		if (link != null) {
			GameMidletNothing.openUrl(link);
		}
	}
}
