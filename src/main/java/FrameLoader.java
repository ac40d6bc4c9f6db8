import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The art: the regions of the sheets, the room objects' states, the tile sets, and the images
 * the server sends by id (sheets -98, frames -80, animations -97). A frame that is not here yet
 * is asked for once (-80). The item catalogue itself is Map.
 */
public final class FrameLoader {
	public static SpriteRegion[] regions = new SpriteRegion[0];
	/** The room objects' definitions (RoomObjectType). */
	public static Vector states = new Vector();
	public static Vector tileSets = new Vector();
	/** Sheet images by index (-98). */
	public static Hashtable frameImages = new Hashtable();
	/** Frame images by id (-80). */
	public static Hashtable frameCache = new Hashtable();
	/** Animations by id (-97). */
	public static Hashtable frameData = new Hashtable();
	public static Vector profiles = new Vector();
	public static int cacheVersion;
	/** The map the player was on when the game was left; -1 for a fresh start. */
	public static int savedMapId = -1;
	/**
	 * Ids already asked for with -80, so each is asked for once; only presence matters.
	 */
	private static final Hashtable requested = new Hashtable();
	private static Image blank;

	/** The catalogue's sprite of an item id (Map.getSprite), under the callers' names. */
	public static Sprite getSprite(short id) {
		return Map.getSprite(id);
	}

	public static Sprite load(short id) {
		return Map.getSprite(id);
	}

	public static Sprite findSprite(short id) {
		return Map.getSprite(id);
	}

	public static Sprite loadSprite(short id) {
		return Map.getSprite(id);
	}

	/** A sheet image by index (getSheet), under the callers' names. */
	public static ImageFrame loadSprite(int index) {
		return getSheet(index);
	}

	/** A sheet image by index; an empty one until it has arrived. */
	public static ImageFrame getSheet(int index) {
		// Both tables are keyed by the decimal string of the number, e.g. 12 gives "12".
		ImageFrame f = (ImageFrame) frameImages.get(index + "");
		if (f == null) {
			if (blank == null) {
				blank = Image.createImage(1, 1);
			}
			// The blank is not stored, so the real sheet is used as soon as it arrives.
			return new ImageFrame(blank);
		}
		return f;
	}

	/** A frame image by id; frameIndex -1 until the server has sent it (asked for once). */
	public static FrameImage getFrame(short id) {
		ImageFrame f = (ImageFrame) frameCache.get(id + "");
		if (f == null) {
			// The sheets table is the fallback, so a frame id equal to a loaded sheet index gets
			// that sheet.
			f = (ImageFrame) frameImages.get(id + "");
		}
		if (f != null) {
			return new FrameImage(id, f.image);
		}
		// Asked for only while connected; an id missed offline is asked for once the link is up.
		if (requested.get(id + "") == null && ServerLink.getInstance().isConnected()) {
			requested.put(id + "", id + "");
			ServerCommands.getInstance().requestPicture(id);
		}
		return new FrameImage(-1, null);
	}

	/** A frame image by id (getFrame), under the callers' names. */
	public static FrameImage findFrame(short id) {
		return getFrame(id);
	}

	/** Draws a part of a sheet, scaled by the session scale, mirrored by flip. */
	public static void drawSprite(Graphics g, int imageIndex, int srcX, int srcY, int srcW, int srcH, int x, int y, int flip) {
		Image image = getSheet(imageIndex).image;
		int s = View.scale;
		// The region is in unscaled pixels: srcX 10, srcW 20 at scale 2 needs width 60. The 1×1
		// blank fails this, so nothing draws until the sheet arrives.
		if (image.getWidth() < (srcX + srcW) * s || image.getHeight() < (srcY + srcH) * s) {
			return;
		}
		g.drawRegion(image, srcX * s, srcY * s, srcW * s, srcH * s, flip, x, y, 0);
	}

	/** Draws region `index` at (x, y) with the anchor: the room objects' pictures. */
	public static void drawFrame(Graphics g, int index, int x, int y, int anchor) {
		if (index < 0 || index >= regions.length || regions[index] == null) {
			return;
		}
		SpriteRegion r = regions[index];
		Image image = getSheet(r.imageIndex).image;
		int s = View.scale;
		// Same fit test as drawSprite, for the region's own rectangle.
		if (image.getWidth() < (r.srcX + r.srcWidth) * s || image.getHeight() < (r.srcY + r.srcHeight) * s) {
			return;
		}
		r.draw(g, x, y, anchor);
	}

