/*
 * Answers AccountManager's requests for the app's accounts. addAccount, and a getAuthToken that
 * finds no token, return a Bundle holding an Intent for ActivityLogin that carries the caller's
 * AccountAuthenticatorResponse. getAuthToken first tries the cached token, then a sign-in with the
 * stored password through AccountUtils.mServerAuthenticator, and only then falls back to the login
 * screen. Of the other callbacks, editProperties throws, confirmCredentials and updateCredentials
 * return null, and hasFeatures answers false for any feature list.
 */
package valrilin.social.network.oauth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import valrilin.social.network.activity.ActivityLogin;

/**
 * Account authenticator of the "valrilin.com" accounts, so that the app may add its account and
 * store its token through AccountManager. Adding an account, or a token that cannot be renewed from
 * the stored password, opens the login screen.
 */
public class ValrilinAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept so that getAuthToken can reach AccountManager and loginIntent can build its Intent.
     */
    private final Context mContext;

    public ValrilinAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        return loginIntent(response);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        // Only the app's own token type is served; any other value, null included, gets an error
        // bundle instead of a token.
        if (!AccountUtils.AUTH_TOKEN_TYPE.equals(authTokenType)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }
        AccountManager am = AccountManager.get(mContext);
        // An empty or missing cached token leads to a sign-in with the stored password; an account
        // with no password skips the sign-in.
        String authToken = am.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            String password = am.getPassword(account);
            if (password != null) {
                // A null or empty result here makes the check below fall through to the login
                // screen.
                authToken = AccountUtils.mServerAuthenticator.signIn(account.name, password);
            }
        }
        if (!TextUtils.isEmpty(authToken)) {
            // Account name, type and token together form the success answer handed back to the
            // caller.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        return loginIntent(response);
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        final Intent intent = new Intent(mContext, ActivityLogin.class);
        // The response travels with the Intent so the login activity can reply later; returning
        // KEY_INTENT asks the caller to start that screen.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type string itself serves as its label.
        return authTokenType;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
