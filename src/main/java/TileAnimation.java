/**
 * Holds a byte array and two short arrays; no behaviour.
 */
public final class TileAnimation {
    public byte[] bytes;
    public short[] firstShorts, secondShorts;
}
