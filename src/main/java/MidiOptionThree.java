/** Music off: no tune plays from now on; the one playing stops. */
final class MidiOptionThree implements Action {
	private final MidiPlayer player;

	MidiOptionThree(MidiPlayer player) {
		this.player = player;
	}

	public final void execute() {
		player.state = 0;
		player.stop();
	}
}
