// Part of the stand-in server (stubs/server), not the game's server.
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The log in: the handshake (-27) is taken without an answer, the login (-4: name, password) is
 * answered with the player record the client reads (-4), or with an error on a wrong password (-5).
 */
public final class LoginFeature implements Feature {
	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (type == -27) {
			return true;
		}
		if (type != -4) {
			return false;
		}
		String name = in.readUTF();
		String password = in.readUTF();
		Account account = session.server.login(name, password);
		if (account == null) {
			session.send(new Reply(-5).u("Wrong password for " + name + "."));
			return true;
		}
		session.account = account;
		session.send(record(account));
		return true;
	}

	/** The player of an account beside its coins, made on first use. */
	public static Hero hero(Account account) {
		Hero hero = (Hero) account.data.get("hero");
		if (hero == null) {
			hero = new Hero();
			BagFeature.fillQuickBar(hero);
			account.data.put("hero", hero);
		}
		return hero;
	}

	/** The login reply, in the order MainPacketHandler reads it. */
	static Reply record(Account account) {
		Hero hero = hero(account);
		Reply r = new Reply(-4).i(account.id).b(hero.items.size());
		for (Item item : hero.items) {
			r.s(item.id);
		}
		r.b(hero.appearance).b(hero.level).b(hero.levelPercent).i(account.money);
		r.b(hero.hp).b(hero.attack).b(hero.defense).b(hero.luck).b(hero.speed);
		r.i(account.gems).b(hero.direction);
		for (Item item : hero.items) {
			r.b(item.amount).u(item.info);
		}
		r.s(hero.rank).b(hero.shortcuts.size());
		for (Item shortcut : hero.shortcuts) {
			r.u(shortcut.info).s(shortcut.amount);
		}
		r.b(hero.quickItems.size());
		for (Item quick : hero.quickItems) {
			r.s(quick.id).u(quick.info).s(quick.amount);
		}
		r.z(true);
		// The quick items' kinds (the optional trailing flags): the bag's gifts are kind 1.
		for (Item quick : hero.quickItems) {
			r.b(BagFeature.quickKind(quick.id));
		}
		return r;

	}

	/** The player's record: looks, level and stats, facing, rank, items, shortcuts, quick items. */
	public static final class Hero {
		public int appearance;
		public int level = 1;
		public int levelPercent;
		public int hp = 100;
		public int attack = 10;
		public int defense = 10;
		public int luck = 5;
		public int speed = 5;
		public int direction;
		public int rank;
		public final List<Item> items = new ArrayList<Item>();
		/** Named values: info is the name, amount the value. */
		public final List<Item> shortcuts = new ArrayList<Item>();
		/** Items on the quick bar: id, info the name, amount the value. */
		public final List<Item> quickItems = new ArrayList<Item>();
	}

	/** An item of the record: its id, how many, and its text. */
	public static final class Item {
		public int id;
		public int amount;
		public String info;

		public Item(int id, int amount, String info) {
			this.id = id;
			this.amount = amount;
			this.info = info;
		}
	}
}
