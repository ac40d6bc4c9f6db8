/**
 * Leaves the farm screen's farm, then closes the current dialog.
 */
final class LeaveFarmAction implements Action {
    public final void execute() {
        FarmScreen.getInstance().leaveFarm();
        Display.closeDialog();
    }
}
