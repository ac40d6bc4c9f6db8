/*
 * A pop-up grid of icon items drawn over the previous screen. setItems lays out the grid and
 * enters it. tick either handles input or slides the items into their columns. Choosing an item
 * runs its Action, or else passes its action id to runAction. child holds the screen that was
 * current on entry: it is painted underneath, updated while this screen is not on top, and
 * re-entered by cancel. runAction switches over menu commands that open RegionScreen views, send
 * server commands, or fill this grid with further menus.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends FullScreen {

	/**
	 * Singleton, created on first use by getInstance.
	 */
	public static ItemListScreen instance;
	/**
	 * Index into items, kept in range by the key wraparound; setItems resets it to 0 when it is
	 * past the end.
	 */
	private int selected;
	private int offsetX;
	private int offsetY;
	private int itemWidth;
	private int itemSpacing;
	private int columns;
	/**
	 * While true, the selected frame is drawn without its highlight.
	 */
	private boolean scrolling = false;
	private Vector items;
	/**
	 * Current x of each item relative to offsetX; each starts at -40 and eases toward its column.
	 */
	private short[] positions;
	private View child;
	private MenuItem backItem;
	public boolean exitRequested = false;
	/**
	 * True while a press has landed on an item and its release is awaited.
	 */
	private boolean active;
	/**
	 * Time of that press in tenths of a second.
	 */
	private long lastTime = 0L;
	/** The soft keys as this menu names them: cancel on the left, the focused item's fire key. */
	private MenuItem cancelItem;
	private MenuItem focus;

	public static ItemListScreen getInstance() {
		if (instance == null) {
			instance = new ItemListScreen();
			return instance;
		}
		return instance;
	}

	public final void enter() {
		// setItems calls enter while this screen may already be current; without this test child
		// would become this screen, and cancel would re-enter it.
		if (Display.currentScreen != this) {
			child = Display.currentScreen;
		}
		buildItems();
		super.enter();
	}

	/**
	 * The frame while this menu is the current screen: its input while it is on top, else the
	 * slide of the items and the screen beneath (update).
	 */
	public final void tick() {
		if (Display.top() == this) {
			handleInput();
		} else {
			update();
		}
	}

	public final void handleCommand(int command, int param) {
		switch (command) {
			case 0:
				cancel();
				return;
			case 1: {
					cancel();
					MenuItem item;
					// An item's Action takes precedence over its actionId and actionArg.
					if ((item = (MenuItem) items.elementAt(selected)).action != null) {
						item.action.execute();
						return;
					}
					runAction(item.actionId, item.actionArg);
					break;
				}
			default:
				break;
		}
	}

	public final void buildItems() {
		// Mode 0 gets a cancel soft key. Other modes start with scrolling true, which hides the
		// highlight until a tap. backItem is created in every mode.
		if (Display.mode == 0) {
			cancelItem = new MenuItem(Strings.cancelLabel, 0);
			leftCommand = cancelItem;
		} else {
			scrolling = true;
		}
		backItem = new MenuItem(Strings.exitLabel, 1);
	}

	/**
	 * Returns to child, clears the selected player's highlight, the centre soft key and any press
	 * in progress; child must have been set by an earlier enter.
	 */
	private void cancel() {
		child.enter();
		if (RegionScreen.selectedPlayer != null) {
			RegionScreen.selectedPlayer.highlighted = false;
		}
		focus = null;
		centerCommand = focus;
		active = false;
	}

	public final void runAction(int action, int param) {
		switch (action) {
			case 1:
				RegionScreen.getInstance().openMap();
				return;
			case 2: {
					// The tab at position i maps to switchTo(shopCategories[i]); position 0 gives 4, the same
					// as shopCategories[0].
					byte[] shopCategories = {4, 5, 6, 7, 8, 9, 10, 11, 12};
					// Nine items with blank labels, one per category, each holding the array and
					// its own index.
					Vector vector = new Vector();
					for (int i2 = 0; i2 < shopCategories.length; i2++) {
						vector.addElement(new ValueItem("", i2, shopCategories, i2));
					}
					getInstance().setItems(vector);
					return;
				}
			case 3:
				addPlayerItems();
				return;
			case 4:
				RegionScreen.getInstance().openPage(GameMidletNothing.player, GameMidletNothing.slot);
				return;
			case 5:
				ServerLink.getInstance().setRunning(false);
				return;
			case 6:
				exitRequested = false;
				PlayerCommands.getInstance().sendItemRequest(GameMidletNothing.player.id);
				return;
			case 7:
				RegionScreen.getInstance();
				RegionScreen.select(RegionScreen.selectedPlayer);
				return;
			case 8:
				RegionScreen.getInstance();
				RegionScreen.openShop();
				return;
			case 9:
				RegionScreen.getInstance().openBag();
				return;
			case 10:
				RegionScreen.getInstance();
				RegionScreen.openHouse();
				return;
			case 11:
				RegionScreen.getInstance();
				RegionScreen.openFarm();
				return;
			case 12:
				RegionScreen.getInstance().openSettings();
				return;
			case 13:
				RegionScreen.getInstance();
				RegionScreen.openBank();
				return;
			case 15:
				RegionScreen.getInstance().openSlot(GameMidletNothing.slot);
				return;
			case 16: {
					ListEntry entry;
					// param indexes RegionScreen.itemList. Only a kind 1 entry is bought here
					// (kind 0 in case 18), for the selected player's id, or -1 when none is
					// selected. An index out of range or the wrong kind does nothing.
					if (param < RegionScreen.itemList.size() && (entry = (ListEntry) RegionScreen.itemList.elementAt(param)).kind == 1) {
						Commands.getInstance().sendPurchase(RegionScreen.selectedPlayer != null ? RegionScreen.selectedPlayer.id : -1, entry.id, 1);
						return;
					}
					break;
				}
			case 17:
				// Sells only when param is a valid index into selectionItems.
				if (param < GameMidletNothing.selectionItems.size()) {
					PlayerCommands.getInstance().sell(param);
					return;
				}
				break;
			case 18: {
					ListEntry entry;
					if (param < RegionScreen.itemList.size() && (entry = (ListEntry) RegionScreen.itemList.elementAt(param)).kind == 0) {
						Commands.getInstance().sendPurchase(RegionScreen.selectedPlayer != null ? RegionScreen.selectedPlayer.id : -1, entry.id, 1);
						return;
					}
					break;
				}
			case 19: {
					byte[] shopCategories = {4, 5, 6, 7, 8, 9, 10, 11, 12};
					if (param < shopCategories.length) {
						// param 0 switches to 4 directly, which is what shopCategories[0] would
						// give.
						if (param == 0) {
							RegionScreen.getInstance();
							RegionScreen.switchTo(4);
							return;
						}
						RegionScreen.getInstance();
						RegionScreen.switchTo(shopCategories[param]);
						return;
					}
					break;
				}
			case 20:
				// The main menu opens only while the player's state is 0 or -5 and no slide
				// animation runs. A selected unit in state 5 is activated instead.
				if ((GameMidletNothing.player.state == 0 || GameMidletNothing.player.state == -5) && !SlideAnimation.active) {
					if (MapView.selectedUnit != null && MapView.selectedUnit.state == 5) {
						Commands.getInstance().activate(((Actor) MapView.selectedUnit).id);
						return;
					}
					Vector vector = new Vector();
					// Each id is a runAction case: trade 4 opens the player's page, inventory 6
					// and main 21 both request items, and chat 15 opens a slot.
					MenuItem tradeItem = createItem(Strings.tradeLabel, 4, 17);
					MenuItem inventoryItem = createItem(Strings.inventoryLabel, 6, 14);
					MenuItem mainItem = createItem(Strings.mainLabel, 21, 14);
					MenuItem chatItem = createItem(Strings.chatLabel, 15, 17);
					vector.addElement(tradeItem);
					vector.addElement(chatItem);
					vector.addElement(mainItem);
					vector.addElement(inventoryItem);
					// The table games: RoomScreen opens the menu of the four games.
					vector.addElement(createCallbackItem(Strings.tableGamesLabel, RoomScreen.getInstance(), 16));
					// The player's own farm.
					vector.addElement(createCallbackItem(Strings.farmLabel, new FarmEntryAction(), 18));
					// The player's own home: row 10 is RegionScreen.openHouse, the room editor's choice.
					vector.addElement(createItem(Strings.homeLabel, 10, 16));
					// The city map: row 1 is RegionScreen.openMap, travel to another town.
					vector.addElement(createItem(Strings.mapLabel, 1, 15));
					// The settings: sound, names, the music volume (AvatarSettingsMenu).
					vector.addElement(createCallbackItem(Strings.settingsTitle, new SettingsAction(), 14));
					// The grid is not shown while InfoPanel is the current screen.
					if (Display.currentScreen != InfoPanel.getInstance()) {
						getInstance().setItems(vector);
					}
				}
				return;
			case 21:
				PlayerCommands.getInstance().sendItemRequest(GameMidletNothing.player.id);
				// Setting exitRequested makes ItemUseTask reopen the switch panel after an item is
				// used; case 6 clears it.
				exitRequested = true;
				break;
			default:
				break;
		}
	}

	private void addPlayerItems() {
		// Without a selected player, no menu is built.
		if (RegionScreen.selectedPlayer == null) {
			return;
		}
		Vector vector;
		(vector = new Vector()).addElement(createItem(Strings.useLabel, 9, 13));
		vector.addElement(createItem(Strings.giveLabel, 12, 2));
		vector.addElement(createItem(Strings.inviteLabel, 7, 11));
		vector.addElement(createItem(Strings.sellLabel, 8, 12));
		vector.addElement(createItem(Strings.equipLabel, 10, 21));
		vector.addElement(createItem(Strings.dropLabel, 11, 19));
		vector.addElement(createItem(Strings.giftLabel, 13, 22));
		// Only kind 1 entries are appended, each carrying its index i in itemList.
		if (RegionScreen.itemList.size() > 0) {
			for (int i = 0; i < RegionScreen.itemList.size(); i++) {
				ListEntry entry;
				if ((entry = (ListEntry) RegionScreen.itemList.elementAt(i)).kind == 1) {
					vector.addElement(new InventoryItem(entry.name, i, entry));
				}
			}
		}
		setItems(vector);
	}

	/**
	 * Builds InfoPanel as a modal pair of tabs: mainLabel over the player's menu, secondTabLabel
	 * over selectionItems. It enters InfoPanel unless InfoPanel is already current, and does
	 * nothing while this grid is current.
	 */
	public static void showSwitch() {
		PlayerActor player = GameMidletNothing.player;
		if (Display.currentScreen == instance) {
			return;
		}
		InfoPanel.getInstance().modal = true;
		InfoPanel tabs = InfoPanel.getInstance();
		String[] titles = {Strings.mainLabel, Strings.secondTabLabel};
		Vector[] vectors = new Vector[2];
		vectors[0] = RegionScreen.getInstance().buildMenu(player, 0);
		RegionScreen.getInstance();
		vectors[1] = RegionScreen.buildMenu(GameMidletNothing.selectionItems, player.id, 1);
		tabs.setSections(titles, vectors, null);
		InfoPanel.getInstance().addSection(RegionScreen.getInstance().buildMenu(player.items, 0, 0, false), 0);
		InfoPanel.getInstance().addSection(RegionScreen.getInstance().buildMenu(GameMidletNothing.selectionItems, 1, 0, true), 1);
		if (Display.currentScreen != InfoPanel.getInstance()) {
			InfoPanel.getInstance().enter();
		}
	}

	public static MenuItem createItem(String label, int actionId, int iconIndex) {
		return new IndexedImageItem(label, actionId, iconIndex);
	}

	public static MenuItem createCallbackItem(String label, Action action, int iconIndex) {
		// The action is wrapped in DelegatingAction before the item gets it.
		return new CallbackImageItem(label, new DelegatingAction(action), iconIndex);
	}

	public final void setItems(Vector items) {
		this.items = items;
		if (Display.wideLayout) {
			// With wideLayout, scale 2 gives 40*2 + 20 = 100, plus 20 more in mode 1 when the
			// display is wider than 300.
			itemWidth = 40 * View.scale + (View.scale - 1) * 20;
			if (Display.mode == 1 && Display.width > 300) {
				itemWidth += 20;
			}
		} else {
			itemWidth = 30;
		}
		// e.g. narrow layout, scale 1, width 240: itemWidth 30, spacing 32, columns 7. Five items
		// need 160 < 240, so offsetX = 40; ten items give (240-224)/2 = 8. columns must be
		// non-zero, or the divisions by it throw.
		itemSpacing = itemWidth + 2 * View.scale;
		offsetY = View.lineHeight << 1;
		offsetX = 0;
		columns = Display.width / itemSpacing;
		if (items.size() * itemSpacing < Display.width) {
			offsetX = (Display.width - items.size() * itemSpacing) / 2;
		} else {
			offsetX = (Display.width - columns * itemSpacing) / 2;
		}
		// Resetting every position to -40 makes all items slide in from the left again.
		positions = new short[items.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = -40;
		}
		if (selected >= items.size()) {
			selected = 0;
		}
		if (RegionScreen.selectedPlayer != null && Display.mode > 0) {
			RegionScreen.selectedPlayer.highlighted = true;
		}
		if (Display.mode > 0) {
			// Centres the grid vertically, counting rows as size/columns + 1; e.g. 10 items in 7
			// columns count as 2 rows.
			offsetY = Display.centerY - (items.size() / columns + 1) * itemWidth / 2;
		}
		enter();
		if (Display.mode == 0) {
			// In mode 0 the centre soft key becomes the exit item.
			focus = backItem;
			centerCommand = focus;
		}
	}

	public final void update() {
		child.update();
		// Each frame moves an item a third of the way to its column x by integer division, e.g.
		// -40 toward 64 steps to -6, then 17. A gap below 3 stays, because the step is 0.
		for (int i = 0; i < positions.length; i++) {
			if (positions[i] != i % columns * itemSpacing) {
				positions[i] += (i % columns * itemSpacing - positions[i]) / 3;
			}
		}
	}

	public final void handleInput() {
		if (Display.pointerPressed) {
			boolean found = false;
			// Searches from the last item to the first for the one under the pointer; a press
			// outside every item cancels.
			for (int index = items.size() - 1; index >= 0; index--) {
				if (Display.isPointerInside(positions[index] + offsetX, offsetY + index / columns * itemSpacing, itemWidth, itemWidth)) {
					found = true;
					selected = index;
					active = true;
					scrolling = false;
					lastTime = System.currentTimeMillis() / 100L;
					break;
				}
			}
			if (!found) {
				cancel();
			}
		}
		if (active) {
			if (System.currentTimeMillis() / 100L - lastTime > 10L) {
				scrolling = false;
			}
			// A release over the item that was pressed runs it; a release elsewhere only ends the
			// press. The release flag is consumed so it is not handled twice.
			if (Display.pointerReleased) {
				active = false;
				scrolling = true;
				for (int index = items.size() - 1; index >= 0; index--) {
					if (Display.isPointerInside(positions[index] + offsetX, offsetY + index / columns * itemSpacing, itemWidth, itemWidth)) {
						if (index == selected) {
							cancel();
							handleCommand(1, -1);
						}
						break;
					}
				}
				Display.pointerReleased = false;
			}
		}
		// Keys 4 and 6 step left and right, wrapping over the whole list; keys 2 and 8 move by a
		// row.
		if (Display.isKeyDown(4)) {
			selected--;
			if (selected < 0) {
				selected = items.size() - 1;
			}
		} else if (Display.isKeyDown(6)) {
			selected++;
			if (selected >= items.size()) {
				selected = 0;
			}
		} else if (Display.isKeyDown(2)) {
			int current = selected;
			int moved;
			// moving up from the first row wraps to the same column in the last row, if that cell exists
			if ((moved = current - columns) < 0) {
				int wrapped;
				// e.g. 10 items in 7 columns with selected 2: moved is -5, wrapped is 9/7*7 + 2 =
				// 9, which is valid. With selected 4, wrapped is 11 and the selection stays put.
				if ((wrapped = (items.size() - 1) / columns * columns + (columns + moved)) < items.size()) {
					selected = wrapped;
				}
			} else {
				selected = moved;
			}
		} else if (Display.isKeyDown(8)) {
			// Moving past the end wraps to the same column in the first row, e.g. 9 + 7 = 16 and
			// 16 % 7 = 2.
			selected += columns;
			if (selected >= items.size()) {
				selected %= columns;
			}
		} else if (Display.isKeyDown(5)) {
			// Fire that no centre key took runs the selected entry, as a tap on it does.
			handleCommand(1, -1);
		}
		// The base class handles the soft keys after the grid keys.
		super.handleInput();
	}

	public final void paint(Graphics graphics) {
		// Draws the screen beneath, a shade, the player, and the selected label above the grid. It
		// then draws each item's frame, highlighted with 4 when it is selected and scrolling is
		// off.
		child.paintBackground(graphics);
		Display.paintShade(graphics);
		Graphics graphics1 = graphics;
		ItemListScreen self = this;
		GameMidletNothing.player.paint(graphics1, GameMidletNothing.player.posX * View.scale - Camera.getInstance().x, GameMidletNothing.player.posY * View.scale - Camera.getInstance().y, false);
		MenuItem item = (MenuItem) self.items.elementAt(self.selected);
		Display.font.drawText(graphics1, item.label, Display.centerX, self.offsetY - 15, 2);
		graphics1.translate(self.offsetX, self.offsetY);
		for (int index = self.items.size() - 1; index >= 0; index--) {
			int highlight = 0;
			MenuItem entry = (MenuItem) self.items.elementAt(index);
			if (index == self.selected && !self.scrolling) {
				highlight = 4;
			}
			Draw.drawFrame(graphics1, self.positions[index], index / self.columns * self.itemSpacing, self.itemWidth, self.itemWidth, highlight);
			entry.paint(graphics1, self.itemSpacing / 2 + self.positions[index], self.itemSpacing / 2 + index / self.columns * self.itemSpacing);
		}
		super.paint(graphics);
	}
}
