/*
 * Runs the farm map: loadFarm fills the shared MapView tile arrays with a farm's plots, animals
 * and produce places, and each frame handleInput and updateTick move the player and decide what
 * lies in front of them to offer as the fire action. Taps, keys and menu entries reach onAction
 * and onMenuAction as numeric action ids. These either open menus built from the static seed,
 * order and goods vectors, or start a timed action that walks the player to a tile and finishes in
 * endAction. Server replies come in through the static methods (setData, addItemToStock,
 * harvestPlot, collectProduce, onItemSold, onAnimalSold), which update those same vectors. Most
 * state is static and shared with other classes. loadFarm has to run before the per-frame code,
 * because it sets plots, selectedTile and plotOrigins, which that code reads.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Farm map screen layered with the shop, orders, and hover menu behavior.
public final class FarmScreen extends FullScreen
{
    /**
     * Set only by getInstance; the constructor does not assign it.
     */
    public static FarmScreen instance;
    /**
     * Id of the farm on screen. Comparing it with the player's objectId tells the own farm from a
     * visit, and it goes out with every farm packet.
     */
    public static int farmId;
    private String farmName;
    /**
     * One ProgressSprite per bought plot, indexed as block * plotsPerBlock + cell (see
     * findPlotIndex). loadFarm replaces it and leaveFarm empties it.
     */
    public static Vector plots;
    /**
     * Seeds held. Each ItemRecord's price field is used as the count, and plantSeed drops a record
     * once that count reaches zero.
     */
    private static Vector seedStock = new Vector();
    /**
     * Orders and supplies held, again with price as the quantity. findItemDef on the record's id
     * gives the kind and category that each menu filters on.
     */
    public static Vector pendingOrders = new Vector();
    /**
     * Sellable records that buildSellList lists after the goods; onItemSold removes from here when
     * the id is not in goods.
     */
    public static Vector soldItems = new Vector();
    /**
     * Produce held. Ids below 50 are crops and ids 50 to 99 come from animals (setData);
     * harvestPlot and collectProduce add to the count or append a record.
     */
    public static Vector goods;
    /**
     * Produce places for category-1 animal kinds. Each Point's timer field holds the animal kind
     * (placeSlots).
     */
    public static Vector typeOneSlots;
    /**
     * The same for category-2 animal kinds.
     */
    public static Vector typeTwoSlots;
    public static Vector farmAnimals = new Vector();
    /**
     * Feed in flight. Queue 0 serves category-1 animals and queue 1 the others, category 4
     * included. A queue's size is subtracted from the order count in throwFeed and showAnimalMenu.
     */
    public static Vector[] feedQueues = new Vector[2];
    public static Image[] tileImages;
    public static Image buyLandIcon;
    public static Image coinIcon;
    public static SpriteSheet vpSprite;
    public static SpriteSheet wgSprite;
    public static SpriteSheet mSprite;
    public static SpriteSheet tcSprite;
    public static SpriteSheet cutSprite;
    public static SpriteSheet iBSprite;
    /**
     * Top-left tile of each plot block. loadFarm makes four and FarmLayout.apply fills them; each
     * block is blockWidth cells wide and plotsPerBlock / blockWidth rows tall.
     */
    public Point[] plotOrigins;
    /**
     * Sends held back while a guard dog is on a visited farm. leaveFarm runs them, and
     * resetScreenState drops them first.
     */
    private Vector pendingActions;
    public static int pastureColumns;
    public static int pondColumns;
    /**
     * Entry 0 marks the tile where plot layout stops; 1 is a cleared plot, 2 an empty one, 3 a
     * flagged plot and 4 a planted one. The same byte is copied into MapView.tileStates for each
     * plot's tile.
     */
    private byte[] plotStates = {0x21, 0x22, 0x23, 0x24, 0x25};
    /**
     * The plot tile in front of the player, or (-1, -1) when there is none. updateTick sets it and
     * the menus act on it.
     */
    public static Point selectedTile;
    public static Point homeTile;
    /**
     * Its x divided by 24, plus 2, is the map column that loadFarm repeats boundsExtra times.
     */
    public static Point mapBounds;
    /**
     * Its x divided by 24 is the map column that loadFarm repeats spawnExtra times. It is also the
     * corner the pond effect is placed from.
     */
    public static Point spawnPoint;
    /**
     * -1 while idle. Otherwise it is both the row of stageFrames used for the pose and the action
     * endAction completes. Only 0 and 1 change a plot locally.
     */
    public static byte currentAction = -1;
    /**
     * The pose frame, taken from stageFrames[currentAction][frameTick] every tick while an action
     * runs.
     */
    public static byte animFrame;
    /**
     * The tile the running action aims at. endAction sets it back to null.
     */
    private Point targetTile;
    /**
     * Cycles 0 to 9 and picks the stageFrames column.
     */
    private int frameTick;
    /**
     * With blockWidth 6, a block is 6 by 2 cells. Cell n sits at column n % 6 and row n / 6, so
     * cell 7 is at (1, 1).
     */
    private static int plotsPerBlock = 12;
    private static int blockWidth = 6;
    /**
     * Item used by the running action. -1 means no item, and only then does endAction change the
     * plot itself instead of leaving it to the server.
     */
    private static int actionItemId = -1;
    /**
     * Ticks since the action started; updateTick ends the action after 21.
     */
    private int actionTicks;
    /**
     * Time of the last farm request; updateTick asks again once 300 whole seconds have passed.
     */
    private long lastSyncTime;
    /**
     * Counts up to 250 between need bubbles over a random animal.
     */
    private static int bubbleTicks = 0;
    /**
     * One row per action. Each row shows frame 2a for five ticks and then frame 2a + 1 for five,
     * so the pose swaps twice per 10-tick cycle.
     */
    private static final byte[][] stageFrames = {{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {2, 2, 2, 2, 2, 3, 3, 3, 3, 3},
        {4, 4, 4, 4, 4, 5, 5, 5, 5, 5}, {6, 6, 6, 6, 6, 7, 7, 7, 7, 7}, {8, 8, 8, 8, 8, 9, 9, 9, 9, 9}};
    /**
     * Offered in front of a plot tile; its id 0 leads to onAction case 0.
     */
    private static MenuItem tileAction;
    /**
     * The farm menu (id 1). It is made on the keypad only, so on touch defaultAction stays null
     * and fire with nothing in front does nothing.
     */
    private static MenuItem menuKeyAction;
    /**
     * Offered while an animal is selected (id 2). updateTick relabels it with that animal's name.
     */
    private static MenuItem animalAction;
    /**
     * Offered beside the pond tiles (id 3), which opens showPondMenu.
     */
    private static MenuItem pondAction;
    /**
     * The farm menu built by initMenu and opened in onAction case 1.
     */
    public Vector menuItems = new Vector();
    /**
     * Animal frozen for action 4. updateTick unfreezes it once the player has stopped beside it.
     */
    private FarmAnimal treatedAnimal;
    /**
     * Time in tenths of a second when the player stopped at the action's target. While it is -1
     * the arrival step in updateTick is still to come.
     */
    private long lastTimerTick = -1L;
    /**
     * Set by a touch on a plot tile. It ends once the player has stopped exactly on its target.
     */
    private boolean isDragging;
    /**
     * 0 to 7. Halved, it gives a 0 to 3 pixel bob for the selection arrow.
     */
    private int shimmerFrame = 0;
    /** The item that the plot, animal, pond or produce place in front of the player offers: fire (or its soft key) runs it. */
    private MenuItem hoverAction;
    /** The animal that hoverAction acts on. */
    private GameObject hoverTarget;
    /** What fire runs when nothing is in front of the player (the farm menu, keypad only). */
    private MenuItem defaultAction;
    /** Offered in front of a produce place (tile kinds 87/86). */
    private static MenuItem slotAction;
    /** How many of a shop item one purchase takes; keys 7 and 9 change it while the shop shows. */
    static int buyAmount = 1;

    /**
     * The first call runs the constructor, which loads the coin icon and the iB sprite.
     */
    public static FarmScreen getInstance()
    {
        if (instance == null)
            instance = new FarmScreen();
        return instance;
    }

    public final void onEnter()
    {
        super.onEnter();
    }

    /**
     * cutSprite serves as the loaded flag: once set, the call returns at once, and clearCaches
     * nulls it so the next call loads everything again. Sprite frame sizes are multiplied by
     * View.scale. All loads happen between setBundle and release.
     */
    public static void loadResources()
    {
        if (cutSprite != null)
            return;
        ImageLoader.setBundle(Strings.farmBundle);
        buyLandIcon = ImageLoader.loadImage("buyLand");
        cutSprite = SpriteSheet.load("cut", 24 * View.scale, 24 * View.scale);
        vpSprite = SpriteSheet.load("vp", 16 * View.scale, 16 * View.scale);
        tileImages = new Image[2];
        tileImages[0] = ImageLoader.loadImage("w");
        tileImages[1] = ImageLoader.loadImage("g");
        wgSprite = SpriteSheet.load("wg", 13 * View.scale, 9 * View.scale);
        mSprite = SpriteSheet.load("m", 27 * View.scale, 17 * View.scale);
        tcSprite = SpriteSheet.load("tc", 13 * View.scale, 13 * View.scale);
        ImageLoader.release();
    }

    /**
     * The hover items route through onAction by their ids. The soft keys are replaced each time
     * this runs.
     */
    public final void initTools()
    {
        tileAction = new MenuItem(Strings.defaultLabel, 0);
        if (Display.mode == 0)
            menuKeyAction = new MenuItem(Strings.menuLabel, 1);

        animalAction = new MenuItem(null, 2);
        slotAction = new MenuItem(Strings.slotLabel, 5);
        pondAction = new MenuItem(null, 3);
        defaultAction = menuKeyAction;
        // The farm's soft keys: its menu (action 1) and leaving the farm (asks first).
        leftCommand = new MenuItem(Strings.menuLabel, 1);
        rightCommand = new MenuItem(Strings.leaveLabel, 55);
    }

    /**
     * The two feed queues are created here because the static array starts with null entries.
     * initTools must run before initMenu.
     */
    public FarmScreen()
    {
        feedQueues[0] = new Vector();
        feedQueues[1] = new Vector();
        initTools();
        ImageLoader.setBundle(Strings.farmBundle);
        coinIcon = ImageLoader.loadImage("coin");
        iBSprite = SpriteSheet.load("iB", 9 * View.scale, 13 * View.scale);
        ImageLoader.release();
        initMenu();
    }

    /**
     * Lists the held orders of kind 5 whose category is 4 or 101; each button runs a FeedAction on
     * its order.
     */
    private void showPondMenu()
    {
        Vector vector = new Vector();
        for (int i = 0; i < pendingOrders.size(); i++) {
            ItemRecord orderItem;
            FarmEvent farmEvent;
            if ((farmEvent = findItemDef((orderItem = (ItemRecord)pendingOrders.elementAt(i)).id)).kind == 5 && (farmEvent.category == 4 || farmEvent.category == 101))
                vector.addElement(new CustomButton(farmEvent.label, new FeedAction(this, orderItem), farmEvent));
        }

        // Menu cells are one map cell at screen scale, a third larger on touch (integer division).
        // For instance, 24 becomes 24 + 8 = 32.
        int scale = MapView.cellSize * View.scale;
        if ((Display.mode > 0))
            scale += scale / 3;
        Display.actionMenu.showMenu(vector, Display.menuIcons, scale, scale);
    }

    /**
     * Holds six entries: the Hud menu button and actions 20 and 22 to 25, all handled in
     * onMenuAction.
     */
    private void initMenu()
    {
        // A rebuild (action 4) replaces the entries rather than adding them again.
        menuItems.removeAllElements();
        menuItems.addElement(Hud.getInstance().menuButton);
        MenuItem optionsItem = new MenuItem(Strings.optionsLabel, 20);
        menuItems.addElement(optionsItem);
        menuItems.addElement(new MenuItem(Strings.homeFarmLabel, 22));
        menuItems.addElement(new MenuItem(Strings.shopTabTitle, 23));
        menuItems.addElement(new MenuItem(Strings.stockTabTitle, 24));
        menuItems.addElement(new MenuItem(Strings.visitLabel, 25));
    }

    /**
     * An empty stock only shows a message. Otherwise each seed is listed as "name(count)" and
     * keeps its index in seedStock.
     */
    private static void showInventoryMenu()
    {
        if (seedStock.size() == 0)
        {
            Display.showMessage(Strings.noSeedsMessage);
            return;
        }
        Vector vector = new Vector();
        for (int i = 0; i < seedStock.size(); i++)
        {
            ItemRecord itemrecord = (ItemRecord)seedStock.elementAt(i);
            vector.addElement(new PlantSeedItem((new StringBuffer()).append(itemrecord.name).append("(").append(itemrecord.price).append(")").toString(), i, itemrecord));
        }

        int size = MapView.cellSize * View.scale;
        if ((Display.mode > 0))
            size += size / 3;

        Display.actionMenu.showMenu(vector, Display.menuIcons, size, size);
    }

    /**
     * The two choices come back as 51 and 52, which onAction turns into sendScore 1 or 2 followed
     * by a fresh farm request.
     */
    public static void showConfirm(String s)
    {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Strings.choiceOneLabel, 51));
        vector.addElement(new MenuItem(Strings.choiceTwoLabel, 52));
        vector.addElement(Display.cancelItem);
        Display.showChoice(s, vector);
    }

    /**
     * The clear entry appears on the own farm, on an empty plot, or on a plot at stage 6 or above,
     * so a visitor cannot clear a growing crop. Category-0 orders are listed only for a growing
     * crop, with action 6 and their order index.
     */
    private void showPlotMenu(ProgressSprite farmPlot)
    {
        Vector vector = new Vector();
        FixPlotItem fixItem = new FixPlotItem(Strings.plotMenuTitle);
        if (farmId == GameMidletNothing.player.objectId || farmPlot.typeId == -1 || farmPlot.stage >= 6)
            vector.addElement(new MenuItem(Strings.clearPlotLabel, new ClearPlotAction(this, farmPlot)));
        vector.addElement(fixItem);
        if (farmPlot.typeId != -1 && farmPlot.stage < 6)
            for (int i = 0; i < pendingOrders.size(); i++)
            {
                ItemRecord itemrecord;
                FarmEvent farmevent = findItemDef((itemrecord = (ItemRecord)pendingOrders.elementAt(i)).id);
                if (farmevent.category != 0)
                    continue;
                String s = (new StringBuffer()).append(farmevent.label).append("(").append(itemrecord.price).append(")").toString();
                vector.addElement(new CustomButton(s, 6, i, farmevent));
            }

        int size = MapView.cellSize * View.scale;
        if ((Display.mode > 0))
            size += size / 3;

        Display.actionMenu.showMenu(vector, Display.menuIcons, size, size);
    }

    /**
     * i is the action id and j the chosen entry. Entries that index a list are matched by walking
     * the list, so a j outside it does nothing.
     */
    public final void onMenuAction(int i, int j)
    {
        switch (i)
        {
        // Starts action 1 with whatever actionItemId holds; endAction resets it to -1 after every
        // action.
        case 1:
            startAction((byte)1, actionItemId);
            return;

        case 2:
            // Only acts while a unit is selected; the server hears of the selected unit's
            // objectId.
            if (MapView.selectedUnit != null)
            {
                Display.refresh();
                PacketSender.getInstance().sendDamage(farmId, ((Actor)MapView.selectedUnit).objectId);
                return;
            }
            break;

        // Throws feed from the j-th order at the selected animal: into queue 0 for a category-1
        // animal and queue 1 otherwise.
        case 3:
            if (MapView.selectedUnit != null)
            {
                FarmAnimal beast = findAnimal(((Actor)MapView.selectedUnit).objectId);
                FarmItem farmitem = FarmAvatarStore.getItem(beast.unitType);
                for (int k = 0; k < pendingOrders.size(); k++)
                {
                    if (j == k)
                        throwFeed((ItemRecord)pendingOrders.elementAt(k), farmitem.category == 1 ? 0 : 1);
                }
                return;
            }
            break;

        // The j-th order is used on the selected animal. A kind-4 order also walks the player to
        // the animal and freezes it until the player stops (updateTick).
        case 4:
            if (MapView.selectedUnit != null)
            {
                for (int k = 0; k < pendingOrders.size(); k++)
                {
                    if (j == k)
                    {
                        ItemRecord itemrecord = (ItemRecord)pendingOrders.elementAt(k);
                        FarmEvent farmevent = findItemDef(itemrecord.id);
                        if (farmevent.kind == 4)
                        {
                            startAction((byte)4, itemrecord.id);
                            treatedAnimal = (FarmAnimal)MapView.selectedUnit;
                            treatedAnimal.stunned = true;
                            treatedAnimal.stunStartTime = Display.frameCount;
                        }
                        PacketSender.getInstance().useItemOn(farmId, ((Actor)MapView.selectedUnit).objectId, itemrecord.id);
                    }
                }
                return;
            }
            break;

        // Sends the plot index in front of the player and the id of the j-th seed. The tutorial
        // step is started before the send.
        case 5:
            for (int k = 0; k < seedStock.size(); k++)
            {
                if (k == j)
                {
                    int plotIndex;
                    if ((plotIndex = findPlotIndex(selectedTile.x, selectedTile.y)) < plots.size())
                    {
                        if (Display.tutorialActive)
                            TutorialScreen.start();
                        ItemRecord itemrecord = (ItemRecord)seedStock.elementAt(k);
                        PacketSender.getInstance().sendMove(farmId, plotIndex, itemrecord.id);
                    }
                }
            }
            return;

        // Needs at least one of the j-th order. Kind 7 is animated with row 3 of stageFrames.
        // Because the item id is passed, endAction leaves the plot's state to the server's reply.
        case 6:
            for (int k = 0; k < pendingOrders.size(); k++)
            {
                if (k == j)
                {
                    ItemRecord itemrecord;
                    if ((itemrecord = (ItemRecord)pendingOrders.elementAt(k)).price > 0)
                    {
                        int plotIndex;
                        if ((plotIndex = findPlotIndex(selectedTile.x, selectedTile.y)) < plots.size() && pendingOrders.size() != 0)
                        {
                            FarmEvent farmevent;
                            byte kind;
                            if ((kind = (farmevent = findItemDef(itemrecord.id)).kind) == 7)
                                kind = 3;
                            startAction(kind, farmevent.id);
                            PacketSender.getInstance().useItemOn(farmId, plotIndex, farmevent.id);
                        }
                    } else
                    {
                        Display.showMessage((new StringBuffer()).append(Strings.outOfItemMessage).append(itemrecord.name).toString());
                    }
                }
            }
            return;

        // The confirmation choices go through handleCommand, that is onAction.
        case 51:
        case 52:
            handleCommand(i, j);
            return;

        // showFarms builds these entries with the farm owner's id as j.
        case 21:
            sendCommand(j);
            return;

        // Asks for the player's own farm.
        case 22:
            sendCommand(GameMidletNothing.player.id);
            return;

        case 23:
            openShop();
            return;

        case 24:
            openSellScreen();
            return;

        case 25:
            // The farms there are now come with the stock (67); the list opens when it is in.
            farmsAsked = true;
            PacketSender.getInstance().requestGoods();
            return;

        // j packs group * 100 + slot index (showSlotMenu). For example, 203 means group 2, slot 3,
        // taken from typeTwoSlots.
        case 26:
            collectFromSlot(j / 100, j % 100, j / 100 == 1 ? typeOneSlots : typeTwoSlots);
            return;

        // j is the produce group (1 or 2), passed on as the feed category.
        case 27:
            showFeedMenu((byte)j, (byte)0);
            return;

        // Hides the menu before the settings open.
        case 20:
            Display.hideMenu();
            new SettingsAction().execute();
            break;

        default:
            break;
        }
    }

    /**
     * Needs a selected unit that is in farmAnimals. The sell entry comes first, then feed orders
     * and then other orders for that animal's kind.
     */
    private static void showAnimalMenu()
    {
        Vector vector = new Vector();
        FarmAnimal beast = findAnimal(((Actor)MapView.selectedUnit).objectId);
        FarmItem farmitem = FarmAvatarStore.getItem(beast.unitType);
        vector.addElement(new SellAnimalItem(Strings.sellItemLabel));
        for (int i = 0; i < pendingOrders.size(); i++)
        {
            ItemRecord orderItem;
            FarmEvent farmevent = findItemDef((orderItem = (ItemRecord)pendingOrders.elementAt(i)).id);
            // Feed (kind 5) is listed only when its category equals the animal's and that is 4 or
            // 1. Example: 5 held with 2 in flight shows "(3)".
            if (farmevent.category == farmitem.category && farmevent.kind == 5 && (farmitem.category == 4 || farmitem.category == 1))
            {
                // The count shown is the order amount minus the feed already thrown for that
                // category.
                int count = orderItem.price;
                if (farmitem.category == 4)
                    count -= feedQueues[1].size();
                else
                if (farmitem.category == 1)
                    count -= feedQueues[0].size();
                String s = (new StringBuffer()).append(farmevent.label).append("(").append(count).append(")").toString();
                vector.addElement(new CustomButton(s, 3, i, farmevent));
            }
        }

        for (int k = 0; k < pendingOrders.size(); k++)
        {
            ItemRecord orderItem;
            FarmEvent farmevent = findItemDef((orderItem = (ItemRecord)pendingOrders.elementAt(k)).id);
            if (farmevent.kind == 5 || farmevent.category == 0)
                continue;
            // Orders other than thrown feed are listed when they match the crop's category, when they are
            // category 101, or when they are category 100 and the crop is not category 4.
            if (farmevent.category != farmitem.category && farmevent.category != 101 && (farmevent.category != 100 || farmitem.category == 4))
                continue;
            String s = (new StringBuffer()).append(farmevent.label).append("(").append(orderItem.price).append(")").toString();
            vector.addElement(new CustomButton(s, 4, k, farmevent));
        }

        int size = MapView.cellSize * View.scale;
        if ((Display.mode > 0))
            size += size / 3;
        Display.actionMenu.showMenu(vector, Display.menuIcons, size, size);
    }

    /**
     * i picks the feed queue. Example: an order of 5 with 4 already out throws 1. With 5 out, it
     * shows the message and throws none.
     */
    protected static void throwFeed(ItemRecord itemrecord, int i)
    {
        // Feed is thrown backward from the player's facing. Direction 1 is used when facing is
        // 0.
        int direction = GameMidletNothing.player.facing != 0 ? -1 : 1;
        int queued;
        if (itemrecord.price - (queued = feedQueues[i].size()) <= 0)
        {
            Display.showMessage(Strings.noWorkersMessage);
            return;
        }

        // At most 3 handfuls go out per tap, and never more than the order count minus the feed
        // already out.
        for (int n = 0; n < 3 && n < itemrecord.price - queued; n++)
        {
            // Each handful starts 40 pixels above the player's position. Its fall ends at targetY,
            // a little above the player.
            ThrownFeed projectile = new ThrownFeed(GameMidletNothing.player.posX, GameMidletNothing.player.posY - 40);
            FarmEvent farmevent = findItemDef(itemrecord.id);
            projectile.itemId = itemrecord.id;
            projectile.kind = 2;
            projectile.state = 2;
            projectile.verticalSpeed = -(4 + MathUtil.random(3));
            projectile.sideSpeed = direction * (2 + MathUtil.random(3));
            projectile.targetY = GameMidletNothing.player.posY - 20 + MathUtil.random(4) * 5;
            if (farmevent.category == 4)
            {
                // When the player stands above a tile with state 14, the feed aims at a high fixed
                // band (targetY 50 to 99), and their vertical speed is reduced.
                if (MapView.tileStates[MapView.tileIndexAt(GameMidletNothing.player.posX, GameMidletNothing.player.posY + 23)] == 14)
                {
                    projectile.targetY = 50 + MathUtil.random(50);
                    projectile.sideSpeed = direction * MathUtil.random(3);
                }
            }
            // The same object goes into the feed queue and the map's projectile list, so the queue
            // size counts the feed still out.
            projectile.behavior = new FeedFlight(projectile);
            feedQueues[i].addElement(projectile);
            MapView.projectiles.addElement(projectile);
        }

    }

    /**
     * Shows the change from i to j as floating text. Gains get a "+" and no change shows nothing.
     * The text is placed above the plot if one is given, otherwise above the beast.
     */
    public static void showValueChange(int i, int j, ProgressSprite progresssprite, FarmAnimal beast)
    {
        // Example: i 3 and j 5 show "+2", while i 5 and j 3 show "-2", the minus coming from the
        // number itself.
        if (i != j)
        {
            boolean gained = false;
            int x;
            int y;
            if (j - i > 0)
                gained = true;
            String sign = "";
            if (gained)
                sign = (new StringBuffer()).append(sign).append("+").toString();
            if (progresssprite != null)
            {
                // Plot text is centred on the tile, half a cell above its top edge.
                x = progresssprite.tileX * MapView.cellSize + MapView.cellSize / 2;
                y = progresssprite.tileY * MapView.cellSize - MapView.cellSize / 2;
            } else
            {
                x = beast.posX;
                y = beast.posY - 30;
            }
            Display.showFloatText((new StringBuffer()).append(sign).append(j - i).toString(), x, y, 0, -1);
        }
    }

    /**
     * Tries every cell of every block and returns block * plotsPerBlock + cell, or -1 if no block
     * covers the tile. Example: origin (10, 4) for block 1 and tile (13, 5) give cell 3 + 6 = 9
     * and index 21. Indexes at or past plots.size() are land not yet bought.
     */
    private int findPlotIndex(int i, int j)
    {
        for (int k = 0; k < plotOrigins.length; k++)
            for (int n = 0; n < plotsPerBlock; n++)
            {
                int x = plotOrigins[k].x + n % blockWidth;
                int y = plotOrigins[k].y + n / blockWidth;
                if (i == x && j == y)
                    return k * plotsPerBlock + n;
            }

        return -1;
    }

    /**
     * The player's own target indexes are cleared so its movement goes to the action's tile.
     * Action 4 aims at the selected unit's tile and every other action at selectedTile.
     */
    private void startAction(byte action, int j)
    {
        actionItemId = j;
        currentAction = action;
        GameMidletNothing.player.stateFlag = -1;
        GameMidletNothing.player.targetIndex = -1;
        GameMidletNothing.player.pendingIndex = -1;
        if (currentAction == 4)
            targetTile = new Point(MapView.selectedUnit.posX / MapView.cellSize, MapView.selectedUnit.posY / MapView.cellSize);
        else
            targetTile = new Point(selectedTile.x, selectedTile.y);
        // The player is sent to the tile's vertical middle at its left edge, or at its right edge
        // when facing left.
        GameMidletNothing.player.targetY = targetTile.y * MapView.cellSize + MapView.cellSize / 2;
        GameMidletNothing.player.targetX = targetTile.x * MapView.cellSize;
        if (GameMidletNothing.player.facing == Actor.FACING_LEFT)
            GameMidletNothing.player.targetX += MapView.cellSize;
    }

    /**
     * Marks every block cell as a plot tile. Bought cells get their sprite placed and refreshed
     * and go into the entity list. The first unbought cell gets the buy-land marker (kind -3).
     * Later cells get state 4 until one already holds plotStates[0], where layout stops; the
     * entity list is handed over on both exits.
     */
    private void layoutPlots()
    {
        for (int i = 0; i < plotOrigins.length; i++)
            for (int j = 0; j < plotsPerBlock; j++)
            {
                int x = plotOrigins[i].x + j % blockWidth;
                int y = plotOrigins[i].y + j / blockWidth;
                MapView.markTile(x, y);
                // The farm reads a plot cell as kind 51.
                MapView.tileTypes[y * MapView.mapWidth + x] = 51;
                if (i * plotsPerBlock + j < plots.size())
                {
                    ProgressSprite progresssprite;
                    (progresssprite = (ProgressSprite)plots.elementAt(i * plotsPerBlock + j)).tileX = x;
                    progresssprite.tileY = y;
                    progresssprite.posX = x * MapView.cellSize + MapView.cellSize / 2;
                    // Plot sprites sit 18 pixels below the tile's top, centred across it.
                    progresssprite.posY = y * MapView.cellSize + 18;
                    updatePlot(i * plotsPerBlock + j);
                    MapView.entities.addElement(progresssprite);
                } else
                {
                    if (i * plotsPerBlock + j == plots.size())
                        MapView.entities.addElement(new Marker(-3, x * MapView.cellSize + 20, y * MapView.cellSize + 20, buyLandIcon.getWidth()));
                    if (MapView.tileStates[y * MapView.mapWidth + x] == plotStates[0])
                    {
                        MapView.setEntities(MapView.entities);
                        return;
                    }
                    MapView.tileStates[y * MapView.mapWidth + x] = 4;
                }
            }

        MapView.setEntities(MapView.entities);
    }

    /**
     * Runs the player, then the projectiles, the timers, the action clock, the periodic resync,
     * the map, the hover choice, arrival at an action target and the need bubbles, in that order.
     */
    public final void updateTick()
    {
        GameMidletNothing.player.tick();
        // Walking from the end means an update that removes its own element does not skip the next
        // one.
        for (int k = MapView.projectiles.size() - 1; k >= 0; k--)
            ((GameObject)MapView.projectiles.elementAt(k)).update();
        Display.dialogTimer.check();
        if (InfoPanel.isOpen() && Display.keyStates[9])
            buyAmount++;
        if (InfoPanel.isOpen() && Display.keyStates[7] && buyAmount > 1)
            buyAmount--;
        // The column index stays within 0 to 9.
        if (++frameTick >= 10)
            frameTick = 0;
        if (currentAction != -1)
        {
            animFrame = stageFrames[currentAction][frameTick];
            actionTicks++;
            // An action runs for 21 ticks and then ends through endAction, whether or not the
            // player reached the target.
            if (actionTicks > 20)
            {
                actionTicks = 0;
                endAction();
            }
        }

        // Only on a farm map. The seconds are whole, so 300.9 seconds is not yet due.
        if ((MapView.screenId == 24 || MapView.screenId == 53) && (System.currentTimeMillis() - lastSyncTime) / 1000L > 300L)
        {
            lastSyncTime = System.currentTimeMillis();
            PacketSender.getInstance().requestFarm(farmId);
        }
        Display.mapView.update();
        // Screen 25 is the state before a farm is built (leaveFarmMap), where no hover is worked
        // out.
        if (MapView.screenId != 25)
        {
            // The tile in front is the one 23 pixels ahead of the player in its facing.
            int frontX;
            if (GameMidletNothing.player.facing == Actor.FACING_LEFT)
                frontX = GameMidletNothing.player.posX - 23;
            else
                frontX = GameMidletNothing.player.posX + 23;
            int tileX = frontX / MapView.cellSize;
            int tileY = GameMidletNothing.player.posY / MapView.cellSize;
            short tileType = MapView.tileTypes[tileY * MapView.mapWidth + tileX];
            int plotIndex = findPlotIndex(tileX, tileY);
            // Tile kind 51 is written only on block cells, so a plot index is found. Being equal
            // to plots.size() still counts, because that cell is the buy-land place.
            if (tileType == 51 && plotIndex <= plots.size())
            {
                selectedTile.x = tileX;
                selectedTile.y = tileY;
                // While action 0 or 1 runs, fire offers nothing on a plot.
                if (currentAction != 0 && currentAction != 1)
                    hoverAction = tileAction;
                else
                    hoverAction = null;
            } else
            {
                // Only the tile and order hovers are cleared here; animalAction is handled by the
                // block below.
                if (hoverAction == tileAction || hoverAction == pondAction)
                    hoverAction = null;
                selectedTile.x = -1;
                selectedTile.y = -1;
// With no unit selected, a side tile in state 100 while facing 0, or a tile below in state 14,
// offers the pond, and the animal checks are skipped.
hover:
                {
                    if (MapView.selectedUnit == null)
                    {
                        int sideIndex = MapView.tileIndexAt(GameMidletNothing.player.posX + 12, GameMidletNothing.player.posY);
                        int belowIndex = MapView.tileIndexAt(GameMidletNothing.player.posX, GameMidletNothing.player.posY + 12);
                        boolean nearWork;
                        if (MapView.tileStates[sideIndex] == 100 && GameMidletNothing.player.facing == 0 || MapView.tileStates[belowIndex] == 14)
                        {
                            hoverAction = pondAction;
                            nearWork = true;
                        } else
                        {
                            hoverAction = null;
                            nearWork = false;
                        }
                        if (nearWork)
                            break hover;
                    }
                    if (MapView.selectedUnit != null && hoverAction == null)
                    {
                        // hoverTarget is taken from the map's saved cursor the first time and kept
                        // until the selection goes.
                        if (hoverTarget == null)
                            hoverTarget = MapView.savedCursor;
                        hoverAction = animalAction;
                        // Fire names the animal whose menu it opens.
                        if (MapView.selectedUnit instanceof FarmAnimal)
                            animalAction.label = FarmAvatarStore.getItem(((FarmAnimal)MapView.selectedUnit).unitType).name;
                    }
                    if (MapView.selectedUnit == null && hoverAction == animalAction)
                    {
                        hoverAction = null;
                        hoverTarget = null;
                    }
                }
            }
            // Tile kinds 87 and 86 are the produce places written by placeSlots. Any other offer
            // takes priority over them.
            if (hoverAction == null && (tileType == 87 || tileType == 86))
                hoverAction = slotAction;
            else if (hoverAction == slotAction && tileType != 87 && tileType != 86)
                hoverAction = null;
        }
        // Whatever is in front becomes the centre soft key.
        centerCommand = hoverAction;
        // Runs once per action, on the first tick the player is standing still. It turns the
        // player towards the target and frees a frozen animal. It then ends an action whose target
        // is not a plot, or places the work marker (kind -2) beside the player.
        if (currentAction != -1 && lastTimerTick == -1L && GameMidletNothing.player.moveMode == 0)
        {
            lastTimerTick = System.currentTimeMillis() / 100L;
            int plotIndex = -1;
            if (targetTile != null)
                plotIndex = findPlotIndex(targetTile.x, targetTile.y);
            // Action 4 aims at an animal, so it is kept going here whatever tile it points at.
            if (currentAction == 4)
                plotIndex = 0;
            if (targetTile.x * MapView.cellSize < GameMidletNothing.player.posX)
                GameMidletNothing.player.facing = Actor.FACING_LEFT;
            else
                GameMidletNothing.player.facing = 0;
            GameMidletNothing.player.lastFacing = GameMidletNothing.player.facing;
            if (treatedAnimal != null)
            {
                treatedAnimal.stunned = false;
                treatedAnimal = null;
            }
            if (plotIndex == -1)
            {
                endAction();
            } else
            {
                Marker marker = new Marker(-2, GameMidletNothing.player.posX, GameMidletNothing.player.posY - 5, cutSprite.frameWidth);
                MapView.entities.addElement(marker);
                int offset = 0;
                // The clearing action sets its marker 5 pixels further out and 3 pixels higher.
                if (currentAction == 0)
                {
                    offset = 5;
                    marker.posY = GameMidletNothing.player.posY - 8;
                }
                if (GameMidletNothing.player.facing == 0)
                    marker.posX = GameMidletNothing.player.posX + 10 + offset;
                else
                    marker.posX = GameMidletNothing.player.posX - 10 - offset;
            }
        }
        // For actions 0, 1 and 2, the player switches between mode 6 and mode 0 once more than 2
        // tenths have passed since the last switch, so about every 0.3 s.
        if (lastTimerTick != -1L && (currentAction == 1 || currentAction == 0 || currentAction == 2))
            if (System.currentTimeMillis() / 100L - lastTimerTick > 2L)
            {
                lastTimerTick = System.currentTimeMillis() / 100L;
                if (GameMidletNothing.player.moveMode == 6)
                    GameMidletNothing.player.setMode((byte)0);
                else
                    GameMidletNothing.player.setMode((byte)6);
            }
        // Every 251 ticks a random animal gets a bubble listing its needs, joined by ", ". An
        // animal with no need and health of 20 or more gets none.
        if (MapView.screenId == 24 || MapView.screenId == 53)
            if (farmAnimals.size() > 0)
            {
                bubbleTicks++;
                if (bubbleTicks > 250)
                {
                    bubbleTicks = 0;
                    int index = MathUtil.random(farmAnimals.size());
                    FarmAnimal beast = (FarmAnimal)farmAnimals.elementAt(index);
                    String s = "";
                    if (beast.needs[0])
                        s = (new StringBuffer()).append(s).append(Strings.firstNeedText).toString();
                    if (beast.needs[1])
                    {
                        if (!s.equals(""))
                            s = (new StringBuffer()).append(s).append(", ").toString();
                        s = (new StringBuffer()).append(s).append(Strings.secondNeedText).toString();
                    }
                    if (beast.hasBonus)
                    {
                        if (!s.equals(""))
                            s = (new StringBuffer()).append(s).append(", ").toString();
                        s = (new StringBuffer()).append(s).append(Strings.bonusText).toString();
                    }
                    // Only health below 20 adds the low-health text.
                    if (beast.healthPercent < 20)
                    {
                        if (!s.equals(""))
                            s = (new StringBuffer()).append(s).append(", ").toString();
                        s = (new StringBuffer()).append(s).append(Strings.lowHealthText).toString();
                    }
                    if (!s.equals(""))
                    {
                        beast.bubble = new Bubble(25, s, (byte)0);
                        beast.bubble.setPosition(beast.posX, beast.posY - 45);
                    }
                }
            }
    }

    /**
     * Removes the work markers, then looks for the bought plot on the target tile. With no plot it
     * only resets the state. Otherwise, for an action without an item, it applies action 0 or 1 to
     * the plot at once.
     */
    private void endAction()
    {
        for (int i = 0; i < MapView.entities.size(); i++)
        {
            // Every entity is read as a Marker here; only kind -2 is removed.
            Marker marker = (Marker)MapView.entities.elementAt(i);
            if (marker.kind == -2)
            {
                MapView.entities.removeElementAt(i);
                if (i > 0)
                    i--;
            }
        }

        lastTimerTick = -1L;
        int plotIndex = -1;
        if (targetTile != null)
        {
            int x = targetTile.x;
            int y = targetTile.y;
            int count = plots.size();
            for (int k = 0; k < count; k++)
            {
                ProgressSprite progresssprite;
                if ((progresssprite = (ProgressSprite)plots.elementAt(k)).tileX == x && progresssprite.tileY == y)
                {
                    plotIndex = k;
                    break;
                }
            }
        }
        // Without a plot, targetTile and actionItemId are kept.
        if (plotIndex == -1)
        {
            currentAction = -1;
            GameMidletNothing.player.moveMode = 0;
            GameMidletNothing.player.stateFlag = 0;
            return;
        }
        if (actionItemId == -1)
        {
            ProgressSprite plot = (ProgressSprite)plots.elementAt(plotIndex);
            switch (currentAction)
            {
            // Clearing: the plot becomes a cleared tile at stage 0. The server is told (seed -1)
            // only if a crop was there.
            case 0:
                plot.flags = plotStates[1];
                plot.stage = 0;
                MapView.tileStates[plot.tileY * MapView.mapWidth + plot.tileX] = plot.flags;
                if (plot.typeId != -1)
                    PacketSender.getInstance().sendMove(farmId, plotIndex, -1);
                plot.typeId = -1;
                if (Display.tutorialActive)
                    TutorialScreen.start();
                break;

            // The plot loses its flag and goes back to the planted state; the server gets item 100
            // for it.
            case 1:
                plot.flags = plotStates[4];
                plot.flagged = false;
                MapView.tileStates[plot.tileY * MapView.mapWidth + plot.tileX] = plot.flags;
                PacketSender.getInstance().useItemOn(farmId, plotIndex, 100);
                break;

            default:
                break;
            }
        }
        actionItemId = -1;
        targetTile = null;
        currentAction = -1;
        GameMidletNothing.player.stateFlag = 0;
        GameMidletNothing.player.moveMode = 0;
    }

    /**
     * On touch, the animal check runs first and takes the tap if an animal is near. A tap on the
     * selected tile then runs the hover offer, and a tap on another plot tile starts a drag.
     * Player movement runs only while no action is in progress.
     */
    public final void handleInput()
    {
        if (Display.mode > 0 && isOnFarm())
            pickAnimal();
        if ((Display.mode > 0))
        {
            // The drag ends once the player stands still exactly on its target; facing is then
            // reset to 0.
            if (isDragging && GameMidletNothing.player.stateFlag == 0 && GameMidletNothing.player.posX == GameMidletNothing.player.targetX && GameMidletNothing.player.posY == GameMidletNothing.player.targetY)
            {
                isDragging = false;
                GameMidletNothing.player.facing = 0;
            }
            if (Display.pointerPressed)
            {
                int x = Display.pointerX + Camera.getInstance().x;
                int y = Display.pointerY + Camera.getInstance().y;
                // Map pixels are the screen pointer plus the camera; tiles here are one cell times
                // View.scale.
                int size = MapView.cellSize * View.scale;
                if (hoverAction != null && selectedTile != null && x / size == selectedTile.x && y / size == selectedTile.y)
                    hoverAction.activate();
                else
                if (y / size * MapView.mapWidth + x / size >= 0 && y / size * MapView.mapWidth + x / size < MapView.tileTypes.length && MapView.tileTypes[y / size * MapView.mapWidth + x / size] == 51)
                {
                    // Both the drag origin and the pointer are moved back by one cell.
                    Display.dragX = Display.pointerX -= MapView.cellSize;
                    isDragging = true;
                }
            }
        }
        // Key 5 opens the farm menu only on a farm and only when nothing is in front of the
        // player.
        if (Display.keyStates[5] && (MapView.screenId == 24 || MapView.screenId == 53) && defaultAction != null && hoverAction == null)
            defaultAction.activate();
        super.handleInput();
        Display.mapView.handleInput();
        // On the keypad the animal check comes after the map has handled the keys.
        if (Display.mode == 0 && isOnFarm())
            pickAnimal();
        if (currentAction == -1)
            GameMidletNothing.player.handleMovement();
    }

    /** The screen base's per-frame input hook: the farm's is handleInput. */
    public final void update()
    {
        handleInput();
    }

    /** The screen base's per-frame simulation hook: the farm's is updateTick. */
    public final void tick()
    {
        updateTick();
    }

    /** The screen base's command hook (soft keys, hover items, confirmations): the farm's is onAction. */
    public final void handleCommand(int i, int j)
    {
        onAction(i, j);
    }

    /** Fire on the keypad's 5 runs what is in front of the player (the fire key runs it as the centre soft key). */
    public final void onInput(int keyCode)
    {
        if (keyCode == javax.microedition.lcdui.Canvas.KEY_NUM5 && hoverAction != null)
            hoverAction.activate();
    }

    /**
     * The animal under a tap, or on the keypad the one next to the player, becomes the selected
     * unit; a tap on the selected animal opens its menu.
     */
    private void pickAnimal()
    {
        // The keypad uses the player's position. On touch only a press counts: the tapped map
        // point is divided by unitSize and 8 is added to y.
        int x = GameMidletNothing.player.posX;
        int y = GameMidletNothing.player.posY;
        if (Display.mode > 0)
        {
            if (!Display.pointerPressed)
                return;
            x = (Display.pointerX + Camera.getInstance().x) / GameObject.unitSize;
            y = (Display.pointerY + Camera.getInstance().y) / GameObject.unitSize + 8;
        }
        FarmAnimal nearest = null;
        // Only an animal closer than 30 can be picked; of several, the nearest wins.
        int best = 30;
        for (int i = 0; i < farmAnimals.size(); i++)
        {
            FarmAnimal beast = (FarmAnimal)farmAnimals.elementAt(i);
            int d = MathUtil.distance(x, y, beast.posX, beast.posY);
            if (d < best)
            {
                best = d;
                nearest = beast;
            }
        }
        if (Display.mode > 0 && nearest != null)
        {
            // Taking the press keeps handleInput from treating it as a tile tap. A second tap on
            // the animal already selected opens its menu.
            Display.pointerPressed = false;
            if (MapView.selectedUnit == nearest)
            {
                animalAction.activate();
                return;
            }
        }
        // A non-animal selection stays when no animal is near. An animal selection is replaced by
        // the nearest animal or by null.
        if (nearest != null || MapView.selectedUnit instanceof FarmAnimal)
            MapView.selectedUnit = nearest;
        MapView.savedCursor = nearest;
    }

    /** A bought animal joins the own farm on the screen (FarmReplyListener, 71), and its kind a produce place. */
    static void addAnimal(FarmAnimal animal)
    {
        // placeSlots skips kinds that already have a place, so only a new kind gets one.
        farmAnimals.addElement(animal);
        updateAnimals();
        animal.prepare();
        MapView.monsters.addElement(animal);
        placeSlots(1, Anchor.slotOrigin, (byte)87, -8, typeOneSlots);
        placeSlots(2, PastureAnimal.slotOrigin, (byte)86, -7, typeTwoSlots);
    }

    /** True while a farm (24 own, 53 a visit) is what the map shows. */
    static boolean isOnFarm()
    {
        // Also requires MapView.tiles to be the same array as tileStates.
        return (MapView.screenId == 24 || MapView.screenId == 53) && MapView.tiles == MapView.tileStates;
    }

    /** Before another farm is built: the next loadFarm builds the map and takes the new farm's animals. */
    static void leaveFarmMap()
    {
        // Screen 25 makes the next loadFarm take its full rebuild branch, and the empty animal
        // list lets it take the new farm's animals.
        MapView.screenId = 25;
        farmAnimals = new Vector();
        GuardDog.active = false;
        GuardDog.instanceCount = 0;
        feedQueues[0].removeAllElements();
        feedQueues[1].removeAllElements();
    }

    /** The produce place in front of the player: collect what its animals made, or (troughs) feed them. */
    private void showSlotMenu()
    {
        // The produce place is read 23 pixels ahead of the player; its tile kind, 87 or 86, picks
        // group 1 or 2.
        int frontX = GameMidletNothing.player.posX + (GameMidletNothing.player.facing == Actor.flipMode ? -23 : 23);
        int tile = MapView.tileIndexAt(frontX, GameMidletNothing.player.posY);
        if (tile < 0)
            return;
        int group = MapView.tileTypes[tile] == 87 ? 1 : 2;
        Vector slots = group == 1 ? typeOneSlots : typeTwoSlots;
        Vector vector = new Vector();
        for (int k = 0; k < slots.size(); k++)
        {
            Point slot = (Point)slots.elementAt(k);
            // A slot is listed when its column equals the column in front. For example, with
            // 24-pixel cells x 130 and x 140 both fall in column 5.
            if (slot.x / MapView.cellSize == frontX / MapView.cellSize)
                vector.addElement(new MenuItem(Strings.collectLabel, 26, group * 100 + k));
        }
        // The feed entry is always added, carrying the group as its category.
        vector.addElement(new MenuItem(Strings.feedLabel, 27, group));
        Display.showMenu(Strings.slotLabel, vector);
    }

    /** The visit list was asked for: the next stock (67) opens it. */
    static boolean farmsAsked;

    /** The farms the player may visit (FarmRegistry), as a menu. */
    static void showFarms()
    {
        // Lists every registered farm but the player's own, decoding an owner's name on first use.
        Vector vector = new Vector();
        for (int k = 0; k < FarmRegistry.farms.size(); k++)
        {
            PlayerActor owner = (PlayerActor)FarmRegistry.farms.elementAt(k);
            if (owner.id == GameMidletNothing.player.id)
                continue;
            if (owner.name == null)
                owner.load(owner.data);
            vector.addElement(new MenuItem(owner.name, 21, owner.id));
        }
        if (vector.size() == 0)
            Display.showMessage(Strings.noFarmsMessage);
        else
            Display.showMenu(Strings.visitLabel, vector);
    }

    /**
     * The base screen's layer is skipped while the tutorial shows.
     */
    public final void paint(Graphics graphics)
    {
        paintFarm(graphics);
        if (Display.tutorial == null || !TutorialScreen.showing)
            super.paint(graphics);
    }

    /**
     * Draws the map background and foreground, then the keypad selection arrow, the farm name, the
     * overlay and the map's top layer.
     */
    public final void paintFarm(Graphics graphics)
    {
        Display.mapView.paintBackground(graphics);
        Display.mapView.paintForeground(graphics);
        if (Display.mode == 0 && selectedTile != null && selectedTile.x != -1 && MapView.screenId != 25)
        {
            if (shimmerFrame >= 8)
                shimmerFrame = 0;
            // Anchor 3 is HCENTER | VCENTER. The arrow sits 4 pixels above the tile's top and
            // moves down by up to 3 pixels as shimmerFrame runs.
            graphics.drawImage(Hud.arrowImage, (selectedTile.x * MapView.cellSize + MapView.cellSize / 2) * View.scale, (selectedTile.y * MapView.cellSize - 4 + shimmerFrame / 2) * View.scale, 3);
            shimmerFrame++;
        }
        // The name is drawn next to homeTile. At scale 2, for instance, 7 pixels are added to y.
        if (MapView.screenId != 25)
            Display.hintBar.drawString(graphics, farmName, (homeTile.x + 26) * View.scale, (homeTile.y - 14) * View.scale + (View.scale - 1) * 7, 2);
        Display.paintOverlay(graphics);
        MapView.paint(graphics);
    }

    /**
     * Takes the four lists as they are. Seeds get their tree names. Goods below id 50 take the
     * tree's icon stage value and name, ids 50 to 99 the item's icon, and 50 and 51 get fixed
     * names. Other ids are left untouched.
     */
    public static void setData(Vector stock, Vector goodsList, Vector orders, Vector sold)
    {
        seedStock = stock;
        int count = stock.size();
        for (int j = 0; j < count; j++)
        {
            ItemRecord itemrecord;
            TreeInfo treeinfo;
            if ((treeinfo = FarmAvatarStore.getTreeInfo((itemrecord = (ItemRecord)seedStock.elementAt(j)).id)) != null)
                itemrecord.name = treeinfo.name;
        }

        goods = goodsList;
        int goodsCount = goodsList.size();
        for (int j = 0; j < goodsCount; j++)
        {
            ItemRecord itemrecord;
            if ((itemrecord = (ItemRecord)goods.elementAt(j)).id < 50)
            {
                itemrecord.stats[0] = FarmAvatarStore.getTreeInfo(itemrecord.id).stageValues[7];
                itemrecord.name = FarmAvatarStore.getTreeInfo(itemrecord.id).name;
            } else
            if (itemrecord.id < 100)
            {
                itemrecord.stats[0] = FarmAvatarStore.getItem(itemrecord.id).icon;
                if (itemrecord.id == 51)
                    itemrecord.name = Strings.specialItemName;
                else
                if (itemrecord.id == 50)
                    itemrecord.name = Strings.basicItemName;
            }
        }

        pendingOrders = orders;
        soldItems = sold;
    }

    /**
     * Linear search of FarmAvatarStore.events by id; null when no event has it.
     */
    public static FarmEvent findItemDef(int i)
    {
        for (int j = 0; j < FarmAvatarStore.events.size(); j++)
        {
            FarmEvent farmevent;
            if ((farmevent = (FarmEvent)FarmAvatarStore.events.elementAt(j)).id == i)
                return farmevent;
        }

        return null;
    }

    /**
     * The counter is set before anything else, even when the record holds no items. Ids of 111 and
     * above add to the held orders and ids below 50 add to the seed stock. A matching record gains
     * the count; otherwise the record itself is appended and renamed. Ids 50 to 110 change
     * nothing.
     */
    public static void addItemToStock(ItemRecord itemrecord, int i, byte counterIndex)
    {
        GameMidletNothing.player.counters[counterIndex] = i;
        if (itemrecord.price <= 0)
            return;
        if (itemrecord.id >= 111)
        {
            ItemRecord orderItem;
            if ((orderItem = ItemRecord.findById(pendingOrders, itemrecord.id)) != null)
            {
                orderItem.price += itemrecord.price;
                return;
            }
            itemrecord.name = findItemDef(itemrecord.id).label;
            pendingOrders.addElement(itemrecord);
            return;
        }
        if (itemrecord.id <= 100 && itemrecord.id < 50)
        {
            ItemRecord stockItem;
            if ((stockItem = ItemRecord.findById(seedStock, itemrecord.id)) != null)
                stockItem.price += itemrecord.price;
            else
            {
                seedStock.addElement(itemrecord);
                itemrecord.name = FarmAvatarStore.getTreeInfo(itemrecord.id).name;
            }
            if (seedStock.size() == 0)
                seedStock.addElement(itemrecord);
        }
    }

    /**
     * The farm's identity and plot list are set on every call. The map, resources, produce places
     * and animals are built only when not already on a farm map. Plot entities are cleared and
     * laid out again in both cases.
     */
    public final void loadFarm(int id, Vector plotList, Vector crops, byte boundsExtra, byte spawnExtra)
    {
        farmId = id;
        // The farm's owner test reads the player's id as objectId (and GuardDog as ownerId).
        GameMidletNothing.player.objectId = GameMidletNothing.player.id;
        GameMidletNothing.player.ownerId = GameMidletNothing.player.id;
        GuardDog.visitorCaught = false;
        // Feed queues are cleared only when visiting, so projectiles already sent out on your
        // own farm are kept.
        if (id != GameMidletNothing.player.objectId)
        {
            PlayerActor owner;
            if ((owner = FarmRegistry.findFarm(id)) == null)
            {
                Display.showMessage(Strings.farmNotFoundMessage);
                return;
            }
            if (owner.name == null)
                owner.load(owner.data);
            farmName = owner.name;
            feedQueues[0].removeAllElements();
            feedQueues[1].removeAllElements();
        } else
        {
            farmName = GameMidletNothing.player.farmName;
        }
        // The plot list replaces the old one every time, while the animals are taken only when
        // building from another screen with none loaded.
        plots = plotList;
        if (MapView.screenId != 24 && MapView.screenId != 53 && farmAnimals.size() == 0)
            farmAnimals = crops;
        updateAnimals();
        if (MapView.screenId != 24 && MapView.screenId != 53)
        {
            loadResources();
            selectedTile = new Point();
            currentAction = -1;
            actionTicks = 0;
            PastureAnimal.chosenFeedId = -1;
            GuardDog.targetSlot = -1;
            plotOrigins = new Point[4];
            FarmLayout.apply(this);
            Display.mapView.prepare(25);
            Display.loadState = 0;
            try
            {
                // The extra columns widen both the pond (spawnExtra) and the pasture
                // (boundsExtra).
                pondColumns = FarmLayout.basePondColumns + spawnExtra;
                pastureColumns = PastureAnimal.basePastureColumns + boundsExtra;
                int spawnColumn = spawnPoint.x / 24;
                int boundsColumn = mapBounds.x / 24 + 2;
                InputStream stream;
                // One byte of the level stream per tile, sized by available().
                MapView.tileStates = new short[(stream = MapView.loadMap(25)).available()];
                for (int k = 0; k < MapView.tileStates.length; k++)
                    MapView.tileStates[k] = (short)stream.read();
                stream.close();

                // Duplicate the tiles at the spawn and bounds columns to widen each row.
                short[] widened = new short[MapView.tileStates.length + MapView.cellsPerPlot * (spawnExtra + boundsExtra)];
                int target = 0;
                for (int k = 0; k < MapView.tileStates.length; k++)
                {
                    widened[target] = MapView.tileStates[k];
                    target++;
                    // Tiles in the spawn or bounds column are written 1 + extra times. Example:
                    // with spawnExtra 2, every row's spawn-column tile appears three times and the
                    // row is 2 tiles longer.
                    if (k % MapView.mapWidth == spawnColumn)
                    {
                        for (int n = 0; n < spawnExtra; n++)
                        {
                            widened[target] = MapView.tileStates[k];
                            target++;
                        }
                    }
                    if (k % MapView.mapWidth == boundsColumn)
                    {
                        for (int n = 0; n < boundsExtra; n++)
                        {
                            widened[target] = MapView.tileStates[k];
                            target++;
                        }
                    }
                }

                // The width grows to match the repeated columns before FarmLayout.place runs.
                MapView.mapWidth += spawnExtra + boundsExtra;
                MapView.tileStates = widened;
                FarmLayout.place(this, boundsExtra, spawnExtra);
                MapView.entities.removeAllElements();
                // The farm map takes the level of the farm: 24 (own) or 53 (a visit), so the
                // renderer builds level 25 or 54.
                MapView.screenId = id == GameMidletNothing.player.objectId ? 24 : 53;
                Display.mapView.load(null, MapView.screenId + 1, true);
                // The player moves right by the inserted bounds columns, 24 pixels each.
                GameMidletNothing.player.posX += boundsExtra * 24;
                // Effect 849 is put on a random pond tile, 12 pixels into the 24-pixel cell.
                MapView.addEffect(849, spawnPoint.x + 12 + MathUtil.random(pondColumns - 2) * 24, spawnPoint.y + 12 + MathUtil.random(3) * 24);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            // The produce places are made again only on a full build; addAnimal extends them
            // later.
            typeOneSlots = new Vector();
            typeTwoSlots = new Vector();
            placeSlots(1, Anchor.slotOrigin, (byte)87, -8, typeOneSlots);
            placeSlots(2, PastureAnimal.slotOrigin, (byte)86, -7, typeTwoSlots);
            int count = farmAnimals.size();
            for (int k = 0; k < count; k++)
            {
                FarmAnimal beast;
                (beast = (FarmAnimal)farmAnimals.elementAt(k)).prepare();
                MapView.units.addElement(beast);
            }

            Display.loadState = 1;
            Display.refresh();
        }
        // Removes entity kinds 100 to 799, buy-land markers and plot sprites so that layoutPlots
        // can add them again. k is stepped back after each removal so the next entity is not
        // skipped.
        for (int k = 0; k < MapView.entities.size(); k++)
        {
            Marker marker;
            if ((marker = (Marker)MapView.entities.elementAt(k)).kind < 800 && marker.kind >= 100 || marker.kind == -3 || marker instanceof ProgressSprite)
            {
                MapView.entities.removeElement(marker);
                k--;
            }
        }

        layoutPlots();
        // A fresh load counts as a sync, so the next request is 300 seconds away.
        lastSyncTime = System.currentTimeMillis();
        if (Display.currentScreen != this)
            super.onEnter();
        if (Display.tutorialActive)
            TutorialScreen.start();
    }

    /**
     * Each animal kind of this category whose frameId is not -1 gets one place, 24 pixels to the
     * right of the previous one. Example: two kinds with no places yet go to origin.x and origin.x
     * + 24. The place's tile gets the given kind and the effect is drawn there.
     */
    private static void placeSlots(int category, Point origin, byte tileType, int effectId, Vector slots)
    {
        // A kind added later (a bought animal, addAnimal) gets the place after those already there.
        int placed = slots.size();
        for (int k = 0; k < farmAnimals.size(); k++)
        {
            FarmAnimal beast;
            FarmItem farmitem;
            if ((farmitem = FarmAvatarStore.getItem((beast = (FarmAnimal)farmAnimals.elementAt(k)).unitType)).category != category || farmitem.frameId == -1)
                continue;
            boolean found = false;
            for (int n = 0; n < slots.size(); n++)
            {
                Point slot = (Point)slots.elementAt(n);
                // A place is found by the animal kind stored in the Point's timer.
                if (slot.timer == beast.unitType)
                {
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                int x = origin.x + placed * 24;
                slots.addElement(new Point(x, origin.y, beast.unitType));
                int tileIndex = MapView.tileIndexAt(x, origin.y);
                MapView.tileTypes[tileIndex] = tileType;
                MapView.addEffect(effectId, x, origin.y);
                placed++;
            }
        }

    }

    /**
     * Flock animals of the same type share the objectId of the first one seen as targetId. Each
     * crop's growth stage is set to progress divided by a third of its grow time in seconds,
     * capped at 2. Example: growTime 3 gives a stage time of 60, so progress 130 gives stage 2.
     */
    public static void updateAnimals()
    {
        Vector vector = new Vector();
        for (int i = 0; i < farmAnimals.size(); i++)
        {
            FarmAnimal beast;
            FarmItem farmitem = FarmAvatarStore.getItem((beast = (FarmAnimal)farmAnimals.elementAt(i)).unitType);
            if (beast instanceof FlockAnimal)
            {
                boolean found = false;
                // The list holds one Point (first objectId, 0, kind) for each flock kind seen so
                // far.
                for (int j = 0; j < vector.size(); j++)
                {
                    Point point;
                    if ((point = (Point)vector.elementAt(j)).timer != beast.unitType)
                        continue;
                    ((FlockAnimal)beast).targetId = point.x;
                    found = true;
                    break;
                }

                if (!found)
                {
                    ((FlockAnimal)beast).targetId = beast.objectId;
                    vector.addElement(new Point(beast.objectId, 0, beast.unitType));
                }
            }
            int stageTime;
            if ((stageTime = farmitem.timeLimit * 60 / 3) > 0)
                beast.animState = beast.elapsedTicks / stageTime;
            if (beast.animState > 2)
                beast.animState = 2;
            // An animal with no running timer (-1), or of category 3, always shows state 0.
            if (beast.elapsedTicks == -1 || farmitem.category == 3)
                beast.animState = 0;
        }

    }

    /**
     * i is the plot index and j the seed id. Nothing happens off a farm map or without that seed.
     * The plot restarts as planted, and one seed is used up.
     */
    public final void plantSeed(int i, int j)
    {
        if (MapView.screenId != 24 && MapView.screenId != 53)
            return;
        ItemRecord itemrecord;
        if ((itemrecord = ItemRecord.findById(seedStock, j)) != null)
        {
            ProgressSprite progresssprite;
            (progresssprite = (ProgressSprite)plots.elementAt(i)).typeId = j;
            progresssprite.flags = plotStates[4];
            MapView.tileStates[progresssprite.tileY * MapView.mapWidth + progresssprite.tileX] = progresssprite.flags;
            progresssprite.stage = 0;
            progresssprite.hasShield = false;
            progresssprite.hasBonus = false;
            progresssprite.timeLeft = 0;
            progresssprite.startTime = 0L;
            progresssprite.progress = 100;
            progresssprite.harvestMark = 0;
            itemrecord.price--;
            if (itemrecord.price <= 0)
                seedStock.removeElement(itemrecord);
        }
    }

    /**
     * Example: growHours 10 gives a stage time of 120, so timeLeft 300 is stage 2. Stages above 5
     * are held at 5 unless the plot counts as withered. The flagged flag then picks the tile
     * state.
     */
    public final void updatePlot(int i)
    {
        ProgressSprite progresssprite = (ProgressSprite)plots.elementAt(i);
        if (progresssprite.typeId == -1)
        {
            progresssprite.flags = plotStates[2];
        } else
        {
            TreeInfo treeinfo = FarmAvatarStore.getTreeInfo(progresssprite.typeId);
            int stageTime = treeinfo.growHours * 60 / 5;
            progresssprite.stage = progresssprite.timeLeft / stageTime;
            if (progresssprite.stage >= 5)
                progresssprite.stage = 5;
            // Stage 6 means the plot is withered or spent: time is negative or past the lifespan,
            // the plot was harvested (harvestMark 100), or the stage is negative.
            if (progresssprite.timeLeft < 0 || progresssprite.timeLeft - treeinfo.growHours * 60 > treeinfo.harvestTime * 60 || progresssprite.harvestMark == 100 || progresssprite.stage < 0)
                progresssprite.stage = 6;
            if (progresssprite.flagged)
                progresssprite.flags = plotStates[3];
            else
                progresssprite.flags = plotStates[4];
        }
        // The plot's tile state is copied into the map.
        MapView.tileStates[progresssprite.tileY * MapView.mapWidth + progresssprite.tileX] = progresssprite.flags;
    }

    /**
     * i is the plot index and j the amount. Only on the own farm is the plot marked harvested. A
     * positive amount floats the crop's icon, and the amount is added to goods or a new goods
     * record is made.
     */
    public static void harvestPlot(int i, int j)
    {
        ProgressSprite progresssprite = (ProgressSprite)plots.elementAt(i);
        if (farmId == GameMidletNothing.player.objectId)
        {
            progresssprite.stage = 6;
            progresssprite.harvestMark = 100;
            progresssprite.hasShield = false;
            progresssprite.hasBonus = false;
        }
        if (j > 0)
        {
            TreeInfo treeinfo = FarmAvatarStore.getTreeInfo(progresssprite.typeId);
            // stageValues[5] selects the image region the floating icon is cut from, scaled by
            // View.scale.
            SpriteRegion spriteregion = FarmAvatarStore.imageInfos[treeinfo.stageValues[5]];
            Display.showFloatIcon(j, progresssprite.tileX * MapView.cellSize + 11, progresssprite.tileY * MapView.cellSize, MathUtil.subImage(spriteregion.srcX * View.scale, spriteregion.srcY * View.scale, spriteregion.srcWidth * View.scale, spriteregion.srcHeight * View.scale, FarmAvatarStore.bigImages[spriteregion.imageIndex]), -1);
        }
        ItemRecord existing;
        if ((existing = ItemRecord.findById(goods, progresssprite.typeId)) != null)
        {
            existing.price += j;
            return;
        }
        ItemRecord created;
        (created = new ItemRecord()).id = (byte)progresssprite.typeId;
        created.price = (byte)j;
        created.stats[0] = FarmAvatarStore.getTreeInfo(progresssprite.typeId).stageValues[7];
        created.name = FarmAvatarStore.getTreeInfo(progresssprite.typeId).name;
        goods.addElement(created);
    }

    /**
     * i is the animal's objectId and j the amount. Nothing happens for a zero amount or an unknown
     * animal. The amount goes into goods, and an icon floats 25 pixels above the kind's produce
     * place.
     */
    public static void collectProduce(int i, int j)
    {
        FarmAnimal beast = findAnimal(i);
        if (j > 0 && beast != null)
        {
            FarmItem farmitem = FarmAvatarStore.getItem(beast.unitType);
            ItemRecord existing;
            if ((existing = ItemRecord.findById(goods, beast.unitType)) != null)
            {
                existing.price += j;
            } else
            {
                ItemRecord created;
                (created = new ItemRecord()).id = (short)beast.unitType;
                created.price = j;
                created.name = beast.unitType == 50 ? Strings.basicItemName : beast.unitType == 51 ? Strings.specialItemName : farmitem.name;
                created.stats[0] = farmitem.icon;
                goods.addElement(created);
            }
            if (FrameLoader.get(farmitem.frameId) != null)
            {
                Point point = null;
                if (farmitem.category == 1)
                    point = findPoint(typeOneSlots, beast.unitType);
                else
                if (farmitem.category == 2)
                    point = findPoint(typeTwoSlots, beast.unitType);
                if (point != null)
                    Display.showFloatIcon(j, point.x, point.y - 25, FrameLoader.get(farmitem.frameId).image, -1);
            }
        }
    }

    /**
     * Returns the place whose timer equals i (an animal kind), or null.
     */
    private static Point findPoint(Vector vector, int i)
    {
        for (int j = 0; j < vector.size(); j++)
        {
            Point point;
            if ((point = (Point)vector.elementAt(j)).timer == i)
                return point;
        }

        return null;
    }

    /**
     * Replies for any farm but the one on screen are ignored.
     */
    public static void showMessageFor(int i, int j, byte counterIndex, String s)
    {
        if (i != farmId)
        {
            return;
        } else
        {
            GameMidletNothing.player.counters[counterIndex] = j;
            Display.showMessage(s);
            return;
        }
    }

    /**
     * The farm reply is what later calls loadFarm.
     */
    public static void sendCommand(int i)
    {
        PacketSender.getInstance().requestFarm(i);
    }

    public static void confirmSell(short itemId)
    {
        Display.showDialog(Strings.sellConfirmMessage, new SellConfirm(itemId));
    }

    /**
     * The shop tab lists every crop shop entry and then every animal, next to the product and sell
     * tabs. The panel is shown only if it is not already open, and the tutorial attaches to it
     * while unfinished.
     */
    public final void openShop()
    {
        Vector vector = new Vector();
        for (int i = 0; i < FarmAvatarStore.shopEntries.length; i++)
            vector.addElement(new CropShopMenuItem(Strings.defaultLabel, i, i));

        int count = FarmAvatarStore.items.size();
        for (int k = 0; k < count; k++)
        {
            FarmItem farmitem = (FarmItem)FarmAvatarStore.items.elementAt(k);
            vector.addElement(new AnimalShopMenuItem(Strings.defaultLabel, k, farmitem, k));
        }

        InfoPanel.getInstance().clear();
        InfoPanel.getInstance().setSections(new String[] {
            Strings.shopTabTitle, Strings.productsTabTitle, Strings.sellTabTitle
        }, new Vector[] {
            vector, buildProductList(), buildSellList()
        }, null);
        if (!InfoPanel.isOpen())
            InfoPanel.getInstance().show();
        if (Display.tutorialActive && !TutorialScreen.finished)
            (Display.tutorial = new TutorialScreen()).attach(InfoPanel.instance);
    }

    /**
     * Lists the placed events that have any price; each entry keeps its index in
     * FarmAvatarStore.events.
     */
    private static Vector buildProductList()
    {
        Vector vector = new Vector();
        for (int i = 0; i < FarmAvatarStore.events.size(); i++)
        {
            FarmEvent farmevent;
            if ((farmevent = (FarmEvent)FarmAvatarStore.events.elementAt(i)).placed && (farmevent.extraCost > 0 || farmevent.cost > 0))
                vector.addElement(new EventMenuItem(Strings.defaultLabel, i, farmevent, i));
        }

        return vector;
    }

    /**
     * Goods first and then the sold items; each entry's index counts within its own list.
     */
    private static Vector buildSellList()
    {
        Vector vector = new Vector();
        int count = goods.size();
        for (int j = 0; j < count; j++)
        {
            ItemRecord itemrecord = (ItemRecord)goods.elementAt(j);
            vector.addElement(new StockMenuItem(Strings.itemsTitle, j, itemrecord, j));
        }

        for (int k = 0; k < soldItems.size(); k++)
        {
            ItemRecord itemrecord;
            FarmEvent farmevent = findItemDef((itemrecord = (ItemRecord)soldItems.elementAt(k)).id);
            vector.addElement(new OrderSellMenuItem("", k, farmevent, k, itemrecord));
        }

        return vector;
    }

    /**
     * Only the farm's owner may open it. The stock tab lists seeds and then orders.
     */
    public final void openSellScreen()
    {
        if (GameMidletNothing.player.objectId != farmId)
        {
            Display.showMessage(Strings.notOwnerMessage);
            return;
        }
        Vector vector = new Vector();
        for (int i = 0; i < seedStock.size(); i++)
            vector.addElement(new SeedStockMenuItem("", i, i));

        for (int j = 0; j < pendingOrders.size(); j++)
            vector.addElement(new OrderStockMenuItem("", j, j));

        InfoPanel.getInstance().clear();
        InfoPanel.getInstance().setSections(new String[] {
            Strings.sellTabTitle, Strings.stockTabTitle
        }, new Vector[] {
            buildSellList(), vector
        }, null);
        if (!InfoPanel.isOpen())
            InfoPanel.getInstance().show();
    }

    /**
     * i is the item and j where it came from: 0 a crop shop entry, 2 a tree type, 4 an event id.
     * When j is not 3 and the panel is closed, it only closes and steps the tutorial back.
     * Otherwise both prices are multiplied by buyAmount, e.g. 15 times 3 is 45.
     */
    public static void showItemDetail(int i, int j)
    {
        if (j != 3 && !InfoPanel.isOpen())
        {
            InfoPanel.close();
            if (Display.tutorialActive)
            {
                Display.tutorial = new TutorialScreen();
                if (TutorialScreen.helpStep > 2)
                    TutorialScreen.helpStep--;
                Display.tutorial.attach(InfoPanel.instance);
            }
            return;
        }
        int amount = buyAmount;
        int first = 0;
        int second = 0;
        if (j == 0)
        {
            TreeInfo treeinfo = FarmAvatarStore.getTreeInfoAt(i);
            first = treeinfo.stats[0];
            second = treeinfo.stats[1];
        } else
        if (j == 2)
        {
            first = FarmAvatarStore.getTreeType(i).spriteOffset[0];
            second = FarmAvatarStore.getTreeType(i).spriteOffset[1];
        } else
        {
            FarmEvent farmevent;
            if (j == 4 && (farmevent = findItemDef(i)) != null)
            {
                first = farmevent.cost;
                second = farmevent.extraCost;
            }
        }
        // Any j other than 0, 2 or 4 shows prices of 0.
        Display.showPurchase(first * amount, second * amount, new BuySuppliesWithCoinsAction(i, amount), new BuySuppliesWithGemsAction(i, amount), null);
    }

    public final void onAction(int i, int j)
    {
        switch (i)
        {
        // Fire on a plot tile. An empty plot that was not cleared opens the plot menu, and a
        // cleared one the seed list. The first unbought cell asks to buy land, a ripe plot (stage
        // 5) is harvested or helped, and any other plot opens the plot menu.
        case 0:
            int plotIndex;
            if ((plotIndex = findPlotIndex(selectedTile.x, selectedTile.y)) >= 0 && plotIndex < plots.size())
            {
                ProgressSprite plot;
                if ((plot = (ProgressSprite)plots.elementAt(plotIndex)).typeId == -1 && plot.flags != plotStates[1])
                {
                    showPlotMenu(plot);
                    return;
                }
                if (plot.typeId == -1 && plot.flags == plotStates[1])
                {
                    showInventoryMenu();
                    return;
                }
            }
            if (MapView.screenId == 25)
                return;
            int index = findPlotIndex(selectedTile.x, selectedTile.y);
            int size = plots.size();
            // An index equal to the plot count is the buy-land cell.
            if (index - size == 0)
            {
                Display.hideMenu();
                PacketSender.getInstance().askToBuyLand(farmId);
            }
            if (index >= 0 && index < size)
            {
                ProgressSprite plot;
                if ((plot = (ProgressSprite)plots.elementAt(index)).typeId == -1)
                {
                    showInventoryMenu();
                    return;
                }
                if (plot.stage == 5)
                {
                    int ripeIndex = findPlotIndex(selectedTile.x, selectedTile.y);
                    ProgressSprite ripePlot = (ProgressSprite)plots.elementAt(ripeIndex);
                    if (GameMidletNothing.player.objectId != farmId)
                    {
                        GuardDog.active = true;
                        // A visitor can help a ripe plot only once; harvestMark 20 marks it as
                        // helped. While a guard dog is on the farm, the send is queued and runs in
                        // leaveFarm.
                        if (ripePlot.harvestMark >= 20)
                        {
                            Display.showMessage(Strings.alreadyHelpedMessage);
                            return;
                        }
                        ripePlot.harvestMark = 20;
                        Display.showFloatText(Strings.helpedText, ripePlot.tileX * MapView.cellSize + 11, ripePlot.tileY * MapView.cellSize, 1, -1);
                        if (GuardDog.instanceCount > 0)
                        {
                            if (pendingActions == null)
                                pendingActions = new Vector();
                            pendingActions.addElement(new QueuedHarvestAction(ripeIndex));
                            return;
                        }
                    }
                    // The own farm, and a visit without a guard dog, send the take at once.
                    PacketSender.getInstance().takeFromPlot(farmId, ripeIndex);
                    return;
                }
                showPlotMenu(plot);
            }
            return;

        // While a guard dog is active on a farm map, the menu stays shut; it also stays shut while
        // the tutorial shows.
        case 1:
            if (!GuardDog.active || (MapView.screenId != 24 && MapView.screenId != 53))
            {
                if (Display.tutorial == null || !TutorialScreen.showing)
                    Display.actionMenu.open(menuItems, 0);
            }
            return;

        case 2:
            showAnimalMenu();
            return;

        case 3:
            showPondMenu();
            return;

        case 4:
            initMenu();
            return;

        // After the choice, the farm is requested again and the sync timer restarts.
        case 51:
            PacketSender.getInstance().sendScore(farmId, 1);
            lastSyncTime = System.currentTimeMillis();
            PacketSender.getInstance().requestFarm(farmId);
            return;

        case 52:
            PacketSender.getInstance().sendScore(farmId, 2);
            lastSyncTime = System.currentTimeMillis();
            PacketSender.getInstance().requestFarm(farmId);
            return;

        // Confirmed clear (askConfirm in onPlotTap): action 0 with no item, so endAction clears
        // the plot.
        case 53:
            startAction((byte)0, -1);
            Display.refresh();
            return;

        case 54:
            leaveFarm();
            break;

        // Asks first; only the confirmed 54 leaves.
        case 55:
            confirmLeave();
            return;

        // The shop's cells (the tab panel hands their ids here): buy a seed, an animal or a
        // product; sell a good or an order back.
        case 7:
            showItemDetail(j, 0);
            return;

        case 8:
            showAnimalPurchase((FarmItem)FarmAvatarStore.items.elementAt(j));
            return;

        case 9:
            showItemDetail(((FarmEvent)FarmAvatarStore.events.elementAt(j)).id, 4);
            return;

        case 10:
            confirmSell(((ItemRecord)goods.elementAt(j)).id);
            return;

        case 11:
            confirmSell(((ItemRecord)soldItems.elementAt(j)).id);
            return;

        case 5:
            showSlotMenu();
            return;

        default:
            break;
        }
    }

    /**
     * Offers the item's two prices, each with its own buy action.
     */
    public static void showAnimalPurchase(FarmItem farmitem)
    {
        Display.showPurchase(farmitem.prices[0], farmitem.prices[1], new BuyAnimalWithCoinsAction(farmitem), new BuyAnimalWithGemsAction(farmitem), null);
    }

    /**
     * Only on a farm map. The action menu is collapsed and hidden before the prompt, whose yes
     * answer is 54.
     */
    public static void confirmLeave()
    {
        if (MapView.screenId == 24 || MapView.screenId == 53)
        {
            Display.actionMenu.expanded = false;
            Display.actionMenu.visible = false;
            Display.showPrompt(Strings.leaveConfirmMessage, 54);
        }
    }

    /**
     * Sends only when the player holds that order; the result is false either way.
     */
    public static boolean useItem(short itemId, int i)
    {
        if (ItemRecord.findById(pendingOrders, itemId) == null)
            return false;
        PacketSender.getInstance().useItemOn(farmId, i, itemId);
        return false;
    }

    /** GuardDog's name for useItem: a guard dog back at its place eats the chosen feed. */
    public static boolean tryUseItem(short itemId, int i)
    {
        return useItem(itemId, i);
    }

    /**
     * Lists the feed orders (kind 5) of the category or of 101, each choosing its order through
     * ChooseFeedAction.
     */
    public static void showFeedMenu(byte category, byte mode)
    {
        Vector vector = new Vector();
        for (int j = 0; j < pendingOrders.size(); j++)
        {
            ItemRecord itemrecord;
            FarmEvent farmevent = findItemDef((itemrecord = (ItemRecord)pendingOrders.elementAt(j)).id);
            if (farmevent.category == category || farmevent.category == 101)
                if (farmevent.kind == 5)
                {
                    String s = (new StringBuffer()).append(farmevent.label).append("(").append(itemrecord.price).append(")").toString();
                    vector.addElement(new CustomButton(s, new ChooseFeedAction(category, itemrecord), farmevent));
                }
        }

        Display.actionMenu.showMenu(vector, Display.menuIcons, MapView.cellSize * View.scale, MapView.cellSize * View.scale);
    }

    /**
     * A visitor sees the helped text. While a guard dog is on the farm the collection is queued and
     * sent later in leaveFarm.
     */
    private void collectFrom(FarmAnimal beast, Point point)
    {
        if (GuardDog.active && farmId != GameMidletNothing.player.objectId)
        {
            Display.showFloatText(Strings.helpedText, point.x, point.y - 25, 1, -1);
            if (GuardDog.instanceCount > 0)
            {
                pendingActions.addElement(new QueuedCollectAction(beast));
                return;
            }
            PacketSender.getInstance().sendPair(farmId, beast.objectId);
            return;
        }
        PacketSender.getInstance().sendPair(farmId, beast.objectId);
    }

    /**
     * i is the group (1 or 2) and j the slot index; a j outside the list does nothing. A visitor
     * switches the guard dog on. Every animal of the slot's kind with produce ready is reset and
     * collected once its category matches the group.
     */
    public final void collectFromSlot(int i, int j, Vector vector)
    {
        if (j < 0 || j >= vector.size())
        {
            return;
        } else
        {
            if (GameMidletNothing.player.objectId != farmId)
                GuardDog.active = true;
            // The queue is created here because collectFrom appends to it without checking.
            if (GuardDog.active && pendingActions == null)
                pendingActions = new Vector();
            Point point = (Point)vector.elementAt(j);
            for (int k = 0; k < farmAnimals.size(); k++)
            {
                FarmAnimal beast;
                FarmItem farmitem = FarmAvatarStore.getItem((beast = (FarmAnimal)farmAnimals.elementAt(k)).unitType);
                if (beast.readyCount > 0 && point.timer == beast.unitType)
                {
                    beast.readyCount = 0;
                    beast.hasBonus = false;
                    if (i == 1 && farmitem.category == i)
                        collectFrom(beast, Anchor.slotOrigin);
                    if (i == 2 && farmitem.category == i)
                        collectFrom(beast, PastureAnimal.slotOrigin);
                }
            }

            return;
        }
    }

    /**
     * i is the coin amount for the message and j the new value of counters[1]. The record is
     * removed from goods, or from the sold list if goods lacks it. An open panel is rebuilt: the
     * shop on tab 2 off the farm, or the sell screen on it.
     */
    public final void onItemSold(int i, int j, short itemId)
    {
        GameMidletNothing.player.counters[1] = j;
        Display.showMessage((new StringBuffer()).append(Strings.soldPrefix).append(i).append(Strings.coinsSuffix).toString());
        ItemRecord itemrecord;
        if ((itemrecord = ItemRecord.findById(goods, itemId)) == null)
        {
            ItemRecord soldRecord = ItemRecord.findById(soldItems, itemId);
            soldItems.removeElement(soldRecord);
        } else
        {
            goods.removeElement(itemrecord);
        }
        if (Display.currentScreen == InfoPanel.getInstance())
        {
            InfoPanel.getInstance().refresh();
            if (MapView.screenId == 25)
            {
                openShop();
                InfoPanel.getInstance().selectTab(2);
            } else
            {
                openSellScreen();
            }
        }
        Display.refresh();
    }

    /**
     * The gain is the new counter j minus the old one. It is shown with the animal's current
     * frame, cut at frameIndex * frameHeight, before the animal leaves both lists.
     */
    public static void onAnimalSold(int i, int j)
    {
        FarmAnimal beast;
        if ((beast = findAnimal(i)) != null)
        {
            int gained = j - GameMidletNothing.player.counters[1];
            MapView.selectedUnit = null;
            FarmItem farmitem = FarmAvatarStore.getItem(beast.unitType);
            // animState picks the frame set, so it has to stay between 0 and 2, as updateAnimals
            // sets it.
            Image image = FrameLoader.getFrame(farmitem.frames[beast.animState]).image;
            Display.showEffect(gained, beast.posX, beast.posY - 7, MathUtil.subImage(0, beast.frameIndex * beast.frameHeight, image.getWidth(), beast.frameHeight, image), -1);
            farmAnimals.removeElement(beast);
            MapView.units.removeElement(beast);
        }
        GameMidletNothing.player.counters[1] = j;
    }

    public static void showMessage(byte command, String s)
    {
        Display.showDialog(s, new ByteCommandCallback(command));
    }

    /**
     * Queued sends run first, in order. The feed and guard targets are reset, the plots are
     * emptied, and screen 25 opens.
     */
    public final void leaveFarm()
    {
        if (pendingActions != null)
        {
            for (int i = 0; i < pendingActions.size(); i++)
                ((Action)pendingActions.elementAt(i)).execute();

        }
        PastureAnimal.chosenFeedId = -1;
        GuardDog.targetSlot = -1;
        pendingActions = null;
        hoverTarget = null;
        plots.removeAllElements();
        Commands.getInstance().open(25, 0);
    }

    /**
     * Nulling cutSprite makes the next loadResources load again.
     */
    public static void clearCaches()
    {
        cutSprite = null;
        buyLandIcon = null;
        vpSprite = null;
        tileImages = null;
        wgSprite = null;
    }

    /**
     * The queue is dropped before leaveFarm, so held-back sends never run.
     */
    public final void resetScreenState()
    {
        pendingActions = null;
        leaveFarm();
    }

    /**
     * Linear search by objectId; null when no animal has it.
     */
    public static FarmAnimal findAnimal(int i)
    {
        for (int j = 0; j < farmAnimals.size(); j++)
        {
            FarmAnimal beast;
            if ((beast = (FarmAnimal)farmAnimals.elementAt(j)).objectId == i)
                return beast;
        }

        return null;
    }

    static Vector getSeedStock()
    {
        return seedStock;
    }

    /**
     * A growing crop asks before clearing (53 leads back to startAction). An empty or spent plot
     * starts the clearing at once.
     */
    static void onPlotTap(FarmScreen farmscreen, ProgressSprite progresssprite)
    {
        if (progresssprite.typeId != -1 && progresssprite.stage < 6)
        {
            Display.askConfirm(Strings.clearConfirmMessage, 53);
            return;
        }
        farmscreen.startAction((byte)0, -1);
        Display.refresh();
    }

}
