/**
 * The button of the server's request box (-60): answers the request of that id and type.
 */
final class RequestAction implements Action {
	private final int requestId;
	private final byte type;

	RequestAction(int requestId, byte type) {
		this.requestId = requestId;
		this.type = type;
	}

	public final void execute() {
		// The stored id and type are passed to answerRequest unchanged.
		PlayerCommands.getInstance().answerRequest(requestId, type);
	}
}
