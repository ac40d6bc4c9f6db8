/*
 * A singleton that sends client requests to the server, built on CommandSender. Each method starts
 * a packet with its type byte through beginPacket, writes its fields through the base helpers or
 * straight into packet.outStream, and then calls sendPacket. Errors from direct outStream writes
 * are swallowed, so the packet is still sent with whatever was written. The methods at the end
 * only forward to earlier senders under other names.
 */
import java.io.IOException;

public final class ServerCommands extends CommandSender {
    private static ServerCommands instance;
    public static ServerCommands getInstance() {
        if (instance == null) {
            instance = new ServerCommands();
        }
        return instance;
    }

    public final void sendSyncRequest() {
        beginPacket((byte) -11);
        // Sends LoginForm.syncCode as a four-byte int.
        writeInt(LoginForm.syncCode);
        sendPacket();
    }

    public final void sendSelection(short i) {
        beginPacket((byte) -14);
        writeShort(i);
        sendPacket();
        // The waiting message appears after the packet is sent; cancel, confirm and refresh do the
        // same.
        Display.showWaiting(Strings.waitingMessage);
    }

    public final void sendCancel() {
        beginPacket((byte) -15);
        sendPacket();
        Display.showWaiting(Strings.waitingMessage);
    }

    public final void sendConfirm() {
        beginPacket((byte) -16);
        sendPacket();
        Display.showWaiting(Strings.waitingMessage);
    }

    public final void sendRefresh() {
        beginPacket((byte) -37);
        sendPacket();
        Display.showWaiting(Strings.waitingMessage);
    }

    public final void sendLeave() {
        beginPacket((byte) -40);
        sendPacket();
    }

    public final void sendDisconnect() {
        beginPacket((byte) -41);
        sendPacket();
    }

    public final void sendStateChange(int i) {
        // Only sent in game states 9 and 11; in other states the request is dropped.
        if (GameMidletNothing.gameState != 9 && GameMidletNothing.gameState != 11) return;
        beginPacket((byte) 57);
        writeByte(i);
        sendPacket();
    }

    public final void sendShortAndByte(int s, int i) {
        beginPacket((byte) -24);
        try {
            packet.outStream.writeShort(s);
            packet.outStream.writeByte(i);
        }
        catch (Exception e) {}
        sendPacket();
    }

    /**
     * Layout: short index, short count, one byte per tile holding that short's low eight bits,
     * then a zero short.
     */
    public final void sendTiles(short[] data, int index) {
        beginPacket((byte) -46);
        try {
            packet.outStream.writeShort(index);
            packet.outStream.writeShort(data.length);
            for (int i = 0; i < data.length; ++i) {
                packet.outStream.writeByte(data[i]);
            }
            packet.outStream.writeShort(0);
        }
        catch (Exception e) {}
        sendPacket();
    }

    /**
     * Pixel positions become 24-pixel cells, so posX 100 is sent as 4. The fields are sourceY as a
     * short and alpha as a byte.
     */
    public final void sendItemPlacement(MapSprite sprite) {
        beginPacket((byte) -74);
        try {
            packet.outStream.writeShort(sprite.sourceY);
            packet.outStream.writeByte(sprite.posX / 24);
            packet.outStream.writeByte(sprite.posY / 24);
            packet.outStream.writeByte(sprite.alpha);
        }
        catch (IOException e) {}
        sendPacket();
    }

    public final void enterHome(int index) {
        // Dialogs are closed before the request is sent.
        Display.closeAllDialogs();
        beginPacket((byte) -65);
        writeInt(index);
        sendPacket();
    }

    /**
     * Same fields as the placement packet, under type -66.
     */
    public final void sendItemRemoval(MapSprite sprite) {
        beginPacket((byte) -66);
        try {
            packet.outStream.writeShort(sprite.sourceY);
            packet.outStream.writeByte(sprite.posX / 24);
            packet.outStream.writeByte(sprite.posY / 24);
            packet.outStream.writeByte(sprite.alpha);
        }
        catch (Exception e) {}
        sendPacket();
    }

    public final void requestHomes(int index) {
        beginPacket((byte) -67);
        writeByte(index);
        sendPacket();
    }

    public final void sendVisitorOut(int i) {
        beginPacket((byte) -69);
        writeInt(i);
        sendPacket();
    }

    public final void sendCountIndex(int i) {
        beginPacket((byte) -70);
        writeInt(i);
        sendPacket();
    }

    public final void sendObjectMove(int objectId, int fromX, int fromY, int toX, int toY, int flip) {
        beginPacket((byte) -71);
        try {
            packet.outStream.writeShort(objectId);
            packet.outStream.writeByte(fromX);
            packet.outStream.writeByte(fromY);
            packet.outStream.writeByte(toX);
            packet.outStream.writeByte(toY);
            packet.outStream.writeByte(flip);
        }
        catch (IOException e) {}
        sendPacket();
    }

    /**
     * writeUTF puts a two-byte length before the modified UTF-8 text.
     */
    public final void sendHomeName(String text, int mapNumber, int mode) {
        beginPacket((byte) -75);
        try {
            packet.outStream.writeByte(mode);
            packet.outStream.writeUTF(text);
            // The int follows the text only when mode is 1, so the reader must branch the same way.
            if (mode == 1) {
                packet.outStream.writeInt(mapNumber);
            }
        }
        catch (IOException e) {}
        sendPacket();
    }

    public final void requestPicture(short i) {
        beginPacket((byte) -80);
        writeShort(i);
        sendPacket();
    }

    public final void sendTileSetRequest(short i) {
        beginPacket((byte) -84);
        // The short argument is sent as a single byte.
        writeByte(i);
        sendPacket();
    }

    /** The tile set request of MainPacketHandler (-84, a missing tile set): sendTileSetRequest. */
    public final void requestTileSet(byte tileSet) {
        // The byte widens to a short and is written back as one byte, so its value is unchanged.
        sendTileSetRequest(tileSet);
    }

    /** Asks for the start after the login: the server answers with state 8 and the region. */
    public final void requestStart() {
        // A type byte with no fields.
        beginPacket((byte) -1);
        sendPacket();
    }

    /** Asks for a player's profiles (-42). */
    public final void requestProfile(int playerId) {
        beginPacket((byte) -42);
        writeInt(playerId);
        sendPacket();
    }

    /** The room list of the chosen table game (RegionScreen.pendingRoom), from a page; answer 41. */
    public final void requestRooms(int page) {
        beginPacket((byte) 41);
        writeByte(RegionScreen.pendingRoom);
        writeByte(page);
        sendPacket();
    }

    // The room editor's names for senders above (MapEditorScreen): each calls the one sender.

    /** An object's move or flip (-71). */
    public final void sendItemPlacement(int objectId, int fromX, int fromY, int toX, int toY, int flip) {
        // Overload resolution by argument types picks this int version, which sends -71 rather
        // than the MapSprite overload's -74.
        sendObjectMove(objectId, fromX, fromY, toX, toY, flip);
    }

    /** The room's tiles (-46): flag 0 asks the cost, 1 saves. */
    public final void sendSaveMap(short[] data, int index) {
        // Forwards to sendTiles with the same layout.
        sendTiles(data, index);
    }

    /** The home maps (-67): 0 mine with the tile-map version, 1 everybody's. */
    public final void requestPlayers(int index) {
        // Forwards to requestHomes, which sends the index as one byte.
        requestHomes(index);
    }

    /** Sends a visitor out of the room (-69). */
    public final void selectActor(int id) {
        // Forwards to sendVisitorOut, which sends the id as an int.
        sendVisitorOut(id);
    }
}
