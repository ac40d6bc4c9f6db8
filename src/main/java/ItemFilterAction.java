/*
 * Filters items to entries whose sprite exists and whose slot is not 30, 40 or 50. It then takes
 * the entry at InfoPanel.selectedIndex and asks for confirmation before ItemUseTask uses it.
 */
import java.util.Vector;

final class ItemFilterAction implements Action {

	final RegionScreen screen;
	private final Vector items;
	private final int mode;
	private final int flags;

	ItemFilterAction(RegionScreen screen, Vector items, int mode, int flags) {
		this.screen = screen;
		this.items = items;
		this.mode = mode;
		this.flags = flags;
	}

	public final void execute() {
		Vector filtered = new Vector();
		for (int i = 0; i < items.size(); i++) {
			ItemEntry entry;
			Sprite sprite;
			if ((sprite = FrameLoader.getSprite((entry = (ItemEntry) items.elementAt(i)).itemId)) != null && sprite.slot != 30 && sprite.slot != 40 && sprite.slot != 50) {
				filtered.addElement(entry);
			}
		}
		// InfoPanel.selectedIndex indexes the filtered list, not items, so an index past its end
		// does nothing.
		if (InfoPanel.selectedIndex >= filtered.size()) {
			return;
		}
		ItemEntry entry;
		Sprite sprite;
		// A body-slot item is offered only in mode 1; items in other slots are offered in every
		// mode.
		if (!FrameLoader.isBodySlot((sprite = FrameLoader.getSprite((entry = (ItemEntry) filtered.elementAt(InfoPanel.selectedIndex)).itemId)).slot) || mode == 1) {
			Display.showConfirm(Strings.useItemPrompt, new ItemUseTask(this, sprite, mode, filtered, items, entry, flags));
		}
	}
}
