final class PlaceItemAction
implements Action
{
	private MapEditorScreen item;
	private final RoomObjectType state;
	private final String text;

	PlaceItemAction(MapEditorScreen itemIndex, RoomObjectType itemData, String text)
	{
		this.item = itemIndex;
		this.state = itemData;
		this.text = text;
	}

	public final void execute()
	{
		MapSprite sprite = new MapSprite(1, MapEditorScreen.getTileX(item)*24, MapEditorScreen.getTileY(item)*24, 1, state.left);
		ServerCommands.getInstance().sendItemPlacement(sprite);
		MapEditorScreen.searchFrom(item, text);
	}
}
