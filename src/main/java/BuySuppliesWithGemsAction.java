/**
 * Action that sends the stored supply id and amount as a command with argument 2, narrowing them
 * to short and byte, then clears Display.waitingForReply.
 */
final class BuySuppliesWithGemsAction implements Action {
    private final int supplyId;
    private final int supplyAmount;

    BuySuppliesWithGemsAction(int a, int mode) {
        this.supplyId = a;
        this.supplyAmount = mode;
    }

    @Override
    public final void execute() {
        PacketSender.getInstance().sendCommand((short) this.supplyId, (byte) this.supplyAmount, 2);
        Display.waitingForReply = false;
    }
}
