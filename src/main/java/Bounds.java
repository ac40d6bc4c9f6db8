/**
 * Plain holder of five ints; the constructor takes height first and leaves depth 0.
 */
public final class Bounds {

	public int x;
	public int y;
	public int width;
	public int height;
	public int depth;

	public Bounds(int height, int x, int y, int width) {
		this.height = height;
		this.x = x;
		this.y = y;
		this.width = width;
	}
}
