/*
 * Converts JSON rows from the server into the app's model objects, and builds the form-parameter
 * maps sent with like, share-like, invitation and suggestion requests. The request builders read
 * the logged-in user's id, nom, prenom, avatar and code_pays from a SessionManager and add an
 * encrypted tag to each map. Each fetcher reads one JSONObject and copies its keys into a new
 * model. Most fetchers then resolve the author through UserFactory, as a user or a blog, and
 * several build the list of likers from a users_like block. That block mixes objects parsed from
 * JSON with ids looked up in the local SQLite store. Most fetchers turn a parse failure into a
 * null return, so callers must skip nulls, while getInvitation and getPublication let exceptions
 * escape. The class has no fields, so calls share no state and can run in any order.
 */
package valrilin.social.network.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.factory.BackgroundFactory;
import valrilin.social.network.factory.HumeurFactory;
import valrilin.social.network.factory.UserFactory;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.ArticleBlogShare;
import valrilin.social.network.model.BackgroundPublication;
import valrilin.social.network.model.BackgroundPublicationShare;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.Invitations;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.MultiplePhotoBlogShare;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.Permission;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogDescription;
import valrilin.social.network.model.PublicationBlogShare;
import valrilin.social.network.model.PublicationDescriptionBlogShare;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.Subscriber;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Static helpers only: every method takes its inputs as arguments and returns a new map or model,
 * so nothing here needs an instance.
 */
public class JSONUtils {

    /**
     * Builds the POST parameters for liking a publication on the timeline. The liker comes from
     * the session and the liked post and its author come from the arguments. Both ids are passed
     * through unchanged as strings, so the caller must already have them in the server's textual
     * form.
     */
    public static Map<String, String> getParamsForJaime(SessionManager session, String id_publicataire, String id_publications){
        Map<String, String> params = new HashMap<>();

        MCrypt mcrypt = new MCrypt();

        String jaimetimeline = "";
        // The tag is the hex form of the encrypted action word. Any exception from encryption is
        // caught here, and the tag keeps the empty string assigned above.
        try {
            jaimetimeline = MCrypt.bytesToHex(mcrypt.encrypt("jaimetimeline"));
        } catch (Exception e) {
        }

        params.put("tag", jaimetimeline);
        // Each session value is turned into text with toString. If getValue returns null for a
        // key, this throws a NullPointerException that nothing in this method catches.
        params.put("id_utilisateur", session.getValue("id_utilisateur").toString());
        params.put("id_publication", id_publications);
        params.put("id_publicataire", id_publicataire);
        // The display name is nom, one space, then prenom. For example, nom "A" and prenom "B"
        // give "A B".
        params.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
        params.put("avatar", session.getValue("avatar").toString());
        // HashMap keys are unique, so this is a separate entry that repeats the value already sent
        // under id_utilisateur.
        params.put("id2", session.getValue("id_utilisateur").toString());

        return params;
    }

