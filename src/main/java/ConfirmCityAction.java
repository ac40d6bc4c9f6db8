/**
 * The OK of the question about a player (runCityCommand 0): the world screen runs command 1,
 * which goes on to screen 11 with that player.
 */
final class ConfirmCityAction implements Action {
	private final int actorId;

	ConfirmCityAction(int actorId) {
		this.actorId = actorId;
	}

	public final void execute() {
		RegionScreen.runCityCommand((byte) 1, actorId);
	}
}
