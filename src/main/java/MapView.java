import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map: its static model (the tile layer, its size, the level it belongs to, the actors,
 * monsters and objects on it, the focused object) and, as an instance (Display.mapView), the
 * renderer that walks, draws and scrolls it. Map units: a cell is cellSize units wide; pixels are
 * units × GameObject.unitSize.
 */
public final class MapView {
	/** The level (region) loaded; -1 on the city map. */
	public static int currentLevel = -1;
	/** The scene set loaded for the level (the -93 mode); -1 on the city map. */
	public static byte gameMode = -1;
	public static boolean hasExit;
	public static int width;
	public static int height;
	public static int cellSize = 24;
	/** The tile layer, row-major: tiles[row * width + column]. */
	public static short[] tiles = new short[0];
	/** The room editor's cell states: 80 free, 88 blocked, 79/67 taken, 21 exit. */
	public static short[] occupancy;
	public static SpriteSheet tileImage;
	/** The tile set in use (68-70 are the room sets). */
	public static int type = -1;
	public static Image backgroundImage;
	public static int backgroundColor = 0x3060A0;
	/** The region's object records (MapObject) and decoration tiles (Tile) from packet -93. */
	public static Vector templates;
	public static Vector spawnList;
	/** Objects (ObjectInfo) waiting for their tile set. */
	public static Vector pendingSpawns;
	public static int selectedTile = -1;
	public static Vector actors = new Vector();
	public static Vector monsters = new Vector();
	public static Vector projectiles = new Vector();
	/** Static drawables: markers, room objects. */
	public static Vector objects = new Vector();
	/** Short-lived animations (splashes, effects) drawn over the map. */
	public static Vector effects = new Vector();
	/** The weather of the scene set loaded (PlayerCommands.loadCity), drawn on the world screen; null for none. */
	public static Effect weather;
	/** The room's markers (Cell id/x/y/kind) from packet 50. */
	public static Vector markers;
	public static int nextMode = -1;
	public static int target = -1;
	/** The object under the cursor (a PlayerActor with objectType 0, a Monster with 5). */
	public static GameObject selectedUnit;
	/** The soft key that names the focused object; it opens the actions on it. */
	public static MenuItem focusKey = new MenuItem("", new Action() {
		public void execute() {
			// objectType 0 is a player (action 3 on it); anything else focused opens action 20.
			if (selectedUnit != null && selectedUnit.objectType == 0) {
				RegionScreen.selectedPlayer = (PlayerActor) selectedUnit;
				ItemListScreen.getInstance().runAction(3, 0);
			} else if (selectedUnit != null) {
				// A thing placed in the room is used from the world menu.
				ItemListScreen.getInstance().runAction(20, 0);
			}
		}
	});

	/** A tap closer than this (map units) to an actor picks it. */
	private static final int PICK_RANGE = 20;
	private boolean visible = true;

	// The model

	public static PlayerActor findPlayerById(int id) {
		// Actors are searched before monsters; the first match is returned.
		for (int i = 0; i < actors.size(); i++) {
			Object o = actors.elementAt(i);
			if (o instanceof PlayerActor && ((PlayerActor) o).id == id) {
				return (PlayerActor) o;
			}
		}
		for (int i = 0; i < monsters.size(); i++) {
			Object o = monsters.elementAt(i);
			if (o instanceof PlayerActor && ((PlayerActor) o).id == id) {
				return (PlayerActor) o;
			}
		}
		return null;
	}

	/** The packets' name for findPlayerById. */
	public static PlayerActor findVillage(int id) {
		return findPlayerById(id);
	}

	/** The pet that follows the actor of this id, or null. */
	public static Pet findPet(int ownerId) {
		for (int i = 0; i < monsters.size(); i++) {
			Object o = monsters.elementAt(i);
			if (o instanceof Pet && ((Pet) o).ownerId == ownerId) {
				return (Pet) o;
			}
		}
		return null;
	}

	/** Puts the actor on the map in place of an older copy of the same player, in drawing order. */
	public static void addActor(Actor a) {
		if (a instanceof PlayerActor) {
			PlayerActor old = findPlayerById(((PlayerActor) a).id);
			// The older copy of the same id is dropped from both lists before the new one is
			// added.
			if (old != null && old != a) {
				actors.removeElement(old);
				monsters.removeElement(old);
			}
		}
		if (!actors.contains(a)) {
			actors.addElement(a);
		}
		sort(actors);
	}

