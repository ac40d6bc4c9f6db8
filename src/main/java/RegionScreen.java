/*
 * Runs the world region screen as a single shared instance: it loads a region's tile map, places
 * the players and monsters that server packets announce, relays moves, chat, trades and stat
 * changes to MapView and Commands, and builds InfoPanel lists for items, shops, gifts and
 * profiles. Most of its state is static (selectedPlayer, pendingAction, pendingScreen, regionId,
 * mapIndex, animations), so the packet-facing static methods and the instance's menu actions read
 * and write the same fields. Each frame, tick calls updateInput while the screen is on top and
 * update otherwise. paint then layers the map, weather, fishing lines, level labels, minimap, the
 * sliding trade message and the soft keys. A request is stored first and acted on by a later call:
 * openCityScreen leaves pendingScreen for resetScene, and openMenuScreen or switchTo leaves
 * pendingAction, which picks the wardrobe's tabs. The many one-line methods near the end forward
 * the names that packet handlers and other screens call.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * As a ChatListener it gets each typed chat line in onChatMessage.
 */
public final class RegionScreen extends FullScreen implements ChatListener {
	/**
	 * Created lazily by getInstance. The constructor also builds the buttons and loads the bubble
	 * and popup sheets.
	 */
	public static RegionScreen instance;
	/**
	 * Set by enterRegion and loadRegionMap and zeroed by resetSession. sendPendingAction sends it
	 * as a command code, and returnToGame copies it to lastCommand first.
	 */
	public static byte regionId;
	/**
	 * Stored only after enterRegion has turned away a sub-region of -1.
	 */
	public static byte subRegionId;
	public static Image cityIcon;
	/**
	 * Loaded in the constructor with square cells of InfoPanel.cellSize.
	 */
	public static SpriteSheet popupMenu;

	/**
	 * Becomes the right soft key again each time a region is entered offline with no tutorial.
	 */
	private MenuItem topButton;

	public MenuItem mainButton;

	public MenuItem worldButton;
	private MenuItem backButton;
	private MenuItem cancelButton;
	/**
	 * -1 means no request. While it is set, openMenuScreen ignores new requests. handleBack and
	 * sendPendingAction clear it, and showWardrobe and showActionMenu read it as the shop
	 * category.
	 */
	public static byte pendingAction = -1;
	/**
	 * The player picked on the map. enterRegion clears it. Most menu methods return when it is
	 * null, but openChatWithPlayer, sendPlayerChoice and key action 2 need it set before they are
	 * called.
	 */
	public static PlayerActor selectedPlayer;
	/**
	 * -1 means none. openCityScreen stores a goal here, and resetScene hands it to dispatchScreen.
	 */
	public static byte pendingScreen = -1;

	public static Image progressBarImage;
	/**
	 * Holds FishingLine objects. update advances each one and paintOverlay draws each one.
	 * removePlayer drops the line a leaving actor owned, and enterRegion empties the list when the
	 * same level stays loaded.
	 */
	public static Vector animations = new Vector();
	public static int selectedIndex = -1;
	/**
	 * ListEntry nodes. onKeyAction 0 turns their names into menu rows and their values into a
	 * parallel short array.
	 */
	public static Vector routeNodes;
	public static Vector nodeList;
	/**
	 * Set by travelToPlayer with command 1 just before screen 11 opens.
	 */
	public static int pendingPlayerId = -1;
	static byte[] buttonLayout = { 10, 4, 3, 5 };
	/**
	 * Trade texts are shown one at a time, oldest first. update pops the head when messageTimer
	 * runs out.
	 */
	private Vector messageQueue = new Vector();
	/**
	 * Counts frames down from messageDuration. It is 0 only while no message is waiting.
	 */
	private int messageTimer;
	/**
	 * Frames each message stays up. paintOverlay also measures the slide-in from it.
	 */
	private int messageDuration = 60;
	/**
	 * travelToPickedCity does nothing while this is false, and openCityMap sends the player to
	 * screen 9 instead of building the map.
	 */
	public boolean active = true;
	public static byte regionFlags;
	public static byte regionType;
	/**
	 * The featureLayer array handed to loadRegionMap.
	 */
	public static short[] regionCodes;
	/**
	 * A scratch actor for wardrobe previews. showWardrobe and addItemSwap build it from item ids,
	 * never from the entries themselves.
	 */
	public static PlayerActor previewPlayer;

	/**
	 * Rebuilds the buttons before showing, so mainButton's label follows the current connection
	 * and netMode.
	 */
	public final void show() {
		initButtons();
		super.show();
		return;
	}

	public static RegionScreen getInstance() {
		if (instance == null) {
			instance = new RegionScreen();
		}

		return instance;
	}

	/**
	 * The right key defaults to topButton and becomes mainButton when online (netMode above 0)
	 * with no tutorial running.
	 */
	public final void initButtons() {
		topButton = new MenuItem(Strings.topLabel,
				new MenuAction(this, 0, 0));
		((View) this).menu = topButton;
		ItemListScreen.getInstance();
		worldButton = ItemListScreen.createCallbackItem(Strings.itemLabel,
				new OpenWorldMenuAction(), 15);
		// Label choice: connected with netMode 0 gives selectLabel, connected with any other
		// netMode gives topLabel, and not connected gives an empty label.
		mainButton = new MenuItem(ServerLink.getInstance().isConnected() ? (Display.netMode == 0 ? Strings.selectLabel

				: Strings.topLabel)
				: "", new ToggleAction());

		if (Display.netMode > 0 && Display.tutorial == null) {
			((View) this).menu = mainButton;
		}

		// backButton ends the travel menu that onKeyAction 0 builds. cancelButton is the left key
		// that update shows for a selected player.
		backButton = new MenuItem(Strings.backLabel, new BackToCityMapAction(this));
		cancelButton = new MenuItem(Strings.cancelLabel, 2);
		// The table games' option menus offer the world's two buttons.
		sellItem = worldButton;
		extraMenuItem = mainButton;
	}


	/**
	 * The sheets are queued between ImageLoader.open and ImageLoader.load. bubble cells are 16
	 * pixels scaled by View.scale.
	 */
	public RegionScreen() {
		initButtons();
		font = Display.font;
		ImageLoader.open(Strings.worldPack);
		bubble = SpriteSheet.load("bubble", 16 * View.scale, 16 * View.scale);
		popupMenu = SpriteSheet.load("popup", InfoPanel.cellSize, InfoPanel.cellSize);
		ImageLoader.load();
	}

	/**
	 * Both pending requests are cleared before leaving, so a later openMenuScreen is not blocked.
	 * In game state 8 it opens the city map; otherwise it asks for screen 8.
	 */
	public final void handleBack() {
		Display.closeDialog();
		pendingAction = -1;
		pendingScreen = -1;

		if (GameMidletNothing.gameState == 8) {
			openCityMap();
		} else {
			PlayerCommands.getInstance().setScreen(8);
		}

		return;
	}

	/**
	 * Pushes whatever screen is current onto Navigator's stack.
	 */
	protected static void showMainMenu() {
		Navigator.getInstance().push(Display.currentScreen);
	}

	/**
	 * Marks the local player as travelling, then runs resolveTrade as action 100 with base -1.
	 * Both actors go to status -2, neither is marked synced, routeId becomes -1, and the local
	 * player is sent to stand 15 pixels beside the target. Nothing happens if either actor is
	 * unknown or busy.
	 */
	protected final void walkToSelectedPlayer() {
		if (selectedPlayer == null) {
			return;
		}

		GameMidletNothing.player.travelling = true;
		resolveTrade(1, GameMidletNothing.player.id, selectedPlayer.id, 100, -1);
	}

	/**
	 * City command 0 for the selected player's id. It is sent only while someone is selected.
	 */
	protected static void requestCityInfo() {
		if (selectedPlayer != null) {
			Commands.getInstance().sendCityCommand(0, selectedPlayer.id);
		}
	}

	/**
	 * The display is refreshed even when the actor is not found. Command 0 asks for confirmation
	 * with the actor's name in the text. Command 1 stores the id, asks for screen 11 and closes
	 * the dialog. Any other command only refreshes.
	 */
	public static void travelToPlayer(byte command, int actorId) {
		Display.refresh();

		Actor gObj;

		if ((gObj = MapView.findPlayerById(actorId)) == null) {
			return;
		}

		if (command == 0) {
			Display
					.showDialog(Strings.confirmPrefix + gObj.name + ". "
							+ Strings.confirmSuffix, new ConfirmTravelAction(
							actorId));
		} else if (command == 1) {
			pendingPlayerId = actorId;
			PlayerCommands.getInstance().setScreen(11);
			Display.closeDialog();
		}

		return;
	}

	/**
	 * Opens the private chat first, then pushes this screen onto Navigator's stack.
	 */
	protected final void openChatWithPlayer() {
		Navigator.getInstance().openChat(selectedPlayer.id, selectedPlayer.name);
		Navigator.getInstance().push(this);
	}

	/**
	 * Builds the gift list for the selected player from Map.sprites. It keeps items priced in
	 * coins or gems whose faction matches that player's layer or is 0, in category 3 or 8. Each
	 * row gets the running index count.
	 */
	protected static void showCityList() {
		if (selectedPlayer == null) {
			return;
		}

		Vector scrollCursor = new Vector();
		int count = 0;

		for (int k = 0; k < Map.sprites.length; k++) {
			if (Map.sprites[k].parentIndex == -2) {
				continue;
			}

			Sprite spf = Map.sprites[k];
			// A frame with parentIndex 0 or more takes its parent sprite's faction. For example, a
			// frame whose parentIndex is 4 uses the faction of sprite 4.
			int faction = (spf.parentIndex >= 0 ? ((SpriteFrame) Map.sprites[spf.parentIndex]).faction
					: ((SpriteFrame) spf).faction);

			if ((spf != null)
					&& ((spf.prices[0] > 0) || (spf.prices[1] > 0))
					&& ((selectedPlayer.layer == faction) || (faction == 0))
					&& ((8 == spf.category) || (spf.category == 3))
					&& (spf.parentIndex > -2)) {
				scrollCursor.addElement(new InfoItem(Strings.cityListLabel,
						new ItemSelectAction(spf), spf, count++));
			}
		}
		InfoPanel.getInstance().open();
		InfoPanel.getInstance().setSections(
				new String[] { Strings.infoTitle },
				new Vector[] { scrollCursor }, null);
		// After the item rows, two RuleItem rows carrying the fixed strings are added straight to
		// the selected tab, each given count, the number of item rows before them.
		String[] temp = new String[] { "10.000","2.000" };
		for(int i =0;i<2;i++){
			RuleItem menuRule = new RuleItem(Strings.cityListLabel,i,i,count,temp);
			InfoPanel.getInstance().tabs[InfoPanel.selectedIndex].addElement(menuRule);
		}
		// Rows added to the tab directly need refreshLayout before they are laid out.
		InfoPanel.getInstance().refreshLayout();
	}

	/**
	 * The mode code is applied locally and sent unchanged. setPlayerMode on other clients reads
	 * codes below 100 as modes.
	 */
	public static void setTravelMode(byte modeCode) {
		GameMidletNothing.player.setMode(modeCode);
		ServerCommands.getInstance().sendStateChange(modeCode);
	}

	/**
	 * Setting currentPose and zeroing frameTimer is the same reset setPlayerMode does for the
	 * other actors.
	 */
	public static void changePose(int poseId) {
		GameMidletNothing.player.setPose(poseId);
		GameMidletNothing.player.currentPose = GameMidletNothing.player.pose;
		GameMidletNothing.player.frameTimer = 0;
		ServerCommands.getInstance().sendStateChange(poseId + 100);
	}

