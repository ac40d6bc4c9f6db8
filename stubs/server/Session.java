import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * One client connection. Both ways a packet is a type byte, a four-byte payload length and the
 * payload.
 */
public final class Session implements Runnable {
	public final GameServer server;
	/** Null until the client has logged in. */
	public Account account;
	/** What each part of the server keeps for this connection, by the part's own keys. */
	public final Map<String, Object> data = new HashMap<String, Object>();
	private final Socket socket;
	private final DataOutputStream out;

	Session(GameServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	public synchronized void send(Reply reply) {
		byte[] payload = reply.payload();
		try {
			out.writeByte(reply.type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int type = in.readByte();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				server.dispatch(this, type, payload);
			}
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		server.left(this);
	}
}
