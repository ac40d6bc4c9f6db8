import java.util.Vector;

/**
 * A room object's definition (the -72 reply, FrameLoader.states): left is its id, top its
 * picture region, right and bottom its prices in coins and gems, velocity and frames its drawing
 * offsets, text its "category:name" label, count its occupancy kind (MapEditorScreen.markOccupied),
 * flags 0 for one the shop does not offer and 2 for one that needs a wall behind it, and items the cells it covers.
 */
public final class RoomObjectType {
	public short left;
	public short top;
	public short right;
	public short bottom;
	public short velocity;
	public short frames;
	/**
	 * Split at ':' into category and name.
	 */
	public String text;
	public int count;
	public byte flags;
	/**
	 * One element per covered cell.
	 */
	public Vector items;
}
