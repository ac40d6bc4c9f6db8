import javax.microedition.lcdui.Graphics;

/**
 * A map object drawn on the room's object layer (MapView.objects, which MapView.paint renders):
 * its layer and its paint and per-frame hooks; the position is the GameObject's posX, posY in map
 * pixels.
 */
public abstract class BaseSprite extends GameObject {
	public byte layer;

	public abstract void paint(Graphics graphics);

	/**
	 * The per-frame hook, kept apart from drawing.
	 */
	public abstract void tick();

	public void render(Graphics g) {
		paint(g);
	}
}
