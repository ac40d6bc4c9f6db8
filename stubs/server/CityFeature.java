// Part of the stand-in server (stubs/server), not the game's server.
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The city side of the world: the tune of each region (-94, built here as a short MIDI file and
 * sent once per connection when the player asks to enter the region, -2 with -1; the travel
 * itself is WorldFeature's), the level menu's screen 3 (-1 with screen 3: the state 3, then the
 * state 9, after which the client asks for its region again), its Back (-96: the reply -96, then
 * the state 8, after which the client asks for its region again) and the side and look a new player chose (-26).
 */
public final class CityFeature implements Feature {
	/** Tune ids of the regions start here: region r plays tune 57 + r. */
	static final int FIRST_TUNE = 57;

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (session.account == null) {
			return false;
		}
		if (type == -2) {
			int region = in.readInt();
			if (in.readInt() == -1) {
				sendTune(session, region);
			}
			// The travel itself is the world's.
			return false;
		}
		if (type == -1) {
			if (in.available() == 0 || in.readByte() != 3) {
				return false;
			}
			// The state 3 (the client loads the scene of its pick), then the state 9, on which a
			// client coming from state 3 asks for its last region again (-2), as it does itself.
			session.send(new Reply(-1).b(3));
			session.send(new Reply(-1).b(9));
			return true;
		}
		if (type == -96) {
			// The level menu's Back: the client drops its map (-96); on the state 8 that follows a
			// client without a map asks for its region again (-2).
			session.send(new Reply(-96));
			session.send(new Reply(-1).b(8));
			return true;
		}
		if (type == -26) {
			int side = in.readByte();
			short[] looks = new short[in.readByte()];
			for (int i = 0; i < looks.length; i++) {
				looks[i] = in.readShort();
			}
			session.account.data.put("side", Integer.valueOf(side));
			session.account.data.put("looks", looks);
			wear(session.account, looks);
			return true;
		}
		return false;
	}

	/**
	 * The chosen looks that are catalogue items are worn from now on (the login record's items):
	 * each takes the place of the worn item of its slot. The body's side (slot 50) carries the
	 * side the client reads back as the player's layer.
	 */
	static void wear(Account account, short[] looks) {
		List<LoginFeature.Item> worn = LoginFeature.hero(account).items;
		for (short id : looks) {
			BagFeature.Entry look = BagFeature.catalogue().get(Integer.valueOf(id));
			if (look == null) {
				continue;
			}
			for (Iterator<LoginFeature.Item> it = worn.iterator(); it.hasNext();) {
				BagFeature.Entry old = BagFeature.catalogue().get(Integer.valueOf(it.next().id));
				if (old != null && old.slot == look.slot) {
					it.remove();
				}
			}
			worn.add(new LoginFeature.Item(id, 0, look.name));
		}
	}

	/** The tune of a region, once per connection (the client keeps it by its id). */
	static void sendTune(Session session, int region) {
		Set<Integer> sent = (Set<Integer>) session.data.get("tunes");
		if (sent == null) {
			sent = new HashSet<Integer>();
			session.data.put("tunes", sent);
		}
		int id = FIRST_TUNE + region;
		if (region < 0 || id > 127 || !sent.add(Integer.valueOf(id))) {
			return;
		}
		session.send(new Reply(-94).b(id).raw(tune(region)));
	}

	/**
	 * A standard MIDI file (format 0) of eight notes from a pentatonic scale: the region picks the
	 * notes, the key and the instrument, so each region sounds its own.
	 */
	static byte[] tune(int region) {
		Random random = new Random(region);
		int[] scale = {0, 2, 4, 7, 9, 12};
		int root = 60 + region % 5;
		ByteArrayOutputStream track = new ByteArrayOutputStream();
		// Program change on channel 0.
		track.write(0);
		track.write(0xC0);
		track.write((region * 8) % 128);
		for (int i = 0; i < 8; i++) {
			int note = root + scale[random.nextInt(scale.length)];
			int length = (1 + random.nextInt(2)) * 48;
			track.write(0);
			track.write(0x90);
			track.write(note);
			track.write(96);
			writeDelta(track, length);
			track.write(0x80);
			track.write(note);
			track.write(0);
		}
		// End of track.
		track.write(0);
		track.write(0xFF);
		track.write(0x2F);
		track.write(0);
		byte[] body = track.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('M'); out.write('T'); out.write('h'); out.write('d');
		writeInt(out, 6);
		writeShort(out, 0);
		writeShort(out, 1);
		writeShort(out, 96);
		out.write('M'); out.write('T'); out.write('r'); out.write('k');
		writeInt(out, body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	private static void writeDelta(ByteArrayOutputStream out, int value) {
		if (value >= 0x80) {
			out.write(0x80 | (value >> 7));
		}
		out.write(value & 0x7F);
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		writeShort(out, v >> 16);
		writeShort(out, v);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write((v >> 8) & 0xFF);
		out.write(v & 0xFF);
	}
}
