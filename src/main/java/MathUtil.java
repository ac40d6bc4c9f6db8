import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Integer maths, random numbers, images from bytes and the record-store helpers.
 */
public final class MathUtil {
	public static final Random random = new Random();
	/** sin of each whole degree, in units of 1024. */
	private static final int[] SIN = new int[360];
	private static final Hashtable stores = new Hashtable();

	static {
		for (int i = 0; i < 360; i++) {
			// Rounded to the nearest unit, so sin 30 is 512 and sin 90 is 1024.
			SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024 + 0.5);
		}
	}

	/** 0 to n - 1. */
	public static int random(int n) {
		// The unsigned shift clears the sign bit, so the remainder is never negative. An n of zero
		// or less gives 0 instead of dividing by zero.
		return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
	}

	/** -n to n. */
	public static int randomOffset(int n) {
		return random(2 * n + 1) - n;
	}

	/** a to b, both included. */
	public static int randomRange(int a, int b) {
		return a + random(b - a + 1);
	}

	public static int abs(int n) {
		return n < 0 ? -n : n;
	}

	/** sin of a table index (a whole degree), in units of 1024. */
	public static int sin(int index) {
		return SIN[headingToIndex(index)];
	}

	public static int cos(int index) {
		// Cosine reads the sine 90 degrees further on, so cos(0) reads SIN[90], which is 1024.
		return SIN[headingToIndex(index + 90)];
	}

	/** The straight distance, rounded down. */
	public static int distance(int x1, int y1, int x2, int y2) {
		// The squares are taken in long so that differences above 46340 do not overflow before the
		// root.
		long dx = x2 - x1;
		long dy = y2 - y1;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/** The heading of a vector in degrees, 0 along +x and 90 along +y. */
	public static int headingTo(int dx, int dy) {
		if (dx == 0 && dy == 0) {
			return 0;
		}
		// atan2 gives -PI..PI, so headings come out negative below the x axis; dx 1, dy -1 gives
		// -45, which becomes 315.
		int degrees = (int) Math.floor(Math.toDegrees(atan2(dy, dx)) + 0.5);
		return headingToIndex(degrees);
	}

	/** The sine table index of a heading: the heading brought into 0..359. */
	public static int headingToIndex(int heading) {
		// Java's % keeps the dividend's sign, so -90 % 360 is -90; adding 360 and taking % again
		// gives 270.
		return ((heading % 360) + 360) % 360;
	}

	private static double atan2(double y, double x) {
		// The series argument is kept at magnitude 1 or less. When |y| >= |x| it uses PI/2 -
		// atan(x/y).
		double a = Math.abs(y) < Math.abs(x) ? atan(y / x) : Math.PI / 2 - atan(x / y);
		if (Math.abs(y) >= Math.abs(x) && y < 0) {
			a -= Math.PI;
		}
		if (Math.abs(y) < Math.abs(x) && x < 0) {
			a += y >= 0 ? Math.PI : -Math.PI;
		}
		return a;
	}

	/** atan by its series after halving the angle twice; CLDC has no Math.atan. */
	private static double atan(double v) {
		// Two halvings bring an angle of up to PI/4 down to PI/16, so |t| < 0.2. Each term then
		// shrinks by t*t, and the result is multiplied by 4.
		double t = v / (1 + Math.sqrt(1 + v * v));
		t = t / (1 + Math.sqrt(1 + t * t));
		double sum = 0;
		double term = t;
		for (int k = 0; k < 12; k++) {
			sum += term / (2 * k + 1);
			term *= -t * t;
		}
		return 4 * sum;
	}

	public static Image createImage(byte[] data) {
		return Image.createImage(data, 0, data.length);
	}

	public static Image subImage(int x, int y, int w, int h, Image image) {
		return Image.createImage(image, x, y, w, h, 0);
	}

	/** A resource of the suite, or null. */
	public static InputStream openResource(String path) {
		return MathUtil.class.getResourceAsStream(path);
	}

	/** The bytes saved under a name, or null. */
	public static byte[] loadRecord(String name) {
		try {
			RecordStore open = (RecordStore) stores.get(name);
			if (open != null) {
				// A store left open by saveRecord is read in place and stays open.
				return open.getNumRecords() > 0 ? open.getRecord(1) : null;
			}
			// A store is not created just to read it: a missing one throws, and that gives null.
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				return store.getNumRecords() > 0 ? store.getRecord(1) : null;
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Saves the bytes under a name; the store stays open until flushRecords. */
	public static void saveRecord(String name, byte[] data) {
		try {
			RecordStore store = (RecordStore) stores.get(name);
			if (store == null) {
				store = RecordStore.openRecordStore(name, true);
				stores.put(name, store);
			}
			// The data always sits in record 1: the first save adds it and later saves overwrite
			// it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			// A failed save is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/** Closes the stores that saveRecord opened. */
	public static void flushRecords() {
		for (Enumeration e = stores.elements(); e.hasMoreElements();) {
			// Each close has its own try, so one failure does not keep the other stores open.
			try {
				((RecordStore) e.nextElement()).closeRecordStore();
			} catch (Exception ignored) {
			}
		}
		stores.clear();
	}

	public static int randomInt(int n) {
		return random(n);
	}

	public static int nextInt(int n) {
		return random(n);
	}
}
