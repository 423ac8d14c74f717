/*
 * Runs a block cipher in cipher feedback mode, one byte at a time. The cipher encrypts a shift
 * register to produce a keystream block, and each data byte is XORed with the next keystream byte.
 * After every blockSize bytes, the ciphertext just produced or consumed is shifted into the
 * register. init loads the IV and keys the cipher, reset rewinds the register, and processByte
 * picks a direction from the flag saved by init.
 */
package app.crypto.mode;

import app.crypto.BlockCipher;
import app.crypto.BlockMode;
import app.crypto.CipherParameters;
import app.crypto.CryptoException;
import app.crypto.params.IvParam;
import app.crypto.util.Arrays;

public class CfbMode extends BlockMode {

    /**
     * Feedback size in bytes, taken as the integer quotient of the constructor's bit size, so 64
     * bits gives 8. It can be smaller than the cipher block.
     */
    public int blockSize;

    public BlockCipher cipher = null;
    public boolean encrypting;

    public byte[] iv;

    public byte[] shiftRegister;
    public byte[] keyStream;
    public byte[] pending; // bytes fed back into the shift register
    /**
     * Index of the next keystream byte to use, always in 0..blockSize-1. Zero means a fresh
     * keystream block must be made first.
     */
    public int bytePos;

    public CfbMode(BlockCipher cipher, int bitBlockSize) {
        super(cipher);

        this.cipher = cipher;       // 底层算法（块算法）
        this.blockSize = bitBlockSize / 8;

        iv = new byte[cipher.getBlockSize()];
        shiftRegister = new byte[cipher.getBlockSize()];
        keyStream = new byte[cipher.getBlockSize()];
        // pending holds one feedback segment, while the register and the keystream buffer match
        // the cipher's own block length.
        pending = new byte[blockSize];
    }

    @Override
    public byte processByte(byte in) throws CryptoException, IllegalStateException {
        if (encrypting) {
            return encryptByte(in);
        } else {
            return decryptByte(in);
        }
    }

    @Override
    public int processBytes(byte[] in, int inOffset, byte[] out, int outOffset) throws CryptoException, IllegalStateException {
        processBlocks(in, inOffset, blockSize, out, outOffset);
        return blockSize;
    }

    @Override
    public void reset() {
        // 	初始化移位寄存器为初始向量
        System.arraycopy(iv, 0, shiftRegister, 0, iv.length);
        Arrays.fill(pending, (byte) 0);
        bytePos = 0;
        cipher.reset();
    }

    @Override
    public void init(boolean encrypting, CipherParameters parameters)
            throws IllegalArgumentException {
        this.encrypting = encrypting;
        if (parameters instanceof IvParam) {
            IvParam ivParam = (IvParam) parameters;
            byte[] iv2 = ivParam.getIv();
            // A short IV is right-aligned over zeros: a 12-byte IV in a 16-byte block fills bytes
            // 4..15 and zeroes 0..3. A longer IV is cut to its first iv.length bytes.
            if (iv2.length < iv.length) {
                System.arraycopy(iv2, 0, iv, iv.length - iv2.length, iv2.length);
                for (int i = 0; i < iv.length - iv2.length; i++) {
                    iv[i] = 0;
                }
            } else {
                System.arraycopy(iv2, 0, iv, 0, iv.length);
            }
            reset();
            // if null it's an iv changed only.
            if (ivParam.getParameters() != null) {
                // The cipher is keyed for encryption in both directions, because decryption here
                // also only encrypts the register. A null inner parameter changes just the IV and
                // keeps the current key.
                cipher.init(true, ivParam.getParameters());
            }
        } else {
            reset();
            // if null it's an iv changed only.
            if (parameters != null) {
                cipher.init(true, parameters);
            }
        }
    }

    public final byte decryptByte(byte in) {
        if (bytePos == 0) {
            // produce keyStream block
            cipher.processBlock(shiftRegister, 0, keyStream, 0);
        }

        // Decryption feeds back the incoming ciphertext, saved before it is XORed away, so both
        // directions put the same bytes into the register.
        pending[bytePos] = in;

        byte out = (byte) ((keyStream[bytePos++]) ^ in);

        // With a 16-byte cipher and 8-byte feedback, register bytes 8..15 move to 0..7 and the
        // saved segment fills 8..15.
        if (bytePos == blockSize) {
            bytePos = 0;
            // shift the shift register
            System.arraycopy(shiftRegister, blockSize, shiftRegister, 0,
                    shiftRegister.length - blockSize);
            System.arraycopy(pending, 0, shiftRegister, shiftRegister.length - blockSize,
                    blockSize);
        }

        return out;
    }

    @Override
    public int getBlockSize() {
        return blockSize;
    }


    public final byte encryptByte(byte in) {
        if (bytePos == 0) {
            // produce keyStream block
            cipher.processBlock(shiftRegister, 0, keyStream, 0);
        }

        // encrypt
        byte out = (byte) (keyStream[bytePos] ^ in);
        pending[bytePos++] = out;
        if (bytePos == blockSize) {
            bytePos = 0;
            // shift the shift register
            System.arraycopy(shiftRegister, blockSize, shiftRegister, 0,
                    shiftRegister.length - blockSize);
            System.arraycopy(pending, 0, shiftRegister, shiftRegister.length - blockSize,
                    blockSize);
        }

        return out;
    }

}
