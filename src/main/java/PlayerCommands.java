/**
 * The requests of the account and the player: log in, the bag and its items, private messages
 * and contacts, the top-up card, and the screens, places and NPCs of the world.
 */
public final class PlayerCommands extends CommandSender implements RequestSender {

	/**
	 * The one shared sender. getInstance creates it on first use.
	 */
	private static PlayerCommands instance;

	/**
	 * There is no locking, so two threads calling this first at the same moment could each create
	 * an instance.
	 */
	public static PlayerCommands getInstance() {
		if (instance == null) {
			instance = new PlayerCommands();
		}
		return instance;
	}

	/** Logs in; the server answers -4 with the player, or -5 with its error. */
	public final void login(String user, String password) {
		// Packet -4 carries the user name, then the password, in that order.
		beginPacket((byte) -4);
		writeString(user);
		writeString(password);
		sendPacket();
	}

	// The bag, its items and the server's lists and prompts.

	/** Asks for a player's bag; the server answers -47 with its items. */
	public final void sendItemRequest(int playerId) {
		beginPacket((byte) -47);
		writeInt(playerId);
		sendPacket();
	}

	/** Wears (mode 1) or takes off (mode 0) an item: -24 answers the wearer, -82 everybody. */
	public final void useItem(int itemId, int mode) {
		// The request goes out as -48. The codes -24 and -82 are only the answers. The mode is
		// written as a single byte.
		beginPacket((byte) -48);
		writeShort(itemId);
		writeByte(mode);
		sendPacket();
	}

	/** Moves the item at index of the bag into the house (direction 1) or back (0); -89 answers. */
	public final void transferItem(int direction, int index, int itemId) {
		// Field order is the direction byte, then the bag index as an int, then the item id as a
		// short.
		beginPacket((byte) -89);
		writeByte(direction);
		writeInt(index);
		writeShort(itemId);
		sendPacket();
	}

	/** Sells the item at index of the bag; -33 answers with the money. */
	public final void sell(int index) {
		// The request code is -36. The money comes back as -33.
		beginPacket((byte) -36);
		writeInt(index);
		sendPacket();
	}

	/** The line picked in a server dialog (-77, -59). */
	public final void sendChoice(int entityId, int kind, int index) {
		// Dialog and list picks both carry the entity first, then kind and index as single bytes.
		beginPacket((byte) -77);
		writeInt(entityId);
		writeByte(kind);
		writeByte(index);
		sendPacket();
	}

	/** The entry picked in a server list (-78, -49). */
	public final void sendPick(int entityId, int kind, int index) {
		beginPacket((byte) -78);
		writeInt(entityId);
		writeByte(kind);
		writeByte(index);
		sendPacket();
	}

	/** The answer to a server request box (-60). */
	public final void answerRequest(int requestId, int type) {
		beginPacket((byte) -60);
		writeInt(requestId);
		writeByte(type);
		sendPacket();
	}

	/** Accepts a trade offer (0x58) as it was offered. */
	public final void acceptTrade(int targetId, int side, int quantity, int cost, int itemId) {
		// Code 88 is 0x58. The fields follow the offer: target, side, quantity (one byte), cost,
		// then item id.
		beginPacket((byte) 88);
		writeInt(targetId);
		writeByte(side);
		writeByte(quantity);
		writeInt(cost);
		writeShort(itemId);
		sendPacket();
	}

	/** What the server knows of a player (the table games' info entry); the answer is 34. */
	public final void requestInfo(int playerId) {
		beginPacket((byte) 34);
		writeInt(playerId);
		sendPacket();
	}

	// Private messages, contacts, the shop list and the top-up card.

	/** A private line to a player; the server passes it on as -6 if the player is on line. */
	public final void sendMessage(int playerId, String text) {
		beginPacket((byte) -6);
		writeInt(playerId);
		writeString(text);
		sendPacket();
	}

	/** Asks for the contact list; the server answers -23. */
	public final void requestContacts() {
		beginPacket((byte) -23);
		sendPacket();
	}

	/** A top-up card of a "napthe:" entry: its code, the user name to credit and the card's code. */
	public final void createAccount(String code, String user, String cardCode) {
		// Three strings in this order: the entry's code, the user to credit, then the card's code.
		beginPacket((byte) -79);
		writeString(code);
		writeString(user);
		writeString(cardCode);

		sendPacket();
	}

	/** Asks the server for screen (state) n; the answer is the state -1 and its data. */
	public final void setScreen(int n) {
		beginPacket((byte) -1);
		// The screen number is written as one byte.
		writeByte(n);
		sendPacket();
	}

	/** Acts on a character or a place of the region by id; answered with -59 choices. */
	public final void requestAction(int id) {
		// A grid picker (0x3C) that comes in answer is for this one.
		RegionScreen.gridTarget = id;
		beginPacket((byte) -59);
		writeInt(id);
		sendPacket();
	}

	/**
	 * Takes the scene set of a mode for the region: its weather is the ParticleEffect of
	 * that type (rain, drops, leaves, snow; the other modes have none). Nothing is sent.
	 */
	public final void loadCity(int mode) {
		// The mode is cast to a byte both for the stored mode and for the weather type.
		MapView.gameMode = (byte) mode;
		MapView.weather = new ParticleEffect((byte) mode);
		Display.mapView.reload();
	}

	/** The level menu's names: a request of a type, sent. */
	public final void beginRequest(byte type) {
		// Opens a packet of any type. Everything written until endRequest goes into it.
		beginPacket(type);
	}

	/**
	 * Sends the packet that beginRequest opened, so the two calls must come in pairs.
	 */
	public final void endRequest() {
		sendPacket();
	}

	/** The level menu's Back entry: leaves the menu for the region (-96, answered -96). */
	public final void leaveLevelMenu() {
		beginPacket((byte) -96);
		sendPacket();
	}

	/** The player's state: the state change (57) of ServerCommands. */
	public final void setState(byte state) {
		// Nothing is written here. The state change is a packet of ServerCommands.
		ServerCommands.getInstance().sendStateChange(state);
	}

	/** Shows a player's figures: asks for them (-22). */
	public final void showPlayer(int playerId) {
		Commands.getInstance().requestStats(playerId);
	}

	/** The side chooser's wait: the music stops while the next screen loads. */
	public final void stop() {
		MidiPlayer.instance.stop();
	}

	/** An NPC's page (the options menu's NPC rows): the bag's pick of entry page of list kind. */
	public final void requestShop(int npcId, byte kind, int page) {
		// The page goes into the index slot of sendPick, so it is sent as one byte.
		sendPick(npcId, kind, page);
	}

	/** Talking to an NPC of the options menu is acting on it (requestAction). */
	public final void talkToNpc(int npcId) {
		requestAction(npcId);
	}

	/** The command of a link entry (ItemAction): the command request (-2) with arg 0. */
	public final void sendEntryCommand(int commandId) {
		// Always sent with argument 0.
		Commands.getInstance().sendCommand(commandId, 0);
	}
}
