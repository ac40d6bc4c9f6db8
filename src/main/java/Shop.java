/**
 * The farm shop as the farm area's entry opens it (MainPacketHandler, state 10): once the farm screen
 * is up, the shop's tabs (FarmScreen.openShop) show over it. Until the farm has arrived the
 * request waits here; FarmReplyListener opens it after the farm is painted.
 */
public final class Shop {
	/** Set while the shop waits for the farm screen. */
	static boolean requested;

	public static void show() {
		// The shop opens only over the farm screen; on any other screen the request is left for
		// FarmReplyListener.
		if (FarmScreen.instance != null && Display.currentScreen == FarmScreen.instance) {
			// Cleared so the waiting request is not carried out again.
			requested = false;
			FarmScreen.instance.openShop();
		} else {
			requested = true;
		}
	}
}
