/*
 * Handles card-table packets. init sets the table to four players and display mode 1, titles the
 * room list with entry 0 and the CardTable board, and makes the shared instance the game UI's
 * handler. Each packet first carries two bytes that GameBoard.matchesLevel must accept, or the
 * packet is dropped. The type then decides how the rest of the stream is read and which CardTable
 * update it feeds. Any read or handling exception is caught and printed, so a short or malformed
 * packet ends handling without going further.
 */
import java.util.Vector;

public final class CardGameListener extends CommandSender implements MessageListener {

    /**
     * Single eager instance; init installs it as GameUi's handler.
     */
    private static CardGameListener instance = new CardGameListener();

    public static void init() {
        GameBoard.maxPlayers = 4;
        TableGridScreen.displayMode = 1;

        RoomListScreen.setTitle(0, CardTable.getInstance());
        GameUi.instance.handler = CardGameListener.instance;
    }

    public final void handleMessage(Packet packet) {
        try {
            // Both bytes are read, in order, before the check, so they are consumed even when the
            // packet is rejected.
            if (!GameBoard.matchesLevel(packet.inStream.readByte(), packet.inStream.readByte())) {
                return;
            }

            switch (packet.type) {
                // The deal: type byte, the 13 cards, then the first player's id. Acknowledges with command
                // 53; a send failure is ignored but flush still runs.
                case 20: {
                    byte type = packet.inStream.readByte();
                    Vector dealtCards = new Vector();

                    for (int x = 0; x < 13; x++) {
                        dealtCards.addElement(new PlayingCard(packet.inStream.readByte()));
                    }

                    int i = packet.inStream.readInt();

                    Display.closeAllDialogs();
                    GameBoard.clearReady();
                    CardTable.getInstance().dealCards(i, type, dealtCards);
                    TableCommands client = TableCommands.getInstance();
                    try {

                        client.sendCommand((byte) 53);
                    } catch (Exception e) {
                    }
                    client.flush();
                    return;
                }
                // Board state: an int, a count byte followed by that many bytes, then a trailing
                // int. It marks the game running and refreshes the table. A negative count byte
                // makes the array allocation throw, and the outer catch handles that.
                case 21: {
                    int i = packet.inStream.readInt();
                    byte b;
                    byte[] bytes = new byte[b = packet.inStream.readByte()];

                    for (byte b1 = 0; b1 < b; b1++) {
                        bytes[b1] = packet.inStream.readByte();
                    }
                    int state = packet.inStream.readInt();
                    GameBoard.gameRunning = true;
                    CardTable.getInstance().setBoardState(i, bytes, state);
                    CardTable.getInstance().refresh();
                    return;
                }

                // Owner ready flag, read as int, int, boolean.
                case 49: {
                    int i = packet.inStream.readInt();
                    int type = packet.inStream.readInt();
                    boolean flag = packet.inStream.readBoolean();
                    CardTable.getInstance().setOwnerReady(i, type, flag);
                    return;
                }

                // A reply arrived: clears the waiting flag and the pending state. If bytes remain,
                // a seat list follows as an int, a count byte, then the bytes.
                case 50: {
                    CardTable.getInstance().waitingForReply = false;
                    CardTable.getInstance();
                    CardTable.clearPending();

                    if (packet.inStream.available() > 0) {
                        int i = packet.inStream.readInt();
                        byte type = packet.inStream.readByte();
                        byte[] bytes = new byte[type];
                        for (byte b1 = 0; b1 < type; b1++) {
                            bytes[b1] = packet.inStream.readByte();
                        }

                        CardTable.getInstance().setSeats(i, bytes);
                        return;
                    }
                    // With no payload it leaves the switch and handling ends.
                    break;
                }

                case 51: {
                    int i = packet.inStream.readInt();
                    byte type = packet.inStream.readByte();
                    int first = packet.inStream.readInt();
                    int second = packet.inStream.readInt();
                    CardTable.getInstance();
                    CardTable.applyUpdate(i, type, first, second);
                    return;
                }

                // Seat update with 13 flag bytes. If any read fails, flags becomes null; dialogs,
                // pending state and the bubble are still handled, but the seats stay as they were.
                case 53: {
                    int i = packet.inStream.readInt();
                    byte[] flags = new byte[13];

                    try {
                        for (int type = 0; type < 13; type++) {
                            flags[type] = packet.inStream.readByte();
                        }
                    } catch (Exception exception) {
                        flags = null;
                    }
                    Display.closeAllDialogs();
                    CardTable.getInstance();
                    CardTable.clearPending();

                    if (flags != null) {
                        CardTable.getInstance().setSeats(i, flags);
                    }

                    GameBoard.showBubble(i, Strings.seatsUpdatedText);
                    return;
                }

                // A chat line, sent as a UTF string.
                case 54: {
                    String s = packet.inStream.readUTF();
                    CardTable.getInstance().receiveChat(s);
                    return;
                }

                // Unknown types are ignored.
                default:
                    return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
