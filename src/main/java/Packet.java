/*
 * Holds one message with a type byte, set up for either writing or reading. The one-argument
 * constructor makes an in-memory output buffer and its data stream, also reachable as stream. The
 * two-argument one wraps received bytes for reading. The empty one leaves every stream null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Packet {
    public byte type;
    ByteArrayOutputStream outBuffer = null;
    DataOutputStream outStream = null;
    /** outStream under the name the farm's sender (PacketSender) writes by: the same stream. */
    DataOutputStream stream = null;
    private ByteArrayInputStream inBuffer = null;
    DataInputStream inStream = null;

    public Packet() {
    }

    public Packet(byte t) {
        type = t;
        outBuffer = new ByteArrayOutputStream();
        outStream = new DataOutputStream(outBuffer);
        stream = outStream;
    }

    public Packet(byte t, byte[] d) {
        type = t;
        inBuffer = new ByteArrayInputStream(d);
        inStream = new DataInputStream(inBuffer);
    }
}
