// Part of the stand-in server (stubs/server), not the game's server.
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The world: the regions and who stands in which. The start (-1, empty) gets the state 8; the
 * ask for a region (-2 with a region id) puts the player in it: the map (-93), the room with the
 * players already there (50), the states 8 and 9, and the others get the join (0x33) and its place
 * (0x36). Moves (64), poses (57) and chat (55) are passed to the others of the region (chat to
 * the speaker too), a profile ask (-22) is answered from the player's record, the profiles (-42)
 * with the ones the record holds. Other parts use region(id), regionOf(session),
 * sessionsInRegion(session), enter(session, id) and leave(session).
 */
public final class WorldFeature implements Feature {
	/** Cell size in map units (the client's MapView.cellSize). */
	static final int CELL = 24;
	/** The regions that exist: the start (0), the places of the city map, the market (10, through region 9's door) and the level menu's areas (3, 7, 1, 5). */
	static final int[] REGION_IDS = {0, 9, 10, 11, 12, 13, 17, 20, 1, 3, 5, 7};
	/** Region 9's door to the market (10): the x the street tour's first arrow points at. */
	static final int MARKET_DOOR_X = 50;
	private static final Map<Integer, Region> regions = new HashMap<Integer, Region>();
	private static final Map<Session, Region> where = new HashMap<Session, Region>();

	/** One region: its tiles, its blocking tile ids, its background, its objects and monsters. */
	public static final class Region {
		public final int id;
		public final int width;
		public final int height;
		public final byte[] tiles;
		public final short[] blocking;
		public final byte[] background;
		/** Objects: {type, id, layer, x, y, then cell x/y pairs}. */
		public final List<int[]> objects = new ArrayList<int[]>();
		/** Monsters and placed things (objectType 5): {type, kind, id, x, y}. */
		public final List<int[]> monsters = new ArrayList<int[]>();
		public final int spawnX;
		public final int spawnY;
		/** The scene style sent with the map (-93): the client's weather of that type (0 rain, 1 drops, 2 leaves, 3 snow), none from 4. */
		public final int style;

		Region(int id) {
			this.id = id;
			width = 20 + (id % 4) * 5;
			height = 5;
			tiles = new byte[width * height];
			// Rows 0-1 are the town's back (houses, tile 3, not walkable), rows 2-4 the street:
			// grass (1) with a path (2) along row 3; region 0 has water (4) at its east end.
			for (int r = 0; r < height; r++) {
				for (int c = 0; c < width; c++) {
					// Regions of odd id have boardwalks (5) instead of grass.
					byte t = r < 2 ? (byte) 3 : (r == 3 ? (byte) 2 : (byte) (id % 2 == 0 ? 1 : 5));
					if (id == 0 && c >= width - 3 && r >= 2) {
						t = 4;
					}
					tiles[r * width + c] = t;
				}
			}
			blocking = new short[] {3, 4};
			background = backdrop(id);
			// The start and the market have clear skies; the other places take turns.
			style = id == 0 || id == 10 ? 4 : id % 5;
			spawnX = 3 * CELL + CELL / 2;
			spawnY = 4 * CELL - 4;
			// A well and two crates on the street, each one cell.
			objects.add(new int[] {1, 100 + id, 0, 7 * CELL + CELL / 2, 3 * CELL, 0, 0});
			objects.add(new int[] {2, 200 + id, 0, 12 * CELL + CELL / 2, 5 * CELL, 0, 0});
			objects.add(new int[] {2, 201 + id, 0, 15 * CELL + CELL / 2, 5 * CELL, 0, 0});
		}

		/** True when the map point is on the map and not on a blocking tile. */
		boolean open(int x, int y) {
			if (x < 0 || y < 0 || x >= width * CELL || y >= height * CELL) {
				return false;
			}
			byte t = tiles[(y / CELL) * width + x / CELL];
			for (short b : blocking) {
				if (b == t) {
					return false;
				}
			}
			return true;
		}
	}

	/** Where a player stands and faces, kept per connection. */
	static final class Place {
		int x;
		int y;
		int facing;
		int mode;
	}

