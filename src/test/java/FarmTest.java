import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The farm through FarmScreen's own handlers, FarmReplyListener and the stand-in FarmFeature: enter
 * the own farm, plow, plant, water, weed and harvest a plot; buy a chicken, feed it, collect its
 * eggs and sell it; visit another farm and leave it for home; the growth and withering rule of a
 * plot; the animals' growth stage; planting with no seeds; a farm cache left cut short is fetched
 * again; the menu rebuilt.
 */
public class FarmTest {
	private static final String USER = "farm_fx";
	private static Account account;
	private FarmScreen farm;

	@BeforeClass
	public static void logIn() throws Exception {
		account = Emulator.login(USER);
		// The farm cache of an earlier run (the first entry reads it): one picture more than the
		// server gives now, picture 0 never came, and both tables were cut short.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// With five pictures on the server this writes 6, then six versions in the loop below (i
		// runs to imageCount inclusive).
		out.writeByte(FarmFeature.imageCount() + 1);
		out.writeInt(FarmFeature.IMAGE_VERSION);
		out.writeInt(FarmFeature.TABLE_VERSION);
		for (int i = 0; i <= FarmFeature.imageCount(); i++) {
			out.writeShort(FarmFeature.IMAGE_VERSION);
		}
		MathUtil.saveRecord("avatarDataFarm", bytes.toByteArray());
		// Both tables are cut short: 12 bytes of the image table, 20 of the crop table.
		MathUtil.saveRecord("avatarImgFarm", Arrays.copyOf(FarmFeature.imageTable(), 12));
		MathUtil.saveRecord("avatarTreeInfoFarm", Arrays.copyOf(FarmFeature.table(), 20));
		// Flushed now, so that the first farm entry reads these records.
		MathUtil.flushRecords();
		// Picture 0's big image is gone, as if it never came.
		FrameLoader.deleteRecord("avatarImgBigFarm0");
	}

	/** The cache of logIn: the farm asked again for what it lacked. */
	@Test
	public void aCacheCutShortIsFetchedAgain() throws Exception {
		synchronized (Display.class) {
			assertNotNull(FarmAvatarStore.bigImages[0]);
			assertNotNull(FarmAvatarStore.imageInfos);
			// A full crop table: one entry per crop, the last one included.
			assertEquals(FarmFeature.CROPS.length, FarmAvatarStore.treeInfos.length);
			assertNotNull(FarmAvatarStore.getTreeInfo(FarmFeature.CROPS[FarmFeature.CROPS.length - 1].id));
		}
	}

	@Test
	public void theMenuRebuiltHoldsEachEntryOnce() throws Exception {
		synchronized (Display.class) {
			int entries = farm.menuItems.size();
			// Action 4 rebuilds the menu; the same size shows that no entry was added twice.
			farm.onAction(4, 0);
			assertEquals(entries, farm.menuItems.size());
		}
	}

	@Before
	public void onTheOwnFarm() throws Exception {
		// Runs before each test; a test that left for the world or another farm is brought back
		// here.
		if (!FarmScreen.isOnFarm() || FarmScreen.farmId != account.id) {
			// From the world (state 9), as a player who opens the farm from there.
			assertTrue(until(new Emulator.Check() {
				public boolean ok() {
					return RegionScreen.mapIndex != -1 && GameMidletNothing.gameState == 9;
				}
			}));
			synchronized (Display.class) {
				Display.closeAllDialogs();
				new FarmEntryAction().execute();
			}
			assertTrue(until(new Emulator.Check() {
				public boolean ok() {
					return FarmScreen.isOnFarm() && FarmScreen.farmId == account.id && InfoPanel.isOpen();
				}
			}));
		}
		synchronized (Display.class) {
			// The farm's info panel is shut, so the taps of the tests reach the farm itself.
			InfoPanel.close();
			Display.closeAllDialogs();
			farm = FarmScreen.getInstance();
		}
		// The own farm's map is built as level 24 (the renderer's level 25), not after the screen before.
		assertEquals(24, MapView.currentLevel);
	}

	private static boolean until(Emulator.Check check) throws InterruptedException {
		return Emulator.waitFor(check);
	}

	private static ProgressSprite plot(int i) {
		return (ProgressSprite) FarmScreen.plots.elementAt(i);
	}

