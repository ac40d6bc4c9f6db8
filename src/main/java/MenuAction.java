/**
 * An entry of the options menu of the world screen (MenuBuilder): it builds or runs the part of
 * the menu its number names, for the world screen it was made on.
 */
final class MenuAction implements Action {
	private final RegionScreen screen;
	private final int part;
	private final int argument;

	MenuAction(RegionScreen screen, int part, int argument) {
		this.screen = screen;
		this.part = part;
		this.argument = argument;
	}

	public final void execute() {
		MenuBuilder.getInstance().buildMenu(screen, part, argument);
	}
}
