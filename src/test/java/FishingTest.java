import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Fishing through the client's own path against the stand-in server: the spot is used from the
 * world, Confirm casts, the bite is answered, and the keys of the pictures catch the fish, which
 * lands in the bag; a wrong key loses it with the server's message.
 */
public class FishingTest {
	private static final String USER = "city_fisher";

	private static Account atTheWater() throws Exception {
		Emulator.start();
		final Account account = Emulator.server().login(USER, "pw");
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
		}
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.id == account.id && Display.currentScreen != LoadingScreen.getInstance();
			}
		}));
		synchronized (Display.class) {
			// No music prompt over the fishing (the player answered "Music off" once).
			MidiPlayer.instance.state = 0;
			Display.closeAllDialogs();
			GameState2.getInstance().show();
		}
		Commands.getInstance().sendCommand(FishingFeature.REGION, -1);
		Commands.getInstance().activate(FishingFeature.SPOT);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == Battle.getInstance() && GameMidletNothing.player.state == 2;
			}
		}));
		// Confirm casts; the bite is answered by the client, and the key pictures come.
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Battle.getInstance().progressBar.active;
			}
		}));
		return account;
	}

	/** The keypad digit of a key code of the pictures: 2 up, 1 left, 3 right, 4 down. */
	private static int digit(int code) {
		return '0' + new int[] {0, 4, 2, 6, 8}[code];
	}

	private static void answer(byte[] keys) throws InterruptedException {
		for (int i = 0; i < keys.length; i++) {
			final int frame = Display.frameCount;
			Emulator.key(digit(keys[i]));
			Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					return Display.frameCount > frame + 1;
				}
			});
		}
	}

	@Test
	public void theRightKeysCatchTheFishIntoTheBag() throws Exception {
		final Account account = atTheWater();
		final int before = BagFeature.bag(account).size();
		FishingFeature.Line line = FishingFeature.line(CityTravelTest.session(account));
		final int fish = line.fish;
		answer(line.keys);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return BagFeature.bag(account).size() > before && Battle.getInstance().inputSequence == null;
			}
		}));
		boolean inBag = false;
		for (LoginFeature.Item item : BagFeature.bag(account)) {
			inBag |= item.id == fish;
		}
		assertTrue(inBag);
		Emulator.key(-7);
	}

	@Test
	public void aWrongKeyLosesTheFish() throws Exception {
		atTheWater();
		byte[] keys = FishingFeature.line(CityTravelTest.session(Emulator.server().login(USER, "pw"))).keys.clone();
		keys[0] = (byte) (keys[0] % 4 + 1);
		answer(keys);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && "The fish got away.".equals(Display.dialog.getText());
			}
		}));
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == GameState2.instance && GameMidletNothing.player.state == 0;
			}
		}));
	}
}
