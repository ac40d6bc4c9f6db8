/**
 * Hands its fixed URL to GameMidletNothing.openUrl when run.
 */
final class OpenLinkAction implements Action {

	private final String url;

	OpenLinkAction(String url) {
		this.url = url;
	}

	public final void execute() {
		GameMidletNothing.openUrl(url);
	}
}
