/**
 * The farm map (resource /maps/25, one byte per cell, MAP_COLUMNS cells a row) and the places
 * FarmScreen builds on it, found by their cell codes: the plot blocks (wild land, 0x21), the
 * farm house (63), the pasture (11) of the category-2 animals, the pond (14), and the produce
 * places of the category-1 (70) and category-2 (71) animals; the fence is 3. FarmScreen.loadFarm widens the map
 * by extra pasture and pond columns; the places right of an added column move with it.
 */
public final class FarmLayout {
	/** The width of the farm map. */
	static final int MAP_COLUMNS = 32;
	/** Columns of the pond before the pond's extra columns. */
	public static int basePondColumns;
	/** The column after which the pasture's extra columns go in. */
	private static int boundsColumn;
	private static int spawnColumn;

	/** Reads the places from the farm map before it is widened (FarmScreen.loadFarm). */
	static void apply(FarmScreen farm) {
		short[] map = read();
		int w = MAP_COLUMNS;
		MapView.mapWidth = w;
		// There is one row per 32 bytes, so a 640-byte map is 20 rows high.
		MapView.cellsPerPlot = map.length / w;
		MapView.mapHeight = MapView.cellsPerPlot;
		// The places are cleared so each is found afresh. The first house, pasture and pond cell
		// found wins.
		RegionScreen.regionCodes = null;
		FarmScreen.homeTile = null;
		FarmScreen.mapBounds = null;
		FarmScreen.spawnPoint = null;
		int blocks = 0;
		for (int i = 0; i < map.length; i++) {
			int c = i % w;
			int r = i / w;
			int cell = map[i];
			Point at = new Point(c * MapView.cellSize, r * MapView.cellSize);
			// A block's origin is a 0x21 cell with no 0x21 cell to its left or above it. Blocks
			// beyond the length of plotOrigins are skipped. Origins are kept in cells, while the
			// other places are kept in pixels.
			if (cell == 0x21 && blocks < farm.plotOrigins.length && (c == 0 || map[i - 1] != 0x21) && (r == 0 || map[i - w] != 0x21)) {
				farm.plotOrigins[blocks++] = new Point(c, r);
			} else if (cell == 63 && FarmScreen.homeTile == null) {
				FarmScreen.homeTile = at;
			} else if (cell == 11 && FarmScreen.mapBounds == null) {
				FarmScreen.mapBounds = at;
				PastureAnimal.basePastureColumns = run(map, i, 11);
			} else if (cell == 14 && FarmScreen.spawnPoint == null) {
				FarmScreen.spawnPoint = at;
				basePondColumns = run(map, i, 14);
			} else if (cell == 70) {
				Anchor.slotOrigin = new Point(at.x + MapView.cellSize / 2, at.y + MapView.cellSize / 2);
				GuardDog.returnPoint = Anchor.slotOrigin;
			} else if (cell == 71) {
				PastureAnimal.slotOrigin = new Point(at.x + MapView.cellSize / 2, at.y + MapView.cellSize / 2);
				PastureAnimal.anchorPoint = PastureAnimal.slotOrigin;
			}
		}
		// The pasture's extra columns go in after the column two right of its first cell. The map
		// must hold both a pasture cell and a pond cell, or these lines throw
		// NullPointerException.
		boundsColumn = FarmScreen.mapBounds.x / MapView.cellSize + 2;
		spawnColumn = FarmScreen.spawnPoint.x / MapView.cellSize;
	}

	/** The farm map's cells, as FarmScreen reads them. */
	private static short[] read() {
		try {
			java.io.InputStream in = MapView.loadMap(25);
			// The whole resource is taken as available at once, and its byte count sets the map's
			// size.
			short[] map = new short[in.available()];
			for (int i = 0; i < map.length; i++) {
				map[i] = (short) in.read();
			}
			in.close();
			return map;
		} catch (Exception e) {
			// On failure the map is a single row of 32 cells.
			return new short[MAP_COLUMNS];
		}
	}

	/**
	 * Counts the start cell and the equal cells to its right, stopping at the row's end. Three
	 * pond cells followed by grass give 3.
	 */
	private static int run(short[] map, int i, int cell) {
		int n = 0;
		do {
			n++;
		} while ((i + n) % MAP_COLUMNS != 0 && map[i + n] == cell);
		return n;
	}

	/**
	 * After the widening (FarmScreen.loadFarm): the renderer takes the farm's cells, the places
	 * right of the added columns move with them, and the map holds only the player (none of the
	 * region's objects) until the farm's animals and plots are put on it.
	 */
	static void place(FarmScreen farm, int boundsExtra, int spawnExtra) {
		MapView.tiles = MapView.tileStates;
		MapView.width = MapView.mapWidth;
		MapView.height = MapView.cellsPerPlot;
		MapView.tileTypes = new short[MapView.tiles.length];
		// occupancy and tileTypes are the same array, so marks made here are seen through both.
		MapView.occupancy = MapView.tileTypes;
		for (int i = 0; i < MapView.tiles.length; i++) {
			// The fence and the house cannot be walked on (MapView.isBlocked reads 88).
			if (MapView.tiles[i] == 3 || MapView.tiles[i] == 63) {
				MapView.tileTypes[i] = 88;
			}
		}
		for (int i = 0; i < farm.plotOrigins.length; i++) {
			if (farm.plotOrigins[i] != null) {
				// Plot origins are already columns, so they shift without conversion.
				farm.plotOrigins[i].x = column(farm.plotOrigins[i].x, boundsExtra, spawnExtra);
			}
		}
		PlayerActor me = GameMidletNothing.player;
		me.setPosition(FarmScreen.homeTile.x + MapView.cellSize, FarmScreen.homeTile.y + 2 * MapView.cellSize + MapView.cellSize / 2);
		FarmScreen.homeTile.x = column(FarmScreen.homeTile.x / MapView.cellSize, boundsExtra, spawnExtra) * MapView.cellSize;
		FarmScreen.spawnPoint.x = column(FarmScreen.spawnPoint.x / MapView.cellSize, boundsExtra, spawnExtra) * MapView.cellSize;
		// Half a cell is added back because the produce place is a cell centre.
		Anchor.slotOrigin.x = column(Anchor.slotOrigin.x / MapView.cellSize, boundsExtra, spawnExtra) * MapView.cellSize + MapView.cellSize / 2;
		MapView.actors.removeAllElements();
		MapView.monsters.removeAllElements();
		MapView.projectiles.removeAllElements();
		// The region's objects (they block cells and are drawn) stay in the world.
		RegionScreen.clearScene();
		MapView.selectedUnit = null;
		MapView.addActor(me);
	}

	/** Where a column of the farm map lands once the extra columns are in. */
	private static int column(int c, int boundsExtra, int spawnExtra) {
		// With boundsColumn 10, spawnColumn 20 and extras 2 and 3, column 15 moves to 17, column
		// 25 moves to 30, and column 10 stays where it is.
		return c + (c > boundsColumn ? boundsExtra : 0) + (c > spawnColumn ? spawnExtra : 0);
	}
}
