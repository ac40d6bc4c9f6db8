// Part of the stand-in server (stubs/server), not the game's server.

/**
 * What a job earns a player (a harvest, a catch, a won table), by the stand-in's own rule: coins
 * float over the player and join the balance (-33); the experience fills the level, a level taking
 * five experience for each level it has (level 1: 5, level 2: 10), and the player's figures come
 * anew (-22: the level and its percent); the reward box lists the coins, experience and points
 * (-64; the others see the rewards rise over the player); a full level is a level up (-9).
 */
final class Earnings {
	/** The coins and the experience of a catch, and the experience of a won table. */
	static final int CATCH_COINS = 10;
	static final int CATCH_XP = 5;
	static final int WIN_XP = 8;

	private Earnings() {
	}

	/** The experience gathered towards the next level. */
	static int experience(Account a) {
		Integer xp = (Integer) a.data.get("earnings.xp");
		return xp == null ? 0 : xp.intValue();
	}

	/** The experience a level takes. */
	static int levelSize(int level) {
		return 5 * level;
	}

	static synchronized void earn(Session session, int coins, int xp, int points) {
		Account a = session.account;
		if (coins != 0) {
			a.money += coins;
			session.send(new Reply(-33).i(coins).b(1));
		}
		LoginFeature.Hero h = LoginFeature.hero(a);
		int level = h.level;
		if (xp > 0) {
			int have = experience(a) + xp;
			while (have >= levelSize(h.level)) {
				have -= levelSize(h.level);
				h.level++;
			}
			a.data.put("earnings.xp", Integer.valueOf(have));
			h.levelPercent = have * 100 / levelSize(h.level);
			session.send(new Reply(-22).i(a.id).b(h.level).b(h.levelPercent).b(h.hp).b(h.attack).b(h.defense)
					.b(h.luck).b(h.speed));
		}
		int count = (coins > 0 ? 1 : 0) + (xp > 0 ? 1 : 0) + (points > 0 ? 1 : 0);
		if (count > 0) {
			Reply reward = new Reply(-64).i(a.id).s(0).b(count);
			if (coins > 0) {
				reward.b(2).i(coins);
			}
			if (xp > 0) {
				reward.b(3).i(xp);
			}
			if (points > 0) {
				reward.b(4).i(points);
			}
			for (Session s : session.server.sessions()) {
				s.send(reward);
			}
		}
		if (h.level > level) {
			session.send(new Reply(-9).u("Level up! You are level " + h.level + " now."));
		}
	}
}
