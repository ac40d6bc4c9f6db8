import java.util.Vector;

/**
 * The rooms of the table games: the way in from the world (as an Action it offers the games; with
 * a game type it opens that game's rooms), whether the rooms are open, and the way out.
 */
public final class RoomScreen implements Action {
	private static RoomScreen instance;
	/** True from the way in until the player leaves the room list. */
	public static boolean active;
	/** The game of the rooms: an index of Strings.roomTitles; -1 offers the games. */
	private final int type;

	/**
	 * Private: only getInstance (-1) and the games menu (0 and up) create these.
	 */
	private RoomScreen(int type) {
		this.type = type;
	}

	public static RoomScreen getInstance() {
		if (instance == null) {
			instance = new RoomScreen(-1);
		}
		return instance;
	}

	public final void execute() {
		// The shared instance offers every game; each menu entry is a new RoomScreen for that
		// index.
		if (type < 0) {
			Vector games = new Vector();
			for (int i = 0; i < Strings.roomTitles.length; i++) {
				games.addElement(new MenuItem(Strings.roomTitles[i], new RoomScreen(i)));
			}
			Display.showMenu(Strings.tableGamesLabel, games);
			return;
		}
		openRooms(type);
	}

	/**
	 * Chooses the game: its listener and board, then asks for its rooms. The server answers with
	 * state 11 (RoomListener shows the room list) and the list.
	 */
	public static void openRooms(int type) {
		// Types 0 and 1 have their own listeners; any other type shares the board game's, started
		// with 1 for type 2 and 0 otherwise.
		if (type == 0) {
			CardGameListener.init();
		} else if (type == 1) {
			CountersGameListener.start();
		} else {
			BoardGameListener.start(type == 2 ? 1 : 0);
		}
		// Set before the request, so the state 11 reply finds it (RoomListener.reset returns
		// without it).
		active = true;
		RegionScreen.pendingRoom = type;
		Display.closeAllDialogs();
		ServerCommands.getInstance().requestRooms(0);
	}

	/** Shows the tables of the room the server put the player in (state 9). */
	public final void open() {
		TableGridScreen.getInstance().show();
	}

	/** Leaves the table games: the world's listener takes the packets again. */
	public static void close() {
		// Cleared first; a later state 11 is then ignored by RoomListener.
		active = false;
		RegionScreen.pendingRoom = -1;
		GameUi.instance.handler = null;
		ServerMessageHandler.install();
	}
}
