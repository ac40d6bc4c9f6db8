/*
 * Shows the tables of room roomId as square cells laid out in rows of columns, drawing each
 * TableInfo's picture frame, number, lock, label, play marker and small player count.
 * loadResources has to run before the first paint, since the grid draws with tableIcons, lockImage
 * and playImage. Keys or taps move the selection, and opening a cell calls
 * TableCommands.joinTable; a locked table first asks for text through the input dialog (id 102).
 * The options menu offers refresh, auto join, join by number (dialog ids 100 then 101) and player
 * info. show sizes the viewport from whatever items are set at that moment.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Grid of the tables of a room; joining a table sends its number to the server, asking for input
 * first when the table is locked.
 */
public final class TableGridScreen extends FullScreen {
    public static TableGridScreen instance;
    /**
     * Passed to Draw.loadSkin; value 1 also shows the seat count on tables with fewer than 4
     * players.
     */
    public static byte displayMode = 1;
    public static SpriteSheet tableIcons;
    private static Image lockImage;
    private static Image playImage;
    /**
     * Cells per row, which is Display.width divided by cellSize.
     */
    private int columns;
    /**
     * The x of the first column's cell centre; offsetY takes the same value.
     */
    private int offsetX;
    private int offsetY;
    private byte cellSize;
    private MenuItem joinCommand;
    private MenuItem menuCommand;
    private MenuItem backCommand;
    /** On a touch screen the selection is hidden until a tap. */
    private boolean hideSelection;
    /**
     * The table number typed in the first step of joining by number, used in step 101.
     */
    private int enteredNumber;
    /**
     * Copied from the viewport only while this screen is current, so the grid keeps its last
     * position when painted under another screen.
     */
    private int scrollOffset;
    private Vector items;
    public byte roomId;

    /**
     * Lazily creates one shared screen; the constructor reads Display.width and View.scale,
     * so it must run after those are set.
     */
    public static TableGridScreen getInstance() {
        if (instance == null) {
            return instance = new TableGridScreen();
        }
        return instance;
    }

    /**
     * The center Join command appears only in Display.mode 0; on touch the selection stays hidden
     * until a tap, and the select key opens a cell when there is no center command.
     */
    public final void show() {
        this.rightCommand = this.backCommand;
        if (Display.mode == 0) {
            this.centerCommand = this.joinCommand;
        }
        ((View) this).leftCommand = this.menuCommand;
        this.selectedIndex = 0;
        this.updateScrollBounds();
        // Marks the player as in the table grid (location 4) before the screen shows.
        GameMidletNothing.player.location = 4;
        if (LevelMenuScreen.active) {
            LevelMenuScreen.getInstance();
            LevelMenuScreen.computeLayout();
        }
        super.show();
        resetState();
        Display.screenState = 1;
        if (Display.mode > 0) {
            this.hideSelection = true;
        }
    }

    /**
     * Icons are loaded once: a non-null tableIcons is taken to mean they are already present. The
     * skin is reloaded every call so a changed displayMode applies.
     */
    public static void loadResources() {
        ImageLoader.open(Strings.gridImages);
        if (tableIcons == null) {
            lockImage = ImageLoader.load("lock");
            playImage = ImageLoader.load("play");
            FullScreen.tilesImage = ImageLoader.loadImage("tile1");
            FullScreen.groundTile = ImageLoader.loadImage("wood");
            // The table pictures: one 40x40 frame per state (free, some seats taken, full).
            tableIcons = new SpriteSheet(FullScreen.tilesImage, 40, 40);
            // The room list's room icon and its status icons (0..2).
            RoomListScreen.iconImage = ImageLoader.loadImage("room");
            RoomListScreen.statusIcons = SpriteSheet.load("status", 10, 10);
        }
        Draw.loadSkin(displayMode);
        ImageLoader.close();
    }

    public TableGridScreen() {
        this.items = new Vector();
        this.scrollOffset = 0;
        this.menuCommand = new MenuItem(Strings.optionsLabel, 0);
        this.joinCommand = new MenuItem(Strings.selectLabel, 1);
        this.backCommand = new MenuItem(Strings.backLabel, 2);
        // For example, scale 1 and width 240 give 60, which makes 4 columns; 4*60 fills the width,
        // so the cell shrinks to 59. offsetX then becomes (240-236)/2 + 29 = 31.
        this.cellSize = (byte)(60 * View.scale);
        if (Display.largeScreen && View.scale != 2) {
            this.cellSize = 80;
        }
        this.columns = Display.width / this.cellSize;
        // When the columns fill the width exactly, the cell shrinks by one so there is spare
        // width.
        if (this.columns * this.cellSize >= Display.width) {
            --this.cellSize;
        }
        this.offsetX = this.cellSize / 2;
        // Center the grid horizontally when the columns leave spare width.
        if (Display.width > this.columns * this.cellSize) {
            this.offsetX = (Display.width - this.columns * this.cellSize) / 2 + this.cellSize / 2;
        }
        this.offsetY = this.offsetX;
    }

