import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The world screen (GameState2) under the fishing screen's name: the world's own simulation,
 * painting, keys and return, and the list of its fishing lines (the same Vector as
 * GameState2.animations).
 */
final class World {
	private static World instance;
	/** The lines (Troop) of the region: GameState2.animations itself. */
	static Vector sprites = GameState2.animations;

	static World getInstance() {
		if (instance == null) {
			instance = new World();
		}
		return instance;
	}

	void update() {
		GameState2.getInstance().update();
	}

	void paintScene(Graphics g) {
		GameState2.getInstance().paintOverlay(g);
	}

	void onInput(int key) {
		GameState2.getInstance().onInput(key);
	}

	/** The world screen shows again. */
	void resume() {
		GameState2.getInstance().show();
	}

	static void applyItem(Sprite item) {
		GameState2.useItemDef(item);
	}
}
