/**
 * A visitor's take from a friend's ripe plot, held back while the farm's guard is about: it is
 * sent when the visitor leaves (FarmScreen.leaveFarm), unless the guard caught the visitor.
 */
final class QueuedHarvestAction implements Action {
	/**
	 * The plot index on the farm named by FarmScreen.farmId.
	 */
	private final int plot;

	QueuedHarvestAction(int plot) {
		this.plot = plot;
	}

	public final void execute() {
		// The caught flag is read at leave time, so a catch after queueing still cancels the take.
		if (!GuardDog.visitorCaught) {
			PacketSender.getInstance().takeFromPlot(FarmScreen.farmId, plot);
		}
	}
}
