/**
 * An animal or building of the farm shop, one record of the item table (FarmAvatarStore reads it
 * from the tree-info record). Its art comes from FrameLoader frames.
 */
public final class FarmItem {
	/**
	 * FarmAnimal keeps the id it was built with as unitType and looks the item up by that id.
	 */
	public byte id;
	public String name;
	public String description;
	/** Price in coins, then in the second currency. */
	public int[] prices = new int[2];
	/** AnimalShopMenuItem's name for prices: the same array. */
	public int[] stats = prices;
	public short level;
	/** Minutes until the animal is grown or its produce is ready. */
	public short timeLimit;
	/** FrameLoader frame id of the animation sheet per growth stage. */
	public short[] frames = new short[3];
	/** 1 and 4: fed with thrown feed (4 in the pond), 2: fed at its trough, 3: building. */
	public byte category;
	/** Sheet row per move mode and tick of the 12-tick cycle. */
	public byte[][] frameMap = new byte[3][12];
	/** 4 draws the sheet hanging from its position instead of standing on it. */
	public byte kind;
	/** FrameLoader frame of the shop icon. */
	public short icon;
	/** FrameLoader frame of the produce, -1 when it gives none. */
	public short frameId;
	/** Number of rows in each animation sheet. */
	public short cellWidth;
}
