final class BackToMenuAction implements Action {
    public final void execute() {
        Display.closeAllDialogs();
        // Dialogs close before the score is sent.
        NetworkClient.getInstance().sendScore(GameBoard.points);
    }
}
