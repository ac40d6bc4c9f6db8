import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The chat screen and the stack of screens it returns to. Its tabs are the room's log (first) and
 * one private conversation per player; left/right change the tab. push shows it over a screen,
 * goBack returns to the last screen pushed.
 */
public final class Navigator extends FullScreen {
	/** The colours of new players' tabs, in turn. */
	static final class Palette {
		/**
		 * The colours are handed out in this order. A sixth tab gets the first colour again.
		 */
		private static final int[] COLORS = {0x0060C0, 0x008000, 0xB05000, 0x8000A0, 0xA00020};
		private int next;

		Integer nextColor() {
			return new Integer(COLORS[next++ % COLORS.length]);
		}
	}

	public static final Palette colors = new Palette();
	private static Navigator instance;
	/** The tab shown. */
	public static ChatTab current;
	/** The room's log: public lines and channel texts. */
	public ChatBox chatLog;
	/** When the last downloaded list entry was sent (SmsListScreen). */
	public long requestTime;
	/**
	 * This is the tab row's order, which left and right follow. After clear, index 0 is always the
	 * log.
	 */
	private final Vector tabs = new Vector();
	/**
	 * These are the screens to go back to. The last one pushed is at the end.
	 */
	private final Vector stack = new Vector();
	/** A message for the player, shown when this screen is. */
	private MessageBox pending;
	private final MenuItem menuItem;
	private final MenuItem backItem;

	public static Navigator getInstance() {
		if (instance == null) {
			instance = new Navigator();
		}
		return instance;
	}

	private Navigator() {
		menuItem = new MenuItem(Strings.menuLabel, 1);
		backItem = new MenuItem(Strings.backLabel, 0);
		clear();
	}

	/** Drops every conversation but an empty log. */
	public final void clear() {
		tabs.removeAllElements();
		// The log has id 0 and no reply item, so the left soft key is empty while it is shown.
		ChatTab log = new ChatTab(Strings.chatLabel, 0, null, null, false);
		chatLog = log.box;
		tabs.addElement(log);
		current = log;
		pending = null;
		// The log's unread state lives in ChatBox's static fields, so it is reset along with the
		// tabs.
		ChatBox.hasNew = false;
		ChatBox.unread = 0;
	}

	/**
	 * This returns the first tab with the id, or null if there is none. findTab(0) finds the log.
	 */
	public final ChatTab findTab(int id) {
		for (int i = 0; i < tabs.size(); i++) {
			ChatTab tab = (ChatTab) tabs.elementAt(i);
			if (tab.id == id) {
				return tab;
			}
		}
		return null;
	}

	public final void addTab(ChatTab tab) {
		tabs.addElement(tab);
		refresh();
	}

	/** Makes the conversation with a player the tab shown, opening it if need be. */
	public final void openChat(int id, String name) {
		ChatTab tab = findTab(id);
		if (tab == null) {
			// A new private tab gets a reply entry (command 3) and the next palette colour.
			tab = new ChatTab(name, id, new MenuItem(Strings.replyLabel, 3), colors.nextColor(), true);
			tabs.addElement(tab);
		}
		current = tab;
		refresh();
	}

	/** Shows this screen; back returns to the screen given. */
	public final void push(View screen) {
		// This screen is never stacked on itself, so goBack cannot land on it again. Null adds
		// nothing but still shows.
		if (screen != null && screen != this) {
			stack.addElement(screen);
		}
		show();
	}

	/** Shows the last screen pushed, or stays when there is none. */
	public final void goBack() {
		// With an empty stack, back does nothing.
		if (stack.size() == 0) {
			return;
		}
		View back = (View) stack.lastElement();
		stack.removeElementAt(stack.size() - 1);
		back.show();
	}

