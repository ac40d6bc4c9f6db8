/**
 * Applies board-game packets to the shared BoardScreen. Each packet starts with two bytes checked
 * by GameBoard.matchesLevel, and a packet that does not match is ignored. For the rest, the type
 * decides how the remaining bytes are read and which BoardScreen field or method gets them. Every
 * handler uses BoardScreen.instance, which start() creates. Any exception is printed and
 * swallowed, so a short packet can leave fields already written by its earlier reads.
 */
public final class CountersGameListener implements MessageListener
{
	public static CountersGameListener instance;

	public final void handleMessage(Packet packet)
	{
		onMessage(packet);
	}

	public final void onMessage(Packet packet)
	{
		try
		{
			// Both level bytes are consumed here, so every case below reads from the byte after
			// them.
			if (!GameBoard.matchesLevel(packet.inStream.readByte(), packet.inStream.readByte())) return;

			switch (packet.type)
			{
			    case 49:
			        break;
			        
				case 60:
					// Type 60 passes two bytes and an int to updateScore unchanged.
					byte value = packet.inStream.readByte();
					byte second = packet.inStream.readByte();
					int amount = packet.inStream.readInt();
					BoardScreen.instance.updateScore(value, second, amount);
				
					break;

				case 21:
					value = packet.inStream.readByte();
					// A player index of -1 ends the game, and no piece bytes follow it.
					if (value == -1)
					{
						BoardScreen.instance.pendingId = -1;
						BoardScreen.instance.running = false;
						return;
					}

					if (value != -1)
					{
						// Six piece bytes belong to this one player; the index is used as sent, so
						// it must fall inside pieces.
						for (int slot = 0; slot < 6; ++slot)
						{
							BoardScreen.instance.pieces[value][slot] = packet.inStream.readByte();
						}

						BoardScreen.instance.updatePlayer(value);
					}

					break;

				// Type 62 is a full snapshot: the turn byte, then six bytes for each player in
				// GameBoard.players, in list order. A packet sized for a different player count
				// misaligns every later read.
				case 62:
					value = packet.inStream.readByte();
					BoardScreen.instance.turn = value;
					for (int player = 0; player < GameBoard.players.size(); ++player)
					{
						for (int slot = 0; slot < 6; ++slot)
						{
							BoardScreen.instance.pieces[player][slot] = packet.inStream.readByte();
						}
					}

					BoardScreen.instance.refreshBoard();
					
					break;

				case 65:
					byte player = packet.inStream.readByte();

					byte from = packet.inStream.readByte();
					byte to = packet.inStream.readByte();
					byte count = packet.inStream.readByte();
					// A move to the same slot, or one with no pieces, is dropped; otherwise the
					// destination count is stored first, so movePiece already sees the new value.
					if (from != to && count > 0)
					{
						BoardScreen.instance.pieces[player][to] = count;
						BoardScreen.instance.movePiece(player, from, to);
					}
					
					break;

				case 20:
					value = packet.inStream.readByte();
					BoardScreen.instance.turn = value;
					BoardScreen.instance.startTurn(value);
					break;

				case 100:
					value = packet.inStream.readByte();
					BoardScreen.instance.onEvent(value);
					break;

				case 51:
					// The packet carries one int per seated player; with two players, two ints are
					// read.
					int[] scores = new int[GameBoard.players.size()];
					for (int i = 0; i < scores.length; ++i)
					{
						scores[i] = packet.inStream.readInt();
					}

					BoardScreen.instance.setScores(scores);
					break;
				case 37:
					byte[] result = new byte[3];
					for (int i = 0; i < 3; ++i)
					{
						result[i] = packet.inStream.readByte();
					}

					BoardScreen.instance.showResult(result);
					// The three result bytes are shown before the game menus are reset.
					GameBoard.resetMenus();
					break;
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

	/**
	 * The way in of the counters game (room title 1): two seats, the shared BoardScreen as its
	 * board, this listener for its packets.
	 */
	public static void start()
	{
		GameBoard.maxPlayers = 2;
		TableGridScreen.displayMode = 0;
		if (instance == null)
		{
			instance = new CountersGameListener();
		}
		if (BoardScreen.instance == null)
		{
			BoardScreen.instance = new BoardScreen();
		}
		RoomListScreen.setTitle(1, BoardScreen.instance);
		GameUi.instance.handler = instance;
	}
}
