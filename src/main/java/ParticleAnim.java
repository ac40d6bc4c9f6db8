import javax.microedition.lcdui.Graphics;

/**
 * The splash a falling particle leaves where it lands: a ring that widens and fades.
 */
public final class ParticleAnim {
	private final Particle particle;
	private final int x;
	private final int y;

	public ParticleAnim(Particle particle, int x, int y) {
		this.particle = particle;
		this.x = x;
		this.y = y;
	}

	public void paint(Graphics g, int age) {
		// The splash repeats every 8 ages and draws only steps 0 to 5. It ends once age passes the
		// period.
		int step = age % 8;
		if (age > particle.period || step > 5) {
			return;
		}
		g.setColor(0xC0D8FF);
		// The ellipse is centred on (x, y), 4 × step wide and step tall. For example, step 3 gives
		// 12 × 3.
		g.drawArc(x - step * 2, y - step / 2, step * 4, step, 0, 360);
	}
}