	/** Draws the frame image of an id (getFrame, -80) at (x, y) with the anchor: the farm's pictures. */
	public static void paintFrame(Graphics g, int index, int x, int y, int anchor) {
		// The id is cut to a short, so ids above 32767 wrap.
		FrameImage frame = getFrame((short) index);
		if (frame.image != null) {
			g.drawImage(frame.image, x, y, anchor);
		}
	}

	/** The definition of a room object by its id, or null. */
	public static RoomObjectType getState(short id) {
		for (int i = 0; i < states.size(); i++) {
			RoomObjectType s = (RoomObjectType) states.elementAt(i);
			// The id is matched against the field left.
			if (s.left == id) {
				return s;
			}
		}
		return null;
	}

	public static TileSet findTileSet(byte id) {
		for (int i = 0; i < tileSets.size(); i++) {
			TileSet t = (TileSet) tileSets.elementAt(i);
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Reads animations: per record s id, b n, then n × (s frame id, b dx, b dy, b ticks). With
	 * `one` only the first record is read.
	 */
	public static Vector parseFrames(byte[] data, boolean one) throws IOException {
		Vector out = new Vector();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		// Stops when the data runs out or, with one, after the first record.
		while (in.available() > 0 && !(one && out.size() == 1)) {
			FrameData f = new FrameData();
			f.id = in.readShort();
			// The count is signed: a byte of 128 or more is negative and the array creation
			// throws; a cut-off record throws EOFException.
			int n = in.readByte();
			f.frameIds = new short[n];
			f.offsetsX = new byte[n];
			f.offsetsY = new byte[n];
			f.durations = new byte[n];
			for (int i = 0; i < n; i++) {
				f.frameIds[i] = in.readShort();
				f.offsetsX[i] = in.readByte();
				f.offsetsY[i] = in.readByte();
				f.durations[i] = in.readByte();
			}
			out.addElement(f);
		}
		return out;
	}

	public static void setProfiles(Vector v) {
		profiles = v;
	}

	/** Whether a slot stays on the body (Map.isPlaceable): face, hair and side. */
	public static boolean isBodySlot(int slot) {
		return Map.isPlaceable(slot);
	}

	/** A record store's data as a stream, or null when it does not exist. */
	public static DataInputStream openRecord(String name) {
		byte[] data = MathUtil.loadRecord(name);
		return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
	}

	public static void deleteRecord(String name) {
		try {
			// Any failure, a missing store included, is ignored.
			javax.microedition.rms.RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	/** Forgets the downloaded images so they are asked for again. */
	public static void reload() {
		// New tables replace the old ones, so a caller holding an old table keeps its images.
		frameCache = new Hashtable();
		frameImages = new Hashtable();
		requested.clear();
	}

	/** The item's name and its price. */
	public static String describe(Sprite s) {
		// prices needs at least two entries.
		return s.label + " (" + Display.formatPrice(s.prices[0], s.prices[1], true) + ")";
	}

	/** The item's slot and category. */
	public static String describeDetail(Sprite s) {
		return s.slot + "/" + s.category;
	}

	// The room editor's names (MapEditorScreen, MapSprite, TitledTextRow) for the members above.

	public static DataInputStream openStream(String name) {
		return openRecord(name);
	}

	public static ImageFrame findSprite(int index) {
		return getSheet(index);
	}

	public static void drawImage(Graphics g, int index, int x, int y, int anchor) {
		drawFrame(g, index, x, y, anchor);
	}

	/** The farm's names for getFrame (FarmScreen: get, FarmAnimal: loadFrame). */
	public static FrameImage get(int id) {
		return getFrame((short) id);
	}

	public static FrameImage loadFrame(int id) {
		return getFrame((short) id);
	}

	/** The catalogue's sprites under the side chooser's name: Map.sprites itself. */
	public static Sprite[] frames = Map.sprites;
}
