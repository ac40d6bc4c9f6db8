/**
 * Sells the item at an index of the bag through the in-world menu's sale (action 17).
 */
final class SellAction implements Action {
	private final int index;

	SellAction(int index) {
		this.index = index;
	}

	public final void execute() {
		// The index goes to ItemListScreen as it stands, so it must follow that list's order.
		ItemListScreen.getInstance().runAction(17, index);
	}
}
