import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Carries either an output stream for building or an input stream for reading, never both.
 */
public final class Packet {
    public byte type;
    ByteArrayOutputStream outBuffer = null;
    DataOutputStream outStream = null;
    private ByteArrayInputStream inBuffer = null;
    DataInputStream inStream = null;

    public Packet() {
    }

    /**
     * Outgoing packet: write fields through outStream.
     */
    public Packet(byte t) {
        type = t;
        outBuffer = new ByteArrayOutputStream();
        outStream = new DataOutputStream(outBuffer);
    }

    /**
     * Incoming packet: read fields from d through inStream.
     */
    public Packet(byte t, byte[] d) {
        type = t;
        inBuffer = new ByteArrayInputStream(d);
        inStream = new DataInputStream(inBuffer);
    }
}
