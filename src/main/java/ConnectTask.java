import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket on its own thread, then starts the reader and writer threads. The connecting
 * flag stays true until the first packet is queued.
 */
final class ConnectTask implements Runnable {
	private final String url;
	final ServerLink owner;
	
	ConnectTask(ServerLink owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	public final void run() {
		// Cleared before the timeout watcher starts, so a cancel left over from an earlier attempt
		// does not silence errors from this one.
		ServerLink.cancelled = false;
		ServerLink.timedOut = false;

		new Thread(new ConnectionTimeoutTask(this)).start();

		owner.connecting = true;
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		owner.running = true;

		try {
			// The output and input streams are both opened from this connection, so it has to be
			// stored first.
			ServerLink.setConnection(owner, (SocketConnection) Connector.open(url));
			// The rest is published under the link's lock, so a close or a newer attempt cannot come
			// between: an attempt that is no longer the current one fails its next check.
			synchronized (owner) {
				ServerLink.setOutput(owner, ServerLink.getConnection(owner).openDataOutputStream());
				owner.input = ServerLink.getConnection(owner).openDataInputStream();
				owner.connected = true;

				// Reader and writer are started only after both streams exist, and lastTime is set
				// afterwards so the idle clock starts at connect time.
				new Thread(ServerLink.getReader(owner)).start();
				owner.outputThread = new Thread(new MessageQueueWorker(owner));
				owner.outputThread.start();
				owner.lastTime = System.currentTimeMillis();

				ServerLink.sendPacket(owner, new Packet((byte) -27));
				owner.connecting = false;
			}
		} catch (Exception err) {
			try {
				// The short pause gives a concurrent cancel time to set the flag before the error
				// is reported.
				Thread.sleep(500L);
			} catch (InterruptedException ignored) {
			}

			if (ServerLink.cancelled || ServerLink.timedOut || !owner.current()) {
				return;
			}

			// Errors are reported only while a listener is attached. The connection is closed
			// before the handler runs.
			if (owner.listener != null) {
				owner.close();
				owner.listener.handler.onError();
			}
		}
	}
}