	/**
	 * An unknown actor id is ignored.
	 */
	public static void setPlayerMode(int actorId, byte modeCode) {
		PlayerActor gObj;

		if ((gObj = MapView.findPlayerById(actorId)) != null) {
			// LoginForm of 100 or more carry a pose, offset by 100. This matches changePose, which
			// sends pose 3 as 103. Lower codes are modes.
			if (modeCode >= 100) {
				gObj.setPose(modeCode - 100);
				gObj.currentPose = gObj.pose;
				gObj.frameTimer = 0;
			} else {
				gObj.setMode(modeCode);
			}
		}

		return;
	}

	/**
	 * Four menu rows from Strings.menuNames. Row j carries MenuSelectAction(j) and callback code j
	 * + 7, so the codes run 7 to 10.
	 */
	protected final void buildActionButtons() {
		Vector buttonsCursor = new Vector();

		for (int j = 0; j < 4; j++) {
			int i = j;
			ItemListScreen.getInstance();
			buttonsCursor.addElement(ItemListScreen.createCallbackItem(
					Strings.menuNames[j], new MenuSelectAction(i), j + 7));
		}

		ItemListScreen.getInstance().setItems(buttonsCursor);
	}

	/**
	 * Runs the map's simulation first, then sets the soft keys from the current selection.
	 */
	public final void update() {
		Display.mapView.update();

		// Offline with a unit selected, the left key becomes cancelButton only when the unit is
		// not a monster (type 5) and the selected player's id is above 2000000000. Otherwise the
		// left key is emptied.
		if ((Display.netMode == 0) && (MapView.selectedUnit != null)) {
			if ((selectedPlayer != null)
					&& (MapView.selectedUnit.objectType != 5) && (selectedPlayer.id > 2000000000)) {
				leftButton = cancelButton;
			} else {
				leftButton = null;
			}

			focusedButton = MapView.focusKey;

			if (MapView.selectedUnit.objectType == 0) {
				((MenuItem) focusedButton).label = ((PlayerActor) MapView.selectedUnit).name;

				// Names longer than 8 characters are cut to 8 and followed by "..". For example,
				// "Alexandria" becomes "Alexandr..".
				if (((MenuItem) focusedButton).label.length() > 8) {
					((MenuItem) focusedButton).label = new StringBuffer().append(
							((MenuItem) focusedButton).label.substring(0, 8)).append("..")
							.toString();
				}
			}
		}

		// When the selection is gone but the centre key still shows the map's focus key, both keys
		// are emptied.
		if ((MapView.selectedUnit == null) && (focusedButton == MapView.focusKey)) {
			focusedButton = null;
			leftButton = null;
		}

		// The main button fills the left slot only offline and while no tutorial box is being read.
		// A box being read clears the slot.
		if ((leftButton == null) && (Display.netMode == 0)
				&& !TutorialScreen.covers(this)) {
			leftButton = mainButton;
		} else if (TutorialScreen.covers(this)) {
			leftButton = null;
		}

		if (animations.size() > 0) {
			for (int k = 0; k < animations.size(); k++) {
				((FishingLine) animations.elementAt(k)).update();
			}
		}

		// With two messages queued, the first is dropped after 60 frames and the timer restarts
		// for the second. When the second is dropped, the queue is empty and the timer stays 0.
		if (messageTimer > 0) {
			messageTimer--;

			if (messageTimer == 0) {
				if (messageQueue.size() > 0) {
					messageQueue.removeElementAt(0);
				}

				if (messageQueue.size() > 0) {
					messageTimer = messageDuration;
				}
			}
		}

		// The screen's slots are the soft keys the canvas draws and fires.
		leftCommand = leftButton;
		centerCommand = focusedButton;
		rightCommand = ((View) this).menu;

		return;
	}

	/**
	 * Handles the waiting tap first, then the screen's own keys, the map's input and the local
	 * player's tick.
	 */
	public final void updateInput() {
		if (Display.waitingTap) {
			// A hit there ends the wait and opens the local player's profile.
			if (Display.hitTest(0, 0, Display.regionWidth, 0)) {
				Display.waitingTap = false;
				PlayerCommands.getInstance().showPlayer(GameMidletNothing.player.id);
			}
		}

		// The screen's keys get no input while a tutorial box is showing, but the map and the
		// player still run.
		if ((Display.tutorial == null) || !TutorialScreen.showing) {
			super.updateInput();
		}

		Display.mapView.updateInput();
		GameMidletNothing.player.tick();

		return;
	}

	/**
	 * The world is always drawn, and the soft keys and frame from FullScreen are skipped while a
	 * tutorial box is showing.
	 */
	public final void paint(Graphics g) {
		paintOverlay(g);

		if ((Display.tutorial == null) || !TutorialScreen.showing) {
			super.paint(g);
		}

		return;
	}

	/**
	 * Layers are drawn in this order: frame, map background, far weather, fishing lines, level
	 * labels, map foreground, near weather, display overlay, MapView, minimap, then the sliding
	 * message. The frame is drawn again between them.
	 */
	public final void paintOverlay(Graphics g) {
		Display.paintFrame(g);

		Display.mapView.paintBackground(g);
		// The weather falls behind the actors; its near layer (paintOver) in front of them.
		if (MapView.weather != null) {
			MapView.weather.paint(g);
		}

		if (animations.size() > 0) {
			for (int i = 0; i < animations.size(); i++) {
				FishingLine troop = (FishingLine) animations.elementAt(i);

				troop.paint(g);
			}
		}

		// Button labels appear only on levels 10 and 19, or when a game mode is set and the map
		// has an exit. In phase 2 the last label is left out.
		if ((MapView.currentLevel == 10)
				|| (MapView.currentLevel == 19)
				|| ((MapView.gameMode != -1) && MapView.hasExit)) {
			int labelCount = Strings.buttonLabels.length;

			if (Display.phase == 2) {
				labelCount--;
			}

			// The labels are spaced 72 units apart. At scale 1, label 0 is drawn at x 227 and
			// label 1 at x 299.
			for (int index = 0; index < labelCount; index++) {
				Display.font.drawString(g, Strings.buttonLabels[index],
						(179 + (index * 72)) * View.scale + 48
								* View.scale, 60 * View.scale,
						2);
			}
		}

		Display.mapView.paintForeground(g);
		if (MapView.weather != null) {
			MapView.weather.paintOver(g);
		}
		Display.paintOverlay(g);
		MapView.paint(g);
		if (Display.minimap != null) {
			// The clip is reset so the minimap is not cut by the map's clip.
			Display.resetClip(g);
			Display.minimap.paint(g);
		}

		Display.paintFrame(g);

		// The head message slides in from the right. steps is the number of frames since it
		// started, capped at 10, and each step halves the offset. With a regionWidth of 240 the
		// offset goes 240, 120, 60 and so on, reaching 0 by step 8, so the text ends at x 3.
		if (messageQueue.size() != 0) {
			String s = (String) messageQueue.elementAt(0);
			int steps = messageDuration - messageTimer;

			if (steps > 10) {
				steps = 10;
			}

			int offset = Display.regionWidth;

			for (int k = 0; k < steps; k++) {
				offset >>= 1;
			}

			Display.bubbleFont.drawString(g, s, offset + 3, 2, 0);
		}

		Display.paintFrame(g);

		return;
	}

