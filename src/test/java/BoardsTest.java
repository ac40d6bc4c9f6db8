import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The table games through the client's own paths (the rooms, the tables, the boards' keys and
 * taps, the packets through MainPacketHandler) against the stand-in BoardsFeature; the opponent is
 * a second connection that speaks the protocol directly.
 */
public class BoardsTest {
	private static final String USER = "boards_ann";
	private Account account;

	@Before
	public void loggedIn() throws Exception {
		account = Emulator.login(USER);
	}

	/** Bob goes to room 1 of a game and sits at a table, with a password or none. */
	private static void sit(Emulator.Peer bob, int game, int table, String password) throws Exception {
		// The order matters: game, then room 1, then the table with its password. Bob is seated
		// once a type 12 packet reaches him, and a null there fails the test before the client
		// enters the room.
		bob.send(41, (byte) game, (byte) 0);
		bob.send(40, (byte) 1);
		bob.send(44, (byte) 1, (byte) table, password);
		assertNotNull(bob.next(12));
	}

	/** The next move of the table that reaches Bob: {player, first byte, second byte}. */
	private static int[] move(Emulator.Peer bob, int type) throws Exception {
		DataInputStream d = bob.next(type);
		assertNotNull(d);
		// Two bytes are skipped before the player id. The cells come back as signed bytes, so
		// values above 127 would read negative; the boards here stay below that.
		d.skipBytes(2);
		return new int[] {d.readInt(), d.readByte(), d.readByte()};
	}

	private static void waitFor(Emulator.Check check) throws InterruptedException {
		assertTrue(Emulator.waitFor(check));
	}

	/**
	 * The way in from the world: the main key's menu, its "Table games" entry, the game in the
	 * games menu; then room 1 of the room list (the select key), whose tables show.
	 */
	private static void enterRoom(int game) throws Exception {
		roomList(game);
		// Screen calls from the test thread hold the Display.class lock, as everywhere in these
		// tests.
		synchronized (Display.class) {
			RoomListScreen.getInstance().handleCommand(1, 0);
		}
		waitFor(new Emulator.Check() {
			public boolean ok() {
				// The switch of screen alone is not enough: the viewport holds 8 entries only once
				// the room's tables have arrived.
				return Display.currentScreen == TableGridScreen.getInstance() && Display.viewport.extent == 8;
			}
		});
	}

