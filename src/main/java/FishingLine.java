import javax.microedition.lcdui.Graphics;

/**
 * A fishing line in the world: its player (the village), the points of the line from the rod tip
 * (slot 0) to the float (the last slot), and the state the server gives it. The world screen
 * keeps the lines in RegionScreen.animations, updates and paints them; the local player's line is
 * also FishingScreen's progressBar, whose key bar runs while active and not finished.
 */
public final class FishingLine {
	/** Line colours by level (0 a line at the rod, 1 a float out); the pond ripples use them too. */
	public static int[] colors = {0xFFFFFF, 0xD0E8FF, 0xA0C8F0};

	/** The key bar of the line runs. */
	public boolean active;
	/** The keys are answered; the bar takes no more. */
	public boolean finished;
	public PlayerActor village;
	public boolean hasVillage;
	/** The fish on the line (above 0), or one that left (below 0). */
	public int targetId;
	/** A bite: the float is pulled under. */
	public boolean dirty;
	/** The line takes no key pictures. */
	public boolean locked;
	/** 0 a line at the rod, 1 a float in the water. */
	public int level;
	/** The slot the float drifts back to, or -1 when it stays where it landed. */
	public int anchor = -1;
	/** How fast the float bobs. */
	public int speed = 1;
	public int slotCount;
	/**
	 * Starts with room for two points. grow doubles it when full.
	 */
	public Point[] slots = new Point[2];

	/** 0 still, 1 bobbing. */
	private int state;
	private int tick;

	public final void setState(int state) {
		this.state = state;
		this.tick = 0;
	}

	/** Ties the line to its player: the rod tip is the first point. */
	public final void setVillage(PlayerActor village) {
		this.village = village;
		this.hasVillage = true;
		// Re-tying the line keeps its points; only an empty line gets its rod tip made here.
		if (slotCount == 0) {
			slots[0] = new Point();
			slotCount = 1;
		}
		followRod();
	}

	/** Adds a point at the end of the line, at the rod tip until it is placed. */
	public final void grow() {
		if (slotCount == 0) {
			// An empty line gets its rod tip first, so slots[0] exists below.
			setVillage(village);
		}
		if (slotCount == slots.length) {
			// The array doubles when full: 2, then 4, then 8.
			Point[] more = new Point[slots.length * 2];
			System.arraycopy(slots, 0, more, 0, slotCount);
			slots = more;
		}
		slots[slotCount] = new Point(slots[0].x, slots[0].y);
		slotCount++;
	}

	/** Back to a line at the rod: no float, no fish, no keys. */
	public final void clear() {
		active = false;
		finished = false;
		dirty = false;
		locked = false;
		level = 0;
		targetId = 0;
		state = 0;
		// Only the rod tip is kept. Points past slotCount stay in the array but are no longer
		// used.
		slotCount = village != null ? 1 : 0;
	}

	public final void update() {
		tick++;
		followRod();
		// The anchor must be a slot before the float. The float closes an eighth of the gap each
		// update, e.g. 5 of 40, and stops once the gap is under 8.
		if (anchor >= 0 && anchor < slotCount - 1 && slotCount > 1) {
			Point end = slots[slotCount - 1];
			end.x += (slots[anchor].x - end.x) / 8;
		}
	}

	private void followRod() {
		if (village != null && slotCount > 0) {
			// The rod tip is 12 units behind or ahead by facing, and 30 units above the player's
			// feet.
			slots[0].x = village.posX + (village.facing == 0 ? -12 : 12);
			slots[0].y = village.posY - 30;
		}
	}

	public final void paint(Graphics g) {
		// Fewer than two points means there is no float out, so nothing is drawn.
		if (slotCount < 2) {
			return;
		}
		int s = View.scale;
		Point end = slots[slotCount - 1];
		// The float bobs a pixel while still in the water and dips under on a bite.
		int bob = state == 1 ? (tick * speed / 8) % 2 : 0;
		int dip = dirty ? 3 : 0;
		g.setColor(colors[level % colors.length]);
		for (int i = 1; i < slotCount; i++) {
			// Only the far end of each segment takes the bob and dip offsets.
			g.drawLine(slots[i - 1].x * s, slots[i - 1].y * s, slots[i].x * s, (slots[i].y + bob + dip) * s);
		}
		FishingScreen battle = FishingScreen.getInstance();
		// The float picture shows only from level 1 on.
		if (level > 0 && battle.chopImage != null) {
			g.drawImage(battle.chopImage, end.x * s, (end.y + bob + dip) * s, Graphics.HCENTER | Graphics.BOTTOM);
		}
		// The local line shows the fish frame the battle picked: at the float on a bite, out of the
		// water once caught.
		if (this == battle.progressBar && battle.selectedIndex >= 0 && battle.sprite != null) {
			battle.sprite.drawFrame(battle.selectedIndex, end.x * s, (end.y + 6) * s, 0, Graphics.HCENTER | Graphics.TOP, g);
		}
	}
}
