import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The list of players whose home is in the map the room editor asked for
 * (MapEditorScreen.openSelection), shown over the screen it was opened from; picking one enters
 * that player's room. `players` holds everyone the server listed with their home map.
 */
public final class HomeVisitScreen extends FullScreen {
	/**
	 * Made on first use and kept, so the list and beneath survive between openings.
	 */
	public static HomeVisitScreen instance;
	/** Every player with a home (PlayerActor: id, name, mapNumber); null until the server listed them. */
	public static Vector players;
	/** The players of the list now shown. */
	public static Vector visiblePlayers = new Vector();
	/** What the list was fetched for: 2 opens the room editor's selection when it arrives. */
	public static int mode;
	/** Set when a selection was built from the list: the next one asks the server for the home maps again. */
	public static boolean refreshRequested;
	public MenuPanel listView = new MenuPanel();
	private View beneath;

	public static HomeVisitScreen getInstance() {
		if (instance == null) {
			instance = new HomeVisitScreen();
		}
		return instance;
	}

	/**
	 * A linear search; null while players is unset or no id matches, and the first match wins on
	 * duplicate ids.
	 */
	public static PlayerActor findPlayer(int id) {
		if (players != null) {
			for (int i = 0; i < players.size(); i++) {
				PlayerActor player = (PlayerActor) players.elementAt(i);
				if (player.id == id) {
					return player;
				}
			}
		}
		return null;
	}

	/** Keeps the screen to go back to. */
	public final void refresh() {
		// Calling refresh while the list is shown keeps the earlier screen, so beneath never
		// becomes this screen.
		if (Display.currentScreen != this) {
			beneath = Display.currentScreen;
		}
	}

	/** Fills the list with the names of visiblePlayers. */
	public final void rebuild() {
		Vector items = new Vector();
		for (int i = 0; i < visiblePlayers.size(); i++) {
			// The item's argument is its index in visiblePlayers, which onMenuAction receives as
			// param.
			items.addElement(new MenuItem(((PlayerActor) visiblePlayers.elementAt(i)).name, 1, i));
		}
		listView.title = Strings.visitors;
		listView.open(items, 0);
		leftCommand = listView.leftCommand;
		rightCommand = listView.rightCommand;
	}

	/** A pick: the room of that player is entered once the home map and the tile map are known. */
	public final void onMenuAction(int action, int param) {
		// An index past the current list is ignored.
		if (param < visiblePlayers.size()) {
			RegionScreen.pendingRequest = ((PlayerActor) visiblePlayers.elementAt(param)).id;
			// pendingRequest is set before the list closes and the request goes out.
			close();
			ServerCommands.getInstance().requestHomes(0);
		}
	}

	public final void handleCommand(int id, int arg) {
		listView.handleCommand(id, arg);
	}

	public final void onInput(int keyCode) {
		listView.onInput(keyCode);
	}

	public final void update() {
		listView.update();
		if (!listView.visible) {
			close();
		}
	}

	private void close() {
		listView.close();
		// Screens switch only while this one is current; with no beneath the display stays as it
		// is.
		if (Display.currentScreen == this && beneath != null) {
			beneath.show();
		}
	}

	public final void tick() {
		// The screen beneath keeps ticking while the list covers it.
		if (beneath != null) {
			beneath.tick();
		}
	}

	public final void paint(Graphics g) {
		Display.clearScreen(g);
		if (beneath != null) {
			beneath.paintContent(g);
		}
		listView.paint(g);
	}
}
