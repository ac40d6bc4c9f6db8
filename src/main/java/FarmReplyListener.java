import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The farm's reply handler: MainPacketHandler installs it as its delegate when the server puts the
 * client in the farm state (-1, state 10). It reads the farm tables (51, 54, 55, 56) into
 * FarmAvatarStore, the player's farm stock (67) and the farms (61) into FarmScreen, and each
 * answer to a farm request into the FarmScreen callback of that request. Packet types are the
 * request types; 73 is a message from the farm server.
 */
public final class FarmReplyListener implements MessageListener {
	public static FarmReplyListener instance;

	/**
	 * A read error is printed and dropped; the rest of that packet stays unread.
	 */
	public final void handleMessage(Packet packet) {
		try {
			read(packet.type, packet.inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void read(int type, DataInputStream in) throws IOException {
		FarmScreen farm = FarmScreen.getInstance();
		switch (type) {
		case 51: {
			// The count is a signed byte, so it must be 0 to 127; a negative count makes the array
			// allocation throw.
			byte count = in.readByte();
			short[] levels = new short[count];
			for (int i = 0; i < count; i++) {
				levels[i] = in.readShort();
			}
			int imageVersion = in.readInt();
			// Arguments are evaluated left to right, so the last int is read after imageVersion,
			// in wire order.
			FarmAvatarStore.applyState(count, levels, imageVersion, in.readInt());
			break;
		}
		case 54: {
			short index = in.readShort();
			short level = in.readShort();
			FarmAvatarStore.setBigImage(index, level, readBytes(in));
			break;
		}
		case 55:
			FarmAvatarStore.saveImageInfo(readBytes(in));
			break;
		case 56:
			FarmAvatarStore.saveTreeInfo(readBytes(in));
			break;
		case 61:
			readFarm(farm, in);
			break;
		case 62: {
			ItemRecord record = new ItemRecord();
			record.id = in.readShort();
			record.price = in.readInt();
			int balance = in.readInt();
			// The balance is read into a local first so that it comes off the stream before the
			// trailing byte.
			FarmScreen.addItemToStock(record, balance, in.readByte());
			// The buy answer ends the panel's busy state, and an open panel is redrawn with the
			// new stock.
			InfoPanel.busy = false;
			if (InfoPanel.isOpen()) {
				InfoPanel.getInstance().refresh();
			}
			break;
		}
		case 63: {
			int gained = in.readInt();
			int balance = in.readInt();
			farm.onItemSold(gained, balance, in.readShort());
			break;
		}
		case 64: {
			byte plot = in.readByte();
			farm.plantSeed(plot, in.readShort());
			break;
		}
		case 65: {
			FarmAnimal animal = FarmScreen.findAnimal(in.readInt());
			byte before = in.readByte();
			byte after = in.readByte();
			if (animal != null) {
				animal.healthPercent = after;
				animal.hidden = false;
				FarmScreen.showValueChange(before, after, null, animal);
			}
			break;
		}
		case 66: {
			byte plot = in.readByte();
			FarmScreen.harvestPlot(plot, in.readInt());
			break;
		}
		case 67:
			// The waiting box goes before the stock is read, even if reading then fails.
			closeWaiting();
			readStock(in);
			// The farm list opens once, after the stock that fills it. The flag is cleared so
			// later stock packets do not reopen it.
			if (FarmScreen.farmsAsked) {
				FarmScreen.farmsAsked = false;
				FarmScreen.showFarms();
			}
			break;
		case 69:
			FarmScreen.showConfirm(in.readUTF());
			break;
		case 70: {
			byte counter = in.readByte();
			// The counter must be a valid index of the player's values, or the write throws.
			GameMidletNothing.player.values[counter] = in.readInt();
			break;
		}
		case 71: {
			byte counter = in.readByte();
			GameMidletNothing.player.values[counter] = in.readInt();
			// With shown false this always builds a new animal. The findAnimal check below keeps
			// an id already on the screen from being added twice.
			FarmAnimal animal = readAnimal(in, false);
			// A bought animal joins the farm on the screen when that farm is the player's own.
			if (FarmScreen.plots != null && FarmScreen.farmId == GameMidletNothing.player.id && FarmScreen.findAnimal(animal.objectId) == null) {
				FarmScreen.addAnimal(animal);
			}
			Display.showMessage(Strings.boughtPrefix + FarmAvatarStore.getItem(animal.unitType).name);
			break;
		}
		case 72: {
			int id = in.readInt();
			FarmScreen.onAnimalSold(id, in.readInt());
			break;
		}
		case 73: {
			byte command = in.readByte();
			String text = in.readUTF();
			InfoPanel.busy = false;
			// Command -1 is a plain message. Any other command goes to the farm screen.
			if (command == -1) {
				Display.showMessage(text);
			} else {
				FarmScreen.showMessage(command, text);
			}
			break;
		}
		case 74: {
			int id = in.readInt();
			FarmScreen.collectProduce(id, in.readInt());
			break;
		}
		default:
			break;
		}
	}

	/** The farm tables are in: the busy box of their requests (PacketSender.requestAvatarImage...) goes. */
	private static void closeWaiting() {
		// Only a box with no soft keys, the busy box, is hidden. A dialog that waits for an answer
		// stays up.
		if (Display.dialog.visible && Display.dialog.leftCommand == null && Display.dialog.rightCommand == null) {
			Display.dialog.visible = false;
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		// The length is an int prefix; a negative length throws.
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}

	/** 67: the coins and gems, then the seeds, goods, orders and sellable orders held, then the farms to visit. */
	private static void readStock(DataInputStream in) throws IOException {
		// Slots 1 and 2 of the player's values take the coins and the gems, in that order.
		GameMidletNothing.player.values[1] = in.readInt();
		GameMidletNothing.player.values[2] = in.readInt();
		Vector stock = readRecords(in);
		Vector goods = readRecords(in);
		Vector orders = readRecords(in);
		Vector sold = readRecords(in);
		// Orders whose id has no item definition keep the name they already had.
		for (int i = 0; i < orders.size(); i++) {
			ItemRecord order = (ItemRecord) orders.elementAt(i);
			FarmEvent def = FarmScreen.findItemDef(order.id);
			if (def != null) {
				order.name = def.label;
			}
		}
		FarmScreen.setData(stock, goods, orders, sold);
		// The list is rebuilt from this packet, so a farm the server no longer lists is dropped.
		FarmRegistry.farms.removeAllElements();
		byte farms = in.readByte();
		for (int i = 0; i < farms; i++) {
			FarmRegistry.add(in.readInt(), in.readUTF());
		}
	}

	private static Vector readRecords(DataInputStream in) throws IOException {
		Vector records = new Vector();
		byte count = in.readByte();
		for (int i = 0; i < count; i++) {
			ItemRecord record = new ItemRecord();
			record.id = in.readShort();
			record.price = in.readInt();
			records.addElement(record);
		}
		return records;
	}

	/**
	 * 61: a farm (its owner, the extra land columns, the plots and the animals). Another farm than
	 * the one shown is built afresh, as when coming from outside the farms.
	 */
	private static void readFarm(FarmScreen farm, DataInputStream in) throws IOException {
		int id = in.readInt();
		String owner = in.readUTF();
		// The owner is registered before the rest is read, so a failed read still leaves the name
		// known.
		FarmRegistry.add(id, owner);
		if (id == GameMidletNothing.player.id) {
			GameMidletNothing.player.farmName = owner;
		}
		byte boundsExtra = in.readByte();
		byte spawnExtra = in.readByte();
		// This must run before the plots are read, so that a new farm starts from an empty map.
		if (!FarmScreen.isOnFarm() || id != FarmScreen.farmId) {
			FarmScreen.leaveFarmMap();
		}
		Vector plots = new Vector();
		byte count = in.readByte();
		for (int i = 0; i < count; i++) {
			ProgressSprite plot = new ProgressSprite();
			plot.typeId = in.readByte();
			plot.timeLeft = in.readShort();
			plot.startTime = in.readInt();
			plot.progress = in.readByte();
			plot.hasShield = in.readBoolean();
			plot.hasBonus = in.readBoolean();
			plot.flagged = in.readBoolean();
			plot.harvestMark = in.readByte();
			plots.addElement(plot);
		}
		// The farm shown again (the periodic sync, "My farm") keeps its animals where they walk:
		// they take their new needs and produce from the packet.
		boolean shown = FarmScreen.isOnFarm() && id == FarmScreen.farmId;
		Vector animals = new Vector();
		count = in.readByte();
		for (int i = 0; i < count; i++) {
			animals.addElement(readAnimal(in, shown));
		}
		// The busy box goes before loadFarm, so the loaded farm is not drawn under it.
		closeWaiting();
		farm.loadFarm(id, plots, animals, boundsExtra, spawnExtra);
		// A shop asked for while the farm was loading opens once the farm is in.
		if (Shop.requested) {
			Shop.show();
		}
	}

	/**
	 * An animal of a farm: the kind of its FarmItem picks its walker; on the farm shown (shown),
	 * the animal already there by that id takes the new state.
	 */
	private static FarmAnimal readAnimal(DataInputStream in, boolean shown) throws IOException {
		int id = in.readInt();
		byte type = in.readByte();
		FarmItem item = FarmAvatarStore.getItem(type);
		// Only the farm already on the screen reuses an animal; any other farm gets new ones.
		FarmAnimal animal = shown ? FarmScreen.findAnimal(id) : null;
		if (animal == null) {
			// The tests run in order: category 2 first, then category 4, then kind 1. An unknown
			// type (null item) becomes a FlockAnimal.
			if (item != null && item.category == 2) {
				animal = new PastureAnimal(0, type);
			} else if (item != null && item.category == 4) {
				animal = new PondFish(0, type);
			} else if (item != null && item.kind == 1) {
				animal = new GuardDog(0, type);
			} else {
				animal = new FlockAnimal(0, type);
			}
		}
		animal.objectId = id;
		// ownerId is the animal's own id.
		animal.ownerId = id;
		// The reads below must follow the wire order exactly.
		animal.elapsedTicks = in.readInt();
		animal.healthPercent = in.readByte();
		animal.sideMarkers[0] = in.readBoolean();
		animal.sideMarkers[1] = in.readBoolean();
		animal.hasBonus = in.readBoolean();
		animal.readyCount = in.readByte();
		animal.hidden = in.readBoolean();
		return animal;
	}
}
