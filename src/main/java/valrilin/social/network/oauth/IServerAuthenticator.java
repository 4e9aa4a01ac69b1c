package valrilin.social.network.oauth;

/** An interface for cloud/backend specific functionality to be implemented */
public interface IServerAuthenticator {

    public String signUp(final String name, final String email,
                         final String pass);

    public String signIn(final String email, final String pass);

}
