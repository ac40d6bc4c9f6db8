/*
 * Menu row for one pending farm order, drawn as its item's icon centred in a panel cell. The order
 * record is taken from FarmScreen.pendingOrders when the row is built. When the info panel selects
 * this row, activate writes the item's label and a quantity line.
 */
import javax.microedition.lcdui.Graphics;

final class OrderStockMenuItem extends MenuItem
{
	private ItemRecord record;

	private final int index;

	OrderStockMenuItem(String text, int command, int index)
	{
		super(text, 13, command);
		this.index = index;
		this.record = (ItemRecord) FarmScreen.pendingOrders.elementAt(this.index);
	}

	public final void paint(Graphics g, int x, int y)
	{
		FarmScreen.findItemDef(this.record.id).paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2);
	}

	public final void activate()
	{
		// Order rows follow the seed rows in the panel, so the selection is shifted by the seed
		// count; with 3 seeds, selectedIndex 4 maps to order row 1.
		if (InfoPanel.enabled && this.index == InfoPanel.selectedIndex - FarmScreen.getSeedStock().size())
		{
			InfoPanel.clear();
			FarmEvent event = FarmScreen.findItemDef(this.record.id);
			InfoPanel.addLine(event.label);
			FarmEvent def = FarmScreen.findItemDef(this.record.id);
			if (def.category == 4)
			{
				// For categories 4 and 1, the count subtracts the items already in feed queue 1 or
				// 0; a price of 5 with 2 queued shows 3.
				InfoPanel.addLine(
				    Strings.quantityLabel +
				    (this.record.price -
				        FarmScreen.feedQueues[1].size()));
			}
			else if (def.category == 1)
			{
				InfoPanel.addLine(Strings.quantityLabel +
				    (this.record.price -
				        FarmScreen.feedQueues[0].size()));
			}
			else
			{
				InfoPanel.addLine(Strings.quantityLabel + this.record.price);
			}
		}
	}

	/** The tab panel's selection hook: the info lines (this row's activate writes them). */
	public final void onSelect()
	{
		activate();
	}
}
