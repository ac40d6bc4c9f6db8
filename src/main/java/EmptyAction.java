/**
 * An action that does nothing, for entries with no effect.
 */
final class EmptyAction implements Action {

    public final void execute() {
    }

    EmptyAction() {
    }
}
