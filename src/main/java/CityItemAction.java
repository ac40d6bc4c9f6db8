/**
 * A row of the wardrobe: puts the item on the preview avatar, then opens its purchase box.
 */
final class CityItemAction implements Action {
	private final Sprite item;

	CityItemAction(Sprite item) {
		this.item = item;
	}

	public final void execute() {
		// The swap comes first, so the preview wears the item before the purchase box opens.
		RegionScreen.addItemSwap(item);
		RegionScreen.useItemDef(item);
	}
}
