/**
 * Closes the current screen without setting any flag.
 */
final class ClosePanelAction implements Action {

    public final void execute() {
        ScreenManager.close();
    }

    ClosePanelAction() {
    }
}
