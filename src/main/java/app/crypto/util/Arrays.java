/*
 * Sets every element of a byte array to one value through java.util.Arrays.
 */
package app.crypto.util;

public final class Arrays {

    public static void fill(byte[] array, byte value) {
        java.util.Arrays.fill(array, value);
    }
}
