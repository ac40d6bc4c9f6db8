import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The rewards of the local player (-64) in a box that slides up from under the screen, stays a
 * few seconds and slides back; a key or a tap sends it away sooner. The rewards of another player
 * rise as floating texts over that player.
 */
public final class RewardPanel extends View {
	public static RewardPanel instance;
	/** The modes: sliding in, showing, sliding out. */
	public final int openMode = 0;
	public final int showMode = 1;
	public final int closeMode = 2;
	public int mode = showMode;
	public Vector rewards = new Vector();
	/** How far below its place the box is. */
	public int offsetY;
	public int height = 90;
	public boolean visible;
	private int shownFrames;

	public static RewardPanel getInstance() {
		if (instance == null) {
			instance = new RewardPanel();
		}
		return instance;
	}

	/** Another player's rewards, one floating line each, from offset above the player up. */
	public static void showFor(Vector rewards, PlayerActor target, int offset) {
		for (int i = 0; i < rewards.size(); i++) {
			Display.showFloatingText(((Reward) rewards.elementAt(i)).text(), target.posX, target.posY - offset - i * View.lineHeight, 1, 40);
		}
	}

	public void update() {
		if (!visible) {
			return;
		}
		if (mode == openMode) {
			// Rises 10 pixels a frame and clamps at 0, so the show mode starts with the box
			// exactly in place.
			offsetY = Math.max(0, offsetY - 10);
			if (offsetY == 0) {
				mode = showMode;
				shownFrames = 0;
			}
		} else if (mode == showMode) {
			// Closes after three seconds' worth of frames (e.g. 45 at 15 fps), or at once on key 5
			// or a tap.
			if (++shownFrames > 3 * Display.fps || Display.isKeyPressed(5) || Display.pointerPressed) {
				mode = closeMode;
			}
		} else {
			offsetY += 10;
			// Ten pixels past its height the box is fully below its place; only then is it hidden
			// and the popup slot freed, if the slot still holds this panel.
			if (offsetY > height + 10) {
				visible = false;
				if (Display.popup == this) {
					Display.popup = null;
				}
			}
		}
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// At least 90 high, else one line per reward plus the title: 3 rewards, lineHeight 15 and
		// padding 5 give 70, so 90 is kept.
		height = Math.max(90, (rewards.size() + 1) * lineHeight + 2 * padding);
		int width = Display.width - 2 * margin;
		// offsetY pushes the box down from its resting place just above the bar.
		int y = Display.height - Display.barHeight - height - margin + offsetY;
		Draw.fillPanel(g, margin, y, width, height, 1);
		Display.titleFont.drawString(g, Strings.rewardTitle, Display.centerX, y + padding, 2);
		for (int i = 0; i < rewards.size(); i++) {
			Display.font.drawString(g, ((Reward) rewards.elementAt(i)).text(), Display.centerX, y + padding + (i + 1) * lineHeight, 2);
		}
	}
}
