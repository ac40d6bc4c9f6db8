/**
 * The object shop's "buy with the second currency": places the object as PlaceItemAction does,
 * paid with the premium price.
 */
final class PremiumPlaceAction
implements Action
{
	private MapEditorScreen item;
	private final RoomObjectType state;
	private final String text;

	PremiumPlaceAction(MapEditorScreen itemIndex, RoomObjectType itemData, String text)
	{
		this.item = itemIndex;
		this.state = itemData;
		this.text = text;
	}

	public final void execute()
	{
		MapSprite sprite = new MapSprite(1, MapEditorScreen.getTileX(item)*24, MapEditorScreen.getTileY(item)*24, 1, state.left);
		// A new object is not flipped, so its last byte in -74 says how it is paid: 1 premium.
		sprite.alpha = 1;
		ServerCommands.getInstance().sendItemPlacement(sprite);
		MapEditorScreen.searchFrom(item, text);
	}
}
