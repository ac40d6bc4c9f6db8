/**
 * Forwards execute to the wrapped action; target must be non-null.
 */
final class DelegatingAction implements Action {
    private final Action target;

    DelegatingAction(Action action) {
        target = action;
    }

    public final void execute() {
        target.execute();
    }
}
