/**
 * A floor or wall tile the room editor offers (the -43 reply): its name and its two prices; the
 * index in the offer list is the tile id. A price of -1 means the tile is not sold for it.
 */
public final class TileOffer {
	public String name;
	public int price;
	public int premiumPrice;
}
