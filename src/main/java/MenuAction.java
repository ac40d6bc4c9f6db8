final class MenuAction implements Action {
	private FarmScreen game;
	private final MenuTitle menu;

	/**
	 * The session is stored but execute only uses the static queue call.
	 */
	MenuAction(FarmScreen gameSession, MenuTitle menuEntry) {
		this.game = gameSession;
		this.menu = menuEntry;
	}

	public final void execute() {
		FarmScreen.queueWorkers(this.menu, 1);
	}
}
