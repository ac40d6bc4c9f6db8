/*
 * Shows the levels as a scrolling grid of icons, each with its name underneath, chosen by keys or
 * by tapping. open loads the bar image and two icon sheets, lays the grid out from the screen
 * width and computes the greatest scroll. handleInput moves the selection and sets a scroll
 * target; tick eases the shared static scroll offset toward that target and bounces the title in;
 * paint draws the cells, then the bar, then the base screen. handleCommand acts on item ids: 0,
 * the Select item's, acts on the current cell, and 1, the Back item's, sends a request.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMenuScreen extends FullScreen {
	
	public static LevelMenuScreen instance = null;
	public static boolean active = false;
	public static int menuResult = 0;
	
	public static LevelMenuScreen getInstance() {
		if(instance == null) {
			instance = new LevelMenuScreen();
		}
		
		return instance;
	}
	
	private MenuItem titleItem;
	private SpriteSheet normalIcon;
	private SpriteSheet selectedIcon;
	private int selectedIndex = 0;
	private int originX;
	private int originY;
	private int cellSize;
	private int columns;
	/**
	 * Scroll state is static, so it carries over between instances; scrollOffset is in pixels and
	 * scrollVelocity keeps a fraction in sixteenths.
	 */
	private static int scrollTarget;
	private static int scrollOffset;
	private static int scrollVelocity;
	private static int scrollDelta;
	private static int maxScroll;
	private static Image barImage;
	private boolean touchPressed = false;
	/**
	 * The title's drop-in: it starts 40 pixels above its place and falls by bounceOffset each
	 * tick.
	 */
	private int bounceSpeed = 2;
	private int bounceOffset = 0;
	private int bounceY = -40;
	private int bounceDir = 1;
	/** 2 while the icon grid shows (the list screens' level-menu mode reads it as Display.screenState). */
	private int screenMode;
	
	public final void open() {
		active = true;
		LevelMenuScreen self = this;
		ImageLoader.openPack(Strings.menuPack);
		barImage = ImageLoader.getImage("tileMenuBar1");
		ImageLoader.openPack(Strings.iconPack);
		SpriteSheet.load("up", 13 * View.scale, 11 * View.scale);
		try {
			self.normalIcon = new SpriteSheet(Image.createImage(new StringBuffer(String.valueOf(Strings.resourceDir())).append("/on/6.on").toString()), 40, 40);
			self.selectedIcon = new SpriteSheet(Image.createImage(new StringBuffer(String.valueOf(Strings.resourceDir())).append("/on/5.on").toString()), 48, 48);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		ImageLoader.closePack();
		screenMode = 2;
		Display.dialog.visible = false;
		this.centerCommand = this.titleItem;
		Display.refresh();
		super.open();
		self = this;
		// originY is the centre y of the first row, and cellSize is both the column width and the
		// base of the row height, cellSize + cellSize / 5.
		self.originY = 90;
		self.cellSize = 55;
		if (Display.largeIcons) {
			self.cellSize = 70;
		}

		if (Display.width < 200) {
			self.originY = self.cellSize / 2 + 10;
		}

		// Example: a width of 240 with 55-pixel cells gives 4 columns, and originX = (240 - 220) /
		// 2 + 27 = 37, the centre of the first column.
		self.columns = Display.width / self.cellSize;
		self.originX = (Display.width - self.columns * self.cellSize) / 2 + self.cellSize / 2;
		// The grid height, counted with one row more than the full rows, minus the visible height
		// above the bar. With 10 levels in 4 columns: 3 * 66 = 198, against 320 - 24 - 90 = 206,
		// giving -8, which is clamped to 0.
		maxScroll = (Strings.levelNames.length / self.columns + 1) * (self.cellSize + self.cellSize / 5) - (Display.height - Display.barHeight - self.originY);
		if (maxScroll < 0) {
			maxScroll = 0;
		}

		// computeLayout must run before the bar is painted, because paintBar uses the barHeight it
		// sets.
		computeLayout();
		if (Display.menuState == 0) {
			Display.menuState = 1;
		}

	}
	
	/**
	 * Re-reads the canvas height and sets the bar height to 24 per scale unit, then places the
	 * three soft keys on top of the bar.
	 */
	public static void computeLayout() {
		Display.barHeight = 24 * View.scale;
		Display.height = Display.canvas.getHeight();
		for(int i = 0; i < 3; i++) {
			Display.softKeys[i].y = Display.height - Display.barHeight;
		}
	}
	
	public final void handleCommand(int id, int arg) {
		switch(id) {
		case 0:
			
			switch (this.selectedIndex) {
			default:
				break;
				
			// Cell 4 leaves the menu; cells 0 to 3 switch to screen 3 and pass the cell number
			// along as the pending byte; any other cell does nothing.
			case 4:
				Display.resetInput();
				PlayerCommands.getInstance().leaveLevelMenu();
				break;
				
			case 0:
			case 1:
			case 2:
			case 3:
				int level = this.selectedIndex;
				Display.resetInput();
				PlayerCommands.getInstance().setScreen(3);
				RegionScreen.pendingScreen = (byte) level;
	    		break;
			}
			break;
			
		// Back closes the action menu, sets menuResult to 1 and sends request -96 with nothing
		// between begin and end.
		case 1:
			Display.actionMenu.open = false;
			menuResult = 1;
			RequestSender requests = PlayerCommands.getInstance();
			requests.beginRequest((byte) -96);
			requests.endRequest();
			
			break;
			
		default:
			break;
		}
	}
	
	public LevelMenuScreen() {
		this.titleItem = new MenuItem(Strings.selectLabel, 0);
		this.rightCommand = new MenuItem(Strings.backLabel, 1);
	}
	
	public final void updateScroll() {
		// ease the scroll offset toward the target position
		if (LevelMenuScreen.scrollOffset != LevelMenuScreen.scrollTarget) {
			// Four times the remaining distance is added to the velocity; the offset moves by
			// velocity / 16, and the low four bits stay as the fraction. Example: offset 0, target
			// 100 gives velocity 400, so the offset moves by 25 with no fraction left. Next tick
			// gives 300, a move of 18 and a fraction of 12. Because >> rounds down and & 15 keeps
			// the matching remainder, negative moves stay exact as well.
			LevelMenuScreen.scrollDelta = LevelMenuScreen.scrollTarget - LevelMenuScreen.scrollOffset << 2;
			LevelMenuScreen.scrollVelocity += LevelMenuScreen.scrollDelta;
			LevelMenuScreen.scrollOffset += LevelMenuScreen.scrollVelocity >> 4;
			LevelMenuScreen.scrollVelocity &= 15;
		}

		// drop-in bounce of the title
		if(bounceOffset >= 0) {
			// The block runs only while bounceOffset is not negative. Each pass below 0 reverses
			// direction and takes twice the speed off the offset, so the bounces shrink.
			this.bounceY += this.bounceDir * this.bounceOffset;
			this.bounceOffset += this.bounceDir * this.bounceSpeed;
			if(this.bounceOffset <= 0) {
				this.bounceDir = -this.bounceDir;
			}
			if(this.bounceY > 0) {
				this.bounceDir = -this.bounceDir;
				this.bounceOffset -= 2 * this.bounceSpeed;
			}
		}
	}
	
	public final void handleInput() {
		super.handleInput();
		// The hit area matches the painted grid, measured from the top left corner of the first
		// centred cell where the scroll has moved it.
		if (Display.pointerPressed && Display.isPointerInside(this.originX - this.cellSize / 2, this.originY - this.cellSize / 2 - scrollOffset, this.columns * this.cellSize, (Strings.levelNames.length / this.columns + 1) * (this.cellSize + this.cellSize / 5))) {
			this.touchPressed = true;
			Display.pointerPressed = false;
			// The column and row come from the pointer relative to the grid's top left corner,
			// with the scroll added to y. Example: with originX 37 and 55-pixel cells, pointerX
			// 100 falls in column (100 - 10) / 55 = 1. A cell past the last level in a partly
			// filled row is ignored.
			int colIndex = (Display.pointerX - (this.originX - this.cellSize / 2)) / this.cellSize;
			int rowIndex = (Display.pointerY + scrollOffset - (this.originY - this.cellSize / 2)) / (this.cellSize + this.cellSize / 5);
			int index = 0;
			if ((index = rowIndex * this.columns + colIndex) < Strings.levelNames.length) {
				this.selectedIndex = index;
			}
		}

		if (this.touchPressed && Display.pointerReleased) {
			Display.pointerReleased = false;
			this.touchPressed = false;
			// Only a tap, meaning a release within 10 pixels of the press on both axes, activates
			// the selection; a drag does not.
			if (MathUtil.abs(Display.pointerX - Display.pressX) < 10 && MathUtil.abs(Display.pointerY - Display.pressY) < 10) {
				this.centerCommand.activate();
			}
		}

		boolean changed = false;
		int nextIndex;
		// Key 2 moves one row back, 4 and 6 one cell back or forward, and 8 one row on. A move
		// past either end is refused but still counts as a change, which re-centres the scroll.
		if (Display.isKeyDown(2)) {
			if ((nextIndex = this.selectedIndex - this.columns) >= 0) {
				this.selectedIndex = nextIndex;
			}

			changed = true;
		} else if (Display.isKeyDown(4)) {
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}

			changed = true;
		} else if (Display.isKeyDown(6)) {
			if (this.selectedIndex <= Strings.levelNames.length - 2) {
				++this.selectedIndex;
			}

			changed = true;
		} else if (Display.isKeyDown(8)) {
			if ((nextIndex = this.selectedIndex + this.columns) < Strings.levelNames.length) {
				this.selectedIndex = nextIndex;
			}

			changed = true;
		}

		if (changed) {
			// Centres the selected row in the visible area, clamped to 0..maxScroll. Example:
			// index 9 in 4 columns is row 2, and 2 * 66 - 206 / 2 = 29.
			LevelMenuScreen.scrollTarget = this.selectedIndex / this.columns * (this.cellSize + this.cellSize / 5) - (Display.height - Display.barHeight - this.originY) / 2;
			if (LevelMenuScreen.scrollTarget < 0) {
				LevelMenuScreen.scrollTarget = 0;
			}

			if (LevelMenuScreen.scrollTarget > maxScroll) {
				LevelMenuScreen.scrollTarget = maxScroll;
			}
		}
	}
	
	public final void paintCells(Graphics g) {
		Display.background.paint(g);
		if(Display.height > 220) {
			// The title is drawn only on screens taller than 220 pixels, lowered by the bounce.
			Draw.drawTitle(g, Display.title, 33 + this.bounceY);
		}
		
		g.translate(this.originX, this.originY);
		// After these translations the cells are drawn in grid coordinates from the first cell's
		// centre; resetGraphics undoes them at the end.
		g.translate(0, -scrollOffset);
		BitmapFont font = Display.menuFont;
		if(Display.fontMode != 0) {
			font = Display.outlineFont;
		}
		
		for(int i = 0; i < Strings.levelNames.length; i++) {
			if(i == this.selectedIndex) {
				// The selected cell uses the larger 48-pixel sheet, and its name sits half that
				// sheet's frame height plus 5 below the cell centre.
				selectedIcon.drawFrame(i, 
						(i % this.columns) * this.cellSize, 
						(i / this.columns) * (this.cellSize + this.cellSize / 5), 
						0, 3, g);
				
				font.drawString(g, Strings.levelNames[i],
						(i % this.columns) * this.cellSize,
						(i / this.columns) * (this.cellSize + this.cellSize / 5) + this.selectedIcon.frameHeight / 2 + 5,
						2);
			} else {
				normalIcon.drawFrame(i, 
						(i % this.columns) * this.cellSize, 
						(i / this.columns) * (this.cellSize + this.cellSize / 5), 
						0, 3, g);
				
				font.drawString(g, Strings.levelNames[i],
						(i % this.columns) * this.cellSize,
						(i / this.columns) * (this.cellSize + this.cellSize / 5) + this.normalIcon.frameHeight / 2 + 5,
						2);
			}
		}
		
		Display.resetGraphics(g);
	}
	
	public static void paintBar(Graphics g) {
		// Clears any translation and clip left by the cells, then tiles the bar image across the
		// width with one extra tile so the right edge is covered.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, Display.width, Display.height);
		for (int i = 0; i < Display.width / (12 * View.scale) + 1; i++) {
			g.drawImage(barImage, i * (12 * View.scale), Display.height - Display.barHeight, 0);
		}

	}
	
	public final void paint(Graphics g) {
		paintCells(g);
		paintBar(g);
		super.paint(g);
	}

	public final void update() {
		handleInput();
	}

	public final void tick() {
		updateScroll();
	}
}
