import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The city map: a grid of cells drawn from an icon sheet, with the places (Waypoint) on it. The
 * keys and taps move the cursor from place to place; the select key picks the place under it.
 * The world screen builds it from the suite's grid; the server can send one of its own (-92).
 */
public final class CityMapScreen extends FullScreen {
	public static CityMapScreen instance;
	/** True for the map built from the suite's grid, false for a map the server drew. */
	public static boolean loading;
	/** The scroll of the grid, in pixels. */
	public int viewX;
	public int viewY;
	/** Runs when a place of the built-in map is picked. */
	public Action onCityPicked;

	private SpriteSheet tiles;
	private byte[] grid;
	private Vector nodes = new Vector();
	private int columns = 1;
	private int rows;
	private int cellSize = 16;

	public static CityMapScreen getInstance() {
		if (instance == null) {
			instance = new CityMapScreen();
			// On first creation the world screen's instance is set to this same object.
			WorldScreen.instance = instance;
		}
		return instance;
	}

	/** Takes the cells, the places and the select key; the cursor starts on the first place. */
	public final void setup(SpriteSheet tiles, byte[] grid, Vector nodes, byte columns, int cellSize, MenuItem select) {
		this.tiles = tiles;
		this.grid = grid;
		this.nodes = nodes;
		// A zero or negative column count becomes 1, so the divisions below never divide by zero.
		this.columns = columns > 0 ? columns : 1;
		// Cells past the last full row are left out of the row count: 50 cells in 16 columns gives
		// 3 rows. This count only limits the vertical scroll.
		this.rows = grid.length / this.columns;
		this.cellSize = cellSize;
		selectedIndex = 0;
		centerCommand = select;
		rightCommand = new MenuItem(Strings.backLabel, 52);
		WorldScreen.originX = 0;
		WorldScreen.originY = Layout.titleHeight;
		// A grid narrower than the screen is centred: 10 columns of 16 px on a 240 px screen start
		// at x 40.
		if (this.columns * cellSize < Display.width) {
			WorldScreen.originX = (Display.width - this.columns * cellSize) / 2;
		}
	}

	public final void show() {
		super.show();
		centerView(true);
	}

	/** The place under the cursor, or null. */
	public final Waypoint selected() {
		if (selectedIndex < 0 || selectedIndex >= nodes.size()) {
			return null;
		}
		return (Waypoint) nodes.elementAt(selectedIndex);
	}

	/** Picks the place under the cursor: on the built-in map the pick listener, else a travel request to the map's place. */
	public final void pick(int mapId) {
		Waypoint node = selected();
		if (node == null) {
			return;
		}
		// Only a negative mapId on the built-in map goes to the listener; otherwise the place's id
		// is sent with mapId.
		if (mapId < 0 && loading && onCityPicked != null) {
			onCityPicked.execute();
		} else {
			Commands.getInstance().sendCommand(node.id, mapId);
		}
	}

	public final void handleCommand(int id, int arg) {
		// Back (52) is the world screen's: it asks for the world state again.
		RegionScreen.getInstance().handleCommand(id, arg);
	}

	public final void update() {
		int count = nodes.size();
		if (count > 0) {
			// Left/up step back and right/down step forward, both wrapping: from 0 of 5 places,
			// back gives 4.
			if (Display.isKeyPressed(4) || Display.isKeyPressed(2)) {
				selectedIndex = (selectedIndex + count - 1) % count;
			} else if (Display.isKeyPressed(6) || Display.isKeyPressed(8)) {
				selectedIndex = (selectedIndex + 1) % count;
			}
		}
		// Cleared here, so each tap is handled only once.
		if (Display.pointerPressed) {
			Display.pointerPressed = false;
			// Turns screen pixels into grid cells by undoing the origin and adding the scroll: a
			// tap 40 px right of the origin, with viewX 8 and 16 px cells, is column 3.
			int col = (Display.pointerX - WorldScreen.originX + viewX) / cellSize;
			int row = (Display.pointerY - WorldScreen.originY + viewY) / cellSize;
			for (int i = 0; i < count; i++) {
				Waypoint node = (Waypoint) nodes.elementAt(i);
				if (node.x == col && node.y == row) {
					// A tap on the place under the cursor picks it; a tap on another moves the cursor.
					if (i == selectedIndex && centerCommand != null) {
						centerCommand.activate();
					} else {
						selectedIndex = i;
					}
					break;
				}
			}
		}
	}

