// Part of the stand-in server (stubs/server), not the game's server.
import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Private lines and contacts. A private line (-6: to, text) goes on to the player as -6 (from,
 * name, text) when that player is logged in; otherwise the sender gets a note on channel 0 (-50).
 * Two players who exchanged a line are each other's contacts; -23 lists them with their status
 * and the last line. An invitation (-21: to) goes on to the player as -21 (from, name, text), and
 * the answer (-19: to, yes) back to the one who invited as -19 (from, name, yes, text).
 */
public final class ChatFeature implements Feature {
	public boolean handle(Session session, int type, DataInputStream in) throws IOException {
		if (type != -6 && type != -23 && type != -21 && type != -19) {
			return false;
		}
		Account me = session.account;
		if (me == null) {
			return true;
		}
		if (type == -21 || type == -19) {
			Account other = session.server.account(in.readInt());
			Session target = other == null ? null : online(session.server, other);
			if (target == null) {
				String who = other == null ? "This player" : other.name;
				session.send(new Reply(-50).u(who + " is not on line.").b(0));
			} else if (type == -21) {
				target.send(new Reply(-21).i(me.id).u(me.name).u(me.name + " invites you to meet."));
			} else {
				boolean yes = in.readByte() == 1;
				target.send(new Reply(-19).i(me.id).u(me.name).z(yes).u(me.name + (yes ? " accepts" : " turns down") + " your invitation."));
			}
			return true;
		}
		if (type == -23) {
			Reply list = new Reply(-23);
			for (Map.Entry<Integer, String> c : contacts(me).entrySet()) {
				Account other = session.server.account(c.getKey());
				list.u(other.name).u(online(session.server, other) != null ? "on line" : "off line");
				list.u(String.valueOf(other.id)).u(c.getValue());
			}
			session.send(list);
			return true;
		}
		int to = in.readInt();
		String text = in.readUTF();
		Account other = session.server.account(to);
		Session target = other == null ? null : online(session.server, other);
		if (target == null) {
			String who = other == null ? "This player" : other.name;
			session.send(new Reply(-50).u(who + " is not on line: the line was not delivered.").b(0));
			return true;
		}
		contacts(me).put(other.id, text);
		contacts(other).put(me.id, text);
		target.send(new Reply(-6).i(me.id).u(me.name).u(text));
		return true;
	}

	/** A player's contacts: account id to the last line exchanged, in the order they came. */
	@SuppressWarnings("unchecked")
	static Map<Integer, String> contacts(Account account) {
		Map<Integer, String> c = (Map<Integer, String>) account.data.get("contacts");
		if (c == null) {
			c = new LinkedHashMap<Integer, String>();
			account.data.put("contacts", c);
		}
		return c;
	}

	static Session online(GameServer server, Account account) {
		for (Session s : server.sessions()) {
			if (s.account == account) {
				return s;
			}
		}
		return null;
	}
}
