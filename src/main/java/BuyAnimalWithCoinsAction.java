/**
 * Buys the animal (71) in coins: currency 1.
 */
final class BuyAnimalWithCoinsAction implements Action {
    private final FarmItem item;

    BuyAnimalWithCoinsAction(FarmItem it) {
        this.item = it;
    }

    @Override
    public final void execute() {
        // Only sends the held item and code through the shared PacketSender instance; no local
        // state changes here.
        PacketSender.getInstance().sendItem(this.item, 1);
    }
}
