/*
 * Shop cell for one crop type. It paints the crop's stage-7 image centred in the cell. When the
 * panel selects it, it lists the crop's name with its grow hours, its stat range, its yield value
 * and the status line. Crop entries come first in the panel, so the cell's index is compared with
 * the selection directly.
 */
import javax.microedition.lcdui.Graphics;

final class CropShopMenuItem extends MenuItem {

    private final int cropIndex;

    CropShopMenuItem(String label, int row, int cropIndex) {
        super(label, 7, row);
        this.cropIndex = cropIndex;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        FarmAvatarStore.treeInfos[this.cropIndex].paint(graphics, 7,
                x + (InfoPanel.cellSize / 2),
                y + (InfoPanel.cellSize / 2), 3);
    }

    public final void onSelect() {
        if (this.cropIndex == InfoPanel.selectedIndex) {
            InfoPanel.clear();
            InfoPanel.addLine(new StringBuffer(String.valueOf(FarmAvatarStore.treeInfos[this.cropIndex].name)).append("(").append(FarmAvatarStore.treeInfos[this.cropIndex].growHours).append(Strings.levelSuffix).append(")").toString());
            InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.rangePrefix)).append(Display.formatRange(FarmAvatarStore.treeInfos[this.cropIndex].stats[0], FarmAvatarStore.treeInfos[this.cropIndex].stats[1], false)).toString());
            // The yield value is size[0] times price; e.g. 20 units at price 3 shows 60.
            InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.yieldPrefix)).append(Display.formatNumber(FarmAvatarStore.treeInfos[this.cropIndex].size[0] * FarmAvatarStore.treeInfos[this.cropIndex].price)).append(Strings.yieldSuffix).toString());
            InfoPanel.addLine(RegionScreen.getStatusText());
        }
    }

    /** The cell's picture, as the tab panel asks for it. */
    public final void paint(Graphics graphics, int x, int y) {
        drawIcon(graphics, x, y);
    }
}
