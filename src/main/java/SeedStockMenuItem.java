/*
 * Panel cell for one seed-stock entry. It takes the entry from the farm's seed stock when built
 * and paints that tree's stage-7 image centred in the cell. When selected, it lists the entry's
 * name and its count.
 */
import javax.microedition.lcdui.Graphics;

final class SeedStockMenuItem extends MenuItem {

    private ItemRecord seedEntry;
    private final int seedIndex;

    SeedStockMenuItem(String label, int row, int seedIndex) {
        super(label, 12, row);
        this.seedIndex = seedIndex;
        // The record is looked up once by index; replacing that Vector slot later does not update
        // this cell.
        this.seedEntry = (ItemRecord) FarmScreen.getSeedStock().elementAt(seedIndex);
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        FarmAvatarStore.getTreeInfo(this.seedEntry.id).paint(graphics, 7,
                x + (InfoPanel.cellSize / 2),
                y + (InfoPanel.cellSize / 2), 3);
    }

    public final void onSelect() {
        // Shows name and count held only for the selected entry.
        if (this.seedIndex == InfoPanel.selectedIndex) {
            InfoPanel.clear();
            InfoPanel.addLine(this.seedEntry.name);
            // The count is held in the record's price field.
            InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.quantityLabel)).append(this.seedEntry.price).toString());
        }
    }

    /** The cell's picture, as the tab panel asks for it. */
    public final void paint(Graphics graphics, int x, int y) {
        drawIcon(graphics, x, y);
    }
}
