import javax.microedition.lcdui.Graphics;

/**
 * One particle of the weather, or a short flash left on the map: x and y (in tenths for the
 * weather), its depth layer, a frame and a period, its age.
 */
public final class Particle {
	public int x;
	public int y;
	public int kind;
	public int layer;
	public int period;
	public int frame;
	public int dx;
	public int age;
	public ParticleAnim anim;

	public Particle(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** A flash of an effect id at a map point, shown for 12 frames. */
	public Particle(int x, int y, int kind) {
		this(x, y);
		this.kind = kind;
		// Its age is counted against this period.
		this.period = 12;
	}

	/** Draws a splash (with an anim) or a flash at its map point. */
	public void paint(Graphics g) {
		if (anim != null) {
			// An anim takes over all drawing of the particle.
			anim.paint(g, age);
			return;
		}
		int u = GameObject.unitSize;
		// The ring widens by one unit per age: 4 units across at age 0, 10 at age 6.
		int r = (4 + age) * u;
		g.setColor(0xFFFFFF);
		g.drawArc(x * u - r / 2, y * u - r / 2, r, r, 0, 360);
	}
}
