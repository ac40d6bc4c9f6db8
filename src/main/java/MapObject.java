import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An object standing on the region (packet -93): a house, a tree, a sign, at (x, y). Its cells
 * (Cell x/y, in map cells from its position) are the ground it takes. A MapMarker is one that
 * is placed by the client at (posX, posY).
 */
public class MapObject extends GameObject {
	public byte type;
	public short id;
	public byte layer;
	/** Where the region's data puts it (map units, its foot). */
	public short x;
	public short y;
	public Vector cells;

	/** Advances the object's animation; a still object has none. */
	public void nextFrame() {
	}

	/** Draws the object's sprite, or a block over its cells when there is no art. */
	public void paint(Graphics g) {
		int u = GameObject.unitSize;
		Sprite s = Map.getSprite(id);
		if (s != null) {
			s.paint(g, x * u, y * u, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		int px = MapView.cellSize * u;
		int[] colors = {0xA05030, 0x306030, 0x807060, 0x504080};
		// The & 0x7F keeps a negative byte from giving a negative index: type -1 gives 127 % 4 =
		// 3.
		g.setColor(colors[(type & 0x7F) % colors.length]);
		int c0 = x / MapView.cellSize;
		// y is the foot, on the bottom edge. With cellSize 24, y = 24 gives row 0, not row 1.
		int r0 = (y - 1) / MapView.cellSize;
		int n = cells == null ? 0 : cells.size();
		for (int i = 0; i < n; i++) {
			Cell c = (Cell) cells.elementAt(i);
			g.fillRect((c0 + c.x) * px, (r0 + c.y) * px, px, px);
		}
		// With no cells the object takes the single cell at its position.
		if (n == 0) {
			g.fillRect(c0 * px, r0 * px, px, px);
		}
	}

	/** True when the object takes the map cell (column, row). */
	public boolean covers(int column, int row) {
		// Uses the same cell arithmetic as paint(), so what is drawn and what blocks agree.
		int c0 = x / MapView.cellSize;
		int r0 = (y - 1) / MapView.cellSize;
		int n = cells == null ? 0 : cells.size();
		for (int i = 0; i < n; i++) {
			Cell c = (Cell) cells.elementAt(i);
			if (c0 + c.x == column && r0 + c.y == row) {
				return true;
			}
		}
		return n == 0 && column == c0 && row == r0;
	}

	public void render(Graphics g) {
		paint(g);
	}
}
