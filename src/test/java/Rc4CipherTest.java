import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rc4Cipher against RFC 6229's keystream for the 40-bit key 0x0102030405 (offsets 0 and 16). */
public class Rc4CipherTest {
	@Test
	public void keystreamMatchesRfc6229() {
		Rc4Cipher rc4 = new Rc4Cipher(new byte[] {1, 2, 3, 4, 5});
		// b2 39 63 05 f0 3d c0 27 cc c3 52 4a 0a 11 18 a8 | 69 82 94 4f, four bytes per int, lowest first
		int[] expected = {0x056339b2, 0x27c03df0, 0x4a52c3cc, 0xa818110a, 0x4f948269};
		for (int i = 0; i < expected.length; i++) {
			assertEquals("int " + i, expected[i], rc4.nextInt());
		}
	}
}
