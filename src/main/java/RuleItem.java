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

	public final void draw(Graphics g, int x, int y) {
		GameState2.spriteSheet.drawFrame(this.index, x + Menu.itemSize / 2, y + Menu.itemSize / 2, 0, 3, g);
	}

	public final void showInfo() {
		// The selected index is offset by value before it is compared with this rule's index.
		if (Menu.active && Menu.selectedIndex - this.value == this.index) {
			Menu.clearItems();
			Menu.addItem(Strings.ruleLabel + Strings.ruleNames[this.index]);
			// The label is looked up by the same index as the rule name, so labels must be at
			// least as long.
			Menu.addItem(Strings.valueLabel + this.labels[this.index] + Strings.valueSuffix);
			Menu.addItem(Strings.separator + GameMidletNothing.localPlayer.name);
		}

	}
}
