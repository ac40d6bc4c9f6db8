/**
 * Action that sends a hit for the current farm id, carrying the fixed command byte.
 */
final class ByteCommandCallback implements Action {

    private final byte commandId;

    ByteCommandCallback(byte commandId) {
        this.commandId = commandId;
    }

    public final void execute() {
        PacketSender.getInstance().sendHit(FarmScreen.farmId, this.commandId);
    }
}
