/**
 * Makes the board of a game started in mode 0 of BoardGameListener: a new two-player piece board
 * (DraughtsScreen), which becomes the shared instance.
 */
public final class BoardFactory {
	public static GameBoard createBoard() {
		// Each call replaces the shared instance with a fresh board.
		DraughtsScreen.instance = new DraughtsScreen();
		return DraughtsScreen.instance;
	}
}
