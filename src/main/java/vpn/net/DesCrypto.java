package vpn.net;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCrypto {
    public static final String Algorithm = "DES/CBC/PKCS5Padding";

    public static byte[] decryptBytes(String string, byte[] bs) throws Exception {
        try {
            DESKeySpec dESKeySpec = new DESKeySpec(string.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(dESKeySpec);
            SecureRandom secureRandom = new SecureRandom();
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(2, secretKey, new IvParameterSpec(string.getBytes()));
            return cipher.doFinal(bs);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String decryptString(String string) {
        String string2 = "";
        try {
            byte[] bs = DesCrypto.decryptBytes("ChangeMe", Base64.decode(string.getBytes(), 0));
            string2 = new String(bs);
            return string2;
        } catch (Exception e) {
            e.printStackTrace();
            return string2;
        }
    }

    public static String encryptBytes(String string, byte[] bs) throws Exception {
        try {
            DESKeySpec dESKeySpec = new DESKeySpec(string.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(dESKeySpec);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(1, secretKey, new IvParameterSpec(string.getBytes()));
            return new String(Base64.encode(cipher.doFinal(bs), 0));
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String encryptString(String string) throws Exception {
        return encryptBytes("ChangeMe", string.getBytes());
    }
}
