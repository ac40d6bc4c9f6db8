/*
 * Describes a crop type with its name, id, price, growth hours, harvest time, experience, two
 * stats and the sprite indices of each picture. drawFrame turns a picture index into an entry of
 * FarmAvatarStore.imageInfos through stageValues. It then draws that source rectangle from the big
 * image it names, scaled by View.scale, with no transform. paint and paintAt both pass straight to
 * drawFrame.
 */
import javax.microedition.lcdui.Graphics;

public final class TreeInfo {
   public String name;
   public short id;
   public short[] stageValues;
   public byte[] size;
   public short price;
   public short growHours;
   public short[] stats;
   public short harvestTime;
   public short experience;
   public String lowerName;

   public TreeInfo() {
      // Only stats is allocated here, always with two entries; stageValues and size stay null
      // until filled.
      this.stats = new short[2];
   }

   public final void drawFrame(final Graphics g, final int frameIndex, final int x, final int y, final int anchor) {
      // frameIndex must fall within stageValues, and the value stored there must fall within
      // imageInfos.
      SpriteRegion spriteRegion = FarmAvatarStore.imageInfos[stageValues[frameIndex]];
      g.drawRegion(
         FarmAvatarStore.bigImages[spriteRegion.imageIndex],
         spriteRegion.srcX * View.scale,
         spriteRegion.srcY * View.scale,
         spriteRegion.srcWidth * View.scale,
         spriteRegion.srcHeight * View.scale,
         0,
         x,
         y,
         anchor
      );
   }

   /** The crop's picture i (0-6 the growth stages, 7 the icon): the name its users call drawFrame by. */
   public final void paint(final Graphics g, final int frameIndex, final int x, final int y, final int anchor) {
      drawFrame(g, frameIndex, x, y, anchor);
   }

   public final void paintAt(final Graphics g, final int frameIndex, final int x, final int y, final int anchor) {
      drawFrame(g, frameIndex, x, y, anchor);
   }
}
