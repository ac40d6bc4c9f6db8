import javax.microedition.lcdui.Graphics;

/**
 * A moving token on the map (objectType 5): a creature of the room (packet 50) or a transit event
 * (packet 89) that travels from its owner to a destination. State 0 leaves the owner, 1 goes to a
 * new owner, 2 and 4 stand at the destination, 3 fades out; 5 is a thing placed in the room.
 */
public final class Monster extends Actor {
	public byte type;
	public short kind;
	public int eventId;
	public int destX;
	public int destY;
	/** How far along the way it is, 0..100. */
	public int progress;
	/** Set when it has delivered itself and leaves the map. */
	public boolean finished;
	private int fromX;
	private int fromY;

	/** A thing placed in the room (packet 50): it stands, in state 5. */
	public Monster() {
		objectType = 5;
		speed = 0;
		state = 5;
	}

	public Monster(byte type, short kind, int eventId) {
		this();
		state = 0;
		this.type = type;
		this.kind = kind;
		this.eventId = eventId;
	}

	public void update() {
		// A token with no speed, such as a placed thing, never moves.
		if (speed <= 0) {
			return;
		}
		// The start is recorded when the leg begins, so progress is measured from there and not
		// from the origin.
		if (progress == 0) {
			fromX = posX;
			fromY = posY;
		}
		targetX = destX;
		targetY = destY;
		int total = MathUtil.distance(fromX, fromY, destX, destY);
		int saved = speedScale;
		// The step runs at scale 1 and the shared scale is restored after it.
		speedScale = 1;
		boolean there = stepToTarget();
		speedScale = saved;
		int left = MathUtil.distance(posX, posY, destX, destY);
		// Percent covered: a total of 200 with 50 left gives 75. A zero-length leg counts as done.
		progress = total > 0 ? 100 - left * 100 / total : 100;
		if (there) {
			progress = 100;
			speed = 0;
			// Going to an owner (1) or to nobody (3) ends the token; otherwise it stays put.
			if (state == 1 || state == 3) {
				finished = true;
			} else if (state == 0) {
				// Leaving the owner ends by standing at the destination in state 4.
				state = 4;
			}
		}
	}

	public void paint(Graphics g) {
		int u = GameObject.unitSize;
		Sprite s = Map.getSprite(kind);
		if (s != null) {
			s.paint(g, posX * u, posY * u, Graphics.BOTTOM | Graphics.HCENTER);
		} else {
			g.setColor(state == 3 ? 0x808080 : 0xE0A020);
			g.fillArc((posX - 5) * u, (posY - 10) * u, 10 * u, 10 * u, 0, 360);
		}
		super.paint(g);
	}
}
