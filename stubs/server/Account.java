import java.util.HashMap;
import java.util.Map;

/** A player of the stand-in server, kept in memory: the first password used is the password. */
public final class Account {
	public final int id;
	public final String name;
	public final String password;
	/** Coins, and the second currency. */
	public int money = 1000;
	public int gems = 10;
	/** What each part of the server keeps for this player, by the part's own keys. */
	public final Map<String, Object> data = new HashMap<String, Object>();

	Account(int id, String name, String password) {
		this.id = id;
		this.name = name;
		this.password = password;
	}
}
