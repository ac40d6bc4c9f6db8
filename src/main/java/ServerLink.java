import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.SocketConnection;

/**
 * The link to the game server, one per program. connect opens it on a ConnectTask thread at the
 * suite's Game-Server address; the reader thread turns each frame into a Packet for
 * MainPacketHandler, and MessageQueueWorker writes the queued packets. A frame is one type byte, a
 * four-byte payload length and the payload, both ways.
 */
public final class ServerLink {
	/** Set by close, so that the failure a deliberate close causes is not reported. */
	static boolean cancelled;
	/** Set when a connection attempt ran past its time. */
	static boolean timedOut;
	/** The link; null until getInstance makes it. */
	static ServerLink session;

	/** An attempt is under way. */
	boolean connecting;
	/** The writer loops while running; it writes while connected. */
	boolean running;
	boolean connected;
	DataInputStream input;
	Thread outputThread;
	long lastTime;
	/** The connection's state in words, shown on the menu screens while connected. */
	String statusText = "";
	/** Told when an attempt fails or times out. */
	Listener listener = new Listener();
	private SocketConnection connection;
	private DataOutputStream output;
	/** The writer of the current connection, once ConnectTask has made it. */
	MessageQueueWorker worker;
	/** Packets sent while the connection is coming up; they follow the handshake. */
	private final Vector pending = new Vector();
	/**
	 * The thread of the current connection attempt; null once a close gave it up. An attempt that
	 * is no longer the current one drops what it opens and ends quietly.
	 */
	Thread attempt;

	public static ServerLink getInstance() {
		if (session == null) {
			session = new ServerLink();
		}
		return session;
	}

	/**
	 * Opens the connection on its own thread unless an attempt is under way; sends queue up
	 * meanwhile. An attempt that timed out or was closed is not waited for (its socket may still
	 * hang): the new one replaces it, and the sends queued for the old one are dropped.
	 */
	public final synchronized void connect() {
		// A live attempt is left running; one whose thread ended, or that close gave up, lets a
		// new attempt start.
		if (connecting && attempt != null && attempt.isAlive()) {
			return;
		}
		connecting = true;
		// With no worker, sends go to pending until ConnectTask installs the new writer.
		worker = null;
		// Sends held for an earlier attempt are dropped so they do not follow a new handshake.
		pending.removeAllElements();
		statusText = Strings.connectingText;
		// current() compares against this thread, so any older attempt stops counting as current.
		attempt = new Thread(new ConnectTask(this, GameMidletNothing.serverAddress()));
		attempt.start();
	}

	public final boolean isConnected() {
		return connected;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	/** Ends the connection and its threads, and drops what was not sent. */
	public final synchronized void close() {
		// Set before the streams close, so the reader's resulting error counts as deliberate.
		cancelled = true;
		// An attempt still running finds it is no longer current and drops what it opens.
		attempt = null;
		connecting = false;
		running = false;
		connected = false;
		if (worker != null) {
			// Unsent packets are dropped, not flushed.
			worker.queue.removeAllElements();
		}
		worker = null;
		pending.removeAllElements();
		statusText = "";
		// Each close is tried on its own, so one failure does not keep the others open.
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
		}
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (IOException e) {
		}
		output = null;
		input = null;
		connection = null;
		// Copied and cleared first, so a second close does not join the writer again.
		Thread writer = outputThread;
		outputThread = null;
		// A writer that calls close from its own thread is not joined; joining itself would only
		// wait out the timeout.
		if (writer != null && writer != Thread.currentThread()) {
			try {
				// Waits at most 100 ms; a writer stuck in a write is left behind.
				writer.join(100);
			} catch (InterruptedException e) {
			}
		}
	}

	static void setConnection(ServerLink owner, SocketConnection connection) throws IOException {
		// Under the lock, so close cannot run between the check and the store.
		synchronized (owner) {
			// A stale or timed-out attempt closes its own socket and fails, so it never replaces
			// the live connection.
			if (!owner.current() || timedOut) {
				connection.close();
				throw new IOException("closed");
			}
			owner.connection = connection;
		}
	}

	static SocketConnection getConnection(ServerLink owner) {
		return owner.connection;
	}

	static void setOutput(ServerLink owner, DataOutputStream output) throws IOException {
		// A stale attempt's stream is closed here instead of being stored.
		if (!owner.current()) {
			output.close();
			throw new IOException("closed");
		}
		owner.output = output;
	}

	/** The reader of the connection's input as it is now. */
	static Runnable getReader(ServerLink owner) throws IOException {
		if (!owner.current()) {
			throw new IOException("closed");
		}
		// Bound to the input as it is now; the reader later compares against it to tell whether it
		// is still the live one.
		return owner.new Reader(owner.input);
	}

	/** Whether the calling thread is the current connection attempt. */
	final boolean current() {
		return Thread.currentThread() == attempt;
	}

	/** Queues a packet for the writer; while the connection comes up it waits behind the handshake. */
	static void sendPacket(ServerLink owner, Packet packet) {
		synchronized (owner) {
			// Without a writer, packets are held only while connecting; otherwise they are
			// dropped.
			if (owner.worker == null) {
				if (owner.connecting) {
					owner.pending.addElement(packet);
				}
				return;
			}
			// The packet sent now is queued ahead of those held while connecting.
			owner.worker.queue.addElement(packet);
			while (owner.pending.size() > 0) {
				owner.worker.queue.addElement(owner.pending.elementAt(0));
				owner.pending.removeElementAt(0);
			}
		}
	}

	/** Writes one frame: the type byte, the payload length, the payload. */
	static void dispatch(ServerLink owner, Packet packet) throws IOException {
		DataOutputStream out = owner.output;
		if (out == null) {
			throw new IOException("closed");
		}
		// A 5-byte payload goes out as 1 + 4 + 5 = 10 bytes; the length is written big-endian.
		byte[] payload = packet.outBuffer.toByteArray();
		out.writeByte(packet.type);
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
		owner.statusText = Strings.onlineText;
	}

	/** Reads frames until the connection ends; a loss it did not cause is reported. */
	final class Reader implements Runnable {
		private final DataInputStream in;

		Reader(DataInputStream in) {
			this.in = in;
		}

		public void run() {
			try {
				while (true) {
					byte type = in.readByte();
					// Same frame as dispatch writes; readFully blocks until the whole payload has
					// arrived.
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					Packet packet = new Packet(type, data);
					// Handled under Display's class lock, so it cannot interleave with other code
					// holding that lock.
					synchronized (Display.class) {
						MainPacketHandler.getInstance().handleMessage(packet);
					}
				}
			} catch (IOException e) {
				// A reader of an older input, or one ended by close, stays silent.
				if (!cancelled && input == in) {
					close();
					listener.handler.onError();
				}
			}
		}
	}

	/** The two reports of a failed connection: handler on an error, callback on the timeout. */
	static final class Listener {
		final Failure handler = new Failure();
		/**
		 * Both reports share one Failure, so an error and a timeout show the same message.
		 */
		final Failure callback = handler;
	}

	/** Shows the connection error over whatever screen is up (onError and perform alike). */
	static final class Failure {
		void onError() {
			perform();
		}

		void perform() {
			Display.showMessage(Strings.connectionError);
		}
	}
}
