/*
 * Builds the farm game's outgoing commands on the shared CommandSender buffer, one method per
 * opcode. Most methods open a command with their opcode byte, write the fields in a fixed order,
 * and close it with endCommand, which must follow beginCommand. requestGoods and sendAmount use
 * the beginPacket and sendPacket pair instead. Some requests also show a loading status or refresh
 * the display. getInstance hands out one shared sender.
 */
import java.io.IOException;

public final class PacketSender extends CommandSender {
	private static PacketSender instance;

	/**
	 * Creates the single sender on the first call and returns that same one afterwards.
	 */
	public static PacketSender getInstance() {
		if (instance == null) {
			instance = new PacketSender();
		}

		return instance;
	}

	/**
	 * Opcode 54 carries a two-byte avatar index; the loading status shows as soon as the request
	 * is sent.
	 */
	public final void requestAvatarImage(short avatarIndex) {
		this.beginCommand((byte) 54);
		this.writeShort(avatarIndex);
		this.endCommand();
		Display.showStatus(Strings.farmLoadingText);
	}

	public final void requestImageInfo() {
		this.beginCommand((byte) 55);
		this.endCommand();
		Display.showStatus(Strings.farmLoadingText);
	}

	public final void requestTreeInfo() {
		this.beginCommand((byte) 56);
		this.endCommand();
		Display.showStatus(Strings.farmLoadingText);
	}

	public final void sendFarmLoaded() {
		this.beginCommand((byte) 60);
		this.endCommand();
	}

	public final void requestFarm(int farmId) {
		this.beginCommand((byte) 61);
		this.writeInt(farmId);
		this.endCommand();
	}

	/**
	 * Payload is 4 bytes: a short item id, then the amount and the currency each cut to one byte.
	 */
	public final void sendPurchase(short itemId, byte amount, int currency) {
		this.beginCommand((byte) 62);

		try {
			this.buffer.stream.writeShort(itemId);
			this.buffer.stream.writeByte(amount);
			this.buffer.stream.writeByte(currency);
		} catch (IOException e) {
		}

		this.endCommand();
		Display.refresh();
	}

	public final void sellGood(short action) {
		this.beginCommand((byte) 63);
		this.writeShort(action);
		this.endCommand();
	}

	/**
	 * Payload of 6 bytes: x as an int, then y and direction each cut to their low byte, so y 300
	 * is sent as 44.
	 */
	public final void sendMove(int x, int y, int direction) {
		this.beginCommand((byte) 64);

		try {
			this.buffer.stream.writeInt(x);
			this.buffer.stream.writeByte(y);
			this.buffer.stream.writeByte(direction);
		} catch (IOException e) {
		}

		this.endCommand();
	}

	/**
	 * Payload of 7 bytes: the farm id as an int, the target as a byte, then the item id as a
	 * short.
	 */
	public final void useItemOn(int farmId, int target, int itemId) {
		this.beginCommand((byte) 65);

		try {
			this.buffer.stream.writeInt(farmId);
			this.buffer.stream.writeByte(target);
			this.buffer.stream.writeShort(itemId);
		} catch (IOException e) {
		}

		this.endCommand();
	}

	/**
	 * Payload of 5 bytes: the farm id, then the plot index as one byte.
	 */
	public final void takeFromPlot(int farmId, int plot) {
		this.beginCommand((byte) 66);

		try {
			this.buffer.stream.writeInt(farmId);
			this.buffer.stream.writeByte(plot);
		} catch (IOException e) {
		}

		this.endCommand();
	}

	/**
	 * Same layout as takeFromPlot (int, byte) but under a different opcode.
	 */
	public final void sendScore(int itemId, int amount) {
		this.beginCommand((byte) 70);

		try {
			this.buffer.stream.writeInt(itemId);
			this.buffer.stream.writeByte(amount);
		} catch (Exception e) {
		}

		this.endCommand();
	}

	public final void askToBuyLand(int farmId) {
		this.beginCommand((byte) 69);
		this.writeInt(farmId);
		this.endCommand();
	}

	public final void sendPair(int x, int y) {
		this.beginCommand((byte) 74);

		try {
			this.buffer.stream.writeInt(x);
			this.buffer.stream.writeByte(y);
		} catch (Exception e) {
		}

		this.endCommand();
	}

	public final void sendHit(int x, byte y) {
		this.beginCommand((byte) 73);

		try {
			this.buffer.stream.writeInt(x);
			this.buffer.stream.writeByte(y);
		} catch (Exception e) {
		}

		this.endCommand();
	}

	/**
	 * The display is refreshed before the command is built; the item id and the quantity each go
	 * as one byte.
	 */
	public final void sendItem(FarmItem item, int qty) {
		Display.refresh();
		this.beginCommand((byte) 71);

		try {
			this.buffer.stream.writeByte(item.id);
			this.buffer.stream.writeByte(qty);
		} catch (Exception e) {
		}

		this.endCommand();
	}

	/**
	 * Opcodes 72 to 75 carry the same payload of an int followed by one byte; only the opcode
	 * differs.
	 */
	public final void sendDamage(int x, int y) {
		this.beginCommand((byte) 72);

		try {
			this.buffer.stream.writeInt(x);
			this.buffer.stream.writeByte(y);
		} catch (Exception e) {
		}

		this.endCommand();
	}

	public final void sendCount(int x, int y) {
		this.beginCommand((byte) 75);

		try {
			this.buffer.stream.writeInt(x);
			this.buffer.stream.writeByte(y);
		} catch (Exception e) {
		}

		this.endCommand();
	}

	/** Asks for the player's farm stock, goods and orders; the reply is FarmScreen.setData. */
	public final void requestGoods() {
		this.beginPacket((byte) 67);
		this.sendPacket();
	}

	/** The amount typed on the shop's button page (flag 1 first button, 0 second). */
	public final void sendAmount(int amount, int flag) {
		// Opcode 68: the amount as an int, then the flag as one byte.
		this.beginPacket((byte) 68);
		this.writeInt(amount);
		this.writeByte(flag);
		this.sendPacket();
	}

	/** BuySuppliesWithGemsAction's name for sendPurchase (62): a purchase in the second currency. */
	public final void sendCommand(short itemId, byte amount, int currency) {
		sendPurchase(itemId, amount, currency);
	}
}
