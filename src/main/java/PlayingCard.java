/**
 * A card of the card table, as the deal sends it: a byte 0..51 whose rank is value / 4 (0 is a
 * three, 12 a two) and whose suit is value % 4.
 */
public final class PlayingCard {
	public final byte value;

	/**
	 * The value is stored as given. Rank and suit are worked out wherever it is read.
	 */
	public PlayingCard(byte value) {
		this.value = value;
	}
}
