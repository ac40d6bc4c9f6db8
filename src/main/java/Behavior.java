/**
 * The flight of thrown feed: sideways at a steady speed, up and then down under gravity until it
 * reaches its landing height, where it stays.
 */
public final class Behavior {
	private final Worker projectile;

	public Behavior(Worker projectile) {
		this.projectile = projectile;
	}

	public void update() {
		Worker p = projectile;
		if (p.busy == 0) {
			return;
		}
		p.posX += p.dy;
		p.posY += p.dx;
		p.dx++;
		if (p.dx > 0 && p.posY >= p.targetY) {
			p.posY = p.targetY;
			p.busy = 0;
			p.state = 0;
		}
	}
}
