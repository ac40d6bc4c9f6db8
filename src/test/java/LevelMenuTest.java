import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level menu and the music of a region through the client's own joins: the main menu entry
 * opens the icon grid, the keys move and pick, and screen 3 brings the player to the picked area;
 * entering a region asks about music, and "Music on" plays the region's tune from then on.
 */
public class LevelMenuTest {
	@BeforeClass
	public static void logIn() throws Exception {
		Emulator.login("city_levels");
	}

	/**
	 * Returns once the frame count has risen by at least two, so the last key has been handled and
	 * drawn before the next key.
	 */
	private static void waitFrames() throws InterruptedException {
		final int frame = Display.frameCount;
		Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.frameCount > frame + 1;
			}
		});
	}

	@Test
	public void aPickReachesItsScreenAndTheWorldAgain() throws Exception {
		synchronized (Display.class) {
			// The farm menu's "Main menu" row (Hud.menuButton).
			Hud.getInstance().menuButton.activate();
		}
		// The menu row switches the screen at once, so this check needs no wait.
		assertTrue(Display.currentScreen == LevelMenuScreen.getInstance());
		Emulator.key('6');
		waitFrames();
		Emulator.key('6');
		waitFrames();
		Emulator.key(-5);
		assertEquals(2, RegionScreen.pendingScreen);
		// The state 3 loads the pick's scene; the state 9 after it asks for the pick's place (the
		// third area is place 1), and the lists draw as lists again.
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance && GameMidletNothing.gameState == 9 && RegionScreen.mapIndex == 1;
			}
		}));
		assertFalse(LevelMenuScreen.active);
	}

	@Test
	public void enteringARegionAsksAboutMusicAndMusicOnKeepsPlaying() throws Exception {
		// Setting -1 first means a later state 1 can only come from this prompt; the end sets 0 so
		// no tune carries into later tests.
		MidiPlayer.instance.state = -1;
		Commands.getInstance().sendCommand(0, -1);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.actionMenu.visible && Strings.musicPrompt.equals(Display.actionMenu.title);
			}
		}));
		// "Music on" is the first row.
		Emulator.key(-5);
		assertEquals(1, MidiPlayer.instance.state);
		// The tune's name is 57 plus the place index, so place 1 plays "58".
		assertTrue(MidiPlayer.instance.indexOfName(String.valueOf(57 + RegionScreen.mapIndex)) >= 0);
		MidiPlayer.instance.state = 0;
	}
}
