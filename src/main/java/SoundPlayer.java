/**
 * The world's handle on the music (the MidiPlayer of Display.audio): stop it when a message asks
 * for quiet, and the music prompt that waits while a log-out clears the session.
 */
public final class SoundPlayer {
	/** The music prompt waiting to be shown; a log-out drops it. */
	public static Action pendingDialog;

	public static MidiPlayer getInstance() {
		return Display.audio;
	}

	/**
	 * Stops the shared Display.audio player; if that field is still null, this throws a
	 * NullPointerException.
	 */
	public static void stop() {
		Display.audio.stop();
	}
}
