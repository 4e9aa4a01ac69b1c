/*
 * Issues an authentication token on sign-in, keeping email-to-password pairs in a static map
 * shared by all instances; sign-up returns null.
 */
package valrilin.social.network.oauth;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import valrilin.social.network.utils.Utils;

/** A custom made authenticator class */
public class MyServerAuthenticator implements IServerAuthenticator {

    private static Map<String, String> mCredentialsRepo = new HashMap<String, String>();

    @Override
    public String signUp(String name, String email, String pass) {
        return null;
    }

    @Override
    public String signIn(String email, String pass) {
        // The pair is stored before the check, so for a non-null pass the lookup finds it and a
        // token is produced.
        mCredentialsRepo.put(email, pass);
        String authtoken = null;
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault());
        if (mCredentialsRepo.containsKey(email)
                && pass.equals(mCredentialsRepo.get(email))) {
            // The token is Utils.crypt applied to the email followed by the current local time as
            // yyyyMMddHHmmss.
            authtoken = Utils.crypt(email + df.format(new Date()));
                         }
        return authtoken;
    }

}
