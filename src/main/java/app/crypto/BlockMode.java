/*
 * Base for byte-oriented modes: subclasses supply init, single-byte and block-at-a-time
 * processing, and reset, while processBlocks handles any length by calling processByte once per
 * byte.
 */
package app.crypto;

/**
 * 工作模式的基类：在底层块算法之上逐字节处理
 */
public abstract class BlockMode {

    protected BlockMode(BlockCipher cipher) {
    }

    public abstract void init(boolean encrypting, CipherParameters parameters) throws IllegalArgumentException;

    public abstract int getBlockSize();

    public abstract byte processByte(byte in) throws CryptoException, IllegalStateException;

    public abstract int processBytes(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException, IllegalStateException;

    public abstract void reset();

    /**
     * len counts bytes, not blocks; out needs room from outOff to outOff + len.
     */
    public void processBlocks(byte[] in, int inOff, int len, byte[] out, int outOff) throws CryptoException {
        for (int i = 0; i < len; i++) {
            out[outOff + i] = processByte(in[inOff + i]);
        }
    }
}
