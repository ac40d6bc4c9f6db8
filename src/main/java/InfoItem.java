/*
 * Menu entry for a sprite item: it paints the sprite centred in an InfoPanel cell and, when its
 * slot is the panel's selected one, fills the panel with the item's details.
 */
import javax.microedition.lcdui.Graphics;

final class InfoItem extends MenuItem {
	private final Sprite target;
	private final int slot;

	InfoItem(String s, Action action, Sprite sprite, int slot) {
		super(s, action);
		this.target = sprite;
		this.slot = slot;
	}

	public final void paint(Graphics g, int x, int y) {
		this.target.paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
	}

	public final void onSelect() {
		// Only the item at the selected slot writes its details, so other items' onSelect calls
		// leave the list alone.
		if (this.slot == InfoPanel.selectedIndex) {
			InfoPanel.clear();
			String s = "";
			// Sprite slots 20 and 10 add a prefix to the label; any other slot adds none.
			if (this.target.slot == 20) {
				s = Strings.prefixHighlight;
			} else if (this.target.slot == 10) {
				s = Strings.prefixNormal;
			}

			InfoPanel.addLine(s + this.target.label);
			InfoPanel.addLine(Display.formatPrice(this.target.prices[0], this.target.prices[1], false));
			// The cast requires the target to be a SpriteFrame; its originX is shown beside the
			// first stat label.
			InfoPanel.addLine(Strings.statLabels[0] + ((SpriteFrame) this.target).originX);
			InfoPanel.addLine(Strings.separator + GameMidletNothing.player.name);
		}
	}
}
