import java.util.Vector;

/**
 * Listens while the tables of a room show (server state 9 with the rooms open): it reads the
 * tables into TableGridScreen.
 */
public final class ArenaListener implements MessageListener {
	public static ArenaListener instance = new ArenaListener();

	/** State 9: the player is in a room, away from its tables. */
	public static void reset() {
		// Outside the room screen the delegate and the table stay as they were.
		if (!RoomScreen.active) {
			return;
		}
		MainPacketHandler.getInstance().delegate = instance;
		// Table -1 with gameRunning false means the player sits at no table.
		GameBoard.table = -1;
		GameBoard.gameRunning = false;
	}

	/**
	 * 43: b room, b count, count x {b table number, b picture, b players, Z locked, Z playing,
	 * i stake, U stake text}.
	 */
	public final void handleMessage(Packet packet) {
		if (packet.type != 43) {
			return;
		}
		try {
			TableGridScreen grid = TableGridScreen.getInstance();
			grid.roomId = packet.inStream.readByte();
			GameBoard.area = grid.roomId;
			Vector tables = new Vector();
			int count = packet.inStream.readByte();
			for (int i = 0; i < count; i++) {
				TableInfo table = new TableInfo();
				table.number = packet.inStream.readByte();
				table.picture = packet.inStream.readByte();
				table.players = packet.inStream.readByte();
				table.locked = packet.inStream.readBoolean();
				table.playing = packet.inStream.readBoolean();
				table.value = packet.inStream.readInt();
				table.label = packet.inStream.readUTF();
				tables.addElement(table);
			}
			// The grid is replaced only after every record is read; a short packet throws first
			// and keeps the old tables, though roomId and area are already set.
			Display.closeDialog();
			grid.setItems(tables);
			grid.updateScrollBounds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
