final class ShowSpriteAction implements Action {

	private final SpriteFrame sprite;

	ShowSpriteAction(SpriteFrame sprite) {
		this.sprite = sprite;
	}

	public final void execute() {
		// Requires a selected actor; a null selectedActor throws here.
		Commands.getInstance().sendPurchase(RegionScreen.selectedPlayer.id, sprite.typeCode, 2);
	}
}
