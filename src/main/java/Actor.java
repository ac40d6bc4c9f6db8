import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Something that stands and moves on the map: the players (PlayerActor), the pets (Pet), the
 * monsters and the farm's walkers (FarmAnimal). Positions are in map units; drawing multiplies them
 * by GameObject.unitSize and shifts by the camera.
 */
public class Actor extends GameObject {
	/** The drawRegion transform of an actor facing left (a mirror). */
	public static final int flipMode = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
	/** The farm's and the editor's name for flipMode. */
	public static final int FACING_LEFT = flipMode;


	public int id;
	public int ownerId;
	public String name;
	public String userId;
	public Bubble bubble;
	/** Set when the actor stands where the server last put it; cleared when it must walk there. */
	public boolean synced;
	public boolean highlighted;
	/** A frozen actor takes no input and does not walk. */
	public boolean frozen;
	public boolean hidden;
	public int targetX;
	public int targetY;
	public int startX;
	public int startY;
	public int homeX;
	public int homeY;
	public int spawnY;
	public int objectId;
	public Object data;
	/** 0 faces right, flipMode faces left. */
	public int facing;
	public Image icon;
	public int moveMode;
	public int moveState;
	public int velX;
	public int velY;
	public int speed = 4;
	public int speedScale = 1;
	public short frameHeight;
	public int level;
	public int headerValue;
	/** What the actor is busy with: 0 idle, -2 walking to a meeting, -3 trading, 8/9 given, 12 paired. */
	public byte status;

	/**
	 * Target and start are set too, so the actor stands still here instead of walking back.
	 */
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
		targetX = x;
		targetY = y;
		startX = x;
		startY = y;
	}

	/** True when the map cell under the map point (x, y) cannot be entered. */
	public boolean isBlocked(int x, int y) {
		return MapView.isBlocked(x, y);
	}

	/** True when one step by (dx, dy) from the actor's position stays on open ground. */
	public boolean canMove(int dx, int dy) {
		// Only the destination point is checked, not the points passed on the way.
		return !isBlocked(posX + dx, posY + dy);
	}

	/** One step towards the target; returns true once the actor stands on it. */
	public boolean stepToTarget() {
		int dx = targetX - posX;
		int dy = targetY - posY;
		if (dx == 0 && dy == 0) {
			return true;
		}
		// Up to speed × speedScale map units per call, 4 by default; each axis is clamped on its
		// own, so on a diagonal one axis can arrive first.
		int step = speed * speedScale;
		posX += dx > step ? step : (dx < -step ? -step : dx);
		posY += dy > step ? step : (dy < -step ? -step : dy);
		// Facing changes only on horizontal movement; a purely vertical step keeps the old facing.
		if (dx != 0) {
			facing = dx < 0 ? flipMode : 0;
		}
		return posX == targetX && posY == targetY;
	}

	/** Draws the speech bubble above the actor (the body is drawn by the subclass). */
	public void paint(Graphics g) {
		if (bubble != null) {
			// The bubble sits 40 map units above the actor's position.
			bubble.setPosition(posX, posY - 40);
			bubble.paint(g);
			// Dropped once every line has expired, so later frames skip it.
			if (bubble.finished()) {
				bubble = null;
			}
		}
	}

	public void render(Graphics g) {
		paint(g);
	}
}
