/**
 * A decoration tile of the region (packet -93): a frame of tile set `type` drawn at a map cell.
 */
public final class Tile {
	public byte type;
	public byte frame;
	/**
	 * A map cell, not pixels; as bytes, x and y stay within -128..127.
	 */
	public byte x;
	public byte y;
	public boolean visible;
}