	public static synchronized Region region(int id) {
		for (int r : REGION_IDS) {
			if (r == id) {
				Region region = regions.get(id);
				if (region == null) {
					region = new Region(id);
					regions.put(id, region);
				}
				return region;
			}
		}
		return null;
	}

	/** The region id of the connection, or -1 when it is in none. */
	public static synchronized int regionOf(Session session) {
		Region r = where.get(session);
		return r == null ? -1 : r.id;
	}

	/** The connections in the same region as this one (itself included). */
	public static synchronized List<Session> sessionsInRegion(Session session) {
		List<Session> out = new ArrayList<Session>();
		Region r = where.get(session);
		if (r == null) {
			return out;
		}
		List<Session> live = session.server.sessions();
		for (Map.Entry<Session, Region> e : where.entrySet()) {
			if (e.getValue() == r && live.contains(e.getKey())) {
				out.add(e.getKey());
			}
		}
		return out;
	}

	/** Takes the connection out of its region; the others there see it leave (0x35). */
	public static synchronized void leave(Session session) {
		Region r = where.remove(session);
		if (r == null) {
			return;
		}
		// Over a copy: a send that fails closes that connection, which leaves too.
		for (Map.Entry<Session, Region> e : new ArrayList<Map.Entry<Session, Region>>(where.entrySet())) {
			if (e.getValue() == r) {
				e.getKey().send(new Reply(0x35).i(session.account.id));
			}
		}
	}

	/** Puts the connection in a region and sends it the region; the others there see it come. */
	public static synchronized void enter(Session session, int regionId) {
		Region r = region(regionId);
		if (r == null) {
			return;
		}
		leave(session);
		Place me = place(session);
		if (!r.open(me.x, me.y) || session.data.get("world.region") == null
				|| ((Integer) session.data.get("world.region")) != regionId) {
			me.x = r.spawnX;
			me.y = r.spawnY;
		}
		session.data.put("world.region", regionId);
		where.put(session, r);
		List<Session> others = sessionsInRegion(session);
		others.remove(session);
		session.send(map(r));
		session.send(room(r, session, others));
		session.send(new Reply(-1).b(8));
		session.send(new Reply(-1).b(9));
		Reply join = join(session);
		for (Session o : others) {
			o.send(join);
			o.send(new Reply(0x36).i(session.account.id).s(me.x).s(me.y).b(me.facing));
		}
	}

