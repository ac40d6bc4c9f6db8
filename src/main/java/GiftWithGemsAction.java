final class GiftWithGemsAction implements Action {

	private final SpriteFrame sprite;

	GiftWithGemsAction(SpriteFrame sprite) {
		this.sprite = sprite;
	}

	public final void execute() {
		// Requires a selected actor; a null selectedActor throws here.
		Commands.getInstance().sendPurchase(RegionScreen.selectedPlayer.id, sprite.typeCode, 2);
	}
}
