/**
 * Placeholder action for items that should do nothing.
 */
final class NoopAction implements Action {
	public final void execute() {
	}
}
