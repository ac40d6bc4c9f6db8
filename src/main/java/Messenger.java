/**
 * The server's channel texts (-50) and channel data (-51, the text's UTF-8 bytes): each goes to
 * the room's log of the chat screen; channel 0, the server's notes to this player, is also shown
 * at once.
 */
public final class Messenger {
	public static final Messenger instance = new Messenger();

	public final void receiveText(String text, byte channel) {
		// Channel 0 is logged bare; other channels are tagged, for example "[3] hello".
		Navigator.getInstance().chatLog.addLine(channel == 0 ? text : "[" + channel + "] " + text);
		if (channel == 0) {
			Display.showMessage(text);
		}
	}

	public final void receiveData(byte[] data, byte channel) {
		try {
			receiveText(new String(data, "UTF-8"), channel);
		} catch (java.io.UnsupportedEncodingException e) {
			// Falls back to the platform's default encoding when UTF-8 is not supported.
			receiveText(new String(data), channel);
		}
	}
}
