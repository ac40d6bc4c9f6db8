/**
 * The second button of the purchase box of an item for the selected player: buys it for that
 * player with the second currency.
 */
final class GiftWithGemsAction implements Action {

	private final SpriteFrame sprite;

	GiftWithGemsAction(SpriteFrame sprite) {
		this.sprite = sprite;
	}

	/**
	 * The same purchase as the coin button, with currency 2 instead of 1.
	 */
	public final void execute() {
		// Requires a selected player; a null selectedPlayer throws here.
		Commands.getInstance().sendPurchase(RegionScreen.selectedPlayer.id, sprite.typeCode, 2);
	}
}
