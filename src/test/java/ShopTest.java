/*
 * Checks the options menu's shop paths against ShopFeature, each test starting from an account
 * logged in through ChatTest.loggedIn. A test either runs a MenuAction on RegionScreen or calls a
 * screen method under the Display lock, or presses keys through the emulator, and then waits for a
 * dialog text, a screen or a server-side value. menuRows reads the private row list of the current
 * popup by reflection so tests can inspect or run its rows. The last test loads the downloaded
 * lists through SmsListScreen and checks the arrays it fills.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The options menu's shop parts (issue 14) against the stand-in ShopFeature: a priced entry of
 * the shop list paid with coins, the card form's checks of its two fields and the unpaid answer,
 * an entry of the downloaded lists sent as a text message, the lottery seller's number picker
 * (0x3C) and log out; a quick item of the options menu opens the shop of that item, and every
 * row of its NPC list opens a part of the game. Then the parser of the downloaded lists on the
 * list the suite ships.
 */
public class ShopTest {
	private static final String USER = "shop_cy";
	/**
	 * Not static: atTheForm-style setup in loggedIn assigns it again before every test.
	 */
	private Account account;

	@Before
	public void loggedIn() throws Exception {
		account = ChatTest.loggedIn(USER);
	}

	private static boolean showing(final String text) throws InterruptedException {
		return Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.dialog.visible && text.equals(Display.dialog.getText());
			}
		});
	}

	/** Talks to an NPC of the options menu's NPC list, as its entry does. */
	private static void talkTo(int npc) {
		synchronized (Display.class) {
			// Action 4 of the options menu with the NPC as its argument, as the NPC list's entry
			// runs it.
			new MenuAction(RegionScreen.getInstance(), 4, npc).execute();
		}
	}

	private static void openShop() throws Exception {
		talkTo(ShopFeature.SHOP_NPCS[0]);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == MenuScreen.getInstance();
			}
		}));
	}

	@Test
	public void aPricedEntryIsPaidWithCoins() throws Exception {
		openShop();
		final int coins = GameMidletNothing.player.values[1];
		int money = account.money;
		int gems = account.gems;
		// The first entry's action is "buy", so the left soft key (-6) buys it without moving the
		// selection.
		assertEquals("buy", ((EntryRecord) MenuScreen.getInstance().entries.elementAt(0)).action);
		Emulator.key(-6);
		// The expected text is built from the account's values read before the purchase: 100 coins
		// for 10 gems.
		assertTrue(showing("Bought: 10 gems for 100 coins. Coins left: " + (money - 100) + ", gems: " + (gems + 10) + "."));
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.player.values[1] == coins - 100;
			}
		}));
	}

	@Test
	public void theCardFormWantsBothFieldsAndIsNotPaid() throws Exception {
		openShop();
		int card = 0;
		// Index of the first entry whose action contains "napthe:", the card entry.
		while (((EntryRecord) MenuScreen.getInstance().entries.elementAt(card)).action.indexOf("napthe:") == -1) {
			card++;
		}
		// Each -2 moves the selection down one row; the pause lets the screen take each key before
		// the next.
		for (int i = 0; i < card; i++) {
			Emulator.key(-2);
			Thread.sleep(100);
		}
		assertEquals(card, MenuScreen.getInstance().selectedIndex);
		Emulator.key(-6);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.activeDialog == FormScreen.getInstance();
			}
		}));
		// OK with both fields empty gives validationErrors[0]; -6 closes that dialog, the name is
		// typed, -2 moves to the code field, and OK with no code gives cardCodeMissing.
		Emulator.key(-5);
		assertTrue(showing(Strings.validationErrors[0]));
		Emulator.key(-6);
		Emulator.type("cy");
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(showing(Strings.cardCodeMissing));
		Emulator.key(-6);
		Emulator.type("123456");
		Emulator.key(-5);
		assertTrue(showing("Card 123456 for cy (CARD) is not paid: nothing was credited."));
		assertSame(MenuScreen.getInstance(), Display.currentScreen);
	}

	@Test
	public void anEntryOfTheDownloadedListsIsSentAsATextMessage() throws Exception {
		synchronized (Display.class) {
			// The current screen is pushed so the navigator has a screen to return to; action 6
			// opens the list screen.
			Navigator.getInstance().push(Display.currentScreen);
			Navigator.getInstance().onMenuAction(6, 0);
		}
		assertSame(SmsListScreen.getInstance(), Display.currentScreen);
		// The count before sending lets the assertion check for exactly one new message.
		int sent = org.microemu.cldc.sms.Connection.sent.size();
		Emulator.key(-5);
		Emulator.key(-5);
		assertTrue(showing(Strings.smsSent));
		SmsListScreen list = SmsListScreen.getInstance();
		int slot = AvatarSettingsMenu.getInstance().slotValues[4];
		assertEquals(sent + 1, org.microemu.cldc.sms.Connection.sent.size());
		// The address joins the number and code of the chosen row of list slotValues[4]; subIndex
		// is one past the sub-entry's array index.
		assertEquals("sms://" + GameMidletNothing.menuValues[slot][list.selectedIndex][list.subIndex - 1] + "|"
				+ GameMidletNothing.menuCodes[slot][list.selectedIndex][list.subIndex - 1],
				org.microemu.cldc.sms.Connection.sent.get(sent));
	}

	@Test
	public void aNumberOfTheLotteryIsTakenOnce() throws Exception {
		talkTo(ShopFeature.LOTTERY_NPC);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == GridMenu.getInstance();
			}
		}));
		int free = 0;
		// A flag of 0 marks a taken cell, so this finds the first free one; numbers shown count
		// from 1, so for flags {0, 0, 1} free is 2, two -4 presses reach it and the text is
		// "Number 3 is yours.".
		while (GridMenu.getInstance().cellFlags[free] == 0) {
			free++;
		}
		for (int i = 0; i < free; i++) {
			Emulator.key(-4);
			Thread.sleep(150);
		}
		Emulator.key(-5);
		assertTrue(showing("Number " + (free + 1) + " is yours."));
		assertSame(RegionScreen.getInstance(), Display.currentScreen);

		synchronized (Display.class) {
			Display.closeAllDialogs();
		}
		talkTo(ShopFeature.LOTTERY_NPC);
		// Final copy for the check; the grid must reload with that cell now taken before it is
		// picked again.
		final int taken = free;
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == GridMenu.getInstance() && GridMenu.getInstance().cellFlags[taken] == 0;
			}
		}));
		for (int i = 0; i < free; i++) {
			Emulator.key(-4);
			Thread.sleep(150);
		}
		Emulator.key(-5);
		assertTrue(showing(Strings.cellUnavailableMessage));
		assertSame(GridMenu.getInstance(), Display.currentScreen);
	}

	/** The rows of the popup menu shown now. */
	private static Vector menuRows() throws Exception {
		// items is private in MenuPanel, so it is read by reflection from the popup now shown.
		Field items = MenuPanel.class.getDeclaredField("items");
		items.setAccessible(true);
		return (Vector) items.get(Display.actionMenu);
	}

	@Test
	public void aQuickItemOfTheOptionsMenuOpensTheShopOfThatItem() throws Exception {
		// Money of 1000 lets the purchase go through; the bag's old size is the index the new item
		// must take.
		account.money = 1000;
		final ListEntry first = (ListEntry) RegionScreen.itemList.elementAt(0);
		final int bag = BagFeature.bag(account).size();
		synchronized (Display.class) {
			new MenuAction(RegionScreen.getInstance(), 0, 0).execute();
		}
		// The NPC list's row, then the quick items.
		assertEquals(first.name, ((MenuItem) menuRows().elementAt(1)).label);
		Emulator.key(-2);
		Thread.sleep(100);
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return InfoPanel.isOpen() && InfoPanel.getInstance().tabs[0].size() == 1;
			}
		}));
		Emulator.key(-5);
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.actionMenu.visible;
			}
		}));
		Emulator.key(-5);
		assertTrue(showing("The " + first.name + " is in your bag."));
		// The item added at the old end of the bag must be the first quick item.
		assertEquals(first.id, BagFeature.bag(account).get(bag).id);
		synchronized (Display.class) {
			InfoPanel.close();
		}
	}

	@Test
	public void everyRowOfTheNpcListOpensItsPart() throws Exception {
		synchronized (Display.class) {
			new MenuAction(RegionScreen.getInstance(), 2, 0).execute();
		}
		Vector rows = menuRows();
		for (int i = 0; i < rows.size(); i++) {
			final MenuItem row = (MenuItem) rows.elementAt(i);
			// Each row runs from the same state: no dialogs, no info panel, the region screen
			// shown; any menu, popup, dialog or change of screen counts as the row opening its
			// part.
			synchronized (Display.class) {
				Display.closeAllDialogs();
				InfoPanel.close();
				RegionScreen.getInstance().show();
				row.action.execute();
			}
			assertTrue(row.label, Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					return Display.actionMenu.visible || Display.popup != null || Display.dialog.visible
							|| Display.currentScreen != RegionScreen.instance;
				}
			}));
		}
		// The last row took the player to the farm (state 10): out by log out.
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return GameMidletNothing.gameState == 10;
			}
		}));
		synchronized (Display.class) {
			// Action 1 is log out, as logOutGoesBackToTheLoginForm shows, so the next test does
			// not start on the farm.
			new MenuAction(RegionScreen.getInstance(), 1, 0).execute();
		}
	}

	@Test
	public void logOutGoesBackToTheLoginForm() throws Exception {
		synchronized (Display.class) {
			new MenuAction(RegionScreen.getInstance(), 1, 0).execute();
		}
		assertSame(LoginForm.getInstance(), Display.currentScreen);
		assertTrue(!ServerLink.getInstance().isConnected());
	}

	@Test
	public void theListParserKeepsNamesCodesAndNumbers() throws Exception {
		synchronized (Display.class) {
			// Slot 4 picks which downloaded list loadData parses; 0 means the list the suite
			// ships.
			AvatarSettingsMenu.getInstance().slotValues[4] = 0;
			SmsListScreen.getInstance().loadData();
		}
		// Indexed [list][row][entry]: two rows of three entries, with parallel arrays of codes and
		// numbers.
		String[][] names = GameMidletNothing.menuNames[0];
		assertEquals(2, names.length);
		assertEquals(3, names[0].length);
		assertEquals("100 coins", names[0][1]);
		assertEquals("50 gems", names[1][2]);
		assertEquals("GAME COIN500", GameMidletNothing.menuCodes[0][0][1]);
		assertEquals(8077, GameMidletNothing.menuValues[0][0][0]);
		assertEquals(8377, GameMidletNothing.menuValues[0][1][1]);
	}
}