	public final void tick() {
		centerView(false);
	}

	/** Moves the view toward the place under the cursor: at once, or half the way each frame. */
	private void centerView(boolean now) {
		Waypoint node = selected();
		if (node == null) {
			return;
		}
		int viewW = Display.width - WorldScreen.originX;
		int viewH = Display.height - Display.barHeight - WorldScreen.originY;
		// Centres the place, clamped so the view stays inside the grid. A grid smaller than the
		// view pins the scroll at 0.
		int tx = clamp(node.x * cellSize + cellSize / 2 - viewW / 2, columns * cellSize - viewW);
		int ty = clamp(node.y * cellSize + cellSize / 2 - viewH / 2, rows * cellSize - viewH);
		if (now) {
			viewX = tx;
			viewY = ty;
		} else {
			// Halves the gap each frame. Integer division can leave the view 1 px short of the
			// target.
			viewX += (tx - viewX) / 2;
			viewY += (ty - viewY) / 2;
		}
	}

	private static int clamp(int v, int max) {
		// A negative max counts as 0, so the result always lies between 0 and max.
		return Math.max(0, Math.min(v, Math.max(0, max)));
	}

	public final void paint(Graphics g) {
		paintContent(g);
		super.paint(g);
	}

	public final void paintContent(Graphics g) {
		Display.clearScreen(g);
		if (grid == null) {
			return;
		}
		// Limits drawing to the band between the title and the bar.
		g.setClip(0, WorldScreen.originY, Display.width, Display.height - Display.barHeight - WorldScreen.originY);
		g.translate(WorldScreen.originX - viewX, WorldScreen.originY - viewY);
		for (int i = 0; i < grid.length; i++) {
			int x = (i % columns) * cellSize;
			int y = (i / columns) * cellSize;
			int v = grid[i];
			// The built-in grid holds digits ('0' land, '1' a city); a drawn map holds frame numbers.
			int frame = v >= '0' ? v - '0' : v;
			// Frame 0 gets one fill colour and every other frame another. The sheet's frame is
			// drawn over the fill.
			g.setColor(frame == 0 ? 0x2F6F3F : 0x6F5F3F);
			g.fillRect(x, y, cellSize, cellSize);
			if (tiles != null) {
				tiles.drawFrame(frame, x, y, 0, 0, g);
			}
		}
		for (int i = 0; i < nodes.size(); i++) {
			Waypoint node = (Waypoint) nodes.elementAt(i);
			int cx = node.x * cellSize + cellSize / 2;
			int cy = node.y * cellSize + cellSize / 2;
			g.setColor(i == selectedIndex ? 0xFFE040 : 0xFFFFFF);
			g.fillArc(cx - cellSize / 4, cy - cellSize / 4, cellSize / 2, cellSize / 2, 0, 360);
			if (i == selectedIndex) {
				g.drawRect(cx - cellSize / 2, cy - cellSize / 2, cellSize - 1, cellSize - 1);
			}
		}
		Display.resetClip(g);
		Waypoint node = selected();
		// The title panel is drawn after the grid, so it covers any cells scrolled under it.
		Draw.fillPanel(g, 0, 0, Display.width, WorldScreen.originY, 1);
		if (node != null && node.name != null) {
			Display.titleFont.drawString(g, node.name, Display.centerX, View.padding, 2);
		}
	}
}
