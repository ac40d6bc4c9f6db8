import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The tab panel over the world: a row of tabs, each an icon grid of menu items (a tab without a
 * grid lists the detail rows instead), and under it an info box. The selected cell writes the
 * box's lines through clear and addLine; while the wardrobe preview (RegionScreen.previewPlayer) is
 * set, the box also shows the avatar wearing it. Closing returns to the screen beneath.
 */
public final class InfoPanel extends View {
	/**
	 * Made on first use; tab and selectedIndex are static and so outlive the instance's sections.
	 */
	public static InfoPanel instance;
	/** The selected cell of the open tab. */
	public static int selectedIndex;
	/** The open tab. */
	public static int tab;
	/** The side of a grid cell. */
	public static int cellSize = 24;
	/** True while the panel shows; the cells write their info lines only then. */
	public static boolean enabled;
	/** Set when the next setSections starts again on the first tab and cell. */
	public static boolean newScreen = true;
	/** Set while a request started from the panel waits for its reply. */
	public static boolean busy;
	/**
	 * One shared list of info lines; addLine skips null.
	 */
	private static final Vector lines = new Vector();

	/** A modal panel keeps the world beneath still. */
	public boolean modal;
	public Vector[] tabs = new Vector[0];
	private String[] titles = new String[0];
	private Vector details;
	private MenuItem[] buttons = new MenuItem[0];
	private View beneath;
	private int columns = 1;
	private int gridTop;
	private int gridRows;
	private int firstRow;

	public static InfoPanel getInstance() {
		if (instance == null) {
			instance = new InfoPanel();
		}
		return instance;
	}

	public static void clear() {
		lines.removeAllElements();
	}

	public static void addLine(String line) {
		if (line != null) {
			lines.addElement(line);
		}
	}

	public static boolean isOpen() {
		return instance != null && Display.currentScreen == instance;
	}

	/** Closes the panel and shows the screen beneath again. */
	public static void close() {
		// The flags are reset even when the panel is not showing, so the next setSections starts
		// on the first tab.
		enabled = false;
		newScreen = true;
		RegionScreen.previewPlayer = null;
		if (instance != null && Display.currentScreen == instance) {
			View back = instance.beneath;
			// beneath is cleared before show, so the panel keeps no reference to the screen it
			// returned to.
			instance.beneath = null;
			if (back != null) {
				back.show();
			}
		}
	}

	/** Shows the panel over the current screen. */
	public void show() {
		// Showing again while already shown keeps the screen first covered.
		if (Display.currentScreen != this) {
			beneath = Display.currentScreen;
		}
		enabled = true;
		// Cells grow with scale: scale 2 gives 48 pixels.
		cellSize = 24 * scale;
		Display.currentScreen = this;
		rightCommand = new MenuItem(Strings.closeLabel, 0);
		centerCommand = new MenuItem(Strings.selectLabel, 1);
		refreshLayout();
		Display.refresh();
	}

	/** Puts new tabs in; a null tab lists the detail rows. */
	public void setSections(String[] titles, Vector[] tabs, Vector details) {
		// Otherwise the old tab and cell are kept, and refreshLayout brings them back into range.
		if (newScreen || this.tabs.length != tabs.length) {
			tab = 0;
			selectedIndex = 0;
			newScreen = false;
		}
		this.titles = titles;
		this.tabs = tabs;
		this.details = details;
		// The soft keys start empty, so addSection calls must follow setSections.
		buttons = new MenuItem[tabs.length];
		refreshLayout();
	}

	/** Gives a tab a command of its own on the left soft key. */
	public void addSection(MenuItem button, int tab) {
		// A tab past the sections gets no soft key.
		if (tab < buttons.length) {
			buttons[tab] = button;
		}
		refreshLayout();
	}

	public void selectTab(int index) {
		tab = index;
		selectedIndex = 0;
		refreshLayout();
	}

	public void refresh() {
		refreshLayout();
	}

