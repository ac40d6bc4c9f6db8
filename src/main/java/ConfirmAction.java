/** The OK of a server's question (-90 gives 1, -53 gives 0): sends that answer as a selection. */
final class ConfirmAction implements Action {
	private final byte type;

	ConfirmAction(byte type) {
		this.type = type;
	}

	public final void execute() {
		// The stored byte goes out unchanged as the selection.
		ServerCommands.getInstance().sendSelection(type);
	}
}
