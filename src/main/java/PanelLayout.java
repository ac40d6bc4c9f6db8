/**
 * The box a profile card is laid out in: the screen above the info box that the card's panel
 * (InfoPanel) keeps under its rows.
 */
public final class PanelLayout {
	public static int width;
	public static int height;

	/** Takes the current screen's size, less the soft-key bar and the panel's info box. */
	public static void fit() {
		width = Display.width;
		// For example: 320 high, a 20 bar, a 14 line (56) against a 24 cell (48), and a 4 margin
		// give 240.
		height = Display.height - Display.barHeight - Math.max(4 * View.lineHeight, 2 * InfoPanel.cellSize) - View.margin;
	}
}