    /**
     * Ids come from the options menu: 1 refreshes the table list, 2 auto-joins under a waiting
     * message, 3 asks for a table number (answered as id 100), and 4 asks for the player's info.
     */
    public final void onMenuAction(final int n, final int cellX) {
        switch (n) {
            case 1: {
                Display.closeDialog();
                TableCommands.getInstance().requestList();
                return;
            }
            case 2: {
                Display.showWaiting(Strings.waitingText);
                TableCommands.getInstance().autoJoin(this.roomId);
                return;
            }
            case 3: {
                Display.inputDialog.show(Strings.numberPrompt, 100, 1);
                return;
            }
            case 4: {
                Display.closeDialog();
                PlayerCommands.getInstance().requestInfo(GameMidletNothing.player.id);
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void onCommandAction(final int n, final int cellX) {
        switch (n) {
            case 0: {
                // The fourth item is RegionScreen's shared extra item, not one made here.
                final Vector vector;
                (vector = new Vector()).addElement(new MenuItem(Strings.refreshLabel, 1));
                vector.addElement(new MenuItem(Strings.autoJoinLabel, 2));
                vector.addElement(new MenuItem(Strings.numberPrompt, 3));
                vector.addElement(RegionScreen.getInstance().extraMenuItem);
                vector.addElement(new MenuItem(Strings.infoLabel, 4));
                Display.actionMenu.open(vector, 0);
                return;
            }
            case 1: {
                this.openSelected();
                return;
            }
            case 2: {
                Display.viewport.active = false;
                TableCommands.getInstance().leaveArea();
                Display.closeDialog();
                return;
            }
            case 100: {
                try {
                    // Text that is not a number keeps the dialog as it is; a number moves on to
                    // the password step, id 101.
                    this.enteredNumber = Integer.parseInt(Display.inputDialog.dialog.getText());
                }
                catch (Exception ex) {
                    return;
                }
                Display.inputDialog.show(Strings.passwordPrompt, 101, 0);
                return;
            }
            case 101: {
                TableCommands.getInstance().joinTable(this.roomId, (byte)this.enteredNumber, Display.inputDialog.dialog.getText());
                Display.closeDialog();
                return;
            }
            case 102: {
                // The password applies to the selected table, which openSelected found to be
                // locked.
                final TableInfo tableInfo = (TableInfo)this.items.elementAt(this.selectedIndex);
                TableCommands.getInstance().joinTable(this.roomId, tableInfo.number, Display.inputDialog.dialog.getText());
                Display.closeDialog();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Opens the selected tile; with no tile there (an empty room) it does nothing.
     */
    private void openSelected() {
        if (this.selectedIndex >= this.items.size()) {
            return;
        }
        final TableInfo tableInfo = (TableInfo)this.items.elementAt(this.selectedIndex);
        // Flagged entries ask for input before joining.
        if (tableInfo.locked) {
            Display.inputDialog.show(Strings.lockedPrompt, 102, 0);
            return;
        }
        TableCommands.getInstance().joinTable(this.roomId, tableInfo.number, "");
        Display.closeDialog();
    }

    public final void paint(final Graphics g) {
        if (Display.currentScreen == this) {
            // The viewport keeps its scroll in scrollX, even though this grid scrolls vertically.
            this.scrollOffset = Viewport.scrollX;
        }
        this.paintContent(g);
        if (LevelMenuScreen.active) {
            LevelMenuScreen.paintBar(g);
        }
        super.paint(g);
    }

    public final void paintContent(final Graphics graphics) {
        Display.resetGraphics(graphics);
        FullScreen.drawBackground(graphics);
        Display.resetGraphics(graphics);
        graphics.setClip(0, 0, Display.width, Display.height + Display.barHeight);
        graphics.translate(0, -this.scrollOffset);
        // Only the rows around the visible area are drawn.
        int offset = this.scrollOffset / this.cellSize * this.columns - this.columns;
        if (offset < 0) {
            offset = 0;
        }
        int size = offset + Display.height / this.cellSize * this.columns + (this.columns << 1);
        if (size > this.items.size()) {
            size = this.items.size();
        }
        // After this translate, cellX and cellY are cell centres, which is why the pictures are
        // drawn with the centre anchor 3.
        graphics.translate(this.offsetX, this.offsetY);
        for (int i = offset; i < size; ++i) {
            final int cellX = i % this.columns * this.cellSize;
            final int cellY = (i / this.columns) * this.cellSize;
            TableInfo tableInfo = (TableInfo)this.items.elementAt(i);

            TableGridScreen.tableIcons.draw(tableInfo.picture, cellX, cellY, 0, 3, graphics);
            Display.labelFont.drawString(graphics, "" + tableInfo.number, cellX, cellY - View.labelHeight / 2, 2);
            // Two nested rectangles form a 2-px frame around the selected cell.
            if (!this.hideSelection && i == this.selectedIndex) {
                graphics.setColor(14328855);
                graphics.drawRect(cellX - this.cellSize / 2 - 1, cellY - this.cellSize / 2, this.cellSize, this.cellSize);
                graphics.drawRect(cellX - this.cellSize / 2 + 1 - 1, cellY - this.cellSize / 2 + 1, this.cellSize - 2, this.cellSize - 2);
            }
            if (tableInfo.locked) {
                graphics.drawImage(TableGridScreen.lockImage, cellX - this.cellSize / 4, cellY - this.cellSize / 4, 3);
            }
            // The label is drawn only when value is positive, at the cell's bottom-right.
            if (tableInfo.value > 0) {
                Display.smallFont.drawString(graphics, tableInfo.label, cellX + this.cellSize / 2 - 1, cellY + this.cellSize / 2 - 11, 1);
            }
            if (tableInfo.playing) {
                graphics.drawImage(TableGridScreen.playImage, cellX - this.cellSize / 2 + 9, cellY + this.cellSize / 2 - 18, 0);
            }
            // The seat count is shown only in displayMode 1 and below 4.
            if (TableGridScreen.displayMode == 1 && tableInfo.players < 4) {
                Display.smallFont.drawString(graphics, "" + tableInfo.players, cellX - this.cellSize / 2 + 14, cellY + this.cellSize / 2 - 18, 0);
            }

        }
    }

    public final void onUpdate() {
        super.onUpdate();
        // Keys move the selection by a cell or a row; a tap selects a cell, a second tap opens it.
        int index = this.selectedIndex;
        if (Display.keyStates[4]) {
            --index;
        } else if (Display.keyStates[6]) {
            ++index;
        } else if (Display.keyStates[2]) {
            index -= this.columns;
        } else if (Display.keyStates[8]) {
            index += this.columns;
        } else if (Display.keyStates[5] && this.centerCommand == null && this.items.size() > 0) {
            this.openSelected();
            return;
        } else if (Display.pointerPressed && Display.pointerY < Display.height - Display.barHeight) {
            Display.pointerPressed = false;
            // Cells are counted from the grid's top-left corner, which is offset minus half a
            // cell. With offsetX 31 and cellSize 59 the corner is at 2, so pointerX 100 gives
            // column 98/59 = 1.
            int col = (Display.pointerX - (this.offsetX - this.cellSize / 2)) / this.cellSize;
            int row = (Display.pointerY + this.scrollOffset - (this.offsetY - this.cellSize / 2)) / this.cellSize;
            if (col >= 0 && col < this.columns && row >= 0) {
                this.hideSelection = false;
                // A tap shows the selection; tapping the cell that is already selected opens it
                // through onFocusChanged.
                this.onFocusChanged(row * this.columns + col, true);
            }
            return;
        }
        if (index != this.selectedIndex) {
            this.onFocusChanged(index, false);
        }
    }

    public final void update() {
        this.onUpdate();
    }

    public final void handleCommand(final int n, final int cellX) {
        this.onCommandAction(n, cellX);
    }

    /** The grid has no simulation of its own; the server pushes the tables when they change. */
    public final void tick() {
    }

    /**
     * Scroll bounds are recomputed only by updateScrollBounds, which show calls.
     */
    public final void setItems(final Vector items) {
        this.items = items;
        if (Display.mode == 0) {
            this.centerCommand = this.joinCommand;
        }
    }

    public final void updateScrollBounds() {
        // Rows are rounded up, so 10 tables in 4 columns make 3 rows; the content height adds the
        // top margin twice.
        int n = this.items.size() / this.columns;
        if (this.items.size() % this.columns != 0) {
            ++n;
        }
        Display.viewport.setup(this.offsetX - this.cellSize / 2, this.offsetY - this.cellSize / 2, this.cellSize, this.cellSize, this.columns * this.cellSize, n * this.cellSize + (this.offsetY - this.cellSize / 2 << 1), Display.width, Display.height - Display.barHeight, this.items.size());
    }

    public final void onFocusChanged(final int n, final boolean b) {
        // A second tap on the selected cell opens it, and indexes outside items never become the
        // selection.
        if (b && this.selectedIndex == n) {
            this.openSelected();
        }
        if (n >= 0 && n < this.items.size()) {
            super.onFocusChanged(n, b);
        }
    }

    public final void updateScroll() {
    }
}
