import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The farm through FarmScreen's own handlers, LobbyListener and the stand-in FarmFeature: enter
 * the own farm, plow, plant, water, weed and harvest a plot; visit another farm and leave it for
 * home; the growth and withering rule of a plot; the animals' growth stage; planting with no seeds.
 */
public class FarmTest {
	private static final String USER = "farm_fx";
	private Account account;
	private FarmScreen farm;

	@Before
	public void onTheOwnFarm() throws Exception {
		Emulator.start();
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
			assertTrue(until(new Emulator.Check() {
				public boolean ok() {
					return GameMidletNothing.player.id == account.id;
				}
			}));
		}
		if (!FarmScreen.isOnFarm() || FarmScreen.farmId != account.id) {
			// In the world first (state 9), as a player who opens the farm from there.
			Emulator.Check inWorld = new Emulator.Check() {
				public boolean ok() {
					return GameState2.mapIndex != -1 && GameMidletNothing.gameState == 9 || GameMidletNothing.gameState == 10;
				}
			};
			assertTrue("state " + GameMidletNothing.gameState, until(inWorld) || until(inWorld) || until(inWorld));
			synchronized (Display.class) {
				Display.closeAllDialogs();
				GameState2.selectedCity = null;
				GameState2.openFarm();
			}
			assertTrue(until(new Emulator.Check() {
				public boolean ok() {
					return FarmScreen.isOnFarm() && FarmScreen.farmId == account.id && InfoPanel.isOpen();
				}
			}));
		}
		synchronized (Display.class) {
			InfoPanel.close();
			Display.closeAllDialogs();
			farm = FarmScreen.getInstance();
		}
		// The own farm's map is built as level 24 (the renderer's level 25), not after the screen before.
		assertEquals(24, Overlay.currentLevel);
	}

	private static boolean until(Emulator.Check check) throws InterruptedException {
		return Emulator.waitFor(check);
	}

	private static ProgressSprite plot(int i) {
		return (ProgressSprite) FarmScreen.plots.elementAt(i);
	}

	/** Points the farm's hover at the plot, as standing in front of it does (each frame sets it again). */
	private static void face(int i) {
		FarmScreen.selectedTile.x = plot(i).tileX;
		FarmScreen.selectedTile.y = plot(i).tileY;
	}

	/** Runs the hover on the plot (action 0), as fire in front of it does. */
	private void tap(int i) {
		synchronized (Display.class) {
			face(i);
			farm.onAction(0, 0);
		}
	}


	/** Moves the farm server's clock on and asks for the farm again, as the farm's periodic sync does. */
	private void later(int minutes) {
		FarmFeature.clockOffset += minutes * FarmFeature.minute;
		FarmScreen.sendCommand(FarmScreen.farmId);
	}

	private static int heldOrder(int id) {
		ItemRecord r = ItemRecord.findById(FarmScreen.pendingOrders, id);
		return r == null ? 0 : r.price;
	}

	@Test
	public void plowPlantTendAndHarvest() throws Exception {
		final int free = firstEmptyPlot();
		tap(free);
		synchronized (Display.class) {
			// The plot menu's clear button.
			Display.hideMenu();
			new TransitionAction(farm, plot(free)).execute();
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return plot(free).flags == 0x22 && FarmScreen.currentAction == -1;
			}
		}));
		final int seeds = ((ItemRecord) FarmScreen.getStock().elementAt(0)).price;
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
		assertEquals(seeds - 1, FarmScreen.getStock().size() == 0 ? 0 : ((ItemRecord) FarmScreen.getStock().elementAt(0)).price);
		// A third of the wheat's hour: it wants water, and waits for it.
		new ItemUseAction(111, 1).execute();
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return heldOrder(111) > 0;
			}
		}));
		later(25);
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return plot(free).hasBonus && plot(free).timeLeft == 20;
			}
		}));
		synchronized (Display.class) {
			face(free);
			farm.onMenuAction(6, FarmScreen.pendingOrders.indexOf(ItemRecord.findById(FarmScreen.pendingOrders, 111)));
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return !plot(free).hasBonus && FarmScreen.currentAction == -1;
			}
		}));
		// Two thirds: weeds, pulled with the plot menu's fix (action 1).
		later(20);
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return plot(free).flagged;
			}
		}));
		tap(free);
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
		later(20);
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return plot(free).stage == 5;
			}
		}));
		tap(free);
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				ItemRecord wheat = ItemRecord.findById(FarmScreen.goods, 1);
				return wheat != null && wheat.price >= 3 && plot(free).upgrading == 100;
			}
		}));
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
			int[][] minutesAndStage = {{0, 0}, {12, 1}, {59, 4}, {60, 5}, {180, 5}, {181, 6}};
			for (int k = 0; k < minutesAndStage.length; k++) {
				p.timeLeft = (short) minutesAndStage[k][0];
				farm.updatePlot(i);
				assertEquals("minute " + minutesAndStage[k][0], minutesAndStage[k][1], p.stage);
			}
			p.timeLeft = 70;
			p.upgrading = 100;
			farm.updatePlot(i);
			assertEquals(6, p.stage);
			p.typeId = -1;
			p.upgrading = 0;
			farm.updatePlot(i);
		}
	}

	@Test
	public void anAnimalsStageComesFromItsTimeAndKeepsItsTime() throws Exception {
		synchronized (Display.class) {
			Vector saved = FarmScreen.activeCrops;
			try {
				FarmScreen.activeCrops = new Vector();
				AttackerUnit chicken = new AttackerUnit(0, (byte) 50);
				FarmScreen.activeCrops.addElement(chicken);
				// A chicken's time is 30 minutes, a stage 10: 25 minutes in is stage 2.
				chicken.elapsedTicks = 25 * 60;
				FarmScreen.updateMenu();
				assertEquals(2, chicken.animState);
				assertEquals(25 * 60, chicken.elapsedTicks);
			} finally {
				FarmScreen.activeCrops = saved;
			}
		}
	}

	@Test
	public void visitAnotherFarmAndComeHome() throws Exception {
		final Account host = Emulator.server().login("farm_host", "pw");
		FarmScreen.sendCommand(host.id);
		// Another farm is built afresh as a visit (level 53), with its owner from the farm packet.
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return FarmScreen.isOnFarm() && FarmScreen.farmId == host.id && Overlay.screenId == 53;
			}
		}));
		assertEquals(53, Overlay.currentLevel);
		assertEquals("farm_host", FarmRegistry.findFarm(host.id).name);
		synchronized (Display.class) {
			farm.onAction(54, 0);
		}
		assertTrue(until(new Emulator.Check() {
			public boolean ok() {
				return FarmScreen.isOnFarm() && FarmScreen.farmId == account.id && Overlay.screenId == 24;
			}
		}));
	}

	@Test
	public void plantingWithNoSeedsSaysSo() throws Exception {
		final int free = firstEmptyPlot();
		Vector stock = FarmScreen.getStock();
		Vector kept = new Vector();
		synchronized (Display.class) {
			for (int i = 0; i < stock.size(); i++) {
				kept.addElement(stock.elementAt(i));
			}
			stock.removeAllElements();
			plot(free).flags = 0x22;
		}
		try {
			tap(free);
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
