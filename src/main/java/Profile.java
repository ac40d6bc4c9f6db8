/**
 * The settings screen (AvatarSettingsMenu) under the name the list screen gives it: its slot
 * values pick the list's source.
 */
final class Profile {
	/**
	 * Returns the same settings menu singleton. No state of its own is kept here.
	 */
	static AvatarSettingsMenu getInstance() {
		return AvatarSettingsMenu.getInstance();
	}
}
