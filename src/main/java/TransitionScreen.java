import javax.microedition.lcdui.Graphics;

/**
 * The slide back into the region after the level menu (RegionScreen.enterRegion): while it runs
 * (Display.transition) the world goes on without input and SlideAnimation brings the player in
 * to the place the server gave (the anchor); once the slide has left the view the world screen
 * takes over.
 */
public final class TransitionScreen extends FullScreen {
	private static TransitionScreen instance;
	private final SlideAnimation slide = new SlideAnimation();

	public static TransitionScreen getInstance() {
		if (instance == null) {
			instance = new TransitionScreen();
		}
		return instance;
	}

	public void show() {
		PlayerActor player = GameMidletNothing.player;
		// The anchor is taken from the player's position before the slide starts.
		SlideAnimation.anchor = new Point(player.posX, player.posY);
		slide.start((byte) 1);
		Display.transition = this;
		super.show();
	}

	public void tick() {
		// The world keeps running on every tick, also during the slide.
		RegionScreen.getInstance().tick();
		if (SlideAnimation.active) {
			slide.update();
		} else {
			// The slide is over: end the transition, drop the level menu's result and hand over to
			// the world screen.
			Display.transition = null;
			LevelMenuScreen.menuResult = 0;
			RegionScreen.getInstance().show();
		}
	}

	public void paint(Graphics g) {
		RegionScreen.getInstance().paintContent(g);
		if (SlideAnimation.active) {
			// The clip is reset on both sides, so the world's clip does not cut the slide and the
			// slide's does not reach the soft keys.
			Display.resetClip(g);
			// The slide is drawn in map coordinates, so the view is shifted by the camera.
			g.translate(-Camera.getInstance().x, -Camera.getInstance().y);
			slide.paint(g);
			Display.resetClip(g);
		}
		super.paint(g);
	}
}
