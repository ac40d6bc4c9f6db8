import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fishing through the client's own path against the stand-in server: the spot is picked in the
 * world and used with the Select key, Confirm casts, the bite is answered, and the keys of the
 * pictures catch the fish, which lands in the bag, and a second cast right after catches another;
 * each catch earns experience (the reward box, the level up in the player's figures), whose
 * change does not float over the player once the options menu's entry turned the figures off;
 * a wrong key loses it with the server's message.
 */
public class FishingTest {
	private static Account account;

	@BeforeClass
	public static void logIn() throws Exception {
		account = Emulator.login("city_fisher");
	}

	private static Session session(Account account) throws Exception {
		for (Session s : Emulator.server().sessions()) {
			// Matched by identity: the account object that the server's login gave back.
			if (s.account == account) {
				return s;
			}
		}
		return null;
	}

	/** At the spot of region 0: the line is out and the key pictures have come. */
	private static FishingFeature.Line atTheWater() throws Exception {
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// The world is in: its monsters loaded, the player idle, no dialog, and the soft
				// keys set.
				return Display.currentScreen == RegionScreen.instance && !MapView.monsters.isEmpty()
						&& GameMidletNothing.player.state == 0 && !Display.dialog.visible
						&& RegionScreen.instance.leftCommand != null;
			}
		}));
		// Next to the spot, the keypad layout picks it, and the world's Select key uses it.
		Actor spot = null;
		synchronized (Display.class) {
			for (int i = 0; i < MapView.monsters.size(); i++) {
				if (((Actor) MapView.monsters.elementAt(i)).id == FishingFeature.SPOT) {
					spot = (Actor) MapView.monsters.elementAt(i);
					// Twenty pixels left of the spot, where the layout picks it.
					GameMidletNothing.player.moveTo(spot.posX - 20, spot.posY);
				}
			}
		}
		final Actor picked = spot;
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return MapView.selectedUnit == picked;
			}
		}));
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == FishingScreen.getInstance() && GameMidletNothing.player.state == 2;
			}
		}));
		// Confirm casts; the bite is answered by the client, and the key pictures come.
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return FishingScreen.getInstance().progressBar.active;
			}
		}));
		// The server's line for this session holds the fish and the keys the client has to press.
		return FishingFeature.line(session(account));
	}

	/** Answers the keys of the pictures (2 up, 1 left, 3 right, 4 down) on the keypad. */
	private static void answer(byte[] keys) throws InterruptedException {
		for (int i = 0; i < keys.length; i++) {
			final int frame = Display.frameCount;
			// Picture keys 1 to 4 are the keypad's '4', '2', '6' and '8'; keys {2, 3} press '2',
			// then '6'.
			Emulator.key('0' + new int[] {0, 4, 2, 6, 8}[keys[i]]);
			// Two frames between presses, so that each key is handled before the next one comes.
			Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					return Display.frameCount > frame + 1;
				}
			});
		}
	}

	/** Whether the text floats over the world now (Display's floaters). */
	static boolean floating(String text) throws Exception {
		// floaters is private; each entry is an Object[] with its text at index 1.
		Field field = Display.class.getDeclaredField("floaters");
		field.setAccessible(true);
		Vector floaters = (Vector) field.get(null);
		synchronized (Display.class) {
			for (int i = 0; i < floaters.size(); i++) {
				if (text.equals(((Object[]) floaters.elementAt(i))[1])) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theRightKeysCatchTheFishIntoTheBag() throws Exception {
		final int before = BagFeature.bag(account).size();
		FishingFeature.Line line = atTheWater();
		final int fish = line.fish;
		final int coins = GameMidletNothing.player.values[1];
		// The fish's picture was asked for at the bite: it is there before the catch shows it.
		assertTrue(FrameLoader.frameCache.get(FrameLoader.getSprite((short) fish).frame + "") != null);
		answer(line.keys);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// The input sequence is cleared once the catch is over.
				return BagFeature.bag(account).size() > before && FishingScreen.getInstance().inputSequence == null;
			}
		}));
		boolean inBag = false;
		for (LoginFeature.Item item : BagFeature.bag(account)) {
			inBag |= item.id == fish;
		}
		assertTrue(inBag);
		// The catch's coins and experience: the reward box shows them, the level it made reaches the
		// figures, and the coins join the count and float over the player.
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.popup == RewardPanel.instance && GameMidletNothing.stats.level == LoginFeature.hero(account).level
						&& ((Reward) RewardPanel.instance.rewards.elementAt(1)).xp == Earnings.CATCH_XP;
			}
		}));
		assertEquals(coins + Earnings.CATCH_COINS, GameMidletNothing.player.values[1]);
		assertTrue(floating("+" + Earnings.CATCH_COINS));
		assertTrue(GameMidletNothing.stats.level > 1);
		assertTrue(Display.dialog.visible && Display.dialog.getText().startsWith("Level up!"));
		Emulator.key(-6);
		// The second catch brings a new list, which the wait below tells apart by reference.
		final Vector firstReward = RewardPanel.instance.rewards;
		final int percent = GameMidletNothing.stats.levelPercent;
		synchronized (Display.class) {
			// The options menu's entry turns the floating figures off.
			new MenuAction(RegionScreen.getInstance(), 5, 0).execute();
		}
		// Right after the catch the line is back at the rod: Confirm casts again, another catch.
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				// The progress bar is back among the animations once the line is back at the rod.
				return RegionScreen.animations.contains(FishingScreen.getInstance().progressBar);
			}
		}));
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return FishingScreen.getInstance().progressBar.active;
			}
		}));
		answer(FishingFeature.line(session(account)).keys);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return BagFeature.bag(account).size() > before + 1 && RewardPanel.instance.rewards != firstReward
						&& GameMidletNothing.stats.levelPercent != percent;
			}
		}));
		// With the figures off, the change of the second catch does not float.
		assertTrue(!floating("+" + (GameMidletNothing.stats.levelPercent - percent)));
		synchronized (Display.class) {
			// The entry toggles, so a second use turns the figures back on for the other tests.
			new MenuAction(RegionScreen.getInstance(), 5, 0).execute();
		}
		synchronized (Display.class) {
			// Back from the fishing screen, if the result has not closed it yet.
			if (Display.currentScreen == FishingScreen.getInstance()) {
				Emulator.key(-7);
			}
		}
	}

	@Test
	public void aWrongKeyLosesTheFish() throws Exception {
		byte[] keys = atTheWater().keys.clone();
		// Always another valid key: 1 becomes 2, 2 becomes 3, 3 becomes 4, 4 becomes 1.
		keys[0] = (byte) (keys[0] % 4 + 1);
		answer(keys);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible;
			}
		}));
		// The exact text that the server sends for a lost fish.
		assertEquals("The fish got away.", Display.dialog.getText());
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == RegionScreen.instance && GameMidletNothing.player.state == 0;
			}
		}));
	}
}
