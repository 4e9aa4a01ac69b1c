/*
 * Shared string keys and int codes: notification reaction type names, privacy levels in both
 * string and int form, and upper-case keys whose values equal their names. It also holds fragment
 * tags, and the extra keys and result codes that FetchAddressIntentService uses to send a locality
 * back through a ResultReceiver.
 */
package valrilin.social.network.utils;

public class Constants {
    private static final String PACKAGE_NAME = "valrilin.social.network";

    //Reactions
    public static final  String JAIME_PUB_MUR="jaime_pub_mur";
    public static final  String AIME_VOTRE_PAGE="aime_votre_page";
    public static final  String INVITATION_AMIS="invitation_amis";
    public static final  String RE_ACCEPT_INVITATION="re_accept_invitation";
    public static final  String COMMENTAIRE_PUB_MUR="commentaire_pub_mur";
    public static final  String PARTAGE_PUB_MUR="partage_pub_mur";
    public static final  String RE_COMMENTAIRE="re_commentaire";


    //Confidentialités
    public static final String SHOW_TO_ME_ONLY_STRING = "1";
    /**
     * The string levels hold the same digits as the int levels below, so a level read as text
     * parses to the matching int constant.
     */
    public static final String SHOW_TO_FRIENDS_STRING = "3";
    public static final String SHOW_TO_PUBLIC_STRING = "4";
    public static final int SHOW_TO_ME_ONLY = 1;
    public static final int SHOW_TO_FRIENDS = 3;
    public static final int SHOW_TO_PUBLIC = 4;

    //FMA
    public static final String TITLE = "TITLE";
    public static final String SELECTED_IMG_POS = "SELECTED_IMG_POS";
    public static final String IMAGES="IMAGES";
    public static final String PLACE_HOLDER="PLACE_HOLDER";
    public static final String BACKGROUND_COLOR ="BACKGROUND_COLOR";
    public static final String SELECTED_IMAGE_POSITION = "SELECTED_IMAGE_POSITION";

    //Fragments Name
    public static final String FRAG_A="fragment_a";
    public static final String FRAG_B="fragment_b";
    public static final String FRAG_C="fragment_c";
    public static final String FRAG_D="fragment_d";
    /**
     * FetchAddressIntentService reads the ResultReceiver from this extra. Like the two GPS keys
     * below, it is prefixed with the app package name.
     */
    public static final String RECEIVER = "valrilin.social.network.RECEIVER";

    //GPS Constantes
    public static final String LOCATION_DATA_EXTRA = "valrilin.social.network.LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "valrilin.social.network.RESULT_DATA_KEY";



    /**
     * These result codes are passed to ResultReceiver.send. On 0 the bundle carries the locality
     * under RESULT_DATA_KEY, and on 1 it carries an error message.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final int TIMELINE = 3210;
    public static final int PROFIL = 5210;
    public static final int MYBLOGFEED = 4210;
    public static final int MYBLOGHS = 4211;
    public static final int PARTAGE_PUB_BLOG = 5211;
    public static final int SUBBFEED = 4212;






}
