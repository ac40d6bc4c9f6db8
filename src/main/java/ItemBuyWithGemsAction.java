/**
 * The second button of the purchase box of a catalogue item: buys it with the second currency
 * (Display.showPurchase's buyPremium slot).
 */
final class ItemBuyWithGemsAction implements Action {
	private final Sprite item;

	ItemBuyWithGemsAction(Sprite item) {
		this.item = item;
	}

	public final void execute() {
		// Currency code 2 picks the second currency. The coin button sends 1.
		Commands.getInstance().sendPurchase(GameMidletNothing.player.id, item.typeCode, 2);
	}
}
