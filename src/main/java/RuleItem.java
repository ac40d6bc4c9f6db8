/*
 * Menu entry for a rule, made with action 15 and itemType as its argument. It draws frame index of
 * the region popup sprite in an InfoPanel cell. When the panel is enabled and its selected index
 * minus value equals index, it lists the rule's name, its value label and the player's name.
 */
import javax.microedition.lcdui.Graphics;

final class RuleItem extends MenuItem {
	private final int index;
	private final int value;
	private final String[] labels;

	RuleItem(String s, int itemType, int index, int value, String[] labels) {
		super(s, 15, itemType);
		this.index = index;
		this.value = value;
		this.labels = labels;
	}

	public final void paint(Graphics g, int x, int y) {
		RegionScreen.popupMenu.drawFrame(this.index, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 0, 3, g);
	}

	public final void onSelect() {
		if (InfoPanel.enabled && InfoPanel.selectedIndex - this.value == this.index) {
			InfoPanel.clear();
			InfoPanel.addLine(Strings.ruleLabel + Strings.ruleNames[this.index]);
			InfoPanel.addLine(Strings.valueLabel + this.labels[this.index] + Strings.valueSuffix);
			InfoPanel.addLine(Strings.separator + GameMidletNothing.player.name);
		}

	}
}
