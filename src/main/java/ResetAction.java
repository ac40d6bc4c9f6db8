final class ResetAction implements Action {
    public final void execute() {
        // Farm reset runs before the dialog closes.
        FarmScreen.getInstance().onReset();
        Display.closeDialog();
    }
}
