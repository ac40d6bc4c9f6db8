import org.microemu.app.Headless;

/**
 * Runs the MIDlet once per test run in MicroEmulator's headless host, on the tests' class loader,
 * against the stand-in server on the port that src/test/resources/game.jad names.
 */
final class Emulator {
	static final int PORT = 7421;
	private static boolean started;
	private static GameServer server;

	static synchronized void start() throws Exception {
		if (!started) {
			started = true;
			Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "src/test/resources/game.jad", "GameMidletNothing"});
		}
		waitFor(new Check() {
			public boolean ok() {
				return Display.currentScreen != null;
			}
		});
	}

	/** The stand-in server of the tests, started on first use. */
	static synchronized GameServer server() throws Exception {
		if (server == null) {
			server = GameServer.start(PORT);
		}
		return server;
	}

	interface Check {
		boolean ok();
	}

	/** Waits up to ten seconds for the check to hold; false if it never did. */
	static boolean waitFor(Check check) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (check.ok()) {
				return true;
			}
			Thread.sleep(50);
		}
		return check.ok();
	}

	/** A key press and release on the canvas, as the emulator's keypad gives them. */
	static void key(int keyCode) {
		Display.canvas.keyPressed(keyCode);
		Display.canvas.keyReleased(keyCode);
	}

	/** Types text into whatever box has the focus. */
	static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
	}
}
