/*
 * Shows a room map and lets its owner edit it. A cursor moves over 24-pixel cells, tiles from a
 * priced offer list are written into MapView.tiles, and room objects are placed, moved, flipped or
 * removed, while MapView.occupancy records which cells are taken. loadLevel fills the map,
 * occupancy and object lists for a level, updateInput moves the cursor, paintMap boxes the cells
 * that may take the current selection, and handleCommand and handleMenuAction dispatch numeric
 * soft-key and menu ids, sending changes through the server command singletons. The three soft
 * keys live in menu, overlay and panel and are copied to the screen's commands by showKeys on
 * every paint and tick. The tile image comes from the stored "avatarTileMap" record, or is asked
 * of the server when the stored version differs, and saveTileMap stores the reply.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapEditorScreen extends FullScreen implements ChatListener {
	/**
	 * Created lazily by getInstance; the static helpers at the end of the class take an instance
	 * explicitly so other action classes can reach its private state.
	 */
	public static MapEditorScreen instance;

	/**
	 * Cursor cell in tile coordinates; updateInput keeps it within 0..width-1 and 0..height-1.
	 */
	private int tileX, tileY;
	/**
	 * Set by loadLevel; picks tileset 68 + mapNumber and camera theme 70 + mapNumber, and
	 * openSelection lists only players whose mapNumber equals it.
	 */
	public byte mapNumber = -1;
	/**
	 * Compared with the player's id: when equal the owner's menus are shown, otherwise the
	 * visitor's.
	 */
	private int levelId;
	public static boolean editing = false;
	/**
	 * Indexed by tile value; an offer whose price and premiumPrice are both -1 is not offered. It
	 * stays null until setTileOffers, so menu action 7 asks the server for it first.
	 */
	private TileOffer[] tileOffers;
	/**
	 * Cell and object type where a move started, read back through getMoveFrom.
	 */
	private Point moveFrom;
	/**
	 * Pixel position computed by loadLevel from the bottom-row exit tiles; the player returns here
	 * after editing or a server error.
	 */
	private Point startPos;
	private SpriteSheet tileMapData;
	private Image handImage; // обозначение курсора при редактировании
	/**
	 * Last cell written by command 0, or -1; action 17 moves the cursor back to it when a new tile
	 * is picked.
	 */
	private int savedTileX = -1, savedTileY = -1;
	/**
	 * Index 0 colours the candidate-cell boxes, index 1 the cursor box, as chosen by
	 * drawCursorBox's k argument.
	 */
	private int[] colors = { 1688583, 14744065 };
	/**
	 * Counts 0..5 on each editing paint and offsets the hand image vertically so it bobs.
	 */
	private int animFrame = 0;
	/**
	 * Copy of the tiles taken when the place menu first opens; command 1 compares with it to
	 * detect changes, and command 51 and server error 2 put it back.
	 */
	private short[] savedTiles;
	/**
	 * itemsList and otherItems are the two lists onConfirmResult moves entries between; tab 1 of
	 * the info panel shows itemsList, tab 0 otherItems.
	 */
	private Vector itemsList;
	private Vector otherItems;
	private int pageNumber;
	private byte category;
	/**
	 * Tile values at or above this count as wall-like cells: loadLevel marks them 88 instead of
	 * 80, and tile and object placement test against it. Read from and saved into the tile map
	 * record.
	 */
	private static short blockThreshold = 0;
	public static boolean inPlacement = false;
	/**
	 * In tile mode an index into tileOffers that is also the tile value written; while placing or
	 * moving an object, an index into FrameLoader.states. -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	/**
	 * Index into placedObjects of the object following the cursor, or -1.
	 */
	public int dragIndex = -1;
	/**
	 * The object vector handed to loadLevel; its sprites are also added to MapView.objects, so
	 * removal must happen in both.
	 */
	private Vector placedObjects;
	/**
	 * Ids 0, 1 and 2 match handleCommand's cases for writing a tile, finishing the edit and
	 * opening the room menu.
	 */
	private MenuItem placeMenu;
	private MenuItem cancelMenu;
	private MenuItem selectMenu;
	/**
	 * -1 when no tile is picked; action 17 sets 1 for a tile under blockThreshold and 0 for one at
	 * or over it, and paintMap boxes cells on the same side.
	 */
	private int placeState = -1;

	/**
	 * Only the hand cursor image is read from the editor pack, which is closed again straight
	 * after.
	 */
	public MapEditorScreen() {
		placeMenu = new MenuItem(Strings.place, 0);
		cancelMenu = new MenuItem(Strings.doneLabel, 1);
		selectMenu = new MenuItem(Strings.menuLabel, 2);
		ImageLoader.open(Strings.editorPack);
		handImage = ImageLoader.load("hand");
		ImageLoader.closePack();
	}

	public static MapEditorScreen getInstance() {
		if (instance == null)
			instance = new MapEditorScreen();
		return instance;
	}

	/**
	 * Menus are rebuilt after the base refresh so the owner/visitor choice follows the current
	 * level.
	 */
	public final void refresh() {
		super.refresh();
		updateMenu();
	}

	/**
	 * The owner gets an options item on the right that carries the main button's action and the
	 * menu item on the left; a visitor gets the main button on the left when layoutMode is
	 * non-zero, otherwise on the right.
	 */
	private void updateMenu() {
		if (levelId == GameMidletNothing.player.id) {
			menu = new MenuItem(Strings.optionsLabel,
					RegionScreen.getInstance().mainButton.action);
			panel = selectMenu;
		} else if (Display.layoutMode != 0) {
			panel = RegionScreen.getInstance().mainButton;
		} else {
			menu = RegionScreen.getInstance().mainButton;
		}
	}

	/**
	 * Puts the player back on the map at startPos with path step 0 and centres the camera there in
	 * scaled pixels.
	 */
	private void resetPlayerToStart() {
		MapView.addActor(GameMidletNothing.player);
		GameMidletNothing.player.posX = startPos.x;
		GameMidletNothing.player.posY = startPos.y;
		GameMidletNothing.player.pathStep = 0;
		Camera.getInstance().centerOn(startPos.x
				* View.scale, startPos.y
				* View.scale);
	}

	/**
	 * Starts object arranging (menu action 8): the cursor begins on the player's cell, e.g. posX
	 * 60 gives tileX 2, and the player is taken off the map so only the hand marks the cursor.
	 */
	private void enterEditMode() {
		menu = new MenuItem(Strings.optionsLabel, 3);
		overlay = new MenuItem(Strings.doneLabel, 4);
		panel = null;
		editing = true;
		tileX = GameMidletNothing.player.posX
				/ 24;
		tileY = GameMidletNothing.player.posY
				/ 24;
		MapView.removeActor(GameMidletNothing.player);
	}

	/**
	 * Same cell computation as enterEditMode without touching the soft keys; pending keys are
	 * consumed first so the key that opened a menu does not also move the cursor.
	 */
	private void recenterOnTile() {
		Display.consumeKeys();
		tileX = GameMidletNothing.player.posX
				/ 24;
		tileY = GameMidletNothing.player.posY
				/ 24;
		MapView.removeActor(GameMidletNothing.player);
	}

	/**
	 * Lists every actor in state 0 except the player; each item carries action 16 and the actor's
	 * index in MapView.actors, which case 16 bounds-checks because the list may change before the
	 * choice.
	 */
	private static void buildObjectMenu() {
		Vector vector = new Vector();
		for (int i = 0; i < MapView.actors.size(); i++) {
			Actor actor = (Actor) MapView.actors.elementAt(i);
			if ((actor.state == 0)
					&& (actor.id != GameMidletNothing.player.id)) {
				vector.addElement(new MenuItem(actor.name, 16, i));
			}
		}
		Display.actionMenu.open(vector, 0);
	}

	/**
	 * The tiles are copied only on the first call, so reopening the menu keeps the state from
	 * before editing began. Only offers with a price or premium price are listed, each row holding
	 * the offer index twice.
	 */
	private void buildPlaceMenu() {
		recenterOnTile();
		if (savedTiles == null) {
			savedTiles = new short[MapView.tiles.length];
			for (int i = 0; i < MapView.tiles.length; i++)
				savedTiles[i] = MapView.tiles[i];
		}
		inPlacement = false;
		menu = placeMenu;
		overlay = cancelMenu;
		panel = new MenuItem(Strings.optionsLabel, 5);
		Vector vector = new Vector();
		for (int i = 0; i < tileOffers.length; i++) {
			int j = i;
			if ((tileOffers[i].price != -1)
					|| (tileOffers[i].premiumPrice != -1)) {
				vector.addElement(new SpriteDrawable(tileOffers[i].name
						+ "("
						+ Display.formatPrice(tileOffers[i].price,
								tileOffers[i].premiumPrice, true) + ")", i, j));
			}
		}
		// Rows are sized 27 cells by 27 cells scaled; with nothing on offer no menu opens.
		if (vector.size() > 0)
			Display.actionMenu.showListSized(vector, Display.listStyle, 27
					* View.scale, 27
					* View.scale);
	}

	/**
	 * Leaves both tile and object modes and puts the player back at the start if editing had taken
	 * it off the map.
	 */
	private void cancelPlacement() {
		dragIndex = -1;
		selectedIndex = -1;
		editing = false;
		inPlacement = false;
		updateMenu();
		overlay = null;
		if (MapView.findActor(GameMidletNothing.player.id) == null)
			resetPlayerToStart();
	}

	/**
	 * Categories are the text before ':' of every state with non-zero flags, each name once; e.g.
	 * "Chair:Red" and "Chair:Blue" give one "Chair" item with action 18 and the first state's
	 * index.
	 */
	private static void buildLabelMenu() {
		Vector vector = new Vector();
		for (int i = 0; i < FrameLoader.states.size(); i++) {
			RoomObjectType state = (RoomObjectType) FrameLoader.states
					.elementAt(i);
			if (state.flags != 0) {
				int j = state.text.indexOf(":");
				if (j != -1) {
					boolean flag = false;
					String s = state.text.substring(0, j);
					for (int k = 0; k < vector.size(); k++) {
						if (((MenuItem) vector.elementAt(k)).label
								.equals(s)) {
							flag = true;
						}
					}
					if ((!flag) || (vector.size() == 0))
						vector.addElement(new MenuItem(s, 18, i));
				}
			}
		}
		Display.actionMenu.open(vector, 0);
	}

	/**
	 * Lists states with non-zero flags whose text contains s; the row title is the text after ':'
	 * and the price is formatted from right and bottom.
	 */
	private void searchObjects(String s) {
		cancelPlacement();
		Vector vector = new Vector();
		int i = 0, j = 30;
		for (int counter = 0; counter < FrameLoader.states.size(); counter++) {
			RoomObjectType state = (RoomObjectType) FrameLoader.states
					.elementAt(counter);
			int k = state.text.indexOf(s);
			if ((state.flags != 0) && (k != -1)) {
				String s1 = state.text
						.substring(state.text.indexOf(":") + 1);
				String s2 = Display.formatPrice(state.right, state.bottom, true);
				SpriteRegion region = FrameLoader.regions[state.top];
				// Width i grows to the widest sprite plus 40 or the widest text plus 2, height is
				// 70 scaled, and both end at the larger. E.g. scale 2, a 30-pixel sprite and short
				// text: i = 100, j = 140, so both become 140.
				if (region.srcWidth * View.scale > i) {
					i = ((region.srcWidth * View.scale) + 40);
				}
				j = 70 * View.scale;
				int l = Display.font.stringWidth(s1);
				if (l > i)
					i = l + 2;
				l = Display.smallFont.stringWidth(s2);
				if (l > i)
					i = l + 2;
				vector.addElement(new TitledTextRow("", new StartPlacementAction(
						this, counter, s), state, j, s2, s1));
			}
		}
		if (vector.size() > 0) {
			if (i > j)
				j = i;
			else
				i = j;
			// Back from the result list returns to the category list.
			MenuPanel.leftAction = new BackToCategoriesAction(this);
			Display.actionMenu.showListSized(vector, Display.listStyle, i, j);
		}
	}

	// Проверка размещения: true, если поставить объект нельзя
	private boolean isPlacementBlocked(RoomObjectType state) {
		// Objects other than flags 2 need the cursor cell and every offset cell in state.items to
		// hold 80, the value loadLevel gives cells under blockThreshold.
		if (state.flags != 2) {
			if (MapView.occupancy[tileY * MapView.width
					+ tileX] != 80) {
				Display.showMessage(Strings.cannotPlaceHere);
				return true;
			}
			for (int i = 0; i < state.items.size(); i++) {
				Point point = (Point) state.items.elementAt(i);
				if (MapView.occupancy[(tileY + point.y)
						* MapView.width
						+ (tileX + point.x)] != 80) {
					Display.showMessage(Strings.cannotPlaceHere);
					return true;
				}
			}
			return false;
		}
		// A flags 2 object is refused where another object of the same type (sourceY equal to
		// state.left) already sits in the cursor cell; the object being dragged is skipped so it
		// can be put back in place.
		String s = "";
		for (int i = 0; i < placedObjects.size(); i++) {
			MapSprite sprite = (MapSprite) placedObjects
					.elementAt(i);
			if ((i == dragIndex) || (sprite.sourceY != state.left))
				continue;
			if ((tileX == sprite.posX / 24)
					&& (tileY == sprite.posY
							/ 24)) {
				s = Strings.objectAlreadyHere;
				break;
			}
		}
		if (!s.equals("")) {
			Display.showMessage(s);
			return true;
		}
		// A flags 2 object needs the tile above to be at or over blockThreshold while its own tile
		// is under it; the top row has no tile above.
		if (state.flags == 2) {
			int idx = (tileY - 1) * MapView.width + tileX
					;
			if ((tileY == 0) || (MapView.tiles[idx] < blockThreshold) || (MapView.tiles[tileY
					* MapView.width + tileX] >= blockThreshold)) {
				Display.showMessage(Strings.wallRequired);
				return true;
			}
		}
		return false;
	}

	/**
	 * A stacking object is moved one pixel down before it joins both object vectors; setObjects is
	 * called again so the map picks up the new list.
	 */
	public final void addObject(MapSprite sprite) {
		if (canStackAt(sprite))
			sprite.posY++;
		placedObjects.addElement(sprite);
		MapView.objects.addElement(sprite);
		markOccupied(sprite);
		MapView.setObjects(MapView.objects);
	}

	/**
	 * Outside editing the player walks normally. In editing, at most one direction key acts per
	 * call, and left or right also turns the player to face that way.
	 */
	public final void updateInput() {
		super.updateInput();
		if (!editing) {
			Display.mapView.reset();
			GameMidletNothing.player.handleInput();
			GameMidletNothing.player.tick();
		} else {
			boolean changed = false;
			if (Display.isPressed(2)) {
				// The cursor moves only when the target tile is not outside the room, and is
				// then clamped to the map bounds.
				if (!isOutsideRoom(tileX, tileY - 1))
					tileY--;
				if (tileY < 0)
					tileY = 0;
				changed = true;
			} else if (Display.isPressed(4)) {
				if (!isOutsideRoom(tileX - 1, tileY))
					tileX--;
				if (tileX < 0)
					tileX = 0;
				changed = true;
				GameMidletNothing.player.facing = Actor.flipMode;
			} else if (Display.isPressed(6)) {
				if (!isOutsideRoom(tileX + 1, tileY))
					tileX++;
				if (tileX >= MapView.width)
					tileX = MapView.width
							- 1;
				changed = true;
				GameMidletNothing.player.facing = 0;
			} else if (Display.isPressed(8)) {
				if (!isOutsideRoom(tileX, tileY + 1))
					tileY++;
				if (tileY >= MapView.height)
					tileY = MapView.height
							- 1;
				changed = true;
			}
			// A tap converts screen to cell through the camera offset; e.g. camera x 100, pointer
			// x 50 and 48-pixel scaled cells give cell 3. Tapping the cell already under the
			// cursor runs the right-hand command.
			if (Display.pointerPressed) {
				int tx = (Camera.getInstance().x + Display.pointerX)
						/ (MapView.cellSize * View.scale);
				int ty = (Camera.getInstance().y + Display.pointerY)
						/ (MapView.cellSize * View.scale);
				if ((tx == tileX) && (ty == tileY) && (menu != null))
					menu.execute();
				tileX = tx;
				tileY = ty;
				// A tap off the map is kept on it, as the keys are.
				tileX = Math.max(0, Math.min(MapView.width - 1, tileX));
				tileY = Math.max(0, Math.min(MapView.height - 1, tileY));
				changed = true;
				Display.pointerPressed = false;
			}
			// The player is set to the cell centre (cell 3 gives 84) while a dragged object takes
			// the cell's top-left corner (72).
			if (changed) {
				GameMidletNothing.player.posX = tileX
						* 24
						+ 12;
				GameMidletNothing.player.posY = tileY
						* 24
						+ 12;
				if ((dragIndex != -1) && (placedObjects.size() > 0)) {
					MapSprite sprite = (MapSprite) placedObjects
							.elementAt(dragIndex);
					sprite.posX = (tileX * 24);
					sprite.posY = (tileY * 24);
					MapView.setObjects(MapView.objects);
				}
			}
		}
	}

	private static boolean isOutsideRoom(int x, int y) {
		// A tile counts as outside when it is empty (-1) or holds the frame two below the
		// tileset's frame count; a cell off the map counts as outside too, so the cursor stays
		// on the map.
		if ((x < 0) || (y < 0) || (x >= MapView.width) || (y >= MapView.height))
			return true;
		if ((MapView.tiles[y * MapView.width
				+ x] == MapView.tileImage.frameCount - 2)
				|| (MapView.tiles[y * MapView.width
						+ x] == -1))
			return true;
		return false;
	}

	/**
	 * With no editing, no placement and no centre key of its own, the screen borrows the focus key
	 * when the region screen offers a centre command.
	 */
	public final void updateTick() {
		RegionScreen.getInstance().update();
		if ((!editing) && (!inPlacement) && (overlay == null)
				&& (RegionScreen.getInstance().centerCommand != null))
			overlay = MapView.focusKey;
	}

	/**
	 * Soft keys are copied before super.paint so the base class draws the current ones.
	 */
	public final void paint(Graphics g) {
		paintMap(g);
		showKeys();
		super.paint(g);
	}

	// The screen keeps its soft keys in menu (right), overlay (centre) and panel (left).
	private void showKeys() {
		rightCommand = menu;
		centerCommand = overlay;
		leftCommand = panel;
	}

	public final void tick() {
		updateTick();
		showKeys();
	}

	public final void update() {
		updateInput();
	}

	public final void paintContent(Graphics g) {
		paintMap(g);
	}

	public final void onInput(int key) {
		onKeyPressed(key);
	}

	public final void onChatMessage(String message) {
		sendChat(message);
	}

	public final void onMenuAction(int action, int param) {
		handleMenuAction(action, param);
	}

	/**
	 * Draw order: back layer, candidate and cursor boxes, front layer, then the object preview,
	 * hand and price label on top. Boxes are skipped while the action menu is open.
	 */
	public final void paintMap(Graphics g) {
		Display.mapView.paintBack(g);
		if (editing)
			if (!Display.actionMenu.visible) {
				if ((!inPlacement) && (dragIndex == -1)) {
					if (selectedIndex != -1) {
						// With a tile selected, the boxes mark every cell that may take it: for
						// placeState 0, tiles at or over blockThreshold that have a priced level
						// object; for placeState 1, tiles under blockThreshold but not empty (-1).
						for (int i = 0; i < MapView.occupancy.length; i++) {
							if (((placeState == 0) && (MapView.tiles[i] >= blockThreshold))
									&& (MapView.tiles[i] < tileOffers.length)
									&& (((tileOffers[MapView.tiles[i]].premiumPrice != -1) || (tileOffers[MapView.tiles[i]].price != -1)))
									|| ((placeState == 1) && (MapView.tiles[i] >= 0) && (MapView.tiles[i] < blockThreshold))) {
								drawCursorBox(
										g,
										2
												+ (i % MapView.width)
												* 24,
										2
												+ (i / MapView.width)
												* 24, 0, 20);
							}
						}
						// The picked tile is drawn at the cursor as a preview of the result.
						MapView.tileImage.drawFrame(selectedIndex, tileX
								* 24
								* View.scale, tileY
								* 24
								* View.scale, 0, 0, g);
					}
				} else if (selectedIndex != -1) {
					RoomObjectType state = (RoomObjectType) FrameLoader.states
							.elementAt(selectedIndex);
					if (state.flags == 2) {
						// For flags 2 objects the boxes mark every cell under blockThreshold that
						// has a tile at or over it directly above; the first row has none above.
						for (int i = 0; i < MapView.tiles.length; i++)
							if ((i >= MapView.width) && (MapView.tiles[i] < blockThreshold)
									&& (MapView.tiles[i - MapView.width] >= blockThreshold))
								drawCursorBox(g, 2 + i % MapView.width
										* 24, 2
										+ (i / MapView.width) * 24, 0, 20);
					} else {
						// For other objects every free (80) cell except the cursor's is boxed.
						for (int i = 0; i < MapView.occupancy.length; i++) {
							if ((MapView.occupancy[i] == 80)
									&& (((i % MapView.width != tileX) || (i
											/ MapView.width != tileY))))
								drawCursorBox(
										g,
										2
												+ (i % MapView.width)
												* 24,
										2
												+ (i / MapView.width)
												* 24, 0, 20);
						}
					}
				}
				// The cursor box is full size and colour 1; candidate boxes are inset 2 pixels and
				// 20 wide.
				drawCursorBox(g, tileX * 24, tileY
						* 24, 1, 24);
			}
		Display.mapView.paintFront(g);
		if (editing) {
			if ((inPlacement) && (selectedIndex != -1)) {
				RoomObjectType state = (RoomObjectType) FrameLoader.states
						.elementAt(selectedIndex);
				// The preview is the state's frame offset by its velocity and frames values in map
				// pixels.
				FrameLoader.drawFrame(g, state.top,
						(tileX * 24 + state.velocity)
								* View.scale,
						(tileY * 24 + state.frames)
								* View.scale, 0);
			}
			if (!Display.actionMenu.visible)
				g.drawImage(handImage, (tileX * 24 + 12)
						* View.scale, (tileY
						* 24 + animFrame)
						* View.scale,
						Graphics.BOTTOM | Graphics.HCENTER);
			// placeState is not -1 only after a level object is picked, so selectedIndex is then a
			// valid index into tileOffers.
			if (placeState != -1) {
				Display.font.drawString(
						g,
						tileOffers[selectedIndex].name
								+ "("
								+ Display.formatPrice(
										tileOffers[selectedIndex].price,
										tileOffers[selectedIndex].premiumPrice,
										true) + ")",
						(tileX * 24 + 12) * View.scale, (tileY
								* 24 - 40)
								* View.scale, 2);
			}
			// animFrame runs 0..5, so the hand bobs over six frames.
			animFrame++;
			if (animFrame > 5)
				animFrame = 0;
		}
		Display.paintOverlay(g);
		MapView.paint(g);
	}

	/**
	 * Arguments are unscaled map pixels. drawRect spans width plus one pixel, so l - 1 gives
	 * exactly l pixels at scale 1.
	 */
	private void drawCursorBox(Graphics g, int i, int j, int k, int l) {
		g.setColor(colors[k]);
		g.drawRect(i * View.scale, j * View.scale, (l - 1)
				* View.scale, (l - 1)
				* View.scale);
	}

	/**
	 * Height is tiles.length / width, e.g. 120 tiles at width 12 give 10 rows. tileMapData must
	 * already hold an image, since exit tiles are found from its height.
	 */
	public final void loadLevel(byte mapNumber, int levelId, short[] tiles,
			byte width, Vector objects, Vector actors) {
		this.mapNumber = mapNumber;
		this.levelId = levelId;
		this.placedObjects = objects;
		MapView.width = width;
		MapView.height = (short) (tiles.length / width);
		MapView.tiles = tiles;
		MapView.occupancy = new short[tiles.length];
		Display.mapView
				.setTileset(68 + this.mapNumber);
		MapView.selectedTile = -1;
		int i = -1;
		int j = 0;
		// Cells under blockThreshold get occupancy 80 and the rest 88, column by column.
		for (int k = 0; k < width; k++) {
			for (int l = 0; l < MapView.height; l++)
				if (MapView.tiles[l * width + k] < blockThreshold)
					MapView.occupancy[l * width + k] = 80;
				else
					MapView.occupancy[l * width + k] = 88;
			// Тайлы выхода в нижнем ряду задают стартовую позицию
			if (MapView.tiles[(MapView.height - 1) * width + k] == tileMapData.image
					.getHeight()
					/ (24 * View.scale) - 1) {
				// A bottom-row exit tile is drawn as the tile above it and its occupancy set to
				// 21; j counts exits and i keeps the first one's pixel x.
				MapView.tiles[(MapView.height - 1) * width + k] = MapView.tiles[(MapView.height - 2)
						* width + k];
				MapView.occupancy[(MapView.height - 1) * width + k] = 21;
				j++;
				if (i == -1)
					i = k * 24;
			}
		}
		// Start x is the middle of the exit run: exits in columns 4 and 5 give 96 + 2 * 24 / 2 =
		// 120. With no exit i stays -1 and j 0, giving x -1. Start y is 30 pixels above the bottom
		// edge.
		startPos = new Point(i + j * 24 / 2, MapView.height
				* 24 - 30);
		GameMidletNothing.player.posX = startPos.x;
		GameMidletNothing.player.posY = startPos.y;
		PlayerActor view = MapView.findPlayerById(GameMidletNothing.player.id);
		if (view != null) {
			view.setPosition(GameMidletNothing.player.posX,
					GameMidletNothing.player.posY);
			view.sync();
		}
		Camera.getInstance().setTheme(70 + this.mapNumber);
		MapView.tileImage = new SpriteSheet(tileMapData.image,
				24
						* View.scale, 24
						* View.scale);
		// Other actors get their targets set to their current positions; the player's own entry is
		// not added.
		for (int i1 = 0; i1 < actors.size(); i1++) {
			PlayerActor player = (PlayerActor) actors.elementAt(i1);
			player.targetX = player.posX;
			player.targetY = player.posY;
			if (player.id != GameMidletNothing.player.id)
				MapView.addActor(player);
		}
		int j1 = 0, k1 = 0;
		// An object at (0,0) counts as unplaced: it goes to the first cell holding 80 in row-major
		// order and its position is sent to the server. With no such cell it reuses the last
		// assigned position, which starts at (0,0).
		for (int l1 = 0; l1 < placedObjects.size(); l1++) {
			MapSprite sprite = (MapSprite) placedObjects
					.elementAt(l1);
			if ((sprite.posX == 0) && (sprite.posY == 0)) {
				boolean flag = false;
				for (int i2 = 0; i2 < MapView.tiles.length; i2++) {
					if (MapView.occupancy[i2] == 80) {
						sprite.posX = (i2 % MapView.width * 24);
						sprite.posY = (i2 / MapView.width * 24);
						j1 = sprite.posX;
						k1 = sprite.posY;
						flag = true;
						markOccupied(sprite);
						ServerCommands.getInstance().sendItemPlacement(sprite.sourceY, 0, 0,
								sprite.posX / 24, sprite.posY
										/ 24,
								sprite.alpha);
						break;
					}
				}
				if (!flag) {
					sprite.posX = (j1);
					sprite.posY = (k1);
					ServerCommands.getInstance().sendItemPlacement(sprite.sourceY, 0, 0,
							sprite.posX / 24, sprite.posY
									/ 24,
							sprite.alpha);
				}
			}
			if (canStackAt(sprite))
				sprite.posY++;
		}
		// Scene objects are cleared before placedObjects are added, so MapView.objects holds only
		// this level's objects.
		RegionScreen.getInstance();
		RegionScreen.clearScene();
		// Every placed object is marked in occupancy here, including those moved above.
		for (int i1 = 0; i1 < this.placedObjects.size(); ++i1) {
			MapSprite sprite = (MapSprite) this.placedObjects
					.elementAt(i1);
			MapView.objects.addElement(sprite);
			markOccupied(sprite);
		}
		MapView.setObjects(MapView.objects);
		refresh();
		Display.refresh();
	}

	private static boolean canStackAt(MapSprite sprite) {
		RoomObjectType state = FrameLoader.getState(sprite.sourceY);
		// An object other than flags 2 is stacked when the tile above it is at or over
		// blockThreshold and its own tile is under it; an object on the first row has no tile above
		// and is not stacked.
		if ((state.flags != 2) && (sprite.posY / 24 > 0)
				&& (MapView.tiles[(sprite.posY
						/ 24 - 1)
						* MapView.width
						+ sprite.posX
						/ 24] >= blockThreshold)
				&& (MapView.tiles[sprite.posY / 24
						* MapView.width + sprite.posX
						/ 24] < blockThreshold)) {
			return true;
		}
		return false;
	}

	/**
	 * The record holds a short used as the map version (kept in height), a short blockThreshold,
	 * then the image bytes. Returns null when the record is absent; on a read error the partly
	 * filled sheet is returned.
	 */
	private SpriteSheet loadTileMap() {
		DataInputStream dataInputStream = FrameLoader
				.openStream("avatarTileMap");
		if (dataInputStream == null)
			return null;
		tileMapData = new SpriteSheet();
		try {
			tileMapData.height = dataInputStream.readShort();
			blockThreshold = dataInputStream.readShort();
			byte[] data = new byte[dataInputStream.available()];
			dataInputStream.read(data);
			tileMapData.image = MathUtil
					.createImage(data);
			dataInputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return tileMapData;
	}

	/**
	 * Writes the same layout, keeping the version loadTileMapForLevel stored in height, then goes
	 * on with a pending home entry if one is waiting or else redraws.
	 */
	public final void saveTileMap(byte[] data, int blockThreshold) {
		MapEditorScreen.blockThreshold = (short) blockThreshold;
		tileMapData.image = MathUtil
				.createImage(data);
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataOutputStream.writeShort(tileMapData.height);
			dataOutputStream.writeShort(blockThreshold);
			dataOutputStream.write(data);
			MathUtil.saveRecord("avatarTileMap",
					bytearrayoutputstream.toByteArray());
			dataOutputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (RegionScreen.pendingRequest != -1) {
			ServerCommands.getInstance().enterHome(RegionScreen.pendingRequest);
			RegionScreen.pendingRequest = -1;
		} else {
			Display.refresh();
		}
	}

	public final void handleCommand(int command, int param) {
		switch (command) {
		case 0:
			if (selectedIndex != -1) {
				// Before writing, the target tile must have a priced level object (an empty tile, -1,
				// has none) and must be on the same side of blockThreshold as the selected tile.
				int idx = tileY * MapView.width + tileX;
				// A tile of -1 is rejected before it is used as an index into tileOffers.
				if ((MapView.tiles[idx] < 0) || ((tileOffers[MapView.tiles[idx]].premiumPrice == -1)
						&& (tileOffers[MapView.tiles[idx]].price == -1))) {
					Display.showMessage(Strings.cannotPlaceHere);
					return;
				}
				if (((selectedIndex < blockThreshold) && (MapView.tiles[idx] >= blockThreshold))
						|| ((selectedIndex >= blockThreshold) && (MapView.tiles[idx] < blockThreshold))) {
					Display.showMessage(Strings.cannotPlaceHere);
					return;
				}
				// The written cell is remembered so the next tile pick starts from it.
				savedTileX = tileX;
				savedTileY = tileY;
				MapView.tiles[tileY * MapView.width + tileX] = (short) selectedIndex;
			}
			break;
		case 1:
			// Завершение редактирования карты, изменения отправляются на сервер
			selectedIndex = -1;
			placeState = -1;
			savedTileX = -1;
			savedTileY = -1;
			// The map is sent only when some tile differs from savedTiles, the copy buildPlaceMenu
			// took.
			boolean flag = false;
			for (int i = 0; i < savedTiles.length; i++)
				if (savedTiles[i] != MapView.tiles[i]) {
					flag = true;
					break;
				}
			if (flag == true) {
				ServerCommands.getInstance().sendSaveMap(MapView.tiles, 0);
				Display.closeDialog();
			}
			resetPlayerToStart();
			editing = false;
			updateMenu();
			overlay = null;
			break;
		case 2:
			// The owner gets items, edit, rename and, when more than one actor is in state 0,
			// visitors; everyone gets leave. Their ids 1..5 match handleMenuAction's cases.
			Vector vector = new Vector();
			if (levelId == GameMidletNothing.player.id) {
				vector.addElement(new MenuItem(Strings.myItems, 1));
				vector.addElement(new MenuItem(Strings.editRoom, 2));
				int i = 0;
				for (int i1 = 0; i1 < MapView.actors.size(); i1++) {
					GameObject object = (GameObject) MapView.actors
							.elementAt(i1);
					if (object.state == 0)
						++i;
				}
				if (i > 1)
					vector.addElement(new MenuItem(Strings.visitors, 3));
				vector.addElement(new MenuItem(Strings.rename, 4));
			}
			vector.addElement(new MenuItem(Strings.leave, 5));
			Display.actionMenu.open(vector, 0);
			break;
		case 3:
			Vector vector1 = new Vector();
			vector1.addElement(new MenuItem(Strings.moveLabel, 11));
			vector1.addElement(new MenuItem(Strings.flip, 12));
			vector1.addElement(new MenuItem(Strings.remove, 13));
			Display.actionMenu.open(vector1, 0);
			MenuPanel popup = Display.actionMenu;
			// The popup is centred above the cursor cell in screen pixels; e.g. tileX 5 at scale
			// 1, camera x 40 and popup width 80 give x 52. Only the left and top edges are
			// clamped.
			int popupX = tileX * 24
					* View.scale - Camera.getInstance().x
					- (Display.actionMenu.width / 2) + 12;
			int popupY = tileY * 24
					* View.scale - Camera.getInstance().y
					- Display.actionMenu.height - 12;
			popup.x = popupX;
			popup.y = popupY;
			if (popup.x < 0) {
				popup.x = 0;
			}
			if (popup.y < 0) {
				popup.y = 0;
			}
			break;
		case 4:
			cancelPlacement();
			break;
		case 5:
			buildPlaceMenu();
			break;
		case 8:
			PlayerCommands.getInstance();
			Display.activeDialog = null;
			break;
		case 50:
			ServerCommands.getInstance().sendSaveMap(MapView.tiles, 1);
			Display.closeDialog();
			break;
		case 51:
			MapView.tiles = savedTiles;
			savedTiles = null;
			ServerMessageHandler.refreshMap();
			break;
		case 53:
			ExtraCommands.getInstance().sendClear(0);
			Display.closeDialog();
			break;
		case 100:
			ServerCommands.getInstance().sendHomeName(Display.inputDialog.dialog
					.getText(), 0, 0);
			// The prompt stays until the screen that asked has read it.
			Display.closeDialog();
			Display.refresh();
			break;
		case 101:
			ExtraCommands.getInstance().sendName(
					Display.inputDialog.dialog.getText());
			Display.closeDialog();
			break;
		}
	}

	/**
	 * Code 0 asks yes/no, answered by commands 50 and 51. Any other code shows the text, clears
	 * savedTiles so the next place menu copies afresh, returns the player to the start, and for
	 * code 2 also restores the saved tiles.
	 */
	public final void handleServerError(short s, String s1) {
		Display.refresh();
		if (s == 0) {
			Vector vector = new Vector();
			vector.addElement(new MenuItem(Strings.yes, 50));
			vector.addElement(new MenuItem(Strings.no, 51));
			Display.showMenu(s1, vector);
		} else {
			Display.showMessage(s1);
			if (s == 2)
				MapView.tiles = savedTiles;
			savedTiles = null;
			ServerMessageHandler.refreshMap();
			GameMidletNothing.player.posX = startPos.x;
			GameMidletNothing.player.posY = startPos.y;
			menu = RegionScreen.getInstance().mainButton;
			Camera.getInstance().setTheme(70 + mapNumber);
		}
	}

	/**
	 * Receiving offers opens the place menu at once.
	 */
	public final void setTileOffers(TileOffer[] tileOffers) {
		this.tileOffers = tileOffers;
		buildPlaceMenu();
		Display.refresh();
	}

	// Освобождает клетки объекта, если на его месте нет других объектов
	private void removeObjectAt(MapSprite sprite) {
		int i = 0;
		for (int idx = 0; idx < placedObjects.size(); idx++) {
			GameObject object = (MapSprite) placedObjects
					.elementAt(idx);
			if ((object.posX / 24 == sprite.posX
					/ 24)
					&& (object.posY / 24 == sprite.posY
							/ 24)) {
				i++;
			}
		}
		// Cells are freed only when exactly one object, this one, sits in the cell; each offset in
		// its state's items is reset to 80.
		if (i == 1) {
			RoomObjectType state = FrameLoader.getState(sprite.sourceY);
			for (int j = 0; j < state.items.size(); j++) {
				Point point = (Point) state.items.elementAt(j);
				MapView.occupancy[(sprite.posY
						/ 24 + point.y)
						* MapView.width
						+ sprite.posX
						/ 24 + point.x] = 80;
			}
			return;
		}
	}

	/**
	 * Compares stored pixel positions divided by 24 with the sprite's raw x and y, so the sprite
	 * passed in holds tile coordinates, as readObject gives with unit 1. The first object of the
	 * same type in that cell is removed.
	 */
	public final void removeObject(MapSprite sprite) {
		MapSprite sprite1 = null;
		for (int i = 0; i < placedObjects.size(); i++) {
			MapSprite sprite2 = (MapSprite) placedObjects
					.elementAt(i);
			if ((sprite2.posX / 24 == sprite.posX)
					&& (sprite2.posY / 24 == sprite.posY)
					&& (sprite2.sourceY == sprite.sourceY)) {
				sprite1 = sprite2;
				break;
			}
		}
		MapView.objects.removeElement(sprite1);
		removeObjectAt(sprite1);
		placedObjects.removeElement(sprite1);
		ServerMessageHandler.refreshMap();
		Display.refresh();
	}

	// Добавляет в Occupancy информацию о том, что клетка занята
	public static void markOccupied(MapSprite sprite) {
		RoomObjectType state = FrameLoader.getState(sprite.sourceY);
		// The value written depends on the state's count: 1 gives 79, 2 gives 67, anything else
		// 88. Each offset in items relative to the sprite's cell receives it.
		int i = 88;
		if (state.count == 1)
			i = 79;
		else if (state.count == 2)
			i = 67;
		for (int k = 0; k < state.items.size(); k++) {
			Point point = (Point) state.items.elementAt(k);
			MapView.occupancy[(sprite.posY / 24 + point.y)
					* MapView.width + (sprite.posX / 24 + point.x)
					] = (short) i;
		}
	}

	public final void handleServerReply(int code, int param1, short param2,
			Vector items) {
		// Code 0 records the player's map and loads the tile map; when that needs a server request
		// it sets pendingFlag and stops, and saveTileMap later goes on with the pending entry.
		if (code == 0) {
			GameMidletNothing.player.mapNumber = (byte) param1;
			RegionScreen.getInstance().refresh();
			if (!loadTileMapForLevel(param2)) {
				Display.pendingFlag = 1;
				return;
			}
			if (RegionScreen.pendingRequest != -1) {
				ServerCommands.getInstance().enterHome(RegionScreen.pendingRequest);
				RegionScreen.pendingRequest = -1;
			} else {
				Display.pendingFlag = 1;
				Display.refresh();
			}
		} else {
			// Other codes copy each returned player's mapNumber onto the matching known player
			// before the selection opens.
			for (int i = 0; i < items.size(); i++) {
				PlayerActor player1 = (PlayerActor) items.elementAt(i);
				PlayerActor known = HomeVisitScreen.findPlayer(player1.id);
				if ((player1 != null) && (known != null)) {
					known.mapNumber = player1.mapNumber;
				}
			}
			Display.refresh();
			openSelection();
		}
	}

	// Загружает сохранённую карту тайлов; false, если её нужно запросить у сервера
	private boolean loadTileMapForLevel(short version) {
		// Only the first call checks; once tileMapData exists later calls return true whatever
		// version they are given.
		if (tileMapData == null) {
			loadTileMap();
			if (tileMapData != null && version == tileMapData.height) {
				return true;
			} else {
				if (tileMapData == null) {
					tileMapData = new SpriteSheet();
				}
				// The wanted version is kept in height so saveTileMap stores it with the image the
				// server sends.
				tileMapData.height = version;
				CommandSender tmp = ServerCommands.getInstance();
				tmp.beginPacket((byte) -73);
				tmp.sendPacket();
				return false;
			}
		}
		return true;
	}

	/**
	 * The input screen sees each key before the base class handles it.
	 */
	public final void onKeyPressed(int key) {
		InputScreen.getInstance().startInput(key, this);
		super.onKeyPressed(key);
	}

	public final void sendChat(String message) {
		// Blank or whitespace-only messages are not sent.
		if (message.trim().equals("")) {
			return;
		} else {
			Commands.getInstance().sendChat(message);
			return;
		}
	}

	public final void openSelection() {
		// The player list is fetched first when missing, and its home maps again when a refresh was
		// asked for; the selection opens on a later call.
		if (HomeVisitScreen.players == null) {
			Display.closeDialog();
			TableCommands.getInstance().fetchPlayers();
			HomeVisitScreen.mode = 2;
			return;
		}
		if (HomeVisitScreen.refreshRequested) {
			HomeVisitScreen.refreshRequested = false;
			Display.closeDialog();
			ServerCommands.getInstance().requestPlayers(1);
			return;
		}
		// The next selection asks for the home maps again, also after an empty one.
		HomeVisitScreen.refreshRequested = true;
		Vector vector = new Vector();
		for (int i = 0; i < HomeVisitScreen.players.size(); i++) {
			PlayerActor player = (PlayerActor) HomeVisitScreen.players
					.elementAt(i);
			if (player.mapNumber == mapNumber)
				vector.addElement(player);
		}
		// An empty result also closes the visit list if it is the current screen.
		if (vector.size() == 0) {
			if (Display.currentScreen == HomeVisitScreen
					.getInstance())
				HomeVisitScreen.getInstance().listView.close();
			Display.showMessage(Strings.noPlayers);
		} else {
			HomeVisitScreen.getInstance().refresh();
			HomeVisitScreen.visiblePlayers = vector;
			HomeVisitScreen.getInstance().rebuild();
			HomeVisitScreen.getInstance().open();
		}
	}

	public final void handleMenuAction(int action, int param) {
		// The first placed object whose cell is the cursor's is found up front; actions 11, 12 and
		// 13 need it and report noObjectHere without it.
		int removeIndex = -1;
		for (int k = 0; k < placedObjects.size(); k++) {
			MapSprite sprite1 = (MapSprite) placedObjects
					.elementAt(k);
			if ((sprite1.posX / 24 == tileX)
					&& (sprite1.posY / 24 == tileY)) {
				removeIndex = k;
				break;
			}
		}
		MapSprite sprite = null;
		if (removeIndex != -1)
			sprite = (MapSprite) placedObjects
					.elementAt(removeIndex);
		switch (action) {
		case 1:
			CommandSender request = ExtraCommands.getInstance();
			request.beginPacket((byte) -87);
			request.sendPacket();
			break;
		case 2:
			Vector vector = new Vector();
			vector.addElement(new MenuItem(Strings.objectShop, 6));
			vector.addElement(new MenuItem(Strings.editTiles, 7));
			if (placedObjects.size() > 0)
				vector.addElement(new MenuItem(Strings.arrangeObjects, 8));
			Display.actionMenu.open(vector, 0);
			break;
		case 3:
			buildObjectMenu();
			break;
		case 4:
			Display.inputDialog.show(Strings.namePrompt + ":",
					100,
					2);
			break;
		case 5:
			// The room's objects leave the map with the player.
			RegionScreen.clearScene();
			RegionScreen.returnToGame();
			break;
		case 6:
			buildLabelMenu();
			break;
		case 7:
			// Tile offers are fetched only once; later calls reuse them and open the menu
			// directly.
			editing = true;
			if (tileOffers != null) {
				buildPlaceMenu();
			} else {
				if (tileOffers == null) {
					Display.consumeKeys();
					CommandSender tilesRequest = ServerCommands
							.getInstance();
					tilesRequest.beginPacket((byte) -43);
					tilesRequest.sendPacket();
					Display.closeDialog();
				}
			}
			break;
		case 8:
			enterEditMode();
			break;
		case 11:
			if (removeIndex == -1) {
				Display.showMessage(Strings.noObjectHere);
			} else {
				// Moving an object: its type index is found by state.left matching sourceY, its
				// cells are freed so it may be put back on them, and the right key becomes the put
				// action.
				dragIndex = removeIndex;
				for (int i1 = 0; i1 < FrameLoader.states.size(); i1++) {
					RoomObjectType state = (RoomObjectType) FrameLoader.states
							.elementAt(i1);
					if (state.left == sprite.sourceY) {
						selectedIndex = i1;
						break;
					}
				}
				panel = null;
				overlay = null;
				removeObjectAt(sprite);
				moveFrom = new Point(tileX, tileY,
						sprite.sourceY);
				menu = new MenuItem(Strings.put,
						new PutMovedObjectAction(this, sprite));
			}
			break;
		case 12:
			if (removeIndex == -1) {
				Display.showMessage(Strings.noObjectHere);
			} else {
				// Flip toggles alpha between 0 and 2 and sends the object with the same from and
				// to cell.
				if (sprite.alpha == 0)
					sprite.alpha = 2;
				else
					sprite.alpha = 0;
				ServerCommands.getInstance().sendItemPlacement(sprite.sourceY, tileX,
						tileY, tileX, tileY,
						sprite.alpha);
			}
			break;
		case 13:
			if (removeIndex == -1) {
				Display.showMessage(Strings.noObjectHere);
			} else {
				Display.showConfirm(Strings.confirmRemove, new RemoveItemAction(sprite));
			}
			break;
		case 14:
			InfoPanel.getInstance().close();
			Display.showConfirm(Strings.confirmClear, 53);
			break;
		case 15:
			// Three type-2 input fields with the first focused are shown in the form; done runs
			// PopupAction on them.
			InputField filterPopups[] = new InputField[3];
			for (int popupIndex = 0; popupIndex < filterPopups.length; popupIndex++) {
				filterPopups[popupIndex] = new InputField();
				filterPopups[popupIndex].setType(2);
			}
			filterPopups[0].setSelected(true);
			MenuItem menuitem = new MenuItem(Strings.doneLabel,
					new PopupAction(filterPopups));
			InfoPanel.getInstance().close();
			FormScreen.getInstance().show(filterPopups, Strings.filterTitle, Strings.filterText, menuitem);
			Display.activeDialog = FormScreen.getInstance();
			FormScreen.getInstance().leftCommand = new MenuItem(Strings.backLabel,
					8);
			break;
		case 16:
			if (param < MapView.actors.size()) {
				Actor actor = (Actor) MapView.actors
						.elementAt(param);
				ServerCommands.getInstance().selectActor(actor.id);
			}
			break;
		case 17:
			// The loop picks only k equal to param, so an out-of-range param changes nothing.
			// placeState is 1 for a tile under blockThreshold, else 0.
			for (int k = 0; k < tileOffers.length; k++) {
				if (k == param) {
					if (savedTileX != -1) {
						tileX = savedTileX;
						tileY = savedTileY;
						GameMidletNothing.player.posX = (savedTileX * 24);
						GameMidletNothing.player.posY = (savedTileY * 24);
						Camera.getInstance().centerOn(
								GameMidletNothing.player.posX
										* View.scale,
								GameMidletNothing.player.posY
										* View.scale);
					}
					selectedIndex = k;
					if (selectedIndex < blockThreshold)
						placeState = 1;
					else
						placeState = 0;
				}
			}
			break;
		case 18:
			for (int l = 0; l < FrameLoader.states.size(); l++) {
				if (l != param)
					continue;
				RoomObjectType state = (RoomObjectType) FrameLoader.states
						.elementAt(l);
				if (state.flags != 0) {
					int j2 = state.text.indexOf(":");
					if (j2 != -1)
						searchObjects(state.text.substring(0, j2));
				}
			}
			break;
		case 50:
		case 51:
			// The yes / no of handleServerError's menu are command ids of this screen.
			handleCommand(action, param);
			break;
		}
	}

	public final void clearLists() {
		itemsList = null;
		otherItems = null;
		// Both lists are dropped and the selected map tile cleared after command 21 is sent.
		Commands.getInstance().sendCommand(21, 0);
		MapView.selectedTile = -1;
	}

	/**
	 * Lists are stored before the early return, so a later refresh still finds them. Tab 0 holds
	 * otherItems rows and tab 1 itemsList rows, matching onConfirmResult.
	 */
	public final void showItemLists(Vector otherItems,
			Vector itemsList, int pageNumber, byte category) {
		this.otherItems = otherItems;
		this.itemsList = itemsList;
		this.pageNumber = pageNumber;
		this.category = category;
		RegionScreen.getInstance();
		Vector vector1 = RegionScreen.buildItemRows(otherItems, GameMidletNothing.player.id,
				3);
		RegionScreen.getInstance();
		Vector vector2 = RegionScreen.buildItemRows(itemsList, GameMidletNothing.player.id,
				2);
		if (Display.currentScreen == ItemListScreen.instance)
			return;
		InfoPanel.getInstance().modal = true;
		InfoPanel.getInstance().setSections(
				new String[] { Strings.otherItems,
						Strings.myItems }, new Vector[] { vector1, vector2 },
				null);
		MenuItem menuitem = RegionScreen.getInstance().buildRouteButton(otherItems, 1, 1,
				false);
		MenuItem menuitem1 = new MenuItem(Strings.menuLabel,
				new Action() {
					// The lists' menu: clear (14) or the form (15), both run by onMenuAction.
					public void execute() {
						Vector menu = new Vector();
						menu.addElement(new MenuItem(Strings.clearLabel, 14));
						menu.addElement(new MenuItem(Strings.filterTitle, 15));
						Display.actionMenu.open(menu, 0);
					}
				});
		InfoPanel.getInstance().addSection(menuitem, 0);
		InfoPanel.getInstance().addSection(menuitem1, 1);
		if (Display.currentScreen != InfoPanel.getInstance())
			InfoPanel.getInstance().show();
	}

	public static void promptSaveName() {
		Display.inputDialog.show(Strings.namePrompt,
				101,
				2);
	}

	/**
	 * A refused change only shows the message. An accepted one moves the panel's selected row to
	 * the other list, e.g. tab 0 row 2 moves the third of otherItems to the end of itemsList.
	 */
	public final void onConfirmResult(boolean accepted, String message) {
		if (!accepted) {
			Display.showMessage(message);
			return;
		}
		int tab = InfoPanel.tab;
		int row = InfoPanel.selectedIndex;
		if (tab == 0) {
			ItemEntry listItem = (ItemEntry) otherItems.elementAt(row);
			itemsList.addElement(listItem);
			otherItems.removeElement(listItem);
		} else {
			ItemEntry listItem = (ItemEntry) itemsList.elementAt(row);
			otherItems.addElement(listItem);
			itemsList.removeElement(listItem);
		}
		refreshItemLists();
		Display.refresh();
	}

	// Обновить экран выбора предметов (убрать один предмет и/или добавить)
	public final void refreshItemLists() {
		// The panel is rebuilt, then the previous tab and row restored; a row past the end of the
		// shorter list falls back to 0, e.g. row 4 of a tab now holding 4 rows.
		int currentPage = InfoPanel.tab;
		int currentItem = InfoPanel.selectedIndex;
		InfoPanel.getInstance().close();
		showItemLists(otherItems, itemsList, pageNumber, category);
		InfoPanel.tab = currentPage;
		InfoPanel.getInstance().refreshLayout();
		if (currentItem >= InfoPanel.getInstance().tabs[currentPage].size())
			currentItem = 0;
		InfoPanel.selectedIndex = currentItem;
		InfoPanel.getInstance().refreshLayout();
	}

	/**
	 * Static helpers below give action objects access to the editor's private cursor, selection
	 * and placement members.
	 */
	static void recenter(MapEditorScreen editorScreen) {
		editorScreen.recenterOnTile();
	}

	static int getSavedTileX(MapEditorScreen editorScreen) {
		return editorScreen.savedTileX;
	}

	static void setTileX(MapEditorScreen editorScreen, int x) {
		editorScreen.tileX = x;
	}

	static int getSavedTileY(MapEditorScreen editorScreen) {
		return editorScreen.savedTileY;
	}

	static void setTileY(MapEditorScreen editorScreen, int y) {
		editorScreen.tileY = y;
	}

	static void setSelectedIndex(MapEditorScreen editorScreen, int index) {
		editorScreen.selectedIndex = index;
	}

	static int getTileX(MapEditorScreen editorScreen) {
		return editorScreen.tileX;
	}

	static void setSavedTileX(MapEditorScreen editorScreen, int x) {
		editorScreen.savedTileX = x;
	}

	static int getTileY(MapEditorScreen editorScreen) {
		return editorScreen.tileY;
	}

	static void setSavedTileY(MapEditorScreen editorScreen, int y) {
		editorScreen.savedTileY = y;
	}

	static void tryPlaceItem(MapEditorScreen editorScreen, int index, String caption) {
		RoomObjectType state = (RoomObjectType) FrameLoader.states.elementAt(index);
		// isPlacementBlocked returns true when placement is blocked, so the purchase dialog opens only
		// when it returns false.
		if (!editorScreen.isPlacementBlocked(state)) {
			// The purchase dialog gets three actions: pay the normal price, pay the premium price,
			// or cancel placement.
			Display.showPurchase(state.right, state.bottom, new PlaceItemAction(
				editorScreen, state, caption), new PremiumPlaceAction(
					editorScreen, state, caption), new CancelAction(
						editorScreen));
		}
	}

	static void showLabelMenu() {
		buildLabelMenu();
	}

	static boolean placementBlockedFor(MapEditorScreen editorScreen,
			RoomObjectType state) {
		return editorScreen.isPlacementBlocked(state);
	}

	static Point getMoveFrom(MapEditorScreen editorScreen) {
		return editorScreen.moveFrom;
	}

	static boolean stacksAt(MapSprite sprite) {
		return canStackAt(sprite);
	}

	static void enterEdit(MapEditorScreen editorScreen) {
		editorScreen.enterEditMode();
	}

	static void searchFrom(MapEditorScreen editorScreen, String query) {
		editorScreen.searchObjects(query);
	}

	static void cancelPlacementFrom(MapEditorScreen editorScreen) {
		editorScreen.cancelPlacement();
	}

	/**
	 * Reads a room object of a packet: s stateId, b tile x, b tile y, b flip. The position is the
	 * tile times unit: 24 gives map pixels, 1 tile coordinates (as removeObject compares them).
	 */
	static MapSprite readObject(DataInputStream in, int unit) throws java.io.IOException {
		short stateId = in.readShort();
		int x = in.readByte() * unit;
		int y = in.readByte() * unit;
		MapSprite sprite = new MapSprite(1, x, y, 1, stateId);
		// The flip byte ends in alpha, the field action 12 toggles between 0 and 2.
		sprite.alpha = in.readByte();
		return sprite;
	}

	/** StartPlacementAction's name for recenter. */
	static void recenterTile(MapEditorScreen editorScreen) {
		recenter(editorScreen);
	}

	/** BackToCategoriesAction's name for showLabelMenu. */
	static void showLabels() {
		showLabelMenu();
	}
}
