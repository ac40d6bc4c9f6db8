import javax.microedition.lcdui.Graphics;

/**
 * Menu item that runs an Action and paints an icon frame from MenuPanel.icons.
 */
final class CallbackImageItem extends MenuItem {
    private final int iconIndex;

    CallbackImageItem(String title, Action action, int i) {
        super(title, action);
        iconIndex = i;
    }

    public final void paint(Graphics g, int x, int y) {
        MenuPanel.icons.drawFrame(iconIndex, x, y, 0, 3, g);
    }
}
