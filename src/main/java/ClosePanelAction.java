/**
 * Closes the current screen without setting any flag.
 */
final class ClosePanelAction implements Action {

    public final void execute() {
        SideChoicePanel.close();
    }

    ClosePanelAction() {
    }
}
