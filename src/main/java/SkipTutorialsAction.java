/**
 * The Skip key of the tutorial box: the tutorials end (EndTutorialsAction), under the title
 * Strings.startScreenTitle.
 */
final class SkipTutorialsAction implements Action {
    public final void execute() {
        // A new EndTutorialsAction object is made on every press.
        Display.openScreen(Strings.startScreenTitle, new EndTutorialsAction());
    }
}
