import java.util.Vector;

/**
 * Plain data holder with public fields and no behaviour; callers set and read every field.
 */
public final class RoomObjectType {
	public short left;
	public short top;
	public short right;
	public short bottom;
	public short velocity;
	public short frames;
	public String text;
	public int count;
	public byte flags;
	public Vector items;
}
