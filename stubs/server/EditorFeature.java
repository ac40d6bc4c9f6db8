// Part of the stand-in server (stubs/server), not the game's server.
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * The rooms of the room editor (MapEditorScreen): each player's home (its map, name, floor tiles
 * and placed objects, kept in Account.data) and who is in which room. It answers settling a home
 * and renaming it (-75), the home maps (-67) and the list of homes (47), the tile-map image (-73),
 * entering a room (-65, after the objects' pictures -98 and catalogue -72), the tile offers (-43),
 * tile saves (-46), placing (-74), moving and flipping (-71) and removing (-66) objects, clearing
 * the room (-88), the item lists of "My items" (-87), sending a visitor out (-69) and a step onto
 * the exit (64: back to the region). Purchases are paid from Account.money / gems (-33); one the
 * player cannot pay for is refused with a message (-9).
 */
public final class EditorFeature implements Feature {
	/** The tile map's version: the client keeps the image in its record store by it. */
	static final int TILE_VERSION = 1;
	/** Tiles under this id are floor, the others block. */
	static final int THRESHOLD = 5;
	/** Tile ids: 1-4 floors, 5-8 walls, 9 outside the room, 10 the exit (the last frame). */
	static final int OUTSIDE = 9;
	static final int EXIT = 10;
	static final String[] TILE_NAMES = {"", "Wood floor", "Red carpet", "Blue carpet", "Stone floor", "Plain wall",
			"Striped wall", "Brick wall", "Window wall", "", ""};
	static final int[] TILE_COINS = {-1, 10, 20, 20, -1, 10, 15, 25, -1, -1, -1};
	static final int[] TILE_GEMS = {-1, -1, -1, -1, 1, -1, -1, -1, 1, -1, -1};
	static final int[] TILE_COLORS = {0x000000, 0xB08050, 0xA02828, 0x2850A0, 0x909090, 0xE0D8C0, 0xC0D0E0,
			0xA05030, 0x90C0F0, 0x202020, 0x60A060};
	static final int WIDTH = 10;
	static final int HEIGHT = 8;
	/** The maps a home can be in (the client's tile sets 68, 69, 70). */
	static final int MAPS = 3;
	/** Picture indexes of the objects (-98 and FrameLoader.regions): FRAME + the object's place. */
	static final int FRAME = 950;

	/** A room object of the catalogue. */
	static final class Kind {
		final int id;
		final String text;
		final int coins;
		final int gems;
		final int width;
		final int height;
		final int count;
		final int flags;
		final int[][] cells;
		final int color;

		Kind(int id, String text, int coins, int gems, int width, int height, int count, int flags, int[][] cells,
				int color) {
			this.id = id;
			this.text = text;
			this.coins = coins;
			this.gems = gems;
			this.width = width;
			this.height = height;
			this.count = count;
			this.flags = flags;
			this.cells = cells;
			this.color = color;
		}
	}

	/** The objects on sale: "Category:Name"; flags 2 hang on a wall; cells are the footprint. */
	static final Kind[] KINDS = {
		new Kind(1, "Furniture:Chair", 50, -1, 24, 24, 1, 1, new int[][] {{0, 0}}, 0x8B5A2B),
		new Kind(2, "Furniture:Table", 120, 2, 48, 24, 1, 1, new int[][] {{0, 0}, {1, 0}}, 0x6B4226),
		new Kind(3, "Furniture:Bed", 300, 5, 48, 48, 1, 1, new int[][] {{0, 0}, {1, 0}, {0, 1}, {1, 1}}, 0x3050C0),
		new Kind(4, "Decor:Plant", 40, -1, 24, 48, 2, 1, new int[][] {{0, 0}}, 0x2E8B2E),
		new Kind(5, "Decor:Picture", 80, -1, 24, 24, 1, 2, new int[][] {}, 0xD4A017),
		new Kind(6, "Decor:Lamp", -1, 3, 24, 48, 1, 1, new int[][] {{0, 0}}, 0xF0E060),
	};

	/** A placed object: its kind, tile and flip. */
	static final class Placed {
		int id;
		int x;
		int y;
		int flip;
	}

	/** A player's home. */
	static final class Room {
		int map = -1;
		String name;
		final byte[] tiles = new byte[WIDTH * HEIGHT];
		final List<Placed> objects = new ArrayList<Placed>();

		Room() {
			for (int y = 0; y < HEIGHT; y++) {
				for (int x = 0; x < WIDTH; x++) {
					int t = 1;
					if (y == HEIGHT - 1) {
						t = x == WIDTH / 2 - 1 || x == WIDTH / 2 ? EXIT : OUTSIDE;
					} else if (y < 2 || x == 0 || x == WIDTH - 1) {
						t = 5;
					}
					tiles[y * WIDTH + x] = (byte) t;
				}
			}
		}
	}

	private static byte[] tileMap;

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		Account me = session.account;
		if (me == null) {
			return false;
		}
		switch (type) {
			case -75:
				rename(session, in);
				return true;
			case -67:
				homes(session, in.readByte());
				return true;
			case 47:
				list(session);
				return true;
			case -73:
				byte[] png = tileMap();
				session.send(new Reply(-73).s(THRESHOLD).i(png.length).raw(png));
				return true;
			case -65:
				enter(session, in.readInt());
				return true;
			case -43:
				offers(session);
				return true;
			case -46:
				saveTiles(session, in);
				return true;
			case -74:
				place(session, in.readShort(), in.readByte(), in.readByte(), in.readByte());
				return true;
			case -71:
				move(session, in.readShort(), in.readByte(), in.readByte(), in.readByte(), in.readByte(), in.readByte());
				return true;
			case -66:
				remove(session, in.readShort(), in.readByte(), in.readByte());
				return true;
			case -69:
				sendOut(session, in.readInt());
				return true;
			case -88:
				clear(session);
				return true;
			case -87:
				lists(session);
				return true;
			case 64:
				return walk(session, in.readInt(), in.readByte() & 0xFF, in.readByte());
			case -2:
				// A travel (the room's Leave, the menu's places) takes the player out of the room; 21, 0
				// is not one (My items' Clear closing its lists, the games' hall).
				if (in.readInt() == 21 && in.readInt() == 0) {
					return false;
				}
				toRoom(session, new Reply(0x35).i(me.id));
				session.data.remove("editor.in");
				return false;
			default:
				return false;
		}
	}

	/** The home of an account, made (without a map) on first use. */
	public static Room room(Account account) {
		Room room = (Room) account.data.get("editor.room");
		if (room == null) {
			room = new Room();
			account.data.put("editor.room", room);
		}
		return room;
	}

	/** -75: b 0, U name renames my room; b 1, U, i map settles my home in that map. */
	private void rename(Session session, DataInputStream in) throws IOException {
		int mode = in.readByte();
		String text = in.readUTF();
		Room room = room(session.account);
		if (mode == 0) {
			room.name = text;
			return;
		}
		int map = in.readInt();
		if (map < 0 || map >= MAPS) {
			return;
		}
		if (room.map == -1) {
			room.map = map;
		}
		homes(session, 0);
	}

	/** -67: code 0 my home map and the tile-map version; otherwise the home map of every player. */
	private void homes(Session session, int code) {
		Reply r = new Reply(-67).b(code).b(room(session.account).map).s(TILE_VERSION);
		if (code != 0) {
			List<Account> with = withHomes(session);
			r.s(with.size());
			for (Account a : with) {
				r.i(a.id).b(room(a).map);
			}
		}
		session.send(r);
	}

	/**
	 * 47: the players of the world, by their room's name (or their own), with their home map (-1: none
	 * yet); the client keeps the list and asks for the home maps again (-67).
	 */
	private void list(Session session) {
		List<Account> all = accounts(session);
		Reply r = new Reply(47).s(all.size());
		for (Account a : all) {
			Room room = room(a);
			r.i(a.id).u(room.name != null ? room.name : a.name).b(room.map);
		}
		session.send(r);
	}

	private static List<Account> withHomes(Session session) {
		List<Account> out = new ArrayList<Account>();
		for (Account a : accounts(session)) {
			if (room(a).map != -1) {
				out.add(a);
			}
		}
		return out;
	}

	/** Every account of the server, by id. */
	private static List<Account> accounts(Session session) {
		List<Account> out = new ArrayList<Account>();
		for (int id = 1; session.server.account(id) != null; id++) {
			out.add(session.server.account(id));
		}
		return out;
	}

	/** -65: the room of owner, after the objects' pictures and catalogue; the session is in it. */
	private void enter(Session session, int ownerId) {
		Account owner = session.server.account(ownerId);
		if (owner == null || room(owner).map == -1) {
			session.send(new Reply(-9).u("There is no home here."));
			return;
		}
		Room room = room(owner);
		// Out of the world's region (its players see the player go), into the room.
		WorldFeature.leave(session);
		// Where the player stands in the room: at the door, as it comes in.
		int[] door = {WIDTH * 12, HEIGHT * 24 - 30, LoginFeature.hero(session.account).direction};
		session.data.put("editor.at", door);
		session.data.put("editor.in", Integer.valueOf(ownerId));
		for (int k = 0; k < KINDS.length; k++) {
			byte[] png = picture(KINDS[k]);
			session.send(new Reply(-98).s(FRAME + k).s(png.length).raw(png));
		}
		session.send(catalogue());
		Reply r = new Reply(-65).b(room.map).i(ownerId).b(WIDTH).s(room.tiles.length).raw(room.tiles);
		r.s(room.objects.size());
		for (Placed p : room.objects) {
			r.s(p.id).b(p.x).b(p.y).b(p.flip);
		}
		// The players in the room, as MainPacketHandler.readEntities reads them, each where it stands.
		List<Session> inside = inside(session.server, ownerId);
		r.b(inside.size());
		for (Session s : inside) {
			LoginFeature.Hero hero = LoginFeature.hero(s.account);
			r.i(s.account.id).u(s.account.name).b(hero.items.size());
			for (LoginFeature.Item item : hero.items) {
				r.s(item.id);
			}
			int[] at = (int[]) s.data.get("editor.at");
			r.s(at[0]).s(at[1]).b(at[2]);
		}
		for (int i = 0; i < inside.size(); i++) {
			r.b(0);
		}
		for (int i = 0; i < inside.size(); i++) {
			r.b(0);
		}
		for (int i = 0; i < inside.size(); i++) {
			r.s(LoginFeature.hero(inside.get(i).account).rank);
		}
		session.send(r.b(0));
		// Those inside see the player come in at the door.
		toRoom(session, WorldFeature.join(session));
		toRoom(session, new Reply(0x36).i(session.account.id).s(door[0]).s(door[1]).b(door[2]));
	}

	/** The connections in the owner's room: entered it and not gone to a region since. */
	private static List<Session> inside(GameServer server, int ownerId) {
		List<Session> out = new ArrayList<Session>();
		for (Session s : server.sessions()) {
			if (Integer.valueOf(ownerId).equals(s.data.get("editor.in")) && WorldFeature.regionOf(s) == -1) {
				out.add(s);
			}
		}
		return out;
	}

	/** -72: every object's fields and its picture region. */
	private static Reply catalogue() {
		Reply r = new Reply(-72).s(KINDS.length);
		for (int k = 0; k < KINDS.length; k++) {
			Kind kind = KINDS[k];
			// The picture's foot is on the footprint's last row; one on a wall hangs on the tile above.
			int rows = 1;
			for (int[] cell : kind.cells) {
				rows = Math.max(rows, cell[1] + 1);
			}
			r.s(kind.id).s(FRAME + k).s(kind.coins).s(kind.gems).s(0).s(kind.flags == 2 ? -24 : rows * 24 - kind.height);
			r.u(kind.text).b(kind.count).b(kind.flags).b(kind.cells.length);
			for (int[] cell : kind.cells) {
				r.b(cell[0]).b(cell[1]);
			}
			r.s(FRAME + k).s(kind.width).s(kind.height);
		}
		return r;
	}

	/** -43: the tiles on offer, by tile id. */
	private void offers(Session session) {
		Reply r = new Reply(-43).s(TILE_NAMES.length);
		for (int t = 0; t < TILE_NAMES.length; t++) {
			r.u(TILE_NAMES[t]).i(TILE_COINS[t]).i(TILE_GEMS[t]);
		}
		session.send(r);
	}

	/** -46: s flag, s n, n tiles, s 0. Flag 0 asks what the changes cost; flag 1 pays and saves. */
	private void saveTiles(Session session, DataInputStream in) throws IOException {
		int flag = in.readShort();
		byte[] tiles = new byte[in.readShort()];
		in.readFully(tiles);
		Account me = session.account;
		Room room = room(me);
		if (room.map == -1 || tiles.length != room.tiles.length) {
			session.send(new Reply(-46).s(2).u("This is not your room."));
			return;
		}
		int coins = 0;
		int gems = 0;
		int changed = 0;
		for (int i = 0; i < tiles.length; i++) {
			int was = room.tiles[i];
			int now = tiles[i];
			// The exits stay; the client shows them as the tile above.
			if (was == EXIT || was == now) {
				continue;
			}
			if (now < 0 || now >= TILE_NAMES.length || (TILE_COINS[now] == -1 && TILE_GEMS[now] == -1)
					|| (was < THRESHOLD) != (now < THRESHOLD)) {
				session.send(new Reply(-46).s(2).u("That tile cannot be laid there."));
				return;
			}
			changed++;
			if (TILE_COINS[now] != -1) {
				coins += TILE_COINS[now];
			} else {
				gems += TILE_GEMS[now];
			}
		}
		if (flag == 0) {
			session.send(new Reply(-46).s(0).u(changed + " tiles: " + coins + " coins, " + gems + " gems?"));
			return;
		}
		if (me.money < coins || me.gems < gems) {
			session.send(new Reply(-46).s(2).u("You cannot pay for these tiles."));
			return;
		}
		for (int i = 0; i < tiles.length; i++) {
			if (room.tiles[i] != EXIT) {
				room.tiles[i] = tiles[i];
			}
		}
		charge(session, coins, gems);
		session.send(new Reply(-46).s(1).u("The room is saved."));
	}

	/** -74: buys an object (pay 0 coins, 1 gems) and puts it at the tile of my room. */
	private void place(Session session, int id, int x, int y, int pay) {
		Account me = session.account;
		Room room = room(me);
		Kind kind = kind(id);
		if (room.map == -1 || kind == null || x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT) {
			session.send(new Reply(-9).u("That cannot be placed here."));
			return;
		}
		int price = pay == 1 ? kind.gems : kind.coins;
		if (price == -1) {
			session.send(new Reply(-9).u("That is not sold for this money."));
			return;
		}
		if ((pay == 1 ? me.gems : me.money) < price) {
			session.send(new Reply(-9).u(pay == 1 ? "You do not have enough gems." : "You do not have enough coins."));
			return;
		}
		Placed p = new Placed();
		p.id = id;
		p.x = x;
		p.y = y;
		room.objects.add(p);
		charge(session, pay == 1 ? 0 : price, pay == 1 ? price : 0);
		tellRoom(session, new Reply(-74).s(id).b(x).b(y).b(0));
	}

	/** -71: the object of that kind at (fromX, fromY) goes to (toX, toY) with the flip. */
	private void move(Session session, int id, int fromX, int fromY, int toX, int toY, int flip) {
		Placed p = find(room(session.account), id, fromX, fromY);
		if (p != null && toX >= 0 && toY >= 0 && toX < WIDTH && toY < HEIGHT) {
			p.x = toX;
			p.y = toY;
			p.flip = flip;
		}
	}

	/** -66: the object of that kind at the tile leaves my room. */
	private void remove(Session session, int id, int x, int y) {
		Room room = room(session.account);
		Placed p = find(room, id, x, y);
		if (p != null) {
			room.objects.remove(p);
			tellRoom(session, new Reply(-66).s(id).b(x).b(y).b(p.flip));
		}
	}

	/**
	 * -87: the item lists of "My items": the house store (its rows move to the bag), the coins and
	 * a state byte, then the bag (its rows move to the house); BagFeature answers the moves (-89).
	 */
	private void lists(Session session) {
		Reply r = new Reply(-87);
		items(r, BagFeature.house(session.account));
		r.i(session.account.money).b(0);
		items(r, BagFeature.bag(session.account));
		session.send(r);
	}

	private static void items(Reply r, List<LoginFeature.Item> items) {
		r.s(items.size());
		for (LoginFeature.Item item : items) {
			r.s(item.id).b(item.amount).u(item.info);
		}
	}

	/** -88: every object leaves my room (-66 each), then the item lists close (-88). */
	private void clear(Session session) {
		Room room = room(session.account);
		while (!room.objects.isEmpty()) {
			Placed p = room.objects.remove(0);
			tellRoom(session, new Reply(-66).s(p.id).b(p.x).b(p.y).b(p.flip));
		}
		session.send(new Reply(-88));
	}

	/**
	 * 64 (i x, b y, b facing) while in a room: a step onto the exit tiles (the bottom row's doors,
	 * where the player came in) takes the player back to its region; the others in the room see it go
	 * (0x35). Other moves are kept as its place in the room and passed to them (0x36).
	 */
	private boolean walk(Session session, int x, int y, int facing) {
		Integer owner = (Integer) session.data.get("editor.in");
		if (owner == null || WorldFeature.regionOf(session) != -1) {
			return false;
		}
		Account a = session.server.account(owner.intValue());
		int i = (y / 24) * WIDTH + x / 24;
		if (a != null && x >= 0 && x < WIDTH * 24 && i >= 0 && i < room(a).tiles.length && room(a).tiles[i] == EXIT) {
			toRoom(session, new Reply(0x35).i(session.account.id));
			session.data.remove("editor.in");
			Integer region = (Integer) session.data.get("world.region");
			WorldFeature.enter(session, region != null ? region.intValue() : 0);
		} else {
			session.data.put("editor.at", new int[] {x, y, facing});
			toRoom(session, new Reply(0x36).i(session.account.id).s(x).s(y).b(facing));
		}
		return true;
	}

	/** A message to the others in the room the connection is in. */
	private static void toRoom(Session session, Reply reply) {
		Integer owner = (Integer) session.data.get("editor.in");
		for (Session s : owner == null ? new ArrayList<Session>() : inside(session.server, owner.intValue())) {
			if (s != session) {
				s.send(reply);
			}
		}
	}

	/** -69: a visitor of my room is sent out of it. */
	private void sendOut(Session session, int actorId) {
		for (Session s : inside(session.server, session.account.id)) {
			if (s.account.id == actorId && s != session) {
				// The others in the room see it go; it is back in the region it came from, then told why.
				toRoom(s, new Reply(0x35).i(actorId));
				s.data.remove("editor.in");
				Integer region = (Integer) s.data.get("world.region");
				if (region != null) {
					WorldFeature.enter(s, region.intValue());
				}
				s.send(new Reply(-9).u(session.account.name + " has sent you out of the room."));
			}
		}
	}

	private static Placed find(Room room, int id, int x, int y) {
		for (Placed p : room.objects) {
			if (p.id == id && p.x == x && p.y == y) {
				return p;
			}
		}
		return null;
	}

	private static Kind kind(int id) {
		for (Kind k : KINDS) {
			if (k.id == id) {
				return k;
			}
		}
		return null;
	}

	/** Takes the money and tells the client (-33, negative amounts). */
	private static void charge(Session session, int coins, int gems) {
		session.account.money -= coins;
		session.account.gems -= gems;
		if (coins != 0) {
			session.send(new Reply(-33).i(-coins).b(1));
		}
		if (gems != 0) {
			session.send(new Reply(-33).i(-gems).b(2));
		}
	}

	/** Sends to the owner and everybody in the owner's room. */
	private static void tellRoom(Session owner, Reply reply) {
		List<Session> to = inside(owner.server, owner.account.id);
		if (!to.contains(owner)) {
			to.add(owner);
		}
		for (Session s : to) {
			s.send(reply);
		}
	}

	/** The tiles as one column of 24-pixel squares, one per tile id. */
	private static synchronized byte[] tileMap() {
		if (tileMap == null) {
			BufferedImage image = new BufferedImage(24, 24 * TILE_COLORS.length, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			for (int t = 0; t < TILE_COLORS.length; t++) {
				g.setColor(new Color(TILE_COLORS[t]));
				g.fillRect(0, t * 24, 24, 24);
				g.setColor(new Color(TILE_COLORS[t]).darker());
				g.drawRect(0, t * 24, 23, 23);
				if (t >= THRESHOLD && t < OUTSIDE) {
					g.drawLine(0, t * 24 + 12, 23, t * 24 + 12);
				}
			}
			g.dispose();
			tileMap = Reply.png(image);
		}
		return tileMap;
	}

	/** An object's picture: a framed block of its colour. */
	private static byte[] picture(Kind kind) {
		BufferedImage image = new BufferedImage(kind.width, kind.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(kind.color));
		g.fillRect(2, 2, kind.width - 4, kind.height - 4);
		g.setColor(Color.BLACK);
		g.drawRect(2, 2, kind.width - 5, kind.height - 5);
		// A mark on the right shows which way the object faces.
		g.fillRect(kind.width - 8, 6, 3, 3);
		g.dispose();
		return Reply.png(image);
	}

}
