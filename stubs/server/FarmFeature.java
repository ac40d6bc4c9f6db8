// Part of the stand-in server (stubs/server), not the game's server.
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * The farms. Each player has one: plots where crops grow on the server's clock, animals that get
 * hungry and give produce, and a stock of seeds, goods and consumables; money is the account's
 * coins and gems. The farm area is entered with the travel request to id 25 (-2): the client is
 * put in the farm state (-1, 10), loads the farm tables (51, 54, 55, 56, 60) and its stock (67),
 * and then gets the farm it asked for (61); a request for another screen (-1) leaves the farm
 * area. The other farm requests (62-74) act on the farm
 * shown and answer with the callback the client waits for; 73 carries a
 * message. Anyone may visit anyone's farm and help there; taking from it is once per plot.
 */
public final class FarmFeature implements Feature {
	/** The travel id of the farm area. */
	static final int AREA = 25;
	/** The client state of the farm area. */
	static final int STATE = 10;
	/** Milliseconds of a game minute; the property farm.minute speeds the clock up for a trial. */
	static long minute = Long.getLong("farm.minute", 60000L);
	/** Added to the clock: tests move the farms' time on with it. */
	static long clockOffset;
	/** Versions of the image table and of the crop/animal/consumable table. */
	static final int IMAGE_VERSION = 2;
	static final int TABLE_VERSION = 2;
	/** Plots of a new farm, and the most a farm may have (four blocks of twelve). */
	static final int START_PLOTS = 6;
	static final int MAX_PLOTS = 48;
	/** Frame ids (-80) of the animal sheets and produce pictures. */
	static final int FRAMES = 900;

	// The tables: crops (id < 50), animals (50-99) and consumables (111 up).

	static final class Crop {
		final int id;
		final String name;
		final int yield;
		final int bonusYield;
		final int price;
		final int growHours;
		final int coins;
		final int gems;
		final int harvestHours;
		final int experience;
		final Color color;

		Crop(int id, String name, int yield, int bonusYield, int price, int growHours, int coins, int gems, int harvestHours, int experience, Color color) {
			this.id = id;
			this.name = name;
			this.yield = yield;
			this.bonusYield = bonusYield;
			this.price = price;
			this.growHours = growHours;
			this.coins = coins;
			this.gems = gems;
			this.harvestHours = harvestHours;
			this.experience = experience;
			this.color = color;
		}
	}

	static final class Animal {
		final int id;
		final String name;
		final String description;
		final int coins;
		final int gems;
		final int level;
		/** Minutes to grow up, to get hungry again after a meal and to make one produce. */
		final int minutes;
		final int category;
		final int kind;
		/** Produce sells for this; 0: the animal gives none. */
		final int producePrice;
		final Color color;

