/*
 * Runs a block cipher in output feedback mode: the cipher repeatedly encrypts a shift register,
 * and each data byte is XORed with the next keystream byte. After every blockSize bytes, the
 * keystream itself, not the data, is shifted back into the register. Because the keystream never
 * depends on the data, encrypting and decrypting are the same operation, so init ignores its
 * direction flag. init must run before any byte is processed, so that the IV is loaded and the
 * cipher keyed.
 */
package app.crypto.mode;

import app.crypto.BlockCipher;
import app.crypto.BlockMode;
import app.crypto.CipherParameters;
import app.crypto.CryptoException;
import app.crypto.params.IvParam;

/**
 * Implements the Output-FeedBack (OFB) mode on top of a simple cipher. I.e. the underlying cipher is
 * called in OFB mode.
 */
public class OfbMode extends BlockMode {

    /**
     * Current byte position.
     */
    public int bytePos;

    /**
     * Block size in bytes.
     */
    public final int blockSize;

    /**
     * Underlying cipher.
     */
    public final BlockCipher cipher;

    /**
     * Initialisation vector values.
     */
    public byte[] iv;

    /**
     * Shift Register.
     */
    public byte[] shiftRegister;

    /**
     * Generated Keystream.
     */
    public byte[] keyStream;

    /**
     * Build feedback cipher.
     *
     * @param wrapRef   Cipher underlying feedback mode.
     * @param bitBlkSiz Size of feedback in bits.
     */
    public OfbMode(BlockCipher wrapRef, int bitBlkSiz) {
        // bitBlkSiz is integer-divided by 8, so 64 gives an 8-byte feedback segment, while the
        // buffers take the cipher's own block length.
        super(wrapRef);

        cipher = wrapRef;
        blockSize = bitBlkSiz / 8;

        iv = new byte[cipher.getBlockSize()];
        shiftRegister = new byte[cipher.getBlockSize()];
        keyStream = new byte[cipher.getBlockSize()];
    }

    /**
     * Process a single byte (feedback mode does not work on blocks).
     *
     * @param in Byte to be en- or decrypted.
     * @return De- or encrypted byte.
     * @throws CryptoException       If the state of the underlying component is not valid.
     * @throws IllegalStateException If the operation is not valid in the current state.
     */
    @Override
    public byte processByte(byte in) throws CryptoException, IllegalStateException {
        // A new keystream block is made only at the start of each segment; the rest of the segment
        // reuses it.
        if (bytePos == 0) {
            cipher.processBlock(shiftRegister, 0, keyStream, 0);
        }

        byte out = (byte) ((keyStream[bytePos++]) ^ in);

        // Once a segment is used up, the register shifts left by blockSize and the used keystream
        // fills its tail. With a 16-byte cipher and an 8-byte segment, bytes 8..15 move to 0..7
        // and keystream bytes 0..7 land in 8..15.
        if (bytePos == blockSize) {
            bytePos = 0;

            // Shift the shift register
            // Move remaining right
            System.arraycopy(shiftRegister, blockSize,
                    shiftRegister, 0,
                    shiftRegister.length - blockSize);

            // Copy in completed block for feedback
            System.arraycopy(keyStream, 0,
                    shiftRegister, shiftRegister.length - blockSize,
                    blockSize
            );
        }

        return out;
    }

    /**
     * Process blockSize bytes.
     *
     * @param in     Input buffer to be en- or decrypted.
     * @param inOff  Offset in in the input buffer.
     * @param out    Output data buffer.
     * @param outOff Offset in out to write the data.
     * @return The number of processed bytes.
     * @throws CryptoException       If the state of the underlying component is not valid.
     * @throws IllegalStateException If the operation is not valid in the current state.
     */
    @Override
    public int processBytes(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException, IllegalStateException {
        // Passes one segment's worth of length to processBlocks and always reports blockSize as
        // the count.
        processBlocks(in, inOff, blockSize, out, outOff);
        return blockSize;
    }

    /**
     * Reset to IV.
     */
    @Override
    public void reset() {
        // Only the register, the position and the cipher are rewound; the keystream buffer is left
        // as is, because bytePos 0 forces it to be regenerated before use.
        System.arraycopy(iv, 0,
                shiftRegister, 0,
                iv.length
        );

        // Reset counts
        bytePos = 0;

        // Reset the underlying cipher
        cipher.reset();
    }


    @Override
    public void init(boolean encrypt, CipherParameters parameters) throws IllegalArgumentException {
        if (parameters instanceof IvParam) {
            IvParam p = (IvParam) parameters;

            byte[] iv2 = p.getIv();
            // A short IV is right-aligned over zeros, so 8 bytes in a 16-byte block fill bytes
            // 8..15. A longer IV is truncated to the block length.
            if (iv2.length < iv.length) {
                System.arraycopy(iv2, 0, iv,
                        iv.length - iv2.length,
                        iv2.length
                );
                for (int i = 0; i < iv.length - iv2.length; i++) {
                    iv[i] = 0;
                }
            } else {
                System.arraycopy(iv2, 0, iv, 0, iv.length);
            }
            // reset runs before the cipher is keyed, so the register already holds the new IV. A
            // null inner parameter changes only the IV and keeps the current key.
            reset();

            if (p.getParameters() != null) {
                // Keyed for encryption only, since OFB never runs the cipher backwards.
                cipher.init(true, p.getParameters());
            }
        } else {
            reset();

            if (parameters != null) {
                cipher.init(true, parameters);
            }
        }
    }

    @Override
    public int getBlockSize() {
        return blockSize;
    }
}
