package valrilin.social.network.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings for SQLEncrypt: AES/CBC/PKCS5Padding with a 128-bit key derived from the key
 * and salt by PBKDF2 (HMAC-SHA1), the text as UTF-8 and the cipher text as Base64. The OrNull
 * methods give null instead of throwing.
 */
public class Encryption {

    private static final int ITERATIONS = 1000;
    private static final int KEY_LENGTH = 128;
    private static final String CHARSET = "UTF-8";

    private final SecretKey mKey;
    private final byte[] mIv;

    private Encryption(SecretKey key, byte[] iv) {
        mKey = key;
        mIv = iv;
    }

    /** null when the key cannot be made or the iv is not 16 bytes. */
    public static Encryption getDefault(String key, String salt, byte[] iv) {
        if (key == null || salt == null || iv == null || iv.length != 16) {
            return null;
        }
        try {
            KeySpec spec = new PBEKeySpec(key.toCharArray(), salt.getBytes(CHARSET), ITERATIONS, KEY_LENGTH);
            byte[] secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return new Encryption(new SecretKeySpec(secret, "AES"), iv.clone());
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encryptOrNull(String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(mIv));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decryptOrNull(String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(mIv));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
