/**
 * Plays the cached tune of an index (the tunes the server sent with -94, named by their index);
 * a tune not received yet is not played.
 */
final class MidiPlayCallback implements Action {
	private final MidiPlayer player;
	private final byte index;

	MidiPlayCallback(MidiPlayer player, byte index) {
		this.player = player;
		this.index = index;
	}

	public final void execute() {
		// Tunes are cached under the decimal text of the index; an unknown one gives -1 and
		// nothing plays.
		int i = player.indexOfName(String.valueOf(index));
		if (i >= 0) {
			player.playMidi((byte[]) MidiPlayer.cachedMidisOf(player).elementAt(i));
		}
	}
}
