/**
 * Picks an option of a server list: a list with details asks first with the option's detail.
 */
final class OptionAction implements Action {
	private final String[] details;
	private final int index;
	private final int entityId;
	private final int kind;

	OptionAction(String[] details, int index, int entityId, int kind) {
		this.details = details;
		this.index = index;
		this.entityId = entityId;
		this.kind = kind;
	}

	public final void execute() {
		ItemTargetTask pick = new ItemTargetTask(entityId, kind, index);
		// The details line up with the options. With null details, the pick goes ahead without
		// asking.
		if (details != null) {
			Display.showConfirm(details[index], pick);
		} else {
			pick.execute();
		}
	}
}
