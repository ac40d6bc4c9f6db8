import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base of the full screens (menus, the world, the farm, the editor, the table games): full-screen
 * mode, the version or the link's status in a corner, the shared tiled backdrop, and the per-frame
 * and entry hooks that the screens override under their own names.
 */
public abstract class FullScreen extends View {
   /**
    * setOffset stores only this; its flag argument is not kept.
    */
   public int offset = 0;
   public static Image bgImage;
   /**
    * Holds the built backdrop; createBackground redraws into it.
    */
   public static Image screenBuffer;
   public static Image tilesImage;
   public static Image groundTile;
   public static int frameCount = 0;
   public static Image iconImage;
   public static Image buttonImage;
   public static int cellSize = 20;
   public static int tilePixel = 20;
   public static int offsetX;
   public static int offsetY;

   public void setOffset(final int offset, final boolean flag) {
      this.offset = offset;
   }

   public void setActive(final boolean active) {
      this.active = active;
   }

   public void show() {
      Display.resetRender();
      Display.currentScreen = this;
      // Render state is reset before this screen becomes current.
      Display.canvas.setFullScreenMode(true);
   }

   public void paint(final Graphics g) {
      // Normal painting is skipped while a dialog, transition, loading screen or text input is
      // showing; only the frame is drawn then.
      if(!Display.dialog.visible && Display.transition == null && Display.loading == null && !InputScreen.inputActive) {
         super.paint(g);
      } else {
         Display.paintFrame(g);
      }

      // The fixed version text shows only while offline; the connection status shows only on the
      // two named screens.
      if(!ServerLink.getInstance().isConnected()) {
         Display.smallFont.drawString(g, "2.0.0", Display.versionPos.x, Display.versionPos.y, Display.versionPos.anchor);
      } else if(Display.currentScreen == SmsListScreen.instance || Display.currentScreen == RegionScreen.instance) {
         Display.smallFont.drawString(g, ServerLink.getInstance().statusText, Display.versionPos.x, Display.versionPos.y, Display.versionPos.anchor);
      }

      Display.cursor.paint(g);
   }

   public void paintBoard(final Graphics g) {
   }

   public abstract void tick();

   /** A screen's own per-frame input (the world screen's name); the base reads nothing. */
   public void updateInput() {
   }

   /** The same hook under the farm's and the level menu's name. */
   public void handleInput() {
   }

   /** Entry under the farm's name: the screen is shown. */
   public void onEnter() {
      show();
   }

   /** Entry under the level menu's name: the screen is shown. */
   public void open() {
      show();
   }

   /** The fishing screen's name for its per-frame input; the base reads nothing. */
   public void processInput() {
   }

   /** Drops what a screen holds when it closes (the side chooser's name); the base holds nothing. */
   public void destroy() {
   }


   public void onInput(final int key) {
   }

   /** The room editor's name for the raw key hook; the base takes no key. */
   public void onKeyPressed(final int key) {
   }

   public static void drawBackground(final Graphics g) {
      // The shared background is built on first use and reused afterwards.
      if(screenBuffer == null) {
         createBackground();
      }

      g.drawImage(screenBuffer, 0, 0, 0);
   }

   public static void createBackground() {
      // The buffer reaches bottomPadding below the visible height.
      int bufferHeight = Display.height + Display.bottomPadding;
      // An existing buffer is reused and redrawn rather than reallocated, so its size stays as
      // first created.
      if(screenBuffer == null) {
         screenBuffer = Image.createImage(Display.width, bufferHeight);
      }

      Graphics g = screenBuffer.getGraphics();
      tileBackground(g);
      // The selector's x, y and size come from its last drawGrid; before that they are 0.
      if(Display.currentScreen == GridSelector.instance) {
         GridSelector selector = GridSelector.instance;
         // The clip limits drawing to the 9-cell-wide board area plus one pixel of border.
         g.setClip(selector.x - selector.size / 2, selector.y - selector.size / 2, (selector.size << 3) + selector.size + 1, (selector.size << 3) + selector.size + 1);

         // checkerboard of 10x10 cells
         for(int col = 0; col < 10; ++col) {
            // Cells start a full cell left of and above the centre, half a cell outside the clip:
            // size 20, x 30 gives a clip from 20 to 201 and cells from 10 to 210, so the outer
            // cells are half cut.
            for(int row = 0; row < 10; ++row) {
               // Cells where row and column parity match get the first colour, giving a
               // checkerboard.
               if(row % 2 == col % 2) {
                  g.setColor(5197647);
               } else {
                  g.setColor(2697513);
               }

               g.fillRect(selector.x - selector.size + col * selector.size, selector.y + row * selector.size - selector.size, selector.size, selector.size);
            }
         }

         g.setColor(0);
         // Two nested rectangles give a two-pixel black border around the board.
         g.drawRect(selector.x - selector.size / 2, selector.y - selector.size / 2, (selector.size << 3) + selector.size, (selector.size << 3) + selector.size);
         g.drawRect(selector.x - selector.size / 2 + 1, selector.y - selector.size / 2 + 1, (selector.size << 3) + selector.size - 2, (selector.size << 3) + selector.size - 2);
      } else if(Display.currentScreen == GridMenu.instance || Display.currentScreen == RegionScreen.instance) {
         // Step is a tenth of the longer screen side; ring count equals step, so most rings fall
         // outside the buffer.
         int step = Display.width < bufferHeight?bufferHeight / 10:Display.width / 10;

         // concentric squares around the screen centre
         for(int ring = 0; ring < step; ++ring) {
            g.setColor(6629892);
            // Each ring is drawn twice in two colours, offset by one pixel, for a shaded edge.
            g.drawRect(Display.centerX - ring * step - 1, bufferHeight / 2 - ring * step, ring * step << 1, ring * step << 1);
            g.setColor(13399567);
            g.drawRect(Display.centerX - ring * step, bufferHeight / 2 - ring * step + 1, ring * step << 1, ring * step << 1);
         }
      }

   }

   public static void tileBackground(final Graphics g) {
      // Nothing is drawn until the ground tile has loaded.
      if(groundTile != null) {
         // Tiles are 64 by 24 pixels before scaling; one extra row and column cover partial tiles
         // at the edges.
         int rows = (Display.canvas.getHeight() / 24) * View.scale + 1;
         int cols = (Display.width / 64) * View.scale + 1;

         for(int row = 0; row < rows; ++row) {
            for(int col = 0; col < cols; ++col) {
               // col << 6 is col × 64, the tile width.
               g.drawImage(groundTile, (col << 6) * View.scale, row * 24 * View.scale, 0);
            }
         }
      }

   }

   /** The per-frame input of a list screen: View's update (TableGridScreen's onUpdate). */
   public void onUpdate() {
      // Calls View's update directly, so a subclass's own update, such as GameBoard's, is not run
      // here.
      super.update();
   }

   /** Moves the selection of a list screen to an index and scrolls the view to it. */
   public void onFocusChanged(final int index, final boolean byPointer) {
      selectedIndex = index;
      // The viewport scrolls toward the new index.
      Display.viewport.setTarget(index);
   }

   /** The entry of a screen that sets itself up before it shows (RoomListScreen's onShow). */
   public void onShow() {
      show();
   }
}

