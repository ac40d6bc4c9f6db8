/**
 * Action that ignores its screen argument and only calls MapEditorScreen.showLabels.
 */
final class BackToCategoriesAction implements Action {
    BackToCategoriesAction(MapEditorScreen screen) {
    }

    @Override
    public final void execute() {
        MapEditorScreen.showLabels();
    }
}
