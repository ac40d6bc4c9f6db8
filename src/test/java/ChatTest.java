import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Private lines, channel notes and contacts (issue 13) between the MIDlet's player and a second
 * player on a socket, through the stand-in ChatFeature: a line in (the chat tab and the unread
 * count), the answer from the chat screen's reply box out, the empty line the box refuses, a line
 * to a player off line (the server's note on channel 0) and the contact list.
 */
public class ChatTest {
	private static final String USER = "chat_ann";
	private static final String OTHER = "chat_bob";
	private static Emulator.Peer bob;
	private Account account;

	/** Logs the MIDlet in as the user (Emulator.login), on the world screen with no box open. */
	static Account loggedIn(String user) throws Exception {
		// Each test starts from the world screen with no box open, whatever the previous test
		// left.
		Emulator.start();
		synchronized (Display.class) {
			Display.closeAllDialogs();
			if (ServerLink.getInstance().isConnected()) {
				RegionScreen.getInstance().show();
			}
		}
		return Emulator.login(user);
	}

	@Before
	public void loggedIn() throws Exception {
		account = loggedIn(USER);
		// Bob is static: one connection serves every test of the class.
		if (bob == null) {
			bob = new Emulator.Peer(OTHER);
		}
	}

	/** Opens the chat with a player over the world screen and its reply box, as the soft keys do. */
	private static void replyTo(int id, String name) throws Exception {
		synchronized (Display.class) {
			Navigator.getInstance().openChat(id, name);
			// The current screen is pushed so that Back from the chat returns to it.
			Navigator.getInstance().push(Display.currentScreen);
		}
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.activeDialog == Display.inputDialog;
			}
		}));
	}

	private static boolean showing(final String text) throws InterruptedException {
		return Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && text.equals(Display.dialog.getText());
			}
		});
	}

	@Test
	public void aPrivateLineComesInAndTheAnswerGoesOut() throws Exception {
		Hud.unreadMessages = 0;
		bob.send(-6, account.id, "hi ann");
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				ChatTab tab = Navigator.getInstance().findTab(bob.id);
				return tab != null && tab.box.lines.contains(OTHER + ": hi ann");
			}
		}));
		assertEquals(1, Hud.unreadMessages);
		assertTrue(Navigator.getInstance().findTab(bob.id).unread);

		replyTo(bob.id, OTHER);
		// Opening the chat clears the unread count.
		assertEquals(0, Hud.unreadMessages);
		Emulator.type("hello bob");
		Emulator.key(-5);
		DataInputStream line = bob.next(-6);
		assertNotNull(line);
		assertEquals(account.id, line.readInt());
		assertEquals(USER, line.readUTF());
		assertEquals("hello bob", line.readUTF());
		// After the send the chat screen stays in front.
		assertSame(Navigator.getInstance(), Display.currentScreen);
	}

	@Test
	public void anEmptyLineIsNotSent() throws Exception {
		replyTo(bob.id, OTHER);
		Emulator.type("  ");
		Emulator.key(-5);
		assertTrue(showing(Strings.emptyMessage));
		assertSame(Display.inputDialog, Display.activeDialog);
		// The box is still open with the blanks: the first line the other player gets is the next one.
		Emulator.key(-6);
		Emulator.type("x");
		Emulator.key(-5);
		DataInputStream line = bob.next(-6);
		line.readInt();
		line.readUTF();
		// The refused blanks stay in the box, and the typed x is appended to them.
		assertEquals("  x", line.readUTF());
	}

	@Test
	public void aLineToAPlayerOffLineComesBackAsANoteOfChannelZero() throws Exception {
		Account zed = Emulator.server().login("chat_zed", "pw");
		replyTo(zed.id, zed.name);
		Emulator.type("are you there");
		Emulator.key(-5);
		// The server's note for an offline player, word for word.
		String note = "chat_zed is not on line: the line was not delivered.";
		assertTrue(showing(note));
		assertTrue(Navigator.getInstance().chatLog.lines.contains(note));
	}

	@Test
	public void theContactsShowTheOtherPlayerAndTheLastLine() throws Exception {
		bob.send(-6, account.id, "see you");
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				ChatTab tab = Navigator.getInstance().findTab(bob.id);
				return tab != null && tab.box.lines.contains(OTHER + ": see you");
			}
		}));
		synchronized (Display.class) {
			Navigator.getInstance().push(Display.currentScreen);
			// Menu entry 5 opens the contact list.
			Navigator.getInstance().onMenuAction(5, 0);
		}
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == ContactList.getInstance();
			}
		}));
		ContactEntry first = null;
		for (int i = 0; i < ContactList.getInstance().entries.size(); i++) {
			ContactEntry e = (ContactEntry) ContactList.getInstance().entries.elementAt(i);
			if (OTHER.equals(e.name)) {
				// The last entry with that name wins if there are several.
				first = e;
			}
		}
		assertNotNull(first);
		assertEquals("on line", first.status);
		assertEquals("see you", first.note);
		Emulator.key(-7);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == Navigator.getInstance();
			}
		}));
	}
}
