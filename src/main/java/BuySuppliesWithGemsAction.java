final class BuySuppliesWithGemsAction implements Action {
    private final int shortValue;
    private final int byteValue;

    BuySuppliesWithGemsAction(int a, int mode) {
        this.shortValue = a;
        this.byteValue = mode;
    }

    @Override
    public final void execute() {
        // The waiting flag is cleared right after the send call returns, so the canvas stops
        // waiting without a reply having arrived.
        PacketSender.getInstance().sendCommand((short) this.shortValue, (byte) this.byteValue, 2);
        Display.waitingForReply = false;
    }
}
