/**
 * A row of the shop for the selected player: opens the purchase box of that item.
 */
final class ItemSelectAction implements Action {
	private final Sprite item;

	ItemSelectAction(Sprite item) {
		this.item = item;
	}

	public final void execute() {
		// Only the item's type code reaches the panel, not the sprite itself.
		RegionScreen.showItemPanel(item.typeCode);
	}
}
