/**
 * An animation the server sends (packet -97): its id and its frames, each a frame image id with
 * an offset and a duration in ticks.
 */
public final class FrameData {
	public short id;
	/**
	 * The four arrays are parallel: entry i of each describes frame i.
	 */
	public short[] frameIds;
	public byte[] offsetsX;
	public byte[] offsetsY;
	public byte[] durations;
}
