/**
 * Plain data record for one tile's properties.
 */
public final class TableInfo {
	public byte kind;
	public byte level;
	public byte state;
	public boolean visible;
	public boolean solid;
	public int value;
	public String label;
}
