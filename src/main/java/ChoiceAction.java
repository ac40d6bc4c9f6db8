/**
 * One answer of a server dialog (-77, -59): sends the entity, the dialog kind and the index of the
 * chosen line.
 */
final class ChoiceAction implements Action {
	private final int entityId;
	private final int kind;
	private final int index;

	ChoiceAction(int entityId, int kind, int index) {
		this.entityId = entityId;
		this.kind = kind;
		this.index = index;
	}

	public final void execute() {
		// Clears the busy flag and shows the menu bar again before the answer goes out.
		MenuHelper.busy = false;
		Display.menuBar.setVisible(true);
		PlayerCommands.getInstance().sendChoice(entityId, kind, index);
	}
}
