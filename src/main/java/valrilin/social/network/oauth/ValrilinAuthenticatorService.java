package valrilin.social.network.oauth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the system's AccountManager (action android.accounts.AccountAuthenticator) to reach
 * ValrilinAuthenticator; declared with res/xml/authenticator.xml.
 */
public class ValrilinAuthenticatorService extends Service {

    private ValrilinAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new ValrilinAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
