/**
 * The level menu's name for the request sender: it picks the type of a request (selectMusic) and
 * sends it (playMusic). EffectPlayer is the one that does it.
 */
interface AudioPlayer {
	/** Starts a request of a type (beginPacket). */
	void selectMusic(byte type);

	/** Sends the request (sendPacket). */
	void playMusic();
}
