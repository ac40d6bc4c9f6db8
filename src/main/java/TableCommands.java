/**
 * The requests of the table games: the rooms and tables, the moves of the boards and the plays of
 * the card table.
 */
public final class TableCommands extends CommandSender {
	private static TableCommands instance;

	public static TableCommands getInstance() {
		if (instance == null) {
			instance = new TableCommands();
		}
		return instance;
	}

	/** Enters a room of the room list; the server answers with state 9 and the room's tables. */
	public final void enterTableRoom(byte roomId) {
		beginPacket((byte) 40);
		writeByte(roomId);
		sendPacket();
	}

	/** The tables of the current room again (43). */
	public final void requestList() {
		beginPacket((byte) 43);
		sendPacket();
	}

	/** Sits at a table of the room by its number; a locked table needs its password. */
	public final void joinTable(byte area, byte number, String password) {
		beginPacket((byte) 44);
		writeByte(area);
		writeByte(number);
		writeString(password);
		sendPacket();
	}

	/** Sits at the first free table of the room that is not locked. */
	public final void autoJoin(byte area) {
		beginPacket((byte) 45);
		writeByte(area);
		sendPacket();
	}

	/** Leaves the room; the server answers with state 11 and the room list. */
	public final void leaveArea() {
		beginPacket((byte) 46);
		sendPacket();
	}

	/** The players of the world, for the map editor's player list. */
	public final void fetchPlayers() {
		beginPacket((byte) 47);
		sendPacket();
	}

	/** Leaves the table with the points the player had; the server answers with state 9. */
	public final void sendScore(int points) {
		beginPacket((byte) 48);
		// The points go as a full int, unlike the byte fields of the other requests.
		writeInt(points);
		sendPacket();
	}

	/** The local player is ready for the next game. */
	public final void sendReady() {
		beginPacket((byte) 49);
		sendPacket();
	}

	/** A caro stone. */
	public final void sendCell(byte col, byte row) {
		// Type 21 is also used by sendMove and sendCards; only the fields after it differ.
		beginPacket((byte) 21);
		writeByte(col);
		writeByte(row);
		sendPacket();
	}

	/** A caro stone that makes five: the start and direction of the line, then the stone. */
	public final void sendWinLine(int startCol, int startRow, int dirCol, int dirRow, int col, int row) {
		beginPacket((byte) 22);
		writeByte(startCol);
		writeByte(startRow);
		writeByte(dirCol);
		writeByte(dirRow);
		writeByte(col);
		writeByte(row);
		sendPacket();
	}

	/** A move of the piece board: from one cell to another. */
	public final void sendMove(int from, int to) {
		beginPacket((byte) 21);
		writeByte(from);
		writeByte(to);
		sendPacket();
	}

	/** An action of a game with its five values; the piece board sends a capture that goes on. */
	public final void sendAction(int kind, int a, int b, int c, int from, int to) {
		beginPacket((byte) 24);
		writeByte(kind);
		writeByte(a);
		writeByte(b);
		writeByte(c);
		writeByte(from);
		writeByte(to);
		sendPacket();
	}

	/** A play of the card table: the cards, none for a pass. */
	public final void sendCards(byte[] cards) {
		beginPacket((byte) 21);
		// The count goes first, so an empty array sends only a count of 0; a null array throws.
		writeByte(cards.length);
		for (int i = 0; i < cards.length; i++) {
			writeByte(cards[i]);
		}
		sendPacket();
	}

	/** Ends the link to the server. */
	public final void disconnect() {
		ServerLink.getInstance().close();
	}

	/**
	 * Opens the link again and logs in with the login form's name and password; the old session's
	 * state goes first, as a log out clears it, so the log in enters the world as a first one does.
	 */
	public final void reconnect() {
		// The name and password are read before resetSession and written back after it, so the
		// login form keeps them across the reset.
		LoginForm form = LoginForm.getInstance();
		String name = form.loginField.getText();
		String password = form.passwordField.getText();
		RegionScreen.resetSession();
		form.loginField.setText(name);
		form.passwordField.setText(password);
		// The link opens before login is called, so the login request goes over the new
		// connection.
		ServerLink.getInstance().connect();
		PlayerCommands.getInstance().login(name, password);
		LoadingScreen.getInstance().show();
	}

	/** Starts a request of a type without fields (the card table's 53); flush sends it. */
	public final void sendCommand(byte type) {
		beginPacket(type);
	}
}
