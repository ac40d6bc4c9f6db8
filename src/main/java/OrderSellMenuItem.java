/*
 * Panel cell for an order that can be sold back. It paints the event's picture centred in the
 * cell. When the info panel is enabled and selects this cell, it shows the event label, the
 * sell-back price and the status line.
 */
import javax.microedition.lcdui.Graphics;

final class OrderSellMenuItem extends MenuItem {

    private final FarmEvent effect;
    private final int orderIndex;
    private final ItemRecord sellBackRecord;

    OrderSellMenuItem(String label, int row, FarmEvent effect, int orderIndex, ItemRecord sellBackRecord) {
        super(label, 11, row);
        this.effect = effect;
        this.orderIndex = orderIndex;
        this.sellBackRecord = sellBackRecord;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        this.effect.paint(graphics,
                x + (InfoPanel.cellSize / 2),
                y + (InfoPanel.cellSize / 2));
    }

    public final void onSelect() {
        if (InfoPanel.enabled) {
            // Orders follow the goods in the panel, so the selection is offset by the goods count;
            // e.g. 4 goods and selectedIndex 6 match orderIndex 2.
            if (this.orderIndex == (InfoPanel.selectedIndex - FarmScreen.goods.size())) {
                InfoPanel.clear();
                InfoPanel.addLine(this.effect.label);
                InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.pricePrefix)).append(this.sellBackRecord.price).toString());
                InfoPanel.addLine(RegionScreen.getStatusText());
            }
        }
    }

    /** The cell's picture, as the tab panel asks for it. */
    public final void paint(Graphics graphics, int x, int y) {
        drawIcon(graphics, x, y);
    }
}
