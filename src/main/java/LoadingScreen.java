import javax.microedition.lcdui.Graphics;

/**
 * The busy screen while the server answers: after the login until the world shows, and while a
 * region loads. Display.loading is set until finish(); the next screen replaces this one. A
 * message shown meanwhile (the server's error, the connection error) ends the wait: the screen
 * beneath comes back under the message.
 */
public final class LoadingScreen extends View {
	private static LoadingScreen instance;
	/** The screen beneath, shown again when a message ends the wait. */
	private View back;

	public static LoadingScreen getInstance() {
		if (instance == null) {
			instance = new LoadingScreen();
		}
		return instance;
	}

	public void show() {
		// Showing again while already current must not record this screen as the one beneath, or
		// tick would return to itself.
		if (Display.currentScreen != this) {
			back = Display.currentScreen;
		}
		Display.loading = this;
		super.show();
	}

	/** The load is over: the screens beneath paint again; the next screen takes over from here. */
	public static void finish() {
		// The flag is cleared only if this screen set it. Another loading view stays in place.
		if (Display.loading == getInstance()) {
			Display.loading = null;
		}
	}

	public void tick() {
		// The wait ends once a dialog shows while this screen is current. A screen beneath must
		// have been recorded.
		if (Display.dialog.visible && Display.currentScreen == this && back != null) {
			finish();
			back.show();
		}
	}

	public void paint(Graphics g) {
		Display.clearScreen(g);
		StringBuffer text = new StringBuffer(Strings.loadingMessage);
		// Zero to three dots, one more every 5 frames. For example, frame 17 gives 17 / 5 % 4 = 3
		// dots.
		for (int i = 0; i < Display.frameCount / 5 % 4; i++) {
			text.append('.');
		}
		Display.font.drawString(g, text.toString(), Display.centerX, Display.centerY - lineHeight / 2, 2);
		super.paint(g);
	}
}
