/** Music on: the tune plays now and later ones play without asking. */
final class MidiOptionOne implements Action {
	private final Action play;

	MidiOptionOne(Action play) {
		this.play = play;
	}

	public final void execute() {
		MidiPlayer.instance.state = 1;
		play.execute();
	}
}
