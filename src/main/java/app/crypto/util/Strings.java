/*
 * Turns a string into bytes, one byte per char.
 */
package app.crypto.util;

public final class Strings {

    /**
     * Keeps only the low eight bits of each char, so 'A' gives 65 and chars above 255 lose their
     * high bits.
     */
    public static byte[] toBytes(String string) {
        byte[] bytes = new byte[string.length()];

        for (int i = 0; i != bytes.length; ++i) {
            bytes[i] = (byte) string.charAt(i);
        }

        return bytes;
    }
}
