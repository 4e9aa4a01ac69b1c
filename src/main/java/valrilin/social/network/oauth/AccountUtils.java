package valrilin.social.network.oauth;

/**
 * The app's account on the device: its account type and token type for AccountManager, and the
 * authenticator that signs a member in and hands back an auth token.
 */
public class AccountUtils {

    public static final String ACCOUNT_TYPE = "valrilin.com";
    public static final String AUTH_TOKEN_TYPE = "valrilin.com.auth";

    public static IServerAuthenticator mServerAuthenticator = new MyServerAuthenticator();
}