	static Place place(Session session) {
		Place p = (Place) session.data.get("world.place");
		if (p == null) {
			p = new Place();
			session.data.put("world.place", p);
		}
		return p;
	}

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (session.account == null) {
			return false;
		}
		prune(session);
		switch (type) {
		case -1:
			// The start (empty) and the ask for the state 8 (b 8) get the state 8; the ask for 9
			// (back from a table game or the city map) puts the player in its region again.
			if (in.available() == 0) {
				session.send(new Reply(-1).b(8));
				return true;
			}
			int screen = in.readByte();
			if (screen == 8) {
				session.send(new Reply(-1).b(8));
				return true;
			}
			if (screen == 9) {
				Object last = session.data.get("world.region");
				enter(session, last == null ? REGION_IDS[0] : ((Integer) last).intValue());
				return true;
			}
			return false;
		case -2: {
			int id = in.readInt();
			if (region(id) == null) {
				return false;
			}
			enter(session, id);
			return true;
		}
		case 64: {
			Region r = where.get(session);
			if (r == null) {
				return false;
			}
			int x = in.readInt();
			int y = in.readByte();
			int facing = in.readByte();
			if (r.open(x, y)) {
				Place me = place(session);
				me.x = x;
				me.y = y;
				me.facing = facing;
				toOthers(session, new Reply(0x36).i(session.account.id).s(x).s(y).b(facing));
				// The west end of region 9, under the street tour's first arrow, is the market's door.
				if (r.id == 9 && x <= MARKET_DOOR_X) {
					enter(session, 10);
				}
			}
			return true;
		}
		case 57: {
			if (where.get(session) == null) {
				return false;
			}
			int code = in.readByte();
			if (code < 100) {
				place(session).mode = code;
			}
			toOthers(session, new Reply(0x39).i(session.account.id).b(code));
			return true;
		}
		case 55: {
			if (where.get(session) == null || in.available() == 0) {
				return false;
			}
			Reply line = new Reply(0x37).i(session.account.id).u(in.readUTF());
			for (Session o : sessionsInRegion(session)) {
				o.send(line);
			}
			return true;
		}
		case -22: {
			Account a = session.server.account(in.readInt());
			if (a == null) {
				return true;
			}
			LoginFeature.Hero h = LoginFeature.hero(a);
			session.send(new Reply(-22).i(a.id).b(h.level).b(h.levelPercent).b(h.hp).b(h.attack)
					.b(h.defense).b(h.luck).b(h.speed));
			return true;
		}
		case -42: {
			// The record keeps no profiles: the answer lists none.
			session.send(new Reply(-42).b(0));
			return true;
		}
		default:
			return false;
		}
	}

	/** Drops the connections that closed; the others of their region see them leave. */
	private static synchronized void prune(Session session) {
		List<Session> live = session.server.sessions();
		List<Session> gone = new ArrayList<Session>();
		for (Session s : where.keySet()) {
			if (!live.contains(s)) {
				gone.add(s);
			}
		}
		for (Session s : gone) {
			leave(s);
		}
	}

	private static void toOthers(Session session, Reply reply) {
		for (Session o : sessionsInRegion(session)) {
			if (o != session) {
				o.send(reply);
			}
		}
	}

	/** -93: the region's tiles, blocking tiles, background and objects. */
	static Reply map(Region r) {
		Reply m = new Reply(-93).b(r.id).b(r.style).s(0).b(r.width).s(r.tiles.length).raw(r.tiles);
		m.b(r.blocking.length);
		for (short b : r.blocking) {
			m.s(b);
		}
		m.s(r.background.length).raw(r.background);
		m.s(1).b(r.objects.size());
		for (int[] o : r.objects) {
			m.b(o[0]).s(o[1]).b(o[2]).s(o[3]).s(o[4]).b((o.length - 5) / 2);
			for (int k = 5; k + 1 < o.length; k += 2) {
				m.b(o[k]).b(o[k + 1]);
			}
		}
		m.b(0);
		return m;
	}

	/** 50: the room: where the player stands, and everyone there (the player too). */
	static Reply room(Region r, Session session, List<Session> others) {
		Place me = place(session);
		List<Session> all = new ArrayList<Session>(others);
		all.remove(session);
		all.add(session);
		Reply m = new Reply(50).b(r.id).b(0).s(me.x).s(me.y).b(all.size());
		for (Session s : all) {
			Place p = place(s);
			LoginFeature.Hero h = LoginFeature.hero(s.account);
			m.i(s.account.id).u(s.account.name).b(h.items.size());
			for (LoginFeature.Item it : h.items) {
				m.s(it.id);
			}
			m.s(p.x).s(p.y).b(p.facing);
		}
		for (Session s : all) {
			m.b(0);
		}
		for (Session s : all) {
			m.b(100 - LoginFeature.hero(s.account).hp);
		}
		for (Session s : all) {
			m.s(LoginFeature.hero(s.account).rank);
		}
		m.b(r.monsters.size());
		for (int[] mo : r.monsters) {
			m.b(mo[0]).s(mo[1]).i(mo[2]).s(mo[3]).s(mo[4]);
		}
		return m;
	}

	/** 0x33: a player comes into the region. */
	static Reply join(Session session) {
		Place p = place(session);
		LoginFeature.Hero h = LoginFeature.hero(session.account);
		Reply m = new Reply(0x33).i(session.account.id).u(session.account.name).b(h.items.size());
		for (LoginFeature.Item it : h.items) {
			m.s(it.id);
		}
		return m.s(p.x).s(p.y).b(h.appearance).b(100 - h.hp).s(h.rank);
	}

	/** A backdrop for the region: a sky and a row of hills, as a PNG. */
	static byte[] backdrop(int id) {
		BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(0x5090D0), 0, 60, new Color(0xB0D8F0)));
		g.fillRect(0, 0, 120, 60);
		g.setColor(new Color(0x508048 + (id * 0x050300 & 0x1F1F00)));
		for (int x = 0; x < 120; x += 30) {
			g.fillOval(x - 10, 35, 50, 40);
		}
		g.dispose();
		return Reply.png(img);
	}
}
