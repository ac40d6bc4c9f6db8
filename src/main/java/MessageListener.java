/** A handler of incoming packets: the root handler passes on what it does not consume. */
public interface MessageListener {
	/**
	 * Called for each incoming packet this listener is given.
	 */
	void handleMessage(Packet packet);
}
