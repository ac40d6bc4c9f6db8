/**
 * The OK of the farm's sell question (FarmScreen.confirmSell): sells all of one harvested good or held
 * order back to the farm shop. The reply is FarmScreen.onItemSold.
 */
final class SellConfirm implements Action {
	private final short itemId;

	SellConfirm(short itemId) {
		this.itemId = itemId;
	}

	public final void execute() {
		PacketSender.getInstance().sellGood(itemId);
		// The question closes at once; the result comes back through FarmScreen.onItemSold.
		Display.closeDialog();
	}
}
