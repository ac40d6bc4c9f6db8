/*
 * Decodes each incoming server packet by its type code and feeds the fields to the game's screens,
 * caches and static state. handleMessage reads packet.inStream in a fixed field order for each
 * type. A case that returns has consumed the packet. A type with no case, a case that breaks, or a
 * case that throws is passed on: to the delegate listener when one is set, otherwise to a short
 * fallback switch that handles a message and the login data. readEntities parses the player,
 * monster and marker list shared by the room cases. checkLength guards declared lengths against
 * the bytes still unread.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * First-stage packet handler. getInstance hands out one shared object, and its delegate field
 * decides where packets go that this class does not consume.
 */
public final class MainPacketHandler extends CommandSender
{

    public MenuHelper helper;
    /**
     * Receives every packet that handleMessage leaves unconsumed; while it is null, the fallback
     * switch at the end of handleMessage runs instead. State 10 of packet -1 points it at the farm
     * listener, and packet 50 is handled only while it is one of three listener instances.
     */
    public MessageListener delegate;
    /**
     * Filled on the first getInstance call. The constructor is public, so packet -1 (which reads
     * getInstance().delegate) and packet 50 (which reads this object's delegate) see the same
     * field only when handleMessage runs on this shared object.
     */
    private static MainPacketHandler instance;

    public MainPacketHandler()
    {
        helper = new MenuHelper();
    }
    
    public static MainPacketHandler getInstance()
    {
        // The first call creates the object and later calls return that same object.
        if(instance == null)
        {
            instance = new MainPacketHandler();
        }
        return instance;
    }
    
