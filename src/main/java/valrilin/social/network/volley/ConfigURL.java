/*
 * Builds every server address the app calls as static strings, derived from HOST or WWW_HOST,
 * which the valrilin.host system property overrides together. Static fields initialize top to
 * bottom, so each address sees the fields declared above it, and the chat addresses go through
 * chat(), which reads HOST.
 */
package valrilin.social.network.volley;

public class ConfigURL {
    /** The server; the system property valrilin.host points every address at another one. */
    public static String HOST = System.getProperty("valrilin.host", "https://app.example:443");
    /**
     * Reads the same property as HOST, so with it set the www pages go to the same server as
     * everything else.
     */
    public static String WWW_HOST = System.getProperty("valrilin.host", "https://www.app.example");
    public static String base_URL =  HOST + "/android/";
    public static String URL_LOGIN                  = base_URL+"/android/";
    public static String FCM_REGISTERED_ID          = base_URL+"fcmserver/register.php";
    public static String URL_REGISTER               = base_URL+"android/";
    public static String URL_REGISTER_TEST          = base_URL+"android/indexdev.php";
    public static String URL_REGISTER_AHLEM         = base_URL+"android/indexdev.php";
    public static String URL_UPLOADS                = base_URL+"android/uploads/";
    public static String bank_URL                   =WWW_HOST + "/pages/banque_mobile.php";
    public static String base_URL_arbre             =WWW_HOST + "/pages/mon_arbre_mobile.php";
    public static String URL_USER_FOLDER            = HOST + "/images/utilisateurs/";
    public static String URL_BLOG_FOLDER            = HOST + "/images/blog/blog/";
    public static String URL_UPLOAD_FILE            = URL_REGISTER+ "fileUpload.php";
    public static String URL_UPLOAD_FILE2           = URL_REGISTER+ "fileUpload2.php";
    public static String URL_UPLOAD_FILE1           = URL_REGISTER+ "fileupload1.php";
    public static String duke_URL                   = base_URL+"blog/";
    public static String URL_BACKGROUND_FOLDER      = HOST + "/background_images/";
    public static String URL_EMOJIS_HUMEUR          =HOST + "/images/post/humeur/";
    public static String CHAT_URL                   =HOST + "/images/post/humeur/";
    public static String URL_USER_Blog              = HOST + "/images/utilisateurs/";

    public static String URL_REGISTER_NASSIM      = base_URL+"android/indexdev.php";

    /** The chat server (socket.io, getMessage, /images, /voice): with the setting, its host on its port + 10. */
    public static String CHAT_SOCKET_URL            = chat("https://203.0.113.10:7555");
    public static String CHAT_MESSAGE_URL           = chat("https://203.0.113.1:7555") + "/getMessage";
    public static String CHAT_MEDIA_URL             = chat("https://media-host.example:7555");
    public static String CHAT_IMAGES_URL            = chat("https://images.example:7555") + "/images/";

    private static String chat(String address) {
        // Without the property the literal address is returned unchanged, path included.
        if (System.getProperty("valrilin.host") == null)
            return address;
        java.net.URI host = java.net.URI.create(HOST);
        int port = host.getPort() < 0 ? ("http".equalsIgnoreCase(host.getScheme()) ? 80 : 443) : host.getPort();
        return host.getScheme() + "://" + host.getHost() + ":" + (port + 10);
    }
}
