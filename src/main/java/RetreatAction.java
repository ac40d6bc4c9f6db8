/**
 * The OK of the message of a lost fish: the player steps back from the water and the world goes
 * on, as with Cancel.
 */
final class RetreatAction implements Action {
	private final FishingScreen battle;

	RetreatAction(FishingScreen battle) {
		this.battle = battle;
	}

	public final void execute() {
		// Ends the battle through the same path as Cancel, so a lost fish leaves the screen the
		// way Cancel does.
		battle.onCancel();
	}
}
