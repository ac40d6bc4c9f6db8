import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The settings screen through its keys: the rows changed, Done saves them in the record store,
 * and a new start reads them back (volume and toggles). A tap below the last row picks no row.
 */
public class CitySettingsTest {
	/** Lets the canvas take one key per frame. */
	private static void press(int key) throws InterruptedException {
		// Waiting until the count passes frame + 1 means at least one whole frame ran after the
		// key.
		final int frame = Display.frameCount;
		Emulator.key(key);
		Emulator.waitFor(new Emulator.Check() {
			public boolean ok() {
				return Display.frameCount > frame + 1;
			}
		});
	}

	private static AvatarSettingsMenu open() throws Exception {
		Emulator.start();
		synchronized (Display.class) {
			Display.closeAllDialogs();
			LoginForm.getInstance().show();
			// The in-world menu's Settings row.
			new SettingsAction().execute();
		}
		return AvatarSettingsMenu.getInstance();
	}

	private static int volume(AvatarSettingsMenu menu) throws Exception {
		// The volume row's value is held in avatarMode.
		Field f = AvatarSettingsMenu.class.getDeclaredField("avatarMode");
		f.setAccessible(true);
		return f.getInt(menu);
	}

	@Test
	public void savedSettingsAreReadBackAtStart() throws Exception {
		AvatarSettingsMenu menu = open();
		int oldVolume = volume(menu);
		int oldFirst = menu.slotValues[0];
		// Down twice to the volume row, right three times (+30), up twice to row 0 and toggle it.
		press(KEY_NUM8);
		press(KEY_NUM8);
		press(KEY_NUM6);
		press(KEY_NUM6);
		press(KEY_NUM6);
		press(KEY_NUM2);
		press(KEY_NUM2);
		press(KEY_NUM6);
		press(-5);
		// The value wraps past 100: 90 + 30 gives 10, while 70 + 30 stays 100.
		int expected = oldVolume + 30 > 100 ? oldVolume + 30 - 110 : oldVolume + 30;
		assertEquals(expected, MathUtil.loadRecord("avatarShowName")[0]);
		// A new start: the record is read back into a fresh settings screen.
		AvatarSettingsMenu.instance = null;
		AvatarSettingsMenu restarted = AvatarSettingsMenu.getInstance();
		restarted.loadSettings();
		assertEquals(expected, volume(restarted));
		// Row 0 is a 0/1 toggle, so one press flips it.
		assertEquals(1 - oldFirst, restarted.slotValues[0]);
	}

	@Test
	public void aTapBelowTheRowsChangesNoHiddenSlot() throws Exception {
		AvatarSettingsMenu menu = open();
		int hidden = menu.slotValues[4];
		Layout frame = Layout.getInstance();
		// Twice on the bottom padding of the frame: the hidden fifth slot must not be picked.
		for (int i = 0; i < 2; i++) {
			// This is the last pixel row of the frame, below every visible row.
			Display.canvas.pointerPressed(frame.left + frame.width / 2, frame.top + frame.height - 1);
			Display.canvas.pointerReleased(frame.left + frame.width / 2, frame.top + frame.height - 1);
			final int now = Display.frameCount;
			Emulator.waitFor(new Emulator.Check() {
				public boolean ok() {
					return Display.frameCount > now + 1;
				}
			});
		}
		assertEquals(hidden, menu.slotValues[4]);
		press(-5);
	}
}
