/*
 * Quits the MIDlet when the chosen command's label is OK; any other command does nothing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ExitListener implements CommandListener {
	public final void commandAction(Command command, Displayable display) {
		if (command.getLabel().equals("OK")) {
			GameMidletNothing.midlet.notifyDestroyed();
		}
	}
}
