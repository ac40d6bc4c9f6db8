import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tutorial's page box and step counters: the centre key pages through a step and Skip ends
 * the tutorials; the market tour after the panel tour puts its pointer on the market's own place
 * (it reads its own counter, not the panel's); the farm's loading before its help has begun
 * starts nothing.
 */
public class TutorialStepTest {
	@BeforeClass
	public static void logIn() throws Exception {
		Emulator.login("city_tutor");
	}

	@Test
	public void nextPagesThroughTheStepAndSkipEndsTheTutorials() throws Exception {
		TutorialScreen box;
		synchronized (Display.class) {
			TutorialScreen.restart();
			box = Display.tutorial = new TutorialScreen();
			// The street tour's first step has two pages.
			box.startMapTutorial();
		}
		assertTrue(Display.top() == box);
		Emulator.key(-5);
		assertTrue(TutorialScreen.showing);
		Emulator.key(-5);
		assertFalse(TutorialScreen.showing);
		synchronized (Display.class) {
			(Display.tutorial = new TutorialScreen()).startMapTutorial();
		}
		Emulator.key(-7);
		assertNull(Display.tutorial);
		assertFalse(Display.tutorialActive);
	}

	@Test
	public void theMarketTourAfterThePanelTourPointsAtTheMarket() throws Exception {
		synchronized (Display.class) {
			TutorialScreen.restart();
			Display.tutorial = new TutorialScreen();
			Display.tutorial.startPanelTutorial(GameState2.getInstance());
			Overlay.objects.removeAllElements();
			Display.tutorial = new TutorialScreen();
			Display.tutorial.startMarketTutorial();
			Marker pointer = (Marker) Overlay.objects.elementAt(0);
			TutorialScreen.close();
			assertEquals(302, pointer.posX);
		}
	}

	@Test
	public void theFarmLoadingBeforeItsHelpStartsNothing() throws Exception {
		synchronized (Display.class) {
			TutorialScreen.restart();
			Display.tutorial = null;
			TutorialScreen.start();
			assertNull(Display.tutorial);
		}
	}
}
