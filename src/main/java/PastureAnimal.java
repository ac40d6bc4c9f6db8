public final class PastureAnimal extends FarmAnimal {
    public static Point anchorPoint;
    public static Point target2;
    public static byte instanceCount = 0;
    public static byte defaultLimit = 5;
    public static short chosenFeedId = -1;

    public PastureAnimal() {
    }

    public PastureAnimal(int y, byte type) {
        super(0, y, type);
        // Each constructed animal bumps the shared count.
        instanceCount = (byte) (instanceCount + 1);
    }

    public final void onSpawn() {
        // Spawn points are on a 4 pixel grid inside the map bounds.
        setPosition(FarmScreen.mapBounds.x + 48 + (MathUtil.random((FarmScreen.pastureColumns - 2) * 6) << 2), FarmScreen.mapBounds.y + 24 + (MathUtil.random(12) << 2));
    }

    public final void chooseTarget() {
        target = new Point();
        if (!super.dead) {
            // Living animals wander inside mapBounds, 12 pixels in, on the same 4-pixel grid.
            target = new Point(FarmScreen.mapBounds.x + 12 + (MathUtil.random(FarmScreen.pastureColumns * 6) << 2),
                    FarmScreen.mapBounds.y + 12 + (MathUtil.random(18) << 2));
            return;
        }
        // Dead animals head back to anchorPoint.
        target = anchorPoint;
    }

    public final void onIdle() {
        if (hidden && !super.dead) {
            // A hidden animal turns dead only once a feed id is chosen. Otherwise it just stays
            // hidden.
            if (chosenFeedId != -1) {
                super.dead = true;
            }
            return;
        }
    }

    public final void resetMovement() {
        super.resetMovement();
        // Close enough to the anchor revives the animal and it eats the chosen feed.
        if (super.dead && MathUtil.abs(anchorPoint.x - posX) < 20 && MathUtil.abs(anchorPoint.y - posY) < 15) {
            super.dead = false;
            hidden = false;
            FarmScreen.getInstance();
            FarmScreen.tryUseItem(chosenFeedId, objectId);
        }
        // Speed depends on unitType, e.g. type 52 gives 200.
        speed = 100 + 50 * (unitType - 50);
    }

    /** Columns of the pasture before the farm's extra pasture columns (FarmLayout). */
    public static int basePastureColumns;
    /** The first produce place of the category-2 animals; anchorPoint is this point (FarmLayout). */
    public static Point slotOrigin;
}
