// Part of the stand-in server (stubs/server), not the game's server: the rooms and tables of the table games.
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The table games: for each game (0 cards, 1 counters, 2 caro, 3 draughts) a room list, and in
 * each room eight tables with seats, an optional password (set by the first player who sits down
 * with one), ready flags, turn order and a turn clock. The games' rules are restated here (the
 * server uses no client class): caro's exactly-five, the draughts moves, and the card plays of
 * the client's ComboClassifier; counters follow a plain rule of the stand-in's own.
 */
public final class BoardsFeature implements Feature {
	static final int CARDS = 0, COUNTERS = 1, CARO = 2, DRAUGHTS = 3;
	static final int TABLES = 8;
	/** Seconds per turn, and the grace the clock allows for the link. */
	static final int TURN_SECONDS = 30;
	static final int GRACE_MILLIS = 3000;
	/** Points of a full level: a points change shows as a percent of it. */
	static final int LEVEL_POINTS = 1000;

	/** Rooms per game: id and category (0 beginners, 1 players, 2 masters). */
	static final int[][] ROOMS = {{1, 0}, {2, 0}, {3, 0}, {4, 1}, {5, 1}, {6, 2}};

	private final Random random = new Random();
	private GameServer server;
	/** tables[game][room index][table index]. */
	private final Table[][][] tables = new Table[4][ROOMS.length][TABLES];

	public BoardsFeature() {
		for (int g = 0; g < 4; g++) {
			for (int r = 0; r < ROOMS.length; r++) {
				for (int t = 0; t < TABLES; t++) {
					tables[g][r][t] = new Table(g, r, t + 1);
				}
			}
		}
	}

	/** Where a connection is in the table games. */
	static final class Place {
		int game = -1;
		/** The server state the client was last sent: 11 room list, 9 in a room, 3 at a table (0: out of the games). */
		int state;
		int room = -1;
		Table table;
	}

	static final class Table {
		final int game;
		final int roomIndex;
		final int number;
		String password = "";
		final List<Session> seats = new ArrayList<Session>();
		final List<Boolean> ready = new ArrayList<Boolean>();
		boolean playing;
		int games;
		Session turn;
		long deadline;
		/** Caro: 20x20 ids (0 empty); draughts: 64 cells as on the client. */
		int[] caro;
		int[] draughts;
		int draughtsSide;
		int chained = -1;
		Session host;
		/** Counters: the counters in each cell of each seat's side, and each seat's score. */
		int[][] counters;
		int[] scores;
		/** Cards: each seat's hand, the play on the table, its owner, who passed this round. */
		List<List<Integer>> hands;
		int[] tablePlay;
		Session owner;
		boolean[] passed;

		Table(int game, int roomIndex, int number) {
			this.game = game;
			this.roomIndex = roomIndex;
			this.number = number;
		}

		int roomId() {
			return ROOMS[roomIndex][0];
		}

		int stake() {
			return 10 * (1 + 4 * ROOMS[roomIndex][1]);
		}

