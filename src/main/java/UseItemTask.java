/**
 * Uses a catalogue item by its code once the player confirmed.
 */
final class UseItemTask implements Action {
	private final short code;

	UseItemTask(short code) {
		this.code = code;
	}

	public final void execute() {
		InfoPanel.close();
		// Always uses one unit, after the panel has closed.
		PlayerCommands.getInstance().useItem(code, (byte) 1);
	}
}
