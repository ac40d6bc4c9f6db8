/** The requests that move the player between the game's screens and places. */
public final class Commands extends CommandSender {
	private static Commands instance;

	public static Commands getInstance() {
		if (instance == null) {
			instance = new Commands();
		}
		return instance;
	}

	/** Asks for a screen or place by id with an argument; the server answers with a state (-1). */
	public final void sendCommand(int id, int arg) {
		// Type -2 carries two ints, the id and then the argument.
		beginPacket((byte) -2);
		writeInt(id);
		writeInt(arg);
		sendPacket();
	}

	/** The side and look a new player chose: the side, then the look's item ids. */
	public final void sendLook(int side, short[] looks) {
		beginPacket((byte) -26);
		writeByte(side);
		// The count goes as one byte, so looks.length must stay below 256 to read back correctly.
		writeByte(looks.length);
		for (int i = 0; i < looks.length; i++) {
			writeShort(looks[i]);
		}
		sendPacket();
	}

	/** Buys an item: for the player of targetId (-1: for oneself), with coins (1) or gems (2). */
	public final void sendPurchase(int targetId, int itemId, int currency) {
		beginPacket((byte) -33);
		writeInt(targetId);
		// The item id goes as a short, so only its low 16 bits are sent.
		writeShort(itemId);
		writeByte(currency);
		sendPacket();
	}

	/** The cell picked in the grid the server opened (0x3C) for a target. */
	public final void sendChoice(int targetId, int cell) {
		beginPacket((byte) -62);

		writeInt(targetId);
		// Only the low 8 bits of the cell are sent.
		writeByte(cell);
		sendPacket();
	}

	/** A line of chat to the players of the region; they get it as 55 (i id, U text). */
	public final void sendChat(String text) {
		beginPacket((byte) 55);
		writeString(text);
		sendPacket();
	}

	/** Asks for a player's figures (the profile card); the answer is -22. */
	public final void requestStats(int playerId) {
		beginPacket((byte) -22);
		writeInt(playerId);
		sendPacket();
	}

	/** An option towards another player (101 closes, others pick); relayed as 59. */
	public final void sendOption(int playerId, int code) {
		beginPacket((byte) 59);
		writeInt(playerId);
		writeByte(code);
		sendPacket();
	}

	/** Invites a player; the invited player gets -21. */
	public final void sendLeave(int playerId) {
		// Type -21 carries only the invited player's id.
		beginPacket((byte) -21);
		writeInt(playerId);
		sendPacket();
	}

	/** The answer to an invitation of playerId; the inviter gets -19. */
	public final void setState(int playerId, boolean accepted) {
		beginPacket((byte) -19);
		writeInt(playerId);
		// Accepted sends 1 and declined sends 0.
		writeByte(accepted ? 1 : 0);
		sendPacket();
	}

	/** The world's walk: the same move packet as PacketSender.sendMove (64). */
	public final void sendMove(int x, int y, int direction) {
		// Nothing is built here; PacketSender writes and sends the whole packet.
		PacketSender.getInstance().sendMove(x, y, direction);
	}

	/** An action on a player; kind 0, the only one sent, asks for its info (34). */
	public final void sendCityCommand(int kind, int playerId) {
		PlayerCommands.getInstance().requestInfo(playerId);
	}

	/** MainPacketHandler's name for sendCommand (the -1 states 11, 9 and 10). */
	public final void send(int id, int arg) {
		sendCommand(id, arg);
	}

	/** FarmScreen's name for sendCommand (leaving a farm asks for the farm area, 25). */
	public final void open(int id, int arg) {
		sendCommand(id, arg);
	}

	/** Uses a placed object of the region by its id (the fishing spot answers it). */
	public final void activate(int objectId) {
		// Type -28 carries only the object's id, as an int.
		beginPacket((byte) -28);
		writeInt(objectId);
		sendPacket();
	}
}
