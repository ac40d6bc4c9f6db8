/**
 * Stores the map editor's current tile as its saved tile, then asks the editor to place the named
 * item from the given row.
 */
final class PlaceHereAction implements Action
{
	private StartPlacementAction task;
	private final int row;
	private final String name;

	PlaceHereAction(StartPlacementAction owner, int row, String name)
	{
		this.task = owner;
		this.row = row;
		this.name = name;
	}

	public final void execute()
	{
		MapEditorScreen.setSavedTileX(task.game, MapEditorScreen.getTileX(task.game));
		MapEditorScreen.setSavedTileY(task.game, MapEditorScreen.getTileY(task.game));
		MapEditorScreen.tryPlaceItem(task.game, this.row, this.name);
	}
}
