/*
 * Draws an item as a menu entry: its catalogue sprite centred in a square cell with a two-layer
 * gauge below it. When the entry is the selected one, it also fills the shared info panel with
 * durability, a mine or harvest description, the item's own info text and a stat line. Both the
 * gauge and the durability line come from the item's amount: the bar shrinks as amount grows, and
 * durability reads 100 minus amount.
 */
import javax.microedition.lcdui.Graphics;

final class ItemSlotView extends MenuItem {

    ItemSlotView(String label, Action action, ItemEntry item, int slot, int flag) {
        super(label, action);
        this.item = item;
        this.slotId = slot;
        this.mode = flag;
    }

    public final void paint(Graphics g, int x, int y) {
        FrameLoader.getSprite(item.itemId).paint(g,
            x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
        int barHeight = 2 * View.scale;
        // Background bar at the cell width minus 5 in colour value 1; the next bar is drawn over
        // it from the same origin, so the uncovered part shows through.
        Layout.drawBar(x + 3, y + InfoPanel.cellSize - 3 * View.scale,
            InfoPanel.cellSize - 5, barHeight, 1, g);
        // The overlay shrinks in proportion to amount, with integer division: with cellSize 45 and
        // amount 25 the width is 40 - 25*40/100 = 30.
        Layout.drawBar(x + 3, y + InfoPanel.cellSize - 3 * View.scale,
            InfoPanel.cellSize - 5 -
                item.amount * (InfoPanel.cellSize - 5) / 100,
            barHeight, 0xb5b00d, g);
    }

    public final void onSelect() {
        // Acts only when the panel is enabled and this entry's slot equals the panel's selected
        // index, so other entries leave the panel untouched.
        if (InfoPanel.enabled && slotId == InfoPanel.selectedIndex) {
            Sprite sprite = FrameLoader.getSprite(item.itemId);
            InfoPanel.clear();
            InfoPanel.addLine(
                new StringBuffer().append(Strings.durabilityLabel).append(
                100 - item.amount).append("%").toString());
            String label = "";
            // Sprite slot 20 picks the mine label and slot 10 the harvest label; any other slot
            // leaves the prefix empty.
            if (sprite.slot == 20) label = Strings.mineLabel;
            else if (sprite.slot == 10) label = Strings.harvestLabel;
            InfoPanel.addLine(new StringBuffer().append(label).append(
                FrameLoader.describe(sprite)).toString());
            if ((item.info != null) && !item.info.equals(""))
                InfoPanel.addLine(item.info);
            // Mode 0 shows the sprite's detail description and returns; other modes show an
            // originX value unless sprite.width is -2.
            if (mode == 0) {
                InfoPanel.addLine(new StringBuffer().append(
                    Strings.statLabels[2]).append(": ").append(
                    FrameLoader.describeDetail(sprite)).toString());
                return;
            } else if (sprite.width != -2) {
                byte value = 0;
                // A non-negative width is used as the index of a sprite to load and take originX
                // from; any other negative width takes originX from this sprite itself, cast to
                // SpriteFrame.
                if (sprite.width >= 0)
                    value = ((SpriteFrame)FrameLoader.loadSprite(sprite.width)).originX;
                else
                    value = ((SpriteFrame)sprite).originX;
                InfoPanel.addLine(new StringBuffer().append(
                    Strings.statLabels[2]).append(": ").append(value)
                    .toString());
            }
        }
    }

    private final ItemEntry item;
    private final int slotId;
    private final int mode;
}
