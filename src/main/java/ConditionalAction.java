final class ConditionalAction implements Action {

	private InputField target;

	ConditionalAction(InputField target) {
		this.target = target;
	}

	public final void execute() {
		// Activates only when InputField allows it at the moment of running, not when the action was
		// created.
		if (InputField.canActivate(target)) {
			target.activate();
		}
	}
}
