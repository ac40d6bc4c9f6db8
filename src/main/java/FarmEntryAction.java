/**
 * The world menu's way to the player's own farm (BAG's radial menu row): no player is picked, so
 * GameState2.openFarm asks the farm area for the own farm (the actor menu's farm row keeps the
 * picked player and visits that player's farm).
 */
final class FarmEntryAction implements Action {
	public final void execute() {
		GameState2.selectedCity = null;
		GameState2.openFarm();
	}
}
