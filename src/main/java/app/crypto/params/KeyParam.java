/*
 * Holds a key as its own array, copied from a slice of the caller's bytes; getKey returns that
 * array itself.
 */
package app.crypto.params;

import app.crypto.CipherParameters;

/**
 * 密钥参数
 */
public class KeyParam implements CipherParameters {
    public byte[] key;

    public KeyParam(byte[] key) {
        this(key, 0, key.length);
    }

    public KeyParam(byte[] key, int keyOff, int keyLen) {
        this.key = new byte[keyLen];
        System.arraycopy(key, keyOff, this.key, 0, keyLen);
    }

    public byte[] getKey() {
        return key;
    }
}
