/**
 * The message box's timer (Display.dialogTimer): a screen sets duration (tenths of a second) and
 * startTime; once that time has passed, the box's OK fires by itself (the farm's guard: the
 * "caught" message leaves the farm after two seconds). FarmScreen runs it each frame.
 */
public final class TimedAction {
	public int duration;
	/** In tenths of a second (System.currentTimeMillis() / 100). */
	public long startTime;

	public final void check() {
		// A duration of 0 or less disarms the timer.
		if (duration > 0 && System.currentTimeMillis() / 100L - startTime >= duration) {
			// Cleared before firing, so one setting fires at most once even if check keeps
			// running.
			duration = 0;
			// If the box is already closed, the time is used up without firing anything.
			if (Display.dialog.visible) {
				Display.dialog.fire(Display.dialog.leftCommand);
			}
		}
	}
}