	/** Applies tab and selectedIndex: bounds them, sets the tab's soft key and the info lines. */
	public void refreshLayout() {
		if (tab >= tabs.length) {
			tab = 0;
		}
		Vector cells = cells();
		// With no cells, the index drops to -1 and is raised back to 0 below.
		if (selectedIndex >= cells.size()) {
			selectedIndex = cells.size() - 1;
		}
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		leftCommand = tab < buttons.length ? buttons[tab] : null;
		// Width 176, margin 4, cell 24 and padding 2 give 168 / 26 = 6 columns; never fewer than
		// 1.
		columns = Math.max(1, (Display.width - 2 * margin) / (cellSize + padding));
		gridTop = margin + Display.titleFont.getHeight() + 2 * padding;
		int infoHeight = Math.max(4 * lineHeight, cellSize * 2);
		gridRows = Math.max(1, (Display.height - Display.barHeight - gridTop - infoHeight - margin) / (cellSize + padding));
		int row = selectedIndex / columns;
		// Scrolls just far enough to show the selected row: with 3 visible rows, row 5 makes
		// firstRow 3.
		if (row < firstRow) {
			firstRow = row;
		} else if (row >= firstRow + gridRows) {
			firstRow = row - gridRows + 1;
		}
		// Every cell of the tab gets onSelect, not only the selected one.
		clear();
		if (enabled) {
			for (int i = 0; i < cells.size(); i++) {
				((MenuItem) cells.elementAt(i)).onSelect();
			}
		}
	}

	private Vector cells() {
		if (tab < tabs.length && tabs[tab] != null) {
			return tabs[tab];
		}
		// With neither a grid nor details, the tab is an empty list.
		return details != null ? details : new Vector();
	}

	private boolean isGrid() {
		return tab < tabs.length && tabs[tab] != null;
	}

	/** 1 runs the selected cell, 0 closes; other ids (the cells' own) go to the screen beneath. */
	public void handleCommand(int id, int arg) {
		if (id == 1) {
			fireSelected();
		} else if (id == 0) {
			close();
		} else if (beneath != null) {
			beneath.handleCommand(id, arg);
		}
	}

	/** The entries of a popup menu over the panel go to the screen beneath. */
	public void onMenuAction(int id, int arg) {
		if (beneath != null) {
			beneath.onMenuAction(id, arg);
		}
	}

	/** Runs the selected cell: its action, or its id on the screen beneath. */
	private void fireSelected() {
		Vector cells = cells();
		// An empty tab fires nothing.
		if (selectedIndex >= cells.size()) {
			return;
		}
		MenuItem item = (MenuItem) cells.elementAt(selectedIndex);
		if (item.action != null) {
			item.action.execute();
		} else if (beneath != null) {
			beneath.handleCommand(item.actionId, item.actionArg);
		}
		Display.refresh();
	}

	public void update() {
		int old = selectedIndex;
		int oldTab = tab;
		int count = cells().size();
		// Up and down move a whole row in a grid and one row in a list.
		int step = isGrid() ? columns : 1;
		if (Display.isKeyPressed(4)) {
			selectedIndex--;
		} else if (Display.isKeyPressed(6)) {
			selectedIndex++;
		} else if (Display.isKeyPressed(2)) {
			selectedIndex -= step;
		} else if (Display.isKeyPressed(8)) {
			selectedIndex += step;
		} else if (Display.isKeyPressed(1) && tab > 0) {
			tab--;
		} else if (Display.isKeyPressed(3) && tab < tabs.length - 1) {
			tab++;
		} else if (Display.isKeyPressed(5)) {
			fireSelected();
			// Returning here skips bounding and the refresh.
			return;
		}
		if (Display.pointerPressed) {
			Display.pointerPressed = false;
			int hit = tabAt(Display.pointerX, Display.pointerY);
			if (hit >= 0) {
				tab = hit;
			} else {
				hit = cellAt(Display.pointerX, Display.pointerY);
				// The first tap selects a cell; a second tap on it fires it.
				if (hit >= 0 && hit == selectedIndex) {
					fireSelected();
					return;
				} else if (hit >= 0) {
					selectedIndex = hit;
				}
			}
		}
		// A new tab starts at its first cell; a move out of range is undone, with no wrapping.
		if (tab != oldTab) {
			selectedIndex = 0;
		} else if (selectedIndex < 0 || selectedIndex >= count) {
			selectedIndex = old;
		}
		// A change of selection writes the lines anew; so does a half second, as the money the
		// lines show changes with the server's answers.
		if (old != selectedIndex || oldTab != tab || Display.frameCount % 10 == 0) {
			refreshLayout();
		}
	}

