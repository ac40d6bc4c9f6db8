import javax.microedition.lcdui.Graphics;

/**
 * Menu entry for a stock item, looked up once at construction by its index.
 */
final class SeedStockMenuItem extends MenuItem {

    private ItemRecord techEntry;
    private final int techIndex;

    SeedStockMenuItem(String label, int row, int techIndex) {
        super(label, 12, row);
        this.techIndex = techIndex;
        this.techEntry = (ItemRecord) FarmScreen.getSeedStock().elementAt(techIndex);
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        FarmAvatarStore.getTreeInfo(this.techEntry.id).paint(graphics, 7,
                x + (InfoPanel.cellSize / 2),
                y + (InfoPanel.cellSize / 2), 3);
    }

    public final void onSelect() {
        // Shows name and count held only for the selected entry.
        if (this.techIndex == InfoPanel.selectedIndex) {
            InfoPanel.clear();
            InfoPanel.addLine(this.techEntry.name);
            InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.quantityLabel)).append(this.techEntry.price).toString());
        }
    }

    /** The cell's picture, as the tab panel asks for it. */
    public final void paint(Graphics graphics, int x, int y) {
        drawIcon(graphics, x, y);
    }
}
