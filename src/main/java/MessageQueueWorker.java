/*
 * Drains a ServerLink's packet queue on its own thread. While the link runs and is connected,
 * packets are dispatched oldest first, with a 10 ms sleep between passes. An IOException from
 * dispatch ends the thread.
 */
import java.io.IOException;
import java.util.Vector;

final class MessageQueueWorker
  implements Runnable
{
  final Vector queue;
  private ServerLink owner;

  public MessageQueueWorker(ServerLink socket)
  {
    this.owner = socket;
    this.queue = new Vector();
    // Registers itself as the link's worker so the link can reach this queue.
    socket.worker = this;
  }

  public final void run()
  {
    try
    {
      while (this.owner.running) {
        if (this.owner.connected)
          while (this.queue.size() > 0) {
            Packet packet = (Packet)this.queue.elementAt(0);
            this.queue.removeElementAt(0);
            ServerLink.dispatch(this.owner, packet);
          }
        try
        {
          Thread.sleep(10L);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
