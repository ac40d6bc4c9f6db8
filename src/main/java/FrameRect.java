/**
 * One frame of a tile set's image: its index and its rectangle in unscaled pixels.
 */
public final class FrameRect {
	public byte index;
	/**
	 * Bytes are signed, so each field holds -128 to 127.
	 */
	public byte x;
	public byte y;
	public byte width;
	public byte height;
}
