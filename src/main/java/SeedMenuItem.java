import javax.microedition.lcdui.Graphics;

final class SeedMenuItem extends MenuItem
{
	private ItemRecord record;

	private final int index;

	SeedMenuItem(String text, int command, int index)
	{
		super(text, 13, command);
		this.index = index;
		this.record = (ItemRecord) FarmScreen.pendingOrders.elementAt(this.index);
	}

	public final void paint(Graphics g, int x, int y)
	{
		FarmScreen.findItemDef(this.record.id).paint(g, x + InventoryPanel.cellSize / 2, y + InventoryPanel.cellSize / 2);
	}

	public final void activate()
	{
		if (InventoryPanel.selecting && this.index == InventoryPanel.selectedIndex - FarmScreen.getStock().size())
		{
			InventoryPanel.clearText();
			FarmEvent event = FarmScreen.findItemDef(this.record.id);
			InventoryPanel.addLine(event.description);
			FarmEvent def = FarmScreen.findItemDef(this.record.id);
			if (def.type == 4)
			{
				InventoryPanel.addLine(
				    Strings.quantityLabel +
				    (this.record.price -
				        FarmScreen.workerQueues[1].size()));
			}
			else if (def.type == 1)
			{
				InventoryPanel.addLine(Strings.quantityLabel +
				    (this.record.price -
				        FarmScreen.workerQueues[0].size()));
			}
			else
			{
				InventoryPanel.addLine(Strings.quantityLabel + this.record.price);
			}
		}
	}
}
