/**
 * The table game the player chose: the listener of its packets and its board. The listener takes
 * the server's packets while the player sits at a table (WaitingRoom installs it).
 */
public final class GameUi {
	/**
	 * A single shared instance holds the handler; the board is static.
	 */
	public static GameUi instance = new GameUi();
	/** The board of the chosen game: BoardScreen, DraughtsScreen or CardTable. */
	public static GameBoard board;

	/** BoardGameListener, CardGameListener or CountersGameListener; null while no game is chosen. */
	public MessageListener handler;
}
