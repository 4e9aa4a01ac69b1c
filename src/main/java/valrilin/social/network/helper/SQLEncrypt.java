/*
 * Static helpers that encrypt or decrypt a string with an Encryption instance built from fixed
 * arguments, and return null for null or empty input or when no instance is made.
 */
package valrilin.social.network.helper;

import android.support.annotation.Nullable;

public final class SQLEncrypt {
    @Nullable
    public static String encodeString(String value){
        if(value == null||value.equals(""))
            return null;
        // A new instance is built on each call from the same arguments, so decodeString can read
        // what encodeString produced.
        Encryption encryption = Encryption.getDefault("<encryption-key>", "<encryption-salt>", new byte[16]);

        if(encryption != null){
            // encryptOrNull yields null rather than throwing when encryption fails.
            return encryption.encryptOrNull(value);
        }
        return null;

    }
    @Nullable
    public static String decodeString(String value){
        if(value ==null||value.equals(""))
            return null;
        Encryption encryption = Encryption.getDefault("<encryption-key>", "<encryption-salt>", new byte[16]);
        if(encryption != null){
            return encryption.decryptOrNull(value);
        }
        return null;
    }

}
