/**
 * Takes a line the user typed in the chat box (InputScreen) and sends it.
 */
public interface GameListener {
	void onChatMessage(String text);
}
