import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The shop and top-up list (MenuScreen) against the stand-in ShopFeature: the card form's checks
 * of its two fields before the request goes out, and the unpaid answer; and the parser of the
 * downloaded lists (MenuScreen2) on the list the suite ships.
 */
public class ShopTest {
	private static final String USER = "shop_cy";
	private Account account;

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
		synchronized (Display.class) {
			Display.closeAllDialogs();
			GameState2.getInstance().show();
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
	public void theCardFormWantsBothFieldsAndIsNotPaid() throws Exception {
		EffectPlayer.getInstance().requestShopList();
		assertTrue(Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.currentScreen == MenuScreen.getInstance();
			}
		}));
		int card = 0;
		while (((EntryRecord) MenuScreen.getInstance().entries.elementAt(card)).action.indexOf("napthe:") == -1) {
			card++;
		}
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
		Emulator.key(-5);
		assertTrue(showing(Strings.validationErrors[0]));
		Emulator.key(-6);
		Emulator.type("cy");
		Emulator.key(-2);
		Emulator.key(-5);
		assertTrue(showing(Strings.validationErrors[1]));
		Emulator.key(-6);
		Emulator.type("123456");
		Emulator.key(-5);
		assertTrue(showing("Card 123456 for cy (CARD) is not paid: nothing was credited."));
		assertSame(MenuScreen.getInstance(), Display.currentScreen);
	}

	@Test
	public void theListParserKeepsNamesCodesAndNumbers() throws Exception {
		synchronized (Display.class) {
			AvatarSettingsMenu.getInstance().slotValues[4] = 0;
			MenuScreen2.getInstance().loadData();
		}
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
