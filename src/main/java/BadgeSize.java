/**
 * The size of one badge of the count-badge strip (FrameLoader frames 870/871) that CountBadge
 * cuts its badge from.
 */
final class BadgeSize {
	/**
	 * Computed once from View.scale at class load; later scale changes do not apply.
	 */
	static int width = 20 * View.scale;
	static int height = 14 * View.scale;
}
