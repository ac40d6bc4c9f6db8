import javax.microedition.lcdui.Graphics;

/**
 * The slide from the level menu into the region: the world screen is uncovered from the left
 * over a few frames, then takes over.
 */
public final class TransitionScreen extends BaseScreen2 {
	private static TransitionScreen instance;
	private static final int FRAMES = 10;
	private int frame;

	public static TransitionScreen getInstance() {
		if (instance == null) {
			instance = new TransitionScreen();
		}
		return instance;
	}

	public void show() {
		frame = 0;
		super.show();
	}

	public void tick() {
		GameState2.getInstance().tick();
		if (++frame >= FRAMES) {
			LevelMenuScreen.menuResult = 0;
			GameState2.getInstance().show();
		}
	}

	public void paint(Graphics g) {
		GameState2.getInstance().paintContent(g);
		Display.resetClip(g);
		// The part not yet revealed is dark; it shrinks towards the right edge.
		int cover = Display.width * (FRAMES - frame) / FRAMES;
		g.setColor(0x000000);
		g.fillRect(Display.width - cover, 0, cover, Display.height);
	}
}
