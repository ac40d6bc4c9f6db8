final class ClearStateAction implements Action {
    /**
     * The screen argument is ignored, because the action only calls a static method.
     */
    ClearStateAction(MapEditorScreen screen) {
    }

    @Override
    public final void execute() {
        MapEditorScreen.showLabels();
    }
}
