/**
 * A table of a room, as the table list (43) sends it.
 */
public final class TableInfo {
	/** The table's number, shown on it and sent to join it. */
	public byte number;
	/** The picture of the table (an index of TableGridScreen.tableIcons). */
	public byte picture;
	/** The players seated. */
	public byte players;
	/** Joining asks for input first. */
	public boolean locked;
	/** A game runs at the table. */
	public boolean playing;
	/** The stake (none when 0), and its text. */
	public int value;
	public String label;
}
