import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Private lines between the MIDlet's player and a second player on a plain socket, through the
 * stand-in ChatFeature: a line in (the chat tab and the unread count), an answer from the chat
 * screen's reply box out, and the empty line the box refuses.
 */
public class ChatTest {
	private static final String USER = "chat_ann";
	private static final String OTHER = "chat_bob";
	private Account account;
	private Peer bob;

	/** A second player: the client's framing over a socket of its own. */
	static final class Peer {
		final Socket socket;
		final DataOutputStream out;
		final DataInputStream in;
		final List<Object[]> got = new ArrayList<Object[]>();

		Peer(String name) throws IOException {
			socket = new Socket("localhost", Emulator.PORT);
			socket.setSoTimeout(200);
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			send(-27, new byte[0]);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeUTF(name);
			d.writeUTF("pw");
			send(-4, b.toByteArray());
		}

		void send(int type, byte[] payload) throws IOException {
			out.writeByte(type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		}

		/** The payload of the next packet of a type, or null after two seconds. */
		DataInputStream next(int type) throws IOException {
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end) {
				try {
					int t = in.readByte();
					byte[] p = new byte[in.readInt()];
					in.readFully(p);
					if (t == type) {
						return new DataInputStream(new java.io.ByteArrayInputStream(p));
					}
				} catch (java.net.SocketTimeoutException e) {
				}
			}
			return null;
		}
	}

	@Before
	public void loggedIn() throws Exception {
		Emulator.start();
		MidiPlayer.instance.state = 0;
		account = Emulator.server().login(USER, "pw");
		if (GameMidletNothing.player.id != account.id) {
			synchronized (Display.class) {
				GameState2.resetSession();
				Display.closeAllDialogs();
				Codes.getInstance().show();
			}
			Emulator.type(USER);
			Emulator.key(-2);
			Emulator.type("pw");
			Emulator.key(-5);
			assertTrue(Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					return GameMidletNothing.player.id == account.id && Display.currentScreen == GameState2.instance;
				}
			}));
		}
		bob = new Peer(OTHER);
		assertNotNull(bob.next(-4));
		synchronized (Display.class) {
			Display.closeAllDialogs();
			if (Display.currentScreen == Navigator.getInstance()) {
				Navigator.getInstance().goBack();
			}
		}
	}

	@After
	public void bobLeaves() throws IOException {
		bob.socket.close();
	}

	private int bobId() throws Exception {
		return Emulator.server().login(OTHER, "pw").id;
	}

	/** Opens the chat with Bob over the world screen and the reply box, as the soft keys do. */
	private void replyToBob() throws Exception {
		synchronized (Display.class) {
			Navigator.getInstance().openChat(bobId(), OTHER);
			Navigator.getInstance().push(Display.currentScreen);
		}
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.activeDialog == Display.inputDialog;
			}
		}));
	}

	@Test
	public void aPrivateLineComesInAndTheAnswerGoesOut() throws Exception {
		final int from = bobId();
		Hud.unreadMessages = 0;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeInt(account.id);
		d.writeUTF("hi ann");
		bob.send(-6, b.toByteArray());
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				ChatTab tab = Navigator.getInstance().findTab(from);
				return tab != null && tab.box.lines.contains(OTHER + ": hi ann");
			}
		}));
		assertEquals(1, Hud.unreadMessages);
		assertTrue(Navigator.getInstance().findTab(from).unread);

		replyToBob();
		assertEquals(0, Hud.unreadMessages);
		Emulator.type("hello bob");
		Emulator.key(-5);
		DataInputStream line = bob.next(-6);
		assertNotNull(line);
		assertEquals(account.id, line.readInt());
		assertEquals(USER, line.readUTF());
		assertEquals("hello bob", line.readUTF());
		assertSame(Navigator.getInstance(), Display.currentScreen);
	}

	@Test
	public void anEmptyLineIsNotSent() throws Exception {
		replyToBob();
		Emulator.type("  ");
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && Strings.emptyMessage.equals(Display.dialog.getText());
			}
		}));
		assertSame(Display.inputDialog, Display.activeDialog);
		assertEquals(null, bob.next(-6));
	}
}
