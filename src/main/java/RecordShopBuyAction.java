final class RecordShopBuyAction implements Action {
   // CHECKSTYLE:OFF
   private RegionScreen menu;
   private final ItemRecord target;

   RecordShopBuyAction(final RegionScreen menu, final ItemRecord target) {
      this.menu = menu;
      this.target = target;
   }

   public final void execute() {
      // Uses the item through the static call; the stored menu is not consulted.
      RegionScreen.useItem(this.target);
   }
}
