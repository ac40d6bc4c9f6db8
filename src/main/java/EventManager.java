/**
 * The fishing requests (and the shop's buy by id, which shares the event packet): trigger sends
 * an event by its id, 82 being a cast; run puts the local line in the water; cancel pulls it in;
 * onComboResult sends the keys the player answered to the key pictures, for the server to judge.
 */
public final class EventManager extends CommandSender {
	private static EventManager instance;

	public static EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/** Sends event id (a short) as packet 82. */
	public final void trigger(int id) {
		beginPacket((byte) 82);
		writeShort(id);
		sendPacket();
	}

	/** The cast is out: a player standing at the water (state 2) waits with the line in (13). */
	public final void run() {
		// In any state other than 2, this call changes nothing.
		if (GameMidletNothing.player.state == 2) {
			GameMidletNothing.player.state = 13;
		}
	}

	/** Pulls the line in: event -1; the server ends the fishing and tells the others. */
	public final void cancel() {
		trigger(-1);
	}

	/** The answered keys (codes 2 up, 1 left, 3 right, 4 down) as packet 91, after the ok flag. */
	public final void onComboResult(boolean ok, byte[] keys) {
		beginPacket((byte) 91);
		writeByte(ok ? 1 : 0);
		// The count goes before the keys so the receiver knows how many key bytes follow.
		writeByte(keys.length);
		for (int i = 0; i < keys.length; i++) {
			writeByte(keys[i]);
		}
		sendPacket();
	}
}
