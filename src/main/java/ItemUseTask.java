/*
 * The confirmed step of ItemFilterAction. It sends the use command, then removes the entry from
 * the filtered list by InfoPanel.selectedIndex and from the full list by identity. It then
 * refreshes the switch panel, the owner's menu, or MapEditorScreen's lists, depending on flags and
 * exitRequested.
 */
import java.util.Vector;

final class ItemUseTask implements Action {

	private ItemFilterAction owner;
	private final Sprite item;
	private final int mode;
	private final Vector itemList;
	private final Vector items;
	private final ItemEntry entry;
	private final int flags;

	ItemUseTask(ItemFilterAction owner, Sprite item, int mode, Vector itemList, Vector items, ItemEntry entry, int flags) {
		this.owner = owner;
		this.item = item;
		this.mode = mode;
		this.itemList = itemList;
		this.items = items;
		this.entry = entry;
		this.flags = flags;
	}

	public final void execute() {
		PlayerCommands.getInstance().useItem(item.typeCode, mode);
		itemList.removeElementAt(InfoPanel.selectedIndex);
		items.removeElement(entry);
		if (flags == 0) {
			if (ItemListScreen.getInstance().exitRequested) {
				ItemListScreen.getInstance();
				ItemListScreen.showSwitch();
				return;
			}
			owner.screen.refreshMenu();
			return;
		}
		MapEditorScreen.getInstance().refreshItemLists();
	}
}
