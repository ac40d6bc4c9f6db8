// Part of the stand-in server (stubs/server), not the game's server.
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bag: the item catalogue (src/main/resources/items.txt, the same file the client's catalogue
 * reads), each player's bag, house store and worn items (the login record's items), and the money
 * of Account. It answers the bag (-47), wear / take off (-48), buy and give (-33), sell (-36),
 * move between bag and house (-89), the pet's state (-70) and the items' pictures (-80, from
 * src/main/resources/items/FRAME.png); a purchase the player cannot pay for is refused with a
 * message (-9). The gift keeper of the options menu's NPC list offers its choices (-59); the pick
 * (-77) asks whether to take the present of the day (-60, once a day) or shows the presents (-58);
 * taking it puts it in the bag and shows the reward (-64) and its picture over the player (-85).
 * Other features put items in a bag with add().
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
		/** The item's picture (-80). */
		public final int frame;

		Entry(String[] f) {
			id = Integer.parseInt(f[0]);
			name = f[1];
			coins = Integer.parseInt(f[2]);
			gems = Integer.parseInt(f[3]);
			slot = Integer.parseInt(f[4]);
			category = Integer.parseInt(f[5]);
			frame = Integer.parseInt(f[7]);
		}
	}

	/** A player's things besides the worn items. */
	static final class Bag {
		final List<LoginFeature.Item> items = new ArrayList<LoginFeature.Item>();
		final List<LoginFeature.Item> house = new ArrayList<LoginFeature.Item>();
		/** The day the present was taken, and the present offered and not taken yet (0 none). */
		String presentDay = "";
		int offered;
	}

	/** The gift keeper of the options menu's NPC list. */
	static final int GIFT_KEEPER = 2000000714;
	/** How long a present's picture shows over the player (frames). */
	static final int EFFECT_FRAMES = 40;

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
		if (me == null || (type != -47 && type != -48 && type != -33 && type != -36 && type != -89 && type != -70
				&& type != -80 && type != -59 && type != -77 && type != -60)) {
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
			case -80:
				return picture(session, in.readShort());
			case -59:
				if (in.readInt() != GIFT_KEEPER) {
					return false;
				}
				session.send(new Reply(-59).i(GIFT_KEEPER).b(0).b(2).u("The present of the day").u("Show me the presents"));
				break;
			case -77:
				if (in.readInt() != GIFT_KEEPER) {
					return false;
				}
				in.readByte();
				if (in.readByte() == 0) {
					offerPresent(session);
				} else {
					showPresents(session);
				}
				break;
			case -60:
				takePresent(session, in.readInt());
				break;
			default:
				int id = in.readInt();
				Account owner = session.server.account(id);
				broadcast(session, new Reply(-70).i(id).b(100 - petHealth(owner)), true);
				break;
		}
		return true;
	}

	/** The pet's health: the worn pet's wear taken from 100 (100 without one). */
	private static int petHealth(Account owner) {
		if (owner != null) {
			for (LoginFeature.Item item : LoginFeature.hero(owner).items) {
				Entry e = catalogue().get(item.id);
				if (e != null && e.slot == -1) {
					return 100 - item.amount;
				}
			}
		}
		return 100;
	}

	/** The picture of an item's frame, or null when no item has that frame. */
	private static byte[] png(int frame) throws IOException {
		for (Entry e : catalogue().values()) {
			if (e.frame == frame) {
				InputStream in = BagFeature.class.getResourceAsStream("/items/" + frame + ".png");
				if (in == null) {
					return null;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				return out.toByteArray();
			}
		}
		return null;
	}

	/** Answers -80 for the frames of the catalogue; other frames are left to the other parts. */
	private static boolean picture(Session session, int frame) throws IOException {
		byte[] png = png(frame);
		if (png == null) {
			return false;
		}
		session.send(new Reply(-80).s(frame).s(png.length).raw(png));
		return true;
	}

	/** The gift shop's items (category 8), by id: the presents. */
	private static List<Entry> presents() {
		List<Entry> out = new ArrayList<Entry>();
		for (Entry e : catalogue().values()) {
			if (e.category == 8) {
				out.add(e);
			}
		}
		Collections.sort(out, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				return a.id - b.id;
			}
		});
		return out;
	}

	/** Offers the present of the day (one of the presents by the day of the year), once a day. */
	private static void offerPresent(Session session) {
		Bag bag = bagOf(session.account);
		LocalDate today = LocalDate.now();
		if (bag.presentDay.equals(today.toString())) {
			session.send(new Reply(-9).u("You have had today's present. Come back tomorrow."));
			return;
		}
		List<Entry> presents = presents();
		Entry present = presents.get(today.getDayOfYear() % presents.size());
		bag.offered = present.id;
		session.send(new Reply(-60).i(present.id).b(1).u("The gift keeper has a present for you: the " + present.name + ". Take it?").b(1));
	}

	/** The pictures of the presents with a word on them. */
	private static void showPresents(Session session) throws IOException {
		List<Entry> presents = presents();
		Reply r = new Reply(-58).b(presents.size());
		StringBuilder names = new StringBuilder();
		for (Entry e : presents) {
			byte[] png = png(e.frame);
			r.s(e.frame).s(png.length).raw(png);
			names.append(names.length() > 0 ? ", " : "").append(e.name);
		}
		r.u("Presents").u("Each day I keep one of these for you: " + names + ". Take it while it is there.").b(1);
		session.send(r);
	}

	/** Takes the offered present: into the bag, the reward to everyone, its picture over the player. */
	private static void takePresent(Session session, int itemId) {
		Account me = session.account;
		Bag bag = bagOf(me);
		Entry present = catalogue().get(itemId);
		if (bag.offered != itemId || present == null) {
			session.send(new Reply(-9).u("There is no present waiting for you."));
			return;
		}
		bag.offered = 0;
		bag.presentDay = LocalDate.now().toString();
		add(me, itemId, "A present of the gift keeper");
		broadcast(session, new Reply(-64).i(me.id).s(0).b(1).b(1).s(itemId).b(-1), true);
		broadcast(session, new Reply(-85).i(me.id).b(1).b(0).s(present.frame).s(EFFECT_FRAMES), true);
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
		if (entry.slot == -1) {
			// A pet's health goes with it, ahead of the bag that lists it.
			broadcast(session, new Reply(-70).i(me.id).b(100 - petHealth(me)), true);
		}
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
