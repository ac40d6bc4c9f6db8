import javax.microedition.lcdui.Graphics;

/**
 * 道具技能按钮
 *
 */
final class ItemIconButton extends MenuItem {
    /** 道具技能 */
    private final ItemRecord item;
    /** The button's place in its tab. */
    private final int index;

    /**
     * 构造方法
     * @param text      按钮文字
     * @param command   动作指令
     * @param item      道具技能
     * @param index     the button's place in its tab
     */
    ItemIconButton(String text, Action command, ItemRecord item, int index) {
        super(text, command);
        this.item = item;
        this.index = index;
    }

    /**
     * 绘图函数
     * @param g     画刷
     * @param x     x坐标
     * @param y     y坐标
     */
    public final void paint(Graphics g, int x, int y) {
        // Icon is chosen by item.level and drawn at the cell centre; anchor 3 centres it both
        // ways.
        Map.sprites[this.item.level].paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
    }

    /**
     * 选择事件
     */
    public final void onSelect() {
        // The panel is rewritten only when this button's index matches the selected index, so
        // other buttons leave it alone.
        if (index == InfoPanel.selectedIndex) {
            InfoPanel.clear();
            InfoPanel.addLine(item.name);
            // Shows the first stat as the item value, followed by the hero's current money.
            InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.valueLabel)).append(Display.formatNumber(item.stats[0])).append(Strings.valueSuffix).toString());
            InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.moneyLabel)).append(GameMidletNothing.player.values[1]).toString());
        }
    }
}
