/**
 * The coin button of the purchase box of an item for the selected player: buys it for that player.
 */
final class GiftWithCoinsAction implements Action {
   private final SpriteFrame item;

   GiftWithCoinsAction(final SpriteFrame item) {
      this.item = item;
   }

   /**
    * A null RegionScreen.selectedPlayer throws a NullPointerException here.
    */
   public final void execute() {
      // Sends the selected player's id with the item's code and the currency 1 (coins).
      Commands.getInstance().sendPurchase(RegionScreen.selectedPlayer.id, item.typeCode, 1);
   }
}
