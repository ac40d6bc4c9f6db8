/*
 * A full-screen grid picker shown over another screen. open remembers that screen, resets the
 * cursor and scroll, and publishes a popup state for it. Each update moves the cursor by keys or a
 * tap, scrolls to keep it visible, and then runs the base update. tick and paint go to the screen
 * underneath before the grid is drawn over it. Back returns to that screen. Confirm does the same
 * only for a cell whose flag is nonzero, and then sends the cell index through Commands.
 */
import javax.microedition.lcdui.Graphics;

public final class GridMenu extends FullScreen {
    public static GridMenu instance;

    public static GridMenu getInstance() {
        if (instance == null) {
            instance = new GridMenu();
        }
        return instance;
    }
    /**
     * One entry per cell, whose length is the cell count. A 0 entry marks a cell that confirm
     * refuses.
     */
    int[] cellFlags;
    private FullScreen subScreen;
    int columns = 5;
    int cellSize;
    /**
     * Visible rows; the constructor lowers this count so the grid fits above the bar.
     */
    int rows = 7;

    public final void open(FullScreen beneath) {
        super.show();
        subScreen = beneath;
        cursor = 0;
        scrollPosition = 0;
        // shown stays true while the grid is up; both exit paths in handleCommand clear it.
        Display.popupState = new ScreenState(beneath, null);
        Display.popupState.shown = true;
    }

    public final void handleCommand(int id, int arg) {
        switch (id) {
            case 0: {
                Display.popupState.shown = false;
                subScreen.show();
                break;
            }
            case 1: {
                if (cellFlags[cursor] == 0) {
                    Display.showMessage(Strings.cellUnavailableMessage);
                    break;
                }
                Display.popupState.shown = false;
                subScreen.show();
                // The underlying screen is restored before the choice is sent.
                Commands.getInstance().sendChoice(RegionScreen.gridTarget, cursor);
                break;
            }
        }
    }

    /** This screen's names for its centre (confirm) and right (back) soft keys. */
    private MenuItem primaryCommand;
    private MenuItem secondaryCommand;

    /**
     * The size rules apply in order, so a width under 176 overrides sizeLevel. For example, height
     * 208, bar 20 and cellSize 30 give 7 * 30 = 210 > 188, so rows becomes 188 / 30 = 6.
     */
    public GridMenu() {
        secondaryCommand = new MenuItem(Strings.backLabel, 0);
        primaryCommand = new MenuItem(Strings.confirmLabel, 1);
        rightCommand = secondaryCommand;
        centerCommand = primaryCommand;
        cellSize = 20;
        if (Display.sizeLevel > 0) {
            cellSize = Display.sizeLevel * 30;
        }
        if (Display.width < 176) {
            cellSize = 15;
        }
        if (rows * cellSize > Display.height - Display.barHeight) {
            rows = (Display.height - Display.barHeight) / cellSize;
        }
    }

    public final void onSelectionChanged(int oldSelection, boolean byPointer) {
        // A tap on the cell already under the cursor activates confirm.
        if (byPointer && cursor == oldSelection) {
            if (primaryCommand != null) {
                primaryCommand.activate();
            }
        }
        super.onSelectionChanged(oldSelection, byPointer);
    }

    public final void update() {
        moveCursor();
        super.update();
    }

    /**
     * The arrows move the cursor a cell or a row; a tap picks the cell under it (and a tap on the
     * cell already picked confirms, onSelectionChanged). The rows scroll to keep the cursor shown.
     */
    private void moveCursor() {
        int old = cursor;
        int count = cellFlags == null ? 0 : cellFlags.length;
        boolean byPointer = false;
        if (Display.isKeyPressed(4) && cursor > 0) {
            cursor--;
        } else if (Display.isKeyPressed(6) && cursor < count - 1) {
            cursor++;
        } else if (Display.isKeyPressed(2) && cursor >= columns) {
            cursor -= columns;
        } else if (Display.isKeyPressed(8) && cursor + columns < count) {
            cursor += columns;
        } else if (Display.pointerPressed) {
            GridSelector grid = Display.gridRenderer;
            int left = grid.x - cellSize / 2;
            int top = grid.y - cellSize / 2;
            if (Display.isPointerInside(left, top, columns * cellSize, rows * cellSize)) {
                // For example, with cellSize 20 and scrollPosition 40, a tap 45 px right of left
                // and 25 px below top is row (25+40)/20 = 3 and column 45/20 = 2, so it picks cell
                // 3*5+2 = 17. A cell past the end is ignored and the press is left unconsumed.
                int cell = ((Display.pointerY - top + scrollPosition) / cellSize) * columns + (Display.pointerX - left) / cellSize;
                if (cell < count) {
                    Display.pointerPressed = false;
                    cursor = cell;
                    byPointer = true;
                }
            }
        }
        // Keeps the cursor row within the visible window. For example, rows 7, cellSize 20 and
        // cursor 42 (row 8) give (8-7+1)*20 = 40.
        if (cursor / columns * cellSize < scrollPosition) {
            scrollPosition = cursor / columns * cellSize;
        } else if ((cursor / columns - rows + 1) * cellSize > scrollPosition) {
            scrollPosition = (cursor / columns - rows + 1) * cellSize;
        }
        if (cursor != old || byPointer) {
            onSelectionChanged(old, byPointer);
        }
    }

    public final void tick() {
        subScreen.tick();
    }

    public final void paint(Graphics g) {
        g.translate(0, 0);
        // The clip is widened to the whole screen before the screen underneath is painted.
        g.setClip(0, 0, Display.width, Display.height);
        subScreen.paintContent(g);
        // The frame is centred on screen and is 10 px wider than the cell columns.
        Display.gridRenderer.drawFrame(g, Display.centerX - (cellSize * columns + 10) / 2, Display.centerY - (cellSize * rows) / 2, cellSize * columns + 10, cellSize * rows);
        Display.gridRenderer.drawGrid(g, cellSize, columns, rows, scrollPosition, cursor, cellFlags);
        super.paint(g);
    }
}
