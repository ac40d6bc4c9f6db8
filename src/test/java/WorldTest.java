import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The world screen (issue 4): the MIDlet logs in and is put in the start region; a second player
 * (a raw socket speaking the framing) comes into the same region. Each sees the other come,
 * move and speak; the MIDlet inspects the other and gets the profile card. Then rules of the map
 * model the walking rests on.
 */
public class WorldTest {
	private static final String ANN = "world_ann";
	private static final String BOB = "world_bob";

	/** A second player: packets out in the framing, packets in kept as {type, payload}. */
	static final class Client implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		final List<Object[]> got = new ArrayList<Object[]>();

		Client() throws IOException {
			socket = new Socket("localhost", Emulator.PORT);
			out = new DataOutputStream(socket.getOutputStream());
			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
		}

		void send(int type, byte[] payload) throws IOException {
			out.writeByte(type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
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

		/** The payload of the first packet of a type whose first int is `id` (any id if -1). */
		DataInputStream find(final int type, final int id) throws InterruptedException {
			final DataInputStream[] found = new DataInputStream[1];
			Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					synchronized (got) {
						for (Object[] p : got) {
							byte[] d = (byte[]) p[1];
							if (((Integer) p[0]).intValue() == type && (id == -1 || (d.length >= 4
									&& ((d[0] & 0xFF) << 24 | (d[1] & 0xFF) << 16 | (d[2] & 0xFF) << 8 | (d[3] & 0xFF)) == id))) {
								found[0] = new DataInputStream(new ByteArrayInputStream(d));
								return true;
							}
						}
						return false;
					}
				}
			});
			return found[0];
		}
	}

	private static byte[] fields(Object... values) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		for (Object v : values) {
			if (v instanceof String) {
				d.writeUTF((String) v);
			} else if (v instanceof Byte) {
				d.writeByte((Byte) v);
			} else {
				d.writeInt((Integer) v);
			}
		}
		return b.toByteArray();
	}

	@Test
	public void twoPlayersSeeEachOtherWalkSpeakAndInspect() throws Exception {
		Emulator.start();
		final Account ann = Emulator.server().login(ANN, "pw");
		final Account bob = Emulator.server().login(BOB, "pw");
		synchronized (Display.class) {
			GameState2.resetSession();
			Display.closeAllDialogs();
			Codes.getInstance().show();
		}
		Emulator.type(ANN);
		Emulator.key(-2);
		Emulator.type("pw");
		Emulator.key(-5);
		// Login, the start (state 8), the region (-93, 50, states 8 and 9): ann walks on the map.
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.id == ann.id && Display.currentScreen == GameState2.instance
						&& GameMidletNothing.gameState == 9 && Overlay.width > 0;
			}
		}));

		// The region's tune asks whether to play music: the menu is put away.
		synchronized (Display.class) {
			Display.hideMenu();
		}

		Client b = new Client();
		b.send(-27, new byte[0]);
		b.send(-4, fields(BOB, "pw"));
		b.send(-2, fields(0, -1));
		assertNotNull(b.find(50, -1));
		assertTrue("ann sees bob come", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				Player2 p = Overlay.findBlockByOwner(bob.id);
				return p != null && BOB.equals(p.name);
			}
		}));

		// A right arrow walks ann one stride; bob gets the move (0x36).
		final int x0 = GameMidletNothing.player.posX;
		Emulator.key(-4);
		DataInputStream move = b.find(0x36, ann.id);
		assertNotNull("bob sees ann move", move);
		move.readInt();
		assertEquals(x0 + Player2.STRIDE, move.readShort());
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.posX == x0 + Player2.STRIDE;
			}
		}));

		// Bob moves: his avatar on ann's map walks there.
		final int bx = Overlay.findBlockByOwner(bob.id).posX + 2 * Player2.STRIDE;
		b.send(64, fields(bx, (byte) 90, (byte) 0));
		assertTrue("ann sees bob move", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				Player2 p = Overlay.findBlockByOwner(bob.id);
				return p != null && p.posX == bx && p.posY == 90;
			}
		}));

		// Ann types a line and sends it: a bubble over her on her screen, the line to bob.
		Emulator.type("hi bob");
		Emulator.key(-7);
		assertNotNull("bob gets ann's line", b.find(0x37, ann.id));
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				Bubble bubble = GameMidletNothing.player.bubble;
				return bubble != null && bubble.lines.length > 0 && "hi bob".equals(bubble.lines[0]);
			}
		}));
		b.send(55, fields("hello ann"));
		assertTrue("a bubble over bob", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				Bubble bubble = Overlay.findBlockByOwner(bob.id).bubble;
				return bubble != null && "hello ann".equals(bubble.lines[bubble.lines.length - 1]);
			}
		}));

		// Inspecting bob asks for his figures (-22); the card shows them.
		LoginFeature.hero(bob).attack = 17;
		synchronized (Display.class) {
			GameState2.selectedCity = Overlay.findBlockByOwner(bob.id);
			GameState2.requestCityDetails();
		}
		assertTrue("the profile card", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == InfoPanel.getInstance();
			}
		}));
		assertTrue(Strings.labels[3].endsWith(": 17"));
		b.socket.close();
	}

	/** The map's ground: off the map, blocking tiles and an object's cells cannot be entered. */
	@Test
	public void blockedGround() {
		synchronized (Display.class) {
			short[] savedTiles = Overlay.tiles;
			int w = Overlay.width;
			int h = Overlay.height;
			short[] savedCodes = GameState2.regionCodes;
			Vector savedTemplates = Overlay.templates;
			short[] savedOccupancy = Overlay.occupancy;
			try {
				Overlay.tiles = new short[] {1, 1, 3, 1, 1, 1};
				Overlay.width = 3;
				Overlay.height = 2;
				Overlay.occupancy = null;
				GameState2.regionCodes = new short[] {3};
				MapObject well = new MapObject();
				well.x = 24 + 12;
				well.y = 48;
				well.cells = new Vector();
				Overlay.templates = new Vector();
				Overlay.templates.addElement(well);
				assertTrue(!Overlay.isBlocked(5, 5));
				assertTrue(Overlay.isBlocked(50, 5));
				assertTrue(Overlay.isBlocked(30, 30));
				assertTrue(Overlay.isBlocked(-1, 5));
				assertTrue(Overlay.isBlocked(5, 48));
			} finally {
				Overlay.tiles = savedTiles;
				Overlay.width = w;
				Overlay.height = h;
				GameState2.regionCodes = savedCodes;
				Overlay.templates = savedTemplates;
				Overlay.occupancy = savedOccupancy;
			}
		}
	}

	/** A relayed move snaps a standing player once, then the queued moves are walked in order. */
	@Test
	public void relayedMovesAreWalkedInOrder() {
		synchronized (Display.class) {
			Player2 p = new Player2();
			p.id = 777001;
			p.synced = true;
			Overlay.addActor(p);
			try {
				GameState2.applyCityState(p.id, 100, 60, 0);
				assertEquals(100, p.posX);
				GameState2.applyCityState(p.id, 130, 60, Actor.flipMode);
				for (int i = 0; i < 20; i++) {
					p.tick();
				}
				assertEquals(130, p.posX);
				assertEquals(Actor.flipMode, p.facing);
			} finally {
				Overlay.removeActor(p);
			}
		}
	}

	/** A bubble keeps its last three lines, the newest last. */
	@Test
	public void bubbleLines() {
		Bubble b = new Bubble(3, "a", (byte) 0);
		b.addText(10, "b");
		b.addText(10, "c");
		b.addText(10, "d");
		assertEquals(3, b.lines.length);
		assertEquals("b", b.lines[0]);
		assertEquals("d", b.lines[2]);
	}
}
