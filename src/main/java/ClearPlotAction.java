final class ClearPlotAction implements Action {
	private FarmScreen game;
	private final ProgressSprite screen;

	/**
	 * The stored session is passed to the static tap handler together with the screen.
	 */
	ClearPlotAction(FarmScreen gameSession, ProgressSprite screen) {
		this.game = gameSession;
		this.screen = screen;
	}

	public final void execute() {
		FarmScreen.onPlotTap(this.game, this.screen);
	}
}
