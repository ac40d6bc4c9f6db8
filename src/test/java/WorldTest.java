import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * The world screen (issue 4) through the client's own path against the stand-in server: the MIDlet
 * logs in and stands in the start region; a second player comes in. Each sees the other come,
 * move and speak; the MIDlet inspects the other (centre key, Profile) and gets the profile card,
 * speaks through the in-world menu's Chat row and logs out, and the other sees it go.
 * The level menu's Back slides the player in. Then rules the walking and the weather rest on.
 */
public class WorldTest {
	/** The login form again (the MIDlet is shared), then Emulator.login; waits for the walking state. */
	static Account freshLogin(String user) throws Exception {
		Emulator.start();
		// The session reset, the dialogs and the login form change the client's shared statics
		// together, under the Display.class lock the other tests here also take.
		synchronized (Display.class) {
			RegionScreen.resetSession();
			Display.closeAllDialogs();
			LoginForm.getInstance().show();
			// Mode 0 rather than the stylus layout (1), which an earlier test may have left; the
			// centre-key steps rely on it.
			Display.mode = 0;
		}
		Account account = Emulator.login(user);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// Both must hold: the walking state and a loaded map (width above 0).
				return GameMidletNothing.gameState == 9 && MapView.width > 0;
			}
		}));
		return account;
	}

	/** The next packet of a type that starts with the id. */
	private static DataInputStream next(Emulator.Peer peer, int type, int id) throws Exception {
		DataInputStream in;
		while ((in = peer.next(type)) != null) {
			// The id is only peeked: mark and reset rewind the four bytes of the int, so the
			// caller reads the id again. Packets of the type with another id are dropped, and null
			// comes once the peer has none of that type left.
			in.mark(4);
			if (in.readInt() == id) {
				in.reset();
				return in;
			}
		}
		return null;
	}

	@Test
	public void twoPlayersSeeEachOtherWalkSpeakAndInspect() throws Exception {
		final Account ann = freshLogin("world_ann");
		final Emulator.Peer bob = new Emulator.Peer("world_bob");
		bob.send(-2, 0, -1);
		assertNotNull(bob.next(50));
		assertTrue("ann sees bob come", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				PlayerActor p = MapView.findPlayerById(bob.id);
				return p != null && "world_bob".equals(p.name);
			}
		}));

		// A right arrow walks ann one stride; bob gets the move (0x36).
		final int x0 = GameMidletNothing.player.posX;
		Emulator.key(-4);
		DataInputStream move = next(bob, 0x36, ann.id);
		assertNotNull("bob sees ann move", move);
		move.readInt();
		// The move carries ann's id and then her x, which should be exactly one stride from where
		// she stood.
		assertEquals(x0 + PlayerActor.STRIDE, move.readShort());

		// Bob moves: his avatar on ann's map walks there.
		final int bx = x0 + 2 * PlayerActor.STRIDE;
		bob.send(64, bx, (byte) 90, (byte) 0);
		assertTrue("ann sees bob move", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				PlayerActor p = MapView.findPlayerById(bob.id);
				return p.posX == bx && p.posY == 90;
			}
		}));

		// Ann types a line and sends it: a bubble over her, the line to bob; bob's line over him.
		Emulator.type("hi bob");
		Emulator.key(-7);
		assertNotNull("bob gets ann's line", next(bob, 0x37, ann.id));
		assertTrue("a bubble over ann", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				Bubble bubble = GameMidletNothing.player.bubble;
				return bubble != null && "hi bob".equals(bubble.lines[0]);
			}
		}));
		bob.send(55, "hello ann");
		assertTrue("a bubble over bob", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				Bubble bubble = MapView.findPlayerById(bob.id).bubble;
				// Bob's line is the newest, so it is the last; earlier lines may sit above it.
				return bubble != null && "hello ann".equals(bubble.lines[bubble.lines.length - 1]);
			}
		}));

		// Bob stands next to ann: the centre key names him; it opens his menu, whose first row
		// (Profile) asks for his figures (-22), and the card shows the server's.
		LoginFeature.hero(Emulator.server().account(bob.id)).attack = 17;
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// The centre command becomes the focus key only once bob stands next to ann.
				return RegionScreen.instance.centerCommand == MapView.focusKey;
			}
		}));
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == ItemListScreen.instance;
			}
		}));
		Emulator.key(-5);
		assertTrue("the profile card", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == InfoPanel.getInstance() && Strings.labels[3].endsWith(": 17");
			}
		}));

		// In the stylus layout (as after a tap: the menu has no centre key) the left key opens the
		// in-world menu, the arrow goes from its first row to Chat and fire runs it: the empty chat
		// box; its line goes to bob.
		Emulator.key(-7);
		synchronized (Display.class) {
			Display.mode = 1;
		}
		Emulator.key(-6);
		assertSame(ItemListScreen.instance, Display.currentScreen);
		Emulator.key(-4);
		// Two frames must pass after the arrow, so the row change has gone through the client's
		// loop before fire is pressed.
		final int frame = Display.frameCount;
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.frameCount > frame + 1;
			}
		}));
		Emulator.key(-5);
		assertTrue("the chat box", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return InputScreen.inputActive;
			}
		}));
		Emulator.type("from the menu");
		// Send, again while the box waits out the two seconds after ann's first line.
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// The key is pressed on each poll, so it repeats until a send is accepted. Ann's
				// first line was already taken off bob's queue, so the read below gets the menu's
				// line.
				Emulator.key(-7);
				return !InputScreen.inputActive;
			}
		}));
		DataInputStream line = next(bob, 0x37, ann.id);
		line.readInt();
		assertEquals("from the menu", line.readUTF());

		// Ann logs out: bob sees her go (0x35).
		synchronized (Display.class) {
			// Leaving for the login form is what logs ann out here.
			RegionScreen.resetSession();
			Display.closeAllDialogs();
			LoginForm.getInstance().show();
		}
		assertNotNull("bob sees ann go", next(bob, 0x35, ann.id));
	}

	/** The level menu's Back: the region again, and the slide brings the player in to its place. */
	@Test
	public void backFromTheLevelMenuSlidesThePlayerIn() throws Exception {
		freshLogin("world_cy");
		// The main menu's entry (Hud.menuButton) opens the level menu; its Back key leaves it.
		synchronized (Display.class) {
			new MainMenuAction().execute();
		}
		Emulator.key(-7);
		assertTrue("the slide runs", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == TransitionScreen.getInstance() && SlideAnimation.active;
			}
		}));
		// The player stays frozen while the slide runs.
		assertTrue(((Actor) GameMidletNothing.player).frozen);
		assertTrue("the world after the slide", Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance && !SlideAnimation.active;
			}
		}));
		assertFalse(((Actor) GameMidletNothing.player).frozen);
		// After the slide the player stands on the anchor's y.
		assertEquals(SlideAnimation.anchor.y, GameMidletNothing.player.posY);
		assertNull(Display.transition);
	}

	/** A region's style brings the weather of that type; the same style again keeps it running. */
	@Test
	public void theWeatherFollowsTheRegionsStyle() throws Exception {
		Emulator.start();
		synchronized (Display.class) {
			byte[] tiles = new byte[20];
			RegionScreen.loadRegionMap(tiles, (byte) 0, (byte) 3, (byte) 10, null, null, null, null);
			Effect snow = MapView.weather;
			assertTrue(snow instanceof ParticleEffect);
			// The same style a second time must keep the running effect, not build a new one.
			RegionScreen.loadRegionMap(tiles, (byte) 0, (byte) 3, (byte) 10, null, null, null, null);
			assertSame(snow, MapView.weather);
			// Another style replaces the effect.
			RegionScreen.loadRegionMap(tiles, (byte) 0, (byte) 0, (byte) 10, null, null, null, null);
			assertNotSame(snow, MapView.weather);
		}
	}

	/** The map's ground: off the map, blocking tiles and an object's cells cannot be entered. */
	@Test
	public void blockedGround() {
		synchronized (Display.class) {
			// MapView and RegionScreen statics are shared with the other tests, so each one
			// changed below is put back in the finally block.
			short[] savedTiles = MapView.tiles;
			int w = MapView.width;
			int h = MapView.height;
			short[] savedCodes = RegionScreen.regionCodes;
			Vector savedTemplates = MapView.templates;
			short[] savedOccupancy = MapView.occupancy;
			try {
				MapView.tiles = new short[] {1, 1, 3, 1, 1, 1};
				MapView.width = 3;
				MapView.height = 2;
				MapView.occupancy = null;
				// This makes tile code 3 blocking; the map's only 3 is the third tile of the first
				// row.
				RegionScreen.regionCodes = new short[] {3};
				MapObject well = new MapObject();
				well.x = 24 + 12;
				well.y = 48;
				well.cells = new Vector();
				MapView.templates = new Vector();
				MapView.templates.addElement(well);
				assertTrue(!MapView.isBlocked(5, 5));
				assertTrue(MapView.isBlocked(50, 5));
				assertTrue(MapView.isBlocked(30, 30));
				assertTrue(MapView.isBlocked(-1, 5));
				assertTrue(MapView.isBlocked(5, 48));
			} finally {
				MapView.tiles = savedTiles;
				MapView.width = w;
				MapView.height = h;
				RegionScreen.regionCodes = savedCodes;
				MapView.templates = savedTemplates;
				MapView.occupancy = savedOccupancy;
			}
		}
	}

	/** A relayed move snaps a standing player once, then the queued moves are walked in order. */
	@Test
	public void relayedMovesAreWalkedInOrder() {
		synchronized (Display.class) {
			PlayerActor p = new PlayerActor();
			p.id = 777001;
			p.synced = true;
			MapView.addActor(p);
			try {
				// A standing player is snapped straight to the first relayed x, with no walking.
				RegionScreen.queuePlayerMove(p.id, 100, 60, 0);
				assertEquals(100, p.posX);
				RegionScreen.queuePlayerMove(p.id, 130, 60, Actor.flipMode);
				// Twenty ticks are taken to be enough to walk the 30 from 100 to 130.
				for (int i = 0; i < 20; i++) {
					p.tick();
				}
				assertEquals(130, p.posX);
				assertEquals(Actor.flipMode, p.facing);
			} finally {
				// The actor is removed even on failure, so the shared map does not keep it.
				MapView.removeActor(p);
			}
		}
	}

	/** A bubble keeps its last three lines, the newest last. */
	@Test
	public void bubbleLines() {
		Bubble b = new Bubble(3, "a", (byte) 0);
		b.addText(10, "b");
		b.addText(10, "c");
		// Four lines in a bubble of three: "a" goes, and b, c, d stay in that order.
		b.addText(10, "d");
		assertEquals(3, b.lines.length);
		assertEquals("b", b.lines[0]);
		assertEquals("d", b.lines[2]);
	}
}
