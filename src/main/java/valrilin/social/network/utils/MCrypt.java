/*
 * Builds one AES/CBC/PKCS5Padding cipher from the UTF-8 bytes of the fixed key and IV. encrypt
 * returns raw ciphertext bytes, and bytesToHex turns them into text for a request.
 */
package valrilin.social.network.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the action name sent as the "tag" of a request; the server holds the same key and IV.
 */
public class MCrypt {
    public static final String KEY = "vAlr1l1nS0c1alNw";
    public static final String IV = "n3tw0rkV4lr1l1n!";
    private final Cipher cipher;
    private final SecretKeySpec keyspec;
    private final IvParameterSpec ivspec;

    public MCrypt() {
        keyspec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        ivspec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
        try {
            // A failure to obtain the cipher is rethrown unchecked, so the constructor declares no
            // checked exception.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(String text) throws Exception {
        // The cipher is initialised again on every call, so equal texts always give equal bytes.
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder str = new StringBuilder();
        for (byte b : data) {
            // Each byte becomes exactly two lowercase hex digits, for example -1 gives "ff" and 10
            // gives "0a". A null array returns null.
            str.append(String.format("%02x", b & 0xff));
        }
        return str.toString();
    }
}
