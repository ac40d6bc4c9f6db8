/*
 * Shop cell for one animal. It paints the animal's icon centred in a panel cell. When the panel's
 * selection lands on it, it fills the info panel with the animal's details. The panel counts crop
 * entries first, so this animal's position is offset by the number of tree infos.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Shop cell of an animal (FarmItem); the animals follow the crop types in the panel.
 */
final class AnimalShopMenuItem extends MenuItem {

    private final FarmItem action;
    private final int animalIndex;

    AnimalShopMenuItem(String label, int row, FarmItem action, int animalIndex) {
        super(label, 8, row);
        this.action = action;
        this.animalIndex = animalIndex;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        FrameLoader.paintFrame(graphics, this.action.icon,
                x + (InfoPanel.cellSize / 2),
                y + (InfoPanel.cellSize / 2), 3);
    }

    public final void onSelect() {
        // The selection index minus the crop count; e.g. with 5 crops, selectedIndex 7 matches
        // animalIndex 2.
        if (this.animalIndex == (InfoPanel.selectedIndex - FarmAvatarStore.treeInfos.length)) {
            InfoPanel.clear();
            // The name shows the level in brackets, e.g. name + "(3" + levelSuffix + ")".
            InfoPanel.addLine(new StringBuffer(String.valueOf(this.action.name)).append("(").append(this.action.level).append(Strings.levelSuffix).append(")").toString());
            // stats[0] and stats[1] are given as the two bounds of the formatted range.
            InfoPanel.addLine(new StringBuffer(String.valueOf(Strings.rangePrefix)).append(Display.formatRange(this.action.stats[0], this.action.stats[1], false)).toString());
            InfoPanel.addLine(this.action.description);
            InfoPanel.addLine(RegionScreen.getStatusText());
        }
    }

    /** The cell's picture, as the tab panel asks for it. */
    public final void paint(Graphics graphics, int x, int y) {
        drawIcon(graphics, x, y);
    }
}