	private static void roomList(int game) throws Exception {
		Emulator.key(-6);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == ItemListScreen.getInstance();
			}
		});
		Field list = ItemListScreen.class.getDeclaredField("items");
		list.setAccessible(true);
		synchronized (Display.class) {
			Vector items = (Vector) list.get(ItemListScreen.getInstance());
			for (int i = 0; i < items.size(); i++) {
				// The loop does not stop at the first match, so every entry with this label is
				// activated.
				if (Strings.tableGamesLabel.equals(((MenuItem) items.elementAt(i)).label)) {
					((MenuItem) items.elementAt(i)).activate();
				}
			}
		}
		// The games menu must be open before the presses: game presses from its first entry reach
		// the game's row, so the game number is its row.
		assertTrue(Display.actionMenu.visible);
		keys(-2, game);
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RoomListScreen.getInstance() && Display.viewport.extent > 0;
			}
		});
	}

	private static void keys(int code, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Emulator.key(code);
			// Each key is followed by a pause so that the next one is taken as a separate press.
			Thread.sleep(120);
		}
	}

	private static void tap(int x, int y) throws InterruptedException {
		Display.canvas.pointerPressed(x, y);
		Thread.sleep(120);
		Display.canvas.pointerReleased(x, y);
		Thread.sleep(120);
	}

	private static int field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	private static void seated(final GameBoard board) throws InterruptedException {
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == board && GameBoard.players.size() == 2;
			}
		});
	}

	/** The room list's Menu → Reconnect: the same player is back in the world, as after a log in. */
	@Test
	public void reconnectFromTheRoomListBringsThePlayerBackToTheWorld() throws Exception {
		roomList(2);
		synchronized (Display.class) {
			// Opens the room list's menu; one press down and the select key then pick Reconnect.
			RoomListScreen.getInstance().handleMenuAction(0, 0);
		}
		keys(-2, 1);
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				// It is the same account, in the region's level, with its own actor on the map.
				return Display.currentScreen == RegionScreen.instance && GameMidletNothing.player.id == account.id
						&& MapView.currentLevel == RegionScreen.regionId && MapView.findActor(account.id) != null;
			}
		});
	}

	/** A room that has no tables, and a game that has no rooms (the lists as the server sends them): Select opens nothing. */
	@Test
	public void selectWithNoTableOrNoRoomOpensNothing() throws Exception {
		enterRoom(1);
		synchronized (Display.class) {
			// The room's table list comes in empty; Select (1) then opens nothing and Back (2)
			// returns to the room list.
			MainPacketHandler.getInstance().handleMessage(new Packet((byte) 43, Emulator.fields((byte) 1, (byte) 0)));
			TableGridScreen.getInstance().handleCommand(1, 0);
			TableGridScreen.getInstance().handleCommand(2, 0);
		}
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RoomListScreen.getInstance() && Display.viewport.extent > 0;
			}
		});
		synchronized (Display.class) {
			// The game's room list comes in empty.
			MainPacketHandler.getInstance().handleMessage(new Packet((byte) 41, Emulator.fields((byte) 0)));
			RoomListScreen.getInstance().handleCommand(1, 0);
			// This is checked while the lock is still held, right after Select.
			assertTrue(Display.currentScreen == RoomListScreen.getInstance());
		}
	}

	@Test
	public void caroByNumberAndPasswordMovesAndTheWin() throws Exception {
		final Emulator.Peer bob = new Emulator.Peer("boards_bob");
		sit(bob, 2, 5, "secret");
		enterRoom(2);
		synchronized (Display.class) {
			TableGridScreen grid = TableGridScreen.getInstance();
			// Opens the table-number box; command 100 takes the number and 101 the password.
			grid.onMenuAction(3, 0);
			Display.inputDialog.dialog.setText("5");
			grid.handleCommand(100, 0);
			Display.inputDialog.dialog.setText("secret");
			grid.handleCommand(101, 0);
		}
		final BoardScreen board = BoardScreen.instance;
		seated(board);
		final int before = GameBoard.findPlayer(account.id).points;
		synchronized (Display.class) {
			// We are ready; Bob's type 49 then starts the game with his turn.
			board.handleCommand(3, 0);
		}
		bob.send(49);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.gameRunning && board.pendingId == bob.id;
			}
		});
		// Bob's stones on row 10 at 0, 1, 15, 16 and on row 11 at 2; ours at 5..9 on row 10. After
		// each of Bob's moves the cursor stands on his stone: the fire key there does nothing (the
		// cell is taken); one Up press goes from row 11 to row 10.
		int[] his = {0, 1, 2, 15, 16};
		for (int i = 0; i < 5; i++) {
			bob.send(21, (byte) his[i], (byte) (i == 2 ? 11 : 10));
			// Each of Bob's moves comes back to him with his own id.
			assertEquals(bob.id, move(bob, 21)[0]);
			waitFor(new Emulator.Check() {
				public boolean ok() {
					return board.pendingId == GameMidletNothing.player.id;
				}
			});
			Emulator.key(-5);
			if (i == 1) {
				// Scroll to the bottom, then tap the board's last pixel: it is not a cell.
				int x = field(board, "viewX"), y = field(board, "viewY");
				int w = field(board, "viewW"), h = field(board, "viewH");
				Display.canvas.pointerPressed(x + 5, y + 5);
				Thread.sleep(120);
				Display.canvas.pointerDragged(x + 5, y + h - 5);
				Thread.sleep(120);
				Display.canvas.pointerReleased(x + 5, y + h - 5);
				Thread.sleep(120);
				tap(x + w, y + h);
				// A tap on the last row lifted a few pixels below the board: the last row. Then
				// a tap back on Bob's stone (column 1, row 10).
				Display.canvas.pointerPressed(x + 5, y + h - 1);
				Thread.sleep(120);
				Display.canvas.pointerReleased(x + 5, y + h + 4);
				Thread.sleep(120);
				// Row 19 is the last row: a release 4 pixels below the board still lands on it.
				assertEquals(19, field(board, "cursorRow"));
				int c = field(board, "cellSize");
				// This is the centre of column 1, row 10, less the scroll offsets; with cellSize
				// 20 that is x + 30 - camX, y + 210 - camY.
				tap(x + c * 3 / 2 - field(board, "camX"), y + c * 21 / 2 - field(board, "camY"));
				Emulator.key(-5);
			}
			int col = 5 + i;
			keys(-1, i == 2 ? 1 : 0);
			// This moves from his column to ours; for i = 3 (his 15, our 8) that is 7 presses of
			// -3.
			keys(col > his[i] ? -4 : -3, Math.abs(col - his[i]));
			Emulator.key(-5);
			// Our fifth stone, 5..9 on row 10, comes back as type 22 instead of 21.
			int[] mine = move(bob, i < 4 ? 21 : 22);
			assertEquals(account.id, mine[0]);
			assertEquals(col, mine[1]);
			assertEquals(10, mine[2]);
		}
		assertNotNull(bob.next(37));
		final Field items = MessagePanel.class.getDeclaredField("items");
		items.setAccessible(true);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				try {
					return String.valueOf(items.get(MessagePanel.getInstance())).contains(Strings.bonusPrefix + "+1%");
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
		// The win adds 10 points to the player's entry.
		assertEquals(before + 10, GameBoard.findPlayer(account.id).points);
		assertEquals(USER + Strings.collectedSuffix, board.messages.lastElement());
		// What the win earns: the reward box lists the stake's coins, experience and the same points.
		Vector rewards = RewardPanel.getInstance().rewards;
		assertEquals(3, rewards.size());
		assertEquals(10, ((Reward) rewards.elementAt(2)).points);
		new BackToMenuAction().execute();
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == TableGridScreen.getInstance();
			}
		});
		// Out by the Back keys (the tables, then the room list) to the world, and in again.
		synchronized (Display.class) {
			TableGridScreen.getInstance().handleCommand(2, 0);
		}
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RoomListScreen.getInstance();
			}
		});
		synchronized (Display.class) {
			RoomListScreen.getInstance().handleCommand(2, 0);
		}
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance;
			}
		});
		enterRoom(2);
		// At a table again: the popup of the last table does not show.
		synchronized (Display.class) {
			// Table 0 is the one Bob left us at; Select there opens the board again.
			TableGridScreen.getInstance().selectedIndex = 0;
			TableGridScreen.getInstance().handleCommand(1, 0);
		}
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == board;
			}
		});
		Field popup = GameBoard.class.getDeclaredField("popupText");
		popup.setAccessible(true);
		// popupText is static, so null here means the last game's popup was cleared.
		assertNull(popup.get(null));
		new BackToMenuAction().execute();
	}

	/** Taps a cell of the piece board as the screen shows it (turned round for the guest). */
	private static void tapCell(int cell) throws InterruptedException {
		int top = 2 * View.lineHeight;
		// The board is 8 squares of the smaller of the width and the height below the top two text
		// lines and the bar. With width 240, height 320, bar 20 and lineHeight 16: top 32, size
		// 30, left 0.
		int size = Math.min(Display.width, Display.height - Display.barHeight - top) / 8;
		int left = (Display.width - 8 * size) / 2;
		// The guest sees the board turned round. In that 240x320 example, cell 21 is tapped at
		// (165, 107) for the host and at (75, 197), shown 42, for the guest.
		int shown = DraughtsBoard.guest ? 63 - cell : cell;
		tap(left + shown % 8 * size + size / 2, top + shown / 8 * size + size / 2);
	}

	/**
	 * Bob's move, then ours by taps (the piece, its target, the target again to send it), or
	 * sent by the Move key pressed twice within a frame: it goes once.
	 */
	private void bobThenUs(Emulator.Peer bob, final GameBoard scene, int bobFrom, int bobTo, int from, int to, boolean twice) throws Exception {
		bob.send(21, (byte) bobFrom, (byte) bobTo);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return scene.pendingId == GameMidletNothing.player.id;
			}
		});
		tapCell(from);
		tapCell(to);
		if (twice) {
			// Both presses go in while the lock is held, so they fall into one frame; move() then
			// expects exactly one move.
			synchronized (Display.class) {
				Emulator.key(-5);
				Emulator.key(-5);
			}
		} else {
			tapCell(to);
		}
		int[] mine = move(bob, 21);
		assertEquals(account.id, mine[0]);
		assertEquals(from, mine[1]);
		assertEquals(to, mine[2]);
	}

	@Test
	public void draughtsMovesEachWayAndACaptureBack() throws Exception {
		final Emulator.Peer bob = new Emulator.Peer("boards_dan");
		sit(bob, 3, 2, "");
		enterRoom(3);
		synchronized (Display.class) {
			TableGridScreen.getInstance().selectedIndex = 1;
			TableGridScreen.getInstance().handleCommand(1, 0);
		}
		final DraughtsScreen scene = DraughtsScreen.getInstance();
		seated(scene);
		synchronized (Display.class) {
			scene.handleCommand(3, 0);
		}
		bob.send(49);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.gameRunning && DraughtsBoard.guest;
			}
		});
		// Bob (the host, bottom rows) steps 42-35; we step 21-28; he jumps 35-21 over it; we can
		// jump back 14-28 only if his capture reached our board.
		bobThenUs(bob, scene, 42, 35, 21, 28, false);
		bobThenUs(bob, scene, 35, 21, 14, 28, true);
		// His step, then he leaves on our turn (as when the clock ends the game): no move of ours
		// is chosen any more, and nobody's turn shows.
		bob.send(21, (byte) 44, (byte) 35);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return scene.pendingId == GameMidletNothing.player.id;
			}
		});
		bob.send(48, 0);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return scene.messages.contains("boards_dan" + BoardsFeature.Texts.LEFT);
			}
		});
		tapCell(23);
		tapCell(30);
		// Once Bob has left, the taps ready no move, and pendingId -1 shows that it is nobody's
		// turn.
		assertFalse(DraughtsBoard.moveReady);
		assertEquals(-1, scene.pendingId);
		new BackToMenuAction().execute();
	}

	@Test
	public void cardsARejectedPlayStaysHomeAValidOneReachesTheOther() throws Exception {
		final Emulator.Peer bob = new Emulator.Peer("boards_cy");
		sit(bob, 0, 1, "");
		enterRoom(0);
		synchronized (Display.class) {
			TableGridScreen.getInstance().onMenuAction(2, 0);
		}
		final CardTable table = CardTable.getInstance();
		seated(table);
		synchronized (Display.class) {
			table.handleCommand(3, 0);
		}
		bob.send(49);
		DataInputStream deal = bob.next(20);
		assertNotNull(deal);
		// As read here, the deal carries the lowest card after 3 bytes, and the id of the first
		// player 12 bytes further on.
		deal.skipBytes(3);
		byte lowest = deal.readByte();
		deal.skipBytes(12);
		final int first = deal.readInt();
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.gameRunning && table.pendingId == first;
			}
		});
		if (first == bob.id) {
			// When Bob leads he plays that lowest card alone; the two packets that follow are
			// drained so that they do not reach later reads.
			bob.send(21, (byte) 1, lowest);
			bob.next(50);
			bob.next(21);
			waitFor(new Emulator.Check() {
				public boolean ok() {
					return table.pendingId == GameMidletNothing.player.id;
				}
			});
		}
		// The lowest and the highest card are no play: refused at home, nothing is sent.
		keys(-1, 1);
		keys(-4, 12);
		keys(-1, 1);
		Emulator.key(-5);
		// The pause gives a send time to happen; waitingForReply still false means the play was
		// refused locally.
		Thread.sleep(300);
		assertFalse(table.waitingForReply);
		// Then one card alone: the lowest when leading, else the highest (it beats Bob's lowest).
		if (first == bob.id) {
			keys(-3, 12);
		}
		keys(-2, 1);
		Emulator.key(-5);
		int[] play = move(bob, 21);
		assertEquals(account.id, play[0]);
		assertEquals(1, play[1]);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return !table.waitingForReply;
			}
		});
		new BackToMenuAction().execute();
	}

	/** The cell of the next pick of our seat (1) that reaches Bob (its score, 60). */
	private static int ourPick(Emulator.Peer bob) throws Exception {
		while (true) {
			DataInputStream d = bob.next(60);
			assertNotNull(d);
			d.skipBytes(2);
			// Picks of seat 0, Bob's, are skipped until ours arrives.
			if (d.readByte() == 1) {
				return d.readByte();
			}
		}
	}

	/**
	 * Counters: Bob (seat 0) picks first; then our pick by the keys and the fire key, and, after
	 * his next, one by two taps on a cell of our side (the bottom row).
	 */
	@Test
	public void countersPicksInTurnsByKeysAndTaps() throws Exception {
		final Emulator.Peer bob = new Emulator.Peer("boards_eve");
		sit(bob, 1, 3, "");
		enterRoom(1);
		synchronized (Display.class) {
			TableGridScreen.getInstance().onMenuAction(2, 0);
		}
		final BoardScreen board = BoardScreen.instance;
		seated(board);
		synchronized (Display.class) {
			board.handleCommand(3, 0);
		}
		bob.send(49);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.gameRunning && board.pendingId == bob.id;
			}
		});
		// His cell 5 keeps one counter and sows two onto our cells 0 and 1: 4 4 3 3 3 3.
		bob.send(21, (byte) 5, (byte) 0);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				// The wait also covers the redraw: our cell 1 must show 4 counters before we pick.
				return board.pendingId == GameMidletNothing.player.id && board.pieces[1][1] == 4;
			}
		});
		// Five presses from the cursor's place bring it to cell 0, which is checked below.
		keys(-3, 5);
		Emulator.key(-5);
		assertEquals(0, ourPick(bob));
		bob.send(21, (byte) 0, (byte) 0);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return board.pendingId == GameMidletNothing.player.id;
			}
		});
		// Our pick emptied cell 0.
		assertEquals(0, board.pieces[1][0]);
		// The point lies just below the centre line, on our row; the first tap chooses the cell
		// and the second sends it.
		tap(Display.centerX, Display.centerY + View.margin + 2);
		tap(Display.centerX, Display.centerY + View.margin + 2);
		assertEquals(3, ourPick(bob));
		new BackToMenuAction().execute();
	}
}
