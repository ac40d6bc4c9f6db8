/** Music off: no tune plays from now on; the one playing stops. */
final class MusicOffAction implements Action {
	private final MidiPlayer player;

	MusicOffAction(MidiPlayer player) {
		this.player = player;
	}

	public final void execute() {
		// The state is cleared before stopping, so later tunes do not start.
		player.state = 0;
		player.stop();
	}
}
