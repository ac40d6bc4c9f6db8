// Part of the stand-in server (stubs/server), not the game's server.
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The NPCs of the options menu's NPC list that no other part keeps, and that menu's quick items.
 * Talking to one (-59) opens its part of the game:
 * - the pet keeper: the pets' shop (-49, the catalogue's category 5);
 * - the farmer: the player's farm, as the travel to the farm area (-2, 25) does;
 * - the locksmith: the house store beside the bag ("My items", -87), as the room editor asks it;
 * - the fisherman: his offer for the catches (-78 with details); a pick (-78) sells him the first
 *   such fish of the bag for its full price;
 * - the fortune teller: the fortune of the day (-58);
 * - the task keeper: the level and the jobs that earn experience (-77); a pick tells what it earns;
 * - the wheel: a spin for 10 coins (-59, its pick -77); it stops on one of the lottery's numbers,
 *   and the holder of that number (ShopFeature) wins 200 coins;
 * - the auctioneer: three lots (-78 with details); a pick bids 10 coins over the last bid, paid at
 *   once and given back to the one outbid; a bid that stood for a minute wins the lot into the
 *   bag, and the next catalogue item takes its place.
 * A quick item (-59 with its catalogue id) opens the shop of that item (-49 with its id).
 */
public final class NpcFeature implements Feature {
	static final int WHEEL = 2000000551;
	static final int AUCTIONEER = 2000000242;
	static final int PET_KEEPER = 2000000682;
	static final int FORTUNE_TELLER = 2000000352;
	static final int LOCKSMITH = 2000000107;
	static final int TASK_KEEPER = 2000000161;
	static final int FISHERMAN = 2000000316;
	static final int FARMER = 2000000861;
	/** The kind of the lists this part sends (-78): their picks come back with it. */
	static final int LIST = 1;
	static final int SPIN_PRICE = 10;
	static final int SPIN_PRIZE = 200;
	static final int BID_STEP = 10;
	/** How long a bid must stand to win its lot; the property auction.millis shortens it for a trial. */
	static long bidTime = Long.getLong("auction.millis", 60000L);

	static final String[] FORTUNES = {
		"A good harvest is near: water your plots and pull the weeds.",
		"A big fish waits at the harbour today. Cast your line twice.",
		"Luck sits with you at the tables today.",
		"Someone thinks of you: a gift may come your way.",
		"Save your coins today; tomorrow brings a better offer.",
	};

	/** One lot of the auction: the item, the last bid and who made it, and when. */
	static final class Lot {
		final BagFeature.Entry item;
		int bid;
		Account holder;
		long since;

		Lot(BagFeature.Entry item) {
			this.item = item;
			this.bid = Math.max(BID_STEP, item.coins / 2);
		}
	}

