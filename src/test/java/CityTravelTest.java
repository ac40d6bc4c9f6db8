import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The city map through the client's own path against the stand-in server: the in-world menu's Map
 * row; a player without a side gets the side and look chooser first; then the map, the cursor
 * moved to the next city, the pick (sendCommand(target, -1)) and the region switch to that city's
 * region with its own map and weather; Back on the map returns to the region.
 */
public class CityTravelTest {
	@Test
	public void aNewPlayerChoosesASideThenTravelsToThePickedCity() throws Exception {
		final Account account = WorldTest.freshLogin("city_tom");
		synchronized (Display.class) {
			GameMidletNothing.player.layer = 0;
			ItemListScreen.getInstance().runAction(1, 0);
		}
		assertSame(LevelScreen.getInstance(), Display.currentScreen);
		// The chooser's centre key opens its menu; its first entry keeps the choice.
		Emulator.key(-5);
		Emulator.key(KEY_NUM5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == GameState2.instance && account.data.get("side") != null;
			}
		}));
		assertEquals(GameMidletNothing.team.layer, GameMidletNothing.player.layer);
		final Effect weather = Overlay.weather;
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
				return GameState2.regionId == 11 && Display.currentScreen == GameState2.instance && Overlay.width == 35;
			}
		}));
		assertEquals(11, WorldFeature.regionOf(session(account)));
		assertNotSame("region 11's weather", weather, Overlay.weather);

		// Back on the map: the same region again.
		synchronized (Display.class) {
			ItemListScreen.getInstance().runAction(1, 0);
		}
		Emulator.key(-7);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == GameState2.instance && GameState2.mapIndex == 11;
			}
		}));
		// The tutorials the new player got stay out of the other tests.
		TutorialScreen.close();
	}

	static Session session(Account account) throws Exception {
		for (Session s : Emulator.server().sessions()) {
			if (s.account == account) {
				return s;
			}
		}
		return null;
	}
}
