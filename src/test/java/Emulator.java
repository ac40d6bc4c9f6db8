import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet once per test run in MicroEmulator's headless host, on the tests' class loader,
 * against the stand-in server on this machine.
 */
final class Emulator {
	/** The stand-in server's port: 7421, or the property test.port (runs side by side). */
	static final int PORT = Integer.getInteger("test.port", 7421).intValue();
	private static boolean started;
	private static GameServer server;

	static synchronized void start() throws Exception {
		if (!started) {
			// Set before the launch, so a second call never starts the emulator again; the wait
			// below still runs on every call.
			started = true;
			java.io.File jad = java.io.File.createTempFile("game", ".jad");
			jad.deleteOnExit();
			java.io.FileWriter w = new java.io.FileWriter(jad);
			w.write("MIDlet-1: Game,,GameMidletNothing\nMIDlet-Name: Game\nMIDlet-Vendor: Game\nMIDlet-Version: 2.0.0\n"
					+ "Game-Server: socket://localhost:" + PORT + "\n");
			w.close();
			// The system class loader lets the tests read and set the MIDlet's static fields
			// (Display, GameMidletNothing) directly.
			Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), "GameMidletNothing"});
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
		// 200 checks 50 ms apart: ten seconds.
		for (int i = 0; i < 200; i++) {
			if (check.ok()) {
				return true;
			}
			Thread.sleep(50);
		}
		// One last check after the final sleep.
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
			// Each character goes in as its own key code, so "pw" is the codes of 'p' and 'w'.
			key(text.charAt(i));
		}
	}

	/**
	 * Logs the MIDlet in as a user of the stand-in server through the login form, music off, and
	 * waits for the world screen in its walking state (9); returns the server's account.
	 */
	static Account login(String user) throws Exception {
		start();
		final Account account = server().login(user, "pw");
		synchronized (Display.class) {
			MidiPlayer.instance.state = 0;
			// Already logged in as this user on the world screen: the session is kept as it is.
			if (GameMidletNothing.player.id == account.id && Display.currentScreen == RegionScreen.instance) {
				return account;
			}
			// Another session (an earlier test of the class): log it out to the form first.
			if (Display.currentScreen != LoginForm.getInstance()) {
				RegionScreen.resetSession();
				Display.closeAllDialogs();
				LoginForm.getInstance().show();
			}
		}
		type(user);
		key(-2);
		type("pw");
		key(-5);
		if (!waitFor(new Check() {
			public boolean ok() {
				return GameMidletNothing.player.id == account.id && Display.currentScreen == RegionScreen.instance
						&& GameMidletNothing.gameState == 9;
			}
		})) {
			throw new AssertionError("not logged in as " + user);
		}
		// A frame or two, so that the world screen has set its soft keys.
		final int frame = Display.frameCount;
		waitFor(new Check() {
			public boolean ok() {
				// More than frame + 1, so at least one whole frame ran after the wait began, not
				// just the one in progress.
				return Display.frameCount > frame + 1;
			}
		});
		return account;
	}

	/** The fields of a packet: Byte, Short, Integer, Boolean, String (UTF) or byte[] each. */
	static byte[] fields(Object... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Big-endian, as DataOutputStream writes: fields((byte) 1, "ab") gives 01 00 02 61 62. A
		// plain int literal boxes to Integer, so 0 takes four bytes.
		for (Object v : values) {
			if (v instanceof Byte) {
				out.writeByte((Byte) v);
			} else if (v instanceof Short) {
				out.writeShort((Short) v);
			} else if (v instanceof Integer) {
				out.writeInt((Integer) v);
			} else if (v instanceof Boolean) {
				out.writeBoolean((Boolean) v);
			} else if (v instanceof String) {
				out.writeUTF((String) v);
			} else {
				// Any other value must be a byte[], or the cast throws.
				out.write((byte[]) v);
			}
		}
		return bytes.toByteArray();
	}

	/** A second player: the client's framing over a socket of its own, logged in as a user. */
	static final class Peer implements Runnable {
		final int id;
		private final DataOutputStream out;
		private final DataInputStream in;
		private final List<Object[]> got = new ArrayList<Object[]>();

		Peer(String user) throws Exception {
			Socket socket = new Socket("localhost", PORT);
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			// The reader starts before the first send, so no reply is missed; as a daemon it does
			// not hold the JVM open.
			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
			send(-27);
			send(-4, user, "pw");
			// The user's id is the first int of the login reply.
			id = next(-4).readInt();
		}

		public void run() {
			try {
				while (true) {
					// The client's framing: one type byte, an int length, then that many bytes, as
					// send writes them.
					int type = in.readByte();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					synchronized (got) {
						got.add(new Object[] {type, data});
					}
				}
			} catch (IOException e) {
			}
		}

		void send(int type, Object... values) throws IOException {
			byte[] payload = fields(values);
			// One frame at a time, so sends from two threads never interleave.
			synchronized (out) {
				out.writeByte(type);
				out.writeInt(payload.length);
				out.write(payload);
				out.flush();
			}
		}

		/** The next packet of a type (the packets before it are dropped), or null after ten seconds. */
		DataInputStream next(int type) throws InterruptedException {
			for (int i = 0; i < 200; i++) {
				synchronized (got) {
					while (!got.isEmpty()) {
						// Packets of other types are removed for good; a later next for their type
						// cannot find them.
						Object[] p = got.remove(0);
						if (((Integer) p[0]).intValue() == type) {
							return new DataInputStream(new ByteArrayInputStream((byte[]) p[1]));
						}
					}
				}
				Thread.sleep(50);
			}
			return null;
		}
	}
}
