import javax.microedition.lcdui.Graphics;

/**
 * A marker put on the map: the tutorial's pointer (kind -9) and the farm's markers (negative
 * kinds for tools, 100 and above for items). Markers live in MapView.objects with state 1.
 */
public class Marker extends Actor {
	public int kind;
	public int size;

	public Marker(int kind, int x, int y, int size) {
		this.kind = kind;
		this.posX = x;
		this.posY = y;
		this.size = size;
		this.state = 1;
	}

	/** The pointer bobs above its point; other markers are a ring of their size. */
	public void paint(Graphics g) {
		int u = GameObject.unitSize;
		int x = posX * u;
		int y = posY * u;
		if (kind == -9) {
			// The pointer is raised 3 units for 5 frames out of every 10, so it bobs off the
			// shared frame counter without a timer of its own.
			int bob = (Display.frameCount % 10 < 5 ? 0 : 3) * u;
			int s = size * u / 2;
			g.setColor(0xFFD040);
			g.fillTriangle(x - s / 2, y - s - bob, x + s / 2, y - s - bob, x, y - bob);
			g.setColor(0x000000);
			g.drawLine(x - s / 2, y - s - bob, x, y - bob);
			g.drawLine(x + s / 2, y - s - bob, x, y - bob);
		} else {
			g.setColor(0xFFFFFF);
			// The ring is an ellipse twice as wide as it is high, centred on the point. With size
			// 8 and unit 1 it spans 8 by 4.
			g.drawArc(x - size * u / 2, y - size * u / 4, size * u, size * u / 2, 0, 360);
		}
		super.paint(g);
	}
}