		Animal(int id, String name, String description, int coins, int gems, int level, int minutes, int category, int kind, int producePrice, Color color) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.coins = coins;
			this.gems = gems;
			this.level = level;
			this.minutes = minutes;
			this.category = category;
			this.kind = kind;
			this.producePrice = producePrice;
			this.color = color;
		}
	}

	static final class Consumable {
		final int id;
		final String label;
		final int coins;
		final int gems;
		final int kind;
		final int category;
		final Color color;

		Consumable(int id, String label, int coins, int gems, int kind, int category, Color color) {
			this.id = id;
			this.label = label;
			this.coins = coins;
			this.gems = gems;
			this.kind = kind;
			this.category = category;
			this.color = color;
		}
	}

	static final Crop[] CROPS = {
		new Crop(1, "Wheat", 3, 2, 8, 1, 20, 1, 2, 2, new Color(0xE8C85A)),
		new Crop(2, "Carrot", 4, 2, 10, 2, 30, 1, 3, 3, new Color(0xF08020)),
		new Crop(3, "Tomato", 5, 3, 14, 4, 50, 2, 4, 5, new Color(0xE03020)),
		new Crop(4, "Pumpkin", 3, 2, 40, 8, 90, 3, 6, 8, new Color(0xF0A030)),
	};
	static final Animal[] ANIMALS = {
		new Animal(50, "Chicken", "Lays eggs when fed with grain.", 100, 2, 1, 30, 1, 0, 12, new Color(0xF4F4F0)),
		new Animal(51, "Cow", "Gives milk when fed with hay.", 300, 5, 2, 60, 2, 0, 30, new Color(0x8C6440)),
		new Animal(52, "Fish", "Grows in the pond; sells for more grown.", 60, 1, 1, 20, 4, 0, 0, new Color(0x50A0E0)),
		new Animal(53, "Dog", "Guards the farm against visitors.", 200, 4, 3, 60, 1, 1, 0, new Color(0x806040)),
	};
	static final Consumable[] CONSUMABLES = {
		new Consumable(111, "Water", 5, 0, 1, 0, new Color(0x4080F0)),
		new Consumable(112, "Fertiliser", 20, 1, 2, 0, new Color(0x806020)),
		new Consumable(113, "Grain", 10, 0, 5, 1, new Color(0xE0D070)),
		new Consumable(114, "Fish food", 8, 0, 5, 4, new Color(0xC07040)),
		new Consumable(115, "Hay", 15, 0, 5, 2, new Color(0xD0C040)),
		new Consumable(116, "Medicine", 40, 1, 4, 100, new Color(0xF04060)),
	};
	/** Stage pictures per crop: seeds, four growing, ripe, withered, and the shop icon. */
	static final int CROP_IMAGES = 8;
	/** Side of a picture in the image table (the PNG is twice as big for large screens). */
	static final int ICON = 16;

	// A farm's state

	static final class Plot {
		int crop = -1;
		/** Game minutes: when planted, and the growth lost while a need waited. */
		long planted;
		long stalled;
		long stallStart = -1;
		boolean watered;
		boolean weeded;
		boolean fertilised;
		boolean harvested;
		int taken;
		final List<Integer> helpers = new ArrayList<Integer>();
	}

	static final class Beast {
		final int id;
		final int type;
		long bought;
		long fed;
		long cycle;
		int ready;
		int health = 100;

		Beast(int id, int type, long now) {
			this.id = id;
			this.type = type;
			bought = now;
			fed = now;
			cycle = now;
		}
	}

	static final class Farm {
		final List<Plot> plots = new ArrayList<Plot>();
		final List<Beast> beasts = new ArrayList<Beast>();
		final Map<Integer, Integer> seeds = new LinkedHashMap<Integer, Integer>();
		final Map<Integer, Integer> goods = new LinkedHashMap<Integer, Integer>();
		final Map<Integer, Integer> orders = new LinkedHashMap<Integer, Integer>();
		int nextBeast = 1;
	}

	/** The game clock in minutes. */
	static long now() {
		return (System.currentTimeMillis() + clockOffset) / minute;
	}

	static Farm farm(Account account) {
		Farm farm = (Farm) account.data.get("farm");
		if (farm == null) {
			farm = new Farm();
			for (int i = 0; i < START_PLOTS; i++) {
				farm.plots.add(new Plot());
			}
			farm.seeds.put(CROPS[0].id, 4);
			account.data.put("farm", farm);
		}
		return farm;
	}

	// The rules

	/** Minutes the crop of the plot has grown: time since planting without the time a need waited. */
	static long grown(Plot plot, Crop crop, long now) {
		update(plot, crop, now);
		long end = plot.stallStart >= 0 ? plot.stallStart : now;
		return end - plot.planted - plot.stalled;
	}

	/**
	 * A crop wants water once a third of its time has grown, and its weeds pulled once two
	 * thirds have; it stops growing while one of them waits.
	 */
	static void update(Plot plot, Crop crop, long now) {
		if (plot.crop < 0 || plot.stallStart >= 0) {
			return;
		}
		long full = crop.growHours * 60L;
		long g = now - plot.planted - plot.stalled;
		if (!plot.watered && g >= full / 3) {
			plot.stallStart = plot.planted + plot.stalled + full / 3;
		} else if (plot.watered && !plot.weeded && g >= 2 * full / 3) {
			plot.stallStart = plot.planted + plot.stalled + 2 * full / 3;
		}
	}

	static boolean needsWater(Plot plot, Crop crop, long now) {
		return plot.crop >= 0 && grown(plot, crop, now) >= crop.growHours * 60L / 3 && !plot.watered;
	}

	static boolean hasWeeds(Plot plot, Crop crop, long now) {
		return plot.crop >= 0 && plot.watered && !plot.weeded && grown(plot, crop, now) >= 2 * crop.growHours * 60L / 3;
	}

	/** Ends a wait: the growth lost while it waited is counted. */
	static void resume(Plot plot, long now) {
		if (plot.stallStart >= 0) {
			plot.stalled += now - plot.stallStart;
			plot.stallStart = -1;
		}
	}

	static boolean ripe(Plot plot, Crop crop, long now) {
		long g = grown(plot, crop, now);
		return !plot.harvested && g >= crop.growHours * 60L && !withered(plot, crop, now);
	}

	/** Withered: left unharvested longer than its harvest time after it ripened. */
	static boolean withered(Plot plot, Crop crop, long now) {
		return !plot.harvested && grown(plot, crop, now) - crop.growHours * 60L > crop.harvestHours * 60L;
	}

	/** An animal's meals and produce up to now: hungry after its time without food; fed, it makes produce. */
	static void update(Beast beast, Animal kind, long now) {
		long hungryAt = beast.fed + kind.minutes;
		long until = Math.min(now, hungryAt);
		if (kind.producePrice > 0 && until > beast.cycle) {
			int made = (int) ((until - beast.cycle) / kind.minutes);
			beast.ready = Math.min(3, beast.ready + made);
			beast.cycle += made * (long) kind.minutes;
		}
		if (now > hungryAt) {
			beast.health = Math.max(0, 100 - (int) ((now - hungryAt) / kind.minutes + 1) * 10);
		}
	}

	static boolean hungry(Beast beast, Animal kind, long now) {
		return now > beast.fed + kind.minutes;
	}

	// The packets

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (session.account == null) {
			return false;
		}
		if (type == -1) {
			// The client asks for another screen (the world, the city map): it leaves the farm.
			session.data.remove("farm.state");
			return false;
		}
		boolean inFarm = session.data.get("farm.state") != null;
		if (type == -2) {
			int id = in.readInt();
			int arg = in.readInt();
			if (id != AREA) {
				session.data.remove("farm.state");
				return false;
			}
			enter(session, arg);
			return true;
		}
		if (type == -80) {
			short frame = in.readShort();
			if (frame < FRAMES || frame >= FRAMES + ANIMALS.length * 5) {
				return false;
			}
			byte[] png = animalFrame(frame - FRAMES);
			session.send(new Reply(-80).s(frame).s(png.length).raw(png));
			return true;
		}
		if (!inFarm) {
			return false;
		}
		// In the farm state the world's chat (55, a text) and moves (64 from screens 9/11) do not
		// come; 55 of the farm has no fields.
		if (type == 55 && in.available() > 0) {
			return false;
		}
		Account me = session.account;
		long now = now();
		switch (type) {
		case 51:
			sendCatalogue(session);
			return true;
		case 54: {
			short index = in.readShort();
			byte[] png = image(index);
			session.send(new Reply(54).s(index).s(IMAGE_VERSION).i(png.length).raw(png));
			return true;
		}
		case 55:
			session.send(blob(55, imageTable()));
			return true;
		case 56:
			session.send(blob(56, table()));
			return true;
		case 60:
			session.send(new Reply(-1).b(STATE));
			return true;
		case 67:
			session.send(stock(session));
			// While the area loads, the state again: the client then asks for the farm (-2, 25).
			if (session.data.get("farm.pending") != null) {
				session.send(new Reply(-1).b(STATE));
			}
			return true;
		case 61:
			view(session, in.readInt());
			return true;
		case 62:
			buy(session, in.readShort(), in.readByte(), in.readByte());
			return true;
		case 63:
			sell(session, in.readShort());
			return true;
		case 64:
			plant(session, in.readInt(), in.readByte(), in.readByte(), now);
			return true;
		case 65:
			use(session, in.readInt(), in.readByte(), in.readShort(), now);
			return true;
		case 66:
			harvest(session, in.readInt(), in.readByte(), now);
			return true;
		case 69:
			askLand(session, in.readInt());
			return true;
		case 70:
			buyLand(session, in.readInt(), in.readByte());
			return true;
		case 71:
			buyAnimal(session, in.readByte(), in.readByte(), now);
			return true;
		case 72:
			sellAnimal(session, in.readInt(), in.readByte(), now);
			return true;
		case 73:
			return true;
		case 74:
			collect(session, in.readInt(), in.readByte(), now);
			return true;
		default:
			return false;
		}
	}

	/** The travel to the farm area: first the farm state (the client then loads), else the farm asked for. */
	private void enter(Session session, int arg) {
		Integer pending = (Integer) session.data.get("farm.pending");
		if (session.data.get("farm.state") == null) {
			// The player leaves the world's region: the others there see it go.
			WorldFeature.leave(session);
			session.data.put("farm.state", Boolean.TRUE);
			session.data.put("farm.pending", arg);
			session.send(new Reply(-1).b(STATE));
			return;
		}
		session.data.remove("farm.pending");
		if (arg == 0 && pending == null && shown(session, session.account.id) != null) {
			// Leave on the own farm: out of the farm area, back into the player's region.
			session.data.remove("farm.state");
			Integer region = (Integer) session.data.get("world.region");
			WorldFeature.enter(session, region != null ? region.intValue() : 0);
			return;
		}
		int target = arg != 0 ? arg : (pending != null && pending != 0 ? pending : session.account.id);
		view(session, target);
	}

	private static void message(Session session, String text) {
		session.send(new Reply(73).b(-1).u(text));
	}

	/** The farm shown to the session (set by 61), or null. */
	private static Account shown(Session session, int farmId) {
		Integer shown = (Integer) session.data.get("farm.shown");
		if (shown == null || shown != farmId) {
			return null;
		}
		return session.server.account(farmId);
	}

	private void view(Session session, int farmId) {
		Account owner = session.server.account(farmId);
		if (owner == null) {
			message(session, "There is no farm " + farmId + ".");
			return;
		}
		session.data.put("farm.shown", farmId);
		session.send(farmReply(owner, session.account, now()));
	}

	/** 61: the owner, the extra pasture and pond columns, the plots and the animals as the viewer sees them. */
	static Reply farmReply(Account owner, Account viewer, long now) {
		Farm farm = farm(owner);
		int pasture = 0;
		int pond = 0;
		for (Beast b : farm.beasts) {
			int category = animal(b.type).category;
			pasture += category == 2 ? 1 : 0;
			pond += category == 4 ? 1 : 0;
		}
		Reply r = new Reply(61).i(owner.id).u(owner.name).b(Math.max(0, pasture - 3)).b(Math.max(0, pond - 3));
		r.b(farm.plots.size());
		for (Plot plot : farm.plots) {
			plot(r, plot, viewer, now);
		}
		r.b(farm.beasts.size());
		for (Beast b : farm.beasts) {
			beast(r, b, now);
		}
		return r;
	}

	/** A plot: crop, minutes grown, seconds grown, health, fertilised, thirsty, weeds, state (0, 20 helped by the viewer, 100 harvested). */
	static void plot(Reply r, Plot plot, Account viewer, long now) {
		if (plot.crop < 0) {
			r.b(-1).s(0).i(0).b(0).z(false).z(false).z(false).b(plot.harvested ? 100 : 0);
			return;
		}
		Crop crop = crop(plot.crop);
		long grown = grown(plot, crop, now);
		boolean thirsty = needsWater(plot, crop, now);
		boolean weeds = hasWeeds(plot, crop, now);
		int state = plot.harvested ? 100 : (plot.helpers.contains(viewer.id) ? 20 : 0);
		r.b(plot.crop).s((int) Math.min(Short.MAX_VALUE, grown)).i((int) (grown * 60)).b(thirsty || weeds ? 50 : 100);
		r.z(plot.fertilised).z(thirsty).z(weeds).b(state);
	}

	/** An animal: id, type, seconds into its time, health, hungry, poorly, produce waiting, how much, hungry again. */
	static void beast(Reply r, Beast b, long now) {
		Animal kind = animal(b.type);
		update(b, kind, now);
		boolean hungry = hungry(b, kind, now);
		long into = Math.min(now - b.bought, kind.minutes * 3L);
		r.i(b.id).b(b.type).i((int) (into * 60)).b(b.health).z(hungry).z(b.health < 50).z(b.ready > 0).b(b.ready).z(hungry);
	}

	/** 67: coins, gems, seeds, goods, consumables, consumables that sell back, and the other farms. */
	static Reply stock(Session session) {
		Account me = session.account;
		Farm farm = farm(me);
		Reply r = new Reply(67).i(me.money).i(me.gems);
		records(r, farm.seeds, null);
		records(r, farm.goods, null);
		records(r, farm.orders, null);
		Map<Integer, Integer> back = new LinkedHashMap<Integer, Integer>();
		for (Map.Entry<Integer, Integer> e : farm.orders.entrySet()) {
			back.put(e.getKey(), e.getValue() > 0 ? consumable(e.getKey()).coins / 2 : 0);
		}
		records(r, back, null);
		List<Account> others = new ArrayList<Account>();
		for (Session s : session.server.sessions()) {
			if (s.account != me && s.account.data.get("farm") != null && !others.contains(s.account)) {
				others.add(s.account);
			}
		}
		r.b(others.size());
		for (Account a : others) {
			r.i(a.id).u(a.name);
		}
		return r;
	}

	private static void records(Reply r, Map<Integer, Integer> map, Object unused) {
		int n = 0;
		for (Integer v : map.values()) {
			n += v > 0 ? 1 : 0;
		}
		r.b(n);
		for (Map.Entry<Integer, Integer> e : map.entrySet()) {
			if (e.getValue() > 0) {
				r.s(e.getKey()).i(e.getValue());
			}
		}
	}

	private static int count(Map<Integer, Integer> map, int id) {
		Integer n = map.get(id);
		return n == null ? 0 : n;
	}

	private static void add(Map<Integer, Integer> map, int id, int n) {
		map.put(id, count(map, id) + n);
	}

	/** Takes a price from the account; false when it has too little. */
	private static boolean pay(Account me, int currency, int price) {
		if (currency == 2) {
			if (me.gems < price) {
				return false;
			}
			me.gems -= price;
		} else {
			if (me.money < price) {
				return false;
			}
			me.money -= price;
		}
		return true;
	}

	/**
	 * 62: seeds or consumables for coins (1) or gems (2). The shop names seeds by their place in
	 * the crop table (FarmScreen.showItemDetail j == 0) and consumables by id (111 up).
	 */
	private void buy(Session session, int id, int amount, int currency) {
		Account me = session.account;
		Farm farm = farm(me);
		int unit;
		Map<Integer, Integer> into;
		if (id >= 0 && id < CROPS.length) {
			id = CROPS[id].id;
			unit = currency == 2 ? crop(id).gems : crop(id).coins;
			into = farm.seeds;
		} else if (consumable(id) != null) {
			unit = currency == 2 ? consumable(id).gems : consumable(id).coins;
			into = farm.orders;
		} else {
			message(session, "That is not sold here.");
			return;
		}
		if (amount < 1 || unit <= 0 || !pay(me, currency, unit * amount)) {
			message(session, "You cannot afford that.");
			return;
		}
		add(into, id, amount);
		session.send(new Reply(62).s(id).i(amount).i(currency == 2 ? me.gems : me.money).b(currency == 2 ? 2 : 1));
	}

	/** 63: all of a good (or a consumable, for half its price) back to the shop, for coins. */
	private void sell(Session session, int id) {
		Account me = session.account;
		Farm farm = farm(me);
		int gained;
		if (count(farm.goods, id) > 0) {
			int unit = id < 50 ? crop(id).price : animal(id).producePrice;
			gained = unit * count(farm.goods, id);
			farm.goods.remove(id);
		} else if (count(farm.orders, id) > 0) {
			gained = consumable(id).coins / 2 * count(farm.orders, id);
			farm.orders.remove(id);
		} else {
			message(session, "You have none of that.");
			return;
		}
		me.money += gained;
		session.send(new Reply(63).i(gained).i(me.money).s(id));
	}

	private Plot plotOf(Session session, int farmId, int index) {
		Account owner = shown(session, farmId);
		if (owner == null) {
			return null;
		}
		List<Plot> plots = farm(owner).plots;
		return index >= 0 && index < plots.size() ? plots.get(index) : null;
	}

	/** 64: a seed into an empty plot of one's own farm, or (seed -1) the plot cleared. */
	private void plant(Session session, int farmId, int index, int seed, long now) {
		Plot plot = plotOf(session, farmId, index);
		if (plot == null || farmId != session.account.id) {
			message(session, "You can only work your own plots.");
			return;
		}
		if (seed == -1) {
			Plot fresh = new Plot();
			farm(session.account).plots.set(index, fresh);
			return;
		}
		Farm farm = farm(session.account);
		if (plot.crop >= 0) {
			message(session, "Something grows there already.");
			return;
		}
		if (count(farm.seeds, seed) <= 0 || crop(seed) == null) {
			message(session, "You have no such seeds.");
			return;
		}
		add(farm.seeds, seed, -1);
		Plot fresh = new Plot();
		fresh.crop = seed;
		fresh.planted = now;
		farm.plots.set(index, fresh);
		session.send(new Reply(64).b(index).s(seed));
	}

	/** 65: weeds pulled (100), a consumable on a plot, or one fed or given to an animal. */
	private void use(Session session, int farmId, int target, int item, long now) {
		Account owner = shown(session, farmId);
		if (owner == null) {
			return;
		}
		Farm farm = farm(owner);
		Farm mine = farm(session.account);
		if (item == 100) {
			Plot plot = plotOf(session, farmId, target);
			if (plot != null && plot.crop >= 0 && hasWeeds(plot, crop(plot.crop), now)) {
				plot.weeded = true;
				resume(plot, now);
				session.send(farmReply(owner, session.account, now));
			}
			return;
		}
		Consumable c = consumable(item);
		if (c == null || count(mine.orders, item) <= 0) {
			message(session, "You have none of that.");
			return;
		}
		if (c.category == 0) {
			Plot plot = plotOf(session, farmId, target);
			if (plot == null || plot.crop < 0) {
				return;
			}
			Crop crop = crop(plot.crop);
			if (c.kind == 1 && needsWater(plot, crop, now)) {
				plot.watered = true;
				resume(plot, now);
			} else if (c.kind == 2 && !plot.fertilised && !plot.harvested) {
				plot.fertilised = true;
			} else {
				message(session, "That plot does not need it.");
				return;
			}
			add(mine.orders, item, -1);
			session.send(farmReply(owner, session.account, now));
			session.send(stock(session));
			return;
		}
		Beast beast = null;
		for (Beast b : farm.beasts) {
			if ((b.id & 0x7F) == (target & 0x7F)) {
				beast = b;
			}
		}
		if (beast == null) {
			return;
		}
		Animal kind = animal(beast.type);
		boolean fits = c.category == kind.category || c.category == 101 || (c.category == 100 && kind.category != 4);
		if (!fits) {
			message(session, "That is not for this animal.");
			return;
		}
		update(beast, kind, now);
		int before = beast.health;
		if (c.kind == 5) {
			beast.fed = now;
			if (beast.cycle < now - kind.minutes) {
				beast.cycle = now;
			}
			beast.health = Math.min(100, beast.health + 20);
		} else {
			beast.health = 100;
		}
		add(mine.orders, item, -1);
		session.send(new Reply(65).i(beast.id).b(before).b(beast.health));
		session.send(stock(session));
	}

	/** 66: the owner harvests a ripe plot; a visitor takes one of it, once. */
	private void harvest(Session session, int farmId, int index, long now) {
		Plot plot = plotOf(session, farmId, index);
		if (plot == null || plot.crop < 0) {
			return;
		}
		Crop crop = crop(plot.crop);
		if (!ripe(plot, crop, now)) {
			message(session, withered(plot, crop, now) ? "The crop has withered." : "It is not ripe yet.");
			return;
		}
		Farm mine = farm(session.account);
		int amount;
		if (farmId == session.account.id) {
			amount = Math.max(0, crop.yield + (plot.fertilised ? crop.bonusYield : 0) - plot.taken);
			plot.harvested = true;
		} else {
			if (plot.helpers.contains(session.account.id) || plot.taken >= crop.yield / 2 + 1) {
				message(session, "You have had your share here.");
				return;
			}
			plot.helpers.add(session.account.id);
			plot.taken++;
			amount = 1;
		}
		add(mine.goods, crop.id, amount);
		session.send(new Reply(66).b(index).i(amount));
		Earnings.earn(session, 0, crop.experience * amount, 0);
	}

	private int landPrice(Farm farm) {
		return 20 * farm.plots.size();
	}

	/** 69: the price of one more plot, as a question in coins or gems. */
	private void askLand(Session session, int farmId) {
		Farm farm = farm(session.account);
		if (farmId != session.account.id || farm.plots.size() >= MAX_PLOTS) {
			message(session, "No more land can be bought here.");
			return;
		}
		int price = landPrice(farm);
		session.send(new Reply(69).u("One more plot: " + price + " coins, or " + (price / 50 + 1) + " gems?"));
	}

	/** 70: the plot bought with coins (1) or gems (2). */
	private void buyLand(Session session, int farmId, int currency) {
		Account me = session.account;
		Farm farm = farm(me);
		int price = landPrice(farm);
		if (farmId != me.id || farm.plots.size() >= MAX_PLOTS || !pay(me, currency, currency == 2 ? price / 50 + 1 : price)) {
			message(session, "You cannot buy that land.");
			return;
		}
		farm.plots.add(new Plot());
		session.send(new Reply(70).b(currency == 2 ? 2 : 1).i(currency == 2 ? me.gems : me.money));
	}

	/** 71: an animal for the player's farm. */
	private void buyAnimal(Session session, int type, int currency, long now) {
		Account me = session.account;
		Animal kind = animal(type);
		if (kind == null || !pay(me, currency, currency == 2 ? kind.gems : kind.coins)) {
			message(session, "You cannot afford that.");
			return;
		}
		Farm farm = farm(me);
		Beast b = new Beast(farm.nextBeast++, type, now);
		farm.beasts.add(b);
		Reply r = new Reply(71).b(currency == 2 ? 2 : 1).i(currency == 2 ? me.gems : me.money);
		beast(r, b, now);
		session.send(r);
	}

	private Beast beastOf(Session session, int farmId, int id) {
		Account owner = shown(session, farmId);
		if (owner == null) {
			return null;
		}
		for (Beast b : farm(owner).beasts) {
			if ((b.id & 0x7F) == (id & 0x7F)) {
				return b;
			}
		}
		return null;
	}

	/** 72: the owner sells an animal: half its price, more once grown. */
	private void sellAnimal(Session session, int farmId, int id, long now) {
		Beast b = beastOf(session, farmId, id);
		if (b == null || farmId != session.account.id) {
			message(session, "You can only sell your own animals.");
			return;
		}
		Animal kind = animal(b.type);
		boolean grown = now - b.bought >= kind.minutes * 3L;
		session.account.money += kind.coins / 2 + (grown ? kind.coins / 2 : 0);
		farm(session.account).beasts.remove(b);
		session.send(new Reply(72).i(b.id).i(session.account.money));
	}

	/** 74: the produce an animal made: all of it for the owner, one for a visitor. */
	private void collect(Session session, int farmId, int id, long now) {
		Beast b = beastOf(session, farmId, id);
		if (b == null) {
			return;
		}
		update(b, animal(b.type), now);
		int amount = farmId == session.account.id ? b.ready : Math.min(1, b.ready);
		b.ready -= amount;
		add(farm(session.account).goods, b.type, amount);
		session.send(new Reply(74).i(b.id).i(amount));
	}

	// The tables and the pictures

	static Crop crop(int id) {
		for (Crop c : CROPS) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	static Animal animal(int id) {
		for (Animal a : ANIMALS) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	static Consumable consumable(int id) {
		for (Consumable c : CONSUMABLES) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	static int imageCount() {
		return CROPS.length * CROP_IMAGES + CONSUMABLES.length;
	}

	/** 51: the number of pictures and the version of each, then the versions of the two tables. */
	private void sendCatalogue(Session session) {
		Reply r = new Reply(51).b(imageCount());
		for (int i = 0; i < imageCount(); i++) {
			r.s(IMAGE_VERSION);
		}
		session.send(r.i(IMAGE_VERSION).i(TABLE_VERSION));
	}

	private static Reply blob(int type, byte[] data) {
		return new Reply(type).i(data.length).raw(data);
	}

	/** 55: one region per picture: tag, picture, and the whole picture at ICON size. */
	static byte[] imageTable() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(imageCount());
			for (int i = 0; i < imageCount(); i++) {
				out.writeShort(i);
				out.writeShort(i);
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(ICON);
				out.writeByte(ICON);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** 56: crops, crop kinds (none), the second prices, animals, consumables, menu entries (none). */
	static byte[] table() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(CROPS.length);
			for (int k = 0; k < CROPS.length; k++) {
				Crop c = CROPS[k];
				out.writeByte(c.id);
				out.writeUTF(c.name);
				out.writeByte(c.yield);
				out.writeByte(c.bonusYield);
				out.writeShort(c.price);
				out.writeShort(c.growHours);
				out.writeShort(c.coins);
				out.writeShort(c.harvestHours);
				out.writeShort(c.experience);
				for (int s = 0; s < CROP_IMAGES; s++) {
					out.writeShort(k * CROP_IMAGES + s);
				}
			}
			out.writeShort(0);
			for (Crop c : CROPS) {
				out.writeShort(c.gems);
			}
			out.writeShort(ANIMALS.length);
			for (int k = 0; k < ANIMALS.length; k++) {
				Animal a = ANIMALS[k];
				out.writeByte(a.id);
				out.writeUTF(a.name);
				out.writeUTF(a.description);
				out.writeInt(a.coins);
				out.writeShort(a.gems);
				out.writeShort(a.level);
				out.writeShort(a.minutes);
				for (int s = 0; s < 3; s++) {
					out.writeShort(FRAMES + k * 4 + s);
				}
				out.writeByte(a.category);
				// The sheet row per move mode (standing, walking, turned) and tick of 12.
				for (int m = 0; m < 3; m++) {
					for (int t = 0; t < 12; t++) {
						out.writeByte(m == 1 ? (t / 3) % 2 + 1 : (m == 2 ? 2 : (t < 9 ? 0 : 1)));
					}
				}
				out.writeByte(a.kind);
				// The shop's icon: after the sheets of all the animals.
				out.writeShort(FRAMES + ANIMALS.length * 4 + k);
				out.writeShort(a.producePrice > 0 ? FRAMES + k * 4 + 3 : -1);
				out.writeShort(3);
			}
			out.writeByte(CONSUMABLES.length);
			for (int k = 0; k < CONSUMABLES.length; k++) {
				Consumable c = CONSUMABLES[k];
				out.writeShort(c.coins);
				out.writeShort(c.gems);
				out.writeByte(c.kind);
				out.writeByte(c.category);
				out.writeUTF(c.label);
				out.writeShort(c.id);
				out.writeShort(CROPS.length * CROP_IMAGES + k);
			}
			out.writeByte(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * A picture of the image table: a crop stage or icon, or a consumable. The client cuts
	 * ICON × its scale from the top left, so the picture fills the top left ICON square of an
	 * image twice that size (a large screen then cuts the whole image).
	 */
	static byte[] image(int index) {
		int side = ICON;
		BufferedImage img = new BufferedImage(2 * side, 2 * side, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		if (index < CROPS.length * CROP_IMAGES) {
			Crop crop = CROPS[index / CROP_IMAGES];
			int stage = index % CROP_IMAGES;
			if (stage == 6) {
				g.setColor(new Color(0x807060));
				g.fillRect(0, side / 2, side, side / 2);
			} else if (stage == 5 || stage == 7) {
				g.setColor(new Color(0x3C8C28));
				g.fillRect(side / 2 - 1, side / 2, 3, side / 2);
				g.setColor(crop.color);
				g.fillOval(side / 8, 0, side * 3 / 4, side * 3 / 4);
			} else {
				int h = Math.max(2, side * (stage + 1) / 6);
				g.setColor(new Color(0x3C8C28));
				g.fillRect(side / 4, side - h, side / 2, h);
				g.fillRect(side / 8, side - h / 2, side * 3 / 4, 2);
			}
		} else {
			g.setColor(CONSUMABLES[index - CROPS.length * CROP_IMAGES].color);
			g.fillRoundRect(0, 0, side, side, side / 3, side / 3);
		}
		g.dispose();
		return Reply.png(img);
	}

	/** An animal frame (-80): three sheets of three rows (growing up), then its produce. */
	static byte[] animalFrame(int n) {
		// Four pictures an animal (three sheets and its produce), then one shop icon each.
		boolean icon = n >= ANIMALS.length * 4;
		Animal a = ANIMALS[icon ? n - ANIMALS.length * 4 : n / 4];
		int sheet = icon ? 2 : n % 4;
		BufferedImage img;
		if (sheet == 3) {
			img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setColor(a.id == 50 ? new Color(0xF8F0D8) : Color.WHITE);
			g.fillOval(1, 1, 10, 10);
			g.dispose();
			return Reply.png(img);
		}
		// The client takes an animal's cell height from the first sheet it loads (FarmAnimal.paint):
		// all three sheets have cells of one size, and the animal grows inside them.
		int w = 24;
		int h = 18;
		int bw = 16 + 4 * sheet;
		int bh = 12 + 3 * sheet;
		int rows = icon ? 1 : 3;
		img = new BufferedImage(w, rows * h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		for (int row = 0; row < rows; row++) {
			int x = (w - bw) / 2;
			int y = row * h + h - bh + (row == 1 ? 1 : 0);
			g.setColor(a.color);
			g.fillOval(x + 1, y + 2, bw - 2, bh - 4);
			g.setColor(Color.BLACK);
			g.fillRect(x + bw - 5, y + 3, 2, 2);
		}
		g.dispose();
		return Reply.png(img);
	}

}
