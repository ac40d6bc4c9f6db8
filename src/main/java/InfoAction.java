/** The OK of a server's notice (-54): shows its detail under its title. */
final class InfoAction implements Action {
	private final String title;
	private final String detail;

	InfoAction(String title, String detail) {
		this.title = title;
		this.detail = detail;
	}

	public final void execute() {
		// Display.dialog is read only after showMessage has run.
		Display.showMessage(detail);
		Display.dialog.title = title;
	}
}
