/**
 * Sends the pick of an entry of a server list to the entity that sent the list.
 */
final class ItemTargetTask implements Action {
	private final int entityId;
	private final int kind;
	private final int index;

	ItemTargetTask(int entityId, int kind, int index) {
		this.entityId = entityId;
		this.kind = kind;
		this.index = index;
	}

	public final void execute() {
		// The panel is closed before the pick is sent, so it stays closed even if sending throws.
		InfoPanel.close();
		PlayerCommands.getInstance().sendPick(entityId, kind, index);
	}
}
