/**
 * The level menu's name for the request sender: it picks the type of a request (beginRequest) and
 * sends it (endRequest). PlayerCommands is the one that does it.
 */
interface RequestSender {
	/** Starts a request of a type (beginPacket). */
	void beginRequest(byte type);

	/** Sends the request (sendPacket). */
	void endRequest();
}