    /**
     * Builds the parameters for liking a shared post, identified only by id_partage. Unlike
     * getParamsForJaime, the liker's id and name go under keys with a _p and jaimeataire naming,
     * so the two maps cannot be swapped.
     */
    public static Map<String, String> getParamsForJaimePartage(SessionManager session, String id_partage){
        Map<String, String> params = new HashMap<>();

        MCrypt mcrypt = new MCrypt();

        String jaimepartage = "";
        try {
            jaimepartage = MCrypt.bytesToHex(mcrypt.encrypt("jaimepartage"));
        } catch (Exception e) {
        }

        params.put("tag", jaimepartage);
        // The liker's id is taken from the session, not from the arguments, so the request is
        // always on behalf of the logged-in user.
        params.put("id_jaimeataire_p", session.getValue("id_utilisateur").toString());
        params.put("nom_jaimeataire", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
        params.put("id_partage", id_partage);

        return params;
    }

    /**
     * Builds the parameters for sending an invitation from the logged-in user to the user whose id
     * is in identifiant. The sender's id and display name come from the session.
     */
    public static Map<String, String> getMapForSendInvitation(SessionManager session, String identifiant){
        Map<String, String> params = new HashMap<>();
        // Here the tag comes from Utils.crypt, not from the MCrypt calls used by the other
        // builders. Any failure inside that helper is not caught in this method.
        params.put("tag", Utils.crypt("sendinvite"));
        params.put("id_from", session.getValue("id_utilisateur").toString());
        params.put("id_to", identifiant);
        params.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
        return params;
    }

    /**
     * Reads one user row into an Amis that carries its Permission flags. The row is flat: profile
     * fields and permission columns sit side by side in one object. A single missing key makes
     * every getString throw, and the whole result becomes null instead of a partly filled Amis.
     */
    public static Amis fetchAmis(JSONObject jobj){

        Amis amis;
        try {
            amis = new Amis();

            // The AMIS tag in type1 lets search lists tell this item apart from blog and feed
            // entries that share the SearchItem base.
            amis.setType1(SearchItem.AMIS);

            // id_utilisateur is read twice: here as the user's id, and below as the permission's
            // owner. Both always hold the same value.
            amis.setId(jobj.getString("id_utilisateur"));
            amis.setNom(jobj.getString("nom"));
            amis.setPrenom(jobj.getString("prenom"));
            amis.setEmail(jobj.getString("email"));
            amis.setTelephone(jobj.getString("telephone"));
            amis.setFonction(jobj.getString("fonction"));
            amis.setApropos(jobj.getString("apropos"));
            amis.setDescription(jobj.getString("description"));
            amis.setSexe(jobj.getString("sexe"));
            amis.setPays(jobj.getString("pays"));
            amis.setAdresse(jobj.getString("adresse"));
            amis.setDate_inscription(jobj.getString("date_inscription"));
            amis.setCode_pays(jobj.getString("code_pays"));
            amis.setDate_naissance(jobj.getString("date_naissance"));
            amis.setAvatar(jobj.getString("avatar"));
            amis.setGauche(jobj.getString("gauche"));
            amis.setDroite(jobj.getString("droite"));
            // JSON keys are case-sensitive, so this must stay "code_PIN" with capitals to match
            // the server row.
            amis.setCode_pin(jobj.getString("code_PIN"));
            amis.setPhoto_couverture(jobj.getString("photo_couverture"));
            // The Permission is built from the same flat row, so the server must return the
            // permission columns joined with the user columns.
            Permission permission = new Permission();
            // "id" is the permission record's own id, kept separate from the user id in
            // id_utilisateur.
            permission.setId(jobj.getString("id"));
            permission.setId_utilisateur(jobj.getString("id_utilisateur"));
            permission.setVoir_mon_contenu(jobj.getString("voir_mon_contenu"));
            permission.setMe_contacter(jobj.getString("me_contacter"));
            permission.setMe_trouver(jobj.getString("me_trouver"));
            permission.setVoir_mon_journal(jobj.getString("voir_mon_journal"));
            permission.setAfficher_mn_num(jobj.getString("afficher_mn_num"));
            // The key read here is "afficher_ma_date", a shorter name than the setter it feeds.
            permission.setAfficher_ma_date_naissance(jobj.getString("afficher_ma_date"));
            permission.setAfficher_mes_amis(jobj.getString("afficher_mes_amis"));
            permission.setAfficher_mon_code(jobj.getString("afficher_mon_code"));

            amis.setPermission(permission);
        } catch (JSONException e) {
            // Only JSONException is caught, so any other runtime exception from the model setters
            // reaches the caller instead of producing null.
            amis = null;
        }

        return amis;

    }

    /**
     * Builds the parameters for fetching friend suggestions for the logged-in user. The request
     * carries the user's country code and id from the session.
     */
    public static Map<String, String> getMapForSuggestion(SessionManager session){
        Map<String, String> params = new HashMap<>();
        MCrypt mcrypt = new MCrypt();
        String tag = "";
        try {
            tag = MCrypt.bytesToHex(mcrypt.encrypt("getsuggestionamis"));
        } catch (Exception e) {
        }
        params.put("tag", tag);
        // The country code is sent as "code", so the suggestions request depends on code_pays
        // being present in the session.
        params.put("code", session.getValue("code_pays").toString());
        params.put("id", session.getValue("id_utilisateur").toString());
        // off is always sent as the string "0"; this method has no parameter to change it.
        params.put("off", "0");
        return params;
    }

    /**
     * Same shape as getMapForSuggestion, with a different action word in the tag and no off entry.
     */
    public static Map<String, String> getMapForSuggestionBlog(SessionManager session){
        Map<String, String> params = new HashMap<>();
        MCrypt mcrypt = new MCrypt();
        String tag = "";
        try {
            tag = MCrypt.bytesToHex(mcrypt.encrypt("getsuggestionblog"));
        } catch (Exception e) {
        }
        params.put("tag", tag);
        params.put("code", session.getValue("code_pays").toString());
        params.put("id", session.getValue("id_utilisateur").toString());
        return params;
    }

    public static Publication fetchPublication(JSONObject jobj){
        return null;
    }

    /**
     * Builds a PublicationNormal from a search result row. The author's profile and the post's own
     * columns arrive together in one flat object. The author here has no code_PIN and no
     * Permission, unlike fetchAmis. Any missing or mistyped key drops the whole result to null.
     */
    public static PublicationNormal fetchPublicationSearch(JSONObject jobj, Context context){
        PublicationNormal publicationNormal;
        try {
            publicationNormal = new PublicationNormal();

            // FEEDITEM marks the result as a post when it is mixed with user and blog results in a
            // search list.
            publicationNormal.setType1(SearchItem.FEEDITEM);

            // A new Amis is filled straight from the row rather than through UserFactory, so
            // search results never touch the cached user lookup.
            Amis publicataire = new Amis();
            publicataire.setId(jobj.getString("id_utilisateur"));
            publicataire.setAvatar(jobj.getString("avatar"));
            publicataire.setNom(jobj.getString("nom"));
            publicataire.setEmail(jobj.getString("email"));
            publicataire.setPrenom(jobj.getString("prenom"));
            publicataire.setTelephone(jobj.getString("telephone"));
            publicataire.setFonction(jobj.getString("fonction"));
            // The author's description comes from "description", while the post text comes from
            // "description_pub" further down. Both keys must be present.
            publicataire.setDescription(jobj.getString("description"));
            publicataire.setApropos(jobj.getString("apropos"));
            publicataire.setSexe(jobj.getString("sexe"));
            publicataire.setPays(jobj.getString("pays"));
            publicataire.setAdresse(jobj.getString("adresse"));
            publicataire.setDate_inscription(jobj.getString("date_inscription"));
            publicataire.setCode_pays(jobj.getString("code_pays"));
            publicataire.setDate_naissance(jobj.getString("date_naissance"));
            publicataire.setAvatar(jobj.getString("avatar"));
            publicataire.setGauche(jobj.getString("gauche"));
            publicataire.setDroite(jobj.getString("droite"));
            publicataire.setPhoto_couverture(jobj.getString("photo_couverture"));

            publicationNormal.setPublicataire(publicataire);

            // getInt accepts a JSON number or a numeric string, so "12" and 12 both give 12, while
            // non-numeric text throws and ends in null.
            publicationNormal.setId(jobj.getInt("id_publications"));
            publicationNormal.setDescription(jobj.getString("description_pub"));
            publicationNormal.setNb_likes(jobj.getInt("nmbr_jaime"));
            publicationNormal.setNb_shares(jobj.getInt("nmbr_partage"));
            publicationNormal.setNb_comments(jobj.getInt("nmbr_commentaire"));
            publicationNormal.setPermissions(jobj.getString("permissions"));
            publicationNormal.setMedia(jobj.getString("media"));
            publicationNormal.setDate_creation(jobj.getString("temps_creation"));
            publicationNormal.setSignaler(jobj.getString("signaler"));
            publicationNormal.setShema(jobj.getString("shema"));
            publicationNormal.setId_groupe_page(jobj.getString("id_groupe_page"));


            // humeur is read as an int and handed to HumeurFactory, which maps it to the mood
            // object stored on the post.
            publicationNormal.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
            publicationNormal.setPosition(jobj.getString("position"));
            publicationNormal.setBackground(jobj.getString("background"));

            publicationNormal.setDelai(jobj.getString("delai"));

        } catch (JSONException e) {
            // The stack trace is printed before the null return, so a malformed search row shows
            // up in the log.
            e.printStackTrace();
            publicationNormal = null;
        }
        return publicationNormal;
    }

    /**
     * Builds the full media URL for a Publication from its type1. Any input that cannot give a
     * URL, including null, yields the empty string.
     */
    public static String getUrlImage(Publication feed){
        String url = "";
        // Both null checks must come before the switch, because switching on a null String throws
        // a NullPointerException.
        if (feed == null){
            url = "";
        } else if (feed.getType1() == null){
            url = "";
        } else {
            switch (feed.getType1()){
                case "publication_normal":
                    // For example, id_publicataire "42" and media "p.jpg" give URL_USER_FOLDER +
                    // "42/publications/p.jpg".
                    url = ConfigURL.URL_USER_FOLDER + feed.getId_publicataire()+ "/publications/" + feed.getMedia();
                    break;
                case "partage":
                    // Shared posts use the same path as normal posts, keyed by the publicataire id
                    // and the media name.
                    url = ConfigURL.URL_USER_FOLDER + feed.getId_publicataire()+ "/publications/" + feed.getMedia();
                    break;
                case "blog":
                    // Blog media uses the blog folder and the short field m. For example, id_blog
                    // "7" and m "b.jpg" give URL_BLOG_FOLDER + "7/b.jpg".
                    url = ConfigURL.URL_BLOG_FOLDER + feed.getId_blog()+ "/" + feed.getM();
                    break;
                case "article":
                    // Articles yield an empty string, the same as an unknown type1.
                    url = "";
                    break;
                default:
                    url = "";
                    break;
            }
        }

        return url;
    }

    /**
     * Builds the 130x130 profile picture URL for a user, or returns "1" when the avatar is one of
     * the default names or empty.
     */
    public static String getAvatarUrl(String id_user, String avatar){
        String url = "";

        // The matches are exact and case-sensitive, so "Default.jpg" still builds a URL. A null
        // avatar throws a NullPointerException on the first equals.
        if (avatar.equals("default.jpg") || avatar.equals("default.jpeg") || avatar.equals("")){
            // The caller receives the marker "1" instead of a URL and has to handle that case
            // itself.
            url = "1";
        } else {
            // For example, id "42" with avatar "me.png" gives URL_USER_FOLDER +
            // "42/profil/130x130/me.png".
            url = ConfigURL.URL_USER_FOLDER + id_user + "/profil/130x130/" + avatar;
        }

        return url;
    }

    /**
     * Reads one blog subscriber row. Any exception at all, not only JSONException, is turned into
     * a null return.
     */
    public static Subscriber getSubscriber(JSONObject json_data){
        Subscriber abonnee;
        try {
            abonnee = new Subscriber();

            // The keys differ by one letter: "idabonne" is the subscription record id, and
            // "id_abonnee" is the subscribing user's id.
            abonnee.setId(json_data.getString("idabonne"));
            abonnee.setId_blog(json_data.getString("id_blog"));
            abonnee.setId_abonne(json_data.getString("id_abonnee"));
            abonnee.setNom(json_data.getString("nom"));
            abonnee.setPrenom(json_data.getString("prenom"));
            abonnee.setAvatar(json_data.getString("avatar"));

        } catch (Exception e) {
            abonnee = null;
        }
        return abonnee;
    }

    /**
     * Reads a blog together with its display settings, which arrive as columns of the same row.
     * Ints and strings are read with the matching getter, so a value of the wrong kind for getInt
     * throws, and the result is null.
     */
    public static Blog fetchBlog(JSONObject json_data){
        Blog blogModel;

        try {
            blogModel = new Blog();

            blogModel.setType1(SearchItem.BLOG);
            // id_blog and id_user must be numeric, either JSON numbers or numeric strings.
            blogModel.setId_blog(json_data.getInt("id_blog"));
            blogModel.setId_user(json_data.getInt("id_user"));
            blogModel.setTitre(json_data.getString("titre"));
            blogModel.setCategory(json_data.getString("theme"));
            blogModel.setDescription(json_data.getString("description"));
            blogModel.setMedia_profil(json_data.getString("media_profil"));
            blogModel.setMedia_couveture(json_data.getString("media_couverture"));
            blogModel.setNb_jaime(json_data.getInt("nb_jaime"));
            blogModel.setNb_partage(json_data.getInt("nb_partage"));
            blogModel.setNb_publication(json_data.getInt("nb_publication"));
            blogModel.setDate_creation(json_data.getString("date_creation"));

            // "id" is the settings record's id, stored apart from id_blog. The two can differ.
            blogModel.setId_blogPersonaliser(json_data.getInt("id"));
            blogModel.setBackgroundStyle(json_data.getString("background_style"));
            blogModel.setProfilPicType(json_data.getString("profil_pics_attr"));
            // The visibility columns are read as ints, so the server must send numbers and not
            // booleans here.
            blogModel.setCouverturePicVisibility(json_data.getInt("couverture_pics_visibility"));
            blogModel.setTitleStyle(json_data.getString("title_style"));
            blogModel.setTitleFontStyle(json_data.getString("title_font_style"));
            blogModel.setTitleSize(json_data.getInt("size_title"));
            blogModel.setDescriptioncolor(json_data.getString("color_description"));
            blogModel.setAccentuationcColor(json_data.getString("accentuation"));
            blogModel.setTitleVisibility(json_data.getInt("title_visibility"));
            blogModel.setProfilPicVisibility(json_data.getInt("profil_pic_visibility"));
        } catch (JSONException e) {
            // A bad row gives null with nothing logged, unlike fetchBlogforadmin.
            blogModel = null;
        }

        return blogModel;
    }

    /**
     * Reads the same keys into the same setters as fetchBlog. The only difference is that a
     * JSONException is also printed before returning null.
     */
    public static Blog fetchBlogforadmin(JSONObject json_data){
        Blog blogModel;
        try {
            blogModel = new Blog();

            blogModel.setType1(SearchItem.BLOG);
            blogModel.setId_blog(json_data.getInt("id_blog"));
            blogModel.setId_user(json_data.getInt("id_user"));
            blogModel.setTitre(json_data.getString("titre"));
            blogModel.setCategory(json_data.getString("theme"));
            blogModel.setDescription(json_data.getString("description"));
            blogModel.setMedia_profil(json_data.getString("media_profil"));
            blogModel.setMedia_couveture(json_data.getString("media_couverture"));
            blogModel.setNb_jaime(json_data.getInt("nb_jaime"));
            blogModel.setNb_partage(json_data.getInt("nb_partage"));
            blogModel.setNb_publication(json_data.getInt("nb_publication"));
            blogModel.setDate_creation(json_data.getString("date_creation"));

            blogModel.setId_blogPersonaliser(json_data.getInt("id"));
            blogModel.setBackgroundStyle(json_data.getString("background_style"));
            blogModel.setProfilPicType(json_data.getString("profil_pics_attr"));
            blogModel.setCouverturePicVisibility(json_data.getInt("couverture_pics_visibility"));
            blogModel.setTitleStyle(json_data.getString("title_style"));
            blogModel.setTitleFontStyle(json_data.getString("title_font_style"));
            blogModel.setTitleSize(json_data.getInt("size_title"));
            blogModel.setDescriptioncolor(json_data.getString("color_description"));
            blogModel.setAccentuationcColor(json_data.getString("accentuation"));
            blogModel.setTitleVisibility(json_data.getInt("title_visibility"));
            blogModel.setProfilPicVisibility(json_data.getInt("profil_pic_visibility"));
        } catch (JSONException e) {
            e.printStackTrace();
            blogModel = null;
        }

        return blogModel;
    }
    /**
     * Reads one notification row into an Invitations. Nothing is caught, so a missing key throws
     * to the caller, which must handle it.
     */
    public static Invitations getInvitation(JSONObject json_data) throws Exception {
        Invitations invitations = new Invitations();

        // Every field is read as a string, so numeric ids and the lu flag reach the model in text
        // form.
        invitations.setId(json_data.getString("id"));
        invitations.setId_from(json_data.getString("id_from"));
        invitations.setNom_from(json_data.getString("nom_from"));
        invitations.setId_to(json_data.getString("id_to"));
        invitations.setId_publication(json_data.getString("id_publication"));
        invitations.setType(json_data.getString("type"));
        invitations.setCategorie(json_data.getString("categorie"));
        invitations.setLu(json_data.getString("lu"));
        invitations.setDate_notification(json_data.getString("date_notification"));
        return  invitations;
    }

    /**
     * Flattens one mixed feed row into a Publication, using one constructor that takes every
     * column as a string. Every key must be present, whatever type1 says. A row that lacks a
     * column used only by other post types still throws.
     */
    public static Publication getPublication(JSONObject jobj) throws Exception {

        // getString turns numbers and booleans into their text, so counts such as nmbr_jaime
        // arrive as strings like "3".
        String id_publications = jobj.getString("id_publications");
        String id_publicataire = jobj.getString("id_publicataire");
        String id_utilisateur = jobj.getString("id_utilisateur");
        String id_partage = jobj.getString("id_partage");
        String id_partageataire = jobj.getString("id_partageataire");
        String id_pub = jobj.getString("id_pub");
        String id_publicataire_p = jobj.getString("id_publicataire_p");
        String nombre_jaime_p = jobj.getString("nombre_jaime_p");
        String nombre_partage_p = jobj.getString("nombre_partage_p");
        String nombre_commentaire_p = jobj.getString("nombre_commentaire_p");
        String id_jaime = jobj.getString("id_jaime");
        String id_jaimeataire = jobj.getString("id_jaimeataire");
        String id_pub_aimee = jobj.getString("id_pub_aimee");
        String id_publicataire_jaime = jobj.getString("id_publicataire_jaime");
        String nombre_jaime_j = jobj.getString("nombre_jaime_j");
        String nombre_partage_j = jobj.getString("nombre_partage_j");
        String nombre_commentaire_j = jobj.getString("nombre_commentaire_j");
        String temps = jobj.getString("temps");
        String type1 = jobj.getString("type1");
        String description = jobj.getString("description");
        String nmbr_jaime = jobj.getString("nmbr_jaime");
        String nmbr_commentaire = jobj.getString("nmbr_commentaire");
        String nmbr_partage = jobj.getString("nmbr_partage");
        String media = jobj.getString("media");
        String nom = jobj.getString("nom");
        String prenom = jobj.getString("prenom");
        String avatar = jobj.getString("avatar");
        String id_publication = jobj.getString("id_publication");
        String id_admin = jobj.getString("id_admin");
        String id_blog = jobj.getString("id_blog");
        String titre = jobj.getString("titre");
        String descr = jobj.getString("descr");
        String nb_jaime = jobj.getString("nb_jaime");
        String nb_partage = jobj.getString("nb_partage");
        String nb_commentaire = jobj.getString("nb_commentaire");
        String m = jobj.getString("m");
        String type_media = jobj.getString("type_media");
        String date_creation = jobj.getString("date_creation");
        String type_blog = jobj.getString("type_blog");
        String count = jobj.getString("count");
        String media_profil = jobj.getString("media_profil");
        String liked = jobj.getString("liked");

        String humeur = jobj.getString("humeur");
        String position = jobj.getString("position");
        String background = jobj.getString("background");


        // The constructor arguments are positional and all Strings. Swapping two of them still
        // compiles but stores values in the wrong fields, so the order must match the Publication
        // constructor exactly.
        return new Publication(id_publications, id_publicataire, id_utilisateur, id_partage, id_partageataire, id_pub, id_publicataire_p, nombre_jaime_p, nombre_partage_p, nombre_commentaire_p, id_jaime, id_jaimeataire, id_pub_aimee, id_publicataire_jaime, nombre_jaime_j, nombre_partage_j, nombre_commentaire_j, temps, type1, description, nmbr_jaime, nmbr_commentaire, nmbr_partage, media, nom, prenom, avatar, id_publication, id_admin, id_blog, titre, descr, nb_jaime, nb_partage, nb_commentaire, m, type_media, date_creation, type_blog, count, media_profil, liked,humeur,position, background);
    }

    /**
     * Builds a background-styled post by its author. The row is kept only when its ids are
     * non-zero and UserFactory knows the author. The likers list is built from the users_like
     * block, and the background comes from BackgroundFactory, which gets both the background key
     * and the description.
     */
    public static BackgroundPublication fetchBackgroundNormal(JSONObject jobj, Context context){

        BackgroundPublication backgroundPublication;

        try {
            // An id of 0 marks a row to skip, and the method returns null. A missing or
            // non-numeric id throws a JSONException, which also ends in null.
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_publicataire_bloggeur")!=0)
            {
                backgroundPublication = new BackgroundPublication();

                // type1 places the item among search results, and feedType picks the feed layout
                // for a background post.
                backgroundPublication.setType1(SearchItem.FEEDITEM);
                backgroundPublication.setFeedType(FeedItem.FEED_BACKGROUND_NORMAL);
                backgroundPublication.setId(jobj.getInt("id_publications"));
                backgroundPublication.setNb_likes(jobj.getInt("nb_likes"));
                backgroundPublication.setNb_shares(jobj.getInt("nb_shares"));
                backgroundPublication.setNb_comments(jobj.getInt("nb_comments"));
                // The creation date comes from "temps", not "date_creation".
                backgroundPublication.setDate_creation(jobj.getString("temps"));
                backgroundPublication.setDescription(jobj.getString("description"));


                backgroundPublication.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                backgroundPublication.setPosition(jobj.getString("position"));

                // The author is looked up only after the plain fields are set. If the lookup
                // fails, the partly filled object is dropped, and the caller sees only null.
                Amis publicataire = UserFactory.getInstance().
                        getAmis(jobj.getString("id_publicataire_bloggeur"));
                if (publicataire == null){
                    backgroundPublication = null;
                } else {
                    backgroundPublication.setPublicataire(publicataire);

                    // getBoolean accepts true, false or the strings "true" and "false" in any
                    // case. Anything else throws, and the post is dropped.
                    backgroundPublication.setLiked(jobj.getBoolean("liked"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    // The error flag decides whether value is read at all. When it is true, the
                    // post gets an empty likers list instead of failing.
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false){
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        // Each element is resolved by its JSON type. For example, [ {…}, "15", 3 ]
                        // gives at most two likers: the object is parsed, the string "15" is
                        // looked up locally and the number 3 is ignored.
                        for(int i = 0; i < array.length(); i++){
                            // An embedded user object is parsed by UserFactory, and a null result
                            // is left out of the list.
                            if (array.get(i) instanceof JSONObject){
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null){
                                    users_likes.add(userLik);
                                }
                            } else {
                                // A bare string is taken as a user id and looked up in the local
                                // SQLite store. Ids not found there are left out, so the list can
                                // be shorter than the array and than nb_likes.
                                if (array.get(i) instanceof String){
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null){
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        // The likers list is set even when it ends up empty.
                        backgroundPublication.setUsers_likes(users_likes);
                    } else {
                        backgroundPublication.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes

                    //add background thing
                    backgroundPublication.setBackground(
                            BackgroundFactory.getInstance().getBackground(jobj.getString("background"), jobj.getString("description"))
                    );
                    //end background thing
                }

            } else {
                backgroundPublication = null;
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, so runtime exceptions from the factories or the
            // SQLite lookup reach the caller.
            backgroundPublication = null;
        }

        return backgroundPublication;
    }

    /**
     * Builds a background-styled post that was shared. The sharer is the displayed author, and the
     * original post is tracked by id_partage and id_publicataire_p. The likers list and the
     * background are built the same way as in fetchBackgroundNormal.
     */
    public static BackgroundPublicationShare fetchBackgroundShare(JSONObject jobj, Context context){

        BackgroundPublicationShare backgroundPublicationShare;

        try {
            // Shares are gated on id_partageataire, the sharer's id, instead of the author column
            // used for normal posts.
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_partageataire")!=0)
            {
                backgroundPublicationShare = new BackgroundPublicationShare();

                backgroundPublicationShare.setType1(SearchItem.FEEDITEM);
                backgroundPublicationShare.setFeedType(FeedItem.FEED_BACKGROUND_SHARE);
                backgroundPublicationShare.setId(jobj.getInt("id_publications"));
                backgroundPublicationShare.setNb_likes(jobj.getInt("nb_likes"));
                backgroundPublicationShare.setNb_shares(jobj.getInt("nb_shares"));
                backgroundPublicationShare.setNb_comments(jobj.getInt("nb_comments"));
                backgroundPublicationShare.setDate_creation(jobj.getString("temps"));
                backgroundPublicationShare.setDescription(jobj.getString("description"));


                backgroundPublicationShare.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                backgroundPublicationShare.setPosition(jobj.getString("position"));

                // The Amis set as publicataire is the sharer, found through id_partageataire.
                Amis publicataire = UserFactory.getInstance().
                        getAmis(jobj.getString("id_partageataire"));
                if (publicataire == null){
                    backgroundPublicationShare = null;
                } else {
                    backgroundPublicationShare.setPublicataire(publicataire);

                    backgroundPublicationShare.setLiked(jobj.getBoolean("liked"));

                    // The name shown for the share comes from "nom_titre", not from "nom".
                    backgroundPublicationShare.setNom(jobj.getString("nom_titre"));
                    // id_partage must be an int, while id_publicataire_p below is kept as a
                    // string.
                    backgroundPublicationShare.setId_Partage(jobj.getInt("id_partage"));
                    backgroundPublicationShare.setPrenom(jobj.getString("prenom"));
                    backgroundPublicationShare.setId_publicataire_p(jobj.getString("id_publicataire_p"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false){
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++){
                            if (array.get(i) instanceof JSONObject){
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null){
                                    users_likes.add(userLik);
                                }
                            } else {
                                if (array.get(i) instanceof String){
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null){
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        backgroundPublicationShare.setUsers_likes(users_likes);
                    } else {
                        backgroundPublicationShare.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes

                    //add background thing
                    backgroundPublicationShare.setBackground(
                            BackgroundFactory.getInstance().getBackground(jobj.getString("background"), jobj.getString("description"))
                    );
                    //end background thing
                }

            } else {
                backgroundPublicationShare = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed share row is logged and dropped. As in fetchBackgroundNormal, only
            // JSONException is caught.
            backgroundPublicationShare = null;
        }

        return backgroundPublicationShare;
    }

    /**
     * Builds a text-only post by its author. It follows the same gate, author lookup and likers
     * steps as fetchBackgroundNormal, but has no background or media. Any exception, not only
     * JSONException, makes it return null.
     */
    public static DescriptionNormal fetchDescriptionNormal(JSONObject jobj, Context context){

        DescriptionNormal descriptionNormal;

        try {
            // A zero id_publications or id_publicataire_bloggeur drops the row before anything
            // else is read.
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_publicataire_bloggeur")!=0)
            {
                descriptionNormal = new DescriptionNormal();

                descriptionNormal.setType1(SearchItem.FEEDITEM);
                descriptionNormal.setFeedType(FeedItem.FEED_DESCRIPTION_NORMAL);
                descriptionNormal.setId(jobj.getInt("id_publications"));
                descriptionNormal.setNb_likes(jobj.getInt("nb_likes"));
                descriptionNormal.setNb_shares(jobj.getInt("nb_shares"));
                descriptionNormal.setNb_comments(jobj.getInt("nb_comments"));
                descriptionNormal.setDate_creation(jobj.getString("temps"));
                descriptionNormal.setDescription(jobj.getString("description"));

                descriptionNormal.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                descriptionNormal.setPosition(jobj.getString("position"));

                Amis publicataire = UserFactory.getInstance().
                        getAmis(jobj.getString("id_publicataire_bloggeur"));

                // An author that UserFactory cannot resolve discards the whole post.
                if (publicataire == null){
                    descriptionNormal = null;
                } else {
                    descriptionNormal.setPublicataire(publicataire);

                    descriptionNormal.setLiked(jobj.getBoolean("liked"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    // With error false, value must be an array. If it is missing, a JSONException
                    // is thrown and the post becomes null.
                    if (error == false){
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++){
                            if (array.get(i) instanceof JSONObject){
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null){
                                    users_likes.add(userLik);
                                }

                            } else {
                                if (array.get(i) instanceof String){
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null){
                                        users_likes.add(userLik);
                                    }
                                }
                            }

                        }
                        descriptionNormal.setUsers_likes(users_likes);
                    } else {
                        descriptionNormal.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes
                }

            } else {
                descriptionNormal = null;
            }
        } catch (Exception e) {
            // This catches Exception, so a failure inside the factories or the local lookup also
            // turns into a null post.
            descriptionNormal = null;
            e.printStackTrace();
        }

        return descriptionNormal;
    }

    /**
     * Builds a shared text-only post. It reads the share ids after the sharer has been resolved,
     * so a share with an unknown sharer returns null before id_partage is read.
     */
    public static DescriptionShare fetchDescriptionShare(JSONObject jobj, Context context){

        DescriptionShare descriptionNormalShare;

        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_partageataire")!=0)
            {
                descriptionNormalShare = new DescriptionShare();

                descriptionNormalShare.setType1(SearchItem.FEEDITEM);
                descriptionNormalShare.setFeedType(FeedItem.FEED_DESCRIPTION_SHARE);
                descriptionNormalShare.setId(jobj.getInt("id_publications"));
                descriptionNormalShare.setNb_likes(jobj.getInt("nb_likes"));
                descriptionNormalShare.setNb_shares(jobj.getInt("nb_shares"));
                descriptionNormalShare.setNb_comments(jobj.getInt("nb_comments"));
                descriptionNormalShare.setDate_creation(jobj.getString("temps"));
                descriptionNormalShare.setDescription(jobj.getString("description"));

                // nom_titre and prenom are read before the sharer lookup, so both keys must exist
                // even if the post is then dropped.
                descriptionNormalShare.setNom(jobj.getString("nom_titre"));
                descriptionNormalShare.setPrenom(jobj.getString("prenom"));

                descriptionNormalShare.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                descriptionNormalShare.setPosition(jobj.getString("position"));

                Amis publicataire = UserFactory.getInstance().
                        getAmis(jobj.getString("id_partageataire"));

                // A null sharer discards the post, and the caller receives null.
                if (publicataire == null){
                    descriptionNormalShare = null;
                }
                else {
                    descriptionNormalShare.setPublicataire(publicataire);
                    descriptionNormalShare.setLiked(jobj.getBoolean("liked"));
                    // id_partage is read only on this branch, so it must be numeric only for rows
                    // that reach this point.
                    descriptionNormalShare.setId_Partage(jobj.getInt("id_partage"));
                    descriptionNormalShare.setId_publicataire_p(jobj.getString("id_publicataire_p"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false){
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++){
                            if (array.get(i) instanceof JSONObject){
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null){
                                    users_likes.add(userLik);
                                }
                            } else {
                                if (array.get(i) instanceof String){
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null){
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        descriptionNormalShare.setUsers_likes(users_likes);
                    } else {
                        descriptionNormalShare.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes
                }

            } else {
                descriptionNormalShare = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            descriptionNormalShare = null;
        }

        return descriptionNormalShare;
    }

    /**
     * Builds a post by its author with a single media file name. It follows the same gate, author
     * lookup and likers steps as the other normal feed fetchers, and any exception yields null.
     */
    public static PublicationNormal fetchPublicationNormal(JSONObject jobj, Context context){
        PublicationNormal publicationModel;
        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_publicataire_bloggeur")!=0)
            {
                publicationModel = new PublicationNormal();

                publicationModel.setType1(SearchItem.FEEDITEM);
                publicationModel.setFeedType(FeedItem.FEED_PUBLICATION_NORMAL);
                publicationModel.setId(jobj.getInt("id_publications"));
                publicationModel.setNb_likes(jobj.getInt("nb_likes"));
                publicationModel.setNb_shares(jobj.getInt("nb_shares"));
                publicationModel.setNb_comments(jobj.getInt("nb_comments"));
                publicationModel.setDate_creation(jobj.getString("temps"));
                // media is read as one string here. The multiple-picture fetchers read it as a
                // JSON array instead.
                publicationModel.setMedia(jobj.getString("media"));
                publicationModel.setDescription(jobj.getString("description"));

                publicationModel.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                publicationModel.setPosition(jobj.getString("position"));

                Amis publicataire = UserFactory.getInstance().
                        getAmis(jobj.getString("id_publicataire_bloggeur"));

                // The author is resolved from id_publicataire_bloggeur, and a null result drops
                // the post.
                if (publicataire == null){
                    publicationModel = null;
                } else {
                    publicationModel.setPublicataire(publicataire);
                    publicationModel.setLiked(jobj.getBoolean("liked"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false){
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        // Likers come from embedded objects or from local ids, and entries of any
                        // other JSON type are skipped.
                        for(int i = 0; i < array.length(); i++){
                            if (array.get(i) instanceof JSONObject){
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null){
                                    users_likes.add(userLik);
                                }
                            } else {
                                if (array.get(i) instanceof String){
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null){
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        publicationModel.setUsers_likes(users_likes);
                    } else {
                        publicationModel.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes
                }
            } else {
                publicationModel = null;
            }

        } catch (Exception e) {
            // Both parse errors and runtime errors are logged, and the row turns into null.
            e.printStackTrace();
            publicationModel = null;
        }

        return publicationModel;
    }

    /**
     * Builds a shared post with a single media file. The sharer is the displayed author, and the
     * original author's id is kept in id_publicataire_p. It also reads delai, so that key must
     * exist in every row passed here.
     */
    public static PublicationShare fetchPublicationShare(JSONObject jobj, Context context){

        PublicationShare publicationShare;

        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_partageataire")!=0)
            {
                publicationShare = new PublicationShare();

                publicationShare.setType1(SearchItem.FEEDITEM);
                publicationShare.setFeedType(FeedItem.FEED_PUBLICATION_SHARE);
                publicationShare.setId(jobj.getInt("id_publications"));
                publicationShare.setNb_likes(jobj.getInt("nb_likes"));
                publicationShare.setNb_shares(jobj.getInt("nb_shares"));
                publicationShare.setNb_comments(jobj.getInt("nb_comments"));
                publicationShare.setDate_creation(jobj.getString("temps"));
                publicationShare.setMedia(jobj.getString("media"));
                // delai is stored as text, exactly as it arrives.
                publicationShare.setDelai(jobj.getString("delai"));

                publicationShare.setNom(jobj.getString("nom_titre"));
                publicationShare.setPrenom(jobj.getString("prenom"));
                publicationShare.setDescription(jobj.getString("description"));


                publicationShare.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                publicationShare.setPosition(jobj.getString("position"));

                Amis publicataire = UserFactory.getInstance().
                        getAmis(jobj.getString("id_partageataire"));
                // An unknown sharer drops the share before id_partage and the liker data are read.
                if (publicataire == null){
                    publicationShare = null;
                } else {
                    publicationShare.setPublicataire(publicataire);
                    publicationShare.setLiked(jobj.getBoolean("liked"));
                    // id_partage must be an int, or the whole share becomes null.
                    publicationShare.setId_Partage(jobj.getInt("id_partage"));
                    publicationShare.setId_publicataire_p(jobj.getString("id_publicataire_p"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false){
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++){
                            if (array.get(i) instanceof JSONObject){
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null){
                                    users_likes.add(userLik);
                                }
                            } else {
                                if (array.get(i) instanceof String){
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null){
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        publicationShare.setUsers_likes(users_likes);
                    } else {
                        publicationShare.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes
                }

            } else {
                publicationShare = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            publicationShare = null;
        }

        return publicationShare;
    }

    /**
     * Builds a post published as a blog. The author is a Blog fetched by id_user_id_blog with the
     * given Context, not a user. Likers are always an empty list for this type.
     */
    public static PublicationBlog fetchPublicationBlogNormal(JSONObject jobj, Context context){

        PublicationBlog publicationBlogPost;
        try {

            // The gate uses id_user_id_blog, so a row without that key, or with a value of 0,
            // gives null.
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_user_id_blog")!=0)
            {
                publicationBlogPost = new PublicationBlog();

                publicationBlogPost.setType1(SearchItem.FEEDITEM);
                publicationBlogPost.setFeedType(FeedItem.FEED_BLOG_NORMAL);
                publicationBlogPost.setId(jobj.getInt("id_publications"));
                publicationBlogPost.setNb_likes(jobj.getInt("nb_likes"));
                publicationBlogPost.setNb_shares(jobj.getInt("nb_shares"));
                publicationBlogPost.setNb_comments(jobj.getInt("nb_comments"));
                publicationBlogPost.setDate_creation(jobj.getString("temps"));
                publicationBlogPost.setMedia(jobj.getString("media"));
                publicationBlogPost.setDescription(jobj.getString("description"));

                publicationBlogPost.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                publicationBlogPost.setPosition(jobj.getString("position"));

                // The Context is passed on to UserFactory.getBlog; this method does not use it
                // itself.
                Blog bloggeur = UserFactory.getInstance().
                        getBlog(jobj.getInt("id_user_id_blog"), context);

                // A returned Blog whose id is 0 drops the post. A null Blog makes getId_blog
                // throw, which the catch below also turns into null.
                if (bloggeur.getId_blog() == 0){
                    publicationBlogPost = null;
                } else {
                    publicationBlogPost.setPublicataire(bloggeur);
                    publicationBlogPost.setLiked(jobj.getBoolean("liked"));

                    // the users_like block is read but its entries are not used for blog posts
                    jobj.getJSONObject("users_like").getBoolean("error");
                    // The post keeps an empty likers list, whatever users_like contains.
                    publicationBlogPost.setUsers_likes(new ArrayList<Amis>());
                }
            } else {
                publicationBlogPost = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            publicationBlogPost = null;
        }

        return publicationBlogPost;
    }

    /**
     * Builds a shared blog post. The share passes the gate only if id_partageataire is non-zero,
     * but the author is the blog fetched by id_user_id_blog, so both keys are needed. The likers
     * list is built from users_like as for user posts.
     */
    public static PublicationBlogShare fetchPublicationBlogShare(JSONObject jobj, Context context){

        PublicationBlogShare publicationBlogShare;

        try {
            // id_user_id_blog is not part of this gate. It is read below, where a missing key
            // throws and the share becomes null.
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_partageataire")!=0)
            {
                publicationBlogShare = new PublicationBlogShare();

                publicationBlogShare.setType1(SearchItem.FEEDITEM);
                publicationBlogShare.setFeedType(FeedItem.FEED_BLOG_SHARE);
                publicationBlogShare.setId(jobj.getInt("id_publications"));
                publicationBlogShare.setNb_likes(jobj.getInt("nb_likes"));
                publicationBlogShare.setNb_shares(jobj.getInt("nb_shares"));
                publicationBlogShare.setNb_comments(jobj.getInt("nb_comments"));
                publicationBlogShare.setDate_creation(jobj.getString("temps"));
                publicationBlogShare.setMedia(jobj.getString("media"));
                publicationBlogShare.setDescription(jobj.getString("description"));

                publicationBlogShare.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                publicationBlogShare.setPosition(jobj.getString("position"));

                Blog bloggeur = UserFactory.getInstance().
                        getBlog(jobj.getInt("id_user_id_blog"), context);

                // For shares, only a null Blog discards the post; a Blog with id 0 is kept.
                if (bloggeur == null){
                    publicationBlogShare = null;
                } else {
                    publicationBlogShare.setPublicataire(bloggeur);
                    publicationBlogShare.setLiked(jobj.getBoolean("liked"));
                    publicationBlogShare.setId_Partage(jobj.getInt("id_partage"));
                    publicationBlogShare.setId_publicataire_p(jobj.getString("id_publicataire_p"));
                    // The sharer's id is kept as a string in id_partageataire_p, next to the
                    // numeric id_partage.
                    publicationBlogShare.setId_partageataire_p(jobj.getString("id_partageataire"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false){
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++){
                            if (array.get(i) instanceof JSONObject){
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null){
                                    users_likes.add(userLik);
                                }
                            } else {
                                if (array.get(i) instanceof String){
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null){
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        publicationBlogShare.setUsers_likes(users_likes);
                    } else {
                        publicationBlogShare.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes
                }

            } else {
                publicationBlogShare = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            publicationBlogShare = null;
        }

        return publicationBlogShare;
    }

    /**
     * Builds a blog article with the same gate and blog lookup as fetchPublicationBlogNormal.
     * Articles always get an empty likers list.
     */
    public static ArticleBlog fetchArticleBlogNormal(JSONObject jobj, Context context){

        ArticleBlog articleBlogNorm;

        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_user_id_blog")!=0)
            {
                articleBlogNorm = new ArticleBlog();

                articleBlogNorm.setType1(SearchItem.FEEDITEM);
                articleBlogNorm.setFeedType(FeedItem.FEED_ARTICLE_NORMAL);
                articleBlogNorm.setId(jobj.getInt("id_publications"));
                articleBlogNorm.setNb_likes(jobj.getInt("nb_likes"));
                articleBlogNorm.setNb_shares(jobj.getInt("nb_shares"));
                articleBlogNorm.setNb_comments(jobj.getInt("nb_comments"));
                articleBlogNorm.setDate_creation(jobj.getString("temps"));
                articleBlogNorm.setMedia(jobj.getString("media"));
                articleBlogNorm.setDescription(jobj.getString("description"));

                articleBlogNorm.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                articleBlogNorm.setPosition(jobj.getString("position"));

                Blog bloggeur = UserFactory.getInstance().
                        getBlog(jobj.getInt("id_user_id_blog"), context);

                // A Blog with id 0 drops the article.
                if (bloggeur.getId_blog() == 0){
                    articleBlogNorm = null;
                } else {
                    articleBlogNorm.setPublicataire(bloggeur);
                    articleBlogNorm.setLiked(jobj.getBoolean("liked"));
                    // users_like is never read for articles, so a row without it still parses.
                    articleBlogNorm.setUsers_likes(new ArrayList<Amis>());
                }
            } else {
                articleBlogNorm = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            articleBlogNorm = null;
        }

        return articleBlogNorm;
    }

    public static ArticleBlogShare fetchArticleBlogShare(JSONObject jobj, Context context){

        return new ArticleBlogShare();
    }

    /**
     * Builds a user post with several pictures. Its media column is a JSON array of file names,
     * which becomes a list with empty names removed. Likers are always empty for this type.
     */
    public static MultiplePicture fetchPublicationMultiplePictureNormal(JSONObject jobj, Context context){

        MultiplePicture multiplePicture;
        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_publicataire_bloggeur")!=0)
            {
                multiplePicture = new MultiplePicture();

                multiplePicture.setType1(SearchItem.FEEDITEM);
                multiplePicture.setFeedType(FeedItem.FEED_MULTIPLE_PHOTO);
                multiplePicture.setId(jobj.getInt("id_publications"));
                multiplePicture.setNb_likes(jobj.getInt("nb_likes"));
                multiplePicture.setNb_shares(jobj.getInt("nb_shares"));
                multiplePicture.setNb_comments(jobj.getInt("nb_comments"));
                multiplePicture.setDate_creation(jobj.getString("temps"));
                multiplePicture.setDescription(jobj.getString("description"));

                ArrayList<String> listOfMedia = new ArrayList<>();
                // getJSONArray throws if media is a plain string, so a single-media row passed
                // here ends in null.
                JSONArray jsonArray = jobj.getJSONArray("media");
                for (int i = 0; i < jsonArray.length(); i++){
                    // Empty names are skipped, so ["a.jpg", "", "b.jpg"] becomes ["a.jpg",
                    // "b.jpg"]. getString turns non-string elements into text, so they are kept.
                    if (!jsonArray.getString(i).equals("")){
                        listOfMedia.add(jsonArray.getString(i));
                    }
                }

                multiplePicture.setMediaList(listOfMedia);

                multiplePicture.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                multiplePicture.setPosition(jobj.getString("position"));

                Amis publicataire = UserFactory.getInstance().
                        getAmis(jobj.getString("id_publicataire_bloggeur"));

                if (publicataire == null){
                    multiplePicture = null;
                } else {
                    multiplePicture.setPublicataire(publicataire);
                    multiplePicture.setLiked(jobj.getBoolean("liked"));
                    // The likers list is always empty here, and users_like is not read.
                    multiplePicture.setUsers_likes(new ArrayList<Amis>());
                }
            } else {
                multiplePicture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            multiplePicture = null;
        }

        return multiplePicture;
    }


    public static MultiplePictureShare fetchPublicationMultiplePictureShare(JSONObject jobj, Context context){
        MultiplePictureShare multiplePictureShare;
        try {
            multiplePictureShare = new MultiplePictureShare();

            int test = jobj.getInt("");

        } catch (JSONException e) {
            multiplePictureShare = null;
        }

        return multiplePictureShare;
    }

    /**
     * Builds a text-only post published as a blog, with the same gate and Blog lookup as the other
     * normal blog fetchers and an empty likers list.
     */
    public static PublicationBlogDescription fetchDescriptionBlogNormal(JSONObject jobj, Context context){
        PublicationBlogDescription descriptionBlog;
        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_user_id_blog")!=0)
            {
                descriptionBlog = new PublicationBlogDescription();

                descriptionBlog.setType1(SearchItem.FEEDITEM);
                descriptionBlog.setFeedType(FeedItem.FEED_BLOG_DESCRIPTION_NORMAL);
                descriptionBlog.setId(jobj.getInt("id_publications"));
                descriptionBlog.setNb_likes(jobj.getInt("nb_likes"));
                descriptionBlog.setNb_shares(jobj.getInt("nb_shares"));
                descriptionBlog.setNb_comments(jobj.getInt("nb_comments"));
                descriptionBlog.setDate_creation(jobj.getString("temps"));
                descriptionBlog.setDescription(jobj.getString("description"));

                descriptionBlog.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                descriptionBlog.setPosition(jobj.getString("position"));

                Blog bloggeur = UserFactory.getInstance().
                        getBlog(jobj.getInt("id_user_id_blog"), context);

                // A Blog with id 0 discards the post, and a null Blog is caught as an exception
                // and also gives null.
                if (bloggeur.getId_blog() == 0){
                    descriptionBlog = null;
                } else {
                    descriptionBlog.setPublicataire(bloggeur);
                    descriptionBlog.setLiked(jobj.getBoolean("liked"));
                    // users_like is not read, so its absence does not affect this type.
                    descriptionBlog.setUsers_likes(new ArrayList<Amis>());
                }
            } else {
                descriptionBlog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            descriptionBlog = null;
        }

        return descriptionBlog;
    }

    /**
     * Builds a blog post with several pictures, combining the media-array handling of
     * fetchPublicationMultiplePictureNormal with the Blog author lookup.
     */
    public static MultiplePhotoBlog fetchBlogPublicationMultiplePictureNormal(JSONObject jobj, Context context){

        MultiplePhotoBlog multiplePicture;
        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_user_id_blog")!=0)
            {
                multiplePicture = new MultiplePhotoBlog();

                multiplePicture.setType1(SearchItem.FEEDITEM);
                multiplePicture.setFeedType(FeedItem.FEED_BLOG_MULTIPLE_PHOTO);
                multiplePicture.setId(jobj.getInt("id_publications"));
                multiplePicture.setNb_likes(jobj.getInt("nb_likes"));
                multiplePicture.setNb_shares(jobj.getInt("nb_shares"));
                multiplePicture.setNb_comments(jobj.getInt("nb_comments"));
                multiplePicture.setDate_creation(jobj.getString("temps"));
                multiplePicture.setDescription(jobj.getString("description"));

                ArrayList<String> listOfMedia = new ArrayList<>();
                // media must be a JSON array here as well, or the call throws and the post is
                // null.
                JSONArray jsonArray = jobj.getJSONArray("media");
                for (int i = 0; i < jsonArray.length(); i++){
                    // Empty file names are removed before the list is stored, so the list can be
                    // shorter than the array.
                    if (!jsonArray.getString(i).equals("")){
                        listOfMedia.add(jsonArray.getString(i));
                    }
                }

                multiplePicture.setMediaList(listOfMedia);

                multiplePicture.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                multiplePicture.setPosition(jobj.getString("position"));

                Blog bloggeur = UserFactory.getInstance().
                        getBlog(jobj.getInt("id_user_id_blog"), context);
                // A Blog with id 0 drops the post before liked is read.
                if (bloggeur.getId_blog() == 0){
                    multiplePicture = null;
                } else {
                    multiplePicture.setPublicataire(bloggeur);
                    multiplePicture.setLiked(jobj.getBoolean("liked"));
                    multiplePicture.setUsers_likes(new ArrayList<Amis>());
                }
            } else {
                multiplePicture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            multiplePicture = null;
        }

        return multiplePicture;
    }
    /**
     * Builds a shared text-only blog post. It uses the share gate on id_partageataire, the Blog
     * author from id_user_id_blog and the full likers parsing.
     */
    public static PublicationDescriptionBlogShare fetchDescriptionBlogShare(JSONObject jobj, Context context) {

        PublicationDescriptionBlogShare publicationBlogShare;

        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_partageataire") != 0) {
                publicationBlogShare = new PublicationDescriptionBlogShare();

                publicationBlogShare.setType1(SearchItem.FEEDITEM);
                publicationBlogShare.setFeedType(FeedItem.FEED_BLOG_SHARE);
                publicationBlogShare.setId(jobj.getInt("id_publications"));
                publicationBlogShare.setNb_likes(jobj.getInt("nb_likes"));
                publicationBlogShare.setNb_shares(jobj.getInt("nb_shares"));
                publicationBlogShare.setNb_comments(jobj.getInt("nb_comments"));
                publicationBlogShare.setDate_creation(jobj.getString("temps"));
                publicationBlogShare.setDescription(jobj.getString("description"));

                publicationBlogShare.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                publicationBlogShare.setPosition(jobj.getString("position"));

                // The blog is read from id_user_id_blog, a key the gate does not check, so it must
                // be present even though only id_partageataire is tested.
                Blog bloggeur = UserFactory.getInstance().
                        getBlog(jobj.getInt("id_user_id_blog"), context);

                if (bloggeur == null) {
                    publicationBlogShare = null;
                } else {
                    publicationBlogShare.setPublicataire(bloggeur);
                    publicationBlogShare.setLiked(jobj.getBoolean("liked"));
                    // The share ids are read only after the blog is found, so a null blog returns
                    // before they are checked.
                    publicationBlogShare.setId_Partage(jobj.getInt("id_partage"));
                    publicationBlogShare.setId_publicataire_p(jobj.getString("id_publicataire_p"));
                    publicationBlogShare.setId_partageataire_p(jobj.getString("id_partageataire"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false) {
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            if (array.get(i) instanceof JSONObject) {
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null) {
                                    users_likes.add(userLik);
                                }
                            } else {
                                if (array.get(i) instanceof String) {
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null) {
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        publicationBlogShare.setUsers_likes(users_likes);
                    } else {
                        publicationBlogShare.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes
                }

            } else {
                publicationBlogShare = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            publicationBlogShare = null;
        }

        return publicationBlogShare;
    }

    /**
     * Builds a shared blog post with several pictures. It filters the media array like the other
     * multiple-picture fetchers, then resolves the blog and builds the likers list like
     * fetchDescriptionBlogShare.
     */
    public static MultiplePhotoBlogShare fetchBlogPublicationMultiplePictureShare(JSONObject jobj, Context context) {

        MultiplePhotoBlogShare publicationBlogShare;

        try {
            if (jobj.getInt("id_publications") != 0 && jobj.getInt("id_partageataire") != 0) {
                publicationBlogShare = new MultiplePhotoBlogShare();

                publicationBlogShare.setType1(SearchItem.FEEDITEM);
                publicationBlogShare.setFeedType(FeedItem.FEED_BLOG_SHARE);
                publicationBlogShare.setId(jobj.getInt("id_publications"));
                publicationBlogShare.setNb_likes(jobj.getInt("nb_likes"));
                publicationBlogShare.setNb_shares(jobj.getInt("nb_shares"));
                publicationBlogShare.setNb_comments(jobj.getInt("nb_comments"));
                publicationBlogShare.setDate_creation(jobj.getString("temps"));

                ArrayList<String> listOfMedia = new ArrayList<>();
                // The media array is read before the description and before the blog lookup, so a
                // non-array media fails the row early.
                JSONArray jsonArray = jobj.getJSONArray("media");
                for (int i = 0; i < jsonArray.length(); i++){
                    if (!jsonArray.getString(i).equals("")){
                        listOfMedia.add(jsonArray.getString(i));
                    }
                }

                publicationBlogShare.setMediaList(listOfMedia);


                publicationBlogShare.setDescription(jobj.getString("description"));

                publicationBlogShare.setHumeur(HumeurFactory.getInstance().getHumeur(jobj.getInt("humeur")));
                publicationBlogShare.setPosition(jobj.getString("position"));

                Blog bloggeur = UserFactory.getInstance().
                        getBlog(jobj.getInt("id_user_id_blog"), context);

                // Only a null Blog drops the share; the share fields and likers are read on the
                // other branch.
                if (bloggeur == null) {
                    publicationBlogShare = null;
                } else {
                    publicationBlogShare.setPublicataire(bloggeur);
                    publicationBlogShare.setLiked(jobj.getBoolean("liked"));
                    publicationBlogShare.setId_Partage(jobj.getInt("id_partage"));
                    publicationBlogShare.setId_publicataire_p(jobj.getString("id_publicataire_p"));
                    publicationBlogShare.setId_partageataire_p(jobj.getString("id_partageataire"));

                    //new users likes
                    JSONObject userLikeData = jobj.getJSONObject("users_like");
                    boolean error = userLikeData.getBoolean("error");
                    if (error == false) {
                        JSONArray array = userLikeData.getJSONArray("value");
                        ArrayList<Amis> users_likes = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            if (array.get(i) instanceof JSONObject) {
                                Amis userLik = UserFactory.getInstance().getAmisFromJSON(array.getJSONObject(i));
                                if (userLik != null) {
                                    users_likes.add(userLik);
                                }
                            } else {
                                if (array.get(i) instanceof String) {
                                    Amis userLik = AppController.getInstance().getSqLiteHandler().getAmisWithPermission(array.getString(i));
                                    if (userLik != null) {
                                        users_likes.add(userLik);
                                    }
                                }
                            }
                        }
                        publicationBlogShare.setUsers_likes(users_likes);
                    } else {
                        publicationBlogShare.setUsers_likes(new ArrayList<Amis>());
                    }
                    //end users likes
                }

            } else {
                publicationBlogShare = null;
            }
        } catch (Exception e) {
            // Any failure, parsing or runtime, is logged, and the row becomes null.
            e.printStackTrace();
            publicationBlogShare = null;
        }

        return publicationBlogShare;
    }
}
