/*
 * Menu item that paints a room object's top image above a title and an accent subtitle, all placed
 * relative to the row's vertical centre.
 */
import javax.microedition.lcdui.Graphics;

final class TitledTextRow extends MenuItem {
    private final RoomObjectType info;
    private final int rowHeight;
    private final String titleText;
    private final String subtitleText;

    TitledTextRow(String label, Action act, RoomObjectType gs, int h, String title, String sub) {
        super(label, act);
        this.info = gs;
        this.rowHeight = h;
        this.titleText = title;
        this.subtitleText = sub;
    }

    @Override
    public final void paint(Graphics g, int x, int y) {
        // Each element's y subtracts more from the row centre: the title lineSpacing, the subtitle
        // headerSpacing more, and the image 5 more than the subtitle.
        FrameLoader.drawImage(g, this.info.top, x, (y + (this.rowHeight / 2)) - View.lineSpacing - View.headerSpacing - 5, 33);
        Display.mainFont.drawString(g, this.titleText, x, (y + (this.rowHeight / 2)) - View.lineSpacing, 2);
        Display.accentFont.drawString(g, this.subtitleText, x, (y + (this.rowHeight / 2)) - View.lineSpacing - View.headerSpacing, 2);
    }
}
