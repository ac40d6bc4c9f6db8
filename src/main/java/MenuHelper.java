import java.util.Vector;

/**
 * The menu bar of the world screen and the server's prompts over it: a choice list (-59) or a
 * link offer (-7) hides the bar and holds the menu busy until the player answers.
 */
public final class MenuHelper {
	/** Set while a server prompt waits for the player's answer. */
	public static boolean busy;
	public boolean visible = true;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** The server's choices for an entity, each with its icon when the server sent icons. */
	public static void showChoices(int entityId, byte kind, String[] choices, short[] icons) {
		Vector items = new Vector();
		for (int i = 0; i < choices.length; i++) {
			// Each entry carries its index in choices, so the server's order and numbering are
			// kept.
			items.addElement(new MenuItem(choices[i], new ChoiceAction(entityId, kind, i)));
		}
		// The bar is hidden and the flag set together, so soft keys go to the list until the
		// player answers.
		busy = true;
		Display.menuBar.setVisible(false);
		// The title is cleared so a previous menu's title does not appear over the choices.
		Display.actionMenu.title = null;
		Display.actionMenu.showIcons(items, icons);
	}
}
