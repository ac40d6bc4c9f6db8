/*
 * A menu item whose painting is handed entirely to a FarmEvent, while its label and action stay
 * with MenuItem.
 */
import javax.microedition.lcdui.Graphics;

final class CustomButton extends MenuItem {

	private FarmEvent renderer;

	public CustomButton(String label, Action action, FarmEvent renderer) {
		super(label, action);
		this.renderer = renderer;
	}

	public CustomButton(String label, int actionId, int actionArg, FarmEvent renderer) {
		super(label, actionId, actionArg);
		this.renderer = renderer;
	}

	public final void paint(Graphics graphics, int x, int y) {
		renderer.paint(graphics, x, y);
	}
}
