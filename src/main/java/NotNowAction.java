/** Not now: this tune is not played (the one playing stops); the next tune asks again. */
final class NotNowAction implements Action {
	/**
	 * The play action is not kept. execute only stops the player.
	 */
	NotNowAction(Action play) {
	}

	public final void execute() {
		MidiPlayer.instance.stop();
	}
}
