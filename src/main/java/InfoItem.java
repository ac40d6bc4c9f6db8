import javax.microedition.lcdui.Graphics;

final class InfoItem extends MenuItem {
	private final Sprite target;
	private final int slot;

	InfoItem(String s, Action action, Sprite sprite, int slot) {
		super(s, action);
		this.target = sprite;
		this.slot = slot;
	}

	public final void draw(Graphics g, int x, int y) {
		this.target.paint(g, x + Menu.itemSize / 2, y + Menu.itemSize / 2, 3);
	}

	public final void showInfo() {
		// Only the item at the selected slot writes its details, so other items' showInfo calls
		// leave the list alone.
		if (this.slot == Menu.selectedIndex) {
			Menu.clearItems();
			String s = "";
			// Layer 20 gets the highlight prefix, layer 10 the normal one, any other layer no
			// prefix.
			if (this.target.layer == 20) {
				s = Strings.prefixHighlight;
			} else if (this.target.layer == 10) {
				s = Strings.prefixNormal;
			}

			Menu.addItem(s + this.target.label);
			Menu.addItem(Display.formatPrice(this.target.offsets[0], this.target.offsets[1], false));
			Menu.addItem(Strings.statLabels[0] + this.target.originX);
			Menu.addItem(Strings.separator + GameMidletNothing.localPlayer.name);
		}
	}
}