	public static void removeActor(Actor a) {
		actors.removeElement(a);
		if (selectedUnit == a) {
			selectedUnit = null;
		}
	}

	/** Sorts map objects by their foot (posY) so nearer ones are drawn last. */
	public static void sort(Vector v) {
		// Insertion sort. The strict > keeps objects with equal posY in their current order, so
		// drawing order does not flicker.
		for (int i = 1; i < v.size(); i++) {
			GameObject o = (GameObject) v.elementAt(i);
			int j = i - 1;
			while (j >= 0 && ((GameObject) v.elementAt(j)).posY > o.posY) {
				j--;
			}
			if (j + 1 != i) {
				v.removeElementAt(i);
				v.insertElementAt(o, j + 1);
			}
		}
	}

	public static void sortByY(Vector v) {
		sort(v);
	}

	/** The cell index of the map point (x, y), or -1 off the map. */
	public static int tileIndexAt(int x, int y) {
		// Negatives are rejected before dividing, since integer division truncates toward zero: x
		// = -5 would give column 0.
		if (x < 0 || y < 0 || width <= 0) {
			return -1;
		}
		int c = x / cellSize;
		int r = y / cellSize;
		if (c >= width || r >= height) {
			return -1;
		}
		return r * width + c;
	}

	/** True when the map point (x, y) is off the map, on a blocked cell or on a blocking tile. */
	public static boolean isBlocked(int x, int y) {
		int i = tileIndexAt(x, y);
		// Also blocks when the tile layer is shorter than width × height.
		if (i < 0 || i >= tiles.length) {
			return true;
		}
		if (occupancy != null && i < occupancy.length && occupancy[i] == 88) {
			return true;
		}
		if (templates != null) {
			for (int k = 0; k < templates.size(); k++) {
				// i % width and i / width are the cell's column and row.
				if (((MapObject) templates.elementAt(k)).covers(i % width, i / width)) {
					return true;
				}
			}
		}
		short[] codes = RegionScreen.regionCodes;
		if (codes != null) {
			for (int k = 0; k < codes.length; k++) {
				// A tile whose value is in the region's code list blocks.
				if (codes[k] == tiles[i]) {
					return true;
				}
			}
		}
		return false;
	}

	/** Marks a plot cell (51) in the occupancy layer (made on first use). */
	public static void markTile(int column, int row) {
		// The layer is rebuilt, all free (80), when the tile layer changes size; earlier marks are
		// lost.
		if (occupancy == null || occupancy.length != tiles.length) {
			occupancy = new short[tiles.length];
			for (int i = 0; i < occupancy.length; i++) {
				occupancy[i] = 80;
			}
		}
		int i = row * width + column;
		if (i >= 0 && i < occupancy.length) {
			occupancy[i] = 51;
		}
	}

	/** The raw tile file of a level (resource /maps/&lt;id&gt;), or null. */
	public static InputStream loadMap(int levelId) {
		return MathUtil.openResource("/maps/" + levelId);
	}

	/** Starts a short animation at the map point: a frame strip of FrameLoader, or a flash. */
	public static void addEffect(int effectId, int x, int y) {
		effects.addElement(new Particle(x, y, effectId));
	}

	/** Drops the map and its lists before another screen takes over. */
	public static void hide() {
		actors.removeAllElements();
		monsters.removeAllElements();
		projectiles.removeAllElements();
		objects.removeAllElements();
		effects.removeAllElements();
		selectedUnit = null;
		currentLevel = -1;
		if (Display.mapView != null) {
			Display.mapView.visible = false;
		}
	}

	/** Room markers of packet 50 sit in `markers`; this sets the map's scroll direction. */
	public static void setDirection(byte direction) {
		nextMode = direction;
	}

