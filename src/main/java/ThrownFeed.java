import javax.microedition.lcdui.Graphics;

/**
 * A handful of feed thrown by the player on the farm (FarmScreen.throwFeed): it flies in an arc,
 * lands, and waits in FarmScreen.feedQueues until an animal of its queue eats it.
 */
public final class ThrownFeed extends GameObject {
	/** The feed order (FarmEvent id) it is made of. */
	public short itemId;
	/**
	 * Its meaning is not used by update or render here.
	 */
	public byte kind;
	/** Vertical speed (negative is up) and horizontal speed, in map units per frame. */
	public int verticalSpeed;
	public int sideSpeed;
	/** The height where it lands. */
	public int targetY;
	/** 0 once it lies on the ground: only then may an animal take it. */
	public int inFlight = 1;
	/**
	 * Moves the feed each frame; while null, update does nothing and the feed stays where it is.
	 */
	public FeedFlight behavior;

	/**
	 * Position in map units; render multiplies by GameObject.unitSize to get pixels.
	 */
	public ThrownFeed(int x, int y) {
		posX = x;
		posY = y;
	}

	public void update() {
		if (behavior != null) {
			behavior.update();
		}
	}

	public void render(Graphics g) {
		FarmEvent feed = FarmScreen.findItemDef(itemId);
		int u = GameObject.unitSize;
		if (feed != null) {
			feed.paint(g, posX * u, posY * u);
		} else {
			g.setColor(0xE0C060);
			g.fillRect(posX * u - u, posY * u - u, 2 * u, 2 * u);
		}
	}
}