	/** Shows a message box to the player now if this screen is up, else when it is next shown. */
	public final void showMessage(MessageBox box) {
		// Each key's action is wrapped in Display.CloseThen. Keys without an action are kept as
		// they are.
		box.leftCommand = closing(box.leftCommand);
		box.rightCommand = closing(box.rightCommand);
		// Only one box waits. A later call replaces an earlier one that was not shown yet.
		pending = box;
		if (Display.currentScreen == this) {
			showPending();
		}
	}

	private static MenuItem closing(MenuItem item) {
		if (item == null || item.action == null) {
			return item;
		}
		return new MenuItem(item.label, new Display.CloseThen(item.action));
	}

	private void showPending() {
		if (pending != null) {
			Display.dialog = pending;
			pending.visible = true;
			// The box is cleared once handed over, so it is shown only once.
			pending = null;
		}
	}

	/** What the screen shows now, to put back after a step that may change screens. */
	public final ScreenState capture(ChatTab tab) {
		return new ScreenState(Display.currentScreen, tab);
	}

	public final void restore(ScreenState state) {
		current = state.tab;
		// show() runs again only if the screen changed, because it resets the soft keys and
		// counters.
		if (state.screen != null && Display.currentScreen != state.screen) {
			state.screen.show();
		}
	}

	/** Sends the entry chosen in the downloaded list: an SMS of its code to its number. */
	public final void submit() {
		SmsListScreen list = SmsListScreen.getInstance();
		// Slot value 4 picks which set of downloaded lists is used.
		int slot = AvatarSettingsMenu.getInstance().slotValues[4];
		// subIndex counts from 1, so entry n is at index n - 1.
		String code = GameMidletNothing.menuCodes[slot][list.selectedIndex][list.subIndex - 1];
		int number = GameMidletNothing.menuValues[slot][list.selectedIndex][list.subIndex - 1];
		// The number becomes an sms: link, and the entry's code goes with it.
		new ItemAction(new LinkEntry(-1, null, "sms://" + number, code)).execute();
	}

	public final void show() {
		super.show();
		// Showing the chat clears the HUD's unread count.
		Hud.unreadMessages = 0;
		FullScreen.frameCount = 0;
		rightCommand = backItem;
		centerCommand = menuItem;
		// This is null for the log, which has no reply.
		leftCommand = current.reply;
		// A waiting message appears only after the soft keys are set.
		showPending();
		refresh();
	}

	public final void refresh() {
		// The soft key is set only while this screen is up, so another screen's keys are left
		// alone.
		if (current != null && Display.currentScreen == this) {
			leftCommand = current.reply;
		}
		Display.refresh();
	}

	/** Reading the tab shown marks it read. */
	public final void tick() {
		if (current != null) {
			current.unread = false;
			// The log's static counters clear only while the log itself is shown.
			if (current.box == chatLog) {
				ChatBox.hasNew = false;
				ChatBox.unread = 0;
			}
		}
	}

	public final void update() {
		// If current is not in the list, at is -1. Then left does nothing and right goes to tab 0.
		int at = tabs.indexOf(current);
		// Keys 4 and 6 move one tab. They stop at either end and do not wrap.
		if (Display.isKeyPressed(4) && at > 0) {
			current = (ChatTab) tabs.elementAt(at - 1);
			refresh();
		} else if (Display.isKeyPressed(6) && at < tabs.size() - 1) {
			current = (ChatTab) tabs.elementAt(at + 1);
			refresh();
		}
		// A tap on the title row picks the tab under it.
		if (Display.pointerPressed && Display.pointerY < titleHeight + lineHeight) {
			// The press is used up here so that super.update does not act on it too.
			Display.pointerPressed = false;
			int x = margin;
			for (int i = 0; i < tabs.size(); i++) {
				ChatTab tab = (ChatTab) tabs.elementAt(i);
				// Tab widths and gaps must match paintContent's layout, or a tap picks the wrong
				// tab.
				int w = Display.smallFont.stringWidth(label(tab)) + 2 * padding;
				if (Display.pointerX >= x && Display.pointerX < x + w) {
					current = tab;
					refresh();
				}
				x += w + padding;
			}
		}
		super.update();
	}