	private final List<Lot> lots = new ArrayList<Lot>();
	private int nextLot;
	private final Random random = new Random();

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (session.account == null || (type != -59 && type != -77 && type != -78)) {
			return false;
		}
		int id = in.readInt();
		if (type == -77) {
			in.readByte();
			return chosen(session, id, in.readByte());
		}
		if (type == -78) {
			if (in.readByte() != LIST || (id != FISHERMAN && id != AUCTIONEER)) {
				return false;
			}
			int index = in.readByte();
			if (id == FISHERMAN) {
				sellCatch(session, index);
			} else {
				bid(session, index);
			}
			return true;
		}
		switch (id) {
			case PET_KEEPER:
				session.send(new Reply(-49).b(5).u("Pets").s(0));
				return true;
			case FARMER:
				session.server.dispatch(session, -2, fields(FarmFeature.AREA, 0));
				return true;
			case LOCKSMITH:
				session.server.dispatch(session, -87, new byte[0]);
				return true;
			case FISHERMAN:
				session.send(catchOffer(session.account));
				return true;
			case FORTUNE_TELLER:
				session.send(new Reply(-58).b(0).u("Your fortune").u(fortune(session.account)).b(1));
				return true;
			case TASK_KEEPER:
				session.send(tasks(session.account));
				return true;
			case WHEEL:
				session.send(new Reply(-59).i(WHEEL).b(0).b(1).u("Spin the wheel: " + SPIN_PRICE + " coins"));
				return true;
			case AUCTIONEER:
				session.send(auction(session));
				return true;
			default:
				BagFeature.Entry item = id > 0 && id < Short.MAX_VALUE ? BagFeature.catalogue().get(id) : null;
				if (item == null || item.coins <= 0 && item.gems <= 0) {
					return false;
				}
				session.send(new Reply(-49).b(item.category).u(item.name).s(1).s(item.id));
				return true;
		}
	}

	private static byte[] fields(int a, int b) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(a);
		out.writeInt(b);
		return bytes.toByteArray();
	}

	/** A line picked in the task keeper's list or the wheel's. */
	private boolean chosen(Session session, int id, int index) {
		if (id == WHEEL) {
			spin(session);
			return true;
		}
		if (id != TASK_KEEPER) {
			return false;
		}
		String[] said = {
			"Each level takes five experience for every level you have. The jobs of this list earn it.",
			"A harvest earns the experience of its crop for each one you take in.",
			"A fish caught earns " + Earnings.CATCH_XP + " experience.",
			"A won table game earns " + Earnings.WIN_XP + " experience, the stake and the points.",
		};
		if (index >= 0 && index < said.length) {
			session.send(new Reply(-9).u(said[index]));
		}
		return true;
	}

	private static Reply tasks(Account a) {
		LoginFeature.Hero h = LoginFeature.hero(a);
		return new Reply(-77).i(TASK_KEEPER).b(0).u("Tasks").b(4)
				.u("Level " + h.level + ": " + Earnings.experience(a) + " of " + Earnings.levelSize(h.level) + " experience")
				.u("Harvest a ripe crop on your farm").u("Catch a fish at the harbour").u("Win a game at a table");
	}

	/** The fortune of the day, by the day and the player's name. */
	static String fortune(Account a) {
		return FORTUNES[Math.abs(a.name.hashCode() + LocalDate.now().getDayOfYear()) % FORTUNES.length];
	}

	/** The wheel stops on a lottery number; its holder wins. */
	private void spin(Session session) {
		Account me = session.account;
		if (me.money < SPIN_PRICE) {
			session.send(new Reply(-9).u("A spin costs " + SPIN_PRICE + " coins; you have " + me.money + "."));
			return;
		}
		me.money -= SPIN_PRICE;
		session.send(new Reply(-33).i(-SPIN_PRICE).b(1));
		int number = random.nextInt(ShopFeature.NUMBERS) + 1;
		if (ShopFeature.holder(number - 1) == me) {
			Earnings.earn(session, SPIN_PRIZE, 0, 0);
			session.send(new Reply(-9).u("The wheel stops on " + number + ": your number! You win " + SPIN_PRIZE + " coins."));
		} else {
			session.send(new Reply(-9).u("The wheel stops on " + number + ": not one of your numbers."));
		}
	}

	/** The catches of the catalogue (category 9), by id. */
	private static List<BagFeature.Entry> catches() {
		List<BagFeature.Entry> out = new ArrayList<BagFeature.Entry>();
		for (BagFeature.Entry e : BagFeature.catalogue().values()) {
			if (e.category == 9) {
				out.add(e);
			}
		}
		Collections.sort(out, new Comparator<BagFeature.Entry>() {
			public int compare(BagFeature.Entry x, BagFeature.Entry y) {
				return x.id - y.id;
			}
		});
		return out;
	}

	private static int count(Account a, int itemId) {
		int n = 0;
		for (LoginFeature.Item item : BagFeature.bag(a)) {
			if (item.id == itemId) {
				n++;
			}
		}
		return n;
	}

	private static Reply catchOffer(Account a) {
		List<BagFeature.Entry> catches = catches();
		Reply r = new Reply(-78).b(1).i(FISHERMAN).b(LIST).u("The fisherman buys").s(catches.size());
		for (BagFeature.Entry e : catches) {
			r.s(e.id).u(e.name + ": " + e.coins + " coins (" + count(a, e.id) + " in your bag)")
					.u("Sell a " + e.name + " for " + e.coins + " coins?");
		}
		return r;
	}

	private static void sellCatch(Session session, int index) {
		List<BagFeature.Entry> catches = catches();
		if (index < 0 || index >= catches.size()) {
			return;
		}
		BagFeature.Entry e = catches.get(index);
		List<LoginFeature.Item> bag = BagFeature.bag(session.account);
		for (int i = 0; i < bag.size(); i++) {
			if (bag.get(i).id == e.id) {
				bag.remove(i);
				session.account.money += e.coins;
				session.send(new Reply(-33).i(e.coins).b(1));
				session.send(new Reply(-9).u("The fisherman paid " + e.coins + " coins for your " + e.name + "."));
				return;
			}
		}
		session.send(new Reply(-9).u("You have no " + e.name + " to sell. Catch one at the harbour."));
	}

	/** Lots whose bid stood long enough go to their holders; the lots are filled up to three. */
	private void settle(Session session) {
		long now = System.currentTimeMillis();
		for (int i = 0; i < lots.size(); i++) {
			Lot lot = lots.get(i);
			if (lot.holder != null && now - lot.since >= bidTime) {
				BagFeature.add(lot.holder, lot.item.id, "Won at auction for " + lot.bid + " coins");
				tell(session, lot.holder, "You won the " + lot.item.name + " at auction for " + lot.bid + " coins: it is in your bag.");
				lots.remove(i--);
			}
		}
		List<BagFeature.Entry> priced = new ArrayList<BagFeature.Entry>();
		for (BagFeature.Entry e : BagFeature.catalogue().values()) {
			if (e.coins > 0 && e.category > 0) {
				priced.add(e);
			}
		}
		Collections.sort(priced, new Comparator<BagFeature.Entry>() {
			public int compare(BagFeature.Entry x, BagFeature.Entry y) {
				return x.id - y.id;
			}
		});
		while (lots.size() < 3 && !priced.isEmpty()) {
			lots.add(new Lot(priced.get(nextLot++ % priced.size())));
		}
	}

	private static void tell(Session from, Account to, String text) {
		for (Session s : from.server.sessions()) {
			if (s.account == to) {
				s.send(new Reply(-9).u(text));
			}
		}
	}

	/** The lots, after the ones won are handed over. */
	private synchronized Reply auction(Session session) {
		settle(session);
		Reply r = new Reply(-78).b(1).i(AUCTIONEER).b(LIST).u("Auction").s(lots.size());
		for (Lot lot : lots) {
			int next = lot.holder == null ? lot.bid : lot.bid + BID_STEP;
			r.s(lot.item.id).u(lot.item.name + ": " + lot.bid + " coins" + (lot.holder == null ? ", no bid yet" : ", bid by " + lot.holder.name))
					.u("Bid " + next + " coins for the " + lot.item.name + "?");
		}
		return r;
	}

	private synchronized void bid(Session session, int index) {
		settle(session);
		if (index < 0 || index >= lots.size()) {
			session.send(new Reply(-9).u("That lot is gone. Ask the auctioneer again."));
			return;
		}
		Account me = session.account;
		Lot lot = lots.get(index);
		int price = lot.holder == null ? lot.bid : lot.bid + BID_STEP;
		if (lot.holder == me) {
			session.send(new Reply(-9).u("Yours is the last bid for the " + lot.item.name + "."));
			return;
		}
		if (me.money < price) {
			session.send(new Reply(-9).u("A bid of " + price + " coins is more than your " + me.money + "."));
			return;
		}
		if (lot.holder != null) {
			lot.holder.money += lot.bid;
			for (Session s : session.server.sessions()) {
				if (s.account == lot.holder) {
					s.send(new Reply(-33).i(lot.bid).b(1));
					s.send(new Reply(-9).u(me.name + " bid more for the " + lot.item.name + ": your " + lot.bid + " coins are back."));
				}
			}
		}
		me.money -= price;
		lot.bid = price;
		lot.holder = me;
		lot.since = System.currentTimeMillis();
		session.send(new Reply(-33).i(-price).b(1));
		session.send(new Reply(-9).u("Your bid of " + price + " coins holds the " + lot.item.name + ". It is yours if no one bids more within " + bidTime / 1000 + " seconds."));
	}
}
