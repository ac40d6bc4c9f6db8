/**
 * Sends a placement for a sprite at the editor's current tile, converted to pixels at 24 per tile
 * (tile 3 gives 72), then calls searchFrom with the stored text.
 */
final class PlaceItemAction
implements Action
{
	private MapEditorScreen screen;
	private final RoomObjectType state;
	private final String text;

	PlaceItemAction(MapEditorScreen editorScreen, RoomObjectType placedType, String text)
	{
		this.screen = editorScreen;
		this.state = placedType;
		this.text = text;
	}

	public final void execute()
	{
		MapSprite sprite = new MapSprite(1, MapEditorScreen.getTileX(screen)*24, MapEditorScreen.getTileY(screen)*24, 1, state.left);
		ServerCommands.getInstance().sendItemPlacement(sprite);
		MapEditorScreen.searchFrom(screen, text);
	}
}
