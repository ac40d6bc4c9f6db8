/**
 * The first row of an animal's menu (FarmScreen.showAnimalMenu): it sells the animal, as the menu's
 * action 2 (FarmScreen.onMenuAction).
 */
final class SellAnimalItem extends MenuItem {
	SellAnimalItem(String label) {
		// Action 2 is the one FarmScreen.onMenuAction treats as selling.
		super(label, 2);
	}
}