    /**
     * Every case must read exactly the fields the server wrote, in the same order, because one
     * read too many or too few shifts every later field. A returning case ends the work here. A
     * case that breaks, a type with no case, or an exception caught below lets the packet continue
     * to the delegate or the fallback switch, with the stream left wherever reading stopped.
     */
    public final void handleMessage(Packet packet)
    {
        try
        {
            switch(packet.type)
            {
            case -98:
            {
                // Image packet: a short index, then a short byte length and that many image bytes.
                // The decoded frame is keyed by the index as decimal text, so index 12 is stored
                // under "12".
                short imageIndex = packet.inStream.readShort();
                byte imageData[] = new byte[packet.inStream.readShort()];
                packet.inStream.read(imageData);
                FrameLoader.frameImages.put(imageIndex + "", new ImageFrame(MathUtil.createImage(imageData)));
                return;
            }

            case -97:
            {
                // The frame description fills the rest of the packet. Only the first frame that
                // parseFrames returns is kept, under its own id as text.
                byte data[] = new byte[packet.inStream.available()];
                packet.inStream.read(data);
                FrameData frame = (FrameData)FrameLoader.parseFrames(data, true).elementAt(0);
                FrameLoader.frameData.put(frame.id + "", frame);
                return;
            }

            case -96:
                // Carries no payload. It closes any dialog, resets the region map and empties the
                // event queue, and the queue's count is zeroed on its own.
                Display.closeDialog();
                // The bare getInstance call only makes sure the region screen exists; its result
                // is not used.
                RegionScreen.getInstance();
                RegionScreen.resetMap();
                EventQueue.getInstance().clear();
                EventQueue.getInstance().count = 0;
                return;

            case -94:
            {
                // The sound id byte is followed by the sound data, which runs to the end of the
                // packet.
                byte soundId = packet.inStream.readByte();
                byte soundData[] = new byte[packet.inStream.available()];
                packet.inStream.read(soundData);
                Display.audio.loadSound(soundId, soundData);
                return;
            }

            case -93:
            {
                // Map packet layout: type, style, an unused short, layer, length-prefixed map
                // bytes, a feature count with its shorts, a length-prefixed background image, and
                // then an optional section with objects and tiles.
                byte mapType = packet.inStream.readByte();
                byte mapStyle = packet.inStream.readByte();
                // The value is read only to move the stream past it.
                packet.inStream.readShort();
                byte mapLayer = packet.inStream.readByte();
                byte mapData[] = new byte[packet.inStream.readShort()];
                packet.inStream.read(mapData);
                short layerFeatures[] = null;
                int count;
                // A non-positive count leaves layerFeatures null rather than an empty array.
                if((count = packet.inStream.readByte()) > 0)
                {
                    layerFeatures = new short[count];
                    for(int k = 0; k < count; k++)
                        layerFeatures[k] = packet.inStream.readShort();

                }
                Image mapBackground = null;
                int imageLength;
                if((imageLength = packet.inStream.readShort()) > 0)
                {
                    byte imageBytes[] = new byte[imageLength];
                    packet.inStream.read(imageBytes);
                    // The image, object and tile sections are each optional. An image length of
                    // zero leaves mapBackground null. Objects and tiles are read only when extraLength is
                    // positive, otherwise both vectors stay null.
                    mapBackground = MathUtil.createImage(imageBytes);
                }
                // Only the sign of this length is used. A positive value switches on the object
                // and tile lists; the lists are then bounded by their own counts and not by this
                // length.
                int extraLength = packet.inStream.readShort();
                Vector<MapObject> mapObjects = null;
                Vector<Tile> mapTiles = null;
                if(extraLength > 0)
                {
                    // Counts are signed bytes, so at most 127 objects fit. A raw byte of 0x90
                    // reads as -112, and the loop then reads nothing.
                    byte objectCount = packet.inStream.readByte();
                    mapObjects = new Vector<MapObject>();
                    for(int i = 0; i < objectCount; i++)
                    {
                        MapObject object;
                        (object = new MapObject()).type = packet.inStream.readByte();
                        object.id = packet.inStream.readShort();
                        object.layer = packet.inStream.readByte();
                        object.x = packet.inStream.readShort();
                        object.y = packet.inStream.readShort();
                        // Each object carries its own list of cells, sent as pairs of byte x and
                        // byte y.
                        byte cellCount = packet.inStream.readByte();
                        object.cells = new Vector<Cell>();
                        for(int j = 0; j < cellCount; j++)
                        {
                            Cell cell;
                            (cell = new Cell()).x = packet.inStream.readByte();
                            cell.y = packet.inStream.readByte();
                            object.cells.addElement(cell);
                        }

                        mapObjects.addElement(object);
                    }

                    byte tileCount = packet.inStream.readByte();
                    mapTiles = new Vector<Tile>();
                    for(int i = 0; i < tileCount; i++)
                    {
                        Tile tile;
                        (tile = new Tile()).type = packet.inStream.readByte();
                        tile.frame = packet.inStream.readByte();
                        tile.x = packet.inStream.readByte();
                        tile.y = packet.inStream.readByte();
                        // Tiles from the packet always start visible.
                        tile.visible = true;
                        mapTiles.addElement(tile);
                    }

                }
                // Sections that the packet left out reach loadMap as null.
                RegionScreen.getInstance().loadMap(mapData, mapType, mapStyle, mapLayer, mapBackground, layerFeatures, mapObjects, mapTiles);
                return;
            }

            case -92:
            {
                // City map packet: a map id byte, a sprite sheet with an int length, a grid with
                // an int length plus a column count, and then the waypoints.
                byte cityMapId = packet.inStream.readByte();
                // checkLength throws before allocating when the declared length is negative or
                // larger than the bytes left. A length of 5000 with 300 bytes remaining throws,
                // the catch below prints it, and the packet then goes to the delegate.
                byte[] sheetData = new byte[checkLength(packet, packet.inStream.readInt())];
                packet.inStream.read(sheetData);
                int gridLength = packet.inStream.readInt();
                byte gridColumns = packet.inStream.readByte();
                // The grid length is checked only after the column byte has been read, so it is
                // compared with the bytes left after that byte.
                byte[] cityGrid = new byte[checkLength(packet, gridLength)];
                for(int gridIndex = 0; gridIndex < gridLength; gridIndex++)
                {
                    cityGrid[gridIndex] = packet.inStream.readByte();
                }
                byte waypointCount = packet.inStream.readByte();
                Vector<Waypoint> cityWaypoints = new Vector<Waypoint>();
                for(int waypointIndex = 0; waypointIndex < waypointCount; waypointIndex++)
                {
                    Waypoint cityWaypoint = new Waypoint();
                    cityWaypoint.type = packet.inStream.readByte();
                    cityWaypoint.id = packet.inStream.readShort();
                    // Each waypoint has type, id, a UTF name and byte x and y, in that order.
                    cityWaypoint.name = packet.inStream.readUTF();
                    cityWaypoint.x = packet.inStream.readByte();
                    cityWaypoint.y = packet.inStream.readByte();
                    cityWaypoints.addElement(cityWaypoint);
                }
                // The loading flag is cleared before setup and show, which both run next.
                CityMapScreen.loading = false;
                // Sheet cells are 16 pixels times View.scale on each side, and the same size is
                // passed as the grid cell size. A scale of 2 gives 32 by 32 cells. The extra menu
                // item opens the map through MapAction with this city's id.
                CityMapScreen.getInstance().setup(new SpriteSheet(MathUtil.createImage(sheetData), 16*View.scale, 16*View.scale), cityGrid, cityWaypoints, gridColumns, 16*View.scale, new MenuItem(Strings.mapLabel, new MapAction(cityMapId)));
                CityMapScreen.getInstance().show();
                // Map view state is reset after the city screen is shown; the values are assigned
                // as they stand.
                MapView.currentLevel = -1;
                MapView.nextMode = -108;
                MapView.target = -1;
                return;
            }

            case -90:
            case -53:
            {
                // The id byte chooses the form: 0 brings up a confirm dialog, and any other value
                // a plain message.
                int id = packet.inStream.readByte();
                String text = packet.inStream.readUTF();
                byte type;
                // The dialog's action type comes from the packet type: 0 for -53 and 1 for -90.
                if(packet.type == -53)
                    type = 0;
                else
                    type = 1;
                if(id == 0)
                {
                    Display.showDialog(text, new ConfirmAction(type));
                    return;
                } else
                {
                    Display.showMessage(text);
                    return;
                }
            }

            case -89:
                // Java evaluates arguments from left to right, so the boolean is read before the
                // UTF string, which matches the wire order.
                MapEditorScreen.getInstance().onConfirmResult(packet.inStream.readBoolean(), packet.inStream.readUTF());
                return;

            case -88:
                // This first call only makes sure the editor screen exists.
                MapEditorScreen.getInstance();
                MapEditorScreen.getInstance().clearLists();
                return;

            case -87:
            {
                // Trade lists: own items, then money and the trade state, then the other side's
                // items. Each item is a short id, a byte amount and a UTF info string.
                short ownCount = packet.inStream.readShort();
                Vector ownItems = new Vector();
                for(int i = 0; i < ownCount; i++)
                {
                    ItemEntry item;
                    (item = new ItemEntry()).itemId = packet.inStream.readShort();
                    item.amount = packet.inStream.readByte();
                    item.info = packet.inStream.readUTF();
                    ownItems.addElement(item);
                }
                int money = packet.inStream.readInt();
                byte tradeState = packet.inStream.readByte();
                short otherCount = packet.inStream.readShort();
                Vector otherItems = new Vector();
                for(int i = 0; i < otherCount; i++)
                {
                    ItemEntry item;
                    (item = new ItemEntry()).itemId = packet.inStream.readShort();
                    item.amount = packet.inStream.readByte();
                    item.info = packet.inStream.readUTF();
                    otherItems.addElement(item);
                }
                MapEditorScreen.getInstance().showItemLists(ownItems, otherItems, money, tradeState);
                return;
            }

            case -85:
            {
                int entityId = packet.inStream.readInt();
                // Each effect starts with a byte that is skipped, followed by a short id and a
                // short duration.
                byte effectCount = packet.inStream.readByte();
                Vector effects = new Vector();
                for(int i = 0; i < effectCount; i++)
                {
                    Effect effect = new Effect();
                    packet.inStream.readByte();
                    effect.id = packet.inStream.readShort();
                    effect.duration = packet.inStream.readShort();
                    effects.addElement(effect);
                }
                RegionScreen.getInstance().setEntityEffects(entityId, effects);
                return;
            }

            case -84:
            {
                byte mode = packet.inStream.readByte();
                byte tile = packet.inStream.readByte();
                // Mode 0 places an object that uses a tile set. Any other mode delivers the
                // definition of a tile set.
                if(mode == 0)
                {
                    TileSet tileSet = FrameLoader.findTileSet(tile);
                    // A missing tile set is requested from the server, but the object below is
                    // still read and added at once with the tile set id it refers to.
                    if(tileSet == null)
                    {
                        ServerCommands.getInstance().requestTileSet(tile);
                    }
                    ObjectInfo info = new ObjectInfo();
                    info.tileSetId = tile;
                    info.kind = packet.inStream.readByte();
                    info.state = info.initialState = packet.inStream.readByte();
                    info.id = packet.inStream.readShort();
                    info.moveType = packet.inStream.readByte();
                    // Move type 1 adds a target short and type 2 adds a path of x and y shorts.
                    // Any other move type carries no movement fields.
                    if(info.moveType == 1)
                    {
                        info.target = packet.inStream.readShort();
                    } else
                    if(info.moveType == 2)
                    {
                        byte pathLength = packet.inStream.readByte();
                        info.pathX = new short[pathLength];
                        info.pathY = new short[pathLength];
                        for(int i = 0; i < pathLength; i++)
                        {
                            info.pathX[i] = packet.inStream.readShort();
                            info.pathY[i] = packet.inStream.readShort();
                        }

                    }
                    // Kind 0 objects are tied to an owner id; every other kind carries its own x
                    // and y position.
                    if(info.kind == 0)
                        info.ownerId = packet.inStream.readInt();
                    else
                    {
                        info.x = packet.inStream.readShort();
                        info.y = packet.inStream.readShort();
                    }
                    RegionScreen.getInstance().addObject(info);
                    return;
                } else
                {
                    // Tile set layout: an image with a short length, frame rectangles of five
                    // bytes each, animations made of byte triples, and then the flag bytes.
                    TileSet loadedTileSet = new TileSet();
                    loadedTileSet.id = tile;
                    byte tileImage[] = new byte[packet.inStream.readShort()];
                    packet.inStream.read(tileImage);
                    loadedTileSet.image = MathUtil.createImage(tileImage);
                    byte rectCount = packet.inStream.readByte();
                    loadedTileSet.frames = new FrameRect[rectCount];
                    for(int rectIndex = 0; rectIndex < rectCount; rectIndex++)
                    {
                        loadedTileSet.frames[rectIndex] = new FrameRect();
                        loadedTileSet.frames[rectIndex].index = packet.inStream.readByte();
                        loadedTileSet.frames[rectIndex].x = packet.inStream.readByte();
                        loadedTileSet.frames[rectIndex].y = packet.inStream.readByte();
                        loadedTileSet.frames[rectIndex].width = packet.inStream.readByte();
                        loadedTileSet.frames[rectIndex].height = packet.inStream.readByte();
                    }

                    byte animationCount = packet.inStream.readByte();
                    loadedTileSet.animations = new TileAnimation[animationCount];
                    for(int ii = 0; ii < animationCount; ii++)
                    {
                        loadedTileSet.animations[ii] = new TileAnimation();
                        byte animationLength = packet.inStream.readByte();
                        loadedTileSet.animations[ii].firstShorts = new short[animationLength];
                        loadedTileSet.animations[ii].secondShorts = new short[animationLength];
                        loadedTileSet.animations[ii].bytes = new byte[animationLength];
                        for(int jj = 0; jj < animationLength; jj++)
                        {
                            // Animation values arrive as signed bytes and are widened into the
                            // short arrays, so 0xFF is stored as -1.
                            loadedTileSet.animations[ii].firstShorts[jj] = packet.inStream.readByte();
                            loadedTileSet.animations[ii].secondShorts[jj] = packet.inStream.readByte();
                            loadedTileSet.animations[ii].bytes[jj] = packet.inStream.readByte();
                        }

                    }

                    byte flagCount = packet.inStream.readByte();
                    loadedTileSet.flags = new byte[flagCount];
                    for(int flagIndex = 0; flagIndex < flagCount; flagIndex++)
                        loadedTileSet.flags[flagIndex] = packet.inStream.readByte();

                    // The set is appended to the shared list; nothing in this case removes an
                    // earlier entry with the same id.
                    FrameLoader.tileSets.addElement(loadedTileSet);
                }
                return;
            }

            case -83:
            {
                // Quick item list: a count byte, then a short id, a UTF name and a short value for
                // each entry.
                byte entryCount = packet.inStream.readByte();
                Vector entries = new Vector();
                for(int i = 0; i < entryCount; i++)
                {
                    ListEntry item = new ListEntry();
                    item.id = packet.inStream.readShort();
                    item.name = packet.inStream.readUTF();
                    item.value = packet.inStream.readShort();
                    entries.addElement(item);
                }

                RegionScreen.getInstance().setQuickItems(entries);
                return;
            }

            case -82:
            {
                int entityId = packet.inStream.readInt();
                short value = packet.inStream.readShort();
                RegionScreen.getInstance().applyEntityUpdate(entityId, value);
                return;
            }

            case -81:
            {
                // The name decides where the data goes. A name with exactly two dashes, such as
                // "a-b-c", or one equal to ResourceCache.currentName is placed in
                // ResourceCache.data and loaded. Any other name, such as "a-b", is stored and the
                // open dialog is closed.
                String name = packet.inStream.readUTF();
                byte count = 0;
                for(int i = 0; i < name.length(); i++)
                    if(name.charAt(i) == '-')
                        count++;

                // The resource bytes are whatever remains after the name.
                byte imageData[] = new byte[packet.inStream.available()];
                packet.inStream.read(imageData);
                if(count == 2 || name.equals(ResourceCache.currentName))
                {
                    ResourceCache.data.put(name, imageData);
                    ResourceCache.getInstance().load(name);
                } else
                {
                    ResourceCache.getInstance().store(imageData, name);
                    Display.closeDialog();
                }
                return;
            }

            case -80:
            {
                // Same layout as packet -98, but the frame goes into frameCache instead of
                // frameImages.
                short imageIndex = packet.inStream.readShort();
                byte[] imageBytes = new byte[packet.inStream.readShort()];
                packet.inStream.read(imageBytes);
                FrameLoader.frameCache.put(imageIndex + "", new ImageFrame(MathUtil.createImage(imageBytes)));
                return;
            }

            case -78:
            {
                byte listType = packet.inStream.readByte();
                int entityId = packet.inStream.readInt();
                byte icon = packet.inStream.readByte();
                String title = packet.inStream.readUTF();
                // A count of zero or less shows nothing. Only list type 1 carries a detail string
                // after each name.
                int count = packet.inStream.readShort();
                if(count > 0)
                {
                    short ids[] = new short[count];
                    String names[] = new String[count];
                    String details[] = null;
                    if(listType == 1)
                        details = new String[count];
                    for(int i = 0; i < count; i++)
                    {
                        ids[i] = packet.inStream.readShort();
                        names[i] = packet.inStream.readUTF();
                        if(listType == 1)
                            details[i] = packet.inStream.readUTF();
                    }

                    RegionScreen.getInstance().showOptions(listType, icon, title, ids, entityId, names, details);
                }
                return;
            }

            case -77:
            {
                int entityId = packet.inStream.readInt();
                byte kind = packet.inStream.readByte();
                String title = packet.inStream.readUTF();
                // The line count is one signed byte, followed by that many UTF lines.
                String lines[] = new String[packet.inStream.readByte()];
                for(int i = 0; i < lines.length; i++)
                    lines[i] = packet.inStream.readUTF();

                RegionScreen.getInstance().showEntityDialog(entityId, kind, title, lines);
                return;
            }

            case -70:
            {
                int entityId = packet.inStream.readInt();
                // The value sent is inverted before use: 30 becomes 70.
                byte percent = (byte)(100 - packet.inStream.readByte());
                RegionScreen.getInstance().setEntityPercent(entityId, percent);
                return;
            }

            case -64:
            {
                int entityId = packet.inStream.readInt();
                short offset = packet.inStream.readShort();
                // Each reward starts with a type byte. Type 1 adds an item id and a day count, 2
                // gold, 3 experience and 4 points. Other types carry no body here.
                byte rewardCount = packet.inStream.readByte();
                Vector rewards = new Vector();
                for(int i = 0; i < rewardCount; i++)
                {
                    Reward reward;
                    (reward = new Reward()).type = packet.inStream.readByte();
                    switch (reward.type)
                    {

                    case 1:
                        reward.itemId = packet.inStream.readShort();
                        String label;
                        byte days = packet.inStream.readByte();
                        // A day count of -1 means permanent, and any other count is shown with the
                        // unit label. Seven days produces "(7 " followed by the unit label and
                        // ")".
                        if(days == -1)
                            label = "("+Strings.permanentLabel+")";
                        else
                            label = "("+days+" "+Strings.unitLabel+")";
                        reward.durationText = label;
                        break;

                    case 2:
                        reward.gold = packet.inStream.readInt();
                        break;

                    case 3:
                        reward.xp = packet.inStream.readInt();
                        break;

                    case 4:
                        reward.points = packet.inStream.readInt();
                        break;
                    }
                    rewards.addElement(reward);
                }

                RewardPanel panel = RewardPanel.getInstance();
                // Rewards for another player are shown near that player only if the map currently
                // holds the player, at the given offset plus 120: an offset of 30 gives 150.
                if(entityId != GameMidletNothing.player.id)
                {
                    PlayerActor target;
                    if((target = MapView.findPlayerById(entityId)) != null)
                    {
                        RewardPanel.showFor(rewards, target, offset + 100 + 20);
                    }
                    return;
                }
                panel.mode = panel.openMode;
                panel.rewards = rewards;
                // For the player's own rewards the panel's vertical offset is 100 plus its height
                // minus 90. A height of 200 gives 210.
                panel.offsetY = 100 + (panel.height - 90);
                panel.visible = true;
                // The panel is drawn and run in the canvas's popup slot.
                Display.popup = panel;
                Display.closeDialog();

                return;
            }

            case -63:
            {
                byte direction = packet.inStream.readByte();
                MapView.setDirection(direction);
                return;
            }

            case -60:
            {
                int requestId = packet.inStream.readInt();
                byte requestType = packet.inStream.readByte();
                String text = packet.inStream.readUTF();
                byte button = packet.inStream.readByte();
                // The request id and type are kept in the action so the answer can refer back to
                // this request.
                Display.requestBox.show(text, new RequestAction(requestId, requestType), button);
                return;
            }

            case -59:
            {
                int entityId = packet.inStream.readInt();
                byte kind = packet.inStream.readByte();
                byte count;
                String choices[] = new String[count = packet.inStream.readByte()];
                short icons[] = new short[count];
                for(int i = 0; i < count; i++)
                    choices[i] = packet.inStream.readUTF();
                // Icons are optional trailing data. When they are absent, every icon stays 0, the
                // default value of a new short array.
                if(packet.inStream.available() > 0)
                {
                    for(int i = 0; i < count; i++)
                        icons[i] = packet.inStream.readShort();
                }
                MenuHelper.showChoices(entityId, kind, choices, icons);
                return;
            }

            case -58:
            {
                // Image popup: a count byte, then for each image a short id and length-prefixed
                // bytes, then title and text, and an optional style byte that defaults to -1.
                byte imageCount = packet.inStream.readByte();
                Hashtable images = new Hashtable();
                for(int i = 0; i < imageCount; i++)
                {
                    short imageId = packet.inStream.readShort();
                    short length = packet.inStream.readShort();
                    byte data[] = new byte[length];
                    packet.inStream.read(data);
                    Image image = MathUtil.createImage(data);
                    images.put(imageId + "", image);
                }
                String title = packet.inStream.readUTF();
                String text = packet.inStream.readUTF();
                byte style = -1;
                if(packet.inStream.available() > 0)
                    style = packet.inStream.readByte();
                // The static instance is cleared before getInstance is called, and the popup that
                // getInstance then returns is placed in the canvas's popup slot.
                ImagePopup.instance = null;
                ImagePopup.getInstance().show(images, title, text, style);
                Display.popup = ImagePopup.getInstance();
                return;
            }

            case -54:
            {
                String text = packet.inStream.readUTF();
                String title = packet.inStream.readUTF();
                String detail = packet.inStream.readUTF();
                // This case breaks instead of returning, so after the dialog is shown the packet
                // is also passed to the delegate or to the fallback switch.
                Display.closeDialog();
                Display.showDialog(text, new InfoAction(title, detail));
                break;
            }

            case -52:
            {
                String message = packet.inStream.readUTF();
                // The trailing int is read and not used.
                packet.inStream.readInt();
                LoginForm.getInstance().setMessage(message);
                return;
            }

            case -51:
            {
                byte channel = packet.inStream.readByte();
                // Channel data runs from after the channel byte to the end of the packet.
                byte data[] = new byte[packet.inStream.available()];
                packet.inStream.read(data);
                Messenger.instance.receiveData(data, channel);
                return;
            }

            case -50:
            {
                String text = packet.inStream.readUTF();
                byte channel = packet.inStream.readByte();
                Messenger.instance.receiveText(text, channel);
                return;
            }

            case -49:
            {
                byte kind = packet.inStream.readByte(); 
                String title = packet.inStream.readUTF();
                short[] optionIds = null;
                // A count of zero or less leaves optionIds null. The list is shown as type 0 with
                // entity -1 and without names or details.
                int count = packet.inStream.readShort();
                if(count > 0)
                {
                    optionIds = new short[count];
                    for(int i = 0; i < count; i++){
                        optionIds[i] = packet.inStream.readShort();
                    }
                }
                RegionScreen.getInstance().showOptions((byte)0x0, kind, title, optionIds, -1, null, null);
                return;
            }

            case -48:
            {
                int entityId = packet.inStream.readInt();
                short value = packet.inStream.readShort();
                RegionScreen.getInstance().setEntityState(entityId, value);
                return;
            }

            case -47:
            {
                Vector inventory = new Vector();
                // Inventory items use the same id, amount and info layout as the trade lists.
                short itemCount = packet.inStream.readShort();
                for(int i = 0; i < itemCount; i++)
                {
                    ItemEntry item;
                    (item = new ItemEntry()).itemId = packet.inStream.readShort();
                    item.amount = packet.inStream.readByte();
                    item.info = packet.inStream.readUTF();
                    inventory.addElement(item);
                }
                
                RegionScreen.getInstance().setInventory(inventory);
                return;
            }

            case -42:
            {
                Vector<ProfileInfo> vector = new Vector<ProfileInfo>();
                // Each profile starts with a short that is skipped and then holds five UTF strings
                // and its parts.
                byte profileCount = packet.inStream.readByte();
                for(int i = 0; i < profileCount; i++)
                {
                    ProfileInfo profile = new ProfileInfo();
                    packet.inStream.readShort();
                    profile.name = packet.inStream.readUTF();
                    profile.description = packet.inStream.readUTF();
                    profile.detail = packet.inStream.readUTF();
                    profile.requirement = packet.inStream.readUTF();
                    profile.note = packet.inStream.readUTF();
                    profile.parts = new Vector<Cell>();
                    byte partCount = packet.inStream.readByte();
                    for(int j = 0; j < partCount; j++)
                    {

                        Cell cell;
                        (cell = new Cell()).id = packet.inStream.readByte();
                        cell.x = packet.inStream.readByte();
                        cell.y = packet.inStream.readByte();
                        profile.parts.addElement(cell);
                    }

                    vector.addElement(profile);
                }

                // The states come after all profile bodies, one byte per profile in list order, so
                // this second pass has to run after the first one is complete.
                for(int i = 0; i < profileCount; i++)
                {
                    ProfileInfo profile = (ProfileInfo)vector.elementAt(i);
                    profile.state = packet.inStream.readByte();
                }
                FrameLoader.setProfiles(vector);
                return;
            }

            case -36:
            {
                int entityId = packet.inStream.readInt();
                short value = packet.inStream.readShort();
                RegionScreen.getInstance().applyEntityChange(entityId, value);
                return;
            }

            case -35:
            {
                // The reply decides between going back into the game and showing the failure text;
                // in both cases the open dialog is closed first.
                boolean canReturn = packet.inStream.readBoolean();
                // This call only makes sure the loading screen exists.
                LoadingScreen.getInstance();
                Display.closeDialog();
                if(canReturn)
                {
                    RegionScreen.getInstance().returnToGame();
                } else
                {
                    Display.showMessage(Strings.failedText);
                }
                return;
            }

            case -33:
            {
                int amount = packet.inStream.readInt();
                byte kind = packet.inStream.readByte();
                // A floating number is shown for every amount except zero, and the kind byte then
                // picks what the amount changes.
                if(amount != 0)
                    Display.showFloatingNumber(amount, GameMidletNothing.player.posX, GameMidletNothing.player.posY, -1);
                // Kind 1 adds the amount to values[1] through setPrimaryValue, and kind 2 adds it
                // straight to values[2]. Kinds 3 and 4 show only text, so 50 with kind 3 shows
                // "50xp". Any other kind shows just the number.
                if(kind == 1)
                    GameMidletNothing.player.setPrimaryValue(GameMidletNothing.player.values[1] + amount);
                else
                if(kind == 2)
                    GameMidletNothing.player.values[2] += amount;
                else
                if(kind == 3)
                    Display.showFloatingText(String.valueOf(amount) + "xp", GameMidletNothing.player.posX, GameMidletNothing.player.posY, 0, -1);
                else
                if(kind == 4)
                    Display.showFloatingText(String.valueOf(amount) + "xu", GameMidletNothing.player.posX, GameMidletNothing.player.posY, 0, -1);
                return;
            }

            case -24:
            {
                short itemId = packet.inStream.readShort();
                int price = 0;
                byte amount = 0;
                // An item id of -1 carries no price or amount, and both are passed on as 0.
                if(itemId != -1)
                {
                    price = packet.inStream.readInt();
                    amount = packet.inStream.readByte();
                }
                String description = packet.inStream.readUTF();
                RegionScreen.getInstance().showItemDetails(itemId, price, amount, description);
                return;
            }

            case -23:
            {
                Vector contacts = new Vector();
                // Contacts fill the whole packet and have no count, so entries are read until the
                // stream is empty. Each entry holds four UTF strings, and the third is read and
                // dropped.
                while(packet.inStream.available() > 0)
                {
                    ContactEntry contact = new ContactEntry();
                    contact.name = packet.inStream.readUTF();
                    contact.status = packet.inStream.readUTF();
                    String dummy = packet.inStream.readUTF();
                    contact.note = packet.inStream.readUTF();
                    contacts.addElement(contact);
                }
                ContactList list = ContactList.getInstance();
                // The old list is cleared before the new entries are set and refreshed. Selection
                // goes back to the first entry and the back screen becomes the screen currently
                // shown.
                list.clear();
                list.entries = contacts;
                list.refresh();
                list.selected = 0;
                ContactList.getInstance().setBackScreen(Display.currentScreen);
                Display.closeDialog();
                return;
            }

            case -22:
            {
                int entityId = packet.inStream.readInt();
                PlayerStats stats;
                (stats = new PlayerStats()).level = packet.inStream.readByte();
                stats.levelPercent = packet.inStream.readByte();
                stats.hp = packet.inStream.readByte();
                stats.attack = packet.inStream.readByte();
                stats.defense = packet.inStream.readByte();
                stats.luck = packet.inStream.readByte();
                stats.speed = packet.inStream.readByte();
                RegionScreen.getInstance().setEntityStats(entityId, stats);
                return;
            }

            case -21:
            {
                PlayerActor inviter = new PlayerActor();
                inviter.id = packet.inStream.readInt();
                inviter.sprite = packet.inStream.readUTF();
                String inviteText = packet.inStream.readUTF();
                RegionScreen.getInstance().addPlayer(inviter, inviteText);
                return;
            }

            case -19:
            {
                PlayerActor invitee;
                (invitee = new PlayerActor()).id = packet.inStream.readInt();
                String inviteeSprite = packet.inStream.readUTF();
                invitee.sprite = inviteeSprite;
                // Only the accepted flag and the name are passed to the region screen.
                boolean inviteAccepted = packet.inStream.readBoolean();
                String entityName = packet.inStream.readUTF();
                RegionScreen.getInstance().setPlayerFlag(inviteAccepted, entityName);
                return;
            }

            case -10:
            {
                String text = packet.inStream.readUTF();
                boolean retry = false;
                // The retry flag is optional trailing data; without it, the text is shown as a
                // plain message.
                if(packet.inStream.available() > 0)
                    retry = packet.inStream.readBoolean();
                if(retry)
                {
                    Display.showMessage(text, new RetryAction());
                    return;
                }
                Display.showMessage(text);
                return;
            }

            case -9:
                Display.showMessage(packet.inStream.readUTF());
                return;

            case -8:
                Display.showMessage(packet.inStream.readUTF());
                return;

            case -7:
            {
                String text = packet.inStream.readUTF();
                String offeredLink = packet.inStream.readUTF();
                Vector linkItems;
                (linkItems = new Vector()).addElement(new MenuItem(Strings.okLabel, new LinkAction(offeredLink)));
                linkItems.addElement(new MenuItem(Strings.cancelLabel, new LinkAction(null)));
                Display.menuBar.setVisible(false);
                Display.showMenu(text, linkItems);
                
                // Stays set until a -1 packet arrives while gameState is 9.
                MenuHelper.busy = true;
                return;
            }

            // The shop and top-up list, shown over the current screen.
            case -95:
            {
                Vector shopEntries = new Vector();
                // Each shop entry is three UTF strings: title, action and a third value given to
                // EntryRecord.
                int shopCount = packet.inStream.readByte();
                for(int i = 0; i < shopCount; i++)
                {
                    String entryTitle = packet.inStream.readUTF();
                    String entryAction = packet.inStream.readUTF();
                    shopEntries.addElement(new EntryRecord(entryTitle, entryAction, packet.inStream.readUTF()));
                }
                Display.closeDialog();
                MenuScreen.getInstance().entries = shopEntries;
                // The menu screen is entered only if it is not already shown. Its back screen is
                // the current screen when that is a FullScreen, and the region screen otherwise.
                if(Display.currentScreen != MenuScreen.getInstance())
                    MenuScreen.getInstance().enterScreen(Display.currentScreen instanceof FullScreen ? (FullScreen) Display.currentScreen : RegionScreen.getInstance());
                return;
            }

            case -6:
            {
                int senderId = packet.inStream.readInt();

                String senderName = packet.inStream.readUTF();
                String messageText = packet.inStream.readUTF();
                // The unread counter goes up only while the chat navigator is not on screen.
                if(Display.currentScreen != Navigator.getInstance()){
                    Hud.unreadMessages = Hud.unreadMessages+1;
                }
                ChatTab chatTab = Navigator.getInstance().findTab(senderId);
                // The first message from a sender opens a tab. A sender named "admin" gets a tab
                // with no reply item, no colour and the last flag false. A known sender's tab is
                // marked unread, and it is redrawn if the navigator is showing.
                if(chatTab==null){
                    chatTab = new ChatTab(senderName, senderId, (!senderName.equals("admin") ? new MenuItem(Strings.replyLabel, 3) : null), 
                            (!senderName.equals("admin") ? Navigator.colors.nextColor() : null), (!senderName.equals("admin")));
                    Navigator.getInstance().addTab(chatTab);
                    
                }else{
                    chatTab.unread =true;
                    if(Display.currentScreen == Navigator.getInstance()){
                        Navigator.getInstance().refresh();
                    }
                }


                
                // The message is added to the tab in both cases.
                chatTab.addMessage(senderName, messageText);
                return;
            }

            case -1:
            {
                // The new game state is stored only at the end of this case. The checks here,
                // including the gameState test inside state 9, still see the previous state.
                byte state = packet.inStream.readByte();
                if(GameMidletNothing.gameState == 9)
                {
                    MenuHelper.busy = false;
                }
                // The transitions run only when a delegate is set; the state itself is stored in
                // every case.
                if(getInstance().delegate != null)
                {
                    switch(state)
                    {
                    case 11:
                        RoomListener.reset();
                        MapView.currentLevel = -1;
                        // After the room reset, command 21 is sent, and the room list is asked for
                        // again from page 0 only when a room is pending.
                        Commands.getInstance().send(21, 0);
                        if(RegionScreen.pendingRoom != -1)
                        {
                            Display.closeAllDialogs();
                            ServerCommands.getInstance().requestRooms(0);
                        }
                        break;

                    case 8:
                        RegionScreen.getInstance().active = true;
                        LoadingScreen.finish();
                        if(RegionScreen.mapIndex != -1)
                        {
                            // Region music is chosen by map index: index 3 plays sound 60. A
                            // minimap is created only when minimaps are on and the current level
                            // is 57.
                            Display.audio.play(57 + RegionScreen.mapIndex);
                            if(Display.minimapEnabled && MapView.currentLevel == 57)
                            {
                                Display.minimap = new Minimap();
                                Display.minimap.setTarget(RegionScreen.currentMap);
                            }
                            GameMidletNothing.player.setMode(4);
                            Display.closeDialog();
                        } else
                        {
                            RegionScreen.getInstance().returnToGame();
                            Display.closeDialog();
                        }
                        break;

                    case 9:
                        ArenaListener.reset();
                        if(!RoomScreen.active)
                        {
                            
                           // A previous state of 3 hides the map and sends the last region command
                           // again. Otherwise the map is rejoined when an index is set, or the
                           // main menu is shown.
                           if(GameMidletNothing.gameState == 3)
                           {
                               MapView.hide();
                               Commands.getInstance().send(RegionScreen.lastCommand, -1);
                           }else{
                            if(RegionScreen.mapIndex != -1)
                            {
                                RegionScreen.getInstance();
                                RegionScreen.rejoinMap();
                            }else{
                                RegionScreen.getInstance().showMainMenu();
                            }
                           }
                        } else
                        {
                            MapView.hide();
                            RoomScreen.getInstance().open();
                            Display.closeDialog();
                        }
                        break;

                    case 3:
                        WaitingRoom.reset();
                        RegionScreen.getInstance();
                        RegionScreen.resetScene();
                        break;

                    case 10:
                        if(FarmReplyListener.instance == null)
                        {
                            FarmReplyListener.instance = new FarmReplyListener();
                        }
                        // From here on, packets that are not consumed go to the farm listener.
                        getInstance().delegate = FarmReplyListener.instance;
                        // A pending-load count of -1 sends command 51 with the cache version.
                        // Otherwise goods are requested if none are loaded yet, and if goods are
                        // present command 25 is sent and the shop is opened.
                        if(FarmAvatarStore.pendingLoads == -1)
                        {
                            CommandSender sender = PacketSender.getInstance();
                            sender.startCommand((byte)51);
                            sender.write(FrameLoader.cacheVersion);
                            sender.flush();
                        } else
                        if((FarmScreen.goods) == null)

                        {
                            PacketSender.getInstance().requestGoods();
                        } else
                        {
                            Commands.getInstance().send(25, 0);
                            Shop.show();
                        }
                        break;
                    }
                }
                GameMidletNothing.gameState = state;
                return;
            }

            case 34:
            {
                // An id of -1 ends the packet. Otherwise name and money come next, then an unused
                // short, then experience and four stat ints.
                Integer infoPlayerId = packet.inStream.readInt();
                if(infoPlayerId != -1){
                    String infoPlayerName = packet.inStream.readUTF();
                    Integer money = packet.inStream.readInt();
                    packet.inStream.readShort();
                    Integer experience = packet.inStream.readInt();
                    Integer hp = packet.inStream.readInt();
                    Integer attack = packet.inStream.readInt();
                    Integer def = packet.inStream.readInt();
                    Integer luck = packet.inStream.readInt();
                    PlayerActor levelPlayer = new PlayerActor();
                    // A temporary actor turns the experience into a level and a percentage for the
                    // message.
                    levelPlayer.setExperience(experience);
                    Display.showMessage(Strings.nameLabel+infoPlayerName+". "+Strings.moneyLabel+money+"$. Level: "+levelPlayer.level+"+"+levelPlayer.levelPercent+"%. "+Strings.hpLabel+": "+hp+". "+Strings.attackLabel+": "+attack+". "+Strings.defenseLabel+": "+def+". "+Strings.luckLabel+": "+luck);
                }
                return;
            }

            case 50:
            {
                // Room entry is handled only while one of the three listeners is the delegate. In
                // any other case the break passes the packet on unread.
                if(delegate != FarmReplyListener.instance && delegate != ArenaListener.instance && delegate != RoomListener.instance)
                {
                    break;
                }
                byte roomType = packet.inStream.readByte();
                byte direction = packet.inStream.readByte();
                short aboveId = 0;
                short belowId = 0;
                Vector entities = new Vector();
                // Directions -1 and -2 carry no neighbour ids and no entity list, so the ids stay
                // 0 and the entity list stays empty.
                if(direction != -1 && direction != -2)
                {
                    aboveId = packet.inStream.readShort();
                    belowId = packet.inStream.readShort();
                    entities = readEntities(packet);
                }
                RegionScreen.getInstance().enterRoom(roomType, direction, aboveId, belowId, entities);
                // Level 21 also resets scrolling and the room listener and asks again for page 0
                // of the room list.
                if(MapView.currentLevel == 21)
                {
                    Display.scrollOffset = 0;
                    RoomListener.reset();
                    ServerCommands.getInstance().requestRooms(0);
                    Display.closeAllDialogs();
                }
                return;
            }

            // The room editor's replies: each one lands in MapEditorScreen.
            // -67: the home map and the tile-map version (code 0), or the players' home maps.
            case -67:
            {
                byte code = packet.inStream.readByte();
                byte mapNumber = packet.inStream.readByte();
                short version = packet.inStream.readShort();
                Vector homes = new Vector();
                // Code 0 carries no home list, so an empty vector is passed on.
                if(code != 0)
                {
                    short count = packet.inStream.readShort();
                    for(int i = 0; i < count; i++)
                    {
                        PlayerActor home = new PlayerActor();
                        home.id = packet.inStream.readInt();
                        home.mapNumber = packet.inStream.readByte();
                        homes.addElement(home);
                        // A home of a player the list does not hold yet: the list is fetched again.
                        if(HomeVisitScreen.findPlayer(home.id) == null)
                            HomeVisitScreen.players = null;
                    }
                }
                MapEditorScreen.getInstance().handleServerReply(code, mapNumber, version, homes);
                return;
            }

            // The players with a home, asked for by TableCommands.fetchPlayers.
            case 47:
            {
                Vector players = new Vector();
                short count = packet.inStream.readShort();
                for(int i = 0; i < count; i++)
                {
                    PlayerActor player = new PlayerActor();
                    player.id = packet.inStream.readInt();
                    player.setName(packet.inStream.readUTF());
                    player.mapNumber = packet.inStream.readByte();
                    players.addElement(player);
                }
                HomeVisitScreen.players = players;
                // When the visit screen is in mode 2, the editor's selection opens as soon as the
                // list arrives.
                if(HomeVisitScreen.mode == 2)
                    MapEditorScreen.getInstance().openSelection();
                return;
            }

            // The tile-map image of the rooms and the first tile id that blocks.
            case -73:
            {
                short threshold = packet.inStream.readShort();
                byte[] image = new byte[packet.inStream.readInt()];
                // Unlike the reads in most other cases, readFully blocks until the whole array is
                // filled and throws an EOFException if the stream ends first.
                packet.inStream.readFully(image);
                MapEditorScreen.getInstance().saveTileMap(image, threshold);
                return;
            }

            // The room objects' definitions (FrameLoader.states) with their picture regions; the
            // pictures themselves come as -98 images.
            case -72:
            {
                Vector states = new Vector();
                short count = packet.inStream.readShort();
                for(int i = 0; i < count; i++)
                {
                    // A definition holds four shorts for its bounds, velocity, frames, text,
                    // count, flags, a list of byte-pair cells and a picture region.
                    RoomObjectType state = new RoomObjectType();
                    state.left = packet.inStream.readShort();
                    state.top = packet.inStream.readShort();
                    state.right = packet.inStream.readShort();
                    state.bottom = packet.inStream.readShort();
                    state.velocity = packet.inStream.readShort();
                    state.frames = packet.inStream.readShort();
                    state.text = packet.inStream.readUTF();
                    state.count = packet.inStream.readByte();
                    state.flags = packet.inStream.readByte();
                    state.items = new Vector();
                    byte cells = packet.inStream.readByte();
                    for(int j = 0; j < cells; j++)
                        state.items.addElement(new Point(packet.inStream.readByte(), packet.inStream.readByte()));
                    SpriteRegion region = new SpriteRegion();
                    region.imageIndex = packet.inStream.readShort();
                    region.srcWidth = packet.inStream.readShort();
                    region.srcHeight = packet.inStream.readShort();
                    // state.top indexes the region table, which grows to top plus 1 when needed.
                    // With a length of 10 and top 14, the new length is 15, and slots 10 to 13
                    // stay null unless filled.
                    if(state.top >= FrameLoader.regions.length)
                    {
                        SpriteRegion[] regions = new SpriteRegion[state.top + 1];
                        System.arraycopy(FrameLoader.regions, 0, regions, 0, FrameLoader.regions.length);
                        FrameLoader.regions = regions;
                    }
                    FrameLoader.regions[state.top] = region;
                    states.addElement(state);
                }
                // The definition list is replaced only after every entry has been read, while the
                // regions were written one by one during the loop.
                FrameLoader.states = states;
                return;
            }

            // A room: its tiles, its objects and the players in it.
            case -65:
            {
                byte mapNumber = packet.inStream.readByte();
                int ownerId = packet.inStream.readInt();
                byte width = packet.inStream.readByte();
                // The tile count is a short, but each tile is one signed byte widened to a short.
                short[] tiles = new short[packet.inStream.readShort()];
                for(int i = 0; i < tiles.length; i++)
                    tiles[i] = packet.inStream.readByte();
                Vector objects = new Vector();
                short objectCount = packet.inStream.readShort();
                for(int i = 0; i < objectCount; i++)
                    objects.addElement(MapEditorScreen.readObject(packet.inStream, 24));
                // The region's players and movers stay outside: the room has its own. The region is
                // not loaded any more: the way back loads it again (its tiles, the player's spot).
                MapView.currentLevel = -1;
                // Both actor lists are emptied and only the player is added back before the room
                // is loaded.
                MapView.actors.removeAllElements();
                MapView.monsters.removeAllElements();
                MapView.addActor(GameMidletNothing.player);
                // readEntities also replaces MapView.markers on its way through.
                MapEditorScreen.getInstance().loadLevel(mapNumber, ownerId, tiles, width, objects, readEntities(packet));
                MapEditorScreen.getInstance().show();
                return;
            }

            // The tiles on offer; the index is the tile id.
            case -43:
            {
                // The offer count is a short, and each offer is a UTF name and two int prices.
                TileOffer[] offers = new TileOffer[packet.inStream.readShort()];
                for(int i = 0; i < offers.length; i++)
                {
                    offers[i] = new TileOffer();
                    offers[i].name = packet.inStream.readUTF();
                    offers[i].price = packet.inStream.readInt();
                    offers[i].premiumPrice = packet.inStream.readInt();
                }
                MapEditorScreen.getInstance().setTileOffers(offers);
                return;
            }

            // The answer to a tile save: 0 asks, 1 saved, 2 refused.
            case -46:
                MapEditorScreen.getInstance().handleServerError(packet.inStream.readShort(), packet.inStream.readUTF());
                return;

            // An object placed in the room (map pixels), and an object taken away (tiles).
            case -74:
                MapEditorScreen.getInstance().addObject(MapEditorScreen.readObject(packet.inStream, 24));
                return;

            case -66:
                MapEditorScreen.getInstance().removeObject(MapEditorScreen.readObject(packet.inStream, 1));
                return;

            case 89:
            {
                // A leading 0 byte spawns an entity, and any other value updates an entity pair
                // with two ints.
                if(packet.inStream.readByte() == 0)
                {
                    byte kind = packet.inStream.readByte();
                    short templateId = packet.inStream.readShort();
                    int ownerId = packet.inStream.readInt();
                    int entityId = packet.inStream.readInt();
                    short x = packet.inStream.readShort();
                    short y = packet.inStream.readShort();
                    // The fields are read as template, owner, entity, but spawnEntity takes the
                    // entity id before the template id.
                    RegionScreen.getInstance().spawnEntity(kind, entityId, templateId, ownerId, x, y);
                    return;
                }
                int wid = packet.inStream.readInt();
                int curTick = packet.inStream.readInt();
                RegionScreen.getInstance().updateEntityPair(wid, curTick);
                return;
            }
            }
        }
        catch(Exception e1)
        {
            // After the trace is printed, execution continues below, so a packet that failed
            // halfway is still passed on.
            e1.printStackTrace();
        }
        if(delegate != null)
            delegate.handleMessage(packet);
        else
            try
            {
                switch(packet.type)
                {
                    case -5:
                        Display.showMessage(packet.inStream.readUTF());
                        return;

                    // Login data. The player's name is first set in lower case from the login
                    // field, and again later with its original case.
                    case -4:
                    {
                        (GameMidletNothing.player = new PlayerActor()).id = packet.inStream.readInt();
                        GameMidletNothing.player.setName(LoginForm.getInstance().loginField.getText().toLowerCase());
                        // Item ids arrive first. Their amounts and info come after the facing
                        // byte, in the same order, which is why the item list has to be built
                        // here.
                        byte itemCount = packet.inStream.readByte();
                        GameMidletNothing.player.items = new Vector();
                        for(int i = 0; i < itemCount; i++)
                        {
                            ItemEntry item;
                            (item = new ItemEntry()).itemId = packet.inStream.readShort();
                            GameMidletNothing.player.addItem(item);
                        }

                        GameMidletNothing.player.setAppearance(packet.inStream.readByte());
                        // Level, stats and money are read in this exact order into the shared
                        // stats object and the player.
                        GameMidletNothing.stats.level = packet.inStream.readByte();
                        GameMidletNothing.stats.levelPercent = packet.inStream.readByte();
                        int money = packet.inStream.readInt();
                        GameMidletNothing.player.setPrimaryValue(money);
                        GameMidletNothing.stats.hp = packet.inStream.readByte();
                        GameMidletNothing.stats.attack = packet.inStream.readByte();
                        GameMidletNothing.stats.defense = packet.inStream.readByte();
                        GameMidletNothing.stats.luck = packet.inStream.readByte();
                        GameMidletNothing.stats.speed = packet.inStream.readByte();
                        GameMidletNothing.player.values[2] = packet.inStream.readInt();
                        
                        GameMidletNothing.player.facing = packet.inStream.readByte();
                        for(int i = 0; i < GameMidletNothing.player.items.size(); i++)
                        {
                            ItemEntry item;
                            (item = (ItemEntry)GameMidletNothing.player.items.elementAt(i)).amount = packet.inStream.readByte();
                            item.info = packet.inStream.readUTF();
                        }

                        GameMidletNothing.player.rank = packet.inStream.readShort();
                        RegionScreen.routeNodes = new Vector();
                        // Route shortcuts are a UTF name and a short value. Quick items also carry
                        // a leading short id.
                        byte shortcutCount = packet.inStream.readByte();
                        for(int i = 0; i < shortcutCount; i++)
                        {
                            ListEntry entry;
                            (entry = new ListEntry()).name = packet.inStream.readUTF();
                            entry.value = packet.inStream.readShort();
                            RegionScreen.routeNodes.addElement(entry);
                        }

                        RegionScreen.itemList = new Vector();
                        byte quickItemCount = packet.inStream.readByte();
                        for(int i = 0; i < quickItemCount; i++)
                        {
                            ListEntry entry;
                            (entry = new ListEntry()).id = packet.inStream.readShort();
                            entry.name = packet.inStream.readUTF();
                            entry.value = packet.inStream.readShort();
                            RegionScreen.itemList.addElement(entry);
                        }

                        RegionScreen.getInstance().active = packet.inStream.readBoolean();
                        // The quick item kinds are optional: when bytes remain, one byte follows
                        // for each quick item.
                        if(packet.inStream.available() > 0)
                        {
                            for(int i = 0; i < quickItemCount; i++)
                                ((ListEntry)RegionScreen.itemList.elementAt(i)).kind = packet.inStream.readByte();

                        }
                        if(packet.inStream.available() > 0)
                        {
                            Display.serverType = packet.inStream.readByte();
                        }
                        // Server types 1 and 2 switch the text to the alternate set. If the byte
                        // is absent, the value Display.serverType already holds decides.
                        if(Display.serverType == 1 || Display.serverType == 2)
                        {
                            Strings.activeSet = Strings.alternateSet;
                        }
                        GameMidletNothing.player.setName(LoginForm.getInstance().loginField.getText());
                        LoadingScreen.finish();
                        // From now on the world's handler takes what this one passes on, so the
                        // state packets that answer the start run their transitions.
                        ServerMessageHandler.install();

                        // Without a saved map the start is requested; with one, the game is
                        // resumed directly.
                        if(FrameLoader.savedMapId == -1) {
                            ServerCommands.getInstance().requestStart();
                        } else{
                            RegionScreen.getInstance().returnToGame();
                        }
                        ServerCommands.getInstance().requestProfile(GameMidletNothing.player.id);
                        // Both frame caches are replaced with empty tables, so frames received
                        // before this point are dropped.
                        FrameLoader.frameCache = new Hashtable();
                        FrameLoader.frameImages = new Hashtable();
                        
                        break;
                    }
                }
            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }
    }