	/** Draws the objects and the effects in map coordinates (the graphics is at the camera). */
	public static void paint(Graphics g) {
		for (int i = 0; i < objects.size(); i++) {
			((GameObject) objects.elementAt(i)).render(g);
		}
		// Walked backwards so that removing an effect does not skip the next one. A particle is
		// drawn period+1 times before it is removed.
		for (int i = effects.size() - 1; i >= 0; i--) {
			Particle p = (Particle) effects.elementAt(i);
			p.paint(g);
			if (++p.age > p.period) {
				effects.removeElementAt(i);
			}
		}
	}

	// The renderer (Display.mapView)

	/**
	 * Builds the view of the loaded tile layer for level id-1: the tile art, a map with only the
	 * local player on it, and the camera.
	 */
	public void loadLevel(int id) {
		currentLevel = id - 1;
		actors.removeAllElements();
		monsters.removeAllElements();
		projectiles.removeAllElements();
		effects.removeAllElements();
		objects.removeAllElements();
		// The player is stopped before being put back as the only actor.
		GameMidletNothing.player.stop();
		addActor(GameMidletNothing.player);
		ImageLoader.open(Strings.mapPack);
		// Frames are a cell square at View.scale; paintBackground uses the art only when that
		// width equals the cell's pixel size.
		tileImage = SpriteSheet.load("t" + id, cellSize * View.scale, cellSize * View.scale);
		ImageLoader.close();
		hasExit = false;
		if (spawnList != null) {
			for (int i = 0; i < spawnList.size(); i++) {
				// A decoration tile of type 21 is an exit.
				if (((Tile) spawnList.elementAt(i)).type == 21) {
					hasExit = true;
				}
			}
		}
		reset();
	}

	/** Takes the tiles of a new -93 packet into the view; the level itself changes on entry. */
	public void reload() {
		reset();
	}

	/** Clears the focus and puts the camera on the player. */
	public void reset() {
		visible = true;
		selectedUnit = null;
		selectedTile = -1;
		Camera.getInstance().reset();
	}

	public void setTileset(int id) {
		type = id;
		ImageLoader.open(Strings.mapPack);
		tileImage = SpriteSheet.load("t" + id, cellSize * View.scale, cellSize * View.scale);
		ImageLoader.close();
	}

	/** One frame of the world: the other actors walk, the monsters move, the camera follows. */
	public void update() {
		PlayerActor me = GameMidletNothing.player;
		// Walked backwards because removeActor shortens the list. The local player is not ticked
		// here; its own input moves it.
		for (int i = actors.size() - 1; i >= 0; i--) {
			Actor a = (Actor) actors.elementAt(i);
			if (a instanceof PlayerActor) {
				PlayerActor p = (PlayerActor) a;
				if (p != me) {
					p.tick();
				}
				if (p.removed) {
					removeActor(p);
				}
			} else {
				a.update();
			}
		}
		for (int i = monsters.size() - 1; i >= 0; i--) {
			GameObject m = (GameObject) monsters.elementAt(i);
			m.update();
			// Only finished Monsters are removed; other kinds stay.
			if (m instanceof Monster && ((Monster) m).finished) {
				monsters.removeElementAt(i);
			}
		}
		// Re-sorted after the moves so drawing follows the new feet.
		sort(actors);
		if (weather != null) {
			weather.update();
			if (weather.finished) {
				weather = null;
			}
		}
		// A focused player who has left the map loses the focus.
		if (selectedUnit instanceof PlayerActor && !actors.contains(selectedUnit)) {
			selectedUnit = null;
		}
		Camera.getInstance().update();
	}

	/**
	 * The map's input: a tap on an actor focuses it, a tap on open ground walks the player there;
	 * the keys walk the player. With the keypad the nearest actor in reach is focused.
	 */
	public void updateInput() {
		PlayerActor me = GameMidletNothing.player;
		// Taps on the soft-key bar are ignored. Screen to map: (pointer + camera) / unitSize, so
		// pointer 100 with cam.x 40 and unitSize 2 gives x = 70.
		if (Display.pointerPressed && Display.pointerY < Display.height - Display.barHeight) {
			Camera cam = Camera.getInstance();
			int x = (Display.pointerX + cam.x) / GameObject.unitSize;
			int y = (Display.pointerY + cam.y) / GameObject.unitSize;
			Actor hit = actorAt(x, y);
			if (hit != null) {
				selectedUnit = hit;
			} else if (!me.frozen && !isBlocked(x, y)) {
				selectedUnit = null;
				// The player faces flipped when the target is to the left.
				me.facing = x < me.posX ? Actor.flipMode : 0;
				// Only sends the target; the walk is not started locally here.
				RegionScreen.sendPosition(x, y, me.facing);
			}
			// The tap is consumed so it acts once.
			Display.pointerPressed = false;
		}
		me.handleInput();
		if (Display.mode == 0) {
			// On the keypad (mode 0) the focus is replaced every frame by the nearest actor within
			// 40 units, or null.
			selectedUnit = nearestTo(me, 40);
		}
	}

