import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The popup menu over a screen: a list of menu items, or a grid of icons from a frame strip. A
 * picked item runs its action or goes to the current screen's onMenuAction; the right soft key
 * closes the menu.
 */
public final class MenuPanel extends View {
	/** The icons that list entries may show beside their label. */
	public static SpriteSheet icons;
	/** An action on the left soft key of the next menu instead of "select". */
	public static Action leftAction;

	public int x;
	public int y;
	public int width;
	public int height;
	public boolean visible;
	public boolean expanded;
	public boolean open;
	public String title;
	private Vector items = new Vector();
	private short[] itemIcons;
	/** What a row without an action of its own hands the screen in place of its argument (show). */
	private short[] rowIds;
	private SpriteSheet sheet;
	private int cellWidth;
	private int cellHeight;
	private int columns = 1;
	private boolean placed;
	/** The cells paint themselves about their centre (showListSized). */
	private boolean painted;

	/** A list with the item at selected focused. */
	public void open(Vector items, int selected) {
		open(null, items, selected);
	}

	/** A titled list with the item at selected focused. */
	void open(String title, Vector items, int selected) {
		this.title = title;
		this.items = items;
		this.painted = false;
		this.itemIcons = null;
		this.rowIds = null;
		this.sheet = null;
		columns = 1;
		cellWidth = 0;
		for (int i = 0; i < items.size(); i++) {
			// The list is as wide as its widest label or the title, plus 4 paddings.
			cellWidth = Math.max(cellWidth, Display.font.stringWidth(((MenuItem) items.elementAt(i)).label));
		}
		if (title != null) {
			cellWidth = Math.max(cellWidth, Display.titleFont.stringWidth(title));
		}
		cellWidth += 4 * padding;
		cellHeight = rowHeight;
		layout(selected);
	}

	/** A list whose entries show the icon of the same index. */
	public void showIcons(Vector items, short[] icons) {
		open(items, 0);
		itemIcons = icons;
	}

	/**
	 * A list whose rows without an action hand the screen the id their argument indexes (the
	 * options menu's quick items: the item's id, not its place in the list).
	 */
	public void show(Vector items, short[] ids) {
		open(items, 0);
		rowIds = ids;
	}

	/** A grid of icon cells drawn from a strip. */
	public void showMenu(Vector items, SpriteSheet sheet, int w, int h) {
		open(items, 0);
		this.sheet = sheet;
		cellWidth = w + 2 * padding;
		cellHeight = h + 2 * padding;
		// As many columns as fit in the screen less 20 pixels, at least 1 and no more than the
		// items. For example, width 176 and cell 40 gives 3.
		columns = Math.max(1, Math.min(items.size(), (Display.width - 20) / cellWidth));
		layout(0);
	}

	/** A grid of cells that the items paint themselves. */
	public void showListSized(Vector items, int style, int w, int h) {
		open(items, 0);
		cellWidth = w + 2 * padding;
		cellHeight = h + 2 * padding;
		columns = Math.max(1, Math.min(items.size(), (Display.width - 20) / cellWidth));
		expanded = style != 0;
		painted = true;
		layout(0);
	}

	private void layout(int selected) {
		// An empty list still gets index 0, so every use of it checks the size first.
		selectedIndex = Math.max(0, Math.min(selected, items.size() - 1));
		// Rounds up: 7 items in 3 columns need 3 rows.
		int rows = (items.size() + columns - 1) / columns;
		width = Math.min(Display.width - 8, columns * cellWidth + 2 * padding);
		height = Math.min(Display.height - Display.barHeight - 8, rows * cellHeight + 2 * padding
				+ (title != null ? lineHeight : 0) + (columns > 1 || sheet != null || painted ? lineHeight : 0));
		x = (Display.width - width) / 2;
		y = (Display.height - Display.barHeight - height) / 2;
		// The position is clamped onto the screen at the first paint.
		placed = false;
		leftCommand = leftAction != null ? new MenuItem(Strings.selectLabel, leftAction) : new MenuItem(Strings.selectLabel, 1);
		// leftAction applies to one menu only; it is cleared once used.
		leftAction = null;
		rightCommand = new MenuItem(Strings.closeLabel, 0);
		centerCommand = null;
		visible = true;
		open = true;
		if (selectedIndex < items.size()) {
			((MenuItem) items.elementAt(selectedIndex)).onSelect();
		}
	}

	public void handleCommand(int id, int arg) {
		if (id == 1) {
			pick();
		} else {
			close();
		}
	}

