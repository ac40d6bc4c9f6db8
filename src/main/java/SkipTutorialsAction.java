/**
 * Opens the start screen titled with Strings.startScreenTitle.
 */
final class SkipTutorialsAction implements Action {
    public final void execute() {
        Display.openScreen(Strings.startScreenTitle, new EndTutorialsAction());
    }
}