	/** The player (not the local one) or placed thing whose body covers the map point, or null. */
	private static Actor actorAt(int x, int y) {
		Actor best = null;
		// A pick must be strictly nearer than PICK_RANGE.
		int bestD = PICK_RANGE;
		for (int i = 0; i < actors.size() + monsters.size(); i++) {
			Object o = i < actors.size() ? actors.elementAt(i) : monsters.elementAt(i - actors.size());
			if (o == GameMidletNothing.player || !(o instanceof PlayerActor || o instanceof Monster)) {
				continue;
			}
			Actor a = (Actor) o;
			// Measured 15 units above the foot, toward the body.
			int d = MathUtil.distance(x, y, a.posX, a.posY - 15);
			if (d < bestD) {
				bestD = d;
				best = a;
			}
		}
		return best;
	}

	private static Actor nearestTo(PlayerActor me, int range) {
		Actor best = null;
		int bestD = range;
		for (int i = 0; i < actors.size() + monsters.size(); i++) {
			Object o = i < actors.size() ? actors.elementAt(i) : monsters.elementAt(i - actors.size());
			if (o == me || !(o instanceof PlayerActor || o instanceof Monster)) {
				continue;
			}
			Actor a = (Actor) o;
			int d = MathUtil.distance(me.posX, me.posY, a.posX, a.posY);
			if (d < bestD) {
				bestD = d;
				best = a;
			}
		}
		return best;
	}

