import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The bag through the client's own paths against the stand-in BagFeature: buy from the purchase
 * box, open the bag from the in-world menu, put the item on from the bag panel; a purchase the
 * player cannot pay for; a gift to the selected player; the in-world menu's item ids.
 */
public class BagTest {
	private static final String USER = "bag_ann";
	private static final short SHIRT = 101;
	private static final short ROSE = 401;
	private Account account;

	@Before
	public void loggedIn() throws Exception {
		Emulator.start();
		// Music off, so the music question (a menu) does not sit over the world after the login.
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
					return GameMidletNothing.player.id == account.id && GameState2.itemList != null;
				}
			}));
		}
		synchronized (Display.class) {
			Display.closeAllDialogs();
			GameState2.selectedCity = null;
		}
	}

	private static boolean inBag(List<LoginFeature.Item> items, int id) {
		for (LoginFeature.Item item : items) {
			if (item.id == id) {
				return true;
			}
		}
		return false;
	}

	private static void waitForMenu() throws InterruptedException {
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.actionMenu.visible || Display.dialog.visible;
			}
		}));
	}

	@Test
	public void buyThenWearFromTheBag() throws Exception {
		account.money = 1000;
		final int before = GameMidletNothing.player.values[1];
		GameState2.useItemDef(Map.getSprite(SHIRT));
		waitForMenu();
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.values[1] == before - 120;
			}
		}));
		final Account me = account;
		ItemListScreen.getInstance().runAction(6, 0);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return InfoPanel.isOpen() && InfoPanel.getInstance().tabs[0].size() == BagFeature.bag(me).size();
			}
		}));
		int index = GameMidletNothing.selectionItems.size() - 1;
		assertEquals(SHIRT, ((ItemEntry) GameMidletNothing.selectionItems.elementAt(index)).itemId);
		InfoPanel.tab = 0;
		InfoPanel.selectedIndex = index;
		InfoPanel.getInstance().handleCommand(1, 0);
		waitForMenu();
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Map.findEntry(GameMidletNothing.player.items, SHIRT) != null;
			}
		}));
		assertTrue(inBag(LoginFeature.hero(account).items, SHIRT));
	}

	@Test
	public void aPurchaseThePlayerCannotPayIsRefused() throws Exception {
		account.money = 10;
		final int bagSize = BagFeature.bag(account).size();
		new ItemBuyAction(Map.getSprite(SHIRT)).execute();
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && Display.dialog.getText().startsWith("You cannot pay");
			}
		}));
		assertEquals(10, account.money);
		assertEquals(bagSize, BagFeature.bag(account).size());
	}

	@Test
	public void withAPlayerSelectedTheQuickItemIsAGift() throws Exception {
		account.money = 1000;
		final Account me = account;
		final Account bob = Emulator.server().login("bag_bob", "pw");
		int rose = -1;
		for (int i = 0; i < GameState2.itemList.size(); i++) {
			if (((ListEntry) GameState2.itemList.elementAt(i)).id == ROSE) {
				rose = i;
			}
		}
		assertTrue(rose >= 0);
		BagFeature.bag(account).clear();
		Player2 other = new Player2();
		other.id = bob.id;
		GameState2.selectedCity = other;
		ItemListScreen.getInstance().runAction(16, rose);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return inBag(BagFeature.bag(bob), ROSE);
			}
		}));
		assertTrue(!inBag(BagFeature.bag(account), ROSE));
		GameState2.selectedCity = null;
		ItemListScreen.getInstance().runAction(16, rose);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return inBag(BagFeature.bag(me), ROSE);
			}
		}));
	}

	@Test
	public void theMenuItemsCarryTheActionThenTheIcon() {
		MenuItem inventory = ItemListScreen.createItem(Strings.inventoryLabel, 6, 14);
		assertEquals(6, inventory.actionId);
		assertNull(inventory.action);
	}
}
