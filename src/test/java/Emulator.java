import org.microemu.app.Headless;

/** Runs the MIDlet once per test run in MicroEmulator's headless host, on the tests' class loader. */
final class Emulator {
	private static boolean started;

	static synchronized void start() throws InterruptedException {
		if (!started) {
			started = true;
			Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "src/test/resources/game.jad", "GameMidletNothing"});
		}
		for (int i = 0; i < 100 && Display.currentScreen == null; i++) {
			Thread.sleep(50);
		}
	}
}
