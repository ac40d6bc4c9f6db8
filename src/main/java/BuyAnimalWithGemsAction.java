/**
 * Buys the animal (71) in gems: currency 2.
 */
final class BuyAnimalWithGemsAction implements Action {
    private final FarmItem item;

    BuyAnimalWithGemsAction(FarmItem it) {
        this.item = it;
    }

    @Override
    public final void execute() {
        // Only sends; nothing local changes before the server answers.
        PacketSender.getInstance().sendItem(this.item, 2);
    }
}
