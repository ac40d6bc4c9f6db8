// Part of the stand-in server (stubs/server), not the game's server.
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;


/**
 * Fishing at the water of the harbour region. Activating the spot (-28) or casting (82, event 82)
 * gives the player a line (0x52); a cast throws the float (0x57); after a short wait a fish bites
 * (0x54); the client's answer to the bite (-24: 448, 1) brings a sequence of key pictures that
 * this feature makes itself (0x5B); the answered keys (91) are judged against it: caught (0x55 to
 * all, the fish into the bag, 0x56 true, the catch's sound effect -94, and a new line 0x52 for the
 * next cast) or lost (0x56 false with the message). Event -1 pulls the line in. Each packet of a
 * line goes to every player in the same region.
 */
public final class FishingFeature implements Feature {
	/** The region with the water, and the id of its fishing spot (a placed object there). */
	static final int REGION = 0;
	static final int SPOT = 900;
	/** The fish that bite, by item id. */
	static final short[] FISH = {460, 461, 462};
	static final String[] FISH_NAMES = {"Perch", "Carp", "Pike"};
	/** The wait from the float landing to the bite. */
	static final long BITE_WAIT = 1500;
	/** Player states the client reads: 2 at the water, 0 walking. */
	static final int FISHING = 2;
	/** The id of the catch's sound: a sound effect, below the regions' tunes (57 and up). */
	static final int CATCH_SOUND = 1;

	private final Random random = new Random();

	/** The spot stands on the water's edge of the harbour region, as a placed thing of its room. */
	public FishingFeature() {
		WorldFeature.Region harbour = WorldFeature.region(REGION);
		int x = (harbour.width - 3) * WorldFeature.CELL - WorldFeature.CELL / 2;
		harbour.monsters.add(new int[] {1, 0, SPOT, x, harbour.spawnY});
	}

