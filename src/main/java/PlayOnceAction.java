/** Play this time: the tune plays now; the next tune asks again. */
final class PlayOnceAction implements Action {
	private final Action play;

	PlayOnceAction(Action play) {
		this.play = play;
	}

	public final void execute() {
		// Nothing is remembered, so the next tune asks again.
		play.execute();
	}
}
