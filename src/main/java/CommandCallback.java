/**
 * Sends the farm id paired with the owner of the given beast.
 */
final class CommandCallback implements Action {
    private final FarmAnimal owner;

    CommandCallback(FarmAnimal owner) {
        this.owner = owner;
    }

    public final void execute() {
        PacketSender.getInstance().sendPair(FarmScreen.farmId, this.owner.ownerId);
    }
}
