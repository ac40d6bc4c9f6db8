import javax.microedition.lcdui.Graphics;

/**
 * Something that plays over the map for a while: an effect on an actor (packet -85: id and
 * duration in ticks) or the weather (ParticleEffect). `stopping` asks it to end softly;
 * finish() ends it.
 */
public class Effect {
	public short id;
	public short duration;
	public boolean stopping;
	public boolean finished;

	public void finish() {
		finished = true;
	}

	/** One tick: the time runs out, then the effect ends. */
	public void update() {
		// A duration of zero or less never runs out. Starting from 3, the effect ends on the third
		// update.
		if (duration > 0 && --duration == 0) {
			stopping = true;
			finish();
		}
	}

	/** Draws under the actors. */
	public void paint(Graphics g) {
	}

	/** Draws over the actors. */
	public void paintOver(Graphics g) {
	}
}
