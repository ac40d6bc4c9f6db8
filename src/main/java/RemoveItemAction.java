/**
 * Hides the menu, sends removal of the given map item, then closes the dialog.
 */
final class RemoveItemAction implements Action
{
	private final MapSprite item;

	RemoveItemAction(MapSprite item)
	{
		this.item = item;
	}

	public final void execute()
	{
		Display.hideMenu();
		ServerCommands.getInstance().sendItemRemoval(this.item);
		Display.closeDialog();
	}
}
