/**
 * The OK of the question whether to travel to a player (travelToPlayer 0): the world screen runs
 * step 1, which goes on to screen 11 with that player.
 */
final class ConfirmTravelAction implements Action {
	private final int actorId;

	ConfirmTravelAction(int actorId) {
		this.actorId = actorId;
	}

	public final void execute() {
		// The actor id was fixed when the question was built, and step 1 sends it on.
		RegionScreen.travelToPlayer((byte) 1, actorId);
	}
}
