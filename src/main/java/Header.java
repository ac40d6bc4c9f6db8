/**
 * The first row of an animal's menu (FarmScreen.showAnimalMenu): it sells the animal, as the menu's
 * action 2 (FarmScreen.onMenuAction).
 */
final class Header extends MenuItem {
	Header(String label) {
		super(label, 2);
	}
}
