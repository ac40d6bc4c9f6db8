import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The city map through the client's own path against the stand-in server: the in-world menu's Map
 * row; a player without a side gets the side and look chooser first (the own avatar wears the
 * look); then the map, the cursor moved to the next city, the pick (sendCommand(target, -1)) and
 * the region switch to that city's region with its own map and weather, the options key kept with
 * the tutorials on; Back on the map returns to the region. After a log out the next user starts in
 * the start region.
 */
public class CityTravelTest {
	@Test
	public void aNewPlayerChoosesASideThenTravelsToThePickedCity() throws Exception {
		final Account account = WorldTest.freshLogin("city_tom");
		synchronized (Display.class) {
			// Layer 0 marks a player without a side, so the Map row leads to the chooser first.
			GameMidletNothing.player.layer = 0;
			ItemListScreen.getInstance().runAction(1, 0);
		}
		assertSame(SideChoiceScreen.getInstance(), Display.currentScreen);
		// The chooser's centre key opens its menu; its first entry keeps the choice.
		Emulator.key(-5);
		Emulator.key(KEY_NUM5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance && account.data.get("side") != null;
			}
		}));
		assertEquals(GameMidletNothing.team.layer, GameMidletNothing.player.layer);
		// The own avatar wears the chosen body at once.
		assertSame(Map.findByLayer(GameMidletNothing.team.items, 50), Map.findByLayer(GameMidletNothing.player.items, 50));
		// The chooser offers only the looks of a new player (category 0), none of the shops' items.
		for (int i = 0; i < GameMidletNothing.team.items.size(); i++) {
			assertEquals(0, Map.getSprite(((ItemEntry) GameMidletNothing.team.items.elementAt(i)).itemId).category);
		}
		// The old weather is kept to show that the switch replaces it.
		final Effect weather = MapView.weather;
		synchronized (Display.class) {
			ItemListScreen.getInstance().runAction(1, 0);
		}
		assertSame(CityMapScreen.instance, Display.currentScreen);
		Emulator.key(KEY_NUM6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return CityMapScreen.instance.selectedIndex == 4;
			}
		}));
		Emulator.key(-5);
		// The map opens on city 3; the next, city 4, is region 11 (targets 0, 13, 20, 9, 11, 12, 17).
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// Width 35 is region 11's map; a waited region id with the old map would not pass.
				return RegionScreen.regionId == 11 && Display.currentScreen == RegionScreen.instance && MapView.width == 35;
			}
		}));
		// The server's session agrees with the client on the region.
		assertEquals(11, WorldFeature.regionOf(session(account)));
		assertNotSame("region 11's weather", weather, MapView.weather);
		// The tutorials are on, but no box shows: the options key stays.
		assertNotNull("the options key", RegionScreen.instance.menu);

		// Back on the map: the same region again.
		synchronized (Display.class) {
			ItemListScreen.getInstance().runAction(1, 0);
		}
		Emulator.key(-7);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance && RegionScreen.mapIndex == 11;
			}
		}));
		// The tutorials the new player got stay out of the other tests.
		TutorialScreen.close();

		// A log out: the next user starts in the start region, not in this one.
		Account next = WorldTest.freshLogin("city_una");
		assertEquals(0, WorldFeature.regionOf(session(next)));
	}

	static Session session(Account account) throws Exception {
		// Accounts are matched by identity; null if no session holds this one.
		for (Session s : Emulator.server().sessions()) {
			if (s.account == account) {
				return s;
			}
		}
		return null;
	}
}
