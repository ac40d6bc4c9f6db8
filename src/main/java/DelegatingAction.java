/**
 * Forwards perform to the wrapped action; target must be non-null.
 */
final class DelegatingAction implements Action {
    private final Action target;

    DelegatingAction(Action action) {
        target = action;
    }

    public final void perform() {
        target.perform();
    }
}
