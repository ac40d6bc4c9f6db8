/*
 * Full-screen list of table rooms grouped by category. setItems sorts the entries by category and
 * puts a header row (id -1) before each group. The selection skips headers, and executing a row
 * asks TableCommands to enter that room. updateLayout sizes the shared Display.viewport to the
 * rows, and paintList draws only the rows the scroll offset reaches. The soft keys open a menu
 * (disconnect, reconnect, info), select a room, or leave the table games; arrows and taps drive
 * the selection in update.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoomListScreen extends FullScreen {

    /**
     * Created lazily by getInstance on first use.
     */
    public static RoomListScreen instance;
    public static Image iconImage;
    public static SpriteSheet statusIcons;
    private Vector items;
    public static String title;
    /**
     * Starts at 1, the first room after the leading header row.
     */
    private int selectedIndex;
    /**
     * Copied from View.rowHeight on every layout.
     */
    private int rowHeight;
    private MenuItem menuCommand;
    private MenuItem menuKey;
    private MenuItem backItem;
    /** The middle soft key of this screen, and whether the selection is hidden (touch). */
    private MenuItem middleCommand;
    private boolean noFocus;
    private static int defaultRowHeight;

    public static RoomListScreen getInstance() {
        if (instance == null) {
            instance = new RoomListScreen();
        }
        return instance;
    }

    /**
     * Resets the selection to the first room row and wires the soft keys. The select key sits on
     * the right only in mode 0, and the touch modes hide the highlight.
     */
    public final void onShow() {
        Draw.clearScreen();
        super.onShow();
        this.selectedIndex = 1;

        if (Display.mode == 0) {
            rightCommand = menuCommand;
        }

        leftCommand = menuKey;
        middleCommand = backItem;
        centerCommand = middleCommand;
        if (Display.mode > 0) {
            noFocus = true;
        }
        updateLayout();
        TableGridScreen.loadResources();
        Display.focusedItem = null;
    }

    public RoomListScreen() {
        // Starts empty; setItems replaces it with the grouped list.
        this.items = new Vector();
        updateLayout();
        initMenuItems();
    }

    /**
     * Actions from the opened menu: 1 disconnects, 2 reconnects, 3 requests the player's own info.
     * Each one hides the menu first.
     */
    public final void onMenuAction(int menuAction, int param2) {
        switch (menuAction) {
            case 1:
                Display.hideMenu();
                TableCommands.getInstance().disconnect();
                break;

            case 2:
                Display.hideMenu();
                TableCommands.getInstance().reconnect();
                break;

            case 3:
                Display.hideMenu();
                PlayerCommands.getInstance().requestInfo(GameMidletNothing.player.id);
                break;

            default:
                break;
        }
    }

    /**
     * Soft-key commands: 0 opens the action menu, 1 enters the selected room, 2 leaves the table
     * games.
     */
    public final void handleMenuAction(int command, int param2) {
        switch (command) {
            case 0:
                Vector vector;
                (vector = new Vector()).addElement(new MenuItem(Strings.disconnectLabel, 1));
                vector.addElement(new MenuItem(Strings.reconnectLabel, 2));

                if (Display.mode == 0) {
                    // The region screen's sell item is offered only in mode 0.
                    vector.addElement(RegionScreen.getInstance().sellItem);
                }

                vector.addElement(new MenuItem(Strings.effectLabel, 3));
                Display.actionMenu.open(vector, 0);
                return;

            case 1:
                executeSelected();
                break;

            case 2:
                // The way out of the table games: the world's listener takes the packets again.
                RoomScreen.close();
                PlayerCommands.getInstance().setScreen(9);
                Display.hideMenu();
                break;

            default:
                break;
        }
    }

    public final void initMenuItems() {
        menuKey = new MenuItem(Strings.menuLabel, 0);
        menuCommand = new MenuItem(Strings.selectLabel, 1);
        backItem = new MenuItem(Strings.backLabel, 2);
        leftCommand = menuKey;
        middleCommand = backItem;
        centerCommand = middleCommand;
    }

    public final void updateLayout() {
        // The rows are as high as the screens' rows.
        defaultRowHeight = View.rowHeight;
        this.rowHeight = defaultRowHeight;
        // The layout box and the viewport are set only while this screen is shown; otherwise only
        // the row height is updated.
        if (Display.currentScreen == this) {
            // The box is 40 narrower and 20 shorter than the area above the bar. When the level
            // menu is active it is full width and 12 shorter.
            int x = -40;
            int y = -20;

            if (LevelMenuScreen.active) {
                x = 0;
                y = -12;
            }
            Layout.getInstance().open(new StringBuffer(String.valueOf(Strings.roomPrefix)).append(" ").append(title).toString(), Display.width + x, (Display.height -
                    Display.barHeight) + y, 1);
            Layout.getInstance().top = 12;
            // One cell per row. The row height goes in the cellWidth slot and the box width in the
            // cellHeight slot, which gives one cell across and items.size() cells along. The
            // scroll range is the content height (items × rowHeight) minus the visible height.
            Display.viewport.setup(Layout.getInstance().left,
                    Layout.getInstance().top + Layout.titleHeight + padding,
                    Layout.getInstance().width, this.rowHeight,
                    Layout.getInstance().width,
                    items.size() * this.rowHeight,
                    Layout.getInstance().width,
                    (Layout.getInstance().height - Layout.titleHeight) -
                    6 -
                    (padding << 1), items.size());

            // Recentres the scroll on the selection.
            Display.viewport.setTarget(this.selectedIndex);
        }
    }

    /**
     * Picks the full or the compact room title, depending on whether the level menu is active, and
     * makes the given board current.
     */
    public static void setTitle(int i, GameBoard board) {
        if (!LevelMenuScreen.active) {
            title = Strings.roomTitles[i];
        } else {
            title = Strings.compactRoomTitles[i];
        }

        GameUi.board = board;
    }

    private void executeSelected() {
        // An empty room list has no row to send.
        if (this.selectedIndex >= this.items.size()) {
            return;
        }
        byte id = (byte) ((ListEntry) items.elementAt(selectedIndex)).id;

        // Header rows have id -1 and are not rooms.
        if (id == -1) {
            return;
        }
        TableCommands.getInstance().enterTableRoom(id);
        Display.hideMenu();
    }

    public final void paint(Graphics graphics) {
        paintList(graphics);
        if (LevelMenuScreen.active) {
            LevelMenuScreen.paintBar(graphics);
        }
        super.paint(graphics);
    }

    /**
     * Draws the frame and either the header or the layout box, then the visible rows in a clipped,
     * translated space.
     */
    public final void paintList(Graphics graphics) {
        if (!LevelMenuScreen.active) {
            Display.background.paint(graphics);
        }

        Display.paintFrame(graphics);

        if (LevelMenuScreen.active) {
            Draw.drawHeader(graphics, Strings.headerTitle, Strings.headerLeft, Strings.headerRight);
        }

        if (!LevelMenuScreen.active) {
            Layout.getInstance().paint(graphics);
        }

        // Resets the translation to the origin before moving to the list's top-left, so earlier
        // translations do not add up.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, Display.width, Display.height);
        graphics.translate(Layout.getInstance().left, Display.viewport.viewX);

        if (LevelMenuScreen.active) {
            graphics.setClip(0, 1, Layout.getInstance().width,
                    Display.bodyHeight);
        } else {
            graphics.setClip(0, 1, Layout.getInstance().width,
                    (Layout.getInstance().height - (Layout.titleHeight + (2 * padding))));
        }

        // Scrolls by the locked offset, not by the live scrollX.
        graphics.translate(0, -Viewport.lockedScrollX);

        int textOffset = (this.rowHeight - fontHeight) / 2;
        int n, i;

        // The first visible row comes from the scroll offset. The end is that row plus the rows
        // that fit in the body height minus 40, plus one, capped at the list size; e.g. offset 90,
        // rowHeight 30 and bodyHeight 250 show rows 3 to 10.
        if ((n =
                (Viewport.lockedScrollX / this.rowHeight)) < 0) {
            n = 0;
        }

        if ((i = n + (((Display.bodyHeight - 40) / this.rowHeight) + 1)) > items.size()) {
            i = this.items.size();
        }

        // Rows start 4 pixels down, matching the 4 that update subtracts when it maps a tap to a
        // row.
        int y = 4 + (n * this.rowHeight);

        for (int j = n; j < i; j++) {
            ListEntry entry = (ListEntry) items.elementAt(j);

            // The highlight is drawn only for a focused, real room row.
            if ((!this.noFocus) && (j == this.selectedIndex) && (entry.id != -1)) {
                if (!LevelMenuScreen.active) {
                    Draw.drawHighlight(graphics, 7 * scale, y, Display.width - 40 - (14 * scale), this.rowHeight);
                } else {
                    graphics.setColor(14328855);
                    graphics.fillRect(2, y, Display.width - 4, this.rowHeight);
                }
            }

            BitmapFont font = Display.textFont;

            // The level-menu mode uses the small font, except at scale 2.
            if ((LevelMenuScreen.active) && (scale != 2)) {
                font = Display.smallFont;
            }

            // Header rows show the category name with a rule under it. Room rows show the icon,
            // the prefix plus id, and a status icon when iconIndex is 0..2.
            if (entry.id == -1) {
                font.drawText(graphics, Strings.categoryNames[entry.category], 15, ((y + (this.rowHeight / 2)) + 7) - fontHeight - 2, 0);
                Layout.drawLine(2, (y + (this.rowHeight / 2)) + 7, Display.width - 4, 1, 6728277, graphics);
            } else {
                graphics.drawImage(iconImage, 13 * scale, y + (this.rowHeight / 2), 3);
                font.drawText(graphics, new StringBuffer(String.valueOf(Strings.roomPrefix)).append(entry.id).toString(), 16 + (18 * scale), y + textOffset, 0);

                if ((entry.iconIndex >= 0) && (entry.iconIndex <= 2)) {
                    statusIcons.draw(entry.iconIndex, Layout.getInstance().width - 20 - (5 * scale), y + (this.rowHeight / 2), 0, 3, graphics);
                }
            }

            y += this.rowHeight;
        }

        Display.paintFrame(graphics);
    }

    /**
     * Sorts the caller's Vector in place with a swap pass, so the caller sees it reordered. It
     * then rebuilds items with a header before each new category; e.g. categories 2,1,2 become
     * header 1, room, header 2, room, room.
     */
    public final void setItems(Vector items) {
        for (int i = 0; i
                < items.size(); i++) {
            ListEntry entry = (ListEntry) items.elementAt(i);
            for (int j = i; j
                    < items.size(); j++) {
                ListEntry entry2;
                if ((entry2 = (ListEntry) items.elementAt(j)).category < entry.category) {
                    items.setElementAt(entry, j);
                    items.setElementAt(entry2, i);
                    entry = entry2;
                }
            }
        }
        this.items = new Vector();
        int lastCategory = -1;
        for (int i = 0; i< items.size(); i++) {
            ListEntry entry = (ListEntry) items.elementAt(i);
            if ((lastCategory == -1) || (entry.category != lastCategory)) {
                this.items.addElement(new ListEntry(entry.category));
            }
            this.items.addElement(entry);
            lastCategory = entry.category;
        }

        // The selection resets to 1, the first room after the leading header.
        this.selectedIndex = 1;

        updateLayout();
    }

    /**
     * A second press on the already selected row (flag true) enters it. The selection moves only
     * when both the current and the requested index are in range. Landing on a header steps past
     * it in the direction of travel; e.g. moving down from 2 onto a header at 3 selects 4.
     * Reaching 0 or below wraps to the last row.
     */
    public final void selectIndex(int i, boolean flag) {
        if ((flag) && (this.selectedIndex == i)) {
            executeSelected();
        }

        if ((this.selectedIndex > 0) && (this.selectedIndex < this.items.size()) && (i >= 0) && (i < this.items.size())) {
            if (((ListEntry) this.items.elementAt(i)).id == -1) {
                if (this.selectedIndex < i) {
                    this.selectedIndex = i + 1;
                } else if (this.selectedIndex > i) {
                    this.selectedIndex = i - 1;
                }
            } else if ((i >= 0) && (i < this.items.size())) {
                this.selectedIndex = i;
            }
            Display.viewport.setTarget(this.selectedIndex);
        }
        if (this.selectedIndex <= 0) {
            this.selectedIndex = this.items.size() - 1;
            Display.viewport.setTarget(this.selectedIndex);
        }
    }

    public final void onIdle() {
    }

    public final void tick() {
        onIdle();
    }

    /**
     * Commands are passed on to handleMenuAction.
     */
    public final void handleCommand(int command, int param2) {
        handleMenuAction(command, param2);
    }

    /** Up and down move along the rooms; a tap selects a room, a second tap enters it. */
    public final void update() {
        if (Display.keyStates[2]) {
            selectIndex(this.selectedIndex - 1, false);
        } else if (Display.keyStates[8] && this.selectedIndex + 1 < this.items.size()) {
            selectIndex(this.selectedIndex + 1, false);
        } else if (Display.pointerPressed && Display.pointerY < Display.height - Display.barHeight) {
            // Consumes the press so it is handled only once.
            Display.pointerPressed = false;
            // The pointer Y minus the list's top (viewX), plus the scroll, minus the 4-pixel top
            // pad, divided by the row height; e.g. (100-40+0-4)/28 gives row 2.
            int row = (Display.pointerY - Display.viewport.viewX + Viewport.lockedScrollX - 4) / this.rowHeight;
            if (row >= 0 && row < this.items.size()) {
                selectIndex(row, true);
            }
        }
    }
}
