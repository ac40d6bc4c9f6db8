import java.io.InputStream;
import java.util.Vector;

/**
 * The item catalogue: every item's sprite (its typeCode is the item id) with its name, prices,
 * slot, category and side, read once from the resource /items.txt (one item a line:
 * id;name;coins;gems;slot;category;faction;frame) after the frame sprites the items draw with,
 * and the shop's records. It answers which
 * sprite an item is and which of a player's entries sits in a slot.
 */
public final class Map {
	/**
	 * Filled when the class is first used: the frame sprites come first, then the items in file
	 * order.
	 */
	public static Sprite[] sprites = load();
	/** The shop's records (ItemRecord). */
	public static Vector records = new Vector();

	/** Reads the catalogue resource; an item that does not parse is left out. */
	static Sprite[] load() {
		Vector v = new Vector();
		InputStream in = MathUtil.openResource("/items.txt");
		if (in != null) {
			try {
				StringBuffer line = new StringBuffer();
				int c;
				do {
					c = in.read();
					// A line ends at '\n' or at the end of the stream, so a last line with no
					// newline is still read; trim() drops a '\r'.
					if (c == '\n' || c == -1) {
						SpriteFrame s = parse(line.toString().trim());
						if (s != null) {
							v.addElement(s);
						}
						line.setLength(0);
					} else {
						// Each byte read becomes one char.
						line.append((char) c);
					}
				} while (c != -1);
				in.close();
			} catch (Exception e) {
				// On a read error the items parsed so far are kept.
				e.printStackTrace();
			}
		}
		// An item's frame indexes this array (Sprite.paint): the first entries are the frame
		// sprites, one per frame number the items use, drawn from the image of that id (-80).
		int frames = 0;
		for (int i = 0; i < v.size(); i++) {
			// The frame sprites run from 0 to the highest frame any item names: frames 0 and 3
			// give 4 frame sprites, then the items.
			frames = Math.max(frames, ((Sprite) v.elementAt(i)).frame + 1);
		}
		Sprite[] out = new Sprite[frames + v.size()];
		for (int i = 0; i < frames; i++) {
			SpriteFrame f = new SpriteFrame();
			// getSprite returns the first match, so these ids (2000 up to 2000+frames-1) are
			// always answered by a frame sprite.
			f.typeCode = (short) (2000 + i);
			f.frame = (short) i;
			f.parentIndex = -2;
			out[i] = f;
		}
		for (int i = 0; i < v.size(); i++) {
			out[frames + i] = (Sprite) v.elementAt(i);
		}
		return out;
	}

	private static SpriteFrame parse(String line) {
		// Blank lines and lines starting with '#' are skipped.
		if (line.length() == 0 || line.charAt(0) == '#') {
			return null;
		}
		String[] f = Display.font.split(line, ";");
		// A line with fewer than 8 fields is dropped; fields after the eighth are ignored.
		if (f.length < 8) {
			return null;
		}
		try {
			SpriteFrame s = new SpriteFrame();
			s.typeCode = Short.parseShort(f[0].trim());
			s.label = f[1].trim();
			s.prices[0] = Integer.parseInt(f[2].trim());
			s.prices[1] = Integer.parseInt(f[3].trim());
			// parseByte and parseShort throw NumberFormatException when out of range, so slot 200
			// drops the item.
			s.slot = Byte.parseByte(f[4].trim());
			s.category = Byte.parseByte(f[5].trim());
			s.faction = Byte.parseByte(f[6].trim());
			s.frame = Short.parseShort(f[7].trim());
			// No stat frame (ItemSlotView reads width as one; -2: the catalogue gives no stat).
			s.width = -2;
			return s;

		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The sprite of an item id, or null. */
	public static Sprite getSprite(short id) {
		for (int i = 0; i < sprites.length; i++) {
			// The slots before the items may be null when the file had no items.
			if (sprites[i] != null && sprites[i].typeCode == id) {
				return sprites[i];
			}
		}
		return null;
	}

	/** The sprite worn in a slot among the entries, or null. */
	public static SpriteFrame findByLayer(Vector items, int slot) {
		for (int i = 0; i < items.size(); i++) {
			Sprite s = getSprite(((ItemEntry) items.elementAt(i)).itemId);
			// Unknown ids give null, which fails instanceof. Only a SpriteFrame counts, and the
			// first entry in list order wins.
			if (s instanceof SpriteFrame && s.slot == slot) {
				return (SpriteFrame) s;
			}
		}
		return null;
	}

	/** The entry of an item id among the entries, or null. */
	public static ItemEntry findEntry(Vector items, int id) {
		for (int i = 0; i < items.size(); i++) {
			ItemEntry e = (ItemEntry) items.elementAt(i);
			if (e.itemId == id) {
				return e;
			}
		}
		return null;
	}

	/** The entry whose sprite sits in the slot, or null. */
	public static ItemEntry findEntryByKind(int slot, Vector items) {
		for (int i = 0; i < items.size(); i++) {
			ItemEntry e = (ItemEntry) items.elementAt(i);
			Sprite s = getSprite(e.itemId);
			// Unlike findByLayer, any sprite type counts, and the entry is returned, not the
			// sprite.
			if (s != null && s.slot == slot) {
				return e;
			}
		}
		return null;
	}

	/**
	 * True for the slots that stay on the body (face 30, hair 40, side 50): they are worn, not
	 * used from the bag.
	 */
	public static boolean isPlaceable(int slot) {
		return slot == 30 || slot == 40 || slot == 50;
	}
}
