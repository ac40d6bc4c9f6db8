/**
 * Action that puts the map editor into placement mode for one level entry. After recentring, if a
 * saved tile exists (its x is not -1), it restores that tile. It also moves the player there at 24
 * units per tile and sets the camera to that position scaled by View.scale. It then sets the
 * placement and editing flags and selects the entry. Finally it replaces the menu with a move item
 * that places at this entry, and clears the panel and overlay.
 */
final class StartPlacementAction implements Action {

    final MapEditorScreen game;
    private final int levelIndex;
    private final String levelName;

    StartPlacementAction(MapEditorScreen game, int levelIndex, String levelName) {
        this.game = game;
        this.levelIndex = levelIndex;
        this.levelName = levelName;
    }

    public final void execute() {
        MapEditorScreen.recenterTile(this.game);

        if (MapEditorScreen.getSavedTileX(this.game) != -1) {
            MapEditorScreen.setTileX(this.game, MapEditorScreen.getSavedTileX(this.game));
            MapEditorScreen.setTileY(this.game, MapEditorScreen.getSavedTileY(this.game));

            GameMidletNothing.player.posX = MapEditorScreen.getSavedTileX(this.game) * 24;
            GameMidletNothing.player.posY = MapEditorScreen.getSavedTileY(this.game) * 24;
            Camera.getInstance().setPosition(GameMidletNothing.player.posX * View.scale,
                                             GameMidletNothing.player.posY * View.scale);
        }

        MapEditorScreen.inPlacement = true;
        MapEditorScreen.editing = true;
        MapEditorScreen.setSelectedIndex(this.game, this.levelIndex);
        this.game.menu = new MenuItem(Strings.moveLabel, new PlaceHereAction(this, this.levelIndex, this.levelName));
        this.game.panel = null;
        this.game.overlay = null;
    }
}
