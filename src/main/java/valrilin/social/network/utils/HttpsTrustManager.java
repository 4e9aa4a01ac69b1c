package valrilin.social.network.utils;

/**
 * Called before the chat history loads. The platform's certificate and host-name checks stay in
 * force for HttpsURLConnection (and so Volley), so there is nothing to install: the chat server
 * needs a certificate that the device trusts.
 */
public class HttpsTrustManager {

    public static void allowAllSSL() {
    }
}
