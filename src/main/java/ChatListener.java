/**
 * Takes a line the user typed in the chat box (InputScreen) and sends it.
 */
public interface ChatListener {
	/**
	 * Called with the line as the user typed it in the chat box.
	 */
	void onChatMessage(String text);
}