    /**
     * Parses the room entity list that packets 50 and -65 share. Players come first, each with id,
     * name, item ids, position and facing. Then come three passes that add status, priority and
     * rank in player order, then the monsters, and at the end optional markers.
     */
    public static Vector readEntities(Packet packet)
    {
        Vector vector = new Vector();
        try
        {
            byte entityCount = packet.inStream.readByte();
            for(int i = 0; i < entityCount; i++)
            {
                PlayerActor listedPlayer = new PlayerActor();
                listedPlayer.id = packet.inStream.readInt();
                listedPlayer.setName(packet.inStream.readUTF());
                byte itemCount = packet.inStream.readByte();
                for(int j = 0; j < itemCount; j++)
                {
                    short itemId = packet.inStream.readShort();
                    listedPlayer.addEntry(new ItemEntry(itemId));
                }
                listedPlayer.posX = packet.inStream.readShort();
                listedPlayer.posY = packet.inStream.readShort();
                listedPlayer.facing = packet.inStream.readByte();
                vector.addElement(listedPlayer);
            }

            // The later passes depend on the players' order in the vector, which only holds
            // players at this point.
            for(int k = 0; k < entityCount; k++)
            {
                PlayerActor entity = (PlayerActor)vector.elementAt(k);
                entity.status = packet.inStream.readByte();
            }

            for(int l = 0; l < entityCount; l++)
            {
                PlayerActor player = (PlayerActor)vector.elementAt(l);
                // Priority is stored inverted: 20 becomes 80.
                player.priority = (byte)(100 - packet.inStream.readByte());
            }

            for(int i = 0; i < entityCount; i++)
            {
                PlayerActor player = (PlayerActor)vector.elementAt(i);
                player.rank = packet.inStream.readShort();
            }

            // Monsters are appended to the same vector after the players, so callers receive both
            // kinds of object in one list.
            byte monsterCount = packet.inStream.readByte();
            for(int i = 0; i < monsterCount; i++)
            {
                Monster monster;
                (monster = new Monster()).type = packet.inStream.readByte();
                monster.kind = packet.inStream.readShort();
                monster.id = packet.inStream.readInt();
                monster.posX = packet.inStream.readShort();
                monster.posY = packet.inStream.readShort();
                vector.addElement(monster);
            }

            // The markers are cleared first and rebuilt only when a positive count follows. A list
            // without markers therefore leaves the map with no markers.
            MapView.markers = null;
            byte markerCount = 0;
            if(packet.inStream.available() > 0)
                markerCount = packet.inStream.readByte();
            if(markerCount > 0)
            {
                MapView.markers = new Vector();
                for(int i = 0; i < markerCount; i++)
                {
                    Cell marker;
                    (marker = new Cell()).id = packet.inStream.readShort();
                    marker.x = packet.inStream.readShort();
                    marker.y = packet.inStream.readShort();
                    marker.kind = packet.inStream.readByte();
                    MapView.markers.addElement(marker);
                }

                return vector;
            } 
        }
        catch(IOException e)
        {
            // Only IOException is caught here, and the players and monsters read so far are still
            // returned. Other exceptions reach the caller's catch.
            e.printStackTrace();
        }
        return vector;
    }

    /**
     * Accepts a length from 0 up to the bytes left unread. A negative or larger value throws
     * before any array is allocated.
     */
    private static int checkLength(Packet packet, int length) throws IOException
    {
        if(length < 0 || length > packet.inStream.available())
        {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    /**
     * Reads the map id, width, height and layer count in that order. Read errors propagate to the
     * caller.
     */
    public static void handleMapUpdate(Packet packet) throws IOException 
    {
        int mapId = packet.inStream.readInt();
        short mapWidth = packet.inStream.readShort();
        short mapHeight = packet.inStream.readShort();
        byte numLayers = packet.inStream.readByte();
        RegionScreen.getInstance().updateMap(mapId, mapWidth, mapHeight, numLayers);
    }

    /**
     * Reads an entity id and an event name and passes both to the region screen; read errors
     * propagate to the caller.
     */
    public static void handleNamedEvent(Packet packet) throws IOException
    {
        final int entityId = packet.inStream.readInt();
        final String name = packet.inStream.readUTF();
        RegionScreen.getInstance().showNamedEvent(entityId, name);
    }

}
