/**
 * Action that shows its stored message through Display.showMessage when run.
 */
final class MessageAction implements Action {
	private final String message;

	MessageAction(String message) {
		this.message = message;
	}

	public final void execute() {
		Display.showMessage(this.message);
	}
}
