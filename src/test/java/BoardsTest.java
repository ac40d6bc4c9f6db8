import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The table games through the client's own paths (the rooms, the tables, the boards' keys and
 * taps, the packets through PacketHandler2) against the stand-in BoardsFeature; the opponent is
 * a second connection that speaks the protocol directly.
 */
public class BoardsTest {
	private static final String USER = "boards_ann";
	private Account account;

	/** The other player: a plain connection to the stand-in server. */
	static final class Peer implements Runnable {
		final DataOutputStream out;
		final DataInputStream in;
		final List<Object[]> got = new ArrayList<Object[]>();
		final int id;

		Peer(String name) throws Exception {
			Socket socket = new Socket("localhost", Emulator.PORT);
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
			send(-27);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			new DataOutputStream(b).writeUTF(name);
			new DataOutputStream(b).writeUTF("pw");
			send(-4, b.toByteArray());
			id = next(-4).readInt();
		}

		public void run() {
			try {
				while (true) {
					int type = in.readByte();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					synchronized (got) {
						got.add(new Object[] {type, data});
					}
				}
			} catch (IOException e) {
			}
		}

		void send(int type, byte... payload) throws IOException {
			synchronized (out) {
				out.writeByte(type);
				out.writeInt(payload.length);
				out.write(payload);
				out.flush();
			}
		}

		/** The next packet of a type (earlier packets are dropped), or null after ten seconds. */
		DataInputStream next(int type) throws InterruptedException {
			for (int i = 0; i < 200; i++) {
				synchronized (got) {
					while (!got.isEmpty()) {
						Object[] p = got.remove(0);
						if (((Integer) p[0]).intValue() == type) {
							return new DataInputStream(new java.io.ByteArrayInputStream((byte[]) p[1]));
						}
					}
				}
				Thread.sleep(50);
			}
			return null;
		}

		/** Goes to room 1 of a game and sits at a table, with a password or none. */
		void sit(int game, int table, String password) throws Exception {
			send(41, (byte) game, (byte) 0);
			send(40, (byte) 1);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeByte(1);
			d.writeByte(table);
			d.writeUTF(password);
			send(44, b.toByteArray());
			assertNotNull(next(12));
		}

		/** The next move of the table: {player, first byte, second byte}. */
		int[] move(int type) throws Exception {
			DataInputStream d = next(type);
			assertNotNull(d);
			d.skipBytes(2);
			return new int[] {d.readInt(), d.readByte(), d.readByte()};
		}
	}

