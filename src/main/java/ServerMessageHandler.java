/*
 * Reacts to server packets by reading each packet type's fields from its input stream in a fixed
 * order and forwarding them to the region screen, the fishing screen, the info panel or the
 * display. install creates a single instance and registers it as the main packet handler's
 * delegate, and handleMessage passes each packet it receives to handle. The fishing packets share
 * state through FishingLine objects kept in RegionScreen.animations and looked up by player id, so
 * a line created by one packet is the one later packets update or remove. Any exception while
 * reading or dispatching is printed and the packet dropped; packet types without a case are
 * ignored.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ServerMessageHandler extends CommandSender implements MessageListener {

    /**
     * The handler registered by install; it stays null until install first runs.
     */
    public static ServerMessageHandler instance;

    /** The listener's hook: the packets the root handler passes on. */
    public final void handleMessage(Packet packet) {
        handle(packet);
    }

    /**
     * An existing instance is reused, so calling install again only re-registers the same handler
     * as the delegate.
     */
    public static void install() {
        if (instance == null) {
                instance = new ServerMessageHandler();
            }
        MainPacketHandler.getInstance().delegate = instance;
    }

    public final void handle(Packet packet) {
        try {
            // Each case must read fields in exactly the order and width the sender writes them;
            // reading one field too many or too few shifts every later field.
            switch ((packet.type)) {
            case (byte) 0xBB: {
                Display.show(Strings.connectionLost, new ConnectionLostAction());
                break;
            }
            case (byte) 0xBC: {
                byte key = packet.inStream.readByte();
                int value = packet.inStream.readInt();
                // The getInstance result is discarded; the key and value go to the static
                // setStatus.
                RegionScreen.getInstance();
                RegionScreen.setStatus(key, value);
                break;
            }
            case (byte) 0xDA: {
                short id = packet.inStream.readShort();
                int value = 0;
                // no value follows when the id is -1
                if (id != -1) {
                    value = packet.inStream.readInt();
                }
                RegionScreen.getInstance();
                RegionScreen.setStatus(id, value);
                break;
            }
            // The region's room (packet 50): MainPacketHandler reads it only for the table games'
            // listeners and hands it on unread to this handler in the world.
            case (byte) 50: {
                byte regionId = packet.inStream.readByte();
                byte subRegion = packet.inStream.readByte();
                short posX = 0;
                short posY = 0;
                Vector players = new Vector();
                // Sub-regions -1 and -2 carry no position or player list, so the room is entered
                // at 0,0 with an empty vector.
                if (subRegion != -1 && subRegion != -2) {
                    posX = packet.inStream.readShort();
                    posY = packet.inStream.readShort();
                    players = MainPacketHandler.readEntities(packet);
                }
                RegionScreen.getInstance().enterRoom(regionId, subRegion, posX, posY, players);
                break;
            }
            case (byte) 0x33:
                readVillage(packet);
                break;
            case (byte) 0x36:
                MainPacketHandler.handleMapUpdate(packet);
                break;
            case (byte) 0x37:
                MainPacketHandler.handleNamedEvent(packet);
                break;
            case (byte) 0x35: {
                int flag = packet.inStream.readInt();
                RegionScreen.getInstance();
                RegionScreen.setFlag(flag);
                break;
            }
            case (byte) 0x39: {
                int vid = packet.inStream.readInt();
                byte mode = packet.inStream.readByte();
                RegionScreen.getInstance();
                RegionScreen.setMode(vid, mode);
                break;
            }
            case (byte) 0x3A: {
                int first = packet.inStream.readInt();
                int second = packet.inStream.readInt();
                short itemId = packet.inStream.readShort();
                String text = "";
                // an id of -1 is followed by free text instead
                if (itemId == -1) {
                    text = packet.inStream.readUTF();
                }
                int amount = packet.inStream.readInt();
                byte kind = packet.inStream.readByte();
                RegionScreen.getInstance().addEntry(first, second, itemId, text, amount, kind);
                break;
            }
            case (byte) 0x3B: {
                int first = packet.inStream.readInt();
                int second = packet.inStream.readInt();
                short itemId = packet.inStream.readShort();
                String text = "";
                short extra = 0;
                // an id of -1 is followed by free text, otherwise by a short value
                if (itemId == -1) {
                    text = packet.inStream.readUTF();
                } else {
                    extra = packet.inStream.readShort();
                }
                RegionScreen.getInstance().updateEntry(first, second, itemId, text, extra);
                break;
            }
            case (byte) 0x3C: {
                // The count and each value are one signed byte, so they lie in -128..127; a
                // negative count makes the array allocation throw, which ends in the catch below.
                int count = packet.inStream.readByte();
                int[] values = new int[count];
                for (int i = 0; i < count; i++) {
                    values[i] = packet.inStream.readByte();
                }
                RegionScreen.getInstance().setValues(values);
                Display.refresh();
                break;
            }
            case (byte) 0x4E:
                // ignored
                break;
            case (byte) 0x52: {
                int sub = packet.inStream.readInt();
                FishingScreen battle = FishingScreen.getInstance();
                PlayerActor village;
                // Nothing happens unless the id names a village on the map; the line findLine
                // returns for that player is removed before a new one is added.
                if ((village = MapView.findVillage(sub)) != null) {
                    FishingLine troop;
                    if ((troop = FishingScreen.findLine(village.id)) != null) {
                        RegionScreen.animations.removeElement(troop);
                    }
                    troop = new FishingLine();
                    // For the local player the new line becomes the fishing screen's progress bar
                    // and the screen is shown; other players get a fresh line.
                    if (village.id == GameMidletNothing.player.id) {
                        Display.refresh();
                        battle.progressBar = troop;
                        // The local line opens the fishing over the world: Confirm casts.
                        battle.show();
                    } else {
                        troop = new FishingLine();
                    }
                    RegionScreen.animations.addElement(troop);
                    // For a village not in state 2, only non-local lines record the village
                    // directly; a village in state 2 is attached through setVillage.
                    if (village.state != 2) {
                        if (village.id != GameMidletNothing.player.id) {
                            troop.village = village;
                            troop.hasVillage = true;
                            return;
                        }
                        return;
                    }
                    troop.setVillage(village);
                    return;
                }
                return;
            }
            case (byte) 0x54: {
                int sub = packet.inStream.readInt();
                int second = packet.inStream.readShort();
                FishingScreen battle = FishingScreen.getInstance();
                FishingLine troop;
                if ((troop = FishingScreen.findLine(sub)) != null) {
                    // A line whose village is in neither state 2 nor state 13 is removed instead
                    // of updated.
                    if (troop.village.state != 2 && troop.village.state != 13) {
                        RegionScreen.animations.removeElement(troop);
                        return;
                    }
                    // A negative target shows the troop-left text 60 pixels above the village.
                    if (second < 0) {
                        Display.showFloatingText(Strings.troopLeft, troop.village.posX, troop.village.posY - 60, 1, -1);
                    }
                    troop.targetId = second;
                    troop.dirty = true;
                    troop.setState(0);
                    if (troop.village.id == GameMidletNothing.player.id) {
                        // For the local player, a shop request for item 2000000316 is sent only
                        // with fewer than 10 units, a positive target and no cached entry under
                        // that key. Then command 448 is sent with 1, and the selection returns to
                        // the base index before advancing.
                        if (RegionScreen.unitCount < 10 && second > 0 && !ShopCache.getInstance().contains("2000000316-0-1")) {
                            PlayerCommands.getInstance().requestShop(2000000316, (byte) 0, 1);
                        }
                        ServerCommands.getInstance().sendShortAndByte(448, 1);
                        battle.selectedIndex = battle.baseIndex;
                        Display.refresh();
                        battle.advance(1, 0);
                    }
                    return;
                }
                return;
            }
            case (byte) 0x55: {
                int sub = packet.inStream.readInt();
                FishingScreen battle = FishingScreen.getInstance();
                FishingLine troop = FishingScreen.findLine(sub);
                // Only when the id is the local player's does the screen's selection jump to the
                // home index.
                if (sub == GameMidletNothing.player.id) {
                    battle.selectedIndex = battle.homeIndex;
                    Display.refresh();
                }
                if (troop != null) {
                    Sprite reward;
                    // Only a positive target id has a reward icon: the item's picture, the frame
                    // image its catalogue sprite draws with (Sprite.paint), asked from the server
                    // on first use.
                    if (troop.targetId > 0 && (reward = FrameLoader.getSprite((short)troop.targetId)) != null) {
                        FrameImage icon = FrameLoader.getFrame(reward.frame);
                        Image destroyImg = icon.image;

                        // The effect sits 50 pixels above the village's bottom edge: with posY 200
                        // and frameHeight 80 it is drawn at y 230.
                        Display.showEffect(1, troop.village.posX, troop.village.posY + troop.village.frameHeight - 50, destroyImg, -1);
                    }
                    RegionScreen.animations.removeElement(troop);
                    return;
                }
                return;
            }
            case (byte) 0x56: {
                boolean isWin = packet.inStream.readBoolean();
                String message = "";
                // Only a loss carries a message string; a win reads just the boolean.
                if (!isWin) {
                    message = packet.inStream.readUTF();
                }
                FishingScreen battle = FishingScreen.getInstance();
                // A win clears the progress bar, restores the default view, resets the screen and
                // moves the camera to a third of the display width; a loss shows the message with
                // a retreat action bound to this screen.
                if (isWin) {
                    battle.progressBar.clear();
                    battle.viewIndex = battle.defaultView;
                    battle.reset();
                    Camera.moveTo(Display.width / 3);
                    Display.refresh();
                    return;
                } else {
                    Display.show(message, new RetreatAction(battle));
                    return;
                }
            }
            case (byte) 0x57: {
                int sub = packet.inStream.readInt();
                byte slot = packet.inStream.readByte();
                FishingScreen.getInstance();
                PlayerActor village;
                // The float is only placed for a village on the map in state 2 or 13.
                if ((village = MapView.findVillage(sub)) != null && (village.state == 2 || village.state == 13)) {
                    // The float goes on the player's line (0x52); a player without one gets a line.
                    FishingLine troop = FishingScreen.findLine(sub);
                    if (troop == null) {
                        RegionScreen.animations.addElement(troop = new FishingLine());
                    }
                    troop.setVillage(village);
                    troop.grow();
                    // The newest slot is placed right of the village: at scale 2, with
                    // randomOffset returning 10, x is posX + 70 + 35 + 10 = posX + 115.
                    troop.slots[troop.slotCount - 1].x = village.posX + 70 + (View.scale - 1) * 35 + MathUtil.randomOffset(25);
                    troop.slots[troop.slotCount - 1].y = village.posY;
                    troop.level = 1;
                    troop.anchor = -1;
                    troop.setState(1);
                    // Slot 2 locks the line; slot 3 also marks it dirty and sets speed 2; any
                    // other value leaves it unlocked.
                    if (slot == 2) {
                        troop.locked = true;
                    } else if (slot == 3) {
                        troop.locked = true;
                        troop.dirty = true;
                        troop.speed = 2;
                    }
                    return;
                }
                return;
            }
            case (byte) 0x58: {
                int sub = packet.inStream.readInt();
                byte side = packet.inStream.readByte();
                byte qty = packet.inStream.readByte();
                int cost = packet.inStream.readInt();
                short itemId = packet.inStream.readShort();
                FishingScreen.getInstance();
                PlayerActor target = MapView.findVillage(sub);
                // fall back to the known players when the village is not on the map
                if (target == null && HomeVisitScreen.players != null) {
                    for (int i = 0; i < HomeVisitScreen.players.size(); i++) {
                        PlayerActor p = (PlayerActor) HomeVisitScreen.players.elementAt(i);

                        if (p.id == sub) {
                            target = p;
                        }
                    }
                }
                Vector actions = new Vector();
                // Without a target no panel opens, but the display still refreshes.
                if (target != null) {
                    actions.addElement(new TradeAction(target, side, qty, cost, itemId));
                    // One section under the trade title, a one-element Vector array whose element
                    // is null, and the single trade action.
                    InfoPanel.getInstance().setSections(new String[] { Strings.tradeTitle }, new Vector[1], actions);
                    InfoPanel.getInstance().show();

                }
                Display.refresh();
                return;
            }
            case (byte) 0x5B: {
                int troopId = packet.inStream.readInt();
                int flags = packet.inStream.readShort();
                // This short is read only to keep the stream aligned; its value is discarded.
                packet.inStream.readShort();
                int frameCount = packet.inStream.readByte();
                byte[][] frames = new byte[frameCount][];
                for (int i = 0; i < frameCount; i++) {
                    // Each frame is a short length followed by that many bytes.
                    frames[i] = new byte[packet.inStream.readShort()];
                    packet.inStream.read(frames[i]);
                }
                FishingScreen battle = FishingScreen.getInstance();
                FishingLine troop;
                // Lines still at level 0 and lines already locked are ignored, so only the first
                // such packet after a float (which sets level 1) takes effect.
                if ((troop = FishingScreen.findLine(troopId)) != null && troop.level != 0) {
                    if (troop.village.state != 13 && troop.village.state != 2) {
                        return;
                    }
                    if (!troop.locked) {
                        troop.locked = true;
                        troop.setState(0);
                        troop.village.state = 2;
                        troop.targetId = flags;
                        Display.showFloatingText(Strings.troopDeployed, troop.village.posX, troop.village.posY - 60, 1, -1);
                    } else {
                        return;
                    }
                    // For the local player the frames become images and input starts at index 0.
                    // The bar is placed 30 pixels above the progress bar's second-to-last slot, so
                    // that bar needs at least two slots.
                    if (troopId == GameMidletNothing.player.id) {
                        battle.lastInputTime = System.currentTimeMillis();
                        battle.inputIndex = 0;
                        battle.mode = 2;
                        battle.frames = new Image[frames.length];
                        battle.inputSequence = new byte[frames.length];
                        for (int i = 0; i < battle.frames.length; ++i) {
                            battle.frames[i] = MathUtil.createImage(frames[i]);
                        }
                        battle.barX = battle.progressBar.slots[battle.progressBar.slotCount - 2].x;
                        battle.barY = battle.progressBar.slots[battle.progressBar.slotCount - 2].y - 30;
                    }
                }
                return;
            }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads id, name, an item count followed by that many item ids, position, kind, a priority
     * byte and rank, in that order, then adds the player to the region screen.
     */
    public static void readVillage(Packet packet) throws IOException {
        PlayerActor player = new PlayerActor();
        player.id = packet.inStream.readInt();
        player.setName(packet.inStream.readUTF());
        byte size = packet.inStream.readByte();
        for (int i = 0; i < size; i++) {
            player.addItem(new ItemEntry(packet.inStream.readShort()));
        }
        player.posX = packet.inStream.readShort();
        player.posY = packet.inStream.readShort();
        player.kind = packet.inStream.readByte();
        // the server sends the complement of this percentage
        player.priority = (byte) (100 - packet.inStream.readByte());
        player.rank = packet.inStream.readShort();
        RegionScreen.getInstance().addVillage(player);
    }

    /** The map view after the room editor changed the tiles or the objects: back on the player. */
    public static void refreshMap() {
        Display.mapView.reset();
    }
}
