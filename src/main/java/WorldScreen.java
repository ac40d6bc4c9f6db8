/**
 * The city map under the name the tutorial's last tour gives it: the same screen
 * (CityMapScreen), and where its grid sits on the screen.
 */
final class WorldScreen {
	/** The city map, once made (CityMapScreen.getInstance sets it). */
	static CityMapScreen instance;
	/** Where the grid's top left corner sits on the screen. */
	static int originX;
	static int originY;

	static CityMapScreen getInstance() {
		// Hands out CityMapScreen's instance; this class makes none of its own.
		return CityMapScreen.getInstance();
	}
}
