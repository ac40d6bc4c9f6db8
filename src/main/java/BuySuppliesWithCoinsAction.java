/**
 * Sends a purchase of the item id (narrowed to short) and amount (narrowed to byte), then clears
 * InfoPanel's busy flag.
 */
final class BuySuppliesWithCoinsAction implements Action
{
	private final int itemId;
	private final int amount;

	BuySuppliesWithCoinsAction(int itemId, int amount)
	{
		this.itemId = itemId;
		this.amount = amount;
	}

	public final void execute()
	{
		PacketSender.getInstance().sendPurchase((short) this.itemId, (byte) this.amount, 1);
		InfoPanel.busy = false;
	}
}
