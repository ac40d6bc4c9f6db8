/*
 * Camera-following particle overlay with four kinds chosen by type: 0 draws filled rectangles,
 * while 1, 2 and 3 draw frames from sprite sheets. Positions are kept in tenths of a pixel, so
 * x/10 and y/10 are world pixels. The constructor seeds count particles, update moves them and
 * recycles those past the bottom, and paint draws them after translating into camera space. Each
 * particle's layer sets its speed and its parallax. Once the inherited stopping flag is set,
 * particles are removed instead of recycled, and finish is called when none remain.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ParticleEffect extends Effect
{
	private static SpriteSheet leafAnim;
	private static SpriteSheet snowAnim;
	static SpriteSheet cobayAnim;
	private byte type;
	private int count;
	private Vector particles;
	private static SpriteSheet frameAnim;

	public final void finish()
	{
		super.finish();
	}

	public ParticleEffect(byte type)
	{
		this.type = 0;
		this.count = 0;
		this.particles = new Vector();
		this.type = type;
		this.count = 0;

		switch (type)
		{
			case 0:
				// On a 240x320 display, 120*160/1000 gives 19, plus 50 makes 69 particles.
				count = Display.width / 2 * (Display.height / 2) /
				    1000 + 50;
				break;

			case 1:
				this.count = 10;
				// Each sheet is loaded once into a static field and reused by later effects.
				if (cobayAnim ==  null)
				{
					ImageLoader.open(Strings.effectsPack);
					cobayAnim = SpriteSheet.load("cobay", 16 * View.scale,
					                10 * View.scale);
					ImageLoader.close();
				}
				break;

			case 2:
				// A 240x320 display gives 38 particles.
				this.count = Display.width * Display.height / 2000;
				if (leafAnim ==  null)
				{
					ImageLoader.open(Strings.effectsPack);
					leafAnim = SpriteSheet.load("flD", 7 * View.scale,
					               4 * View.scale);
					ImageLoader.close();
				}
				frameAnim = leafAnim;

				// Type 2 seeds its own particles and returns early, skipping the shared loop
				// below. Here period serves as a horizontal step, and a zero becomes -1 so that
				// every particle moves sideways.
				for (int i = 0; i < count; i++)
				{
					Particle p = new Particle(((Camera.getInstance().x - Display.marginX +
					    MathUtil.randomOffset(Display.width << 1)) *
					    10), ((Camera.getInstance().y + Display.height) -
					    MathUtil.randomOffset(Display.height << 1)) * 10);
					p.kind = 1;
					p.layer = 1 + MathUtil.random(3);
					p.period = MathUtil.random(2);
					if (p.period ==  0)
					{
						p.period = -1;
					}
					particles.addElement(p);
				}
				return;

			case 3:
				// A 240x320 display gives 76 particles.
				this.count = Display.width * Display.height / 1000;
				if (snowAnim ==  null)
				{
					ImageLoader.open(Strings.effectsPack);
					snowAnim = SpriteSheet.load("tuyet", 5 * View.scale,
					    5 * View.scale);
					ImageLoader.close();
				}
				frameAnim = snowAnim;
		}

		// Shared seeding for types 0, 1 and 3: x spans the width plus 20 pixels on each side in
		// 5-pixel steps, and positions are scaled by 10 into tenths.
		for (int i = 0; i < count; i++)
		{
			Particle  p =null;
			p = new Particle(((Camera.getInstance().x - 20 + MathUtil.random((Display.width + 40) / 5) * 5) * 10),
			    ((Camera.getInstance().y - 20 + MathUtil.random(Display.height / 5) * 5) * 10));
			if (type ==  3)
			{
				p.layer = MathUtil.random(3);
			}
			else
			{
				p.layer = MathUtil.random(4);
			}

			p.period = 16 + (MathUtil.random(3) << 2);
			p.dx = MathUtil.randomRange(-1, 1);
			// Each particle starts at a random point of its cycle, so the particles do not animate
			// in step.
			p.frame = MathUtil.random(p.period - 0);
			particles.addElement(p);
		}
	}

	public final void paint(Graphics g)
	{
		Display.resetClip(g);
		g.translate(-Camera.getInstance().x, -Camera.getInstance().y);
		Particle p;
		switch (type)
		{
			case 0:
				g.setColor(14540253);
				for (int i = 0; i < count; i++)
				{
					p = (Particle) particles.elementAt(i);
					// The x term is the layer parallax: with the camera at x 600, layer 0 shifts
					// by 600*40/120 = 200 pixels, and layer 2 does not shift.
					g.fillRect((Camera.
					    getInstance().x *
					    (20 * (2 - p.layer)) / 120) +
					    (p.x / 10), p.y / 10, 1, p.layer + 0 +
					    1);
				}
				break;

			case 1:
				for (int i = 0; i < count; i++)
				{
					p = (Particle) particles.elementAt(i);
					// Each sprite frame lasts period/4 ticks; with period 16, frames 0 to 15
					// select sprite frames 0 to 3.
					cobayAnim.drawFrame((p.frame / (p.period / 4)), p.x / 10, (p.y / 10), 0, 3, g);
				}
				break;

			case 2:
				for (int i = 0; i < count; i++)
				{
					p = (Particle) particles.elementAt(i);
					int offX;
					offX = (Camera.getInstance().x * (20 * (2 - p.layer)) / 120);
					leafAnim.draw((p.period ==  -1 ? 0 : 1), (offX + (p.x / 10)), p.y / 10, 0, g);
				}
				break;

			case 3:
				for (int i = 0; i < count ; i++)
				{
					p = (Particle) particles.elementAt(i);
					// Layer-0 particles are skipped here and drawn by paintOver, in front of
					// whatever is painted between the two calls.
					if (p.layer > 0)
					{
						int offX = (Camera.getInstance().x * (20 * (2 - p.layer)) / 120);
						snowAnim.draw((2 - p.layer), (offX + (p.x / 10)), (p.y / 10), 0, g);
					}
				}

		}
	}

	public final void paintOver(Graphics g)
	{
		Display.resetClip(g);
		g.translate(-Camera.getInstance().x, -Camera.getInstance().y);
		Particle p;
		switch (type)
		{
			case 3:
				for (int i = 0; i < count; i++)
				{
					p = (Particle) particles.elementAt(i);
					if (p.layer ==  0)
					{
						int offX = (Camera.getInstance().x * (20 * (2 - p.layer)) / 120);
						snowAnim.draw((2 - p.layer), (offX + (p.x / 10)), p.y / 10, 0, g);
					}
				}
		}
	}

	public final void update()
	{
		switch (type)
		{
			case 0:
				for (int i = 0; i < count; i++)
				{
					Particle p = (Particle) particles.elementAt(i);
					// Higher layers move faster; a layer-0 particle moves 15+9 = 24 tenths (2.4
					// pixels) down and 4 tenths right per tick.
					p.y += (15 * (p.layer + 0 + 1)) + (3 * (3 - p.layer));
					p.age++;
					p.x += (p.layer + 0 + 1 << 2);
					if ((p.y / 10) > (((Camera.getInstance().y +
					    Display.height) - ((4 - p.layer) * 50))))
					{
						respawn(p);
					}
					wrapHorizontal(p);
				}
				break;

			case 1:
				for (int i = 0; i < count; i++)
				{
					Particle p = (Particle) particles.elementAt(i);
					p.y += 10;
					p.x += (p.dx * 10);
					p.frame++;
					if (p.frame >= p.period)
					{
						p.frame = 0;
					}

					// A particle is recycled once it passes the bottom line, which rises 40 pixels
					// for each layer below 3, or once it leaves the horizontal margins.
					if (((p.y / 10) > ((Camera.getInstance().y +
					    Display.height) - ((3 - p.layer) *
					    40)) ||
					    (p.x / 10) < (Camera.getInstance().x - Display.marginX) ||
					    (p.x / 10) > ((Camera.getInstance().x + Display.width) + Display.marginX)))
					{
						// Leave a splash where the particle lands
						if ((p.y / 10) > 24)
						{
							Particle p2 = new Particle((p.x / 10), (p.y / 10));
							p2.period = 200;
							p2.age = MathUtil.random(4);
							p2.anim = new ParticleAnim(p2, (p.x / 10), (p.y / 10));
							MapView.effects.addElement(p2);
						}
						respawn(p);
					}
				}
				break;

			case 2:
				// The loop reads size on each pass because particles can be removed inside it; the
				// i-- keeps the next particle from being skipped.
				for (int i = 0; i < particles.size(); i++)
				{
					Particle p = (Particle) particles.elementAt(i);
					p.y += 20;
					// Direction flips whenever random(5) returns 2, which makes the path zigzag.
					if (MathUtil.random(5) ==  2)
					{
						p.period = -p.period;
					}

					p.x += (p.period * 10);
					if (((p.y / 10) > ((Camera.getInstance().y + Display.height) - ((3 - p.layer) * 40))))
					{
						p.age++;
						// Each landing adds one to age. Once age exceeds 5, or at once when
						// stopping, the particle is removed, and the last removal finishes the
						// effect.
						if (p.age > 5 || stopping ==  true)
						{
							particles.removeElement(p);
							count = particles.size();
							i--;
							if (particles.size() ==  0)
							{
								super.finish();
							}
						}
						else
						{
							respawn(p);
						}
					}
					wrapHorizontal(p);
				}
				break;

			case 3:
				for (int i = 0; i < count; i++)
				{
					Particle p = (Particle) particles.elementAt(i);
					// For example, a layer-2 particle falls 15 tenths and drifts 6 tenths right
					// per tick.
					p.y += (5 * (p.layer + 0 + 1));
					p.x += (p.layer + 0 + 1) << 1;
					if ((p.y / 10) > ((Camera.getInstance().y + Display.height) - ((3 - p.layer) * 30)))
					{
						respawn(p);
					}
					wrapHorizontal(p);
				}
		}
	}

	private static void wrapHorizontal(Particle p)
	{
		// Shifts the particle by the screen width plus 20 when its drawn position leaves a
		// 10-pixel band on either side of the view, so sideways drift stays on screen.
		int xOff = (Camera.getInstance().x * (20 * (2 - p.layer)) / 120);
		if (((p.x / 10) + xOff) < (Camera.getInstance().x - 10))
		{
			p.x += ((Display.width + 20) * 10);
		}
		if (((p.x / 10) + xOff) > ((Camera.getInstance().x + Display.width) + 10))
		{
			p.x -= ((Display.width + 20) * 10);
		}
	}

	private void respawn(Particle p)
	{
		// When stopping, the particle is removed rather than moved; count is resynced so that
		// later loops stop at the new size.
		if (stopping ==  true)
		{
			particles.removeElement(p);
			count = particles.size();
			if (particles.size() ==  0)
			{
				super.finish();
			}
		}
		else
		{
			p.x = (Camera.getInstance().x - 20 + MathUtil.random((Display.width + 40) / 5) * 5) * 10;
			// The particle is placed back inside the view band, with y measured from the top
			// margin.
			p.y = (Camera.getInstance().y - Display.marginY + MathUtil.random(Display.height / 5) * 5) * 10;
			if (type ==  3)
			{
				p.layer = MathUtil.random(3);
			}
			else
			{
				p.layer = MathUtil.random(4);
			}
		}
	}
}
