/**
 * The pond/trough feed row of the farm: throws the held feed order into the pond queue.
 */
final class FeedAction implements Action {
	private FarmScreen game;
	private final ItemRecord menu;

	/**
	 * The session is stored but execute only uses the static queue call.
	 */
	FeedAction(FarmScreen gameSession, ItemRecord menuEntry) {
		this.game = gameSession;
		this.menu = menuEntry;
	}

	public final void execute() {
		FarmScreen.throwFeed(this.menu, 1);
	}
}
