/**
 * Asks the server for the action of one of its named options.
 */
final class ValueAction implements Action {
	private final ListEntry option;

	ValueAction(ListEntry option) {
		this.option = option;
	}

	public final void execute() {
		// Only the option's value is sent; its name is only for display.
		PlayerCommands.getInstance().requestAction(option.value);
	}
}
