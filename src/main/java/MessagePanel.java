/*
 * A singleton dialog that lists text lines in a box near the bottom of the screen, with a close
 * command. setItems stores the lines and sizes the box. activate makes it the active dialog only
 * when there is at least one line. Closing calls Display.closeDialog and drops the singleton, so
 * the next getInstance builds a fresh panel.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessagePanel extends BasePanel {
    private Vector items;

    private static MessagePanel instance;
    public static MessagePanel getInstance() {
        if (instance == null) {
            instance = new MessagePanel();
        }
        return instance;
    }
    private int drawY = 0;
    private int panelHeight;
    private int itemX;
    public final void handleEvent(int event, int action) {
        switch (event) {
            case 0: {
                Display.closeDialog();
                instance = null;
                break;
            }
        }
    }

    /** The canvas's command hook, under this panel's name for it. */
    public final void handleCommand(int event, int action) {
        handleEvent(event, action);
    }

    public MessagePanel() {
        centerCommand = new MenuItem(Strings.closeLabel, 0);
    }

    public final void activate() {
        if (items != null && items.size() > 0) {
            Display.activeDialog = this;
        }
    }

    public final void paint(Graphics g) {
        // The box's bottom edge sits 10 px above the bar. drawY is recomputed on each paint, so
        // lines never accumulate an offset.
        drawY = Display.height - Display.barHeight - panelHeight - 10;
        Draw.fillPanel(g, 8, drawY, Display.width - 16, panelHeight, 0);
        // Moves down from the box top to the first line's text position.
        drawY += 5 + View.padding - View.fontHeight / 2;
        for (int i = 0; i < items.size(); i++) {
            String s = (String) items.elementAt(i);
            Display.font.drawString(g, s, itemX, drawY + 3, 0);
            drawY += View.fontHeight;
        }
        super.paint(g);
    }

    public final void setItems(Vector v) {
        items = v;
        // For example, three lines, fontHeight 12 and padding 4 give 36 + 8 + 10 = 54. items must
        // be non-null here, and paint also reads it.
        panelHeight = items.size() * View.fontHeight + (View.padding << 1) + 10;
        // Text indent is 40 px, or 20 px on screens narrower than 200.
        itemX = 40;
        if (Display.width < 200) {
            itemX = 20;
        }
    }

}
