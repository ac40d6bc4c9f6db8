/**
 * The object shop's "buy with the second currency": places the object as PlaceItemAction does,
 * paid with the premium price.
 */
final class PremiumPlaceAction
implements Action
{
	/**
	 * The editor whose current tile receives the object.
	 */
	private MapEditorScreen screen;
	private final RoomObjectType state;
	private final String text;

	PremiumPlaceAction(MapEditorScreen editorScreen, RoomObjectType placedType, String text)
	{
		this.screen = editorScreen;
		this.state = placedType;
		this.text = text;
	}

	public final void execute()
	{
		// Tile coordinates become pixels on the 24-pixel grid. The type's left value goes with
		// them.
		MapSprite sprite = new MapSprite(1, MapEditorScreen.getTileX(screen)*24, MapEditorScreen.getTileY(screen)*24, 1, state.left);
		// A new object is not flipped, so its last byte in -74 says how it is paid: 1 premium.
		sprite.alpha = 1;
		ServerCommands.getInstance().sendItemPlacement(sprite);
		// After the placement request, the list is searched again from the same text.
		MapEditorScreen.searchFrom(screen, text);
	}
}
