/**
 * The world menu's way to the player's own farm (the bag's radial menu row): no player is picked, so
 * RegionScreen.openFarm asks the farm area for the own farm (the actor menu's farm row keeps the
 * picked player and visits that player's farm).
 */
final class FarmEntryAction implements Action {
	public final void execute() {
		// Cleared first because openFarm opens the picked player's farm whenever one is set.
		RegionScreen.selectedPlayer = null;
		RegionScreen.openFarm();
	}
}
