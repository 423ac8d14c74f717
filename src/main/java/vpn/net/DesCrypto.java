/*
 * Symmetric DES/CBC/PKCS5 helpers. A fixed key string serves as both the key and the IV, and
 * ciphertext travels as Base64 text. decryptString is what ChannelManager applies to every server
 * reply; it turns any failure into an empty string, which callers test for. The byte-level methods
 * wrap any cryptographic error in a plain Exception.
 */
package vpn.net;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCrypto {
    public static final String Algorithm = "DES/CBC/PKCS5Padding";

    public static byte[] decryptBytes(String key, byte[] data) throws Exception {
        try {
            // DESKeySpec uses the first 8 bytes of the key, and the same bytes form the 8-byte IV,
            // so the key must encode to at least 8 bytes.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(key.getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String decryptString(String text) {
        String decrypted = "";
        try {
            // A null text throws, and the catch returns "".
            byte[] data = DesCrypto.decryptBytes("ChangeMe", Base64.decode(text.getBytes(), Base64.DEFAULT));
            decrypted = new String(data);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return decrypted;
        }
    }

    public static String encryptBytes(String key, byte[] data) throws Exception {
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(key.getBytes()));
            // Base64.DEFAULT inserts line breaks into long output, and decryptString's
            // Base64.DEFAULT decoding accepts them.
            return new String(Base64.encode(cipher.doFinal(data), Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String encryptString(String text) throws Exception {
        return encryptBytes("ChangeMe", text.getBytes());
    }
}
