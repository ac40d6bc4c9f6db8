/**
 * A farm animal that chases the player on a farm the player does not own; the static fields are
 * shared by every GuardDog.
 */
public final class GuardDog extends FarmAnimal
{
  public static boolean active = false;
  public static boolean visitorCaught = false;
  public static Point returnPoint;
  public static byte instanceCount = 0;

  /**
   * -1 means no slot; onIdle then keeps every dog out of the dead state.
   */
  public static short targetSlot = -1;

  /**
   * Every construction increments instanceCount, stored as a byte.
   */
  public GuardDog(int y, byte type) {
    super(0, y, type);
    // The cast wraps, so the 128th construction leaves instanceCount at -128.
    instanceCount = (byte)(instanceCount + 1);
  }

  public final void onSpawn() {
    // The x position starts three 24-pixel tiles past the map rows, plus a random offset in steps
    // of 4. The y position is 48 plus a random offset in steps of 4.
    setPosition((FarmScreen.pastureColumns + 3) * 24 + (MathUtil.random((MapView.mapWidth - FarmScreen.pondColumns - FarmScreen.pastureColumns - 5) * 6) << 2), 48 + (MathUtil.random(30) << 2));
  }

  public final void onIdle() {
    // The dog only chases the player while active on a farm the player does not own.
    if (active && FarmScreen.farmId != GameMidletNothing.player.ownerId) {
      if (moveState < 3) resetMovement();

      // Catching requires the player within 24 pixels on both axes. The visitorCaught flag keeps the
      // message from being shown more than once.
      if (!visitorCaught && MathUtil.abs(GameMidletNothing.player.posX - posX) <= 24 && MathUtil.abs(GameMidletNothing.player.posY - posY) <= 24) {
        visitorCaught = true;
        Display.showMessage(Strings.caughtMessage, new LeaveFarmAction());
        TimedAction action;
        (action = Display.dialogTimer).duration = 20;
        // startTime is in tenths of a second.
        action.startTime = System.currentTimeMillis() / 100L;
      }
    }

    // With no target slot, the dog is never left in the dead state.
    if (targetSlot == -1) {
      dead = false;
      return;
    }
    // Only the first idle tick that finds the dog hidden sets dead; later ticks return at once.
    if (hidden && !dead) dead = true; else return;
  }

  public final void chooseTarget() {
    target = new Point();
    pickTarget();
  }

  public final void pickTarget() {
    if (active && FarmScreen.farmId != GameMidletNothing.player.ownerId) {
      // At more than 20 percent health and not hidden it uses move state 8; otherwise it uses move
      // state 6.
      if (healthPercent > 20 && !hidden) moveState = 8; else moveState = 6;
      target = new Point(GameMidletNothing.player.posX, GameMidletNothing.player.posY);
    } else if (dead) {
      moveState = 2;
      // A dead dog walks back to returnPoint in move state 2.
      target = returnPoint;
    } else {
      // Neither chasing nor dead, the dog wanders to a random point on a 4-pixel grid counted from
      // (288, 24).
      target = new Point(288 + (MathUtil.random(126) << 2), 24 + (MathUtil.random(36) << 2));
    }
  }

  public final void resetMovement() {
    if (!dead) {
      // A live dog pauses 200 ticks when nextInt(2) gives 0.
      if (MathUtil.nextInt(2) == 0) pauseTicks = 200;
    }
    if (dead) {
      // Within 18 pixels of returnPoint a dead dog revives, pauses, and the item in
      // targetSlot is used.
      if (MathUtil.distance(returnPoint.x, returnPoint.y, posX, posY) < 18) {
        dead = false;
        hidden = false;
        pauseTicks = 200;
        // The item is used before super.resetMovement runs.
        FarmScreen.getInstance(); FarmScreen.tryUseItem(targetSlot, ownerId);
      }
    }
    super.resetMovement();
    // While chasing, any pause set above is cleared so the pursuit does not stall.
    if (active && FarmScreen.farmId != GameMidletNothing.player.ownerId) pauseTicks = 0;
  }

  /**
   * This constructor leaves instanceCount unchanged.
   */
  public GuardDog() {}
}