	public void onInput(int keyCode) {
		int slot = Display.slotOf(keyCode);
		int old = selectedIndex;
		if (slot == 2) {
			// Up and down move a whole row. The clamp below stops at the first or last item
			// instead of wrapping.
			selectedIndex -= columns;
		} else if (slot == 8) {
			selectedIndex += columns;
		} else if (slot == 4) {
			selectedIndex--;
		} else if (slot == 6) {
			selectedIndex++;
		} else if (slot == 5) {
			pick();
			return;
		}
		selectedIndex = Math.max(0, Math.min(items.size() - 1, selectedIndex));
		if (old != selectedIndex) {
			((MenuItem) items.elementAt(selectedIndex)).onSelect();
		}
	}

	public void update() {
		if (Display.pointerPressed) {
			int index = indexAt(Display.pointerX, Display.pointerY);
			// The press is consumed so the next update does not handle it again.
			Display.pointerPressed = false;
			if (index < 0) {
				close();
			} else if (index == selectedIndex) {
				pick();
			} else {
				selectedIndex = index;
				((MenuItem) items.elementAt(index)).onSelect();
			}
		}
	}

	private int indexAt(int px, int py) {
		int top = y + padding + (title != null ? lineHeight : 0);
		if (px < x + padding || py < top) {
			return -1;
		}
		// Row times columns plus column. With cells 40 by 20 and 3 columns, an offset of (50, 45)
		// is row 2, column 1, index 7.
		int index = (py - top) / cellHeight * columns + (px - x - padding) / cellWidth;
		// A tap right of the last column would otherwise land in the next row, so it counts as
		// outside.
		return (px - x - padding) / cellWidth < columns && index < items.size() ? index : -1;
	}

	public void close() {
		visible = false;
		open = false;
		expanded = false;
	}

	/** Runs the focused item: its action, or the current screen's onMenuAction. */
	private void pick() {
		if (items.isEmpty()) {
			close();
			return;
		}
		MenuItem item = (MenuItem) items.elementAt(selectedIndex);
		short[] ids = rowIds;
		// The menu closes before the item runs, so an action that opens another menu is not shut
		// by this one.
		close();
		if (item.action != null) {
			item.action.execute();
		} else if (Display.currentScreen != null) {
			// An argument outside ids is passed on unchanged.
			Display.currentScreen.onMenuAction(item.actionId, ids != null && item.actionArg >= 0 && item.actionArg < ids.length
					? ids[item.actionArg] : item.actionArg);
		}
	}

	public void paint(Graphics g) {
		if (!placed) {
			// Runs once per layout and keeps the whole panel on screen.
			x = Math.max(0, Math.min(x, Display.width - width));
			y = Math.max(0, Math.min(y, Display.height - Display.barHeight - height));
			placed = true;
		}
		Draw.fillPanel(g, x, y, width, height, 0);
		int top = y + padding;
		if (title != null) {
			Display.titleFont.drawString(g, title, x + width / 2, top, 2);
			top += lineHeight;
		}
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			int cx = x + padding + (i % columns) * cellWidth;
			int cy = top + (i / columns) * cellHeight;
			// The height was capped in layout, so rows that no longer fit are not drawn.
			if (cy + cellHeight > y + height) {
				break;
			}
			if (i == selectedIndex) {
				Draw.drawHighlight(g, cx, cy, cellWidth, cellHeight);
			}
			if (columns > 1 || sheet != null || painted) {
				if (sheet != null) {
					// The frame drawn is the item's index in the strip.
					sheet.drawFrame(i, cx + cellWidth / 2, cy + cellHeight / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
				}
				if (painted) {
					item.paint(g, cx + cellWidth / 2, cy + cellHeight / 2);
				} else {
					item.paint(g, cx + padding, cy + padding);
				}
			} else {
				int textX = cx + 2 * padding;
				if (itemIcons != null && i < itemIcons.length && icons != null) {
					icons.draw(itemIcons[i], textX, cy + 2, 0, g);
					textX += icons.frameWidth + padding;
				}
				Display.font.drawString(g, item.label, textX, cy + (cellHeight - fontHeight) / 2, 0);
			}
		}
		if ((columns > 1 || sheet != null || painted) && selectedIndex < items.size()) {
			Display.font.drawString(g, ((MenuItem) items.elementAt(selectedIndex)).label, x + width / 2,
					y + height - lineHeight - padding / 2, 2);
		}
		super.paint(g);
	}

	/** A list with the first row focused; the style (2, a small popup) changes nothing. */
	public void showSelected(Vector items, int style) {
		open(items, 0);
	}
}
