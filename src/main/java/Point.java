/**
 * A map point with a third value: the facing of a queued move, a slot's type or a timer.
 */
public final class Point {
	public int x;
	public int y;
	public int timer;

	/**
	 * All three fields start at 0.
	 */
	public Point() {
	}

	/**
	 * The third value stays 0.
	 */
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(int x, int y, int timer) {
		this.x = x;
		this.y = y;
		this.timer = timer;
	}
}
