import javax.microedition.lcdui.Graphics;

/**
 * A soft key, a menu entry or a grid cell. It either runs its action or, without one, hands its id
 * and argument to the command hook of the screen that shows it.
 */
public class MenuItem {
	public String label;
	public Action action;
	public int actionId;
	public int actionArg;

	public MenuItem(String label, int actionId) {
		this(label, actionId, 0);
	}

	public MenuItem(String label, int actionId, int actionArg) {
		this.label = label;
		this.actionId = actionId;
		this.actionArg = actionArg;
	}

	public MenuItem(String label, Action action) {
		this.label = label;
		this.action = action;
	}

	/** Fires the item on the top-most screen: the open dialog, else the current screen. */
	public void activate() {
		// The dialog comes first, so an item shown in a dialog never reaches the screen beneath
		// it.
		View top = Display.activeDialog != null ? Display.activeDialog : Display.currentScreen;
		if (top != null) {
			top.fire(this);
		} else if (action != null) {
			action.execute();
		}
	}

	/** Draws the item's icon in a grid cell; plain items have none. */
	public void paint(Graphics g, int x, int y) {
	}

	/** Called when the item becomes the selected one, to fill the info panel. */
	public void onSelect() {
	}

	/** The same as activate(), under the name MapEditorScreen calls. */
	public void execute() {
		activate();
	}
}
