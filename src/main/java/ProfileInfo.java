import java.util.Vector;

/**
 * One of the player's profiles (packet -42): its texts, the parts it is made of (Cell id/x/y)
 * and its state.
 */
public final class ProfileInfo {
	public String name;
	public String description;
	public String detail;
	public String requirement;
	public String note;
	/**
	 * The parts as Cell entries, each with an id and an x and y.
	 */
	public Vector parts;
	/**
	 * The profile's state as a single byte.
	 */
	public byte state;
}
