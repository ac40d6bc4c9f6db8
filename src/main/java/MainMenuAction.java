/**
 * Action that opens the main menu screen.
 */
final class MainMenuAction implements Action {
    /**
     * Runs on each trigger and builds a new opening action every time rather than reusing one.
     */
    public final void execute() {
        Display.showScreen(Strings.mainMenuCaption, new OpenLevelMenuAction());


    }
}
