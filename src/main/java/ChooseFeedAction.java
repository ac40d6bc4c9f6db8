/**
 * Category 2 chooses the pasture animals' feed; every other category the guard dog's.
 */
final class ChooseFeedAction implements Action {
    private final byte mode;
    private final ItemRecord target;

    ChooseFeedAction(byte b, ItemRecord it) {
        this.mode = b;
        this.target = it;
    }

    @Override
    public final void execute() {
        // Mode 2 stores the item id as the pasture feed; any other mode stores it as the dog's
        // slot.
        if (this.mode == 2) {
            PastureAnimal.chosenFeedId = this.target.id;
        } else {
            GuardDog.targetSlot = this.target.id;
        }
    }
}
