import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the game's server, not the server itself: it listens on this machine,
 * speaks the client's framing and answers each job with the least state that job needs. Each
 * part of the game is a Feature; a packet goes to the first feature that takes it.
 */
public final class GameServer {
	final List<Feature> features = new ArrayList<Feature>();
	private final List<Session> sessions = new ArrayList<Session>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final ServerSocket listener;

	private GameServer(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		// The features, one per part of the game, in the order they are asked.
		features.add(new CityFeature());
		features.add(new FishingFeature());

		features.add(new EditorFeature());
		features.add(new ChatFeature());
		features.add(new ShopFeature());
		features.add(new NpcFeature());

		features.add(new BoardsFeature());

		features.add(new LoginFeature());
		// The farm before the world: in the farm state its 64 is a plant, not a move.
		features.add(new FarmFeature());
		features.add(new WorldFeature());



		features.add(new BagFeature());


	}

	/** Starts a server on the port; it runs on its own threads. */
	public static GameServer start(int port) throws IOException {
		final GameServer server = new GameServer(port);
		Thread accept = new Thread(new Runnable() {
			public void run() {
				server.acceptLoop();
			}
		}, "accept");
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7420;
		start(port);
		System.out.println("stand-in server on localhost:" + port);
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Session session = new Session(this, socket);
				synchronized (this) {
					sessions.add(session);
				}
				Thread t = new Thread(session, "session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	public void stop() throws IOException {
		listener.close();
	}

	synchronized void dispatch(Session session, int type, byte[] payload) throws IOException {
		for (Feature feature : features) {
			if (feature.handle(session, type, new DataInputStream(new ByteArrayInputStream(payload)))) {
				return;
			}
		}
	}

	/** A connection closed (a log out, an exit): the others of its region see the player go. */
	synchronized void left(Session session) {
		sessions.remove(session);
		WorldFeature.leave(session);
	}

	/** The logged-in sessions. */
	public synchronized List<Session> sessions() {
		List<Session> out = new ArrayList<Session>();
		for (Session s : sessions) {
			if (s.account != null) {
				out.add(s);
			}
		}
		return out;
	}

	/** The account of a name, made with this password on first use; null on a wrong password. */
	public synchronized Account login(String name, String password) {
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account(accounts.size() + 1, name, password);
			accounts.put(name, account);
		}
		return account.password.equals(password) ? account : null;
	}

	public synchronized Account account(int id) {
		for (Account a : accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}
}
