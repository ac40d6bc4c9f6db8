/**
 * The buy button of an item of the record shop (RegionScreen.showItemList): asks whether to buy it.
 */
final class RecordShopBuyAction implements Action {
   private RegionScreen menu;
   private final ItemRecord target;

   RecordShopBuyAction(final RegionScreen menu, final ItemRecord target) {
      this.menu = menu;
      this.target = target;
   }

   /**
    * Nothing is bought here. The confirmation dialog's task does the buying.
    */
   public final void execute() {
      // Uses the item through the static call; the stored menu is not consulted.
      RegionScreen.useItem(this.target);
   }
}
