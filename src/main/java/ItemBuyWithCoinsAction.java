/**
 * The coin button of the purchase box of a catalogue item: buys it for the local player.
 */
final class ItemBuyWithCoinsAction implements Action {
	private final Sprite item;

	ItemBuyWithCoinsAction(Sprite item) {
		this.item = item;
	}

	public final void execute() {
		// The last argument 1 picks coins. The gem button sends 2.
		Commands.getInstance().sendPurchase(GameMidletNothing.player.id, item.typeCode, 1);
	}
}
