import javax.microedition.lcdui.Graphics;

/**
 * The animated backdrop of the menu screens: a sky gradient with drifting clouds, and a ground
 * band that paintOverlay lays over it.
 */
public final class Background {
	private int drift;

	public void update() {
		// Wraps after width + 60 frames, so a cloud re-enters from 30 pixels off the left edge.
		drift = (drift + 1) % (Display.width + 60);
	}

	public void paint(Graphics g) {
		paintBase(g);
		for (int i = 0; i < 3; i++) {
			// The three clouds are a third of the cycle apart.
			int x = (drift + i * (Display.width + 60) / 3) % (Display.width + 60) - 30;
			g.setColor(0xE8F0FF);
			g.fillArc(x, 20 + i * 25, 40, 14, 0, 360);
		}
	}

	/** The sky alone. */
	public void paintBase(Graphics g) {
		for (int y = 0; y < Display.height; y += 4) {
			// Green rises from 0x40 to under 0xA0 down the screen; max guards a zero height.
			g.setColor(0x2040A0 + ((y * 0x60 / Math.max(1, Display.height)) << 8));
			g.fillRect(0, y, Display.width, 4);
		}
	}

	/** The ground band at the bottom. */
	public void paintOverlay(Graphics g) {
		g.setColor(0x305020);
		g.fillRect(0, Display.height - Display.barHeight - 20, Display.width, 20);
	}
}