	public void tick() {
		// A modal panel keeps the world beneath still.
		if (beneath != null && !modal) {
			beneath.tick();
		}
	}

	private int tabWidth() {
		// With no titles the width is divided by 1, not 0.
		return (Display.width - 2 * margin) / Math.max(1, titles.length);
	}

	private int tabAt(int px, int py) {
		// Tabs take the band from margin down to padding above the grid.
		if (py < margin || py >= gridTop - padding || px < margin) {
			return -1;
		}
		int i = (px - margin) / tabWidth();
		return i < titles.length ? i : -1;
	}

	private int cellAt(int px, int py) {
		if (py < gridTop || px < margin) {
			return -1;
		}
		// List rows are 3 rowHeight tall and have only column 0.
		int size = isGrid() ? cellSize + padding : rowHeight * 3;
		int col = isGrid() ? (px - margin) / size : 0;
		// Two columns of 26 pixels with firstRow 1: a tap 30 pixels into the grid and 30 to the
		// right gives (1 + 1) * 2 + 1 = 5.
		int index = ((py - gridTop) / size + firstRow) * (isGrid() ? columns : 1) + col;
		// A tap past the last column or past the last cell hits nothing.
		return col < columns && index < cells().size() ? index : -1;
	}

	public void paint(Graphics g) {
		Display.clearScreen(g);
		int w = tabWidth();
		for (int i = 0; i < titles.length; i++) {
			Draw.fillPanel(g, margin + i * w, margin, w - 2, gridTop - margin - padding, i == tab ? 1 : 0);
			Display.titleFont.drawString(g, titles[i], margin + i * w + w / 2, margin + padding, 2);
		}
		Vector cells = cells();
		int bottom = gridTop;
		if (isGrid()) {
			// Only the rows from firstRow to firstRow + gridRows are painted.
			for (int i = firstRow * columns; i < cells.size() && i < (firstRow + gridRows) * columns; i++) {
				int x = margin + (i % columns) * (cellSize + padding);
				int y = gridTop + (i / columns - firstRow) * (cellSize + padding);
				Draw.drawFrame(g, x, y, cellSize, cellSize, i == selectedIndex);
				((MenuItem) cells.elementAt(i)).paint(g, x, y);
				bottom = y + cellSize + padding;
			}
		} else {
			for (int i = 0; i < cells.size(); i++) {
				int y = gridTop + i * rowHeight * 3;
				((MenuItem) cells.elementAt(i)).paint(g, margin, y);
				bottom = y + rowHeight * 3;
			}
		}
		// The info box starts below the full grid area even when fewer rows are filled.
		int top = Math.max(bottom, gridTop + gridRows * (cellSize + padding)) + padding;
		Draw.fillPanel(g, margin, top, Display.width - 2 * margin, Display.height - Display.barHeight - top - padding, 0);
		int textX = margin + padding;
		if (RegionScreen.previewPlayer != null) {
			// The wardrobe preview takes the left of the box, and the text moves right of it.
			RegionScreen.previewPlayer.paint(g, margin + 3 * padding + cellSize / 2, Display.height - Display.barHeight - 2 * padding, false);
			textX += cellSize + 4 * padding;
		}
		for (int i = 0; i < lines.size(); i++) {
			Display.font.drawString(g, (String) lines.elementAt(i), textX, top + padding + i * lineHeight, 0);
		}
		super.paint(g);
	}

	/** The world's name for show() (RegionScreen). */
	public void open() {
		show();
	}
}
