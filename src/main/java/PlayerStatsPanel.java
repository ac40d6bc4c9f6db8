/*
 * Draws a player's stats panel as a menu item: a name line, then five label rows, each in a colour
 * taken from the data. The text starts 7 pixels right of the panel's middle.
 */
import javax.microedition.lcdui.Graphics;

final class PlayerStatsPanel extends MenuItem {
   private final PlayerStats data;

   PlayerStatsPanel(final Action action, final PlayerStats data) {
      super(null, action);
      this.data = data;
   }

   public final void paint(final Graphics g, final int x, final int y) {
      int textX = PanelLayout.width / 2 + 7;
      int rowHeight;
      // Splits the panel height, minus tilePixel and two paddings, into 7 rows and centres the
      // font in the first. For example, height 200, tilePixel 20 and padding 5 give (200-20-10)/7
      // = 24, so lineY = 12 - fontHeight/2.
      int lineY = (rowHeight = (PanelLayout.height - FullScreen.tilePixel - (View.padding << 1)) / 7) / 2 - RegionScreen.font.getHeight() / 2;

      // draw name
      RegionScreen.drawText(g, new StringBuffer().append(Strings.labels[0]).append(this.data.name).toString(),
              textX, lineY, this.data.nameColor);

      // draw each stat label + color
      RegionScreen.drawText(g, Strings.labels[1], textX, lineY += rowHeight, this.data.color1);
      RegionScreen.drawText(g, Strings.labels[2], textX, lineY += rowHeight, this.data.color2);
      RegionScreen.drawText(g, Strings.labels[3], textX, lineY += rowHeight, this.data.color5);
      RegionScreen.drawText(g, Strings.labels[4], textX, lineY += rowHeight, this.data.color3);
      // The sixth and last row adds rowHeight without storing it, leaving the seventh slot empty.
      RegionScreen.drawText(g, Strings.labels[5], textX, lineY + rowHeight, this.data.color4);
   }
}
