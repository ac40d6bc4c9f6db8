/**
 * A line of text that scrolls sideways when it is wider than its box: text, its width in pixels
 * and the current offset.
 */
public final class ScrollText {
	public String text;
	public int width;
	public int offset;
	private int pause;

	public ScrollText(String text, int width) {
		this.text = text;
		this.width = width;
		this.offset = 0;
	}

	/** Moves the text one pixel for a box of boxWidth; at the end it rests, then starts over. */
	public void update(int boxWidth) {
		if (pause > 0) {
			pause--;
			return;
		}
		offset++;
		// Past the end it jumps back to 20 pixels before the start and rests 20 updates. Width 120
		// in a box of 100 moves 21 steps first; a text narrower than its box never moves forward.
		if (offset > width - boxWidth) {
			offset = -20;
			pause = 20;
		}
	}
}
