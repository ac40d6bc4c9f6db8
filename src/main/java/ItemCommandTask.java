/**
 * 道具命令任务类
 *
 */
final class ItemCommandTask implements Action {
    /** 使用道具的对象 */
    private final Sprite item;
    /**
     * tileIds and index are read only when the item's typeCode is -1; index also picks the prompt
     * from messages.
     */
    private final short[] tileIds;
    private final int index;
    private final int actionType;
    private final int target;
    private final String[] messages;

    /**
     * 构造方法
     * @param item 使用道具的对象
     */
    ItemCommandTask(Sprite item, short[] tileIds, int index, int actionType, int target, String[] messages) {
        this.item = item;
        this.tileIds = tileIds;
        this.index = index;
        this.actionType = actionType;
        this.target = target;
        this.messages = messages;
    }

    /**
     * 使用道具
     */
    public final void execute() {
        Sprite sprite = this.item;
        // A typeCode of -1 makes execute look up the sprite at tileIds[index] and use that
        // sprite's code.
        if (this.item.typeCode == -1) {
            sprite = FrameLoader.getSprite(tileIds[index]);
        }
        short code = sprite.typeCode;
        // Action type 99 is handled before the target check, confirming by the code alone.
        if (actionType == 99) {
            Display.showConfirm(Strings.confirmUseItem, new UseItemTask(code));
            return;
        }
        // Target -1 applies the sprite at once, with no prompt.
        if (this.target == -1) {
            World.applyItem(sprite);
            return;
        }
        Display.showConfirm(messages[index], new ItemTargetTask(this.target, actionType, index));
    }
}
