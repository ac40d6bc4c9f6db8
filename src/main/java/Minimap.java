import javax.microedition.lcdui.Graphics;

/**
 * A small overview of the region in a corner: the tile layer a pixel per cell, the players as
 * dots and the target (the place the player is sent to) as a ring.
 */
public final class Minimap {
	private Point target;

	public void setTarget(Point target) {
		this.target = target;
	}

	public void paint(Graphics g) {
		int w = MapView.width;
		int h = MapView.height;
		if (w <= 0 || h <= 0) {
			return;
		}
		// Each cell is 2 pixels times the view scale, and the map sits 4 pixels in from the right
		// and top.
		int s = 2 * View.scale;
		int left = Display.width - w * s - 4;
		int top = 4;
		g.setColor(0x000000);
		g.fillRect(left - 1, top - 1, w * s + 2, h * s + 2);
		// Stops at whichever ends first, the tile array or the map's cells.
		for (int i = 0; i < MapView.tiles.length && i < w * h; i++) {
			int t = MapView.tiles[i];
			// The mask keeps each channel's tint at 0x3F or below, so adding it to the base never
			// carries into the next channel.
			g.setColor(t == 0 ? 0x203040 : 0x608040 + (t * 0x101010 & 0x3F3F3F));
			g.fillRect(left + (i % w) * s, top + (i / w) * s, s, s);
		}
		int cell = MapView.cellSize;
		for (int i = 0; i < MapView.actors.size(); i++) {
			Actor a = (Actor) MapView.actors.elementAt(i);
			g.setColor(a == GameMidletNothing.player ? 0xFFFF00 : 0xFF4040);
			// Pixel positions are divided by the cell size to get cells, and the 3 by 3 dot is
			// centred on the result.
			g.fillRect(left + a.posX * s / cell - 1, top + a.posY * s / cell - 1, 3, 3);
		}
		if (target != null) {
			g.setColor(0xFFFFFF);
			g.drawArc(left + target.x * s / cell - 3, top + target.y * s / cell - 3, 6, 6, 0, 360);
		}
	}
}
