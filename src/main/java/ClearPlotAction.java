final class ClearPlotAction implements Action {
	private FarmScreen game;
	private final ProgressSprite plot;

	/**
	 * The stored session is passed to the static tap handler together with the plot.
	 */
	ClearPlotAction(FarmScreen gameSession, ProgressSprite plot) {
		this.game = gameSession;
		this.plot = plot;
	}

	public final void execute() {
		// Passes the stored session and plot to the static handler on each tap.
		FarmScreen.onPlotTap(this.game, this.plot);
	}
}
