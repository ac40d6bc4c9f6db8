import javax.microedition.lcdui.Graphics;

/**
 * A player's pet: it follows its owner a step behind, and is drawn beside the player on the
 * profile card. Its look is the sprite of its item (kind).
 */
public final class Pet extends Actor {
	public short kind = -1;

	public Pet(PlayerActor owner) {
		// The object type is 2, where players use 0.
		objectType = 2;
		ownerId = owner.id;
		posX = owner.posX;
		posY = owner.posY;
		// The pet moves slowly at speed 3, so it trails when the owner walks off.
		speed = 3;
	}

	/** Keeps 20 units behind the owner. */
	public void update() {
		PlayerActor owner = MapView.findPlayerById(ownerId);
		if (owner == null) {
			return;
		}
		// When the owner faces flipMode (left), the pet goes 20 units to the right, which is
		// behind.
		int side = owner.facing == Actor.flipMode ? 20 : -20;
		targetX = owner.posX + side;
		targetY = owner.posY;
		stepToTarget();
	}

	public void paint(Graphics g) {
		int u = GameObject.unitSize;
		draw(g, posX * u, posY * u, facing);
	}

	/** Draws the pet with its feet at pixel (x, y), facing 0 or Actor.flipMode. */
	public void draw(Graphics g, int x, int y, int facing) {
		// Without a sprite for kind, a box with an eye is drawn instead.
		Sprite s = Map.getSprite(kind);
		if (s != null) {
			s.paint(g, x, y, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		int u = GameObject.unitSize;
		g.setColor(0xC08040);
		g.fillRoundRect(x - 5 * u, y - 8 * u, 10 * u, 8 * u, 4, 4);
		g.setColor(0x000000);
		// The eye sits on the side the pet faces: 3 units left for flipMode, 2 right otherwise.
		g.fillRect(x + (facing == Actor.flipMode ? -3 : 2) * u, y - 6 * u, u, u);
	}
}
