/**
 * The farm screen under the name the tutorial gives it: the one screen of the tutorials that
 * takes taps while its help pages show.
 */
final class HomeScreen {
	/**
	 * Hands back the single FarmScreen; HomeScreen keeps no state of its own.
	 */
	static FarmScreen getInstance() {
		return FarmScreen.getInstance();
	}
}
