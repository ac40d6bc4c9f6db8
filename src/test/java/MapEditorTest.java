import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The room editor (MapEditorScreen) against the stand-in server: settle a home and enter it, buy
 * an object from the shop and place it, remove it after the confirm; move and flip it, leave and
 * come back; lay a tile and save; rename the room. An occupied tile gets the editor's own message,
 * and a purchase the player cannot pay for is refused. A stored tile map of an older version is
 * kept under the new one.
 */
public class MapEditorTest {
	private static final String USER = "editor_room";
	private static Account account;

	@Before
	public void inMyRoom() throws Exception {
		// The first test logs in, stores an older tile map and enters the home; every later test
		// only empties the room and enters it again.
		if (account == null) {
			account = Emulator.login(USER);
			// The tile map an older version left in the store: the first entry fetches the new one.
			MathUtil.saveRecord("avatarTileMap", Emulator.fields((short) (EditorFeature.TILE_VERSION - 1),
					(short) EditorFeature.THRESHOLD, Reply.png(new java.awt.image.BufferedImage(24, 24, 2))));
			// Flushed before entering, so the entry finds the older version in the store and
			// fetches the new tile map.
			MathUtil.flushRecords();
			enterMyHome();
		} else {
			// A fresh room: the server's objects go, and the room is entered again.
			synchronized (Emulator.server()) {
				EditorFeature.room(account).objects.clear();
			}
			synchronized (Display.class) {
				MapEditorScreen.cancelPlacementFrom(MapEditorScreen.getInstance());
				// No saved cursor: placement starts at the player's spawn tile again.
				MapEditorScreen.setSavedTileX(MapEditorScreen.getInstance(), -1);
				Display.closeAllDialogs();
				// loadLevel sets the map number again when the room has come.
				MapEditorScreen.getInstance().mapNumber = -1;
				RegionScreen.pendingRequest = account.id;
				ServerCommands.getInstance().requestPlayers(0);
			}
		}
		// Each test starts with 1000 coins on the server: the chair leaves 950, a carpet tile
		// leaves 980.
		account.money = 1000;
		// Ready only when map 0 is shown with no objects and no dialog, so no test sees the last
		// one's room.
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == MapEditorScreen.instance && MapEditorScreen.instance.mapNumber == 0
						&& MapView.objects.isEmpty() && !Display.dialog.visible;
			}
		}));
	}

	/** "My home" of the house menu of map 0 (its first choice, which the menu hands to onAction). */
	private static void enterMyHome() {
		synchronized (Display.class) {
			// -1 makes the wait for map number 0 pass only after the room has loaded again.
			MapEditorScreen.getInstance().mapNumber = -1;
			RegionScreen.selectMap(0);
			Display.hideMenu();
			RegionScreen.getInstance().onAction(0, 0);
		}
	}

	private static void menuAction(int id) {
		synchronized (Display.class) {
			MapEditorScreen.getInstance().onMenuAction(id, 0);
		}
	}

	/** A key after the screen has had a frame to show the soft keys of the last one. */
	private static void press(int code) throws InterruptedException {
		Thread.sleep(200);
		Emulator.key(code);
	}

	/** The object of the catalogue index at the cursor: placement mode, then "Move" (the buy box). */
	private static void pickAndMove(int stateIndex) throws InterruptedException {
		synchronized (Display.class) {
			new StartPlacementAction(MapEditorScreen.getInstance(), stateIndex, "Furniture").execute();
		}
		press(-7);
	}

	/**
	 * The waitFor result is ignored; the second find returns null if the object never came, and
	 * callers assert on that.
	 */
	private static MapSprite placed(final int id) throws InterruptedException {
		Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return find(id) != null;
			}
		});
		return find(id);
	}

	private static MapSprite find(int id) {
		synchronized (Display.class) {
			for (int i = 0; i < MapView.objects.size(); i++) {
				MapSprite s = (MapSprite) MapView.objects.elementAt(i);
				// A placed sprite is matched by its sourceY against the catalogue object's id.
				if (s.sourceY == id) {
					return s;
				}
			}
			return null;
		}
	}

	private static boolean showing(final String text) throws InterruptedException {
		return Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && text.equals(Display.dialog.getText());
			}
		});
	}

	/**
	 * The owner walks in the room: a held arrow stops at the wall (88), the outside row below it blocks,
	 * and a step onto the door row (21) leaves for the world.
	 */
	@Test
	public void theOwnerWalksToTheWallAndOutByTheDoor() throws Exception {
		final PlayerActor me = GameMidletNothing.player;
		Display.canvas.keyPressed(-4);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// Holding the key brings the player to x 204; holding it 500 ms longer checks that
				// it goes no further.
				return me.posX == 204;
			}
		}));
		Thread.sleep(500);
		Display.canvas.keyReleased(-4);
		assertEquals(204, me.targetX);
		// A -2 press at x 204 leaves the player where it stands, because the row below is outside.
		stride(-2, 204);
		// Each -3 press is one 12-pixel step: 192, 180, 168, 156, 144, 132 and 120, seven presses.
		for (int x = 192; x >= 120; x -= 12) {
			stride(-3, x);
		}
		// From x 120 a -2 step reaches the door row and leaves for the region.
		Emulator.key(-2);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance;
			}
		}));
	}

	/** One arrow press; the player then stands at x on the spawn row. */
	private static void stride(int code, final int x) throws InterruptedException {
		press(code);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				PlayerActor me = GameMidletNothing.player;
				return me.posX == x && me.targetX == x && me.posY == 162 && me.targetY == 162;
			}
		}));
	}

	@Test
	public void placeFromTheShopThenRemoveAfterTheConfirm() throws Exception {
		// Edit room → object shop → the first category → its first row (the chair, id 1).
		final int coins = GameMidletNothing.player.values[1];
		menuAction(18);
		press(-5);
		press(-7);
		press(-5);
		MapSprite chair = placed(1);
		assertNotNull(chair);
		// The spawn tile (5, 6) on the 24-pixel grid is x 120, y 144.
		assertEquals(5 * 24, chair.posX);
		assertEquals(6 * 24, chair.posY);
		// The server charges the 50 at once; the client's coin count follows later, so it is
		// waited for.
		assertEquals(950, account.money);
		assertEquals(1, EditorFeature.room(account).objects.size());
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.values[1] == coins - 50;
			}
		}));

		// Arrange objects → Options → Remove (the third entry) → OK of the confirm.
		Display.closeAllDialogs();
		menuAction(8);
		press(-7);
		press(-2);
		press(-2);
		press(-5);
		assertTrue(showing(Strings.confirmRemove));
		press(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return find(1) == null && EditorFeature.room(account).objects.isEmpty();
			}
		}));
		// The tile is free again for the next object.
		assertEquals(80, MapView.occupancy[6 * MapView.width + 5]);
	}

	@Test
	public void anOccupiedTileGetsTheEditorsMessage() throws Exception {
		pickAndMove(0);
		press(-5);
		assertNotNull(placed(1));
		Display.closeAllDialogs();
		pickAndMove(0);
		// The second chair aims at the same spawn tile, so it is refused before any purchase.
		assertTrue(showing(Strings.cannotPlaceHere));
		// Gives a wrongly sent purchase time to reach the server, where the counts below would
		// show it.
		Thread.sleep(300);
		assertEquals(1, EditorFeature.room(account).objects.size());
		assertEquals(950, account.money);
	}

	@Test
	public void aPictureOnTheTopRowIsRefusedForWantOfAWall() throws Exception {
		// The picture (flags 2) with the cursor on row 0, which has no tile above it.
		synchronized (Display.class) {
			new StartPlacementAction(MapEditorScreen.getInstance(), 4, "Decor").execute();
			MapEditorScreen.setTileY(MapEditorScreen.getInstance(), 0);
		}
		press(-7);
		assertTrue(showing(Strings.wallRequired));
		assertTrue(EditorFeature.room(account).objects.isEmpty());
	}

	@Test
	public void aPurchaseThePlayerCannotPayForIsRefused() throws Exception {
		// 100 coins is less than the price of catalogue index 1, whose object id is 2.
		account.money = 100;
		pickAndMove(1);
		press(-5);
		assertTrue(showing("You do not have enough coins."));
		assertNull(find(2));
		assertTrue(EditorFeature.room(account).objects.isEmpty());
		assertEquals(100, account.money);
	}

	@Test
	public void aMovedAndFlippedObjectIsThereWhenTheRoomIsEnteredAgain() throws Exception {
		pickAndMove(0);
		press(-5);
		assertNotNull(placed(1));
		Display.closeAllDialogs();
		// Arrange objects → Options → Flip; Options → Move, one tile left, Put; Done.
		menuAction(8);
		press(-7);
		press(-2);
		press(-5);
		press(-7);
		press(-5);
		press(-3);
		press(-7);
		press(-5);
		final GameServer server = Emulator.server();
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				synchronized (server) {
					EditorFeature.Placed p = EditorFeature.room(account).objects.get(0);
					// The move took the object one tile left, from x 5 to 4, and Flip stored flip
					// 2.
					return p.x == 4 && p.y == 6 && p.flip == 2;
				}
			}
		}));
		// Leave: the region is loaded again, not drawn with the room's tiles.
		final SpriteSheet roomTiles = MapView.tileImage;
		menuAction(5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance && MapView.currentLevel == RegionScreen.regionId
						&& MapView.tileImage != roomTiles && MapView.objects.isEmpty();
			}
		}));
		enterMyHome();
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == MapEditorScreen.instance && MapEditorScreen.instance.mapNumber == 0;
			}
		}));
		MapSprite chair = placed(1);
		assertEquals(4 * 24, chair.posX);
		assertEquals(6 * 24, chair.posY);
		// The stored flip comes back in the sprite's alpha.
		assertEquals(2, chair.alpha);
	}

	@Test
	public void aTileLaidAndSavedIsPaidForAndKept() throws Exception {
		// Edit tiles → the palette (-43) → the red carpet (its second row) → Place → Done → Yes.
		menuAction(7);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.actionMenu.visible;
			}
		}));
		press(-4);
		press(-5);
		press(-7);
		press(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.actionMenu.visible && Display.actionMenu.title != null;
			}
		}));
		press(-5);
		assertTrue(showing("The room is saved."));
		// The room's tiles are row-major, 10 wide: tile (5, 6) is index 65, and the carpet is tile
		// 2.
		assertEquals(2, EditorFeature.room(account).tiles[6 * 10 + 5]);
		assertEquals(980, account.money);
	}

	/** Visit a home, opened again, lists a home made after the list was first fetched. */
	@Test
	public void visitAHomeListsAHomeMadeAfterTheListWasFetched() throws Exception {
		visitAHome();
		// Made on the server after the first list was fetched, so only a fresh fetch can list it.
		synchronized (Emulator.server()) {
			EditorFeature.room(Emulator.server().login("editor_later", "pw")).map = 0;
		}
		synchronized (Display.class) {
			HomeVisitScreen.getInstance().listView.close();
		}
		visitAHome();
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				for (int i = 0; i < HomeVisitScreen.visiblePlayers.size(); i++) {
					if ("editor_later".equals(((PlayerActor) HomeVisitScreen.visiblePlayers.elementAt(i)).name)) {
						return true;
					}
				}
				return false;
			}
		}));
		synchronized (Display.class) {
			HomeVisitScreen.getInstance().listView.close();
		}
	}

	/** The house menu's "Visit a home" (its second choice); the list of map 0 is shown. */
	private static void visitAHome() throws InterruptedException {
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == MapEditorScreen.instance;
			}
		}));
		synchronized (Display.class) {
			RegionScreen.getInstance().onAction(1, 0);
		}
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == HomeVisitScreen.instance;
			}
		}));
	}

	/** The new tile map is kept under its version (see inMyRoom), so the next start uses it. */
	@Test
	public void theTileMapFetchedAgainIsKeptUnderTheNewVersion() throws Exception {
		// The stored record begins with its version as a short.
		assertEquals(EditorFeature.TILE_VERSION, FrameLoader.openRecord("avatarTileMap").readShort());
	}

	@Test
	public void aNewNameReachesTheServer() throws Exception {
		menuAction(4);
		Emulator.type("Den");
		press(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return "Den".equals(EditorFeature.room(account).name);
			}
		}));
	}
}
