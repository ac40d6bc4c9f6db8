/**
 * The world camera: the top-left pixel (x, y) of the view on the map. It follows the local
 * player, or pans to a point a tutorial asks for while `tracking` is set.
 */
public final class Camera {
	private static Camera instance;
	/** Set while a script (tutorial) drives the camera instead of the player. */
	public static boolean tracking;
	/** Set while a slide (SlideAnimation) runs: the camera keeps to the player, scripted or not. */
	public static boolean locked;
	private static int shakeFrames;

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	/** The look of the room (70 + map number); kept for the room's backdrop. */
	public int theme;
	private boolean following = true;

	public static Camera getInstance() {
		if (instance == null) {
			instance = new Camera();
		}
		return instance;
	}

	/** Pans so that the pixel (px, py) comes to the middle of the view. */
	public void moveTo(int px, int py) {
		// The target is clamped to the map, so near an edge the point ends up off-centre.
		targetX = clampX(px - Display.centerX);
		targetY = clampY(py - Display.centerY);
	}

	/** Pans sideways only (the fishing result's name). */
	public static void moveTo(int px) {
		// Keeps the current y, which moveTo clamps again.
		getInstance().moveTo(px, getInstance().y);
	}

	/** Jumps so that the pixel (px, py) is in the middle of the view. */
	public void centerOn(int px, int py) {
		moveTo(px, py);
		// Copying the target makes the move instant instead of eased.
		x = targetX;
		y = targetY;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	/** Back on the player, without a pan. */
	public void reset() {
		tracking = false;
		shakeFrames = 0;
		following = true;
		PlayerActor p = GameMidletNothing.player;
		if (p != null) {
			centerOn(p.posX * GameObject.unitSize, p.posY * GameObject.unitSize);
		}
	}

	/** Keeps the player in view from now on. */
	public void follow() {
		following = true;
	}

	/** Shakes the view for a number of frames. */
	public static void shake(int frames) {
		shakeFrames = frames;
	}

	/** One frame: the target follows the player unless scripted; the view eases towards it. */
	public void update() {
		PlayerActor p = GameMidletNothing.player;
		// locked overrides a script, so during a slide the camera keeps to the player.
		if ((!tracking || locked) && following && p != null) {
			moveTo(p.posX * GameObject.unitSize, p.posY * GameObject.unitSize);
		}
		// A quarter of the gap each frame, plus one pixel so integer division cannot stall short
		// of the target; a gap of 10 moves 3.
		x += (targetX - x) / 4 + (targetX > x ? 1 : (targetX < x ? -1 : 0));
		y += (targetY - y) / 4 + (targetY > y ? 1 : (targetY < y ? -1 : 0));
		if (shakeFrames > 0) {
			shakeFrames--;
			// Applied after easing, alternating ±2·scale each frame.
			x += (shakeFrames % 2 == 0 ? 2 : -2) * View.scale;
		}
	}

	private static int clampX(int vx) {
		int max = MapView.width * MapView.cellSize * GameObject.unitSize - Display.width;
		// A map narrower than the view clamps to 0 and sits at the left.
		return vx > max ? (max > 0 ? max : 0) : (vx < 0 ? 0 : vx);
	}

	/** A map lower than the view sits in its middle (a negative y). */
	private static int clampY(int vy) {
		int max = MapView.height * MapView.cellSize * GameObject.unitSize - (Display.height - Display.barHeight);
		if (max <= 0) {
			return max / 2;
		}
		return vy > max ? max : (vy < 0 ? 0 : vy);
	}

	/** StartPlacementAction's name for centerOn. */
	public void setPosition(int px, int py) {
		centerOn(px, py);
	}
}
