/**
 * One cell of a grid record: an object's footprint cell, a profile part or a room marker.
 */
public final class Cell {
	public short id;
	/**
	 * Signed 16-bit fields, so each holds -32768 to 32767.
	 */
	public short x;
	public short y;
	public byte kind;
}
