/**
 * One reward of the reward panel (-64): type 1 an item for a time, 2 gold, 3 experience,
 * 4 points.
 */
public final class Reward {
	public byte type;
	public short itemId;
	public String durationText;
	public int gold;
	public int xp;
	public int points;

	/** The reward as one line. */
	public String text() {
		// Any type other than 1 to 3 falls to the points line, so an unknown type still shows
		// something.
		switch (type) {
			case 1:
				// Type 1 shows no amount: only the item's label and how long it lasts.
				return FrameLoader.getSprite(itemId).label + " " + durationText;
			case 2:
				return "+" + Display.formatNumber(gold) + " " + Strings.coinUnit;
			case 3:
				return "+" + Display.formatNumber(xp) + " xp";
			default:
				return "+" + Display.formatNumber(points) + " " + Strings.pointsLabel;
		}
	}
}
