import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it makes the canvas and the session, shows the login form and holds the state that
 * every screen shares.
 */
public final class GameMidletNothing extends MIDlet {
	/** The running MIDlet. */
	public static GameMidletNothing midlet;
	/** The state of the session that the server set last (packet -1). */
	public static int gameState;
	/** The downloaded lists: per slot the sources, and per list the names, codes and values. */
	public static String[][] menuSources = {{"/lists/sms.txt"}, {"/lists/sms-alt.txt"}};

	/**
	 * One entry per slot of menuSources; all start null.
	 */
	public static String[][][] menuNames = new String[menuSources.length][][];
	public static String[][][] menuCodes = new String[menuSources.length][][];
	public static int[][][] menuValues = new int[menuSources.length][][];
	/** Above 0 while the lists may not be reloaded. */
	public static int reloadLock;
	public static Vector selectionItems;
	private boolean started;

	protected void startApp() {
		// startApp runs again after a pause; the flag keeps setup to the first call.
		if (started) {
			return;
		}
		started = true;
		midlet = this;
		// The game's own Display class; the platform's is written out in full below.
		Display canvas = new Display();
		// The session's player and figures: the login (-4) fills them, the world shows
		// them; team is the look being chosen on the side and look screen.
		player = new PlayerActor();
		stats = new PlayerStats();
		team = new PlayerActor();

		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(canvas);
		// The saved settings (record avatarShowName) are read back: the music volume and the
		// toggles that the screens read.
		AvatarSettingsMenu.getInstance().loadSettings();
		LoginForm.getInstance().show();

		canvas.start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Stopping only clears Display.running.
		Display.running = false;
	}

	/** The server's address: the suite's Game-Server property. */
	public static String serverAddress() {
		// Null when the property is absent.
		return midlet.getAppProperty("Game-Server");
	}

	/** Opens a link in the device's browser. */
	public static void openUrl(String url) {
		try {
			// On failure the address is shown as a message instead.
			midlet.platformRequest(url);
		} catch (Exception e) {
			Display.showMessage(url);
		}
	}

	/** Sends a text message on its own thread. */
	public static void send(String target, String text) {
		// On its own thread so the sending does not hold up the caller.
		new Thread(new SmsSender(target, text)).start();
	}

	/** The text of a list that ships with the suite, or null. */
	public static String readSource(String name) {
		try {
			InputStream in = GameMidletNothing.class.getResourceAsStream(name);
			if (in == null) {
				return null;
			}
			StringBuffer text = new StringBuffer();
			// Read as UTF-8 one character at a time.
			java.io.Reader reader = new java.io.InputStreamReader(in, "UTF-8");
			int c;
			while ((c = reader.read()) != -1) {
				text.append((char) c);
			}
			reader.close();
			return text.toString();
		} catch (Exception e) {
			// Any read failure gives null, as a missing resource does.
			return null;
		}
	}

	/** A screen that only ends the program: its OK closes the MIDlet. */
	public static void showFatal(String text) {
		Alert alert = new Alert(null, text, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(new Command("OK", Command.OK, 1));
		alert.setCommandListener(new ExitListener());
		javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(alert);
	}

	/** The local player, its figures, the look being chosen, the open item slot. */
	public static PlayerActor player;
	public static PlayerStats stats;
	public static PlayerActor team;
	public static int slot;
}
