// Part of the stand-in server (stubs/server), not the game's server.
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The shop and top-up list (-95: its entries, the answer to talking (-59) to a shop NPC of
 * the options menu's NPC list), the purchase of a priced entry by key (-91: paid
 * with the player's coins, -33 tells the client the change) and the top-ups, which pay nothing:
 * a server top-up (-76) is answered with a link offer to pay (-7), a card (-79) with a note.
 * The lottery seller of the same list answers a talk with the picker of its numbers (0x3C); a
 * number picked (-62) is the player's while no one else holds it.
 */
public final class ShopFeature implements Feature {
	/** title, action, key, price in coins, gems given; an action other than "buy" costs nothing here. */
	static final Object[][] ENTRIES = {
		{"10 gems for 100 coins", "buy", "gems10", 100, 10},
		{"50 gems for 450 coins", "buy", "gems50", 450, 50},
		{"Top-up card", "napthe:CARD", "card", 0, 0},
		{"Top-up through the server", "ServerNap:NAP", "nap", 0, 0},
		{"Pay on the website", "http://localhost/pay?user={id}", "site", 0, 0},
	};

	/** The NPCs of the options menu's NPC list that keep a shop: talking to one (-59) opens the list. */
	static final int[] SHOP_NPCS = {2000000713, 2000000772};

	/** The lottery seller of the options menu's NPC list: talking to it (-59) opens the picker of its numbers. */
	static final int LOTTERY_NPC = 2000000351;
	static final int NUMBERS = 20;
	/** The lottery's numbers: the account that holds each, or null while it is free. */
	private static final Account[] tickets = new Account[NUMBERS];

	/** The holder of a number of the lottery (from 0), or null while it is free (the wheel, NpcFeature). */
	static synchronized Account holder(int cell) {
		return tickets[cell];
	}

	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (type == -62) {
			int target = in.readInt();
			int cell = in.readByte();
			if (target != LOTTERY_NPC || session.account == null) {
				return false;
			}
			pick(session, cell);
			return true;
		}
		if (type == -59) {
			int id = in.readInt();
			if (id == LOTTERY_NPC && session.account != null) {
				session.send(numbers());
				return true;
			}
			for (int npc : SHOP_NPCS) {
				if (npc == id && session.account != null) {
					session.send(list());
					return true;
				}
			}
			return false;
		}
		if (type != -91 && type != -76 && type != -79) {
			return false;
		}
		Account me = session.account;
		if (me == null) {
			return true;
		}
		if (type == -91) {
			buy(session, me, in.readUTF());
		} else if (type == -76) {
			String code = in.readUTF();
			session.send(new Reply(-7).u("Not paid. Pay online?")
					.u("http://localhost/pay?code=" + code + "&user=" + me.id));
		} else {
			String code = in.readUTF();
			String user = in.readUTF();
			String card = in.readUTF();
			session.send(new Reply(-9).u("Card " + card + " for " + user + " (" + code + ") is not paid: nothing was credited."));
		}
		return true;
	}

	/** 0x3C: one flag per number of the lottery, 1 while it is free, 0 once someone holds it. */
	private static synchronized Reply numbers() {
		Reply grid = new Reply(0x3C).b(tickets.length);
		for (Account holder : tickets) {
			grid.b(holder == null ? 1 : 0);
		}
		return grid;
	}

	/** A number picked in the grid (-62) is the player's if it is still free. */
	private static synchronized void pick(Session session, int cell) {
		if (cell < 0 || cell >= tickets.length) {
			session.send(new Reply(-9).u("There is no number " + (cell + 1) + "."));
		} else if (tickets[cell] != null) {
			session.send(new Reply(-9).u("Number " + (cell + 1) + " is taken by " + tickets[cell].name + "."));
		} else {
			tickets[cell] = session.account;
			session.send(new Reply(-9).u("Number " + (cell + 1) + " is yours."));
		}
	}

	static Reply list() {
		Reply list = new Reply(-95).b(ENTRIES.length);
		for (Object[] e : ENTRIES) {
			list.u((String) e[0]).u((String) e[1]).u((String) e[2]);
		}
		return list;
	}

	private static void buy(Session session, Account me, String key) {
		for (Object[] e : ENTRIES) {
			if (!e[2].equals(key) || !"buy".equals(e[1])) {
				continue;
			}
			int price = (Integer) e[3];
			int gems = (Integer) e[4];
			if (me.money < price) {
				session.send(new Reply(-9).u(e[0] + " costs " + price + " coins; you have " + me.money + "."));
				return;
			}
			me.money -= price;
			me.gems += gems;
			session.send(new Reply(-33).i(-price).b(1));
			session.send(new Reply(-33).i(gems).b(2));
			session.send(new Reply(-9).u("Bought: " + e[0] + ". Coins left: " + me.money + ", gems: " + me.gems + "."));
			return;
		}
		session.send(new Reply(-9).u("Nothing is sold by the key " + key + "."));
	}
}
