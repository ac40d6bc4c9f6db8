final class CommandAction implements Action {
   // CHECKSTYLE:OFF
   private GameState2 menu;
   private final ItemRecord target;

   CommandAction(final GameState2 menu, final ItemRecord target) {
      this.menu = menu;
      this.target = target;
   }

   public final void execute() {
      // Uses the item through the static call; the stored menu is not consulted.
      GameState2.useItem(this.target);
   }
}