	public final void handleCommand(int id, int arg) {
		switch (id) {
			case 0:
				goBack();
				break;
			case 1: {
				Vector items = new Vector();
				// The Reply entry is offered only on tabs that have a reply.
				if (current.reply != null) {
					items.addElement(new MenuItem(Strings.replyLabel, 3));
				}
				items.addElement(new MenuItem(Strings.contactsLabel, 5));
				items.addElement(new MenuItem(Strings.listsLabel, 6));
				items.addElement(new MenuItem(Strings.backLabel, 0));
				Display.showMenu(Strings.menuLabel, items);
				break;
			}
			case 3:
				// Command 4 is the id the input box answers with once the text is entered.
				Display.inputDialog.show(current.getTitle(), 4, 0);
				break;
			case 4: {
				String text = Display.inputDialog.dialog.getText();
				// An empty line is not sent; the box stays open.
				if (text.trim().length() == 0) {
					Display.showMessage(Strings.emptyMessage);
					return;
				}
				// The box closes before the send.
				Display.closeDialog();
				PlayerCommands.getInstance().sendMessage(current.id, text);
				// The sent line is echoed locally under the player's own name.
				current.box.addLine(GameMidletNothing.player.name + ": " + text);
				refresh();
				break;
			}
			case 5:
				Display.showWaiting(Strings.waitingMessage);
				PlayerCommands.getInstance().requestContacts();
				break;
			case 6:
				// The lists are read first (LoadSmsListAction); the list screen shows once they are.
				new LoadSmsListAction().execute();
				// The list screen opens only if names for this slot are loaded. This screen is
				// stacked first, so back returns here.
				if (GameMidletNothing.menuNames[AvatarSettingsMenu.getInstance().slotValues[4]] != null) {
					stack.addElement(this);
					SmsListScreen.getInstance().enter();
				}
				break;
			default:
				break;
		}
	}

	/** The entries of the menu (command 1) carry the same ids. */
	public final void onMenuAction(int id, int arg) {
		handleCommand(id, arg);
	}

	/** A tab's name in the tab row; an unread one is marked. */
	private String label(ChatTab tab) {
		// The log is also marked while ChatBox.unread is above 0.
		return tab.getTitle() + (tab.unread || (tab.box == chatLog && ChatBox.unread > 0) ? " *" : "");
	}

	public final void paintContent(Graphics g) {
		Display.background.paint(g);
		Display.paintShade(g);
		int top = titleHeight + lineHeight;
		// The panel sits below the tab row and above the soft-key bar.
		Draw.fillPanel(g, margin, top, Display.width - 2 * margin, Display.height - Display.barHeight - top - margin, 0);
		// The tabs: the one shown is framed, unread ones are marked.
		int x = margin;
		for (int i = 0; i < tabs.size(); i++) {
			ChatTab tab = (ChatTab) tabs.elementAt(i);
			String title = label(tab);
			int w = Display.smallFont.stringWidth(title) + 2 * padding;
			if (tab == current) {
				Draw.drawHighlight(g, x, titleHeight, w, lineHeight);
			}
			if (tab.color != null) {
				g.setColor(tab.color.intValue());
				// This draws a 2-pixel strip of the tab's colour along the bottom of its cell.
				g.fillRect(x, titleHeight + lineHeight - 2, w, 2);
			}
			Display.smallFont.drawString(g, title, x + padding, titleHeight + 1, 0);
			x += w + padding;
		}
		Display.titleFont.drawString(g, current.getTitle(), Display.centerX, padding, 2);
		current.box.paint(g, 2 * margin, top + padding, Display.width - 4 * margin, Display.height - Display.barHeight - top - margin - 2 * padding);
	}

	public final void paint(Graphics g) {
		paintContent(g);
		super.paint(g);
	}
}
