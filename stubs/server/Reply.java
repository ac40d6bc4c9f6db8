import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** A packet to a client: its type and the fields written in the client's read order. */
public final class Reply {
	final int type;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	public Reply(int type) {
		this.type = type;
	}

	public Reply b(int v) {
		try {
			out.writeByte(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public Reply s(int v) {
		try {
			out.writeShort(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public Reply i(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public Reply z(boolean v) {
		return b(v ? 1 : 0);
	}

	public Reply u(String v) {
		try {
			out.writeUTF(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public Reply raw(byte[] v) {
		bytes.write(v, 0, v.length);
		return this;
	}

	public byte[] payload() {
		return bytes.toByteArray();
	}

	/** A picture that the stand-in draws, as the PNG bytes the client decodes. */
	public static byte[] png(BufferedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