	@Before
	public void loggedIn() throws Exception {
		Emulator.start();
		account = Emulator.server().login(USER, "pw");
		if (GameMidletNothing.player.id != account.id) {
			synchronized (Display.class) {
				GameState2.resetSession();
				Display.closeAllDialogs();
				Codes.getInstance().show();
			}
			Emulator.type(USER);
			Emulator.key(-2);
			Emulator.type("pw");
			Emulator.key(-5);
			assertTrue(Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					return GameMidletNothing.player.id == account.id && PacketHandler2.getInstance().delegate != null;
				}
			}));
		}
	}

	private static void waitFor(Emulator.Check check) throws InterruptedException {
		assertTrue(Emulator.waitFor(check));
	}

	/** The way in: the game's rooms, then room 1 of the list, whose tables show. */
	private static void enterRoom(int game) throws Exception {
		synchronized (Display.class) {
			RoomScreen.openRooms(game);
		}
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == BuildMenu.getInstance() && Display.viewport.extent > 0;
			}
		});
		synchronized (Display.class) {
			BuildMenu.getInstance().handleCommand(1, 0);
		}
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == ItemGridScreen.getInstance() && Display.viewport.extent == 8;
			}
		});
	}

	private static void keys(int code, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Emulator.key(code);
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

	@Test
	public void caroByNumberAndPasswordMovesAndTheWin() throws Exception {
		final Peer bob = new Peer("boards_bob");
		bob.sit(2, 5, "secret");
		enterRoom(2);
		synchronized (Display.class) {
			ItemGridScreen grid = ItemGridScreen.getInstance();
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
			board.handleCommand(3, 0);
		}
		bob.send(49);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.inBattle && board.pendingId == bob.id;
			}
		});
		// Bob's stones on row 10 at 0, 1, 2, 15, 16; ours at 5..9. After each of Bob's moves the
		// cursor stands on his stone: the fire key there does nothing (the cell is taken).
		int[] his = {0, 1, 2, 15, 16};
		for (int i = 0; i < 5; i++) {
			bob.send(21, (byte) his[i], (byte) 10);
			assertEquals(bob.id, bob.move(21)[0]);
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
				Emulator.key(-5);
			}
			int col = 5 + i;
			keys(col > his[i] ? -4 : -3, Math.abs(col - his[i]));
			Emulator.key(-5);
			int[] mine = bob.move(i < 4 ? 21 : 22);
			assertEquals(account.id, mine[0]);
			assertEquals(col, mine[1]);
			assertEquals(10, mine[2]);
		}
		assertNotNull(bob.next(37));
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.findPlayer(account.id).points == before + 10;
			}
		});
		assertEquals(USER + Strings.collectedSuffix, board.messages.lastElement());
		Field items = MessagePanel.class.getDeclaredField("items");
		items.setAccessible(true);
		assertTrue(((Vector) items.get(MessagePanel.getInstance())).toString().contains(Strings.bonusPrefix + "+1%"));
		new BackToMenuAction().execute();
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == ItemGridScreen.getInstance();
			}
		});
	}

	/** Taps a cell of the piece board as the screen shows it (turned round for the guest). */
	private static void tapCell(int cell) throws InterruptedException {
		int top = 2 * GameSession.lineHeight;
		int size = Math.min(Display.width, Display.height - Display.barHeight - top) / 8;
		int left = (Display.width - 8 * size) / 2;
		int shown = BattleBoard.guest ? 63 - cell : cell;
		tap(left + shown % 8 * size + size / 2, top + shown / 8 * size + size / 2);
	}

	@Test
	public void draughtsMovesEachWayAndACaptureBack() throws Exception {
		final Peer bob = new Peer("boards_dan");
		bob.sit(3, 2, "");
		enterRoom(3);
		synchronized (Display.class) {
			ItemGridScreen.getInstance().selectedIndex = 1;
			ItemGridScreen.getInstance().handleCommand(1, 0);
		}
		final BattleScene scene = BattleScene.getInstance();
		seated(scene);
		synchronized (Display.class) {
			scene.handleCommand(3, 0);
		}
		bob.send(49);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.inBattle && BattleBoard.guest;
			}
		});
		// Bob (the host, bottom rows) steps 42-35; we step 21-28; he jumps 35-21 over it; we can
		// jump back 14-28 only if his capture reached our board.
		bob.send(21, (byte) 42, (byte) 35);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return scene.pendingId == GameMidletNothing.player.id;
			}
		});
		tapCell(21);
		tapCell(28);
		tapCell(28);
		int[] mine = bob.move(21);
		assertEquals(21, mine[1]);
		assertEquals(28, mine[2]);
		bob.send(21, (byte) 35, (byte) 21);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return scene.pendingId == GameMidletNothing.player.id;
			}
		});
		tapCell(14);
		tapCell(28);
		tapCell(28);
		mine = bob.move(21);
		assertEquals(account.id, mine[0]);
		assertEquals(14, mine[1]);
		assertEquals(28, mine[2]);
		new BackToMenuAction().execute();
	}

	@Test
	public void cardsARejectedPlayStaysHomeAValidOneReachesTheOther() throws Exception {
		final Peer bob = new Peer("boards_cy");
		bob.sit(0, 1, "");
		enterRoom(0);
		synchronized (Display.class) {
			ItemGridScreen.getInstance().onMenuAction(2, 0);
		}
		final GameController table = GameController.getInstance();
		seated(table);
		synchronized (Display.class) {
			table.handleCommand(3, 0);
		}
		bob.send(49);
		DataInputStream deal = bob.next(20);
		assertNotNull(deal);
		deal.skipBytes(3);
		byte lowest = deal.readByte();
		deal.skipBytes(12);
		final int first = deal.readInt();
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameBoard.inBattle && table.pendingId == first;
			}
		});
		if (first == bob.id) {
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
		Thread.sleep(300);
		assertFalse(table.waitingForReply);
		// Then one card alone: the lowest when leading, else the highest (it beats Bob's lowest).
		if (first == bob.id) {
			keys(-3, 12);
		}
		keys(-2, 1);
		Emulator.key(-5);
		int[] play = bob.move(21);
		assertEquals(account.id, play[0]);
		assertEquals(1, play[1]);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return !table.waitingForReply;
			}
		});
		new BackToMenuAction().execute();
	}
}