	/** The sky, the background image and the tile layer; leaves g translated to the camera. */
	public void paintBackground(Graphics g) {
		Display.resetClip(g);
		g.setColor(backgroundColor);
		g.fillRect(0, 0, Display.width, Display.height);
		if (!visible) {
			// When hidden, this returns before translating g.
			return;
		}
		Camera cam = Camera.getInstance();
		if (backgroundImage != null) {
			// The background stands on the map's top edge, scrolls at half the camera's speed
			// and repeats across the width.
			int bw = backgroundImage.getWidth();
			// Parallax: cam.x 300 with bw 128 gives 150 % 128 = 22, so tiling starts at -22.
			int start = -((cam.x / 2) % bw);
			for (int x = start; x < Display.width; x += bw) {
				// Anchored at BOTTOM, the image ends on the map's top edge.
				g.drawImage(backgroundImage, x, -cam.y, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		int px = cellSize * GameObject.unitSize;
		int bottom = height * px - cam.y;
		// The area below the map's last row is filled.
		if (bottom < Display.height) {
			g.setColor(0x203020);
			g.fillRect(0, bottom, Display.width, Display.height - bottom);
		}
		g.translate(-cam.x, -cam.y);
		if (width <= 0 || px <= 0) {
			return;
		}
		// Only the visible cells are drawn: px 48, cam.x 100 and Display.width 320 give columns 2
		// to 8, clamped to the map.
		int c0 = Math.max(0, cam.x / px);
		int c1 = Math.min(width - 1, (cam.x + Display.width) / px);
		int r0 = Math.max(0, cam.y / px);
		int r1 = Math.min(height - 1, (cam.y + Display.height) / px);
		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				int t = tiles[r * width + c];
				// Tile 0 leaves the background showing.
				if (t == 0) {
					continue;
				}
				// The art is used only when the frame fits the cell exactly; otherwise a flat
				// colour is drawn.
				if (tileImage != null && t < tileImage.frameCount && tileImage.frameWidth == px) {
					tileImage.draw(t, c * px, r * px, 0, g);
				} else {
					g.setColor(tileColor(t));
					g.fillRect(c * px, r * px, px, px);
				}
			}
		}
		if (spawnList != null) {
			for (int i = 0; i < spawnList.size(); i++) {
				Tile tile = (Tile) spawnList.elementAt(i);
				TileSet set = FrameLoader.findTileSet(tile.type);
				if (tile.visible && set != null) {
					// Decoration tile positions are in cells.
					set.drawFrame(g, tile.frame, tile.x * px, tile.y * px, 0);
				}
			}
		}
	}

	/** A colour that stands for a tile when its art is missing. */
	private static int tileColor(int t) {
		// 1 grass, 2 path, 3 wall, 4 water, 5 wood, then the same again.
		int[] base = {0x2E6E2E, 0x4A8C3A, 0xB09868, 0x707070, 0x3A6CB0, 0x8C5A3A};
		return base[t % base.length];
	}

	/** The actors and monsters in drawing order, their bubbles, and the focus mark. */
	public void paintForeground(Graphics g) {
		if (!visible) {
			return;
		}
		// Drawn in layers: objects, monsters, actors, projectiles; later ones cover earlier ones.
		if (templates != null) {
			for (int i = 0; i < templates.size(); i++) {
				((GameObject) templates.elementAt(i)).render(g);
			}
		}
		for (int i = 0; i < monsters.size(); i++) {
			((GameObject) monsters.elementAt(i)).render(g);
		}
		for (int i = 0; i < actors.size(); i++) {
			((GameObject) actors.elementAt(i)).render(g);
		}
		for (int i = 0; i < projectiles.size(); i++) {
			((GameObject) projectiles.elementAt(i)).render(g);
		}
		if (selectedUnit != null) {
			int u = GameObject.unitSize;
			g.setColor(0xFFFF00);
			// An ellipse 20 × 6 units centred on the focused object's foot.
			g.drawArc((selectedUnit.posX - 10) * u, (selectedUnit.posY - 3) * u, 20 * u, 6 * u, 0, 360);
		}
	}

	// The farm's words (FarmScreen and its animals). While a farm is shown FarmScreen keeps
	// these and points the renderer's tiles, occupancy, width and height at them; entities and
	// units are the objects and monsters lists themselves.
	/** The farm screen shown: 24 the player's own farm, 53 a visit, 25 outside the farms. */
	public static int screenId = 25;
	public static short[] tileStates = new short[0];
	/** The farm's cell kinds: 51 a plot, 87/86 the produce places of animal categories 1/2. */
	public static short[] tileTypes = new short[0];
	public static int mapWidth;
	public static int cellsPerPlot;
	/**
	 * Declared after objects, so it holds the same Vector: clearing one clears the other. The same
	 * holds for units and overlayItems.
	 */
	public static Vector entities = objects;
	public static Vector units = monsters;
	public static Vector overlayItems = projectiles;
	/** The animal the farm's cursor last picked (FarmScreen). */
	public static GameObject savedCursor;

	public static int mapHeight;

	/** The colour (FishingLine.colors) of the ripples on the farm's pond. */
	public static int colorIndex;

	public static void setEntities(Vector v) {
		// Sorts the given vector in place; it is not stored.
		sort(v);
	}

	// The room editor's names (MapEditorScreen, MapSprite) for the members above.

	public static void setObjects(Vector v) {
		sort(v);
	}

	public static PlayerActor findActor(int id) {
		return findPlayerById(id);
	}

	public static RoomObjectType findState(short id) {
		return FrameLoader.getState(id);
	}

	public void paintBack(Graphics g) {
		paintBackground(g);
	}

	public void paintFront(Graphics g) {
		paintForeground(g);
	}

	/** FarmScreen's name for reset(): the view made ready for the farm map (the farm's level id). */
	public void prepare(int id) {
		reset();
	}

	/** FarmScreen's name for loadLevel(id); the farm passes no tile data (the tiles are in). */
	public void load(Object data, int id, boolean keep) {
		loadLevel(id);
	}

	/** FarmScreen's name for updateInput(). */
	public void handleInput() {
		updateInput();
	}

	/** The farm walkers' test (FlockAnimal): the map point can be entered. */
	public static boolean isOpen(int x, int y) {
		return !isBlocked(x, y);
	}
}
