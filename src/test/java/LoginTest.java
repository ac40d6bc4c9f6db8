/*
 * Drives the login form through the emulator and checks both what the client shows and which
 * packets the server received. A recording Feature, added once at the head of the server's feature
 * list, stores each incoming packet as account name, type and unread payload stream, and got()
 * searches that record by account and type. Before each test the emulator is started, the record
 * cleared, the session reset, the dialogs closed and the login form shown, so every test types
 * into a fresh form and sees only its own packets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The login form's OK through LoginAction, the socket and MainPacketHandler, against the
 * stand-in server: the player record, the server's error, the form's own message, a lost link,
 * and a packet's framing.
 */
public class LoginTest {
	private static final String USER = "net_login";
	/** Every packet the server got, as {account name or null, type, payload stream}. */
	private static final List<Object[]> seen = new ArrayList<Object[]>();
	/**
	 * Static and set under the server's lock, so the recorder is added only once even though
	 * atTheForm runs before every test; a second recorder would store each packet twice.
	 */
	private static boolean watching;

	@Before
	public void atTheForm() throws Exception {
		Emulator.start();
		final GameServer server = Emulator.server();
		synchronized (server) {
			if (!watching) {
				watching = true;
				// Index 0 puts the recorder before the features already in the list, so it is
				// consulted for every packet type.
				server.features.add(0, new Feature() {
					public boolean handle(Session session, int type, DataInputStream in) throws IOException {
						synchronized (seen) {
							// The name is null while the session has no account yet; the stream is
							// kept unread so aPacketArrivesWhole can decode the payload
							// afterwards.
							seen.add(new Object[] {session.account == null ? null : session.account.name, type, in});
						}
						return false;
					}
				});
			}
		}
		synchronized (seen) {
			seen.clear();
		}
		synchronized (Display.class) {
			RegionScreen.resetSession();
			Display.closeAllDialogs();
			LoginForm.getInstance().show();
		}
	}

	private static void logIn(String user, String password) {
		Emulator.type(user);
		// Key -2 moves the focus from the name field to the password field before the password is
		// typed; -5 then confirms the form.
		Emulator.key(-2);
		Emulator.type(password);
		Emulator.key(-5);
	}

	private static boolean got(String user, int type) {
		synchronized (seen) {
			for (Object[] p : seen) {
				// The type was autoboxed when recorded, so it is unboxed here before comparing.
				if (user.equals(p[0]) && ((Integer) p[1]).intValue() == type) {
					return true;
				}
			}
			return false;
		}
	}

	private static boolean showing(final String text) throws InterruptedException {
		return Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && text.equals(Display.dialog.getText());
			}
		});
	}

	@Test
	public void loginBuildsThePlayerAndAsksForTheStart() throws Exception {
		// The account is created on the server first so its hero's level can be set to 7 and then
		// seen on the client.
		final Account account = Emulator.server().login(USER, "secret");
		LoginFeature.hero(account).level = 7;
		logIn(USER, "secret");
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.id == account.id && got(USER, -1);
			}
		}));
		assertEquals(USER, ((Actor) GameMidletNothing.player).name);
		// Slot 1 of the player's values holds the coins, which must equal the account's money.
		assertEquals(account.money, GameMidletNothing.player.values[1]);
		assertEquals(7, GameMidletNothing.stats.level);
		assertTrue(got(USER, -42));
	}

	@Test
	public void wrongPasswordShowsTheServersErrorOnTheForm() throws Exception {
		Emulator.server().login(USER, "secret");
		logIn(USER, "other");
		assertTrue(showing("Wrong password for " + USER + "."));
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == LoginForm.getInstance();
			}
		}));
	}

	@Test
	public void emptyPasswordGetsTheFormsMessage() throws Exception {
		logIn(USER, "");
		assertTrue(showing(Strings.validationErrors[1]));
		assertSame(LoginForm.getInstance(), Display.currentScreen);
	}

	@Test
	public void aLogoutWhileTheLinkComesUpKeepsTheNextLogin() throws Exception {
		// A first attempt with an empty password is stopped by the form; after the reset the
		// second attempt must still reach the server (type -1) and the region screen.
		logIn("net_again", "");
		synchronized (Display.class) {
			RegionScreen.resetSession();
			Display.closeAllDialogs();
		}
		logIn("net_again", "pw");
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return got("net_again", -1) && Display.currentScreen == RegionScreen.instance;
			}
		}));
	}

	@Test
	public void aLostLinkShowsTheConnectionError() throws Exception {
		logIn("net_lost", "pw");
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.id != 0 && ServerLink.getInstance().isConnected();
			}
		}));
		// Closing the server side of this account's session cuts the link under the client, which
		// must then show the connection error.
		for (Session s : Emulator.server().sessions()) {
			if (s.account.name.equals("net_lost")) {
				s.close();
			}
		}
		assertTrue(showing(Strings.connectionError));
		assertTrue(!ServerLink.getInstance().isConnected());
	}

	@Test
	public void aPacketArrivesWhole() throws Exception {
		logIn("net_frame", "pw");
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return got("net_frame", -1);
			}
		}));
		// Accented and CJK characters make readUTF check multi-byte modified UTF-8 in both
		// directions.
		String text = "h\u00e9llo, \u4e16\u754c";
		ServerCommands.getInstance().sendHomeName(text, 123456789, 1);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return got("net_frame", -75);
			}
		}));
		DataInputStream in = null;
		synchronized (seen) {
			// The loop keeps the last -75 packet of this account.
			for (Object[] p : seen) {
				if ("net_frame".equals(p[0]) && ((Integer) p[1]).intValue() == -75) {
					in = (DataInputStream) p[2];
				}
			}
		}
		assertNotNull(in);
		// The arguments go out in the order 1, text, number, though sendHomeName takes the byte
		// last; available() of 0 shows nothing trails the int.
		assertEquals(1, in.readByte());
		assertEquals(text, in.readUTF());
		assertEquals(123456789, in.readInt());
		assertEquals(0, in.available());
	}
}
