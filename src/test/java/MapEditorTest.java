import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The room editor (MapEditorScreen) against the stand-in server: settle a home and enter it, buy
 * an object from the shop and place it, remove it after the confirm; an occupied tile gets the
 * editor's own message, and a purchase the player cannot pay for is refused.
 */
public class MapEditorTest {
	private static final String USER = "editor_room";
	private static Account account;

	@Before
	public void inMyRoom() throws Exception {
		Emulator.start();
		Emulator.server();
		if (account == null) {
			account = Emulator.server().login(USER, "pw");
			synchronized (Display.class) {
				GameState2.resetSession();
				Display.closeAllDialogs();
				Codes.getInstance().clear();
				Codes.getInstance().show();
			}
			Emulator.type(USER);
			Emulator.key(-2);
			Emulator.type("pw");
			Emulator.key(-5);
			// Logged in and put in the world's region by the server.
			final GameServer server = Emulator.server();
			assertTrue(Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					for (Session s : server.sessions()) {
						if (s.account == account && WorldFeature.regionOf(s) != -1) {
							return GameMidletNothing.player.id == account.id;
						}
					}
					return false;
				}
			}));
			Thread.sleep(500);
			// The house: map 0, "settle here" (its first choice, which the menu hands to onAction).
			synchronized (Display.class) {
				GameState2.selectMap(0);
				Display.hideMenu();
				GameState2.getInstance().onAction(0, 0);
			}
		} else {
			// A fresh room: the server's objects go, and the room is entered again.
			synchronized (Emulator.server()) {
				EditorFeature.room(account).objects.clear();
			}
			synchronized (Display.class) {
				MapEditorScreen.cancelPlacementFrom(MapEditorScreen.getInstance());
				Display.closeAllDialogs();
				// loadLevel sets the map number again when the room has come.
				MapEditorScreen.getInstance().mapNumber = -1;
				GameState2.pendingRequest = account.id;
				ServerCommands.getInstance().requestPlayers(0);
			}
		}
		account.money = 1000;
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == MapEditorScreen.instance && MapEditorScreen.instance.mapNumber == 0
						&& Overlay.objects.isEmpty() && !Display.dialog.visible;
			}
		}));
	}

	/** A key after the screen has had a frame to show the soft keys of the last one. */
	private static void press(int code) throws InterruptedException {
		Thread.sleep(200);
		Emulator.key(code);
	}

	/** The object of the catalogue index at the cursor: placement mode, then "Move" (the buy box). */
	private static void pickAndMove(int stateIndex) throws InterruptedException {
		synchronized (Display.class) {
			new MapLoadTask(MapEditorScreen.getInstance(), stateIndex, "Furniture").execute();
		}
		press(-7);
	}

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
			for (int i = 0; i < Overlay.objects.size(); i++) {
				MapSprite s = (MapSprite) Overlay.objects.elementAt(i);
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

	@Test
	public void placeFromTheShopThenRemoveAfterTheConfirm() throws Exception {
		// Edit room → object shop → the first category → its first row (the chair, id 1).
		final int coins = GameMidletNothing.player.values[1];
		synchronized (Display.class) {
			MapEditorScreen.getInstance().onMenuAction(18, 0);
		}
		press(-5);
		press(-7);
		press(-5);
		MapSprite chair = placed(1);
		assertNotNull(chair);
		assertEquals(5 * 24, chair.posX);
		assertEquals(6 * 24, chair.posY);
		assertEquals(950, account.money);
		assertEquals(1, EditorFeature.room(account).objects.size());
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.values[1] == coins - 50;
			}
		}));

		// Arrange objects → Options → Remove (the last entry) → OK of the confirm.
		Display.closeAllDialogs();
		synchronized (Display.class) {
			MapEditorScreen.getInstance().onMenuAction(8, 0);
		}
		press(-7);
		press(-5);
		assertTrue(showing(Strings.confirmRemove));
		press(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return find(1) == null && EditorFeature.room(account).objects.isEmpty();
			}
		}));
		// The tile is free again for the next object.
		assertEquals(80, Overlay.occupancy[6 * Overlay.width + 5]);
	}

	@Test
	public void anOccupiedTileGetsTheEditorsMessage() throws Exception {
		pickAndMove(0);
		press(-5);
		assertNotNull(placed(1));
		Display.closeAllDialogs();
		pickAndMove(0);
		assertTrue(showing(Strings.cannotPlaceHere));
		Thread.sleep(300);
		assertEquals(1, EditorFeature.room(account).objects.size());
		assertEquals(950, account.money);
	}

	@Test
	public void aPurchaseThePlayerCannotPayForIsRefused() throws Exception {
		account.money = 100;
		pickAndMove(1);
		press(-5);
		assertTrue(showing("You do not have enough coins."));
		assertNull(find(2));
		assertTrue(EditorFeature.room(account).objects.isEmpty());
		assertEquals(100, account.money);
	}
}
