import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The world screen (RegionScreen) under the fishing screen's name: the world's own simulation,
 * painting, keys and return, and the list of its fishing lines (the same Vector as
 * RegionScreen.animations).
 */
final class World {
	private static World instance;
	/** The lines (FishingLine) of the region: RegionScreen.animations itself. */
	static Vector sprites = RegionScreen.animations;

	static World getInstance() {
		if (instance == null) {
			instance = new World();
		}
		return instance;
	}

	void update() {
		RegionScreen.getInstance().update();
	}

	void paintScene(Graphics g) {
		RegionScreen.getInstance().paintOverlay(g);
	}

	void onInput(int key) {
		RegionScreen.getInstance().onInput(key);
	}

	/** The world screen shows again. */
	void resume() {
		RegionScreen.getInstance().show();
	}

	static void applyItem(Sprite item) {
		RegionScreen.useItemDef(item);
	}
}
