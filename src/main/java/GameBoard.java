import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The screen of a table game: the seated players and their ready flags, the turn clock, the soft
 * keys, the popups and bubbles, and the waiting room drawn while no game runs. BoardScreen
 * (caro), DraughtsScreen and CardTable (the card table) draw their game over it.
 */
public abstract class GameBoard extends FullScreen {
	/** Seats at a table of the current game: 2 or 4. */
	public static int maxPlayers = 2;
	/** The seated players (PlayerActor), in seat order. */
	public static Vector players = new Vector();
	/** The ready flag of each seat. */
	public static boolean[] ready = new boolean[4];
	/** A game runs; while false the waiting room shows. */
	public static boolean gameRunning;
	/** Seconds per turn, and when the current turn ends. */
	public static int secondsPerTurn;
	/**
	 * Absolute time in milliseconds, on the System.currentTimeMillis clock.
	 */
	public static long deadlineMillis;
	/** The local player's points. */
	public static int points;
	/** The room and the table number: the two level bytes of the table's packets. */
	public static byte area = -1;
	/**
	 * Both stay -1 until a table is set.
	 */
	public static byte table = -1;
	/** The game's keys: confirm the move, the game menu, and ready in the waiting room. */
	public static MenuItem defaultActionMenu = new MenuItem(Strings.moveLabel, 1);
	public static MenuItem defaultMainMenu = new MenuItem(Strings.menuLabel, 2);
	/** The board's action and menu keys now (the default ones unless a board sets others). */
	public static MenuItem actionMenu = defaultActionMenu;
	public static MenuItem mainMenu = defaultMainMenu;
	public static MenuItem readyItem = new MenuItem(Strings.readyLabel, 3);
	private static String popupText;
	private static int popupFrames;
	private static int popupY;
	/** Speech bubbles by player id: {text, Integer last frame}. */
	private static Hashtable bubbles = new Hashtable();

	/** The player whose turn it is; -1 while nobody may move. */
	public int pendingId = -1;
	/** Lines of text of the game (results, chat). */
	public Vector messages = new Vector();
	/** The keys this board shows during a game: the action key and the menu key. */
	public MenuItem actionKey;
	public MenuItem menuKey;

	public GameBoard() {
		// A new board starts in the waiting room: Back on the right, Ready on the left.
		rightCommand = new MenuItem(Strings.backLabel, new BackToMenuAction());
		leftCommand = readyItem;
	}

	/** Starts a game: the first player and the seconds per turn. */
	public abstract void refreshSeats(int playerId, int seconds);

	/** A move arrived: who moved, where, and whose turn it is now (-1: the game ended). */
	public void onEvent(int playerId, byte x, byte y, int nextId) {
	}

	/** Confirms the local move (the action key, or a tap on the chosen cell). */
	public void onHide() {
	}

	public void show() {
		Draw.clearScreen();
		super.show();
	}

	/** The packets of another room or table are not this board's. */
	public static boolean matchesLevel(byte first, byte second) {
		return first == area && second == table;
	}

	public static PlayerActor findPlayer(int id) {
		for (int i = 0; i < players.size(); i++) {
			PlayerActor player = (PlayerActor) players.elementAt(i);
			if (player.id == id) {
				return player;
			}
		}
		return null;
	}

	/** After a game every player must say ready again; the keys are the waiting room's. */
	public static void clearReady() {
		for (int i = 0; i < ready.length; i++) {
			// All four flags are cleared whatever maxPlayers is.
			ready[i] = false;
		}
		// No board may be chosen yet; only the flags are cleared then.
		if (GameUi.board != null) {
			GameUi.board.leftCommand = readyItem;
			GameUi.board.centerCommand = null;
		}
	}

	/** Back to the waiting room after a game. */
	public static void resetMenus() {
		gameRunning = false;
		clearReady();
	}

	/** A short text over the board for the given number of frames; y < 0 centres it. */
	public static void showPopup(String text, int frames, int y) {
		popupText = text;
		popupFrames = frames;
		popupY = y;
	}

	/** A bubble beside the player's name for three seconds. */
	public static void showBubble(int playerId, String text) {
		// The last frame is now plus three seconds of frames: at fps 20 and frame 100 it is 160.
		bubbles.put(new Integer(playerId), new Object[] {text, new Integer(Display.frameCount + 3 * Display.fps)});
	}

	/** A line of text under the board; the newest lines are kept. */
	public void showText(String text) {
		messages.addElement(text);
		// Only the four newest lines are kept; each also shows as a centred popup for 65 frames.
		if (messages.size() > 4) {
			messages.removeElementAt(0);
		}
		showPopup(text, 65, -1);
	}

	/** A new game clears the texts of the last one. */
	public void clear() {
		messages.removeAllElements();
	}

	/** The seat of a player, or -1. */
	public static int seatOf(int playerId) {
		PlayerActor player = findPlayer(playerId);
		// The seat is the player's position in players.
		return player == null ? -1 : players.indexOf(player);
	}

	public void rebuildLayout() {
		Draw.clearScreen();
	}

	public void layoutDialog() {
		rebuildLayout();
	}

	/** Per-frame input: the board's own (onRefresh). */
	public void update() {
		// Overrides the inherited update, so only onRefresh runs.
		onRefresh();
	}

	public void onRefresh() {
	}

	/** BoardGameListener's names of the game's start and of a move. */
	public final void setStatus(int playerId, byte seconds) {
		refreshSeats(playerId, seconds);
	}

