/*
 * A menu item carrying a command id whose paint draws frame iconIndex of MenuPanel.icons centred
 * on x, y.
 */
import javax.microedition.lcdui.Graphics;

final class IndexedImageItem extends MenuItem {
    private final int iconIndex;

    IndexedImageItem(String label, int i, int index) {
        super(label, i);
        this.iconIndex = index;
    }

    public final void paint(Graphics g, int x, int y) {
        MenuPanel.icons.drawFrame(iconIndex, x, y, 0, 3, g);
    }
}
