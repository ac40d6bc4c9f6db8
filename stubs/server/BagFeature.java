// Part of the stand-in server (stubs/server), not the game's server.
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bag: the item catalogue (src/main/resources/items.txt, the same file the client's catalogue
 * reads), each player's bag, house store and worn items (the login record's items), and the money
 * of Account. It answers the bag (-47), wear / take off (-48), buy and give (-33), sell (-36),
 * move between bag and house (-89) and the pet's state (-70); a purchase the player cannot pay for
 * is refused with a message (-9). Other features put items in a bag with add().
 */
public final class BagFeature implements Feature {
	/** One catalogue item. */
	public static final class Entry {
		public final int id;
		public final String name;
		public final int coins;
		public final int gems;
		public final int slot;
		public final int category;

		Entry(String[] f) {
			id = Integer.parseInt(f[0]);
			name = f[1];
			coins = Integer.parseInt(f[2]);
			gems = Integer.parseInt(f[3]);
			slot = Integer.parseInt(f[4]);
			category = Integer.parseInt(f[5]);
		}
	}

	/** A player's things besides the worn items. */
	static final class Bag {
		final List<LoginFeature.Item> items = new ArrayList<LoginFeature.Item>();
		final List<LoginFeature.Item> house = new ArrayList<LoginFeature.Item>();
		int petHealth = 100;
	}

	private static Map<Integer, Entry> catalogue;

	/** The catalogue, read once. */
	public static synchronized Map<Integer, Entry> catalogue() {
		if (catalogue == null) {
			catalogue = new HashMap<Integer, Entry>();
			try {
				InputStream in = BagFeature.class.getResourceAsStream("/items.txt");
				BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				for (String line; (line = r.readLine()) != null;) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						Entry e = new Entry(line.split(";"));
						catalogue.put(e.id, e);
					}
				}
				r.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return catalogue;
	}

	static Bag bagOf(Account account) {
		Bag bag = (Bag) account.data.get("bag");
		if (bag == null) {
			bag = new Bag();
			account.data.put("bag", bag);
		}
		return bag;
	}

	/** Puts an item in a player's bag (the info is what the bag shows under it). */
	public static synchronized void add(Account account, int itemId, String info) {
		bagOf(account).items.add(new LoginFeature.Item(itemId, 0, info));
	}

	/** The items in a player's bag, in the order the client lists them. */
	public static List<LoginFeature.Item> bag(Account account) {
		return bagOf(account).items;
	}

	/** The items a player keeps in the house. */
	public static List<LoginFeature.Item> house(Account account) {
		return bagOf(account).house;
	}

	/** The gifts on the login record's quick bar: the sold items of the gift shop (kind 1). */
	public static void fillQuickBar(LoginFeature.Hero hero) {
		for (Entry e : catalogue().values()) {
			if (e.category == 8 && hero.quickItems.size() < 8) {
				hero.quickItems.add(new LoginFeature.Item(e.id, e.coins, e.name));
			}
		}
	}

