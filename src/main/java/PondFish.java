/*
 * A pond fish, a FlockAnimal that starts in state 7. It spawns and wanders on a 24-pixel grid
 * measured from FarmScreen.spawnPoint, now and then plays an eight-tick pose with changed frames
 * and a raised offset, and draws a growing ring as a bubble. update advances the bubble and the
 * pose before the base update moves the fish; render draws the base sprite and then the ring.
 * Targets come from random pond cells, from a point near a given one, or from a random feed in its
 * feed queue.
 */
import javax.microedition.lcdui.Graphics;

public final class PondFish extends FlockAnimal {
	public static int lives = 5;
	private Point bubble;
	/**
	 * Ticks left in the pose; while positive it overrides the frame and the y offset and holds the
	 * bubble timer at 0.
	 */
	private byte stunTicks;

	public PondFish(int y, byte type) {
		super(y, type);
		this.stunTicks = 0;
		this.targetId = 0;
		this.feedQueue = 1;
		super.state = 7;
		this.bubble = new Point(-10, 0, MathUtil.randomInt(8));
	}

	public final void update() {
		// The bubble is placed when first used (x of -10) and each time its timer reaches 6: 3
		// pixels right of the fish at level 2 facing 0, otherwise 3 left, and 2 below.
		if (this.bubble.timer == 6 || this.bubble.x == -10) {
			this.bubble.x = super.posX + (super.level == 2 && super.facing == 0 ? 3 : -3);
			this.bubble.y = super.posY + 2;
		}

		++this.bubble.timer;
		// The timer wraps to 0 after 17 * (3 - level) ticks, 34 at level 1; render draws the ring
		// only while the timer is under 16.
		if (this.bubble.timer > 17 * (3 - super.level) || this.stunTicks > 0) {
			this.bubble.timer = 0;
		}

		super.frameIndex = FarmAvatarStore.getItem(super.unitType).frameMap[super.moveState][super.flags];
		// The pose starts on a rare random roll (randomInt(100) equal to 2), only when the fish is
		// idle in moveState 0 and not already posing.
		if (MathUtil.randomInt(100) == 2 && this.stunTicks <= 0 && super.moveState == 0) {
			this.stunTicks = 8;
		}

		if (this.stunTicks > 0) {
			// Example: stunTicks 8 gives frame 2 - 2 + 2 = 2; after the decrement to 7 the offset
			// is 4 - 7 % 4 = 1, plus 5, negated to -6.
			super.frameIndex = (byte) (2 - this.stunTicks / 3 + 2);
			--this.stunTicks;
			super.yOffset = this.stunTicks;
			if (super.yOffset >= 4) {
				super.yOffset = (byte) (4 - this.stunTicks % 4);
			}

			super.yOffset = (byte) (super.yOffset + 5);
			super.yOffset = (byte) (-super.yOffset);
		} else {
			super.yOffset = 0;
		}

		super.update();
	}

	public final void render(Graphics g) {
		super.render(g);
		if (this.bubble.timer < 16) {
			g.setColor(FishingLine.colors[MapView.colorIndex]);
			g.drawRoundRect(
					(this.bubble.x - this.bubble.timer / 2) * GameObject.unitSize,
					(this.bubble.y - this.bubble.timer / 4) * GameObject.unitSize,
					this.bubble.timer * GameObject.unitSize, this.bubble.timer / 2 * GameObject.unitSize,
					this.bubble.timer * GameObject.unitSize, this.bubble.timer * GameObject.unitSize);
		}

	}

	public final void onSpawn() {
		this.target = new Point();
		// Spawn picks a random pond column and one of three rows, 12 plus a multiple of 24 pixels
		// below the spawn point, and makes that the fish's position, home and target.
		int x = FarmScreen.spawnPoint.x + MathUtil.randomInt(FarmScreen.pondColumns - 1) * 24;
		this.target.x = x;
		super.homeX = x;
		super.posX = x;
		int y = FarmScreen.spawnPoint.y + 12 + MathUtil.randomInt(3) * 24;
		this.target.y = y;
		super.homeY = y;
		super.posY = y;
	}

	public final void pickTarget() {
		super.target = new Point(
				FarmScreen.spawnPoint.x + 30 + MathUtil.randomInt(FarmScreen.pondColumns - 2) * 24,
				FarmScreen.spawnPoint.y + 12 + MathUtil.randomInt(3) * 24);
	}

	public final void moveTo(Point p) {
		// The new target lies within 10 pixels of p on each axis, chosen at random.
		super.target = new Point(p.x - 10 + MathUtil.randomInt(20),
				p.y - 10 + MathUtil.randomInt(20));
	}

	/**
	 * Returns true and zeroes the velocity when the fish cannot move: moveState is not 0 or 1, or
	 * the cell at home plus (dx, dy) is blocked. Otherwise it sets speed toward the signs of dx
	 * and dy and returns false; moveState becomes 1 whenever the state check passes.
	 */
	public final boolean tryMove(int dx, int dy) {
		if (super.moveState == -1) {
			super.velX = 0;
			super.velY = 0;
			return true;
		} else if (super.moveState != 0 && super.moveState != 1) {
			super.velX = 0;
			super.velY = 0;
			return true;
		}

		super.moveState = 1;
		if (!MapView.isBlocked(super.homeX + dx, super.homeY + dy)) {
			if (dx != 0) {
				if (dx > 0) {
					super.velX = super.speed;
				} else {
					super.velX = -super.speed;
				}
			}

			if (dy != 0) {
				if (dy > 0) {
					super.velY = super.speed;
				} else {
					super.velY = -super.speed;
				}
			}

			return false;
		}

		super.velX = 0;
		super.velY = 0;
		return true;
	}

	public final ThrownFeed pickFeed() {
		// Picks a random feed and returns null if it is blocked or still in flight; an empty queue
		// would throw.
		ThrownFeed w = (ThrownFeed) FarmScreen.feedQueues[this.feedQueue]
				.elementAt(MathUtil.randomInt(FarmScreen.feedQueues[this.feedQueue].size()));
		return !MapView.isBlocked(w.posX, w.posY) && w.inFlight == 0 ? w : null;
	}
}
