/*
 * Contract a mode drives: init once, then each processBlock call maps one block at the given
 * offsets.
 */
package app.crypto;

/**
 * 块算法：工作模式（CFB、OFB）的底层算法，由调用者提供
 */
public interface BlockCipher {

    void init(boolean encrypting, CipherParameters parameters) throws IllegalArgumentException;

    int getBlockSize();

    void processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