	/** The kind of a quick item on the login record: 1 for the gift shop's items, else 0. */
	public static int quickKind(int itemId) {
		Entry e = catalogue().get(itemId);
		return e != null && e.category == 8 ? 1 : 0;
	}

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		Account me = session.account;
		if (me == null || (type != -47 && type != -48 && type != -33 && type != -36 && type != -89 && type != -70)) {
			return false;
		}
		Bag bag = bagOf(me);
		switch (type) {
			case -47:
				in.readInt();
				session.send(bagReply(bag.items));
				break;
			case -48:
				wear(session, in.readShort(), in.readByte() == 1);
				break;
			case -33:
				buy(session, in.readInt(), in.readShort(), in.readByte());
				break;
			case -36:
				sell(session, in.readInt());
				break;
			case -89:
				move(session, in.readByte() == 1, in.readInt(), in.readShort());
				break;
			default:
				int id = in.readInt();
				Account owner = session.server.account(id);
				broadcast(session, new Reply(-70).i(id).b(100 - (owner != null ? bagOf(owner).petHealth : 100)), true);
				break;
		}
		return true;
	}

	static Reply bagReply(List<LoginFeature.Item> items) {
		Reply r = new Reply(-47).s(items.size());
		for (LoginFeature.Item item : items) {
			r.s(item.id).b(item.amount).u(item.info);
		}
		return r;
	}

	private static LoginFeature.Item find(List<LoginFeature.Item> items, int id) {
		for (LoginFeature.Item item : items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Wear moves the item from the bag to the worn items (what was worn in its slot goes back);
	 * taking off moves it back. The bag is sent again so the open bag panel shows the change.
	 */
	private void wear(Session session, int itemId, boolean on) {
		Account me = session.account;
		List<LoginFeature.Item> worn = LoginFeature.hero(me).items;
		List<LoginFeature.Item> items = bagOf(me).items;
		Entry entry = catalogue().get(itemId);
		LoginFeature.Item item = find(on ? items : worn, itemId);
		if (entry == null || item == null) {
			session.send(new Reply(-9).u(on ? "That item is not in your bag." : "You do not wear that item."));
			return;
		}
		if (!on) {
			worn.remove(item);
			items.add(item);
			broadcast(session, new Reply(-82).i(me.id).s(itemId), true);
			session.send(bagReply(items));
			return;
		}
		for (LoginFeature.Item old : new ArrayList<LoginFeature.Item>(worn)) {
			Entry e = catalogue().get(old.id);
			if (e != null && e.slot == entry.slot) {
				worn.remove(old);
				items.add(old);
				broadcast(session, new Reply(-82).i(me.id).s(old.id), false);
			}
		}
		items.remove(item);
		worn.add(item);
		broadcast(session, new Reply(-82).i(me.id).s(itemId), false);
		session.send(new Reply(-24).s(itemId).i(me.money).b(1).u("You put on the " + entry.name + "."));
		session.send(bagReply(items));
	}

	/** Buys for oneself (target -1) or as a gift; refused when the price cannot be paid. */
	private void buy(Session session, int targetId, int itemId, int currency) {
		Account me = session.account;
		Entry entry = catalogue().get(itemId);
		Account target = targetId == -1 || targetId == me.id ? me : session.server.account(targetId);
		int price = entry == null ? 0 : (currency == 2 ? entry.gems : entry.coins);
		if (entry == null || price <= 0 || target == null) {
			session.send(new Reply(-9).u("That is not for sale."));
			return;
		}
		int balance = currency == 2 ? me.gems : me.money;
		if (balance < price) {
			session.send(new Reply(-9).u("You cannot pay for the " + entry.name + ": it costs " + price + ", you have " + balance + "."));
			return;
		}
		if (currency == 2) {
			me.gems -= price;
		} else {
			me.money -= price;
		}
		session.send(new Reply(-33).i(-price).b(currency == 2 ? 2 : 1));
		if (target == me) {
			add(me, itemId, "");
			session.send(new Reply(-9).u("The " + entry.name + " is in your bag."));
			return;
		}
		add(target, itemId, "A gift from " + me.name);
		session.send(new Reply(-9).u("You gave the " + entry.name + " to " + target.name + "."));
		for (Session s : session.server.sessions()) {
			if (s.account == target) {
				s.send(new Reply(-9).u(me.name + " gave you the " + entry.name + "."));
			}
		}
	}

	/** Sells the item at index of the bag for half its coin price. */
	private void sell(Session session, int index) {
		Account me = session.account;
		List<LoginFeature.Item> items = bagOf(me).items;
		if (index < 0 || index >= items.size()) {
			session.send(new Reply(-9).u("There is no such item in your bag."));
			return;
		}
		LoginFeature.Item item = items.remove(index);
		Entry entry = catalogue().get(item.id);
		int value = entry == null ? 0 : entry.coins / 2;
		me.money += value;
		session.send(new Reply(-33).i(value).b(1));
		session.send(bagReply(items));
	}

	/** Moves between the bag and the house store; -89 tells the editor's lists. */
	private void move(Session session, boolean intoHouse, int index, int itemId) {
		Bag bag = bagOf(session.account);
		List<LoginFeature.Item> from = intoHouse ? bag.items : bag.house;
		List<LoginFeature.Item> to = intoHouse ? bag.house : bag.items;
		if (index < 0 || index >= from.size() || from.get(index).id != itemId) {
			session.send(new Reply(-89).z(false).u("That item is not there any more."));
			return;
		}
		to.add(from.remove(index));
		session.send(new Reply(-89).z(true).u(""));
	}

	/** Sends to every logged-in player, the sender too or not. */
	private static void broadcast(Session from, Reply reply, boolean self) {
		for (Session s : from.server.sessions()) {
			if (self || s != from) {
				s.send(reply);
			}
		}
	}
}
