/**
 * One conversation of the chat screen: the room's log, or the private lines with one player (by
 * id). A tab marks itself unread when a line comes while another tab or screen is shown.
 */
public final class ChatTab {
	public final String name;
	public final int id;
	/** The tab's reply soft key (command 3 of the chat screen), or null when no answer goes back. */
	public final MenuItem reply;
	/** The colour of the tab's name (an RGB Integer), or null for the default. */
	public final Integer color;
	/** Whether the lines come from a player, and so are shown with the sender's name. */
	public final boolean player;
	public boolean unread;
	public final ChatBox box;

	public ChatTab(String name, int id, MenuItem reply, Integer color, boolean player) {
		this.name = name;
		this.id = id;
		this.reply = reply;
		this.color = color;
		this.player = player;
		// Only the tab with id 0 gets the log box, which counts the room's unread lines.
		this.box = new ChatBox(id == 0);
	}

	public final String getTitle() {
		return name;
	}

	/** Adds a line from a sender; it is unread unless this tab is on screen. */
	public final void addMessage(String from, String text) {
		// Player lines carry the sender: from "A" and text "hi" gives "A: hi".
		box.addLine(player ? from + ": " + text : text);
		// Unread unless the chat screen is shown with this very tab current.
		if (Display.currentScreen != Navigator.getInstance() || Navigator.current != this) {
			unread = true;
		}
	}
}
