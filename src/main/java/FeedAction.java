/**
 * The pond feed row of the farm (FarmScreen.showPondMenu): throws the held feed order into the pond queue.
 */
final class FeedAction implements Action {
	private FarmScreen game;
	private final ItemRecord feedOrder;

	/**
	 * The session is stored but execute only uses the static queue call.
	 */
	FeedAction(FarmScreen gameSession, ItemRecord order) {
		this.game = gameSession;
		this.feedOrder = order;
	}

	public final void execute() {
		// Each menu choice throws one feed of the held order.
		FarmScreen.throwFeed(this.feedOrder, 1);
	}
}
