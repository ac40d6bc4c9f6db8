import javax.microedition.lcdui.Graphics;

public final class TreeInfo {
   public String name;
   public short typeId;
   public short[] frameIndices;
   public byte[] frameData;
   public short width;
   public short height;
   public short[] offsets;
   public short originX;
   public short originY;
   public String label;

   // CHECKSTYLE:ON
   public TreeInfo() {
      // Always holds two values.
      this.offsets = new short[2];
   }

   /**
    * frameIndex selects an entry in frameIndices, which in turn picks the sprite region; both
    * lookups throw if out of range.
    */
   public final void drawFrame(final Graphics g, final int frameIndex, final int x, final int y, final int anchor) {
      SpriteRegion spriteRegion = FarmAvatarStore.imageInfos[frameIndices[frameIndex]];
      g.drawRegion(
         FarmAvatarStore.bigImages[spriteRegion.imageIndex],
         spriteRegion.srcX * GameSession.scale,
         spriteRegion.srcY * GameSession.scale,
         spriteRegion.srcWidth * GameSession.scale,
         spriteRegion.srcHeight * GameSession.scale,
         0,
         x,
         y,
         anchor
      );
   }
}
