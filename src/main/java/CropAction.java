/**
 * A visitor's collection of an animal's produce, held back while the farm's guard is about: it
 * is sent when the visitor leaves (FarmScreen.onReset), unless the guard caught the visitor.
 */
final class CropAction implements Action {
	private final Enemy animal;

	CropAction(Enemy animal) {
		this.animal = animal;
	}

	public final void execute() {
		if (!Companion.triggered) {
			PacketSender.getInstance().sendPair(FarmScreen.farmId, animal.objectId);
		}
	}
}