	/** One player's fishing: whether it has a line, the cast (to drop stale bites), the fish and the keys. */
	static final class Line {
		boolean out;
		int cast;
		int fish;
		int kind;
		boolean bite;
		byte[] keys;
	}

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (session.account == null) {
			return false;
		}
		if (type == -28) {
			if (in.readInt() != SPOT) {
				return false;
			}
			start(session);
			return true;
		}
		if (type == 82) {
			int event = in.readShort();
			if (event == 82) {
				cast(session);
				return true;
			}
			if (event == -1) {
				stop(session);
				return true;
			}
			return false;
		}
		if (type == -24) {
			// The client's answer to a bite (448, 1); without a line it is not fishing's.
			Line line = line(session);
			if (in.readShort() != 448 || line == null) {
				return false;
			}
			if (line.bite) {
				keys(session, line);
			}
			return true;
		}
		if (type == 91) {
			Line line = line(session);
			if (line == null || line.keys == null) {
				return true;
			}
			in.readByte();
			byte[] answer = new byte[in.readByte()];
			in.readFully(answer);
			judge(session, line, answer);
			return true;
		}
		return false;
	}

	static Line line(Session session) {
		return (Line) session.data.get("fishing");
	}

	/** At the water: the player stands fishing (state 2, 0x39) and gets a line (0x52). */
	private Line start(Session session) {
		Line line = line(session);
		if (line == null) {
			line = new Line();
			session.data.put("fishing", line);
			toRegion(session, new Reply(0x39).i(session.account.id).b(FISHING));
		}
		if (!line.out) {
			line.out = true;
			toRegion(session, new Reply(0x52).i(session.account.id));
		}
		return line;
	}

	/** A cast: the float lands (0x57); a fish bites after the wait unless the line went in. */
	private void cast(final Session session) {
		if (WorldFeature.regionOf(session) != REGION) {
			session.send(new Reply(0x56).z(false).u("There is no water to fish in here."));
			return;
		}
		final Line line = start(session);
		final int cast = ++line.cast;
		line.bite = false;
		line.keys = null;
		line.kind = random.nextInt(FISH.length);
		line.fish = FISH[line.kind];
		toRegion(session, new Reply(0x57).i(session.account.id).b(1));
		Thread timer = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(BITE_WAIT);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (session.server) {
					if (line(session) == line && line.out && line.cast == cast) {
						line.bite = true;
						toRegion(session, new Reply(0x54).i(session.account.id).s(line.fish));
					}
				}
			}
		}, "bite");
		timer.setDaemon(true);
		timer.start();
	}

	/** The answer to the bite: four key pictures, each one of 2 up, 1 left, 3 right, 4 down. */
	private void keys(Session session, Line line) {
		line.bite = false;
		line.keys = new byte[4];
		Reply r = new Reply(0x5B).i(session.account.id).s(line.fish).s(0).b(line.keys.length);
		for (int i = 0; i < line.keys.length; i++) {
			line.keys[i] = (byte) (1 + random.nextInt(4));
			byte[] png = picture(line.keys[i]);
			r.s(png.length).raw(png);
		}
		toRegion(session, r);
	}

	/** Right keys: the fish is caught and goes into the bag; a wrong key loses it. */
	private void judge(Session session, Line line, byte[] answer) {
		boolean right = answer.length == line.keys.length;
		for (int i = 0; right && i < answer.length; i++) {
			right = answer[i] == line.keys[i];
		}
		line.keys = null;
		line.out = false;
		if (right) {
			BagFeature.add(session.account, line.fish, "Caught in the harbour: " + FISH_NAMES[line.kind]);
			toRegion(session, new Reply(0x55).i(session.account.id));
			session.send(new Reply(0x56).z(true));
			// The player stays at the water: the catch's sound, and the line back at the rod.
			session.send(new Reply(-94).b(CATCH_SOUND).raw(CityFeature.tune(CATCH_SOUND)));
			start(session);
			// What the catch earns, once the screen it shows on is up.
			Earnings.earn(session, Earnings.CATCH_COINS, Earnings.CATCH_XP, 0);
		} else {
			session.send(new Reply(0x56).z(false).u("The fish got away."));
			end(session);
		}
	}


	/** The line comes in and the player walks again: the others see the line go. */
	private void stop(Session session) {
		Line line = line(session);
		if (line != null) {
			line.out = false;
			end(session);
		}
	}

	private void end(Session session) {
		session.data.remove("fishing");
		for (Session other : WorldFeature.sessionsInRegion(session)) {
			if (other != session) {
				other.send(new Reply(0x54).i(session.account.id).s(-1));
				other.send(new Reply(0x55).i(session.account.id));
			}
		}
		toRegion(session, new Reply(0x39).i(session.account.id).b(0));
	}

	private static void toRegion(Session session, Reply reply) {
		for (Session other : WorldFeature.sessionsInRegion(session)) {
			other.send(reply);
		}
	}

	/** A key picture: an arrow pointing up (2), left (1), right (3) or down (4) on a light square. */
	static byte[] picture(int key) {
		int n = 20;
		BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF0F0E0));
		g.fillRect(0, 0, n, n);
		g.setColor(new Color(0x203060));
		int[][] up = {{10, 3, 17}, {3, 16, 16}};
		int[] xs = new int[3];
		int[] ys = new int[3];
		for (int i = 0; i < 3; i++) {
			int x = up[0][i];
			int y = up[1][i];
			// Turn the up arrow: left is a quarter turn back, right a quarter turn on, down a half turn.
			if (key == 1) {
				xs[i] = y;
				ys[i] = n - 1 - x;
			} else if (key == 3) {
				xs[i] = n - 1 - y;
				ys[i] = x;
			} else if (key == 4) {
				xs[i] = x;
				ys[i] = n - 1 - y;
			} else {
				xs[i] = x;
				ys[i] = y;
			}
		}
		g.fillPolygon(xs, ys, 3);
		g.dispose();
		return Reply.png(img);
	}
}
