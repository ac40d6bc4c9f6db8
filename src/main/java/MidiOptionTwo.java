/** Play this time: the tune plays now; the next tune asks again. */
final class MidiOptionTwo implements Action {
	private final Action play;

	MidiOptionTwo(Action play) {
		this.play = play;
	}

	public final void execute() {
		play.execute();
	}
}
