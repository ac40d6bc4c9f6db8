import java.util.Vector;

/**
 * Listens while the room list shows (server state 11): it reads the room list into RoomListScreen.
 */
public final class RoomListener implements MessageListener {
	public static RoomListener instance = new RoomListener();

	/** State 11: the player is at the room list of the chosen game. */
	public static void reset() {
		// Outside the table games, state 11 is not taken over.
		if (!RoomScreen.active) {
			return;
		}
		// From here on, packets come to handleMessage.
		MainPacketHandler.getInstance().delegate = instance;
		// -1 for area and table: the player is in no room yet.
		GameBoard.area = -1;
		GameBoard.table = -1;
		RoomListScreen.getInstance().onShow();
	}

	/** 41: b count, count x {b room id, b category, b status icon 0..2}. */
	public final void handleMessage(Packet packet) {
		if (packet.type != 41) {
			return;
		}
		try {
			Vector rooms = new Vector();
			// A signed byte; a count above 127 reads as negative and gives an empty list.
			int count = packet.inStream.readByte();
			for (int i = 0; i < count; i++) {
				ListEntry entry = new ListEntry();
				entry.id = packet.inStream.readByte();
				entry.category = packet.inStream.readByte();
				entry.iconIndex = packet.inStream.readByte();
				rooms.addElement(entry);
			}
			// The dialog closes only after the whole list was read; a short packet leaves it open
			// and only logs.
			Display.closeDialog();
			RoomListScreen.getInstance().setItems(rooms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
