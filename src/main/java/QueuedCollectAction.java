/**
 * A visitor's collection of an animal's produce, held back while the farm's guard is about: it
 * is sent when the visitor leaves (FarmScreen.leaveFarm), unless the guard caught the visitor.
 */
final class QueuedCollectAction implements Action {
	private final FarmAnimal animal;

	QueuedCollectAction(FarmAnimal animal) {
		this.animal = animal;
	}

	public final void execute() {
		// The caught flag is read when this runs at leave time, not when the collection was
		// queued.
		if (!GuardDog.visitorCaught) {
			PacketSender.getInstance().sendPair(FarmScreen.farmId, animal.objectId);
		}
	}
}
