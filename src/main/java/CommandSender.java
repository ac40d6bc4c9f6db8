import java.io.IOException;

/**
 * The base of every request sender: beginPacket starts a packet of a type, the write methods add
 * its fields in DataOutput encoding, sendPacket hands it to the socket's writer.
 */
public abstract class CommandSender {
	/** The packet being built; its outStream takes fields that no write method covers. */
	protected Packet packet;
	/** The same packet, under the name the farm's sender (PacketSender) writes its stream by. */
	protected Packet buffer;

	public final void beginPacket(byte type) {
		// Each begin replaces any packet that was not yet sent. Buffer must name the same packet.
		packet = new Packet(type);
		buffer = packet;
	}

	public final void writeByte(int value) {
		try {
			// An IOException is caught and ignored, and the caller carries on.
			packet.outStream.writeByte(value);
		} catch (IOException e) {
		}
	}

	public final void writeShort(int value) {
		try {
			// Only the low 16 bits of the value are written.
			packet.outStream.writeShort(value);
		} catch (IOException e) {
		}
	}

	public final void writeInt(int value) {
		try {
			packet.outStream.writeInt(value);
		} catch (IOException e) {
		}
	}

	public final void writeString(String value) {
		try {
			// writeUTF puts a 2-byte length first. A string over 65535 encoded bytes throws, which
			// is caught here, so nothing is written.
			packet.outStream.writeUTF(value);
		} catch (IOException e) {
		}
	}

	/** Queues the packet on the socket; the writer thread sends it once the link is up. */
	public final void sendPacket() {
		// Every sender shares the one link, and packets go out in the order they were queued.
		ServerLink.sendPacket(ServerLink.getInstance(), packet);
	}

	/** beginPacket under the name the shop list (MenuScreen) and the room editor call it. */
	public final void begin(byte type) {
		beginPacket(type);
	}

	/** sendPacket under the name the shop list (MenuScreen) and the room editor call it. */
	public final void send() {
		sendPacket();
	}

	/** beginPacket under PacketSender's name. */
	public final void beginCommand(byte type) {
		beginPacket(type);
	}

	/** sendPacket under PacketSender's name. */
	public final void endCommand() {
		sendPacket();
	}

	/** beginPacket under the name MainPacketHandler calls it (the farm's cache check, 51). */
	public final void startCommand(byte type) {
		beginPacket(type);
	}

	/** writeInt under the name MainPacketHandler calls it. */
	public final void write(int value) {
		writeInt(value);
	}

	/** sendPacket under the name MainPacketHandler calls it. */
	public void flush() {
		sendPacket();
	}
}
