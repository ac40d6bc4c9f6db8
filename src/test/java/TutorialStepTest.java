import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The tutorial's step counters: the market tour after the panel tour puts its pointer on the
 * market's own place (it reads its own counter, not the panel's).
 */
public class TutorialStepTest {
	@Test
	public void theMarketTourAfterThePanelTourPointsAtTheMarket() throws Exception {
		Emulator.start();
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
}
