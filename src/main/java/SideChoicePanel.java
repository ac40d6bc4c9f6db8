import javax.microedition.lcdui.Graphics;

/**
 * The panel of the side and look chooser (Display.panels): it paints the side row, the look row
 * and the avatar, and closes the chooser. Closing with the flag set (Display.closeRequested, the
 * "close and flag" entry) confirms the choice: it goes to the server, the own avatar wears it,
 * and the new player starts with the tutorials.
 */
public final class SideChoicePanel {

	/**
	 * Paints in the frame's inner area: row 0 the side, row 1 the look, the focused row (mode)
	 * highlighted; the left arrow lights while leftArrowTicks runs, the right one while
	 * rightArrowTicks runs.
	 */
	public final void paintChoice(Graphics g, int mode, int side, int leftArrowTicks, int rightArrowTicks) {
		// The inner width excludes the padding on both sides; the arrows sit at 0 and at w minus
		// one arrow width.
		int w = Layout.getInstance().width - (View.padding << 1);
		int row = View.rowHeight;
		String[] texts = {Strings.sideLabel + " " + side, Strings.lookLabel};
		for (int i = 0; i < 2; i++) {
			int y = i * row;
			if (i == mode) {
				Draw.drawHighlight(g, 0, y, w, row);
			}
			// Anchor 2 centres the text on w / 2, and the offset centres the font inside its row.
			Display.font.drawString(g, texts[i], w / 2, y + (row - View.fontHeight) / 2, 2);
			int ay = y + (row - Layout.arrows.frameHeight) / 2;
			Layout.arrows.draw(i == mode && leftArrowTicks > 0 ? 1 : 0, 0, ay, 0, g);
			Layout.arrows.draw(i == mode && rightArrowTicks > 0 ? 1 : 0, w - Layout.arrows.frameWidth, ay, 2, g);
		}
		// The avatar stands below both rows, four font heights further down.
		GameMidletNothing.team.draw(g, w / 2, 2 * row + 4 * View.fontHeight, false);
	}

	/** Closes the chooser and returns to the world; with the flag, the choice is confirmed first. */
	public static void close() {
		PlayerActor team = GameMidletNothing.team;
		if (Display.closeRequested) {
			// The flag is cleared first, so a later plain close sends nothing.
			Display.closeRequested = false;
			short[] looks = new short[team.items.size()];
			for (int i = 0; i < looks.length; i++) {
				looks[i] = ((ItemEntry) team.items.elementAt(i)).itemId;
				// The own avatar wears the look at once, each part in the place of the worn one of its slot.
				Sprite part = Map.getSprite(looks[i]);
				ItemEntry worn = part == null ? null : Map.findEntryByKind(part.slot, GameMidletNothing.player.items);
				if (worn != null) {
					worn.itemId = looks[i];
				} else {
					GameMidletNothing.player.addEntry(new ItemEntry(looks[i]));
				}
			}
			// The looks go out in the order of team.items, together with the chosen side.
			Commands.getInstance().sendLook(team.layer, looks);
			// The own player takes the confirmed side only after the look is sent.
			GameMidletNothing.player.layer = team.layer;
			TutorialScreen.restart();
		}
		SideChoiceScreen.getInstance().destroy();
		RegionScreen.getInstance().show();
	}
}
