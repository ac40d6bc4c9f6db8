/**
 * The select key of the city map. Without a map id it is the built-in map's pick; with one it is
 * the pick on the map the server drew.
 */
final class MapAction implements Action {
	private final int mapId;

	MapAction() {
		// -1 stands for no map id.
		this(-1);
	}

	MapAction(int mapId) {
		this.mapId = mapId;
	}

	public final void execute() {
		CityMapScreen.getInstance().pick(mapId);
	}
}
