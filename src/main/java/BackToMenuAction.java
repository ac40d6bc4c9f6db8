/**
 * Closes all dialogs, then sends GameBoard.points as the score.
 */
final class BackToMenuAction implements Action {
    public final void execute() {
        Display.closeAllDialogs();
        TableCommands.getInstance().sendScore(GameBoard.points);
    }
}
