/**
 * The object shop's "cancel" of the purchase box: the editor leaves the placement.
 */
final class CancelAction
implements Action
{
	private MapEditorScreen screen;

	CancelAction(MapEditorScreen screen)
	{
		this.screen = screen;
	}

	public final void execute()
	{
		// Hands the stored screen to the static cancelPlacementFrom.
		MapEditorScreen.cancelPlacementFrom(screen);
	}
}
