import javax.microedition.lcdui.Graphics;

/**
 * A trade offer of another player in the panel (0x58): how many of which item for what price, on
 * the buying or the selling side. Firing it accepts the offer.
 */
final class TradeAction extends MenuItem implements Action {
	private final PlayerActor target;
	private final byte side;
	private final byte quantity;
	private final int cost;
	private final short itemId;

	TradeAction(PlayerActor target, byte side, byte quantity, int cost, short itemId) {
		super(Strings.acceptLabel, null);
		// The item is its own action, so firing it runs execute below.
		action = this;
		this.target = target;
		this.side = side;
		this.quantity = quantity;
		this.cost = cost;
		this.itemId = itemId;
	}

	public final void execute() {
		// The panel closes first; then the offer's fields are sent back unchanged.
		InfoPanel.close();
		PlayerCommands.getInstance().acceptTrade(target.id, side, quantity, cost, itemId);
	}

	public final void paint(Graphics g, int x, int y) {
		Sprite item = FrameLoader.getSprite(itemId);
		item.paint(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
		// The text starts one cell plus padding right of the icon, and the second line sits one
		// lineHeight lower.
		Display.font.drawString(g, quantity + " x " + item.label, x + InfoPanel.cellSize + View.padding, y, 0);
		Display.font.drawString(g, target.name + ": " + Display.formatNumber(cost), x + InfoPanel.cellSize + View.padding, y + View.lineHeight, 0);
	}

	public final void onSelect() {
		InfoPanel.clear();
		// Any side other than 0 uses the second text.
		InfoPanel.addLine(Strings.tradeSides[side == 0 ? 0 : 1]);
		InfoPanel.addLine(RegionScreen.describeBalance());
	}
}
