/**
 * The flag is set before closing so it is already visible to code that runs on close.
 */
final class CloseAndFlagAction implements Action {

    public final void execute() {
        Display.closeRequested = true;
        SideChoicePanel.close();
    }

    CloseAndFlagAction() {
    }
}