	/**
	 * i is the action code and j is the row index the action carries.
	 */
	public final void onKeyAction(int i, int j) {
		switch (i) {
		case 2:
			// Needs selectedPlayer to be set.
			PlayerCommands.getInstance().requestAction(selectedPlayer.id);
			break;

		case 0: {
				Vector vector = new Vector();
				short[] ai = null;

				// On level 25 only the back row is offered, and the action menu gets a null value
				// array.
				if ((MapView.currentLevel != 25)
						&& (routeNodes != null) && (routeNodes.size() > 0)) {
					ai = new short[routeNodes.size()];

					for (int l = 0; l < routeNodes.size(); l++) {
						ListEntry townInfo = (ListEntry) routeNodes
								.elementAt(l);
						// Each route value is cut to a short. The array stays index-aligned with
						// the menu rows, which start at 0, while backButton comes last.
						ai[l] = (short) townInfo.value;
						vector.addElement(new MenuItem(townInfo.name,
								2, l));
					}
				}

				vector.addElement(backButton);
				Display.actionMenu.show(vector, ai);
				break;
			}
		case 15:
			// A value row of the gifts panel: its coins go to the selected player by text
			// message (its words and the player's name to its number), as the text-message list
			// sends its entries.
			if (selectedPlayer != null) {
				new ItemAction(new LinkEntry(-1, null, "sms://" + Strings.giftNumbers[j],
						Strings.ruleNames[j] + " " + selectedPlayer.name)).execute();
			}
			break;

		case 52:
			// Code 52 is also the code of enterRegion's error notice. It returns to screen 8 only
			// from the city map while no level is loaded (-1).
			if (Display.currentScreen == CityMapScreen.instance) {
				if (MapView.currentLevel == -1) {
					Display.closeDialog();
					PlayerCommands.getInstance().setScreen(8);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Receives a region entry from the server. It resets the selection, keeps or reloads the
	 * level, adds the listed players and monsters, reports the local position, and starts any
	 * tutorial that fits the level.
	 */
	public final void enterRegion(byte regionId, byte subRegion, short posX,
			short posY, Vector players) {
		int i;
		GameObject obj;

		// A sub-region of -1 is an error. Only a notice carrying code 52 is shown, and no state
		// changes.
		if (subRegion == -1) {
			Display
					.showNoticeWithCode(Strings.errorText, 52);
			return;
		}

		// Back in the world (from the farm's listener too): the world's handler takes the
		// region's packets (joins, moves, chat) again.
		ServerMessageHandler.install();
		Draw.setRegion(regionId);
		Display.closeAllDialogs();
		RegionScreen.regionId = regionId;
		RegionScreen.subRegionId = subRegion;
		mapIndex = regionId;
		selectedPlayer = null;
		MapView.selectedUnit = null;
		GameMidletNothing.player.status = 0;
		// The local player's side (layer) is its worn body's faction, as for the others.
		updateLayer(GameMidletNothing.player);


		// When the same level is already loaded, and either a game mode is set or the level is not
		// 14, 15 or 16, the map is kept. Only its fishing lines, monsters and projectiles are
		// emptied, and the local player is added back.
		if ((regionId == MapView.currentLevel)
				&& ((MapView.gameMode != -1) || ((MapView.currentLevel != 14)
						&& (MapView.currentLevel != 15) && (MapView.currentLevel != 16)))) {
			animations.removeAllElements();
			MapView.monsters.removeAllElements();
			MapView.projectiles.removeAllElements();
			MapView.addActor(GameMidletNothing.player);
		} else {
			// When a level loads, the local player is unsynced, and the server position is taken
			// only when the level changes.
			GameMidletNothing.player.synced = false;

			if (regionId != MapView.currentLevel) {
				GameMidletNothing.player.posX = posX;
				GameMidletNothing.player.posY = posY;
			}

			// The level loaded is regionId + 1. For example, region 9 loads level 10.
			Display.mapView.loadLevel(regionId + 1);
		}

		Display.canvas.reset();

		// The level menu is left: the lists draw as lists again.
		LevelMenuScreen.active = false;
		// If another screen is on top, this screen is shown when the level menu's result is 0.
		// Otherwise the result is set to 2 and the transition screen is shown.
		if (Display.currentScreen != this) {
			if (LevelMenuScreen.menuResult == 0) {
				RegionScreen.getInstance().show();
			} else {
				LevelMenuScreen.menuResult = 2;
				TransitionScreen.getInstance().show();
			}
		}

		// Each listed player's targets are set to its own position and facing, so it starts
		// standing still. The local player's own entry is not added a second time. Monsters (type
		// 5) also start with their destination at their position. Other object types are skipped.
		for (i = 0; i < players.size(); i++) {
			if ((obj = (GameObject) players.elementAt(i)).objectType == 0) {
				PlayerActor player = (PlayerActor) obj;
				player.targetX = player.posX;
				player.targetY = player.posY;
				player.targetFacing = player.facing;

				player.updateAppearance();

				if (player.id != GameMidletNothing.player.id) {
					updateLayer(player);
					MapView.addActor(player);
				}
			} else if (obj.objectType == 5) {
				Monster monster = (Monster) obj;
				monster.destX = monster.posX;
				monster.destY = monster.posY;
				MapView.monsters.addElement(monster);
			}
		}

		// Without an active slide, posY is raised by one before reloadCurrent sends the position.
		if (SlideAnimation.active) {
			sendPosition(SlideAnimation.anchor.x, SlideAnimation.anchor.y,
					GameMidletNothing.player.facing);
		} else {
			GameMidletNothing.player.posY++;
			reloadCurrent();
		}

		// Sends the current pose again (as pose + 100), so the other players see it.
		changePose(GameMidletNothing.player.pose);

		if (Display.netMode == 0 && Display.tutorial == null) {
			((View) this).menu = topButton;
		}

		selectedPlayer = null;

		if (MapView.currentLevel != 25) {
			Display.refresh();
		}

		// Called with zero sizes after the level is set up.
		Display.canvas.sizeChanged(0, 0);

		if (Display.tutorialActive) {
			// Level 9 starts the map tutorial only when tutorialStep is not 0. Level 10 always
			// starts the market tutorial. Level 25 starts the field tutorial only when hintStep is
			// above 0.
			if ((MapView.currentLevel == 9)
					&& (TutorialScreen.tutorialStep != 0)) {
				Display.tutorial = new TutorialScreen();
				Display.tutorial.startMapTutorial();
			} else if (MapView.currentLevel == 10) {
				Display.tutorial = new TutorialScreen();
				Display.tutorial.startMarketTutorial();
			} else if ((MapView.currentLevel == 25)
					&& (TutorialScreen.hintStep > 0)) {
				Display.tutorial = new TutorialScreen();
				Display.tutorial.startFieldTutorial(instance);
			}
		}

		if (MapView.currentLevel == 10) {
			Camera.getInstance().reset();
			Camera.getInstance().follow();
		}

		// frameStep is zeroed by loadRegionMap and openCityMap. Here it is set to 1 only if it is
		// still 0.
		if (Display.frameStep == 0) {
			Display.frameStep = 1;
		}

		return;
	}

	/**
	 * The goal is stored after screen 3 is requested. The state 3 that follows reads it through
	 * resetScene.
	 */
	public static void openCityScreen(int goalIndex) {
		Display.closeDialog();
		reloadCurrent();
		PlayerCommands.getInstance().setScreen(3);
		pendingScreen = (byte) goalIndex;
	}

	public static void requestRegionInfo() {
		Commands.getInstance().sendCommand(10, -1);
	}

	/**
	 * Maps pendingScreen to a city index. Goals 0 and 1 give 21 and 22 outside the level menu with
	 * a non-zero phase, and 3 and 7 otherwise. Goals 2 to 5 give 1, 5, 21 and 22. Anything else
	 * gives 0. pendingScreen itself is not cleared here.
	 */
	public static void dispatchScreen() {
		int index = 0;

		switch (pendingScreen) {
		case 0:
			if (!LevelMenuScreen.active && (Display.phase != 0)) {
				index = 21;
			} else {
				index = 3;
			}

			break;

		case 1:
			if (!LevelMenuScreen.active && (Display.phase != 0)) {
				index = 22;
			} else {
				index = 7;
			}

			break;

		case 2:
			index = 1;
			break;

		case 3:
			index = 5;
			break;

		case 4:
			index = 21;
			break;

		case 5:
			index = 22;
			break;

		default:
			break;
		}

		PlayerCommands.getInstance().loadCity(index);
		// The state 9 that follows asks for the picked place.
		lastCommand = index;

		return;
	}

	/**
	 * A request made while another is pending is dropped. Otherwise the position is reported, the
	 * goal stored and screen 8 requested.
	 */
	public static void openMenuScreen(byte goalIndex) {
		if (pendingAction != -1) {
			return;
		}

		reloadCurrent();
		Display.closeDialog();
		pendingAction = goalIndex;
		PlayerCommands.getInstance().setScreen(8);

		return;
	}

	/**
	 * Only in game states 9 and 11 are the local targets set and a move sent. In any other state
	 * the call does nothing.
	 */
	public static void sendPosition(int x, int y, int direction) {
		if ((GameMidletNothing.gameState != 9)
				&& (GameMidletNothing.gameState != 11)) {
			return;
		}

		GameMidletNothing.player.targetX = x;
		GameMidletNothing.player.targetY = y;
		Commands.getInstance().sendMove(x, y, direction);

		return;
	}

	/**
	 * Reports the local player's current position and facing as a move.
	 */
	public static void reloadCurrent() {
		sendPosition(GameMidletNothing.player.posX, GameMidletNothing.player.posY, GameMidletNothing.player.facing);

		return;
	}

	/**
	 * Moves of the local player are ignored, and so are unknown ids.
	 */
	public static void queuePlayerMove(int ownerId, int x, int y, int direction) {
		PlayerActor gobj = MapView.findPlayerById(ownerId);

		if (ownerId == GameMidletNothing.player.id) {
			return;
		}

		if (gobj != null) {
			// A synced, idle actor (status 0) jumps with moveTo on its first move and stops being
			// synced. Later moves only go through moveQueue.
			if (gobj.synced && (gobj.status == 0)) {
				gobj.synced = false;
				gobj.moveTo(x, y);
			}

			// A wait state of -3 is cleared to 0 by any incoming move.
			if (gobj.waitState == -3) {
				gobj.waitState = 0;
			}

			gobj.targetSlot = -1;
			gobj.moveQueue.addElement(new Point(x, y, direction));
		}

		return;
	}

	/**
	 * A newly arrived player starts on the local player's spot with synced set, so queuePlayerMove
	 * jumps it to its first real position. An older actor with the same id is removed from
	 * MapView.monsters before the new one is added.
	 */
	public final void placePlayer(PlayerActor gobj) {
		gobj.posX = GameMidletNothing.player.posX;
		gobj.posY = GameMidletNothing.player.posY;
		updateLayer(gobj);
		gobj.updateAppearance();
		gobj.synced = true;

		PlayerActor staleCopy;

		if ((staleCopy = MapView.findPlayerById(gobj.id)) != null) {
			MapView.monsters.removeElement(staleCopy);
		}

		MapView.addActor(gobj);

		return;
	}

	/**
	 * The worn item in layer 50 decides the actor's layer. Without one, the layer is left as it
	 * was.
	 */
	private static void updateLayer(PlayerActor gobj) {
		SpriteFrame spf;

		if ((spf = Map.findByLayer(gobj.items, 50)) != null) {
			gobj.layer = spf.faction;
		}

		return;
	}

	public static void removePlayer(int actorId) {
		PlayerActor gobj;

		// The actor is destroyed and flagged as removed, and any fishing line it owned is
		// dropped too.
		if ((gobj = MapView.findPlayerById(actorId)) != null) {
			gobj.destroy();
			gobj.removed = true;

			FishingLine tr;

			if ((tr = FishingScreen.findLine(actorId)) != null) {
				animations.removeElement(tr);
			}
		}

		return;
	}

	/**
	 * Opens FormScreen for the input id with this screen as owner, before FullScreen handles it.
	 */
	public final void onInput(int id) {
		FormScreen.getInstance().open(id, this);
		super.onInput(id);

		return;
	}

	public final void onChatMessage(String s) {
		// Lines that are empty after trimming are not sent.
		if (s.trim().equals("")) {
			return;
		}

		// A message containing this marker anywhere goes only to the selected player. It is dropped
		// when no player is selected.
		if (s.indexOf("dmw") != -1) {
			if (selectedPlayer != null) {
				PlayerCommands.getInstance().sendMessage(selectedPlayer.id, s);
			}

			return;
		}

		// A message starting with this marker, sent while the selected player shows bubble text,
		// gets that text appended. For example, "ptw hi" with lines "a" and "b" becomes "ptw hi (
		// a b).". Without bubble lines it falls through to normal chat.
		if (s.indexOf("ptw") == 0 && (selectedPlayer != null)) {
			String withLines = s;

			if ((selectedPlayer.bubble != null)
					&& (selectedPlayer.bubble.lines != null)) {
				withLines = new StringBuffer(String.valueOf(withLines)).append(" (")
						.toString();

				for (int i = 0; i < selectedPlayer.bubble.lines.length; i++) {
					withLines = new StringBuffer(String.valueOf(withLines))
							.append(" ").append(selectedPlayer.bubble.lines[i])
							.toString();
				}

				withLines = new StringBuffer(String.valueOf(withLines)).append(").")
						.toString();
				PlayerCommands.getInstance().sendMessage(selectedPlayer.id, withLines);

				return;
			}
		}

		// Everything else, including a "ptw" line whose selected player has no bubble text, goes
		// to public chat.
		Commands.getInstance().sendChat(s);

		return;
	}

	/**
	 * Chat is not shown on levels 24 and 53, and lines from unknown actors are dropped.
	 */
	public static void showPlayerChat(int actorId, String chatText) {
		if ((MapView.currentLevel == 24)
				|| (MapView.currentLevel == 53)) {
			return;
		}

		Actor gObj;

		if ((gObj = MapView.findPlayerById(actorId)) == null) {
			return;
		}

		// The first line creates the bubble, with style 1 for ids of 2000000000 or more and 0
		// below. Later lines are added to the same bubble.
		if (gObj.bubble == null) {
			gObj.bubble = new Bubble(100, chatText,
					(byte) ((actorId >= 2000000000) ? 1 : 0));
		} else {
			gObj.bubble.addText(100, chatText);
		}

		// Only ids below 2000000000 are written to the chat log, as "name: text".
		if (actorId < 2000000000) {
			Navigator navDialog = Navigator.getInstance();
			String s = new StringBuffer().append(gObj.name).append(": ").append(
					chatText).toString();

			navDialog.chatLog.addLine(s);
		}

		return;
	}

	/**
	 * Sent only while the selected player is idle (status 0), with option 101.
	 */
	protected static void requestCityClose() {
		if ((selectedPlayer != null)
				&& (selectedPlayer.status == 0)) {
			Commands.getInstance().sendOption(selectedPlayer.id, 101);
		}

		return;
	}

	/**
	 * Offers the gift for both of its prices, coins and gems, each with its own action.
	 */
	public static void showItemPanel(int key) {
		if (selectedPlayer == null) {
			return;
		}

		SpriteFrame spf = (SpriteFrame) Map.getSprite((short) key);
		Display.showPanel(((Sprite) spf).prices[0], ((Sprite) spf).prices[1], new GiftWithCoinsAction(spf),
				new GiftWithGemsAction(spf), null);
		return;
	}

	/**
	 * Needs selectedPlayer to be set.
	 */
	public static void sendPlayerChoice(int goalIndex) {
		Commands.getInstance().sendOption(selectedPlayer.id, goalIndex);
	}

	/**
	 * A command of -1 means a refusal, shown as a notice. Any other command is run as a trade
	 * action. For example, command 101 with delay 5 puts both actors in status 12 with routeId 5.
	 */
	public final void receivePlayerOption(int objId, int goalIndex, int command,
			String message, int delay) {
		if (command == -1) {
			Display.showNotice(message);
		} else {
			resolveTrade(1, objId, goalIndex, command, delay);
		}
	}

	/**
	 * A delay of -1 means a refusal notice. addEntry passes the traded item id in the delay slot,
	 * and that id becomes the given item.
	 */
	public final void onTradeResponse(int sourceId, int targetId,
			int delay, String msg, int value, int code) {
		if (delay == -1) {
			Display.showNotice(msg);
		} else {
			// For the local sender, code 1 sets the primary value and code 2 sets values[2].
			if (sourceId == GameMidletNothing.player.id) {
				if (code == 1) {
					GameMidletNothing.player.setPrimaryValue(value);
				} else if (code == 2) {
					GameMidletNothing.player.values[2] = value;
				}
			}

			resolveTrade(0, sourceId, targetId, delay, 0);
		}

		return;
	}

	/**
	 * Pairs two actors for an exchange. entry 1 handles option actions and entry 0 handles a gift
	 * of the item in action. Both actors must be known and idle (status 0), or nothing changes.
	 */
	private void resolveTrade(int entry, int actorId, int targetId, int action,
			int baseSkill) {
		PlayerActor source = MapView.findPlayerById(actorId);
		PlayerActor target = MapView.findPlayerById(targetId);

		if ((source == null) || (target == null)) {
			return;
		}

		if ((source.status != 0) || (target.status != 0)) {
			return;
		}

		// Each actor records the other: partnerId holds the source's id and partnerTarget holds
		// the target's id.
		source.partnerTarget = target.id;
		source.partnerId = source.id;
		target.partnerId = source.id;
		target.partnerTarget = target.id;

		if (actorId == GameMidletNothing.player.id) {
			GameMidletNothing.player.targetY = target.posY;

			int i;

			// The local source walks to 15 pixels on its own side of the target. If the local
			// player is at x 100 and the target at 200, it walks to 185. From x 300 it walks to
			// 215.
			if (GameMidletNothing.player.posX < target.posX) {
				i = target.posX - 15;
			} else {
				i = target.posX + 15;
			}

			GameMidletNothing.player.targetX = i;
			sendPosition(i, target.posY, GameMidletNothing.player.facing);
		}

		if (targetId == GameMidletNothing.player.id) {
			// A local target stays in place. It faces Actor.flipMode when the source faces 0, and
			// faces 0 otherwise.
			sendPosition(GameMidletNothing.player.posX, GameMidletNothing.player.posY,
					(source.facing == 0 ? (int) Actor.flipMode : 0));
		}

		if (entry == 1) {
			target.targetSlot = -1;

			// Action 0 sets both to -3 and announces the trade. Actions 101 and 102 set both to 12
			// and share baseSkill as routeId, and 102 also announces. Action 100 sets both to -2
			// and marks them synced unless baseSkill is -1. Other actions change only targetSlot.
			switch (action) {
			case 0:
				source.status = -3;
				target.status = -3;
				queueMessage(source.name + " " + Strings.tradeVerb
						+ target.name);
				break;

			case 101:
				source.status = 12;
				target.status = 12;
				target.routeId = source.routeId = (short) baseSkill;
				break;

			case 102:
				source.status = 12;
				target.status = 12;
				target.routeId = source.routeId = (short) baseSkill;
				queueMessage(source.name + " " + Strings.cityListLabel + " "
						+ target.name);
				break;

			case 100:
				if (target.status != -2) {
					target.status = -2;
				}

				if (source.status != -2) {
					source.status = -2;
				}

				if (baseSkill != -1) {
					source.synced = true;
					target.synced = true;
				}

				target.routeId = source.routeId = (short) baseSkill;
				break;

			default:
				break;
			}
		} else {
			// For a gift, the source goes to status 9 and the target to status 8. The target keeps
			// the item id in tradeItem for applyTradeItem, and the message names the item's label.
			source.status = 9;
			target.status = 8;
			target.targetSlot = -1;
			target.tradeItem = action;

			Sprite sprite = Map.getSprite((short) action);
			queueMessage(source.name + " " + Strings.giveVerb + " "
					+ sprite.label + " " + Strings.toWord + " " + target.name);
		}

		// Both actors restart their current pose with a zeroed frame timer.
		target.currentPose = target.pose;
		target.frameTimer = 0;
		source.currentPose = source.pose;
		source.frameTimer = 0;
	}

	/**
	 * An entry already in the item's slot has its id replaced. Otherwise a new entry is added and
	 * the appearance refreshed.
	 */
	public static void applyTradeItem(PlayerActor gobj) {
		Sprite spf = (SpriteFrame) Map.getSprite((short) gobj.tradeItem);

		ItemEntry ipc = null;

		if ((ipc = Map.findEntryByKind(spf.slot, gobj.items)) == null) {
			gobj.addEntry(new ItemEntry((short) gobj.tradeItem));

			gobj.updateAppearance();
		} else {
			ipc.itemId = (short) gobj.tradeItem;
		}

		return;
	}

	/**
	 * A null actor is ignored. Otherwise the leave command is sent for its id and a notice names
	 * it.
	 */
	public static void invitePlayer(PlayerActor gobj) {
		if (gobj == null) {
			return;
		}

		Commands.getInstance().sendLeave(gobj.id);
		Display
				.showNotice(new StringBuffer(String.valueOf(Strings.statusLabel)).append(" ").append(gobj.name)
						.append("  ").append(Strings.acceptLabel).toString());

		return;
	}

	/**
	 * Shows a modal box with accept and decline actions for the actor. When Navigator is not the
	 * current screen, FullScreen.frameCount is raised.
	 */
	public final void showInvitation(PlayerActor gobj, String invitationText) {
		MessageBox message = new MessageBox(Strings.dialogTitle, -2, new MenuItem(
				Strings.acceptLabel, new AcceptInviteAction(gobj)), new MenuItem(
				Strings.rejectLabel, new DeclineInviteAction(gobj)), false);

		message.setText(invitationText);
		Navigator dialog = Navigator.getInstance();
		message.modal = true;
		dialog.showMessage(message);

		if (Display.currentScreen != Navigator.getInstance()) {
			FullScreen.frameCount++;
		}

		return;
	}

	/**
	 * Interactive messages stop the sound first.
	 */
	public static void showMessage(boolean interactive, String text) {
		if (interactive) {
			SoundPlayer.getInstance();
			SoundPlayer.stop();
		}

		Display.showNotice(text);

		return;
	}

	/**
	 * The status notice stays up until applyStats closes it when the figures arrive.
	 */
	protected static void requestPlayerDetails() {
		if (selectedPlayer != null) {
			Display.showStatus(Strings.statusLabel);
			Commands.getInstance().requestStats(selectedPlayer.id);
		}

		return;
	}

	/**
	 * The local player's items are never removed here.
	 */
	public static void removePlayerItem(int objId, int itemType) {
		if (objId == GameMidletNothing.player.id) {
			return;
		}

		PlayerActor gobj;
		ItemEntry ipc;

		if (((gobj = MapView.findPlayerById(objId)) != null)
				&& ((ipc = Map.findEntry(gobj.items, itemType)) != null)) {
			gobj.items.removeElement(ipc);
		}

		return;
	}

	/**
	 * Centres the grid. For example, centerX 120 with 4 columns of 40 gives x 120 - 85 + 4 = 39.
	 * The content height counts only whole rows: 10 cells in 4 columns lay out 2 rows. Offline the
	 * visible height is 30 pixels shorter.
	 */
	public final void openGridMenu(int[] permittedCells) {
		GridMenu gridMenu = GridMenu.getInstance();
		int[] cells = permittedCells;
		int offsetX = Display.centerX - (10 + (gridMenu.columns * gridMenu.cellSize)) / 2 + 4;
		int offsetY = Display.centerY - (gridMenu.rows * gridMenu.cellSize) / 2;
		int width = gridMenu.columns * gridMenu.cellSize;

		gridMenu.cellFlags = cells;
		Display.gridView.layout(offsetX, offsetY, gridMenu.cellSize, gridMenu.cellSize, width,
				(gridMenu.cellFlags.length / gridMenu.columns)
						* gridMenu.cellSize, gridMenu.columns * gridMenu.cellSize,
				gridMenu.rows * gridMenu.cellSize
						- (Display.netMode == 0 ? 30 : 0)
				,
				cells.length);
		GridMenu.getInstance().open(this);

		return;
	}

	/**
	 * The list is kept in selectionItems, which showMenu reads. If the item list asked to exit,
	 * its switch is shown instead of the menu.
	 */
	public final void receiveInventory(Vector items) {
		GameMidletNothing.selectionItems = items;

		if (ItemListScreen.getInstance().exitRequested) {
			ItemListScreen.getInstance();
			ItemListScreen.showSwitch();
		} else {
			showMenu();
		}

		return;
	}

	/**
	 * Toggles an item on an actor. Slot -1 items work through the actor's equipped value and its
	 * pet, and other slots through the item list. Unknown actors are ignored.
	 */
	public static void equipItem(int actorId, short kindId) {
		PlayerActor gobj;

		if ((gobj = MapView.findPlayerById(actorId)) == null) {
			return;
		}

		Sprite spf = Map.getSprite(kindId);

		ItemEntry ipc = null;

		if (spf.slot == -1) {
			// Choosing the equipped kind again removes the actor's pet, if MapView finds one, and
			// clears equipped to -1. Any other kind is equipped and reported with sendCountIndex.
			if (gobj.equipped == kindId) {
				Pet pet;

				if ((pet = MapView.findPet(gobj.id)) != null)
				{
					MapView.monsters.removeElement(pet);
					gobj.equipped = -1;
				}
			} else {
				gobj.setEquip(kindId);
				ServerCommands.getInstance().sendCountIndex(gobj.id);
			}
		} else {
			// Other slots flip: an entry already held is removed, otherwise it is inserted and the
			// appearance refreshed.
			if ((ipc = Map.findEntry(gobj.items, kindId)) != null) {
				gobj.items.removeElement(ipc);
			} else {
				gobj.insertEntry(new ItemEntry(kindId));
				gobj.updateAppearance();
			}
		}

		// For the local player, an open InfoPanel is closed and the cached selection dropped, so
		// the next menu asks again.
		if (actorId == GameMidletNothing.player.id) {
			if (Display.currentScreen == InfoPanel.getInstance()) {
				InfoPanel.getInstance().close();
			}

			GameMidletNothing.selectionItems = null;
			Display.refresh();
		}

		return;
	}

	/**
	 * With enabled set, the filter row is wrapped in a second item labelled topLabel.
	 */
	public final MenuItem buildRouteButton(Vector items, int type, int mode,
			boolean enabled) {
		MenuItem item = new MenuItem(Strings.routeLabel, new ItemFilterAction(this,
				items, type, mode));

		if (enabled) {
			return new MenuItem(Strings.topLabel, new WrapperAction(item));
		}

		return item;
	}

	/**
	 * Builds two sections: selectionItems as rows with code 1, and the player's items with code 0.
	 * selectionItems must be filled first, as receiveInventory does. Nothing opens while the item
	 * list screen is current.
	 */
	protected final void showMenu() {
		PlayerActor player = GameMidletNothing.player;

		if (Display.currentScreen == ItemListScreen.instance) {
			return;
		}

		InfoPanel.getInstance().modal = true;
		InfoPanel.getInstance().setSections(new String[] {
				Strings.menuTitle, Strings.inventoryTitle },
				new Vector[] { buildItemRows(GameMidletNothing.selectionItems,
						player.id, 1), buildPlayerItems(player, 0) }, null);
		InfoPanel.getInstance().addSection(
				buildRouteButton(player.items, 0, 0, false), 1);
		InfoPanel.getInstance().addSection(
				buildRouteButton(GameMidletNothing.selectionItems, 1, 0, true), 0);

		if (Display.currentScreen != InfoPanel.getInstance()) {
			InfoPanel.getInstance().open();
		}

		return;
	}

	/**
	 * Lists an actor's items through a scratch PlayerActor that copies the name, appearance, id,
	 * equipped kind and priority, so the actor's own list is not changed.
	 */
	public final Vector buildPlayerItems(PlayerActor gobj, int code) {
		PlayerActor star = new PlayerActor();

		star.name = gobj.name;
		star.setAppearance(gobj.getAppearance());
		star.id = gobj.id;
		star.equipped = gobj.equipped;
		star.priority = gobj.priority;

		for (int j = 0; j < gobj.items.size(); j++) {
			ItemEntry ipc = (ItemEntry) gobj.items.elementAt(j);

			Sprite spf = Map.getSprite(ipc.itemId);

			// Unknown sprites and items in slots 30, 40 and 50 are left out.
			if ((spf == null) || (spf.slot == 30)
					|| (spf.slot == 40)
					|| (spf.slot == 50)) {
				continue;
			}

			star.addEntry(ipc);
		}

		// The equipped kind is added last, with amount 100 - priority. For example, priority 30
		// gives 70.
		if (star.equipped != -1) {
			ItemEntry ipc = new ItemEntry(star.equipped);

			ipc.amount = (byte) (100 - star.priority);
			star.items.addElement(ipc);
		}

		Vector items = star.items;

		return buildItemRows(items, star.id, code);
	}

	/**
	 * One ItemSlotView per entry, indexed by position. Only the local player's rows get a label:
	 * for code 1, or for items in slots that are not placeable, it is unequipLabel with code 1 and
	 * useLabel otherwise. A local placeable item with code 0 gets no label.
	 */
	public static Vector buildItemRows(Vector items, int contextObjId,
			int contextCode) {
		Vector row = new Vector();

		for (int i = 0; i < items.size(); i++) {
			int i2 = i;
			ItemEntry ipc = (ItemEntry) items.elementAt(i2);
			Sprite spf = Map.getSprite(ipc.itemId);
			String label = null;

			if ((contextObjId == GameMidletNothing.player.id)
					&& (!Map.isPlaceable(spf.slot) || (contextCode != 0))) {
				if (contextCode == 1) {
					label = Strings.unequipLabel;
				} else {
					label = Strings.useLabel;
				}
			}

			row.addElement(new ItemSlotView(label, new DialogAction(ipc,
					contextObjId, contextCode, i2), ipc, i2,
					contextCode));
		}

		return row;
	}

	/**
	 * The score line always uses the local player's values[0] and values[2]. Another player's
	 * profile adds its item rows and a stats row.
	 */
	public final void showPlayerDetail(PlayerActor gobj, PlayerStats stats) {
		Vector urlList = new Vector();

		if (gobj.id != GameMidletNothing.player.id) {
			urlList = buildPlayerItems(gobj, 0);
		}

		Vector detailRows = new Vector();

		String s = new StringBuffer(String.valueOf(Strings.scorePrefix)).append(
				Display.formatValue(GameMidletNothing.player.values[0],
						GameMidletNothing.player.values[2], true)).toString();
		ScrollText scoreLabel = new ScrollText(s, Display.font.stringWidth(s));
		Pet pet = MapView.findPet(gobj.id);

		detailRows.addElement(new StatsPanel(new IdleAction(), gobj, pet, scoreLabel));

		if (GameMidletNothing.player.id != gobj.id) {
			detailRows.addElement(buildStatsButton(stats));
		}

		// The rows are built even if the method then returns because the item list screen is on
		// top.
		if (Display.currentScreen == ItemListScreen.instance) {
			return;
		}

		InfoPanel.getInstance().modal = true;

		// Your own profile shows one section. Another player's shows three, with its items in the
		// third.
		if (GameMidletNothing.player.id == gobj.id) {
			InfoPanel.getInstance().setSections(new String[] { Strings.detailTitle },
					new Vector[1], detailRows);
		} else {
			InfoPanel.getInstance().setSections(
					new String[] { Strings.detailTitle, Strings.itemsTitle, Strings.detailTitle },
					new Vector[] { null, null, urlList }, detailRows);
		}

		if (Display.currentScreen != InfoPanel.getInstance()) {
			InfoPanel.getInstance().open();
		}

		return;
	}

	private static MenuItem buildStatsButton(PlayerStats stats) {
		// Sets the shared Strings.labels that the stats panel reads. For level 5 at 40 percent,
		// the second row is levelLabel followed by "5 (40%)".
		PanelLayout.fit();
		// The card's rows: the name row, then the figures the server sent (packet -22).
		Strings.labels = new String[] {Strings.nameLabel,
				Strings.levelLabel + stats.level + " (" + stats.levelPercent + "%)",
				Strings.hpLabel + ": " + stats.hp, Strings.attackLabel + ": " + stats.attack,
				Strings.defenseLabel + ": " + stats.defense,
				Strings.luckLabel + ": " + stats.luck + "  " + Strings.speedLabel + ": " + stats.speed};
		return new PlayerStatsPanel(new EmptyAction(), stats);
	}

	public final void showStats(PlayerStats stats) {
		Vector statsRows = new Vector();

		statsRows.addElement(buildStatsButton(stats));
		InfoPanel.getInstance().modal = true;
		InfoPanel.getInstance().setSections(new String[] { Strings.detailTitle },
				new Vector[1], statsRows);

		if (Display.currentScreen != InfoPanel.getInstance()) {
			InfoPanel.getInstance().open();
		}

		return;
	}

	/**
	 * values is a percentage. The fill is values * (image width - 4 * scale) / 100, clamped to
	 * that width. With width 60 at scale 1 the width is 56: 50 fills 28, 150 is clamped to 56, and
	 * -5 gives -2, which is clamped to 0.
	 */
	public static void drawProgressBar(Graphics g, String label, int left,
			int top, int values) {
		g.drawImage(progressBarImage, left, top + 2, 17);

		int j = progressBarImage.getWidth() - 4
				* View.scale;
		int k = values * j / 100;

		if (k > j) {
			k = j;
		}

		if (k < 0) {
			k = 0;
		}

		Display.font.drawString(g, label, left - 32 * View.scale, top + 4
				* View.scale - View.fontHeight / 2, 1);

		int bx = left - 27 * View.scale;

		// The fill, a one-scaled-pixel stripe inside it, and a one-pixel mark at the end of the
		// fill.
		Layout.fillRect(bx, top + 4 * View.scale - 1, k,
				4 * View.scale, 47084, g);
		Layout.fillRect(bx, top + 5 * View.scale - 1, k, 1
				* View.scale, 8575990, g);
		Layout.fillRect(bx + k, top + 4 * View.scale - 1, 1,
				4 * View.scale, 13379, g);

		// The number is drawn right of the bar, past the width of "100".
		Display.font.drawString(g, new StringBuffer()
				.append(values).toString(), left + 29
				* View.scale + Display.font.stringWidth("100"), top + 4
				* View.scale - View.fontHeight / 2, 1);
	}

	/**
	 * Formats values[1] between the balance prefix and suffix.
	 */
	public static String describeBalance() {
		return new StringBuffer(String.valueOf(Strings.balancePrefix)).append(
				Display.formatNumber(GameMidletNothing.player.values[1])).append(
				Strings.balanceSuffix).toString();
	}

	/**
	 * Equal values, or the setting turned off, show nothing. A change from 10 to 13 floats "+3"
	 * above the player, and 13 to 10 floats "-3".
	 */
	private static void showStatDelta(int oldValue, int newValue) {
		// The options menu's entry (MenuBuilder part 5) turns the floating figures off and on.
		if (oldValue == newValue || !MenuBuilder.getInstance().enabled) {
			return;
		}

		String t = new StringBuffer()
				.append((newValue - oldValue > 0) ? "+" : "").append(
						newValue - oldValue).toString();
		Display.showFloatingText(t, GameMidletNothing.player.posX,
				GameMidletNothing.player.posY - 40, 0, -1);

		return;
	}

	/**
	 * For the local player, each changed figure floats its difference before the new stats replace
	 * the old ones. For anyone else the figures open that player's profile.
	 */
	public final void applyStats(int actorId, PlayerStats stats) {
		if (actorId == GameMidletNothing.player.id) {
			showStatDelta(GameMidletNothing.stats.levelPercent, stats.levelPercent);
			showStatDelta(GameMidletNothing.stats.attack, stats.attack);
			showStatDelta(GameMidletNothing.stats.defense, stats.defense);
			showStatDelta(GameMidletNothing.stats.hp, stats.hp);
			showStatDelta(GameMidletNothing.stats.luck, stats.luck);
			showStatDelta(GameMidletNothing.stats.speed, stats.speed);
			GameMidletNothing.stats = stats;
		} else {
			Display.refresh();

			PlayerActor gobj;

			if ((gobj = MapView.findPlayerById(actorId)) != null) {
				// The figures asked for with requestPlayerDetails have come: the wait is over.
				Display.closeDialog();
				stats.name = gobj.name;
				// The level becomes the actor's header value.
				gobj.headerValue = stats.level;
				showPlayerDetail(gobj, stats);
			}
		}

		return;
	}

	/**
	 * Lists the records of one kind. Each buy button carries its index within that filtered list.
	 */
	public final void showItemList(String s, int code) {
		Vector list = new Vector();

		for (int i = 0; i < Map.records.size(); i++) {
			ItemRecord ir = (ItemRecord) Map.records.elementAt(i);

			if (ir.kind == code) {
				list.addElement(ir);
			}
		}

		Vector buttons = new Vector();

		for (int i = 0; i < list.size(); i++) {
			int i2 = i;
			ItemRecord r = (ItemRecord) list.elementAt(i2);
			buttons.addElement(new ItemIconButton(Strings.buyLabel,
					new RecordShopBuyAction(this, r), r, i2));
		}

		InfoPanel.getInstance().open();
		InfoPanel.getInstance().setSections(new String[] { s },
				new Vector[] { buttons }, null);

		return;
	}

	protected static void confirmItemPurchase(ItemRecord ir) {
		Display.showDialog(Strings.purchaseConfirm, new RecordShopPurchaseTask(ir));
	}

	/**
	 * An unknown key only refreshes the display. A kind 5 record also sends the count index before
	 * the primary value is set.
	 */
	public static void useItem(short key, int delay) {
		Display.refresh();

		ItemRecord ir;

		if ((ir = ItemRecord.findById(Map.records, key)) != null) {
			if (ir.kind == 5) {
				ServerCommands.getInstance().sendCountIndex(GameMidletNothing.player.id);
			}

			GameMidletNothing.player.setPrimaryValue(delay);
		}

		return;
	}

	/**
	 * Does nothing while InfoPanel is the current screen. With display type 0 it lists sprites:
	 * those given by id, or, with no ids, every priced sprite in the scope's category. Scope 99
	 * labels the rows with queryLabel instead of buyLabel. Any other display type needs
	 * identifiers and makes one option row per id.
	 */
	public static void showOptionList(byte displayType, int scope, String name,
			short[] identifiers, int mode, String[] labels, String[] values) {
		if (Display.currentScreen == InfoPanel.getInstance()) {
			return;
		}

		Vector spfList = new Vector();
		Vector buttons = new Vector();

		if (displayType == 0) {
			if ((identifiers == null) || (identifiers.length == 0)) {
				for (int j = 0; j < Map.sprites.length; j++) {
					Sprite sprite;

					if (((sprite = Map.sprites[j]) != null)
							&& ((sprite.prices[0] > 0) || (sprite.prices[1] > 0))
							&& (scope == sprite.category)) {
						spfList.addElement(sprite);
					}
				}
			} else {
				for (int j = 0; j < identifiers.length; j++) {
					spfList.addElement(Map.getSprite(identifiers[j]));
				}
			}

			for (int idx = 0; idx < spfList.size(); idx++) {
				int i2 = idx;
				Sprite spf = (Sprite) spfList.elementAt(i2);
				buttons.addElement(new ItemButton(
						(scope == 99) ? Strings.queryLabel
								: Strings.buyLabel, new ItemCommandTask(spf,
								identifiers, i2, scope, mode, labels), spf,
						identifiers, i2, mode));
			}
		} else {
			for (int j = 0; j < identifiers.length; j++) {
				int i2 = j;
				buttons.addElement(new OptionItem("",
						new OptionAction(values, i2, mode, scope), identifiers, i2,
						labels));
			}
		}

		// The panel opens only when there are rows, but the display is refreshed either way.
		if (buttons.size() > 0) {
			InfoPanel.getInstance().open();
			InfoPanel.getInstance().setSections(new String[] { name },
					new Vector[] { buttons }, null);
		}

		Display.refresh();

		return;
	}

	public static void setPlayerPriority(int actorId, byte level) {
		if (actorId == GameMidletNothing.player.id) {
			GameMidletNothing.player.priority = level;
		} else {
			PlayerActor gobj;

			if ((gobj = MapView.findPlayerById(actorId)) != null) {
				gobj.priority = level;
			}
		}

		return;
	}

	/**
	 * Row i carries ChoiceAction with the speaker, the dialog kind and i.
	 */
	public static void showChoices(int speakerId, int dialogKind, String label,
			String[] choices) {
		Vector menuItems = new Vector();

		for (int i = 0; i < choices.length; i++) {
			menuItems.addElement(new MenuItem(choices[i], new ChoiceAction(
					speakerId, dialogKind, i)));
		}

		Display.showItems(label, menuItems);

		return;
	}

	public static void setPlayerRank(int actorId, short flag) {
		PlayerActor gobj;

		if ((gobj = MapView.findPlayerById(actorId)) != null) {
			gobj.rank = flag;
		}

		return;
	}

	/**
	 * The timer starts only when it is idle, so a message already on screen keeps its full time.
	 */
	private void queueMessage(String text) {
		messageQueue.addElement(text);

		if (messageTimer == 0) {
			messageTimer = messageDuration;
		}

		return;
	}

	/**
	 * An empty list leaves the item list screen as it was.
	 */
	public static void showActionList(Vector options) {
		if (options.size() == 0) {
			return;
		}

		Vector actionCursor = new Vector();

		for (int i = 0; i < options.size(); i++) {
			ListEntry option = (ListEntry) options.elementAt(i);

			actionCursor.addElement(new ValueButton(option.name, new ValueAction(
					option), option));
		}

		ItemListScreen.getInstance().setItems(actionCursor);

		return;
	}

	/**
	 * Adds a monster heading to (eventCode, direction), which is its destination in every case.
	 * With owner -2 it starts already at the destination in state 2. With a known owner it starts
	 * at the owner in state 0 with speed 6 and progress 0. With an unknown owner it sits at the
	 * destination in state 4 with progress 100 and speed 0.
	 */
	public static void addTransitEvent(byte entityType, int ownerId,
			short goalIndex, int eventId, short eventCode, short direction) {
		Monster monster = new Monster(entityType, goalIndex, eventId);

		if (ownerId == -2) {
			monster.posX = eventCode;
			monster.posY = direction;
			monster.state = 2;
		} else {
			GameObject gObj;

			if ((gObj = MapView.findPlayerById(ownerId)) != null) {
				monster.posX = gObj.posX;
				monster.posY = gObj.posY;
				monster.state = 0;
				monster.speed = 6;
				monster.progress = 0;
			} else {
				monster.state = 4;
				monster.posX = eventCode;
				monster.posY = direction;
				monster.progress = 100;
				monster.speed = 0;
			}
		}

		monster.destX = eventCode;
		monster.destY = direction;
		MapView.monsters.addElement(monster);
		MapView.sortByY(MapView.actors);

		return;
	}

	/**
	 * Looks for the first monster with this event id. With a known owner it heads to the owner's
	 * position in state 1. Otherwise it takes state 3. Either way it restarts at progress 0 with
	 * speed 6. No match changes nothing.
	 */
	public static void updateTransitEvent(int targetId, int ownerId) {
		Monster found = null;

		for (int i = 0; i < MapView.monsters.size(); i++) {
			GameObject gObj;
			Monster monster;

			if (((gObj = (GameObject) MapView.monsters.elementAt(i)).objectType == 5)
					&& ((monster = (Monster) gObj).eventId == targetId)) {
				found = monster;
				break;
			}
		}

		Monster item = found;

		if (item != null) {
			GameObject gObj;
			if ((gObj = MapView.findPlayerById(ownerId)) != null) {
				item.destX = gObj.posX;
				item.destY = gObj.posY;
				item.state = 1;
				item.progress = 0;
			} else {
				item.progress = 0;
				item.state = 3;
			}

			item.speed = 6;
		}

		return;
	}

	/**
	 * The spawn list is created on first use.
	 */
	public static void queueSpawn(ObjectInfo spawn) {
		if (MapView.pendingSpawns == null) {
			MapView.pendingSpawns = new Vector();
		}

		MapView.pendingSpawns.addElement(spawn);

		return;
	}

	/**
	 * New routes restart the actor at path index 0.
	 */
	public static void setPlayerRoutes(int actorId, Vector routes) {
		PlayerActor player2;

		if ((player2 = MapView.findPlayerById(actorId)) != null) {
			player2.routes = routes;
			player2.pathIndex = 0;
		}

		return;
	}

	/**
	 * The city map's selection, 0 to 6, picks the command. For example, the default index 3 sends
	 * command 9.
	 */
	public final void travelToPickedCity() {
		if (!active) {
			return;
		}

		active = true;

		// command codes indexed by the city map's selected entry
		byte[] pickCommands = { 0, 13, 20, 9, 11, 12, 17 };
		Commands.getInstance().sendCommand(pickCommands[
				CityMapScreen.getInstance().selectedIndex], -1);
		Display.closeDialog();
	}

	public final void openCityMap() {
		// A player with no side (layer 0) is sent to choose one, unless the extra avatar slot is
		// enabled, in which case nothing opens.
		if (GameMidletNothing.player.layer == 0) {
			if (AvatarSettingsMenu.extraSlotEnabled) {
				return;
			}

			SideChoiceScreen.getInstance().show();
			Display.refresh();
		} else {
			// frameStep restarts only when the map is opened from some screen other than the city
			// map or the avatar settings.
			if ((Display.currentScreen != CityMapScreen.instance)
					&& (Display.currentScreen != AvatarSettingsMenu.instance)) {
				Display.frameStep = 0;
			}

			if (!active) {
				PlayerCommands.getInstance().setScreen(9);
				PlayerCommands.getInstance().setState((byte) 0);

				return;
			}

			int tiles = 16 * View.scale;

			MapView.gameMode = -1;
			ImageLoader.setLabel(Strings.loadingLabel);

			SpriteSheet anim = SpriteSheet.load("ct", tiles, tiles);
			ImageLoader.load();

			Vector visits = new Vector();

			// The city map resource is read as 26 rows of 34 bytes, 884 in all. Once the stream
			// ends, read returns -1, which is stored as -1.
			byte[] data = new byte[884];
			int out = 0;
			String path = new StringBuffer(String.valueOf(Strings.getPath()))
					.append("/citiMap").toString();
			InputStream input = MathUtil.openResource(path);

			try {
				for (int j = 0; j < 26; j++) {
					for (int k = 0; k < 34; k++) {
						data[(j * 34) + k] = (byte) input.read();

						// Each cell byte of 49 becomes a city waypoint at its column and row,
						// numbered in reading order. The third such cell gets id 821 and
						// cityNames[2].
						if (data[(j * 34) + k] == 49) {
							Waypoint node = new Waypoint();

							node.x = (byte) k;
							node.y = (byte) j;
							node.id = (short) (out + 819);
							node.name = Strings.cityNames[out++];
							visits.addElement(node);
						}
					}
				}

				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// No level is loaded while the city map is up. onKeyAction 52 checks this -1.
			MapView.currentLevel = -1;
			mapIndex = -1;
			CityMapScreen.loading = true;
			CityMapScreen.getInstance().setup(anim, data, visits,
					(byte) 34, 16 * View.scale, new MenuItem(Strings.selectLabel,
							new MapAction()));
			CityMapScreen.getInstance().onCityPicked = new CityPickListener();
			// The starting selection is entry 3.
			CityMapScreen.getInstance().selectedIndex = 3;
			CityMapScreen.getInstance().show();
			Display.refresh();
		}

		return;
	}

	/**
	 * Three input fields in mode 2, with the first focused. The confirm row passes them to
	 * PopupAction.
	 */
	protected final void openSetup() {
		InputField[] popups = new InputField[3];

		for (int i = 0; i < 3; i++) {
			popups[i] = new InputField();
			popups[i].setMode(2);
		}

		popups[0].setFocused(true);

		MenuItem confirmItem = new MenuItem(Strings.confirmLabel, new PopupAction(popups));

		FormScreen.getInstance().show(popups, Strings.setupTitle,
				Strings.setupMessage, confirmItem);
		Display.activeDialog = FormScreen.getInstance();
	}

	/**
	 * Later checks override earlier ones, so only the last failure is reported. An empty field
	 * reports its own index, 0 to 2. A mismatch between fields 1 and 2 reports 3. Field 0 equal to
	 * field 1 reports 4. All three empty gives 2, then 4.
	 */
	public static boolean validateInputs(InputField[] popups) {
		int i = -1;

		for (int j = 0; j < 3; j++) {
			if (popups[j].getText().equals("")) {
				i = j;
			}
		}

		if (!popups[1].getText().equals(popups[2].getText())) {
			i = 3;
		}

		if (popups[0].getText().equals(popups[1].getText())) {
			i = 4;
		}

		if (i != -1) {
			Display.showNotice(Strings.validationErrors[i]);
			return false;
		}

		return true;
	}

	/**
	 * Takes the region's tiles, one byte per tile, as values 0 to 255. For example, 600 bytes with
	 * 30 columns give 20 rows.
	 */
	public static void loadRegionMap(byte[] data, byte regionIndex, byte mode,
			byte columns, Image backgroundImage, short[] featureLayer,
			Vector objectRecords, Vector decorationTiles) {
		regionCodes = featureLayer;
		Display.frameStep = 0;
		regionId = regionIndex;
		MapView.templates = objectRecords;
		MapView.spawnList = decorationTiles;

		InputStream input = new ByteArrayInputStream(data);
		MapView.tiles = new short[data.length];
		// The farm's or the room's cells do not block the region's.
		MapView.occupancy = null;
		MapView.width = columns;
		MapView.height = (short) (data.length / columns);
		MapView.backgroundImage = backgroundImage;

		if (backgroundImage != null) {
			// A 2 by 2 sample from the top-left corner. The corner pixel becomes the background
			// colour.
			int[] rgbData = new int[4];

			backgroundImage.getRGB(rgbData, 0, 2, 0, 0, 2, 2);

			MapView.backgroundColor = rgbData[0];
		}

		try {
			for (int index = 0; index < MapView.tiles.length; index++) {
				MapView.tiles[index] = (short) input.read();
			}
		} catch (Exception ioexception) {
			ioexception.printStackTrace();
		}

		// A new game mode loads its city. The same mode only reloads the map view.
		if (mode != MapView.gameMode) {
			PlayerCommands.getInstance().loadCity(mode);
		} else {
			Display.mapView.reload();
		}

		return;
	}

	public static void showAlert() {
		Display.showDialog(Strings.logoutConfirm, new LogOutAction());
	}

	/**
	 * Ends the session: the link is closed, the forms are reset, and the screens, monsters,
	 * player, stats and region state are dropped, so the next login starts fresh.
	 */
	public static void resetSession() {
		if (GameMidletNothing.player.items != null) {
			GameMidletNothing.player.items.removeAllElements();
		}

		ServerLink.getInstance().close();
		LoginForm.getInstance().reset();
		LoginForm.getInstance().clear();

		LevelMenuScreen.active = false;
		LevelMenuScreen.menuResult = 0;
		// The last session's tutorial box goes with it.
		TutorialScreen.close();
		// The table games close with the session: the next login starts in the world.
		RoomScreen.close();


		SoundPlayer.pendingDialog = null;
		MapView.monsters.removeAllElements();

		// The old player's items are emptied first, and then a new player and new stats replace
		// them.
		GameMidletNothing.player = new PlayerActor();
		GameMidletNothing.stats = new PlayerStats();
		mapIndex = -1;
		regionId = 0;
		// The old session's region is dropped, so the next entry loads it and places the new player.
		MapView.hide();
		Display.messages.removeAllElements();
		// The players of the world are fetched again by the next session.
		HomeVisitScreen.players = null;

		MainPacketHandler.getInstance().delegate = null;
	}

	/**
	 * Action 0 sends the home name with the chosen map number and stores the player as
	 * pendingRequest. Action 1 opens the map selection. Action 2 requests the action for param.
	 * Actions 3 and 4 open the wardrobe on tab 0 or tab 1.
	 */
	public final void onAction(int actionId, int param) {
		switch (actionId) {
		case 0:
			// The reply (MapEditorScreen.handleServerReply) enters the new home once the tile map is there.
			pendingRequest = GameMidletNothing.player.id;
			ServerCommands.getInstance().sendHomeName(GameMidletNothing.player.name, MapEditorScreen.getInstance().mapNumber, 1);
			Display.closeDialog();

			break;

		case 1:
			MapEditorScreen.getInstance().openSelection();

			break;

		case 2:
			PlayerCommands.getInstance().requestAction(param);

			break;

		case 3:
			getInstance().showWardrobe(GameMidletNothing.player, 0);

			break;

		case 4:
			getInstance().showWardrobe(GameMidletNothing.player, 1);
			break;

		default:
			break;
		}

		return;
	}

	/**
	 * The chosen map number is stored first. A player whose map is different and set (not -1) goes
	 * straight to selection. Otherwise the two rows offer onAction 0 or 1.
	 */
	public static void selectMap(int mapNumber) {
		MapEditorScreen.getInstance().mapNumber = (byte) mapNumber;

		if ((GameMidletNothing.player.mapNumber != mapNumber) && (GameMidletNothing.player.mapNumber != -1)) {
			MapEditorScreen.getInstance().openSelection();
		} else {
			Vector vector = new Vector();

			vector.addElement(new MenuItem(Strings.choiceFirst, 0));
			vector.addElement(new MenuItem(Strings.choiceSecond, 1));
			Display.actionMenu.showSelected(vector, 2);
		}

		return;
	}

	/**
	 * Builds the shop for pendingAction's category. Categories 1 and 6 get tabs for slots 10 and
	 * 20. Categories 2 and 7 get tabs for slots 40 and 50. Any other category gets a single tab.
	 */
	private void showWardrobe(PlayerActor gobj, int index) {
		// previewPlayer copies only the item ids of gobj, so preview changes do not touch the real
		// inventory.
		previewPlayer = new PlayerActor();
		previewPlayer.items = new Vector();
		previewPlayer.facing = 0;
		previewPlayer.layer = gobj.layer;
		previewPlayer.kind = gobj.kind;

		for (int i = 0; i < gobj.items.size(); i++) {
			ItemEntry newEntry = new ItemEntry();
			newEntry.itemId = ((ItemEntry) gobj.items.elementAt(i)).itemId;
			previewPlayer.addEntry(newEntry);
		}

		byte[] rowIndex = null;

		Vector[] cursors;
		byte[] counters;
		String[] labels;

		switch (pendingAction) {
		case 1:
		case 6:
			rowIndex = new byte[] { 10, 20 };

			cursors = new Vector[2];
			cursors[0] = new Vector();
			cursors[1] = new Vector();
			labels = new String[2];

			labels[0] = Strings.tabOneLabel;
			labels[1] = Strings.tabTwoLabel;

			counters = new byte[2];

			break;

		case 2:
		case 7:
			rowIndex = new byte[] { 40, 50 };

			cursors = new Vector[2];
			cursors[0] = new Vector();
			cursors[1] = new Vector();
			labels = new String[2];

			labels[0] = Strings.tabThreeLabel;
			labels[1] = Strings.tabFourLabel;

			counters = new byte[2];

			break;

		default:
			cursors = new Vector[1];
			cursors[0] = new Vector();
			labels = new String[1];

			labels[0] = Strings.allItemsTitle;

			counters = new byte[1];

			break;
		}

		for (int j = 0; j < Map.sprites.length; j++) {
			if (Map.sprites[j].parentIndex == -2) {
				continue;
			}

			Sprite spf = Map.sprites[j];
			int faction = (spf.parentIndex >= 0 ? ((SpriteFrame) Map.sprites[spf.parentIndex]).faction
					: ((SpriteFrame) spf).faction);

			// Uses the same price and faction filter as the gift list, but against this actor's
			// layer and only for sprites whose category equals pendingAction.
			if ((spf != null)
					&& ((spf.prices[0] > 0) || (spf.prices[1] > 0))
					&& ((gobj.layer == faction) || (faction == 0))
					&& (pendingAction == spf.category) && (spf.parentIndex > -2)) {
				// With tabs, a sprite goes to the tab matching its slot and takes that tab's count
				// as its index. For example, a slot 20 item in category 1 goes to the second tab.
				// Sprites in other slots are left out.
				if (rowIndex != null) {
					for (int k = 0; k < cursors.length; k++) {
						if (rowIndex[k] == spf.slot) {
							byte counter = counters[k];
							cursors[k].addElement(new SingleItemButton(
									Strings.selectLabel, new CityItemAction(spf),
									spf, counter));
							counters[k]++;
						}
					}
				} else {
					byte counter = counters[0];
					cursors[0].addElement(new SingleItemButton(Strings.selectLabel,
							new SingleItemAction(spf), spf, counter));
					counters[0]++;
				}
			}
		}

		InfoPanel.getInstance().open();
		InfoPanel.newScreen = true;
		InfoPanel.getInstance().setSections(labels, cursors, null);
		// The tab is set after the sections, and then the layout is refreshed.
		InfoPanel.tab = index;
		InfoPanel.getInstance().refreshLayout();
		Display.refresh();

		// On level 57 with tutorials on, the panel tutorial starts over the open panel.
		if ((MapView.currentLevel == 57)
				&& Display.tutorialActive) {
			Display.tutorial = new TutorialScreen();
			Display.tutorial.startPanelTutorial(InfoPanel.instance);
		}
	}

	/**
	 * Builds a preview of wearing spf. An item in the same slot is replaced by spf's type code.
	 * For example, with slot 10 and 20 items, a slot 20 sprite replaces the second. If no item
	 * shares the slot, spf is appended.
	 */
	protected static void addItemSwap(Sprite spf) {
		previewPlayer = new PlayerActor();
		previewPlayer.facing = 0;
		previewPlayer.items = new Vector();

		boolean alreadyHas = false;

		for (int i = 0; i < GameMidletNothing.player.items.size(); i++) {
			ItemEntry newEntry = new ItemEntry();
			newEntry.itemId = ((ItemEntry) GameMidletNothing.player.items.elementAt(i)).itemId;

			if (Map.getSprite(newEntry.itemId).slot == spf.slot) {
				newEntry.itemId = spf.typeCode;
				alreadyHas = true;
			}

			previewPlayer.addEntry(newEntry);
		}

		if (!alreadyHas) {
			ItemEntry newEntry = new ItemEntry();
			newEntry.itemId = spf.typeCode;
			previewPlayer.addEntry(newEntry);
		}

		return;
	}

	public static void showItemUse(int spriteCode) {
		Sprite spf = Map.getSprite((short) spriteCode);

		useItemDef(spf);

		return;
	}

	/**
	 * Offers both prices, with a buy action for coins and one for gems.
	 */
	public static void useItemDef(Sprite spf) {
		Display.showPurchase(spf.prices[0], spf.prices[1], new ItemBuyWithCoinsAction(
				spf), new ItemBuyWithGemsAction(spf), null);
	}

	/**
	 * Shows the server's message first. Command 1 updates the primary value and command 2 the
	 * secondary value.
	 */
	public static void onItemResult(short kind, int delay, byte command,
			String message) {
		Display.showNotice(message);

		if (command == 1) {
			GameMidletNothing.player.setPrimaryValue(delay);
		} else if (command == 2) {
			GameMidletNothing.player.setSecondaryValue(delay);
		}

		Sprite spf = Map.getSprite(kind);

		// Sprites with parentIndex -2 change no items. Any other sprite lands in its slot's
		// existing entry, the equipped kind (slot -1 with something equipped), or a new entry.
		if (spf.parentIndex != -2) {
			ItemEntry ipc = null;

			if ((ipc = Map.findEntryByKind(spf.slot, GameMidletNothing.player.items)) != null) {
				ipc.itemId = kind;
			} else if ((spf.slot == -1) && (GameMidletNothing.player.equipped != -1)) {
				GameMidletNothing.player.setEquip(kind);
				ServerCommands.getInstance().sendCountIndex(GameMidletNothing.player.id);
			} else {
				GameMidletNothing.player.addEntry(new ItemEntry(kind));
				GameMidletNothing.player.updateAppearance();
			}

			GameMidletNothing.player.setPose(11);

			// A slot -1 item with nothing equipped resets the equipment and reports the count
			// index.
			if ((spf.slot == -1) && (GameMidletNothing.player.equipped == -1)) {
				GameMidletNothing.player.resetEquip();
				ServerCommands.getInstance().sendCountIndex(GameMidletNothing.player.id);
			}
		}

		// The cached selection is dropped, so the next item menu asks the server again.
		GameMidletNothing.selectionItems = null;

		return;
	}

	/**
	 * Sends the current regionId as the command and clears the pending request.
	 */
	public static void sendPendingAction() {
		Commands.getInstance().sendCommand(regionId, -1);
		pendingAction = -1;

		return;
	}

	public static void showActionMenu() {
		Vector vector = new Vector();

		// Tab choices send action ids 3 and 4, which onAction turns into showWardrobe with tab
		// 0 or 1.
		switch (pendingAction) {
		case 1:
		case 6:
			vector.addElement(new MenuItem(Strings.tabOneLabel, 3));
			vector.addElement(new MenuItem(Strings.tabTwoLabel, 4));

			break;

		case 2:
		case 7:
			vector.addElement(new MenuItem(Strings.tabThreeLabel, 3));
			vector.addElement(new MenuItem(Strings.tabFourLabel, 4));

			break;

		default:
			getInstance().showWardrobe(GameMidletNothing.player, 0);
			break;
		}

		// Only the categories with two tabs ask which one (the others opened their shop above).
		if (vector.size() > 0)
		Display.actionMenu.showSelected(vector, 2);
		return;

	}

	/** Before a login: opens the link to the server unless it is up or coming up. */
	public static void prepare() {
		// Connects only when the link reports it is not connected.
		ServerLink link = ServerLink.getInstance();
		if (!link.isConnected()) {
			link.connect();
		}
	}

	/** The login form's check: an empty user name or password shows its message. */
	public static boolean validate(InputField[] fields) {
		// Stops at the first empty field, which reports the message at its own index.
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getText().equals("")) {
				Display.showNotice(Strings.validationErrors[i]);
				return false;
			}
		}
		return true;
	}

	/** The sheet of the map markers' bubble (MapMarker). */
	public SpriteSheet bubble;
	/** The region loaded (its id), -1 while none is. */
	public static int mapIndex = -1;
	/** Where the minimap points the player to; none while null. */
	public static Point currentMap;
	/** The table game whose rooms are asked for; -1 for none. */
	public static int pendingRoom = -1;
	/** The place state 9 after state 3 asks for: the player's region, or the level menu's pick. */
	public static int lastCommand;
	/** The quick items of the login and of packet -83 (ListEntry). */
	public static Vector itemList = new Vector();
	/** The pets (Pet) on the map. */
	public static int unitCount;

	/** Back into the game: asks for the region the player is in (state 8 with no map, -35). */
	public static void returnToGame() {
		// The region id is stored as lastCommand before the request is sent.
		Display.closeDialog();
		lastCommand = regionId;
		sendPendingAction();
	}

	/** State 9 with a region loaded: back to walking on the world screen. */
	public static void rejoinMap() {
		// Walking mode is set first. The screen is shown again only when it is not on top and no
		// transition is running.
		GameMidletNothing.player.setMode(0);
		if (Display.currentScreen != getInstance() && Display.transition == null) {
			getInstance().show();
		}
		Display.closeDialog();
	}

	/** Leaves the region (-96): the map is dropped until the next entry. */
	public static void resetMap() {
		// The region id goes back to -1 and the game mode is cleared along with the map.
		mapIndex = -1;
		MapView.hide();
		MapView.gameMode = -1;
	}

	/** Draws a text in a colour with the world font. */
	public static void drawText(Graphics g, String text, int x, int y, int color) {
		// Uses the small plain system font, anchored at the top-left.
		g.setColor(color);
		g.setFont(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
				javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL));
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** ItemUseTask's name for showMenu(). */
	public final void refreshMenu() {
		showMenu();
	}

	/** The owner whose room the room editor enters once the tile map is there; -1 none. */
	public static int pendingRequest = -1;

	/** Drops the scene's objects and effects before a room (MapEditorScreen.loadLevel) puts its own. */
	public static void clearScene() {
		MapView.objects.removeAllElements();
		MapView.effects.removeAllElements();
		// The region's placed tiles and objects come again with its next map (-93).
		MapView.spawnList = null;
		MapView.templates = null;
	}

	/** worldButton and mainButton as the table games' option menus name them. */
	public MenuItem sellItem;
	public MenuItem extraMenuItem;

	/** The soft keys as this screen sets them: left (cancel/main) and centre (the focused name). */
	private MenuItem leftButton;
	private MenuItem focusedButton;
	/** The font of the profile card's figures. */
	public static BitmapFont font;

	/** The world's frame: its input while it is on top, else its simulation. */
	public final void tick() {
		if (Display.top() == this) {
			updateInput();
		} else {
			update();
		}
	}

	public final void paintContent(Graphics g) {
		paintOverlay(g);
	}

	public final void handleCommand(int id, int arg) {
		onKeyAction(id, arg);
	}

	public final void onMenuAction(int id, int arg) {
		onAction(id, arg);
	}

	// The names the packet handlers call (MainPacketHandler, ServerMessageHandler).

	public static void loadMap(byte[] data, byte regionIndex, byte mode, byte columns,
			Image backgroundImage, short[] featureLayer, Vector objectRecords, Vector decorationTiles) {
		// Passes the map on unchanged to loadRegionMap.
		loadRegionMap(data, regionIndex, mode, columns, backgroundImage, featureLayer, objectRecords, decorationTiles);
	}

	public final void enterRoom(byte regionId, byte subRegion, short posX, short posY, Vector players) {
		enterRegion(regionId, subRegion, posX, posY, players);
	}

	public static void updateMap(int ownerId, int x, int y, int direction) {
		queuePlayerMove(ownerId, x, y, direction);
	}

	public static void showNamedEvent(int actorId, String text) {
		showPlayerChat(actorId, text);
	}

	public final void setEntityStats(int actorId, PlayerStats stats) {
		applyStats(actorId, stats);
	}

	public final void addPlayer(PlayerActor gobj, String text) {
		showInvitation(gobj, text);
	}

	public static void setPlayerFlag(boolean interactive, String text) {
		showMessage(interactive, text);
	}

	/** Packet 89 sends the event's id before its owner's. */
	public static void spawnEntity(byte kind, int eventId, short goalIndex, int ownerId, short x, short y) {
		// The event id and owner are swapped into addTransitEvent's order. x and y become the
		// destination.
		addTransitEvent(kind, ownerId, goalIndex, eventId, x, y);
	}

	public static void updateEntityPair(int eventId, int ownerId) {
		updateTransitEvent(eventId, ownerId);
	}

	public static void setEntityEffects(int actorId, Vector effects) {
		setPlayerRoutes(actorId, effects);
	}

	/** The quick items (-83) are kept for the item menu and listed. */
	public static void setQuickItems(Vector items) {
		itemList = items;
		showActionList(items);
	}

	public static void applyEntityUpdate(int actorId, short itemId) {
		equipItem(actorId, itemId);
	}

	public static void setEntityPercent(int actorId, byte level) {
		setPlayerPriority(actorId, level);
	}

	public static void setEntityState(int actorId, short flag) {
		setPlayerRank(actorId, flag);
	}

	public static void applyEntityChange(int actorId, short itemId) {
		removePlayerItem(actorId, itemId);
	}

	public static void showOptions(byte displayType, byte scope, String name, short[] ids, int mode,
			String[] labels, String[] values) {
		showOptionList(displayType, scope, name, ids, mode, labels, values);
	}

	public static void showEntityDialog(int entityId, byte kind, String title, String[] choices) {
		showChoices(entityId, kind, title, choices);
	}

	public final void setInventory(Vector items) {
		receiveInventory(items);
	}

	public static void showItemDetails(short itemId, int value, byte command, String text) {
		onItemResult(itemId, value, command, text);
	}

	public static void addObject(ObjectInfo info) {
		queueSpawn(info);
	}

	/** State 3: the screen picked in the level menu is loaded; a table game's state 3 has none. */
	public static void resetScene() {
		if (pendingScreen != -1) {
			dispatchScreen();
		}
	}

	public static void setStatus(short key, int value) {
		useItem(key, value);
	}

	/** 0x35: a player left the region. */
	public static void setFlag(int actorId) {
		removePlayer(actorId);
	}

	public static void setMode(int actorId, byte code) {
		setPlayerMode(actorId, code);
	}

	public final void addEntry(int sourceId, int targetId, short itemId, String text, int value, byte code) {
		// The item id travels in onTradeResponse's delay slot.
		onTradeResponse(sourceId, targetId, itemId, text, value, code);
	}

	public final void updateEntry(int sourceId, int targetId, short command, String text, short delay) {
		// targetId becomes the goal index and delay becomes the trade base.
		receivePlayerOption(sourceId, targetId, command, text, delay);
	}

	public final void setValues(int[] cells) {
		openGridMenu(cells);
	}

	public final void addVillage(PlayerActor player) {
		placePlayer(player);
	}

	// The names other screens call.

	public static String statusText() {
		return describeBalance();
	}

	public static String getStatusText() {
		return describeBalance();
	}

	public static String slotDescription() {
		return describeBalance();
	}

	public static void reset() {
		resetSession();
	}

	/**
	 * The in-world menu's "Trade": the shop categories (ItemListScreen's action 2); a category then
	 * opens its shop (switchTo → showActionMenu → showWardrobe(player, tab)).
	 */
	public final void openPage(PlayerActor gobj, int tab) {
		// Runs ItemListScreen's action 2 with argument 0. The actor and tab are not used.
		ItemListScreen.getInstance().runAction(2, 0);
	}



	/**
	 * The farm (the actor menu's farm row, ItemListScreen 11): the farm of the player picked
	 * on the map, else the player's own. The farm area answers (-2 id 25) with the farm state and
	 * then the farm.
	 */
	public static void openFarm() {
		PlayerActor owner = selectedPlayer;
		// Id 0 asks for the player's own farm. It is used when no one is selected or when the
		// selection is the player.
		int id = owner != null && owner.id != GameMidletNothing.player.id ? owner.id : 0;

		// Command 25 with the farm owner's id, or 0.
		Commands.getInstance().sendCommand(25, id);
	}

	// The names ItemListScreen (the in-world menu) calls: one-line forwarders.

	public final void openMap() {
		openCityMap();
	}

	/** The in-world menu's Chat row: the chat line box, empty. */
	public final void openSlot(int slot) {
		// Opens the chat input with this screen as its listener.
		InputScreen.getInstance().open(this);
	}

	/**
	 * The in-world menu's shop of a category: the wardrobe (showActionMenu) over that category. It
	 * opens here, over the region: openMenuScreen's trip through screen 8 leaves the player in
	 * state 4, where the in-world menu does not open.
	 */
	public static void switchTo(int category) {
		// Stores the category where showActionMenu and showWardrobe read it.
		pendingAction = (byte) category;
		showActionMenu();
	}


	/** The selected player's menu: invite (leave a note to join). */
	public static void select(PlayerActor gobj) {
		invitePlayer(gobj);
	}

	/** The selected player's menu: the player's profile and items. */
	public final void openBag() {
		requestPlayerDetails();
	}

	/** The selected player's menu: a private chat with the player. */
	public final void openSettings() {
		openChatWithPlayer();
	}


	/** The selected player's menu: walk over to meet. */
	public static void openShop() {
		getInstance().walkToSelectedPlayer();
	}


	/** The selected player's menu: the shop of gifts for that player. */
	public static void openBank() {
		showCityList();
	}


	public final Vector buildMenu(PlayerActor gobj, int code) {
		return buildPlayerItems(gobj, code);
	}

	public static Vector buildMenu(Vector items, int contextObjId, int contextCode) {
		return buildItemRows(items, contextObjId, contextCode);
	}

	public final MenuItem buildMenu(Vector items, int type, int mode, boolean enabled) {
		return buildRouteButton(items, type, mode, enabled);
	}

	/** RecordShopBuyAction's name for the record shop's purchase question. */
	protected static void useItem(ItemRecord ir) {
		confirmItemPurchase(ir);
	}

	/** The actor menu's house row (ItemListScreen 10): the choice of the home in the player's map. */
	public static void openHouse() {
		// A player with no map yet (-1) picks from map 0.
		selectMap(GameMidletNothing.player.mapNumber == -1 ? 0 : GameMidletNothing.player.mapNumber);
	}

	/** The one the grid picker (0x3C, GridMenu) answers to: the character or place last acted on. */
	public static int gridTarget = -1;
}
