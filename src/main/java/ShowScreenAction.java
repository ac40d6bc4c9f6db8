/**
 * Opens the start screen titled with Strings.startScreenTitle.
 */
final class ShowScreenAction implements Action {
    public final void execute() {
        Display.openScreen(Strings.startScreenTitle, new StartScreen());
    }
}
