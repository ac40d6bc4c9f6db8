/** Music on: the tune plays now and later ones play without asking. */
final class MusicOnAction implements Action {
	private final Action play;

	MusicOnAction(Action play) {
		this.play = play;
	}

	public final void execute() {
		// The state is set before playing, so the tune starts under the new setting.
		MidiPlayer.instance.state = 1;
		play.execute();
	}
}
