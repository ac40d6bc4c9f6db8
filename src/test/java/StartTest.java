import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Starts the MIDlet in the headless emulator and sees the login form as the first screen. */
public class StartTest {
	@Test
	public void startShowsTheLoginForm() throws Exception {
		// Start alone, with no login, must leave the login form on screen.
		Emulator.start();
		assertSame(LoginForm.getInstance(), Display.currentScreen);
	}
}
