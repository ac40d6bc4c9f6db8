final class GiftWithCoinsAction implements Action {
   private final SpriteFrame owner;

   // CHECKSTYLE:OFF
   GiftWithCoinsAction(final SpriteFrame owner) {
      this.owner = owner;
   }

   public final void execute() {
      // Sends the local player's id with this frame's index and the value 1.
      Commands.getInstance().sendPurchase(RegionScreen.selectedPlayer.id, owner.typeCode, 1);
   }
}
