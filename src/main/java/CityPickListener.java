/**
 * What a pick on the built-in city map does: the world screen asks the server to travel to the
 * region of the picked city.
 */
final class CityPickListener implements Action {
	public final void execute() {
		// This action holds no state; the world screen works out which city was picked.
		RegionScreen.getInstance().travelToPickedCity();
	}
}
