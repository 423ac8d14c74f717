/*
 * Pairs an IV with optional inner cipher parameters, as read by the feedback modes' init.
 */
package app.crypto.params;

import app.crypto.CipherParameters;

/**
 * iv 初始向量
 * iv param class.
 */
public class IvParam implements CipherParameters {
    public byte[] iv;
    public CipherParameters parameters;

    public IvParam(CipherParameters parameters, byte[] iv) {
        this(parameters, iv, 0, iv.length);
    }

    public IvParam(CipherParameters parameters, byte[] iv, int ivOff, int ivLen) {
        // Copies ivLen bytes starting at ivOff, so later changes to the caller's array do not
        // reach this object.
        this.iv = new byte[ivLen];
        this.parameters = parameters;
        System.arraycopy(iv, ivOff, this.iv, 0, ivLen);
    }

    public byte[] getIv() {
        return iv;
    }

    public CipherParameters getParameters() {
        return parameters;
    }
}
