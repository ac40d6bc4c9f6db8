import javax.microedition.lcdui.Graphics;

/**
 * A farm consumable or order (feed, water, fertiliser...): one record of the event table that
 * FarmAvatarStore reads. Held amounts are ItemRecords in FarmScreen.pendingOrders with the same id.
 */
public final class FarmEvent {
	public short id;
	public String label;
	/** Sold in the shop's product tab (the table's placed events; its menu entries are not). */
	public boolean placed;
	/** Price in coins, then in the second currency. */
	public short cost;
	public short extraCost;
	/** 4: used on an animal by walking up to it; 5: thrown as feed; others: used on a plot (7 shows as 3). */
	public byte kind;
	/** 0 plots; 1, 2, 4 that animal category; 100 any animal but the pond's; 101 any. */
	public byte category;
	/** Tag of its picture in the farm image table. */
	public short pictureTag;

	/** Draws the picture centred on x, y. */
	public final void paint(Graphics g, int x, int y) {
		// Draws nothing until the image table is loaded, or when the tag falls outside the table.
		if (FarmAvatarStore.imageInfos == null || pictureTag < 0 || pictureTag >= FarmAvatarStore.imageInfos.length || FarmAvatarStore.imageInfos[pictureTag] == null) {
			return;
		}
		SpriteRegion region = FarmAvatarStore.imageInfos[pictureTag];
		// Table regions are in unscaled units. At scale 2, a region 16 wide is cut 32 pixels wide.
		g.drawRegion(FarmAvatarStore.bigImages[region.imageIndex], region.srcX * View.scale, region.srcY * View.scale,
				region.srcWidth * View.scale, region.srcHeight * View.scale, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
