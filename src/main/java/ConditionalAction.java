final class ConditionalAction implements Action {

	private Popup target;

	ConditionalAction(Popup target) {
		this.target = target;
	}

	public final void execute() {
		// Activates only when Popup allows it at the moment of running, not when the action was
		// created.
		if (Popup.canActivate(target)) {
			target.activate();
		}
	}
}
