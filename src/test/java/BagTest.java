import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The in-world menu, the shops and the bag by the keys a player presses, against the stand-in
 * BagFeature: buy, wear and take off (the avatar's pixels), sell, give, a refused purchase, and
 * the gift keeper's choices, request, reward and effect; every shop of the Trade menu lists
 * items; a value row of the gifts panel sends its text message.
 */
public class BagTest {
	private static final short SHIRT = 101;
	private static final short BLUE = 102;
	private static final short ROSE = 401;
	/** The colours of the shirts' pictures (src/main/resources/items/0.png and 1.png). */
	private static final int RED = 0xD22828;
	private static final int BLUE_COLOUR = 0x3C6EE6;
	private static Account account;

	@BeforeClass
	public static void logIn() throws Exception {
		account = Emulator.login("bag_ann");
	}

	@Before
	public void inTheWorld() {
		// Shared screen state is reset under the Display.class lock, all in one step.
		synchronized (Display.class) {
			Display.closeAllDialogs();
			InfoPanel.close();
			Display.popup = null;
			RegionScreen.selectedPlayer = null;
			MapView.selectedUnit = null;
			RegionScreen.getInstance().show();
		}
	}

	private static void waitFor(Emulator.Check check) throws InterruptedException {
		assertTrue(Emulator.waitFor(check));
	}

	private static void waitForBox() throws InterruptedException {
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.actionMenu.visible || Display.dialog.visible;
			}
		});
	}

	/** Moves the in-world menu's selection right to the entry of that action and fires it. */
	private static void pick(int actionId, int arg) throws Exception {
		// The menu's items and selection are read by field name, so renaming them in
		// ItemListScreen breaks these tests.
		Field itemsField = ItemListScreen.class.getDeclaredField("items");
		Field selectedField = ItemListScreen.class.getDeclaredField("selected");
		itemsField.setAccessible(true);
		selectedField.setAccessible(true);
		// At most 20 steps; an entry not reached by then fails the test.
		for (int i = 0; i < 20; i++) {
			final int selected = selectedField.getInt(ItemListScreen.instance);
			MenuItem item = (MenuItem) ((Vector) itemsField.get(ItemListScreen.instance)).elementAt(selected);
			// An arg below 0 matches any argument of that action.
			if (item.actionId == actionId && (arg < 0 || item.actionArg == arg)) {
				Emulator.key(-5);
				return;
			}
			Emulator.key(-4);
			final Field field = selectedField;
			// Waits for the selection to move, so the next round does not read the same entry
			// again.
			Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					try {
						return field.getInt(ItemListScreen.instance) != selected;
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
		throw new AssertionError("no entry " + actionId);
	}

	/** Opens the in-world menu with the world's left key (the player may still be busy a moment). */
	private static void openMenu() throws InterruptedException {
		waitFor(new Emulator.Check() {
			public boolean ok() {
				// The key is sent again on each poll until the menu shows, since an early press
				// may go unanswered.
				if (Display.currentScreen != ItemListScreen.instance) {
					Emulator.key(-6);
				}
				return Display.currentScreen == ItemListScreen.instance;
			}
		});
	}

	/** Opens the bag from the in-world menu, on the tab of the worn items or of the bag. */
	private static void openBag(final int tab, final short item) throws Exception {
		openMenu();
		pick(6, -1);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return InfoPanel.isOpen() && InfoPanel.getInstance().tabs[tab].size() > 0;
			}
		});
		// Tab 0 lists selectionItems; any other tab lists the player's items.
		Vector rows = tab == 0 ? GameMidletNothing.selectionItems : GameMidletNothing.player.items;
		InfoPanel.tab = tab;
		InfoPanel.selectedIndex = rows.indexOf(Map.findEntry(rows, item));
	}

	/** The colour of the avatar's chest, as PlayerActor draws it. */
	private static int chest() {
		// The avatar is drawn at (20, 50), and the pixel at (20, 33) is the one the tests compare.
		Image image = Image.createImage(40, 60);
		GameMidletNothing.player.paint(image.getGraphics(), 20, 50, false);
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 20, 33, 1, 1);
		// Alpha is dropped so the value compares with the RGB constants.
		return rgb[0] & 0xFFFFFF;
	}

	private static boolean has(List<LoginFeature.Item> items, int id) {
		for (LoginFeature.Item item : items) {
			if (item.id == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void buyFromTheShopOfTheInWorldMenu() throws Exception {
		account.money = 1000;
		final int coins = GameMidletNothing.player.values[1];
		openMenu();
		pick(4, -1);
		pick(19, 2);
		waitForBox();
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return InfoPanel.isOpen();
			}
		});
		InfoPanel.selectedIndex = 0;
		Emulator.key(-5);
		waitForBox();
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				// Both the shown coins and the server's bag must change: the shirt costs 120, so
				// 1000 becomes 880.
				return GameMidletNothing.player.values[1] == coins - 120 && has(BagFeature.bag(account), SHIRT);
			}
		});
		assertEquals(880, account.money);
	}

	@Test
	public void wearingChangesTheAvatarAndTakingOffChangesItBack() throws Exception {
		BagFeature.add(account, SHIRT, "");
		BagFeature.add(account, BLUE, "");
		// The colour before anything is worn, to compare with after taking off.
		final int body = chest();
		openBag(0, SHIRT);
		Emulator.key(-5);
		waitForBox();
		Emulator.key(-6);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return chest() == RED;
			}
		});
		// Another top takes the same slot: the worn entry changes its item in place.
		inTheWorld();
		openBag(0, BLUE);
		Emulator.key(-5);
		waitForBox();
		Emulator.key(-6);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				// The first shirt must be back in the bag once the blue one replaces it.
				return chest() == BLUE_COLOUR && has(BagFeature.bag(account), SHIRT);
			}
		});
		inTheWorld();
		openBag(1, BLUE);
		Emulator.key(-5);
		waitForBox();
		Emulator.key(-6);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return chest() == body && has(BagFeature.bag(account), BLUE);
			}
		});
	}

	@Test
	public void sellFromTheBagsMenu() throws Exception {
		BagFeature.add(account, SHIRT, "");
		final int size = BagFeature.bag(account).size();
		final int money = account.money;
		openBag(0, SHIRT);
		Emulator.key(-6);
		waitForBox();
		Emulator.key(-2);
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				// One item fewer and 60 more: half of the 120 the shirt costs in the buy test.
				return BagFeature.bag(account).size() == size - 1 && account.money == money + 60;
			}
		});
	}

	@Test
	public void aGiftGoesToThePickedPlayersBag() throws Exception {
		account.money = 1000;
		// The other account logs in as a peer, so the gift has a receiver whose message can be
		// read.
		final Account bob = Emulator.server().login("bag_bob", "pw");
		Emulator.Peer peer = new Emulator.Peer("bag_bob");
		PlayerActor other = new PlayerActor();
		other.id = peer.id;
		RegionScreen.selectedPlayer = other;
		int rose = 0;
		// Finds the rose's index in the item list; this assumes the rose is there.
		while (((ListEntry) RegionScreen.itemList.elementAt(rose)).id != ROSE) {
			rose++;
		}
		int size = BagFeature.bag(account).size();
		ItemListScreen.getInstance().runAction(3, 0);
		pick(16, rose);
		assertEquals("bag_ann gave you the Rose.", peer.next(-9).readUTF());
		assertTrue(has(BagFeature.bag(bob), ROSE));
		// The giver's bag keeps its size, since the gift goes straight to the other bag.
		assertEquals(size, BagFeature.bag(account).size());
	}

	@Test
	public void everyShopOfTheTradeMenuListsItems() throws Exception {
		// Nine shops, args 0 to 8; each must set pendingAction to 4 plus its number.
		for (int i = 0; i < 9; i++) {
			inTheWorld();
			synchronized (Display.class) {
				// A player of side 1: the looks of a side are its own.
				GameMidletNothing.player.layer = 1;
				ItemListScreen.getInstance().runAction(19, i);
			}
			// The shops with two tabs ask for one first: the second asked for is the one open; each tab lists items.
			final boolean asked = Display.actionMenu.visible;
			if (asked) {
				Emulator.key(-2);
				Emulator.key(-5);
			}
			final int shop = i;
			assertTrue("shop " + i, Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					Vector[] tabs = InfoPanel.getInstance().tabs;
					// The last tab is checked too; for a one-tab shop that is tab 0 again.
					return InfoPanel.isOpen() && RegionScreen.pendingAction == 4 + shop && tabs[0].size() > 0
							&& tabs[tabs.length - 1].size() > 0 && InfoPanel.tab == (asked ? 1 : 0);
				}
			}));
		}
	}

	@Test
	public void aValueRowOfTheGiftsPanelSendsItsTextMessage() throws Exception {
		PlayerActor other = new PlayerActor();
		other.id = -9;
		other.name = "bob";
		RegionScreen.selectedPlayer = other;
		// Counted before, so the new message is the one at this index.
		int sent = org.microemu.cldc.sms.Connection.sent.size();
		ItemListScreen.getInstance().runAction(3, 0);
		pick(13, -1);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return InfoPanel.isOpen();
			}
		});
		// The two value rows follow the gifts.
		InfoPanel.selectedIndex = InfoPanel.getInstance().tabs[0].size() - 2;
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && Strings.smsSent.equals(Display.dialog.getText());
			}
		});
		// The first gift number, with the first rule's name and the receiver's name.
		assertEquals("sms://" + Strings.giftNumbers[0] + "|" + Strings.ruleNames[0] + " bob",
				org.microemu.cldc.sms.Connection.sent.get(sent));
	}

	@Test
	public void aPurchaseThePlayerCannotPayIsRefused() throws Exception {
		account.money = 10;
		final int size = BagFeature.bag(account).size();
		RegionScreen.useItemDef(Map.getSprite(SHIRT));
		waitForBox();
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && Display.dialog.getText().startsWith("You cannot pay for the Red shirt");
			}
		});
		// Refused: money and bag are both unchanged.
		assertEquals(10, account.money);
		assertEquals(size, BagFeature.bag(account).size());
	}

	@Test
	public void theGiftKeepersPresentOnceADay() throws Exception {
		final int size = BagFeature.bag(account).size();
		// A picked player puts its name on the world's fire key; the request box takes fire first.
		PlayerActor other = new PlayerActor();
		other.id = -9;
		other.name = "bob";
		other.moveTo(GameMidletNothing.player.posX, GameMidletNothing.player.posY);
		MapView.addActor(other);
		MapView.selectedUnit = other;
		new MenuAction(RegionScreen.getInstance(), 4, BagFeature.GIFT_KEEPER).execute();
		waitForBox();
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.popup == Display.requestBox;
			}
		});
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.popup == RewardPanel.instance && BagFeature.bag(account).size() == size + 1
						&& GameMidletNothing.player.routes != null;
			}
		});
		// The present starts an effect on the player, whose id is the new item's frame.
		Effect effect = (Effect) GameMidletNothing.player.routes.elementAt(0);
		assertEquals(Map.getSprite((short) BagFeature.bag(account).get(size).id).frame, effect.id);
		// The reward panel is dropped by hand before the second visit.
		Display.popup = null;
		// A second visit on the same day is turned down.
		new MenuAction(RegionScreen.getInstance(), 4, BagFeature.GIFT_KEEPER).execute();
		waitForBox();
		Emulator.key(-5);
		waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && Display.dialog.getText().startsWith("You have had today's present");
			}
		});
		// The added actor is removed so later tests do not see it.
		MapView.removeActor(other);
	}
}
