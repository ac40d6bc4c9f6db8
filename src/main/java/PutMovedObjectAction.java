/**
 * Action that commits a map object move. Unless placement is blocked for the product's frame
 * state, it sends the move from the stored origin to the current tile and clears placement, drag
 * and selection state. It then marks the product's spot occupied, re-sorts the map objects and
 * returns the screen to edit mode.
 */
final class PutMovedObjectAction implements Action {
    private MapEditorScreen owner;
    private final MapSprite product;

    PutMovedObjectAction(MapEditorScreen owner, MapSprite product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public final void execute() {
        if (MapEditorScreen.placementBlockedFor(owner, FrameLoader.getState(this.product.sourceY))) {
            return;
        }
        ServerCommands.getInstance().sendObjectMove(MapEditorScreen.getMoveFrom(this.owner).timer, MapEditorScreen.getMoveFrom(this.owner).x, MapEditorScreen.getMoveFrom(this.owner).y, MapEditorScreen.getTileX(this.owner), MapEditorScreen.getTileY(this.owner), this.product.alpha);
        MapEditorScreen.inPlacement = false;
        this.owner.dragIndex = -1;
        MapEditorScreen.setSelectedIndex(this.owner, -1);
        MapEditorScreen.editing = false;
        MapEditorScreen.markOccupied(this.product);
        // A product that stacks at its spot moves down one pixel, as addObject does.
        if (MapEditorScreen.stacksAt(this.product)) {
            this.product.posY++;
        }
        // The sort runs after posY may have changed, so the order sees the final position.
        MapView.sort(MapView.objects);
        MapEditorScreen.enterEdit(this.owner);
    }
}
