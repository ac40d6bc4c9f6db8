final class OpenLinkAction implements Action {

	private final String url;

	OpenLinkAction(String url) {
		this.url = url;
	}

	/**
	 * Passes the stored URL unchanged to GameMidletNothing.openUrl.
	 */
	public final void run() {
		GameMidletNothing.openUrl(url);
	}

	/** Action's one method, under this action's own name for it. */
	public final void execute() {
		run();
	}
}
