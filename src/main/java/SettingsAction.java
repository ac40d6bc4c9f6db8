/**
 * The world menu's way to the settings (AvatarSettingsMenu): they open over the screen beneath,
 * and their Done saves them and goes back there.
 */
final class SettingsAction implements Action {
	public final void execute() {
		// Opens as a screen with its title, over the current one.
		Display.openScreen(Strings.settingsTitle, AvatarSettingsMenu.getInstance());
	}
}
