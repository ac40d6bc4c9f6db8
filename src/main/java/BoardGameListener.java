/*
 * Handles the server's board-game packets. start picks a board for the mode and registers the one
 * listener as GameUi's handler, and later packets reach handle through handleMessage. Every packet
 * except type 37 opens with two bytes, and GameBoard.matchesLevel must accept them or the packet
 * is dropped unread. Types 20, 21, 22, 23 and 25 change GameUi.board. Type 37 reads per-player
 * result records until the stream is empty and shows them in MessagePanel. Any exception while
 * reading is printed, and the rest of that packet is abandoned.
 */
import java.util.Vector;

public final class BoardGameListener extends CommandSender implements MessageListener {

	/**
	 * The only listener start hands to GameUi; it is created when the class loads.
	 */
	private static BoardGameListener instance = new BoardGameListener();

	/**
	 * Mode 0 builds a fresh board through BoardFactory and uses title type 3. Any other mode
	 * reuses BoardScreen.instance, creating and storing it on first use, with type 2. Both set a
	 * two-player limit and display mode 0 first.
	 */
	public static void start(int mode) {
		GameBoard.maxPlayers = 2;
		TableGridScreen.displayMode = 0;
		int type;
		GameBoard board;
		if (mode == 0) {
			type = 3;
			board = BoardFactory.createBoard();
		} else {
			type = 2;
			if (BoardScreen.instance == null) {
				board = new BoardScreen();
				BoardScreen.instance = (BoardScreen) board;
			} else {
				board = BoardScreen.instance;
			}
		}
		RoomListScreen.setTitle(type, board);
		GameUi.instance.handler = instance;
	}

	public final void handleMessage(Packet packet) {
		handle(packet);
	}

	public final void handle(Packet packet) {
		try {
			// Type 37 has no two-byte header, so first and second stay -1, and the match test
			// below cannot reject it.
			byte first = -1;
			byte second = -1;
			if (packet.type != 37) {
				first = packet.inStream.readByte();
				second = packet.inStream.readByte();
			}
			// A packet that GameBoard.matchesLevel rejects is dropped before its body is read.
			if (!GameBoard.matchesLevel(first, second) && packet.type != 37) {
				return;
			}
			switch (packet.type) {
				case 20: {
					// The byte is read before the int, but setStatus takes the int first. Every
					// dialog is closed before the board is cleared.
					byte readByte = packet.inStream.readByte();
					int readInt = packet.inStream.readInt();
					Display.closeAllDialogs();
					GameUi.board.setStatus(readInt, readByte);
					GameUi.board.clear();
					return;
				}
				case 21: {
					int readInt = packet.inStream.readInt();
					byte readByte = packet.inStream.readByte();
					byte readByte2 = packet.inStream.readByte();
					int readInt2 = packet.inStream.readInt();
					// Reads int, byte, byte, int in that order and passes them to update
					// unchanged.
					GameUi.board.update(readInt, readByte, readByte2, readInt2);
					return;
				}
				case 22: {
					int readInt = packet.inStream.readInt();
					byte readByte = packet.inStream.readByte();
					byte readByte2 = packet.inStream.readByte();
					// Same as type 21 without the trailing int, which update receives as -1. The
					// player found by the first int is then named in a text ending with
					// collectedSuffix.
					GameUi.board.update(readInt, readByte, readByte2, -1);
					Actor actor = GameBoard.findPlayer(readInt);
					GameUi.board.showText(new StringBuffer(String.valueOf(actor.name)).append(Strings.collectedSuffix).toString());
					GameBoard.clearReady();
					break;
				}
				case 23: {
					// The leading int is read only to move the stream on to the text.
					packet.inStream.readInt();
					String text = packet.inStream.readUTF();
					// The clock or a player who left ended the game: nobody moves any more.
					GameUi.board.pendingId = -1;
					DraughtsBoard.gameOver = true;
					GameUi.board.showText(text);
					GameBoard.clearReady();
					return;
				}
				case 25:
					GameUi.board.showText(Strings.endMessage);
					GameBoard.clearReady();
					return;
				case 37: {
					// Each record is a byte that picks the label, a player id, a point change and
					// a second number shown after pointsLabel. The loop ends when available()
					// reports no bytes left.
					Vector lines = new Vector();
					while (true) {
						if (packet.inStream.available() <= 0) {
							MessagePanel.getInstance().setItems(lines);
							// The results show at once, over the board.
							MessagePanel.getInstance().activate();
							return;
						}
						byte readByte = packet.inStream.readByte();
						int readInt = packet.inStream.readInt();
						int readInt2 = packet.inStream.readInt();
						int readInt3 = packet.inStream.readInt();
						PlayerActor player;
						// The change is added to the player's current points, e.g. 400 points and
						// a change of 50 give 450.
						int total = (player = GameBoard.findPlayer(readInt)).points + readInt2;
						player.setPoints(total);
						// The change as a percent of maxPoints, for example 50*100/1000 = 5. A
						// maxPoints of 0 throws and ends the loop.
						int percent = readInt2 * 100 / player.maxPoints;
						String name = ((Actor)player).name;
						// 0, -1 and 1 append neutralLabel, negativeLabel or positiveLabel; any
						// other byte leaves the bare name.
						if (readByte == 0) {
							name = new StringBuffer(String.valueOf(name)).append(": ").append(Strings.neutralLabel).toString();
						} else if (readByte == -1) {
							name = new StringBuffer(String.valueOf(name)).append(": ").append(Strings.negativeLabel).toString();
						} else if (readByte == 1) {
							name = new StringBuffer(String.valueOf(name)).append(": ").append(Strings.positiveLabel).toString();
						}
						// Each record adds two lines: the name line, then the figures line.
						lines.addElement(name);
						Object unused = null;
						String line;
						// When both numbers are zero, noBonusText replaces the figures.
						if (readInt2 == 0 && readInt3 == 0) {
							line = Strings.noBonusText;
						} else {
							String prefix = Strings.bonusPrefix;
							String sign;
							// "+" is added only to non-negative values; a negative one brings its
							// own minus, e.g. -5 gives bonusPrefix-5.
							if (percent >= 0) {
								sign = new StringBuffer(String.valueOf(prefix)).append("+").append(percent).toString();
							} else {
								sign = new StringBuffer(String.valueOf(prefix)).append(percent).toString();
							}
							String withPercent = new StringBuffer(String.valueOf(sign)).append("%   ").append(Strings.pointsLabel).toString();
							String withBonus;
							if (readInt3 >= 0) {
								withBonus = new StringBuffer(String.valueOf(withPercent)).append("+").append(readInt3).toString();
							} else {
								withBonus = new StringBuffer(String.valueOf(withPercent)).append(readInt3).toString();
							}
							// e.g. percent 5 and a second number of 20 give bonusPrefix+5%
							// pointsLabel+20, followed by lineEnd and a dot.
							line = new StringBuffer(String.valueOf(withBonus)).append(Strings.lineEnd).append(".").toString();
						}
						lines.addElement(line);
					}
				}
				default:
					break;
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
