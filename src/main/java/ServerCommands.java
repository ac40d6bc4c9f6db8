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
        // Each send writes a type byte, its fields, then flushes through sendPacket.
        beginPacket((byte) -11);
        writeInt(Codes.syncCode);
        sendPacket();
    }

    public final void sendSelection(short i) {
        beginPacket((byte) -14);
        writeShort(i);
        sendPacket();
        // Calls that expect a reply show the waiting message after sending.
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
        // Only sent while gameState is 9 or 11; other states drop it silently.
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

    public final void sendShortArray(short[] data, int index) {
        beginPacket((byte) -46);
        try {
            packet.outStream.writeShort(index);
            packet.outStream.writeShort(data.length);
            for (int i = 0; i < data.length; ++i) {
                // Each short is sent as one byte, so only its low 8 bits reach the server.
                packet.outStream.writeByte(data[i]);
            }
            // A trailing zero short ends the array.
            packet.outStream.writeShort(0);
        }
        catch (Exception e) {}
        sendPacket();
    }

    public final void sendItemPlacement(MapSprite sprite) {
        beginPacket((byte) -74);
        try {
            packet.outStream.writeShort(sprite.sourceY);
            // Positions are sent as tile coordinates of 24 pixels, e.g. x 100 becomes 4.
            packet.outStream.writeByte(sprite.x / 24);
            packet.outStream.writeByte(sprite.y / 24);
            packet.outStream.writeByte(sprite.facing);
        }
        catch (IOException e) {}
        sendPacket();
    }

    public final void sendPrepareIndex(int index) {
        Display.closeAllDialogs();
        beginPacket((byte) -65);
        writeInt(index);
        sendPacket();
    }

    public final void sendItemUse(MapSprite sprite) {
        beginPacket((byte) -66);
        try {
            packet.outStream.writeShort(sprite.sourceY);
            packet.outStream.writeByte(sprite.x / 24);
            packet.outStream.writeByte(sprite.y / 24);
            packet.outStream.writeByte(sprite.alpha);
        }
        catch (Exception e) {}
        sendPacket();
    }

    public final void sendFlagIndex(int index) {
        beginPacket((byte) -67);
        writeByte(index);
        sendPacket();
    }

    public final void sendAmountIndex(int i) {
        beginPacket((byte) -69);
        writeInt(i);
        sendPacket();
    }

    public final void sendCountIndex(int i) {
        beginPacket((byte) -70);
        writeInt(i);
        sendPacket();
    }

    public final void sendSixBytes(int s, int i, int k, int l, int e, int alpha) {
        beginPacket((byte) -71);
        try {
            packet.outStream.writeShort(s);
            packet.outStream.writeByte(i);
            packet.outStream.writeByte(k);
            packet.outStream.writeByte(l);
            packet.outStream.writeByte(e);
            packet.outStream.writeByte(alpha);
        }
        catch (IOException e2) {}
        sendPacket();
    }

    public final void sendTextCommand(String text, int mode, int i) {
        beginPacket((byte) -75);
        try {
            packet.outStream.writeByte(i);
            packet.outStream.writeUTF(text);
            // The int follows the text only when i is 1, so the reader must branch the same way.
            if (i == 1) {
                packet.outStream.writeInt(mode);
            }
        }
        catch (IOException e) {}
        sendPacket();
    }

    public final void sendTargetId(short i) {
        beginPacket((byte) -80);
        writeShort(i);
        sendPacket();
    }

    public final void sendTargetAlt(short i) {
        beginPacket((byte) -84);
        writeByte(i);
        sendPacket();
    }

}
