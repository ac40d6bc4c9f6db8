/**
 * A catalogue item in a shop tab of the panel: its icon, and as info its name, its price and the
 * player's money (an ItemButton of the player's own list).
 */
final class SingleItemButton extends ItemButton {
	SingleItemButton(String label, Action action, Sprite item, int index) {
		// Only the label, action, item and index vary; the other two arguments are always null and
		// -1.
		super(label, action, item, null, index, -1);
	}
}