	/**
	 * Stands the player right of the plot, facing it: each frame's hover then points at the plot,
	 * as it does for a player who walked there.
	 */
	private static void face(int i) {
		PlayerActor me = GameMidletNothing.player;
		// Ten pixels into the tile right of the plot, halfway down its row: with a 24-pixel cell,
		// plot tile (3, 2) gives (106, 60).
		me.setPosition((plot(i).tileX + 1) * MapView.cellSize + 10, plot(i).tileY * MapView.cellSize + MapView.cellSize / 2);
		me.facing = Actor.FACING_LEFT;
		FarmScreen.selectedTile.x = plot(i).tileX;
		FarmScreen.selectedTile.y = plot(i).tileY;
	}

	/** Runs the hover on the plot (action 0), as fire in front of it does. */
	private void tap(int i) {
		// Display.class is the lock that the packets and frames take, so the test's changes never
		// land mid-frame.
		synchronized (Display.class) {
			face(i);
			farm.onAction(0, 0);
		}
	}

	/** Moves the farm server's clock on and asks for the farm again, as the farm's periodic sync does; waits for it. */
	private void later(int minutes) throws InterruptedException {
		// A farm packet brings a new plots Vector, so the wait compares references, not contents.
		final Vector before = FarmScreen.plots;
		FarmFeature.clockOffset += minutes * FarmFeature.minute;
		FarmScreen.sendCommand(FarmScreen.farmId);
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				// Under the packets' lock: the farm is in once its plots are.
				synchronized (Display.class) {
					return FarmScreen.plots != before;
				}
			}
		}));
	}

	/** How many of the item the list (FarmScreen's orders, goods...) holds. */
	private static int held(Vector records, int id) {
		ItemRecord r = ItemRecord.findById(records, id);
		// In these lists an item's price field holds its count; an item not there counts 0.
		return r == null ? 0 : r.price;
	}

	@Test
	public void plowPlantTendAndHarvest() throws Exception {
		final int free = firstEmptyPlot();
		tap(free);
		synchronized (Display.class) {
			// The plot menu's clear button.
			Display.hideMenu();
			new ClearPlotAction(farm, plot(free)).execute();
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				// The cleared plot reads 0x22, and currentAction -1 means no action is still
				// running.
				return plot(free).flags == 0x22 && FarmScreen.currentAction == -1;
			}
		}));
		// The seed count before planting; after it, one less, or 0 once the last seed removed the
		// row.
		final int seeds = ((ItemRecord) FarmScreen.getSeedStock().elementAt(0)).price;
		tap(free);
		synchronized (Display.class) {
			// The seed row of the inventory menu, picked while the player still faces the plot.
			Display.hideMenu();
			face(free);
			farm.onMenuAction(5, 0);
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return plot(free).typeId == 1;
			}
		}));
		assertEquals(seeds - 1, FarmScreen.getSeedStock().size() == 0 ? 0 : ((ItemRecord) FarmScreen.getSeedStock().elementAt(0)).price);
		// A third of the wheat's hour: it wants water, and waits for it.
		new BuySuppliesWithCoinsAction(111, 1).execute();
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return held(FarmScreen.pendingOrders, 111) > 0;
			}
		}));
		later(25);
		assertTrue(plot(free).hasBonus);
		// 25 minutes on, the plot stands at 20: without water it goes no further.
		assertEquals(20, plot(free).timeLeft);
		synchronized (Display.class) {
			face(free);
			// The second argument is the water's row in pendingOrders.
			farm.onMenuAction(6, FarmScreen.pendingOrders.indexOf(ItemRecord.findById(FarmScreen.pendingOrders, 111)));
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return !plot(free).hasBonus && FarmScreen.currentAction == -1;
			}
		}));
		// Two thirds: weeds, pulled with the plot menu's fix (action 1).
		later(20);
		assertTrue(plot(free).flagged);
		tap(free);
		// Taken before the weeding, so the wait below sees the farm that came after it.
		final Vector before = FarmScreen.plots;
		synchronized (Display.class) {
			Display.hideMenu();
			face(free);
			farm.onMenuAction(1, 0);
		}
		// Pulled here, and the farm comes back without them.
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return FarmScreen.plots != before && !plot(free).flagged && FarmScreen.currentAction == -1;
			}
		}));
		// 60 minutes: the wheat's grow time, so it is ripe (stage 5).
		later(20);
		assertEquals(5, plot(free).stage);
		final int level = GameMidletNothing.stats.level;
		final int percent = GameMidletNothing.stats.levelPercent;
		tap(free);
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return held(FarmScreen.goods, 1) >= 3 && plot(free).harvestMark == 100;
			}
		}));
		// The harvest's experience: the reward box, the level up in the player's figures, and
		// their change floating over the player.
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				LoginFeature.Hero hero = LoginFeature.hero(account);
				return Display.popup == RewardPanel.instance && GameMidletNothing.stats.level == hero.level
						&& GameMidletNothing.stats.levelPercent == hero.levelPercent;
			}
		}));
		assertTrue(GameMidletNothing.stats.level > level);
		int change = GameMidletNothing.stats.levelPercent - percent;
		// A level up can leave the percent where it was; a fall floats with its own minus sign, as
		// "-3".
		assertTrue(change == 0 || FishingTest.floating((change > 0 ? "+" : "") + change));
	}

	private static int firstEmptyPlot() {
		for (int i = 0; i < FarmScreen.plots.size(); i++) {
			if (plot(i).typeId == -1) {
				return i;
			}
		}
		throw new AssertionError("no empty plot");
	}

	@Test
	public void aPlotRipensAfterItsGrowTimeAndWithersAfterItsHarvestTime() throws Exception {
		synchronized (Display.class) {
			ProgressSprite p = plot(firstEmptyPlot());
			int i = FarmScreen.plots.indexOf(p);
			// Wheat (id 1) grows 1 hour and stands 2 hours; it is not the table's entry 1 (carrot, 2 hours).
			p.typeId = 1;
			// Ripe at 60 (the grow time) and still at 180 (60 + 120 of standing time); withered
			// from 181.
			int[][] minutesAndStage = {{0, 0}, {12, 1}, {59, 4}, {60, 5}, {180, 5}, {181, 6}};
			for (int k = 0; k < minutesAndStage.length; k++) {
				p.timeLeft = (short) minutesAndStage[k][0];
				farm.updatePlot(i);
				assertEquals("minute " + minutesAndStage[k][0], minutesAndStage[k][1], p.stage);
			}
			// A harvested plot shows stage 6 even inside its ripe window.
			p.timeLeft = 70;
			p.harvestMark = 100;
			farm.updatePlot(i);
			assertEquals(6, p.stage);
			// Empty again, so the other tests find this plot free.
			p.typeId = -1;
			p.harvestMark = 0;
			farm.updatePlot(i);
		}
	}

	@Test
	public void anAnimalsStageComesFromItsTimeAndKeepsItsTime() throws Exception {
		synchronized (Display.class) {
			Vector saved = FarmScreen.farmAnimals;
			try {
				// A list of one chicken, the farm's own list put back in finally.
				FarmScreen.farmAnimals = new Vector();
				FlockAnimal chicken = new FlockAnimal(0, (byte) 50);
				FarmScreen.farmAnimals.addElement(chicken);
				// A chicken's time is 30 minutes, a stage 10: 25 minutes in is stage 2.
				chicken.elapsedTicks = 25 * 60;
				FarmScreen.updateAnimals();
				assertEquals(2, chicken.animState);
				// The stage is worked out without touching the time.
				assertEquals(25 * 60, chicken.elapsedTicks);
			} finally {
				FarmScreen.farmAnimals = saved;
			}
		}
	}

	/** The own chicken that the test bought (its id is the animal's objectId). */
	private static int chickenId;

	private static FarmAnimal chicken() {
		return FarmScreen.findAnimal(chickenId);
	}

	@Test
	public void aBoughtChickenEatsThrownGrainLaysAndIsSold() throws Exception {
		// A copy, so the size compared with is the one before the purchase.
		final Vector before = (Vector) FarmScreen.farmAnimals.clone();
		// The purchase box's coin button of the shop's chicken, and a bag of grain.
		new BuyAnimalWithCoinsAction(FarmAvatarStore.getItem(50)).execute();
		new BuySuppliesWithCoinsAction(113, 1).execute();
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return FarmScreen.farmAnimals.size() > before.size() && held(FarmScreen.pendingOrders, 113) > 0;
			}
		}));
		synchronized (Display.class) {
			FarmAnimal bought = (FarmAnimal) FarmScreen.farmAnimals.lastElement();
			chickenId = bought.objectId;
			// It walks on the farm, and its kind has a produce place now.
			assertEquals(50, ((Point) FarmScreen.typeOneSlots.lastElement()).timer);
		}
		// Half an hour later it is hungry: the farm's next sync tells the chicken on the screen.
		later(31);
		assertTrue(chicken().hidden);
		synchronized (Display.class) {
			// Standing at it (below its produce place, on open ground), the grain of its menu is
			// thrown (action 3).
			chicken().setPosition(Anchor.slotOrigin.x, Anchor.slotOrigin.y + MapView.cellSize);
			GameMidletNothing.player.setPosition(chicken().posX + 20, chicken().posY);
			GameMidletNothing.player.facing = 0;
			MapView.selectedUnit = chicken();
			farm.onMenuAction(3, FarmScreen.pendingOrders.indexOf(ItemRecord.findById(FarmScreen.pendingOrders, 113)));
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return ((ThrownFeed) FarmScreen.feedQueues[0].elementAt(0)).inFlight == 0;
			}
		}));
		synchronized (Display.class) {
			// The chicken's frames, faster than the screen runs them: it walks to the grain and eats.
			for (int k = 0; k < 5000 && FarmScreen.feedQueues[0].size() > 0; k++) {
				chicken().update();
			}
			assertEquals(0, FarmScreen.feedQueues[0].size());
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return !chicken().hidden && held(FarmScreen.pendingOrders, 113) == 0;
			}
		}));
		// Fed, it lays in its time; the eggs are collected at its produce place (action 26).
		later(31);
		assertTrue(chicken().readyCount > 0);
		final int eggs = held(FarmScreen.goods, 50);
		synchronized (Display.class) {
			// Produce places are numbered from 100 here: the last of three is 102.
			farm.onMenuAction(26, 100 + FarmScreen.typeOneSlots.size() - 1);
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return held(FarmScreen.goods, 50) > eggs;
			}
		}));
		// The eggs go by their own name, and the bubble no longer tells of produce.
		assertEquals(Strings.basicItemName, ItemRecord.findById(FarmScreen.goods, 50).name);
		assertTrue(!chicken().hasBonus);
		// Sold from its menu's first row (action 2): it leaves the farm and the coins rise.
		final int coins = GameMidletNothing.player.values[1];
		synchronized (Display.class) {
			MapView.selectedUnit = chicken();
			farm.onMenuAction(2, 0);
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return chicken() == null && GameMidletNothing.player.values[1] > coins;
			}
		}));
	}

	@Test
	public void visitAnotherFarmAndComeHome() throws Exception {
		// The host is only logged in on the server; its farm is asked for by its id.
		final Account host = Emulator.server().login("farm_host", "pw");
		FarmScreen.sendCommand(host.id);
		// Another farm is built afresh as a visit (level 53), with its owner from the farm packet.
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return FarmScreen.isOnFarm() && FarmScreen.farmId == host.id && MapView.screenId == 53;
			}
		}));
		assertEquals(53, MapView.currentLevel);
		assertEquals("farm_host", FarmRegistry.findFarm(host.id).name);
		synchronized (Display.class) {
			// Leave (action 54) from a visit goes home to level 24; from home it goes out to the
			// world.
			farm.onAction(54, 0);
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return FarmScreen.isOnFarm() && FarmScreen.farmId == account.id && MapView.screenId == 24;
			}
		}));
		// Leave on the own farm goes out to the world.
		synchronized (Display.class) {
			farm.onAction(54, 0);
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return !FarmScreen.isOnFarm() && Display.currentScreen == RegionScreen.instance && GameMidletNothing.gameState == 9;
			}
		}));
		// The farm's fence and house do not stand in the region: its path is free up to the water.
		PlayerActor me = GameMidletNothing.player;
		// From half a cell on, one step a cell, to three cells short of the map's right edge,
		// along the player's row.
		for (int x = MapView.cellSize / 2; x < (MapView.width - 3) * MapView.cellSize; x += MapView.cellSize) {
			assertTrue("x " + x, !MapView.isBlocked(x, me.posY));
		}
	}

	@Test
	public void theVisitListNamesAFarmMadeAfterTheFirstLoad() throws Exception {
		// Another player on line makes its farm now: it enters the farm area and gets its farm.
		Emulator.Peer peer = new Emulator.Peer("farm_peer");
		peer.send(-2, FarmFeature.AREA, 0);
		assertNotNull(peer.next(-1));
		// The first entry is answered with -1; the farm (61) comes with the second.
		peer.send(-2, FarmFeature.AREA, 0);
		assertNotNull(peer.next(61));
		synchronized (Display.class) {
			farm.onMenuAction(25, 0);
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return Display.actionMenu.visible && Strings.visitLabel.equals(Display.actionMenu.title);
			}
		}));
		// The registry knows the farm that came after the first load.
		assertNotNull(FarmRegistry.findFarm(peer.id));
	}

	@Test
	public void theFarmHelpPagedAndSkippedLeavesTheFarmsKeys() throws Exception {
		try {
			synchronized (Display.class) {
				TutorialScreen.restart();
				(Display.tutorial = new TutorialScreen()).attach(InfoPanel.instance);
			}
			// Its one page: Next ends the step, and the farm's menu opens while the help waits.
			Emulator.key(-5);
			assertTrue(!TutorialScreen.showing);
			synchronized (Display.class) {
				farm.onAction(1, 0);
				assertTrue(Display.actionMenu.visible);
				Display.hideMenu();
				(Display.tutorial = new TutorialScreen()).attach(InfoPanel.instance);
				(Display.tutorial = new TutorialScreen()).attach(InfoPanel.instance);
			}
			// Paged with Next to its end (steps 3 and 4, the closing page's two pages): the box goes
			// and the farm's Leave is back.
			for (int i = 0; i < 5; i++) {
				// Five presses page through both attached helps to the end.
				Emulator.key(-5);
			}
			assertNull(Display.tutorial);
			assertEquals(Strings.leaveLabel, farm.rightCommand.label);
			// After the help's end another part's box (the street tour's) came: the shop opens with none.
			synchronized (Display.class) {
				// Not attached: a leftover help box that openShop must clear.
				Display.tutorial = new TutorialScreen();
				farm.openShop();
				assertNull(Display.tutorial);
				InfoPanel.close();
			}
			synchronized (Display.class) {
				TutorialScreen.restart();
				(Display.tutorial = new TutorialScreen()).attach(InfoPanel.instance);
			}
			// Skip: the farm's Leave is back.
			Emulator.key(-7);
			assertEquals(Strings.leaveLabel, farm.rightCommand.label);
			// The menu's Options opens the settings; their Done comes back to the farm.
			synchronized (Display.class) {
				// Action 20 is Options; event 0 of the settings is their Done.
				farm.onMenuAction(20, 0);
				assertTrue(Display.currentScreen == AvatarSettingsMenu.getInstance());
				AvatarSettingsMenu.getInstance().handleEvent(0, 0);
				assertTrue(Display.currentScreen == farm);
			}
		} finally {
			synchronized (Display.class) {
				// The help is closed whatever failed, so it cannot hold the keys of later tests.
				TutorialScreen.close();
			}
		}
	}

	@Test
	public void plantingWithNoSeedsSaysSo() throws Exception {
		final int free = firstEmptyPlot();
		// The farm's own Vector: emptying it leaves the farm with no seeds until finally puts them
		// back.
		Vector stock = FarmScreen.getSeedStock();
		Vector kept = new Vector();
		synchronized (Display.class) {
			for (int i = 0; i < stock.size(); i++) {
				kept.addElement(stock.elementAt(i));
			}
			stock.removeAllElements();
			// A cleared plot, so the tap offers planting.
			plot(free).flags = 0x22;
		}
		try {
			tap(free);
			// tap runs the handler on this thread, so the dialog is already up; no wait is needed.
			assertTrue(Display.dialog.visible);
			assertEquals(Strings.noSeedsMessage, Display.dialog.getText());
		} finally {
			synchronized (Display.class) {
				Display.closeAllDialogs();
				for (int i = 0; i < kept.size(); i++) {
					stock.addElement(kept.elementAt(i));
				}
			}
		}
		assertNotNull(plot(free));
	}
}
