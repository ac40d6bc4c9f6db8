/**
 * The box a profile card is laid out in: the screen above the soft-key bar.
 */
public final class PanelLayout {
	public static int width;
	public static int height;

	/** Takes the current screen's size. */
	public static void fit() {
		width = Display.width;
		height = Display.height - Display.barHeight;
	}
}
