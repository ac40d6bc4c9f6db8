/**
 * The object shop's "cancel" of the purchase box: the editor leaves the placement.
 */
final class CancelAction
implements Action
{
	private MapEditorScreen item;

	CancelAction(MapEditorScreen item)
	{
		this.item = item;
	}

	public final void execute()
	{
		MapEditorScreen.cancelPlacementFrom(item);
	}
}
