import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The city map through the client's own path against the stand-in server: a player without a
 * side gets the side and look chooser first; then the map, the cursor moved to the next city,
 * the pick (sendCommand(target, -1)) and the region switch to that city's region.
 */
public class CityTravelTest {
	private static final String USER = "city_tom";

	@Test
	public void aNewPlayerChoosesASideThenTravelsToThePickedCity() throws Exception {
		Emulator.start();
		final Account account = Emulator.server().login(USER, "pw");
		synchronized (Display.class) {
			MidiPlayer.instance.state = 0;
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
				return GameMidletNothing.player.id == account.id && Display.currentScreen == GameState2.instance;
			}
		}));
		synchronized (Display.class) {
			GameMidletNothing.player.layer = 0;
			GameState2.getInstance().openCityMap();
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
		synchronized (Display.class) {
			GameState2.getInstance().openCityMap();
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
				return GameState2.regionId == 11 && Display.currentScreen == GameState2.instance;
			}
		}));
		assertEquals(11, WorldFeature.regionOf(session(account)));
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
