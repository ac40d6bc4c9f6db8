/**
 * An action that does nothing when run.
 */
final class IdleAction implements Action {

    public final void execute() {
    }

    IdleAction() {
    }
}
