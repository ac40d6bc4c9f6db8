/**
 * Where the farm's category-1 animals have their place: the first produce cell of their row
 * (FarmScreen.placeSlots), which is also where a hungry guard dog goes to eat (GuardDog.returnPoint
 * is this point). FarmLayout sets it from the farm map.
 */
final class Anchor {
	/**
	 * Null until it is set; there is no point before that.
	 */
	static Point slotOrigin;
}
