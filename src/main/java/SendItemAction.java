/**
 * When executed, modes 2 and 3 ask the player commands to transfer the stored amount of the item,
 * with direction 1 and 0 respectively. Any other mode uses the item, passing the mode cast to a
 * byte. The display is refreshed afterwards in every case.
 */
final class SendItemAction implements Action {

    SendItemAction(int mode, int amount, ItemEntry item) {
        this.mode = mode;
        this.amount = amount;
        this.item = item;
    }

    public final void execute() {
        if (mode == 2) {
            PlayerCommands.getInstance().transferItem(1, amount, item.itemId);
        } else if (mode == 3) {
            PlayerCommands.getInstance().transferItem(0, amount, item.itemId);
        } else {
            PlayerCommands.getInstance().useItem(item.itemId, (byte)mode);
        }
        Display.refresh();
    }

    private final int mode;
    private final int amount;
    private final ItemEntry item;
}
