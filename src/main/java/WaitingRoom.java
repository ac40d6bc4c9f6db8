import javax.microedition.lcdui.Graphics;

/**
 * The waiting room at a table (server state 3): its background (Display.waitingRoom), and the table's
 * listener. It reads the seated players (12) and hands every other packet to the chosen game's
 * listener.
 */
public final class WaitingRoom implements MessageListener {
	public static WaitingRoom instance = new WaitingRoom();

	/** State 3: the player sits at a table; the game's board shows its waiting room. */
	public static void reset() {
		// Ignored unless the room screen is up and a game board exists.
		if (!RoomScreen.active || GameUi.board == null) {
			return;
		}
		// From now on every packet comes here first.
		MainPacketHandler.getInstance().delegate = instance;
		GameBoard.gameRunning = false;
		GameBoard.players.removeAllElements();
		GameBoard.clearReady();
		GameUi.board.clear();
		// The popup of an earlier table is not this table's.
		GameBoard.showPopup(null, 0, -1);
		Display.closeAllDialogs();
		GameUi.board.show();
	}

	/** 12: b room, b table, b count, count x {i id, U name, i points, i max points, Z ready}. */
	public final void handleMessage(Packet packet) {
		// Any other packet goes to the game's listener, or is dropped when there is none.
		if (packet.type != 12) {
			if (GameUi.instance.handler != null) {
				GameUi.instance.handler.handleMessage(packet);
			}
			return;
		}
		try {
			GameBoard.area = packet.inStream.readByte();
			GameBoard.table = packet.inStream.readByte();
			// The list is rebuilt for each packet, so it matches only the latest one.
			GameBoard.players.removeAllElements();
			int count = packet.inStream.readByte();
			for (int i = 0; i < count; i++) {
				PlayerActor player = new PlayerActor();
				player.id = packet.inStream.readInt();
				player.setName(packet.inStream.readUTF());
				player.setPoints(packet.inStream.readInt());
				player.maxPoints = packet.inStream.readInt();
				// ready must have room for count entries; its index is the seat order.
				GameBoard.ready[i] = packet.inStream.readBoolean();
				GameBoard.players.addElement(player);
				// The own player's points are copied to the board.
				if (player.id == GameMidletNothing.player.id) {
					GameBoard.points = player.points;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The waiting room's background: the floor of the rooms. */
	public final void paint(Graphics g) {
		FullScreen.drawBackground(g);
	}
}
