/**
 * A place on the city map: a cell of the grid (column x, row y) with its id and name. The built-in
 * map makes one per marked cell; the server-drawn map sends them with a kind.
 */
public final class Waypoint {
	public byte type;
	public short id;
	public String name;
	/**
	 * A grid cell, not pixels.
	 */
	public byte x;
	public byte y;
}
