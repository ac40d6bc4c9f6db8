import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen with scrolling support.
 *
 * Handles menu navigation including:
 * - Vertical scrolling with momentum/fling
 * - Two-level menu system (categories with expandable items)
 * - Touch drag support
 */
public final class SmsListScreen extends FullScreen {

	/**
	 * The single shared screen, created on first use by getInstance.
	 */
	public static SmsListScreen instance;

	private Image tabIcon;

	// Menu state
	private boolean expanded = false;
	public int selectedIndex;  // Selected menu item index

	// Scrolling state
	private static int targetScroll;
	/**
	 * The scroll state is static, so it belongs to the class and not to one instance.
	 */
	private static int scrollOffset;
	private static int scrollVelocity;
	private static int scrollDelta;  // Raw delta from the last spring step
	private static int maxScroll;
	private static int viewHeight;
	private static int originX;
	private static int originY;

	// Menu data
	private int pageIndex = 0;

	// Touch/drag state
	private static final int DRAG_THRESHOLD_TIME = 10;

	/**
	 * These times are in hundredths of a second (milliseconds / 10). So DRAG_THRESHOLD_TIME of 10
	 * is 100 ms.
	 */
	private long touchStartTime;
	private int flingVelocity;
	private boolean dragging;
	private int dragStartScroll;
	/**
	 * Counts update calls; dragTicks and dragStartTick are measured in it.
	 */
	private long frameCounter;

	// Fling sampling
	private long dragStartTick;      // frameCounter value at the last pointer sample (-1 after release)
	private int dragStartPointer;   // Display.pointerY at the last pointer sample
	
	public static SmsListScreen getInstance() {
		if (instance == null) {
			return instance = new SmsListScreen();
		}

		return instance;
	}

	@Override
	public final void enter() {
		super.enter();
		// The layout must come before clampScroll, which reads maxScroll and viewHeight.
		// computeLayout also resets the scroll to the top.
		computeLayout();
		// Each entry restarts loading from the first source of the slot.
		pageIndex = 0;
		// A null centerCommand shows the menu commands were never built, for example when
		// Strings.selectLabel was still null in the constructor.
		if (centerCommand == null) {
			createMenus();
		}
		clampScroll();
	}

	/**
	 * Creates a SmsListScreen and loads the tab icon.
	 */
	public SmsListScreen() {
		// The icon pack stays open only for the one image load.
		ImageLoader.open(Strings.iconPack);
		tabIcon = ImageLoader.loadImage("tp");
		ImageLoader.close();
		createMenus();
	}