		int maxSeats() {
			return game == CARDS ? 4 : 2;
		}
	}

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (session.account == null) {
			return false;
		}
		server = session.server;
		Place place = place(session);
		switch (type) {
			case 41: {
				int game = in.readByte();
				if (game < 0 || game > 3) {
					return true;
				}
				leaveTable(session, place);
				place.game = game;
				place.room = -1;
				if (place.state != 11) {
					place.state = 11;
					session.send(new Reply(-1).b(11));
				}
				sendRooms(session, game);
				return true;
			}
			case 40: {
				int room = roomIndex(in.readByte());
				if (place.game < 0 || room < 0) {
					return true;
				}
				leaveTable(session, place);
				place.room = room;
				place.state = 9;
				session.send(new Reply(-1).b(9));
				sendTables(session, place.game, room);
				return true;
			}
			case 43:
				if (place.game >= 0 && place.room >= 0) {
					sendTables(session, place.game, place.room);
				}
				return true;
			case 44: {
				int room = roomIndex(in.readByte());
				int number = in.readByte();
				String password = in.readUTF();
				if (place.game < 0 || room < 0 || number < 1 || number > TABLES) {
					refuse(session, Texts.NO_TABLE);
					return true;
				}
				sit(session, place, tables[place.game][room][number - 1], password);
				return true;
			}
			case 45: {
				int room = roomIndex(in.readByte());
				if (place.game < 0 || room < 0) {
					return true;
				}
				Table best = null;
				for (Table t : tables[place.game][room]) {
					if (!t.playing && t.password.length() == 0 && t.seats.size() < t.maxSeats()
							&& (best == null || t.seats.size() > best.seats.size())) {
						best = t;
					}
				}
				if (best == null) {
					refuse(session, Texts.NO_FREE_TABLE);
				} else {
					sit(session, place, best, "");
				}
				return true;
			}
			case 46:
				if (place.game < 0) {
					return true;
				}
				leaveTable(session, place);
				place.room = -1;
				place.state = 11;
				session.send(new Reply(-1).b(11));
				sendRooms(session, place.game);
				return true;
			case 48: {
				in.readInt();
				Table t = place.table;
				if (t == null) {
					return true;
				}
				leaveTable(session, place);
				place.state = 9;
				session.send(new Reply(-1).b(9));
				sendTables(session, t.game, t.roomIndex);
				return true;
			}
			case 49: {
				Table t = place.table;
				if (t == null || t.playing) {
					return true;
				}
				t.ready.set(t.seats.indexOf(session), Boolean.TRUE);
				sendPlayers(t);
				if (t.game == CARDS) {
					broadcast(t, level(49, t).i(session.account.id).i(t.seats.indexOf(session)).z(true));
				}
				startIfReady(t);
				return true;
			}
			case 53:
				return place.table != null && place.table.game == CARDS;
			case 21:
			case 22:
			case 24: {
				Table t = place.table;
				if (t == null) {
					return false;
				}
				if (t.playing && t.turn == session) {
					if (t.game == CARO) {
						if (type == 22) {
							in.skipBytes(4);
						}
						caroMove(t, session, in.readByte(), in.readByte());
					} else if (t.game == DRAUGHTS) {
						if (type == 24) {
							in.skipBytes(4);
						}
						draughtsMove(t, session, in.readByte(), in.readByte());
					} else if (t.game == CARDS && type == 21) {
						int n = in.readByte();
						int[] cards = new int[Math.max(0, n)];
						for (int i = 0; i < cards.length; i++) {
							cards[i] = in.readByte();
						}
						cardPlay(t, session, cards);
					} else if (t.game == COUNTERS && type == 21) {
						counterPick(t, session, in.readByte(), in.readByte());
					}
				} else if (t.game == CARDS && type == 21) {
					session.send(level(50, t));
				}
				return true;
			}
			case -1:
				// Back from the room list (the client's -1 9): the player is out of the table games;
				// the world puts it in its region.
				if (in.available() > 0 && in.readByte() == 9 && place.game >= 0 && place.state == 11) {
					place.game = -1;
					place.state = 0;
				}
				return false;
			case -2:
				// State 11 of the client also asks for the games' hall (Commands id 21, arg 0): the
				// stand-in has no hall map; the room list went out with state 11.
				return in.readInt() == 21 && in.readInt() == 0 && place.game >= 0;
			case 34: {
				Account a = session.server.account(in.readInt());
				if (a == null) {
					session.send(new Reply(34).i(-1));
					return true;
				}
				LoginFeature.Hero hero = LoginFeature.hero(a);
				// The experience the client derives the level and its percent from (a level L takes L * 100).
				int experience = 50 * hero.level * (hero.level - 1) + hero.levelPercent * hero.level;
				session.send(new Reply(34).i(a.id).u(a.name).i(a.money).s(hero.level).i(experience)
						.i(hero.hp).i(hero.attack).i(hero.defense).i(hero.luck));
				return true;
			}
			default:
				return false;
		}
	}

	/** The texts the server sends. */
	static final class Texts {
		static final String NO_TABLE = "There is no such table.";
		static final String NO_FREE_TABLE = "No free table in this room.";
		static final String FULL = "The table is full.";
		static final String PLAYING = "A game is running at that table.";
		static final String PASSWORD = "Wrong password.";
		static final String TIME_OUT = " ran out of time.";
		static final String LEFT = " left the table.";
		static final String SAT = " sat down.";
	}

	private Place place(Session session) {
		Place place = (Place) session.data.get("boards");
		if (place == null) {
			place = new Place();
			session.data.put("boards", place);
		}
		return place;
	}

	private static int roomIndex(int roomId) {
		for (int i = 0; i < ROOMS.length; i++) {
			if (ROOMS[i][0] == roomId) {
				return i;
			}
		}
		return -1;
	}

	static int points(Account a) {
		Integer p = (Integer) a.data.get("boards.points");
		return p == null ? 100 : p.intValue();
	}

	private void refuse(Session session, String text) {
		session.send(new Reply(-53).b(1).u(text));
	}

	private Reply level(int type, Table t) {
		return new Reply(type).b(t.roomId()).b(t.number);
	}

	private void broadcast(Table t, Reply reply) {
		for (Session s : t.seats) {
			s.send(reply);
		}
	}

	private void sendRooms(Session session, int game) {
		Reply r = new Reply(41).b(ROOMS.length);
		for (int i = 0; i < ROOMS.length; i++) {
			int seated = 0;
			for (Table t : tables[game][i]) {
				seated += t.seats.size();
			}
			int capacity = TABLES * tables[game][i][0].maxSeats();
			r.b(ROOMS[i][0]).b(ROOMS[i][1]).b(seated == 0 ? 0 : (seated < capacity ? 1 : 2));
		}
		session.send(r);
	}

	private void sendTables(Session session, int game, int room) {
		Reply r = new Reply(43).b(ROOMS[room][0]).b(TABLES);
		for (Table t : tables[game][room]) {
			int n = t.seats.size();
			r.b(t.number).b(n == 0 ? 0 : (n < t.maxSeats() ? 1 : 2)).b(n).z(t.password.length() > 0).z(t.playing)
					.i(t.stake()).u(String.valueOf(t.stake()));
		}
		session.send(r);
	}

	/** The others in the same room, away from the tables, see the new counts. */
	private void refreshRoom(Table t) {
		for (Session s : server.sessions()) {
			Place p = place(s);
			if (p.state == 9 && p.game == t.game && p.room == t.roomIndex) {
				sendTables(s, t.game, t.roomIndex);
			}
		}
	}

	private void sit(Session session, Place place, Table t, String password) {
		if (t.seats.contains(session)) {
			return;
		}
		if (t.seats.size() >= t.maxSeats()) {
			refuse(session, Texts.FULL);
			return;
		}
		if (t.playing) {
			refuse(session, Texts.PLAYING);
			return;
		}
		if (t.password.length() > 0 && !t.password.equals(password)) {
			refuse(session, Texts.PASSWORD);
			return;
		}
		leaveTable(session, place);
		if (t.seats.isEmpty()) {
			t.password = password == null ? "" : password;
		}
		t.seats.add(session);
		t.ready.add(Boolean.FALSE);
		place.room = t.roomIndex;
		place.table = t;
		place.state = 3;
		session.send(new Reply(-1).b(3));
		sendPlayers(t);
		if (t.game == CARDS) {
			broadcast(t, level(54, t).u(session.account.name + Texts.SAT));
		}
		refreshRoom(t);
	}

	/** Leaves the table; a game in progress is lost by the one who leaves. */
	private void leaveTable(Session session, Place place) {
		Table t = place.table;
		if (t == null) {
			return;
		}
		if (t.playing) {
			if (t.game == CARDS) {
				int seat = t.seats.indexOf(session);
				List<Integer> hand = t.hands.get(seat);
				endCards(t, null, session, hand.size());
			} else if (t.game == COUNTERS) {
				endCounters(t, other(t, session));
			} else {
				Session other = t.seats.get(0) == session ? t.seats.get(1) : t.seats.get(0);
				broadcast(t, level(23, t).i(session.account.id).u(session.account.name + Texts.LEFT));
				endTwoPlayer(t, other, session);
			}
		}
		int seat = t.seats.indexOf(session);
		t.seats.remove(seat);
		t.ready.remove(seat);
		place.table = null;
		if (t.seats.isEmpty()) {
			t.password = "";
			t.games = 0;
		}
		sendPlayers(t);
		if (t.game == CARDS) {
			broadcast(t, level(54, t).u(session.account.name + Texts.LEFT));
		}
		refreshRoom(t);
	}

	/** 12: the seated players with their points and ready flags. */
	private void sendPlayers(Table t) {
		Reply r = new Reply(12).b(t.roomId()).b(t.number).b(t.seats.size());
		for (int i = 0; i < t.seats.size(); i++) {
			Account a = t.seats.get(i).account;
			r.i(a.id).u(a.name).i(points(a)).i(LEVEL_POINTS).z(t.ready.get(i).booleanValue());
		}
		broadcast(t, r);
	}

	private void startIfReady(Table t) {
		int n = t.seats.size();
		if (n < 2 || (t.game != CARDS && n != 2) || t.ready.contains(Boolean.FALSE)) {
			return;
		}
		if (t.game == COUNTERS) {
			startCounters(t);
			return;
		}
		t.playing = true;
		Session first = t.seats.get(t.games % 2 == 0 ? 0 : 1);
		t.games++;
		if (t.game == CARO) {
			t.caro = new int[400];
		} else if (t.game == DRAUGHTS) {
			t.draughts = new int[64];
			for (int i = 0; i < 64; i++) {
				if ((i / 8 + i % 8) % 2 == 1) {
					t.draughts[i] = i < 24 ? -1 : (i >= 40 ? 1 : 0);
				}
			}
			t.draughtsSide = 1;
			t.chained = -1;
			t.host = first;
		} else {
			first = deal(t);
		}
		if (t.game != CARDS) {
			broadcast(t, level(20, t).b(TURN_SECONDS).i(first.account.id));
		}
		turn(t, first);
		refreshRoom(t);
		startClock();
	}

	private void turn(Table t, Session s) {
		t.turn = s;
		t.deadline = System.currentTimeMillis() + TURN_SECONDS * 1000L + GRACE_MILLIS;
	}

	private Session other(Table t, Session s) {
		return t.seats.get(0) == s ? t.seats.get(1) : t.seats.get(0);
	}

	// Counters (a plain rule of the stand-in's own): six cells a side, three counters in each. A
	// pick keeps one counter of a non-empty cell of the picker's side as a point and sows the rest
	// one per cell round the board (the picker's later cells, the other side's, the picker's from
	// the first), passing over the picked cell; a last counter that makes a cell of the other side
	// 2 or 3 takes that cell too. When the side to move is empty the game ends: the counters left
	// go to their side's owner, and the higher score wins. When the clock runs out, the first
	// cell of the side that holds counters is picked.

	private void startCounters(Table t) {
		t.playing = true;
		int first = t.games++ % 2;
		t.counters = new int[2][6];
		Arrays.fill(t.counters[0], 3);
		Arrays.fill(t.counters[1], 3);
		t.scores = new int[2];
		Reply board = level(62, t).b(first);
		for (int[] side : t.counters) {
			for (int c : side) {
				board.b(c);
			}
		}
		broadcast(t, board);
		broadcast(t, level(51, t).i(0).i(0));
		turn(t, t.seats.get(first));
		broadcast(t, level(20, t).b(first));
		refreshRoom(t);
		startClock();
	}

	/** 21: a seat's side, its six cells. */
	private Reply side(Table t, int seat) {
		Reply r = level(21, t).b(seat);
		for (int c : t.counters[seat]) {
			r.b(c);
		}
		return r;
	}

	private void counterPick(Table t, Session s, int cell, int side) {
		int seat = t.seats.indexOf(s);
		int[][] b = t.counters;
		if (side != seat || cell < 0 || cell > 5 || b[seat][cell] == 0) {
			s.send(level(20, t).b(seat));
			return;
		}
		// Round the board: seat 0's cells are 0..5, seat 1's 6..11.
		int start = seat * 6 + cell;
		int left = b[seat][cell] - 1;
		b[seat][cell] = 0;
		int at = start;
		int lastOwn = -1;
		while (left > 0) {
			at = (at + 1) % 12;
			if (at != start) {
				b[at / 6][at % 6]++;
				left--;
				lastOwn = at / 6 == seat ? at % 6 : lastOwn;
			}
		}
		int gained = 1;
		if (at / 6 != seat && (b[at / 6][at % 6] == 2 || b[at / 6][at % 6] == 3)) {
			gained += b[at / 6][at % 6];
			b[at / 6][at % 6] = 0;
			broadcast(t, level(100, t).b(1));
		}
		t.scores[seat] += gained;
		broadcast(t, side(t, 1 - seat));
		broadcast(t, side(t, seat));
		if (lastOwn >= 0) {
			broadcast(t, level(65, t).b(seat).b(cell).b(lastOwn).b(b[seat][lastOwn]));
		}
		broadcast(t, level(60, t).b(seat).b(cell).i(gained));
		int next = 1 - seat;
		int onNext = 0;
		for (int c : b[next]) {
			onNext += c;
		}
		if (onNext > 0) {
			broadcast(t, level(51, t).i(t.scores[0]).i(t.scores[1]));
			turn(t, t.seats.get(next));
			broadcast(t, level(20, t).b(next));
			return;
		}
		broadcast(t, level(100, t).b(2));
		for (int i = 0; i < 2; i++) {
			for (int c = 0; c < 6; c++) {
				t.scores[i] += b[i][c];
				b[i][c] = 0;
			}
			broadcast(t, side(t, i));
		}
		broadcast(t, level(51, t).i(t.scores[0]).i(t.scores[1]));
		endCounters(t, t.scores[0] == t.scores[1] ? null : t.seats.get(t.scores[0] > t.scores[1] ? 0 : 1));
	}

	/** The end of a counters game (or one player left): 21 with -1, 37 with each seat's result. */
	private void endCounters(Table t, Session winner) {
		broadcast(t, level(21, t).b(-1));
		Reply r = level(37, t);
		for (int i = 0; i < 2; i++) {
			Account a = t.seats.get(i).account;
			int result = winner == null ? 0 : (t.seats.get(i) == winner ? 1 : -1);
			int change = result * 10 * (ROOMS[t.roomIndex][1] + 1);
			a.data.put("boards.points", Integer.valueOf(points(a) + change));
			Earnings.earn(t.seats.get(i), result * t.stake(), result > 0 ? Earnings.WIN_XP : 0, change);
			r.b(result);
			t.ready.set(i, Boolean.FALSE);
		}
		broadcast(t, r.b(0));
		t.playing = false;
		t.turn = null;
		sendPlayers(t);
		refreshRoom(t);
	}

	// Caro: 20x20, exactly five in a row wins unless both ends are closed by the other player.

	private void caroMove(Table t, Session s, int col, int row) {
		if (col < 0 || col > 19 || row < 0 || row > 19 || t.caro[col * 20 + row] != 0) {
			return;
		}
		int id = s.account.id;
		t.caro[col * 20 + row] = id;
		Session next = other(t, s);
		if (caroWins(t.caro, col, row)) {
			broadcast(t, level(22, t).i(id).b(col).b(row));
			endTwoPlayer(t, s, next);
			return;
		}
		broadcast(t, level(21, t).i(id).b(col).b(row).i(next.account.id));
		for (int v : t.caro) {
			if (v == 0) {
				turn(t, next);
				return;
			}
		}
		broadcast(t, level(25, t));
		endTwoPlayer(t, null, null);
	}

	static boolean caroWins(int[] board, int col, int row) {
		int[][] dirs = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
		int owner = board[col * 20 + row];
		for (int[] d : dirs) {
			int n = 1;
			int c = col - d[0], r = row - d[1];
			while (c >= 0 && c < 20 && r >= 0 && r < 20 && board[c * 20 + r] == owner) {
				n++;
				c -= d[0];
				r -= d[1];
			}
			boolean lowBlocked = c >= 0 && c < 20 && r >= 0 && r < 20 && board[c * 20 + r] != 0;
			c = col + d[0];
			r = row + d[1];
			while (c >= 0 && c < 20 && r >= 0 && r < 20 && board[c * 20 + r] == owner) {
				n++;
				c += d[0];
				r += d[1];
			}
			boolean highBlocked = c >= 0 && c < 20 && r >= 0 && r < 20 && board[c * 20 + r] != 0;
			if (n == 5 && !(lowBlocked && highBlocked)) {
				return true;
			}
		}
		return false;
	}

	// Draughts: as DraughtsBoard on the client (cells row * 8 + col in the host's view).

	private static int sideOf(int piece) {
		return piece > 0 ? 1 : (piece < 0 ? -1 : 0);
	}

	static boolean draughtsMove(int[] cells, int from, int to, boolean jumpOnly) {
		if (from < 0 || from > 63 || to < 0 || to > 63 || cells[from] == 0 || cells[to] != 0) {
			return false;
		}
		int side = sideOf(cells[from]);
		int dr = to / 8 - from / 8;
		int dc = to % 8 - from % 8;
		boolean king = Math.abs(cells[from]) == 2;
		if (Math.abs(dr) == 1 && Math.abs(dc) == 1) {
			return !jumpOnly && (king || dr == -side);
		}
		if (Math.abs(dr) == 2 && Math.abs(dc) == 2) {
			return sideOf(cells[(from + to) / 2]) == -side && (king || dr == -2 * side);
		}
		return false;
	}

	static boolean draughtsHasMove(int[] cells, int side, int only, boolean jumpOnly) {
		int[] steps = {-18, -14, -9, -7, 7, 9, 14, 18};
		for (int from = 0; from < 64; from++) {
			if (sideOf(cells[from]) != side || (only >= 0 && from != only)) {
				continue;
			}
			for (int step : steps) {
				int to = from + step;
				if (to >= 0 && to < 64 && Math.abs(to % 8 - from % 8) <= 2 && draughtsMove(cells, from, to, jumpOnly)) {
					return true;
				}
			}
		}
		return false;
	}

	private void draughtsMove(Table t, Session s, int from, int to) {
		int[] cells = t.draughts;
		if (from < 0 || from > 63 || sideOf(cells[from]) != t.draughtsSide
				|| (t.chained >= 0 && from != t.chained) || !draughtsMove(cells, from, to, t.chained >= 0)) {
			return;
		}
		boolean jump = Math.abs(to / 8 - from / 8) == 2;
		cells[to] = cells[from];
		cells[from] = 0;
		if (jump) {
			cells[(from + to) / 2] = 0;
		}
		boolean crowned = false;
		if (cells[to] == 1 && to < 8 || cells[to] == -1 && to >= 56) {
			cells[to] *= 2;
			crowned = true;
		}
		Session other = other(t, s);
		if (jump && !crowned && draughtsHasMove(cells, t.draughtsSide, to, true)) {
			t.chained = to;
			other.send(level(21, t).i(s.account.id).b(from).b(to).i(s.account.id));
			turn(t, s);
			return;
		}
		t.chained = -1;
		t.draughtsSide = -t.draughtsSide;
		if (!draughtsHasMove(cells, t.draughtsSide, -1, false)) {
			broadcast(t, level(22, t).i(s.account.id).b(from).b(to));
			endTwoPlayer(t, s, other);
			return;
		}
		other.send(level(21, t).i(s.account.id).b(from).b(to).i(other.account.id));
		turn(t, other);
	}

	/** The end of a caro or draughts game: 37 with each player's result, then all must be ready again. */
	private void endTwoPlayer(Table t, Session winner, Session loser) {
		t.playing = false;
		t.turn = null;
		Reply r = new Reply(37);
		int unit = ROOMS[t.roomIndex][1] + 1;
		for (int i = 0; i < t.seats.size(); i++) {
			Session s = t.seats.get(i);
			int result = winner == null ? 0 : (s == winner ? 1 : (s == loser ? -1 : 0));
			int change = result * 10 * unit;
			int coins = result * t.stake();
			Account a = s.account;
			a.data.put("boards.points", Integer.valueOf(points(a) + change));
			// The stake and the win's experience; the result panel's points are the seats' points.
			Earnings.earn(s, coins, result > 0 ? Earnings.WIN_XP : 0, change);
			r.b(result).i(a.id).i(change).i(change);
			t.ready.set(i, Boolean.FALSE);
		}
		broadcast(t, r);
		sendPlayers(t);
		refreshRoom(t);
	}

	// Cards (the rules of the client's ComboClassifier, restated).

	static int kind(int[] c) {
		int n = c.length;
		if (n == 1) {
			return 0;
		}
		if (n == 2 && c[0] / 4 == c[1] / 4) {
			return 2;
		}
		if (n == 3 && c[0] / 4 == c[1] / 4 && c[1] / 4 == c[2] / 4) {
			return 3;
		}
		if ((n == 6 || n == 8) && pairsInRow(c)) {
			return n == 6 ? 4 : 5;
		}
		if (n == 4 && c[0] / 4 == c[3] / 4 && c[0] / 4 == c[1] / 4 && c[1] / 4 == c[2] / 4) {
			return 6;
		}
		if (n >= 3) {
			for (int i = 1; i < n; i++) {
				if (c[i - 1] / 4 != c[i] / 4 - 1) {
					return -1;
				}
			}
			return c[n - 1] / 4 != 12 ? 1 : -1;
		}
		return -1;
	}

	private static boolean pairsInRow(int[] c) {
		for (int i = 1; i < c.length; i++) {
			if (i % 2 == 1 && c[i - 1] / 4 != c[i] / 4 || i % 2 == 0 && c[i - 1] / 4 != c[i] / 4 - 1) {
				return false;
			}
		}
		return true;
	}

	static boolean beats(int[] play, int[] table) {
		if (table == null) {
			return true;
		}
		int k = kind(play);
		int tk = kind(table);
		if (k == tk && play.length == table.length) {
			return play[play.length - 1] > table[table.length - 1];
		}
		boolean twos = table[table.length - 1] / 4 == 12 && (tk == 0 || tk == 2);
		if (k == 4) {
			return twos && tk == 0;
		}
		if (k == 6) {
			return twos || tk == 4;
		}
		if (k == 5) {
			return twos || tk == 4 || tk == 6;
		}
		return false;
	}

	/** Deals 13 cards to each seat; the holder of the lowest card leads. */
	private Session deal(Table t) {
		List<Integer> deck = new ArrayList<Integer>();
		for (int i = 0; i < 52; i++) {
			deck.add(Integer.valueOf(i));
		}
		Collections.shuffle(deck, random);
		t.hands = new ArrayList<List<Integer>>();
		t.passed = new boolean[t.seats.size()];
		t.tablePlay = null;
		t.owner = null;
		Session first = null;
		int lowest = 52;
		for (int i = 0; i < t.seats.size(); i++) {
			List<Integer> hand = new ArrayList<Integer>(deck.subList(i * 13, i * 13 + 13));
			Collections.sort(hand);
			t.hands.add(hand);
			if (hand.get(0).intValue() < lowest) {
				lowest = hand.get(0).intValue();
				first = t.seats.get(i);
			}
		}
		for (int i = 0; i < t.seats.size(); i++) {
			Reply r = level(20, t).b(0);
			for (Integer c : t.hands.get(i)) {
				r.b(c.intValue());
			}
			t.seats.get(i).send(r.i(first.account.id));
		}
		return first;
	}

	private void cardPlay(Table t, Session s, int[] cards) {
		int seat = t.seats.indexOf(s);
		List<Integer> hand = t.hands.get(seat);
		Arrays.sort(cards);
		if (cards.length == 0) {
			if (t.tablePlay == null) {
				s.send(level(50, t));
				return;
			}
			t.passed[seat] = true;
		} else {
			for (int c : cards) {
				if (!hand.contains(Integer.valueOf(c))) {
					s.send(level(50, t));
					return;
				}
			}
			if (kind(cards) < 0 || !beats(cards, t.tablePlay)) {
				s.send(level(50, t));
				return;
			}
			for (int c : cards) {
				hand.remove(Integer.valueOf(c));
			}
			t.tablePlay = cards;
			t.owner = s;
		}
		Reply own = level(50, t).i(s.account.id).b(hand.size());
		for (Integer c : hand) {
			own.b(c.intValue());
		}
		s.send(own);
		Session next = hand.isEmpty() ? null : nextPlayer(t, seat);
		Reply play = level(21, t).i(s.account.id).b(cards.length);
		for (int c : cards) {
			play.b(c);
		}
		broadcast(t, play.i(next == null ? -1 : next.account.id));
		if (hand.isEmpty()) {
			endCards(t, s, null, 0);
			return;
		}
		if (next == t.owner) {
			// Everyone else passed: the owner leads a new round.
			t.tablePlay = null;
			t.owner = null;
			Arrays.fill(t.passed, false);
		}
		turn(t, next);
	}

	/** The next seat that has not passed this round; the owner of the play when all others passed. */
	private Session nextPlayer(Table t, int seat) {
		int n = t.seats.size();
		for (int i = 1; i <= n; i++) {
			int k = (seat + i) % n;
			if (t.seats.get(k) == t.owner || !t.passed[k]) {
				return t.seats.get(k);
			}
		}
		return t.owner;
	}

	/**
	 * The end of a hand: the winner ran out of cards (or one player left: the others share). Each
	 * other player pays 10 points per card left to the winner; 53 shows their cards, 51 the result.
	 */
	private void endCards(Table t, Session winner, Session leaver, int leaverCards) {
		int n = t.seats.size();
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = Integer.valueOf(i);
		}
		final Table table = t;
		final Session quitter = leaver;
		Arrays.sort(order, (a, b) -> {
			int ca = table.seats.get(a) == quitter ? 99 : table.hands.get(a).size();
			int cb = table.seats.get(b) == quitter ? 99 : table.hands.get(b).size();
			return ca - cb;
		});
		int[] change = new int[n];
		Session top = winner != null ? winner : t.seats.get(order[0].intValue());
		int topSeat = t.seats.indexOf(top);
		for (int i = 0; i < n; i++) {
			if (i == topSeat) {
				continue;
			}
			int left = t.seats.get(i) == leaver ? Math.max(13, leaverCards) : t.hands.get(i).size();
			change[i] = -10 * left;
			change[topSeat] += 10 * left;
			Reply shown = level(53, t).i(t.seats.get(i).account.id);
			List<Integer> hand = t.hands.get(i);
			for (int k = 0; k < 13; k++) {
				shown.b(k < hand.size() ? hand.get(k).intValue() : -1);
			}
			broadcast(t, shown);
		}
		for (int place = 0; place < n; place++) {
			int i = order[place].intValue();
			Account a = t.seats.get(i).account;
			int total = points(a) + change[i];
			a.data.put("boards.points", Integer.valueOf(total));
			broadcast(t, level(51, t).i(a.id).b(i == topSeat ? 0 : place).i(change[i]).i(total));
		}
		t.playing = false;
		t.turn = null;
		for (int i = 0; i < n; i++) {
			t.ready.set(i, Boolean.FALSE);
		}
		sendPlayers(t);
		refreshRoom(t);
	}

	// The turn clock: a caro or draughts player who runs out of time loses; at the card table the
	// player passes, or plays the lowest card when leading; at counters the first cell is picked.

	private Thread clock;

	private void startClock() {
		if (clock != null) {
			return;
		}
		clock = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (server) {
						checkClocks();
					}
				}
			}
		}, "boards-clock");
		clock.setDaemon(true);
		clock.start();
	}

	private void checkClocks() {
		long now = System.currentTimeMillis();
		for (Table[][] game : tables) {
			for (Table[] room : game) {
				for (Table t : room) {
					if (!t.playing || t.turn == null || now < t.deadline) {
						continue;
					}
					Session late = t.turn;
					if (t.game == CARDS) {
						int seat = t.seats.indexOf(late);
						cardPlay(t, late, t.tablePlay == null
								? new int[] {t.hands.get(seat).get(0).intValue()} : new int[0]);
					} else if (t.game == COUNTERS) {
						int seat = t.seats.indexOf(late);
						int cell = 0;
						while (t.counters[seat][cell] == 0) {
							cell++;
						}
						counterPick(t, late, cell, seat);
					} else {
						broadcast(t, level(23, t).i(late.account.id).u(late.account.name + Texts.TIME_OUT));
						endTwoPlayer(t, other(t, late), late);
					}
				}
			}
		}
	}
}
