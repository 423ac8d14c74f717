/*
 * Checks the CFB and OFB modes byte for byte against the JDK's own AES modes with the same key and
 * IV, using JDK AES in ECB as the underlying block cipher, and checks Pack's little-endian int
 * conversion.
 */
package app.crypto.mode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import app.crypto.BlockCipher;
import app.crypto.BlockMode;
import app.crypto.CipherParameters;
import app.crypto.params.IvParam;
import app.crypto.params.KeyParam;
import app.crypto.util.Pack;
import app.crypto.util.Strings;

public class ModesTest {
    static final byte[] KEY = Strings.toBytes("0123456789abcdef");
    static final byte[] IV = Strings.toBytes("fedcba9876543210");
    /**
     * 40 bytes: two whole 16-byte blocks plus 8 left over, so both processBytes and processByte
     * get used.
     */
    static final byte[] TEXT = Strings.toBytes("forty bytes of plain text, over 2 blocks");

    /** The caller's block cipher: the JDK's AES on a KeyParam's key. */
    static class Aes implements BlockCipher {
        /**
         * Set by init; processBlock before init hits a null field, which is caught and rethrown as
         * IllegalStateException.
         */
        Cipher aes;

        @Override
        public void init(boolean encrypting, CipherParameters parameters) {
            try {
                // ECB without padding encrypts exactly one block per call with no chaining, so all
                // feedback comes from the mode being tested.
                aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(((KeyParam) parameters).getKey(), "AES"));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public int getBlockSize() {
            return 16;
        }

        @Override
        public void processBlock(byte[] in, int inOff, byte[] out, int outOff) {
            try {
                // The Cipher resets after doFinal, so each call is an independent 16-byte block.
                aes.doFinal(in, inOff, 16, out, outOff);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void reset() {
        }
    }

    static byte[] jdk(String transformation, int mode, byte[] iv, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(in);
    }

    /** Whole blocks through processBytes, the rest byte by byte. */
    static byte[] run(BlockMode mode, byte[] in) throws Exception {
        byte[] out = new byte[in.length];
        int n = mode.getBlockSize();
        // With a 16-byte block size and 40 input bytes, whole is 32: two processBytes calls, then
        // eight processByte calls on one running state.
        int whole = in.length / n * n;
        for (int off = 0; off < whole; off += n) {
            assertEquals(n, mode.processBytes(in, off, out, off));
        }
        for (int i = whole; i < in.length; i++) {
            out[i] = mode.processByte(in[i]);
        }
        return out;
    }

    @Test
    public void cfbMatchesTheJdkBothWays() throws Exception {
        // 8 selects CFB8 with one-byte feedback; 128 matches the JDK's plain CFB, whose feedback
        // is the full AES block.
        for (int bits : new int[]{8, 128}) {
            String name = bits == 8 ? "AES/CFB8/NoPadding" : "AES/CFB/NoPadding";
            byte[] expected = jdk(name, Cipher.ENCRYPT_MODE, IV, TEXT);
            CfbMode cfb = new CfbMode(new Aes(), bits);
            cfb.init(true, new IvParam(new KeyParam(KEY), IV));
            assertArrayEquals(name, expected, run(cfb, TEXT));
            // Decryption restarts from the same IV and goes through processByte only, so it must
            // invert output that mixed both paths.
            cfb.init(false, new IvParam(new KeyParam(KEY), IV));
            byte[] back = new byte[TEXT.length];
            for (int i = 0; i < back.length; i++) {
                back[i] = cfb.processByte(expected[i]);
            }
            assertArrayEquals(name, TEXT, back);
        }
    }

    @Test
    public void ofbMatchesTheJdkResetsAndPadsAShortIv() throws Exception {
        byte[] expected = jdk("AES/OFB/NoPadding", Cipher.ENCRYPT_MODE, IV, TEXT);
        OfbMode ofb = new OfbMode(new Aes(), 128);
        ofb.init(true, new IvParam(new KeyParam(KEY), IV));
        assertArrayEquals(expected, run(ofb, TEXT));
        // reset must return to the state just after init, so the same keystream and output repeat.
        ofb.reset();
        assertArrayEquals(expected, run(ofb, TEXT));
        ofb.init(false, new IvParam(new KeyParam(KEY), IV));
        assertArrayEquals(TEXT, run(ofb, expected));

        byte[] shortIv = Strings.toBytes("8bytes!!");
        byte[] padded = new byte[16];
        // The expected IV right-aligns the 8 bytes in a zeroed 16-byte block: bytes 0 to 7 are
        // zero, 8 to 15 the short IV.
        System.arraycopy(shortIv, 0, padded, 8, 8);
        ofb.init(true, new IvParam(new KeyParam(KEY), shortIv));
        assertArrayEquals(jdk("AES/OFB/NoPadding", Cipher.ENCRYPT_MODE, padded, TEXT), run(ofb, TEXT));
    }

    @Test
    public void packIsLittleEndian() {
        // Reading from offset 1 takes bytes 1, 2, 3, 4, lowest first, giving 0x04030201.
        assertEquals(0x04030201, Pack.readInt(new byte[]{0, 1, 2, 3, 4}, 1));
        byte[] bs = new byte[5];
        // -2 is 0xFFFFFFFE, stored low byte first at offsets 1 to 4; byte 0 stays zero.
        Pack.writeInt(-2, bs, 1);
        assertArrayEquals(new byte[]{0, (byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff}, bs);
        assertEquals(-2, Pack.readInt(bs, 1));

        // 0x7f000080 has 0x80 in its low byte, so a read that sign-extended bytes would give a
        // different int.
        int[] ns = {1, -1, 0x7f000080};
        byte[] out = new byte[14];
        Pack.writeInts(ns, out, 2);
        assertArrayEquals(ns, Pack.readIntArray(out, 2, 3));
        int[] read = new int[4];
        // Three ints from offset 2 fill read[1..3]; read[0] stays zero.
        Pack.readInts(out, 2, read, 1, 3);
        assertArrayEquals(new int[]{0, 1, -1, 0x7f000080}, read);
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, Strings.toBytes("abc"));
    }
}
