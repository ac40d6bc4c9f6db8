/**
 * A row of a shop category: opens the purchase box of the item.
 */
final class SingleItemAction implements Action {
	/**
	 * Fixed when the row is built, so the row always opens the same item.
	 */
	private final Sprite item;

	SingleItemAction(Sprite item) {
		this.item = item;
	}

	public final void execute() {
		RegionScreen.useItemDef(item);
	}
}
