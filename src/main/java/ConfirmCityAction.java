/**
 * The OK of the question about a city's owner: the world screen runs the city command that goes
 * on to screen 11 with that city.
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
