/*
 * Checks ComboClassifier on cards encoded as bytes: classify gives each sorted play a kind number,
 * or -1 for a play it rejects, and beats compares a play against the previous one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The card table's rules: each kind of play ComboClassifier knows, plays it rejects, and what beats what. */
public class ComboClassifierTest {
	/** A card of rank r (0 a three .. 12 a two) and suit s. */
	private static byte c(int r, int s) {
		// Rank sits above suit, so sorting the bytes orders cards by rank and then by suit; for
		// example, c(5, 2) is 22.
		return (byte) (r * 4 + s);
	}

	private static byte kind(byte... cards) {
		ComboClassifier.sortBytes(cards);
		return ComboClassifier.classify(cards);
	}

	@Test
	public void eachKindOfPlay() {
		assertEquals(0, kind(c(12, 3)));
		assertEquals(2, kind(c(5, 0), c(5, 2)));
		assertEquals(3, kind(c(7, 1), c(7, 0), c(7, 3)));
		assertEquals(1, kind(c(4, 0), c(2, 1), c(3, 3)));
		assertEquals(4, kind(c(0, 0), c(0, 1), c(1, 2), c(1, 3), c(2, 0), c(2, 2)));
		assertEquals(5, kind(c(3, 0), c(3, 1), c(4, 0), c(4, 1), c(5, 0), c(5, 1), c(6, 2), c(6, 3)));
		assertEquals(6, kind(c(9, 0), c(9, 1), c(9, 2), c(9, 3)));
	}

	@Test
	public void playsItRejects() {
		assertEquals(-1, kind(c(5, 0), c(6, 0)));
		// Ranks 10, 11, 12 are consecutive but rejected, so a run may not reach rank 12.
		assertEquals(-1, kind(c(10, 0), c(11, 0), c(12, 0)));
		assertEquals(-1, kind(c(1, 0), c(2, 0), c(4, 0)));
		assertEquals(-1, kind(c(0, 0), c(0, 1), c(2, 2), c(2, 3), c(3, 0), c(3, 2)));
		assertEquals(-1, kind());
	}

	@Test
	public void whatBeatsWhat() {
		// A null previous play is beaten by any play.
		assertTrue(ComboClassifier.beats(new byte[] {c(3, 0)}, null));
		// At equal rank, the higher suit wins.
		assertTrue(ComboClassifier.beats(new byte[] {c(3, 1)}, new byte[] {c(3, 0)}));
		assertFalse(ComboClassifier.beats(new byte[] {c(3, 0)}, new byte[] {c(3, 1)}));
		assertFalse(ComboClassifier.beats(new byte[] {c(9, 0), c(9, 1)}, new byte[] {c(2, 0)}));
		// Runs of different lengths do not beat each other.
		assertFalse(ComboClassifier.beats(new byte[] {c(4, 0), c(5, 0), c(6, 0), c(7, 0)}, new byte[] {c(3, 0), c(4, 1), c(5, 1)}));
		byte[] four = {c(1, 0), c(1, 1), c(1, 2), c(1, 3)};
		byte[] threePairs = {c(0, 0), c(0, 1), c(1, 2), c(1, 3), c(2, 0), c(2, 2)};
		assertTrue(ComboClassifier.beats(four, new byte[] {c(12, 0), c(12, 1)}));
		assertTrue(ComboClassifier.beats(threePairs, new byte[] {c(12, 3)}));
		// Three pairs beat a single only when that single is rank 12.
		assertFalse(ComboClassifier.beats(threePairs, new byte[] {c(11, 3)}));
		assertTrue(ComboClassifier.beats(four, threePairs));
	}
}
