import javax.microedition.lcdui.Graphics;

/**
 * An object of the region that the server places (packet -84 mode 0): a frame of a tile set that
 * stands at (x, y), follows an owner, walks to a target or along a path. It waits in
 * MapView.pendingSpawns until its tile set is loaded.
 */
public final class ObjectInfo extends GameObject {
	public byte tileSetId;
	public byte kind;
	public byte initialState;
	public short id;
	public byte moveType;
	public short target;
	public short[] pathX;
	public short[] pathY;
	public int ownerId;
	/** Where the server put it. */
	public short x;
	public short y;
	private int pathIndex;
	private boolean placed;

	/** Moves one step: with its owner, towards the target object, or along its path. */
	public void update() {
		// The first update puts the object at the server's (x, y). Later updates ignore x and y.
		if (!placed) {
			posX = x;
			posY = y;
			placed = true;
		}
		int tx = posX;
		int ty = posY;
		if (kind == 0) {
			// A kind 0 object hovers 30 units above its owner. Without the owner, it stands still.
			PlayerActor owner = MapView.findPlayerById(ownerId);
			if (owner != null) {
				tx = owner.posX;
				ty = owner.posY - 30;
			}
		} else if (moveType == 2 && pathX != null && pathX.length > 0) {
			// The path loops: once a point is reached, the next is aimed at, wrapping to the
			// first. pathY must be as long as pathX.
			tx = pathX[pathIndex];
			ty = pathY[pathIndex];
			if (posX == tx && posY == ty) {
				pathIndex = (pathIndex + 1) % pathX.length;
			}
		} else if (moveType == 1) {
			// If several objects share the target id, the last one found wins. With none, the
			// object stands.
			for (int i = 0; i < MapView.objects.size(); i++) {
				Object o = MapView.objects.elementAt(i);
				if (o instanceof ObjectInfo && ((ObjectInfo) o).id == target) {
					tx = ((ObjectInfo) o).posX;
					ty = ((ObjectInfo) o).posY;
				}
			}
		}
		// The object moves one unit per axis per update, so a diagonal takes the same steps on
		// both axes.
		posX += tx > posX ? 1 : (tx < posX ? -1 : 0);
		posY += ty > posY ? 1 : (ty < posY ? -1 : 0);
	}

	public void render(Graphics g) {
		TileSet set = FrameLoader.findTileSet(tileSetId);
		if (set == null) {
			return;
		}
		int u = GameObject.unitSize;
		int f = state;
		if (set.animations != null && state >= 0 && state < set.animations.length
				&& set.animations[state].bytes != null && set.animations[state].bytes.length > 0) {
			byte[] frames = set.animations[state].bytes;
			// The frame changes every third display frame. For example, frameCount 7 with 4 frames
			// gives frames[2].
			f = frames[(Display.frameCount / 3) % frames.length];
		}
		set.drawFrame(g, f, posX * u, posY * u, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
