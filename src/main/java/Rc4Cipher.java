/**
 * RC4 keystream generator. The key is a byte array of arbitrary length;
 * nextInt packs four consecutive keystream bytes, lowest byte first.
 */
public final class Rc4Cipher {

    private int[] sbox = new int[256];
    private int i = 0;
    private int j = 0;

    private void swap(int x, int y) {
        int temp = sbox[x];
        sbox[x] = sbox[y];
        sbox[y] = temp;
    }

    public Rc4Cipher(byte[] key) {
        int tmp = 0;
        for (int k = 0; k < 256; k++)
            sbox[k] = k;
        for (int k = 0; k < 256; k++) {
            // Index j accumulates modulo 256; the key repeats cyclically, so an empty key would
            // divide by zero here.
            tmp = tmp + sbox[k] + key[k % key.length] & 0xff;
            swap(k, tmp);
        }
    }

    private int nextKeyByte() {
        i = i + 1 & 0xff;
        j = j + sbox[i] & 0xff;
        swap(i, j);
        int k = sbox[i] + sbox[j] & 0xff;
        return sbox[k];
    }

    public final int nextInt() {
        // Byte order is little-endian: bytes 0x01,0x02,0x03,0x04 give 0x04030201.
        return nextKeyByte() + (nextKeyByte() << 8) + (nextKeyByte() << 16) + (nextKeyByte() << 24);
    }

}
