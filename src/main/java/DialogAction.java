final class DialogAction implements Action {
	private final ItemEntry item;
	private final int ownerId;
	private final int slot;
	private final int count;

	DialogAction(ItemEntry item, int ownerId, int slot, int count) {
		this.item = item;
		this.ownerId = ownerId;
		this.slot = slot;
		this.count = count;
	}

	public final void execute() {
		Sprite sprite = FrameLoader.getSprite(this.item.itemId);
		// Only the local player's items ask for confirmation; in slot 0 an item that stays on the
		// body (face, hair, side) asks nothing.
		if (this.ownerId == GameMidletNothing.player.id
				&& (!FrameLoader.isBodySlot(sprite.slot) || this.slot != 0)) {
			Display.askConfirm(Strings.confirmTexts[this.slot], new SendItemAction(this.slot, this.count, this.item));
		}

	}
}
