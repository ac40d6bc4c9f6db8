import javax.microedition.lcdui.Graphics;

/**
 * Menu entry for a farm event; entries follow the goods in the panel.
 */
final class OrderSellMenuItem extends MenuItem {

    private final FarmEvent effect;
    private final int effectIndex;
    private final ItemRecord buildingRef;

    OrderSellMenuItem(String label, int row, FarmEvent effect, int effectIndex, ItemRecord buildingRef) {
        super(label, 11, row);
        this.effect = effect;
        this.effectIndex = effectIndex;
        this.buildingRef = buildingRef;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        this.effect.paint(graphics,
                x + (InfoPanel.cellSize / 2),
                y + (InfoPanel.cellSize / 2));
    }

    public final void onSelect() {
        // Text is shown only when the panel is enabled and this entry is selected.
        if (InfoPanel.enabled) {
            // Panel indices start after all goods, so the event index is offset by goods.size().
            if (this.effectIndex == (InfoPanel.selectedIndex - FarmScreen.goods.size())) {
                InfoPanel.clear();
                InfoPanel.addLine(this.effect.label);
                InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.pricePrefix)).append(this.buildingRef.price).toString());
                InfoPanel.addLine(GameState2.getStatusText());
            }
        }
    }

    /** The cell's picture, as the tab panel asks for it. */
    public final void paint(Graphics graphics, int x, int y) {
        drawIcon(graphics, x, y);
    }
}
