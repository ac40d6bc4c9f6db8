import java.io.DataInputStream;
import java.io.IOException;

/** One part of the stand-in server: it answers the packet types of its job. */
public interface Feature {
	/** Answers one client packet; false when the type is not this feature's. */
	boolean handle(Session session, int type, DataInputStream in) throws IOException;
}
