/** Closes the connection if it is still connecting after 20 seconds. */
final class ConnectionTimeoutTask implements Runnable {
    private ConnectTask owner;

    ConnectionTimeoutTask(ConnectTask task) {
        owner = task;
    }

    /**
     * Waits 20 seconds, or less if interrupted. If the link is still connecting, it closes the
     * connection ignoring errors, marks the timeout, clears both flags and calls the listener's
     * callback.
     */
    public final void run() {
        try {
            Thread.sleep(20000L);
        }
        catch (InterruptedException e) {
        }
        if (owner.owner.connecting) {
            try {
                ServerLink.getConnection(owner.owner).close();
            }
            catch (Exception e) {}
            ServerLink.timedOut = true;
            owner.owner.connecting = false;
            owner.owner.connected = false;
            owner.owner.listener.callback.perform();
        }
    }
}
