/*
 * Draws a labelled marker that sits at a map position in map units. animFrame starts at a random
 * value from 0 to 7, and nextFrame cycles it back to 0 after 7. paint draws nothing when settings
 * slot 1 holds 1, when a dialog is open or when the item list screen is showing. Otherwise it
 * draws the marker, an optional bubble and the text, and the bubble and text bob with the frame.
 */
import javax.microedition.lcdui.Graphics;

public final class MapMarker extends MapObject {
   private String text;
   private byte animFrame;

   public MapMarker(final String text, final int x, final int y) {
      this.posX = x;
      this.posY = y;
      this.text = text;
      this.animFrame = (byte)MathUtil.nextInt(8);
   }

   public final void nextFrame() {
      ++this.animFrame;
      if(this.animFrame >= 8) {
         this.animFrame = 0;
      }
   }

   public final void paint(final Graphics g) {
      if(AvatarSettingsMenu.getInstance().slotValues[1] != 1 && Display.activeDialog == null) {
         // Compares pixel positions with the camera rectangle and allows 10 extra pixels below its
         // bottom edge.
         if(this.posX * GameObject.unitSize >= Camera.getInstance().x && this.posX * GameObject.unitSize <= Camera.getInstance().x + Display.width && this.posY * GameObject.unitSize >= Camera.getInstance().y && this.posY * GameObject.unitSize <= Camera.getInstance().y + Display.height + 10 && Display.currentScreen != ItemListScreen.getInstance()) {
            g.drawImage(MapImages.markerImage, this.posX * GameObject.unitSize, this.posY * GameObject.unitSize, 3);
            if(RegionScreen.getInstance().bubble != null) {
               // animFrame / 2 moves the bubble down by 0 to 3 units; frame 7, for example, gives
               // 3.
               RegionScreen.getInstance().bubble.drawFrame(0, this.posX * GameObject.unitSize, (this.posY - 10 + this.animFrame / 2) * GameObject.unitSize, 0, 33, g);
            }

            Display.nameFont.drawString(g, this.text, this.posX * GameObject.unitSize, (this.posY - 32 + this.animFrame / 2) * GameObject.unitSize, 2);
         }
      }
   }
}
