/**
 * Buys an item of the record shop once the player confirmed.
 *
 */
final class RecordShopPurchaseTask implements Action {
    /** 商品对象 */
    private final ItemRecord item;

    /**
     * 构造方法
     * @param item
     */
    RecordShopPurchaseTask(ItemRecord item) {
        // The item confirmed in the purchase dialog. Its id keys the event.
        this.item = item;
    }

    /**
     * 执行命令
     */
    public final void execute() {
        // Fires the event keyed by the item id, then refreshes so the screen redraws afterwards.
        EventManager.getInstance().trigger(item.id);
        Display.refresh();
    }
}
