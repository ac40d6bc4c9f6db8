/**
 * The flight of thrown feed: sideways at a steady speed, up and then down under gravity until it
 * reaches its landing height, where it stays.
 */
public final class FeedFlight {
	private final ThrownFeed projectile;

	public FeedFlight(ThrownFeed projectile) {
		this.projectile = projectile;
	}

	public void update() {
		ThrownFeed p = projectile;
		if (p.inFlight == 0) {
			return;
		}
		p.posX += p.sideSpeed;
		p.posY += p.verticalSpeed;
		// Gravity adds 1 per update. A throw at -4 rises for four updates before it falls.
		p.verticalSpeed++;
		// Landing is only checked while falling, so a throw that starts below targetY still rises
		// first.
		if (p.verticalSpeed > 0 && p.posY >= p.targetY) {
			p.posY = p.targetY;
			p.inFlight = 0;
			p.state = 0;
		}
	}
}
