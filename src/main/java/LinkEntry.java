/**
 * A menu entry that runs a server command, opens a link or sends a text message (ItemAction).
 */
public final class LinkEntry {
	/** -1 when the entry is a link or a message. */
	public int commandId;
	public String link;
	public String target;
	public String text;

	/**
	 * All four values are stored as given, with no checks.
	 */
	public LinkEntry(int commandId, String link, String target, String text) {
		this.commandId = commandId;
		this.link = link;
		this.target = target;
		this.text = text;
	}
}
