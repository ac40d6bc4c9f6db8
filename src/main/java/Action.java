/**
 * A deed that a menu item, a dialog button or a confirm runs.
 */
public interface Action {
	/**
	 * Takes no arguments, so each implementation holds whatever it needs.
	 */
	void execute();
}
