package app.crypto.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class Strings {

    static {
        try {
            String lineSeparator = AccessController.doPrivileged(new PrivilegedAction<String>() {
                @Override
                public String run() {
                    return System.getProperty("line.separator");
                }
            });
        } catch (Exception e) {
            try {
                String.format("%n");
            } catch (Exception e2) {
            }
        }
    }

    public static byte[] toBytes(String string) {
        byte[] bytes = new byte[string.length()];

        for (int i = 0; i != bytes.length; ++i) {
            bytes[i] = (byte) string.charAt(i);
        }

        return bytes;
    }
}
