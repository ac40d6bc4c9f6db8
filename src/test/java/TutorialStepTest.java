import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tutorial's page box and step counters: the centre key pages through a step and Skip ends
 * the tutorials; the market tour after the panel tour puts its pointer on the market's own place
 * (it reads its own counter, not the panel's); the farm's loading before its help has begun
 * starts nothing. The street tour, begun by the slide into region 9, shows a step on each entry
 * there and leaves the world's keys once a step is read; its last page ends it; a log out ends it.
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
			// Each test calls restart first, so step counters from earlier tests do not carry
			// over.
			TutorialScreen.restart();
			box = Display.tutorial = new TutorialScreen();
			// The street tour's first step has two pages.
			box.startMapTutorial();
		}
		assertTrue(Display.top() == box);
		// The first -5 turns to the second page with the box still up; the second ends the step.
		Emulator.key(-5);
		assertTrue(TutorialScreen.showing);
		Emulator.key(-5);
		assertFalse(TutorialScreen.showing);
		synchronized (Display.class) {
			(Display.tutorial = new TutorialScreen()).startMapTutorial();
		}
		// -7 is Skip: it ends the tutorials, leaving no box and tutorialActive false.
		Emulator.key(-7);
		assertNull(Display.tutorial);
		assertFalse(Display.tutorialActive);
	}

	@Test
	public void theMarketTourAfterThePanelTourPointsAtTheMarket() throws Exception {
		synchronized (Display.class) {
			TutorialScreen.restart();
			Display.tutorial = new TutorialScreen();
			Display.tutorial.startPanelTutorial(RegionScreen.getInstance());
			// The panel tour's objects are removed so that index 0 holds the market tour's
			// pointer.
			MapView.objects.removeAllElements();
			Display.tutorial = new TutorialScreen();
			Display.tutorial.startMarketTutorial();
			Marker pointer = (Marker) MapView.objects.elementAt(0);
			TutorialScreen.close();
			// The market's own place, which the pointer only reaches when the market tour reads
			// its own counter.
			assertEquals(302, pointer.posX);
		}
	}

	@Test
	public void theFarmLoadingBeforeItsHelpStartsNothing() throws Exception {
		synchronized (Display.class) {
			TutorialScreen.restart();
			// With no box and the farm's help not begun, start must leave the box null.
			Display.tutorial = null;
			TutorialScreen.start();
			assertNull(Display.tutorial);
		}
	}

	@Test
	public void theStreetTourLeavesTheWorldKeysBetweenItsStepsAndEndsAfterItsLastPage() throws Exception {
		GameMidletNothing.player.layer = 1;
		enterTheStreet();
		synchronized (Display.class) {
			TutorialScreen.restart();
			(Display.tutorial = new TutorialScreen()).begin();
		}
		// Steps 1 to 3 have a page each; the closing page has two.
		int[] pages = {2, 1, 1, 1, 2};
		// Every step after the first is shown by entering the street again, and after its last
		// page the region's soft keys must come back.
		for (int step = 0; step < pages.length; step++) {
			if (step > 0) {
				enterTheStreet();
			}
			assertTrue("step " + step, TutorialScreen.showing);
			for (int page = 0; page < pages[step]; page++) {
				Emulator.key(-5);
			}
			assertTrue(Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					return RegionScreen.instance.leftCommand != null && RegionScreen.instance.rightCommand != null;
				}
			}));
			// Only the closing step's last page ends the tour.
			assertTrue(step == pages.length - 1 ? Display.tutorial == null : Display.tutorial != null);
		}
		// Entering after the tour has ended shows no step.
		enterTheStreet();
		assertNull(Display.tutorial);

		// A log out in the middle of the tour: the next login shows no box and has the world's keys.
		TutorialScreen.restart();
		enterTheStreet();
		synchronized (Display.class) {
			(Display.tutorial = new TutorialScreen()).begin();
		}
		// A fresh login in mid-tour must leave no box and give back the region's soft keys.
		WorldTest.freshLogin("city_tutor");
		assertNull(Display.tutorial);
		assertNotNull(RegionScreen.instance.leftCommand);
		assertNotNull(RegionScreen.instance.rightCommand);
	}

	/** Select, Map, and the city under the cursor (3, the street, region 9). */
	private static void enterTheStreet() throws Exception {
		synchronized (Display.class) {
			ItemListScreen.getInstance().runAction(1, 0);
			CityMapScreen.getInstance().selectedIndex = 3;
		}
		assertTrue(Display.currentScreen == CityMapScreen.instance);
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance && RegionScreen.regionId == 9;
			}
		}));
		// Gives the entry's tutorial box time to appear before the caller checks it.
		Thread.sleep(300);
	}
}
