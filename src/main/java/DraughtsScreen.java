/*
 * Runs a draughts table game as a single shared screen on top of GameBoard. refreshSeats starts a
 * game: it sets the menus, the player to move and the turn length, clears a 20x20 grid to -1,
 * creates a new static DraughtsBoard, caches its static picture in screenBuffer and shows a host
 * or guest hint. Each tick counts down the message timer, runs the base and turn-state updates,
 * then ticks the board while a game runs. onHide sends the board's prepared move, and onEvent
 * restarts the turn deadline and applies the opponent's move.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DraughtsScreen extends GameBoard {
   private int[][] grid = new int[20][20];
   public static DraughtsScreen instance = null;
   private static DraughtsBoard board;
   private int messageTimer;

   /**
    * Creates the instance on the first call and returns the same one afterwards.
    */
   public static DraughtsScreen getInstance() {
      return instance == null?(instance = new DraughtsScreen()):instance;
   }

   public final void rebuildLayout() {
      super.rebuildLayout();
      // Before any game has started the board is null, so only the base layout is rebuilt.
      if(board != null) {
         board.stage = 0;
         board.reset();
         board.init();
         renderBoard();
      }

   }

   public final void refreshSeats(final int turnPlayerId, final int turnSeconds) {
      gameRunning = true;
      super.actionMenu = GameBoard.defaultActionMenu;
      super.mainMenu = GameBoard.defaultMainMenu;
      this.centerCommand = GameBoard.actionMenu;
      this.leftCommand = GameBoard.mainMenu;
      super.pendingId = turnPlayerId;
      secondsPerTurn = turnSeconds;
      int row = 0;

      // Fills all 400 cells with -1 one row at a time; once row reaches 20 the game setup below
      // runs and the method returns.
      do {
         if(row >= 20) {
            // For example, 30 seconds puts the deadline 30000 ms from now.
            deadlineMillis = System.currentTimeMillis() + (long)(turnSeconds * 1000);
            board = new DraughtsBoard();
            renderBoard();
            // Only the player who moves first sees the host hint; anyone else gets the static
            // guest flag set, which outlives this board.
            if(turnPlayerId == GameMidletNothing.player.id) {
               GameBoard.showPopup(Strings.hostHint, 65, -1);
            } else {
               DraughtsBoard.guest = true;
               GameBoard.showPopup(Strings.guestHint, 65, -1);
            }

            board.stage = 0;
            return;
         }

         for(int i = 0; i < 20; ++i) {
            grid[row][i] = -1;
         }

         ++row;
      } while(true);
   }

   public final void onRefresh() {
      super.onRefresh();
      Display.resetRender();
   }

   public final void onHide() {
      Display.resetRender();
      // Nothing is sent unless the board has flagged a move ready and holds one; pendingId -1
      // means no player is pending.
      if(DraughtsBoard.moveReady && board.pendingMove != null) {
         super.pendingId = -1;
         if(board.hasSpecialMove()) {
            // A special move goes out as an action carrying the two coordinates and keeps
            // pendingMove, while a plain move is sent and then cleared.
            TableCommands.getInstance().sendAction(6, 10, 1, 0, board.pendingMove[0], board.pendingMove[1]);
         } else {
            TableCommands.getInstance().sendMove(board.pendingMove[0], board.pendingMove[1]);
            board.pendingMove = null;
         }

      }
   }

   public final void tick() {
      if(messageTimer > 0) {
         --messageTimer;
      }

      super.tick();
      updateTurnState();
      if(gameRunning && board != null) {
         board.tick();
      }

   }

   public final void paint(final Graphics g) {
      paintBoard(g);
      super.paint(g);
   }

   public final void paintBoard(final Graphics g) {
      if(!gameRunning) {
         Display.waitingRoom.paint(g);
         paintPlayers(g);
         g.translate(0, 0);
         GameBoard.paintHud(g);
      } else {
         Display.paintFrame(g);
         g.drawImage(screenBuffer, 0, 0, 0);
         if(board != null) {
            board.paint(g);
         }

         super.paintNames(g);
      }

      Display.paintFrame(g);
      if(messageTimer > 0) {
         int lineY = Display.height - 65;

         // Draws messages from the newest upward, starting 65 pixels above the bottom; with
         // cellSize 20, three messages sit at height-65, height-85 and height-105.
         for(int index = messages.size() - 1; index >= 0; lineY -= cellSize) {
            Display.font.drawString(g, (String)messages.elementAt(index), 10, lineY, 0);
            index--;
         }

      }
   }

   /**
    * Replaces the shared static buffer with one sized to the screen plus bottom padding; the board
    * must already exist.
    */
   private static void renderBoard() {
      screenBuffer = Image.createImage(Display.width, Display.height + Display.bottomPadding);
      Graphics g = screenBuffer.getGraphics();
      FullScreen.tileBackground(g);
      board.drawStatic(g);
   }

   public final void onEvent(final int playerId, final byte x, final byte y, final int nextPlayerId) {
      // Every received move restarts the turn timer with the seconds of a turn.
      deadlineMillis = System.currentTimeMillis() + (long)(secondsPerTurn * 1000);
      super.pendingId = nextPlayerId;
      // A move reported as the local player's sets the game-over flag instead of being applied to
      // the board.
      if(playerId == GameMidletNothing.player.id) {
         DraughtsBoard.gameOver = true;
      } else {
         board.applyMove(x, y);
      }

   }
}