	/**
	 * Handles the menu commands: select/expand, reload and back.
	 */
	public final void handleCommand(int id, int arg) {
		switch (id) {
			case 0:
				if (this.expanded) {
					// Sub-index 0 is the category label: choosing it closes the list, and any real
					// entry submits.
					if (this.subIndex >= 1) {
						Display.showWaiting(Strings.waitingMessage);
						// The request time is stamped before submit.
						Navigator.getInstance().requestTime = System.currentTimeMillis();
						Navigator.getInstance().submit();
					} else {
						this.expanded = false;
					}
				} else {
					this.expanded = true;
					// expanded is set first, because computeLayout counts the sub-rows only when
					// it is true.
					computeLayout();
					// The initial sub-selection is random in 1..length-1, because entry 0 of each
					// name array is the category label.
					this.subIndex = 1 + MathUtil.random(GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][this.selectedIndex].length - 1);
					clampScroll();
				}
				break;
			case 1:
				loadData();
				break;
			case 2:
				// Back leaves the list closed at the top, so a later visit starts there.
				expanded = false;
				selectedIndex = 0;
				subIndex = 0;
				Navigator.getInstance().goBack();
				break;
			default:
				break;
		}
	}

	public final void createMenus() {
		if (Strings.selectLabel == null) {
			return;
		}
		
		// Only mode 0 gets a centre select command; in other modes computeLayout hides the cursor.
		if (Display.mode == 0) {
			centerCommand = new MenuItem(Strings.selectLabel, 0);
		}
		
		// Reload is offered only while reloadLock is 0.
		if (GameMidletNothing.reloadLock == 0) {
			((View) this).leftCommand = new MenuItem(Strings.reloadLabel, 1);
		}
		
		rightCommand = new MenuItem(Strings.backLabel, 2);
	}

	/**
	 * Loads the menu data of the current slot, moving on to the next
	 * source when one yields nothing.
	 */
	public final void loadData() {
		Display.showWaiting(Strings.loadingMessage);
		
		// Once every source for the slot has been tried, an error is shown and the next load
		// starts again from the first source.
		if (pageIndex >= GameMidletNothing.menuSources[Profile.getInstance().slotValues[4]].length) {
			Display.showMessage(Strings.loadErrorMessage);
			pageIndex = 0;
		} else {
			String netData;
			// The source comes from the slot (slotValues[4]) and pageIndex, so each retry tries
			// the next source of the same slot.
			if ((netData = GameMidletNothing.readSource(GameMidletNothing.menuSources[Profile.getInstance().slotValues[4]][pageIndex])) == null) {
				pageIndex++;
				// A source returning null moves on to the next one, recursing until a source gives
				// data or the list runs out.
				loadData();
			} else {
				// Everything before the first "*" is skipped. Each later section becomes one
				// category.
				String[] sectionTexts = Display.textFont.split(netData, "*");
				// The three per-slot arrays are replaced together, so they always hold the same
				// number of categories. For example, three pieces give two categories.
				GameMidletNothing.menuValues[Profile.getInstance().slotValues[4]] = new int[sectionTexts.length - 1][];
				GameMidletNothing.menuCodes[Profile.getInstance().slotValues[4]] = new String[sectionTexts.length - 1][];
				GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]] = new String[sectionTexts.length - 1][];
				// Each section: a category line followed by name:code:value lines
				int i;
				for (i = 1; i < sectionTexts.length; i++) {
					String[] itemLines = Display.textFont.split(sectionTexts[i], "\n");
					// The first line of a section is the category label, and the last line is not
					// parsed. So each category gets length-1 names, but only length-2 codes and
					// values.
					GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][i - 1] = new String[itemLines.length - 1];
					GameMidletNothing.menuCodes[Profile.getInstance().slotValues[4]][i - 1] = new String[itemLines.length - 2];
					GameMidletNothing.menuValues[Profile.getInstance().slotValues[4]][i - 1] = new int[itemLines.length - 2];
					GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][i - 1][0] = itemLines[0];
					for (int j = 1; j < itemLines.length - 1; j++) {
						// Fields are name:code:value. The value must be digits plus one trailing
						// character, or parseInt throws.
						String[] fields = Display.textFont.split(itemLines[j], ":");
						GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][i - 1][j] = fields[0];
						GameMidletNothing.menuCodes[Profile.getInstance().slotValues[4]][i - 1][j - 1] = fields[1];
						// Drop the trailing character of the value
						fields[2] = fields[2].substring(0, fields[2].length() - 1);
						GameMidletNothing.menuValues[Profile.getInstance().slotValues[4]][i - 1][j - 1] = Integer.parseInt(fields[2]);
					}
				}
				
				// The frames are reloaded only after the whole text has been parsed.
				FrameLoader.reload();
				Display.closeDialog();
				// The new lists may have fewer categories or entries: the selection starts again
				// at the top, closed, as after Back.
				expanded = false;
				selectedIndex = 0;
				subIndex = 0;
				// Runs after the collapse, so maxScroll counts category rows only.
				computeLayout();
			}
		}
	}

	/**
	 * Calculates layout dimensions and initial scroll position.
	 */
	public final void computeLayout() {
		if (Display.mode > 0) {
			hideCursor = true;
		}

		// The width is at most 176, and never wider than the screen, before scaling.
		int width = 176;

		if (width > Display.width) {
			width = Display.width;
		}

		// The frame is six rows high.
		Layout.getInstance().open(Strings.smsListTitle, width * View.scale, FullScreen.rowHeight * 6, 1);
		originX = Layout.getInstance().left + 4;
		originY = Layout.getInstance().top + Layout.headerHeight + View.margin;
		// The same height that paint uses for the clip.
		viewHeight = Layout.getInstance().height - (Layout.headerHeight + (View.margin << 1));
		// The content height is one row per category plus, when expanded, one row per entry of the
		// selected category, minus the visible height. A negative result is clamped to 0 below.
		maxScroll = (GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]].length * FullScreen.rowHeight ) + (expanded ? GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][selectedIndex].length * FullScreen.rowHeight : 0) - viewHeight;
		// Every layout change starts the list at the top.
		scrollOffset = targetScroll = 0;

		if (maxScroll < 0) {
			maxScroll = 0;
		}
	}

	/**
	 * Updates scroll position with spring physics and momentum.
	 */
	public final void updateScroll() {
		if (flingVelocity != 0) {
			// Past either end the fling loses a quarter per frame and moves at a twentieth of its
			// value, so overscroll feels stiffer than a normal fling.
			if (scrollOffset < 0 || scrollOffset > maxScroll) {
				// For example, a velocity of 200 past an end becomes 150 and moves the offset 7
				// pixels. This phase stops once the velocity is under 20.
				flingVelocity -= flingVelocity / 4;
				scrollOffset += flingVelocity / 20;

				if (MathUtil.abs(flingVelocity) / 10 <= 1) {
					flingVelocity = 0;
				}
			}

			if (scrollOffset < 0) {
				// The overshoot is capped at half the view height past either end, and capping
				// also stops the fling.
				if (scrollOffset < -viewHeight / 2) {
					scrollOffset = -viewHeight / 2;
					targetScroll = 0;
					flingVelocity = 0;
				}
			} else if (scrollOffset > maxScroll) {
				// The same cap past maxScroll: at most half the view height beyond it.
				if (scrollOffset > maxScroll + viewHeight / 2) {
					scrollOffset = maxScroll + viewHeight / 2;
					targetScroll = maxScroll;
					flingVelocity = 0;
				}
			} else {
				// Inside the limits a velocity of 200 moves 20 pixels, then friction leaves 180.
				scrollOffset += flingVelocity / 10;
			}

			// During a fling the spring target follows the offset, so the spring step below does
			// nothing until the fling has stopped.
			targetScroll = scrollOffset;
			flingVelocity -= flingVelocity / 10;

			// Friction takes 10% per frame. Once flingVelocity / 10 truncates to zero the offset
			// would no longer move, so the fling ends.
			if (flingVelocity / 10 == 0) {
				flingVelocity = 0;
			}
		} else if (scrollOffset < 0) {
			targetScroll = 0;
		} else if (scrollOffset > maxScroll) {
			targetScroll = maxScroll;
		}

		if (scrollOffset != targetScroll) {
			// Spring step toward targetScroll: the gap is scaled by 4 and accumulated, and each
			// whole multiple of 16 moves the offset by one pixel. For a gap of 10, the velocity
			// grows by 40 and the offset moves 2 pixels, leaving 8 in the velocity.
			scrollDelta = (targetScroll - scrollOffset) << 2;
			scrollVelocity += scrollDelta;
			// The shift rounds down. A gap of -10 gives -40, so the offset moves 3 pixels up and
			// -40 & 0xF carries 8.
			scrollOffset += scrollVelocity >> 4;
			// Keeping only the low four bits carries the sub-pixel remainder into the next frame.
			// A negative velocity keeps the bits of its two's-complement form, so the carried
			// remainder is never negative.
			scrollVelocity &= 0xF;
		}

		// The backdrop advances once per tick together with the scroll.
		Display.background.update();
	}

	

	/** Runs each frame: the scroll springs and flings (updateScroll). */
	public final void tick() {
		updateScroll();
	}

	/**
	 * Sets the selected menu item index with wrapping.
	 */
	private void setSelectedIndex(int index) {
		selectedIndex = index;

		// The index wraps both ways: past the last category gives 0, below 0 gives the last.
		if (selectedIndex >= GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]].length) {
			selectedIndex = 0;
		}
		if (selectedIndex < 0) {
			selectedIndex = GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]].length - 1;

		}
	}

	/**
	 * Sets the selected sub-menu index with bounds checking.
	 */
	public final void setSubIndex(int index, boolean force) {
		subIndex = index;
		// Index 0 is the category label, so any out-of-range or non-positive index falls back to
		// 0. When force is set, this also collapses the sub-list.
		if (subIndex >= GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][selectedIndex].length || subIndex <= 0) {
			subIndex = 0;
			if (force) {
				expanded = false;
				computeLayout();
			}
		}
	}

	/**
	 * Updates menu input and scroll.
	 * Handles keyboard navigation and touch drag input.
	 */
	public final void update() {
		frameCounter++;
		int selectionChanged = 0;

		// Key 8 moves down, key 2 up. Only one of them counts per update, and 8 wins.
		if (Display.isKeyPressed(8)) {
			selectionChanged = 1;

			if (!expanded) {
				setSelectedIndex(selectedIndex + 1);
			} else {
				// Stepping past the last entry, or up onto the label, closes the list.
				setSubIndex(subIndex + 1, true);
			}
		} else if (Display.isKeyPressed(2)) {
			selectionChanged = 1;

			if (!expanded) {
				setSelectedIndex(selectedIndex - 1);
			} else {
				setSubIndex(subIndex - 1, true);
			}
		}

		// touch drag
		if (Display.pointerPressed && Display.isPointerInside(originX, originY, Layout.getInstance().width, viewHeight)) {
			// The press is consumed here so that it starts only one drag.
			Display.pointerPressed = false;
			// The drag is measured from the offset at the moment of the press.
			dragStartScroll = scrollOffset;
			dragging = true;
			touchStartTime = System.currentTimeMillis() / 10;
		}

		if (dragging) {
			long dragTime = (System.currentTimeMillis() / 10) - touchStartTime;
			int dragDelta = Display.dragY();

			if (Display.pointerDragged) {
				// Sample the pointer every third tick for the fling velocity
				if (Display.frameCount % 3 == 0) {
					dragStartPointer = Display.pointerY;
					dragStartTick = frameCounter;
				}

				// Any drag movement cancels a running fling.
				flingVelocity = 0;
				// Touched row in list coordinates. When expanded, the sub-rows follow the selected
				// category directly, so the row offset from selectedIndex gives subIndex.
				int touchedIndex = (targetScroll + Display.pointerY - originY) / FullScreen.rowHeight;
				if (expanded) {
					subIndex = touchedIndex - selectedIndex;
				} else if (touchedIndex >= 0 && touchedIndex < GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]].length) {
					selectedIndex = touchedIndex;
				}
				// Check if drag exceeds threshold to prevent accidental selection
				if (MathUtil.abs(dragDelta) >= 20 * View.scale) {
					hideCursor = true;
				} else if (dragTime > DRAG_THRESHOLD_TIME && dragTime < DRAG_THRESHOLD_TIME * 2) { // Discard accidental touch
					hideCursor = false;
				}

				targetScroll = dragStartScroll + dragDelta;

				// Halve the drag beyond the scroll limits
				if (targetScroll < 0 || targetScroll > maxScroll) {
					// Past either limit, the pointer movement is halved and applied from where the
					// drag started.
					targetScroll = dragStartScroll + dragDelta / 2;
				}

				// While dragging, the offset is set directly, so the spring does not lag behind
				// the finger.
				scrollOffset = targetScroll;
			}

			// finger up
			if (Display.pointerReleased && Display.isPointerInside(originX, originY, Layout.getInstance().width, viewHeight)) {
				// After a release dragStartTick is -1, so a drag with no new sample measures
				// frameCounter + 1 ticks.
				int dragTicks = (int)(frameCounter - dragStartTick);
				// Fling if the pointer moved fast enough
				int dragVelocity = dragStartPointer - Display.pointerY;
				int absVelocity = MathUtil.abs(dragVelocity);
				if (absVelocity > 40) {
					// Flings only start when the list is strictly inside its limits and the last
					// sample is under 10 frames old.
					if (dragTicks < 10 && targetScroll > 0 && targetScroll < maxScroll) {
						// The fling speed is the pointer travel over the last sample, per frame,
						// times ten. dragTicks is 0 when the release comes on the same frame as
						// the last sample.
						flingVelocity = (dragVelocity / dragTicks) * 10;
					}
				}
				// -1 marks that no sample has been taken since the release.
				dragStartTick = -1;

				if (Math.abs(dragDelta) < 20 * View.scale) {
					// A tap of at most 100 ms shows the cursor, so it selects the row.
					if (dragTime <= DRAG_THRESHOLD_TIME) {
						hideCursor = false;
					}
					if (!hideCursor) {
						// This local is the tapped row; this.selectedIndex is the open category.
						int selectedIndex = (targetScroll + Display.pointerY - originY) / FullScreen.rowHeight;

						if (expanded) {
							// The rows right below the open category are its entries 1 to length -
							// 1.
							if (selectedIndex - this.selectedIndex > 0 && selectedIndex - this.selectedIndex < GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][this.selectedIndex].length) {
								subIndex = selectedIndex - this.selectedIndex;
								// subIndex is at least 1 here, so the select command submits.
								handleCommand(0, -1);
							} else {
								if (selectedIndex - this.selectedIndex <= 0) { // keď je zvolená sub položka skôr ako položka
									// Rows at or above the open category are not shifted by the
									// sub-list, so the row number is the category.
									expanded = false;
									subIndex = 0;
									this.selectedIndex = selectedIndex;
									selectionChanged = 1;
								}
								// A tapped row below the open sub-list maps back to a category
								// index by removing the sub-list's extra rows. For example, with
								// selectedIndex 1 and 4 entries (3 sub-items), row 6 gives
								// category 6 - 4 + 1 = 3.
								if (selectedIndex >= (GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][this.selectedIndex].length + this.selectedIndex) && selectedIndex < (GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][this.selectedIndex].length - 1 + GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]].length)) {
									// ak je zvolená sub položka väčšia ako jeho položka + celkový počet položiek
									expanded = false;
									subIndex = 0;
									this.selectedIndex = selectedIndex - GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][this.selectedIndex].length + 1;
									selectionChanged = 1;
								}
							}
						} else {
							if (selectedIndex >= 0 && selectedIndex < GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]].length) {
								this.selectedIndex = selectedIndex;
								// Tapping a category runs the select command, which opens it.
								handleCommand(0, -1);
							}
						}
					}
				}
			}
		}

		// Any release ends the drag, inside the view or not.
		if (Display.pointerReleased) {
			dragging = false;
		}

		if (selectionChanged != 0) {
			// Only key moves re-centre the selection; drags and taps keep their scroll.
			clampScroll();
		}

		super.update();
	}

	/**
	 * Clamps scroll target to valid bounds based on selection.
	 */
	private void clampScroll() {
		// This centres the selected row in the view. Clamping then keeps the target within
		// 0..maxScroll.
		targetScroll = (selectedIndex + (expanded ? subIndex : 0)) * FullScreen.rowHeight - (viewHeight / 2) + (FullScreen.rowHeight / 2);

		if (targetScroll < 0) {
			targetScroll = 0;
		}

		if (targetScroll > maxScroll) {
			targetScroll = maxScroll;
		}
	}

	/**
	 * Renders the menu with scrolling and the tab icons of expanded items.
	 */
	@Override
	public final void paint(Graphics g) {
		Display.background.paint(g);
		Display.background.paintOverlay(g);

		Display.paintShade(g);
		
		Layout.getInstance().paint(g);
		
		Display.titleFont.drawString(g, Strings.headerPrefix + ", " + Navigator.getInstance().current.getTitle(), Layout.getInstance().left + Layout.getInstance().width / 2, Layout.getInstance().top - View.titleOffset, 2);
		
		// From here on, coordinates are relative to the list origin, including the clip.
		g.translate(originX, originY);
		// The clip is the frame interior minus the header and both margins, matching viewHeight.
		g.setClip(0, 0, Layout.getInstance().width - 9, Layout.getInstance().height - (Layout.headerHeight + (View.margin << 1)));
		// The scroll is applied after the clip, so the clip stays fixed while the rows move.
		g.translate(0, -scrollOffset);

		if (!hideCursor) {
			// The highlighted row is the category plus the sub-index when open, the same row
			// clampScroll centres.
			Draw.drawHighlight(g, 2 * View.scale, selectedIndex * FullScreen.rowHeight + (expanded ? subIndex * FullScreen.rowHeight : 0), Layout.getInstance().width - 8 - 4 * View.scale, FullScreen.rowHeight);
		}

		// Text starts offset so that it is centred vertically in the row.
		int y = (FullScreen.rowHeight - View.lineHeight) / 2;

		for (int i = 0; i < GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]].length; i++) {
			Display.textFont.drawString(g, GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][i][0], 24 * View.scale, y, 0);
			Layout.icons.drawFrame(0, 14 * View.scale, y + View.lineHeight / 2, 5, 3, g);
			y += FullScreen.rowHeight;

			if (expanded && selectedIndex == i) {
				// j starts at 1, because entry 0 is drawn as the category row itself.
				for (int j = 1; j < GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][i].length; j++) {
					Display.textFont.drawString(g, GameMidletNothing.menuNames[Profile.getInstance().slotValues[4]][i][j], 24 * View.scale + 12 * View.scale, y, 0);
					g.drawImage(tabIcon, 24 * View.scale, y + View.lineHeight / 2, 3);
					y += FullScreen.rowHeight;
				}
			}
			
		}

		// The base paint runs with the translation and clip still set.
		super.paint(g);
	}
}
