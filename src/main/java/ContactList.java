/*
 * Shows the server's contact list as a scrolling window of rows over the screen it was opened
 * from. refresh works out how many rows fit, update moves the selection by keys or stylus, and
 * paint draws the window starting at first(), with the selected contact's note below it. tick
 * forwards to the back screen so that screen keeps running beneath the list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The player's contacts as the server sent them (-23): one row per player with the status, and
 * the note of the row chosen. Up/down choose a row; back returns to the screen it was opened over.
 */
public final class ContactList extends FullScreen {
	private static ContactList instance;
	public Vector entries = new Vector();
	public int selected;
	private View backScreen;
	private int rows;

	public static ContactList getInstance() {
		if (instance == null) {
			instance = new ContactList();
		}
		return instance;
	}

	private ContactList() {
		rightCommand = new MenuItem(Strings.backLabel, 0);
	}

	public final void clear() {
		entries = new Vector();
		selected = 0;
	}

	/** Lays the list out for the entries it has. */
	public final void refresh() {
		// The count of whole rows between the title and the soft-key bar; it stays 0 until refresh
		// runs, and stylus picks are ignored while it is 0.
		rows = (Display.height - Display.barHeight - 2 * titleHeight - 2 * margin) / rowHeight;
		// A new, shorter list could leave the selection past its end, which paint would then read.
		if (selected >= entries.size()) {
			selected = 0;
		}
		Display.refresh();
	}

	/** Shows the list; back returns to the screen given. */
	public final void setBackScreen(View screen) {
		// Reopening from the list itself keeps the earlier back screen, so back does not return to
		// the list.
		if (screen != this) {
			backScreen = screen;
		}
		show();
	}

	public final void handleCommand(int id, int arg) {
		if (id == 0 && backScreen != null) {
			backScreen.show();
		}
	}

	public final void update() {
		// Slot 2 is up and slot 8 is down.
		if (Display.isKeyPressed(2) && selected > 0) {
			selected--;
		} else if (Display.isKeyPressed(8) && selected < entries.size() - 1) {
			selected++;
		}
		if (Display.pointerPressed && rows > 0) {
			// With rows 5 and selected 7, first() is 3, so a tap in the second visible row gives 1
			// + 3 = 4.
			int row = (Display.pointerY - titleHeight - margin) / rowHeight + first();
			if (row >= first() && row < entries.size()) {
				selected = row;
			}
		}
		super.update();
	}

	public final void tick() {
		if (backScreen != null) {
			backScreen.tick();
		}
	}

	private int first() {
		// Scrolls so the selected row is the last one shown: selected 7 with rows 5 gives 3,
		// showing rows 3 to 7.
		return selected < rows ? 0 : selected - rows + 1;
	}

	public final void paint(Graphics g) {
		Display.background.paint(g);
		Display.paintShade(g);
		Display.titleFont.drawString(g, Strings.contactsLabel, Display.centerX, padding, 2);
		Draw.fillPanel(g, margin, titleHeight, Display.width - 2 * margin, rows * rowHeight + 2 * margin, 0);
		int y = titleHeight + margin;
		for (int i = first(); i < entries.size() && i < first() + rows; i++) {
			ContactEntry entry = (ContactEntry) entries.elementAt(i);
			if (i == selected) {
				Draw.drawHighlight(g, 2 * margin, y, Display.width - 4 * margin, rowHeight);
			}
			Display.textFont.drawString(g, entry.name, 3 * margin, y + 2, 0);
			Display.smallFont.drawString(g, entry.status, Display.width - 3 * margin, y + 2, 1);
			y += rowHeight;
		}
		if (entries.size() == 0) {
			Display.textFont.drawString(g, Strings.noContactsMessage, Display.centerX, y + 2, 2);
		} else {
			// Reached only when there are entries, since selected indexes the vector.
			String[] note = Display.smallFont.wrap(((ContactEntry) entries.elementAt(selected)).note, Display.width - 4 * margin);
			y = titleHeight + rows * rowHeight + 3 * margin;
			// Stops before a note line would reach the soft-key bar.
			for (int i = 0; i < note.length && y + lineHeight < Display.height - Display.barHeight; i++) {
				Display.smallFont.drawString(g, note[i], 2 * margin, y, 0);
				y += lineHeight;
			}
		}
		super.paint(g);
	}
}
