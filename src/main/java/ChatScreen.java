/**
 * The chat screen under the name the packet handler (-6) gives it: the one Navigator and its
 * palette of tab colours.
 */
final class ChatScreen {
	static final Navigator.Palette colors = Navigator.colors;

	static Navigator getInstance() {
		return Navigator.getInstance();
	}
}
