/** The requests of the room editor's item lists and saves. */
public final class ExtraCommands extends CommandSender {
	private static ExtraCommands instance;

	public static ExtraCommands getInstance() {
		if (instance == null) {
			instance = new ExtraCommands();
		}
		return instance;
	}

	/** Clears the home of its objects (-88, b mode; the objects go as -66 each, then -88 closes the lists). */
	public final void sendClear(int mode) {
		beginPacket((byte) -88);
		// The mode is the packet's only content after its id.
		writeByte(mode);
		sendPacket();
	}

	/** The name to save the home under (-86, U name). */
	public final void sendName(String name) {
		beginPacket((byte) -86);
		// The name is the packet's only content after its id.
		writeString(name);
		sendPacket();
	}
}