	public final void update(int playerId, byte x, byte y, int nextId) {
		onEvent(playerId, x, y, nextId);
	}

	public void tick() {
		// The popup counter is static, so it counts down once per tick of whichever board ticks.
		if (popupFrames > 0) {
			popupFrames--;
		}
	}

	/** Seconds left in the current turn, kept from the clock. */
	public int secondsLeft;

	public void updateTurnState() {
		long left = deadlineMillis - System.currentTimeMillis();
		// Rounds up to whole seconds: 1500 ms left shows 2, 1 ms shows 1, none or past shows 0.
		secondsLeft = left > 0 ? (int) ((left + 999) / 1000) : 0;
	}

	public void handleCommand(int id, int arg) {
		// The ids are those of defaultActionMenu (1), defaultMainMenu (2) and readyItem (3).
		if (id == 1) {
			onHide();
		} else if (id == 2) {
			Vector items = new Vector();
			items.addElement(new MenuItem(Strings.leaveLabel, new BackToMenuAction()));
			Display.actionMenu.open(items, 0);
		} else if (id == 3) {
			// The ready key goes away until clearReady puts it back, so ready is sent once per
			// game.
			leftCommand = null;
			TableCommands.getInstance().sendReady();
		}
	}

	public void paint(Graphics g) {
		// The popup is painted first; FullScreen's painting and the cursor then go over it.
		paintScene(g);
		super.paint(g);
	}

	/** Over the board: the popup text. */
	public void paintScene(Graphics g) {
		Display.resetClip(g);
		if (popupFrames > 0 && popupText != null) {
			// A negative y centres the popup vertically.
			int y = popupY < 0 ? Display.centerY : popupY;
			int w = Display.font.stringWidth(popupText) + 4 * padding;
			Draw.fillPanel(g, (Display.width - w) / 2, y - lineHeight / 2 - padding, w, lineHeight + 2 * padding, 1);
			Display.font.drawString(g, popupText, Display.centerX, y - fontHeight / 2, 2);
		}
	}

	/** The players of the game above the board: the one to move is marked, with the seconds left. */
	public void paintNames(Graphics g) {
		// max(1, …) avoids dividing by zero with no players seated.
		int w = Display.width / Math.max(1, players.size());
		for (int i = 0; i < players.size(); i++) {
			PlayerActor player = (PlayerActor) players.elementAt(i);
			String name = player.name;
			if (player.id == pendingId) {
				name = "> " + name + " " + secondsLeft;
			}
			(player.id == pendingId ? Display.accentFont : Display.font).drawString(g, name, i * w + w / 2, 2, 2);
		}
	}

	/** The waiting room's seats: name, points and ready flag of each player, empty seats too. */
	public void paintPlayers(Graphics g) {
		int rowH = 2 * lineHeight;
		int top = titleHeight + 2 * margin;
		for (int i = 0; i < maxPlayers; i++) {
			int y = top + i * (rowH + margin);
			// Only a seated, ready player's frame is highlighted; seats past the players list draw
			// as empty.
			Draw.drawFrame(g, margin, y, Display.width - 2 * margin, rowH, i < players.size() && ready[i]);
			if (i < players.size()) {
				PlayerActor player = (PlayerActor) players.elementAt(i);
				Display.font.drawString(g, player.name, 2 * margin, y + 2, 0);
				Display.smallFont.drawString(g, Strings.pointsLabel + " " + player.points, 2 * margin, y + 2 + lineHeight, 0);
				if (ready[i]) {
					Display.accentFont.drawString(g, Strings.readyLabel, Display.width - 2 * margin, y + 2, 1);
				}
			} else {
				Display.smallFont.drawString(g, Strings.emptySeatLabel, 2 * margin, y + 2, 0);
			}
		}
	}

	/** The waiting room's title and its last texts. */
	public static void paintHud(Graphics g) {
		Display.resetClip(g);
		Draw.drawTitleBar(g, RoomListScreen.title + " " + Strings.roomPrefix + " " + area, Strings.tableLabel + " " + table, "");
		GameBoard board = GameUi.board;
		if (board != null) {
			int y = Display.height - Display.barHeight - lineHeight;
			// Newest line at the bottom, older lines stacked above it.
			for (int i = board.messages.size() - 1; i >= 0; i--) {
				Display.smallFont.drawString(g, (String) board.messages.elementAt(i), margin, y, 0);
				y -= lineHeight;
			}
		}
	}

	/** The bubbles of the players who said something. */
	public static void paintBubbles(Graphics g) {
		Display.resetClip(g);
		int w = Display.width / Math.max(1, players.size());
		for (int i = 0; i < players.size(); i++) {
			PlayerActor player = (PlayerActor) players.elementAt(i);
			Object[] bubble = (Object[]) bubbles.get(new Integer(player.id));
			if (bubble == null) {
				continue;
			}
			if (((Integer) bubble[1]).intValue() < Display.frameCount) {
				bubbles.remove(new Integer(player.id));
				continue;
			}
			String text = (String) bubble[0];
			int bw = Display.bubbleFont.stringWidth(text) + 2 * padding;
			// The bubble is centred over its player's column.
			int x = i * w + w / 2 - bw / 2;
			int y = lineHeight + margin;
			g.setColor(0xFFFFFF);
			g.fillRoundRect(x, y, bw, lineHeight, 6, 6);
			Display.bubbleFont.drawString(g, text, x + padding, y + 1, 0);
		}
	}
}
