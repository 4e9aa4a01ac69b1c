/*
 * Supplies Amis and Blog records from the logged-in user's session, the local SQLite store or a
 * server JSON object. getAmis builds the current user from SessionManager values and looks up
 * everyone else through SQLiteHandler. getAmisFromJSON fills an Amis and its Permission straight
 * from a response record. The handler and the session both come from AppController, so it must be
 * set up before getAmis or getBlog is called.
 */
package valrilin.social.network.factory;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.Permission;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.volley.AppController;

public class UserFactory {

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static UserFactory instance = null;

    private UserFactory() {

    }

    public static UserFactory getInstance() {

        if (instance == null) {
            instance = new UserFactory();
        }
        return instance;
    }

    /**
     * Compares id_utilisateur with the session's own id using string equality. A match is built
     * from session values. Any other id, including null, goes to
     * SQLiteHandler.getAmisWithPermission, whose result is returned as it is.
     */
    public Amis getAmis(String id_utilisateur) throws NullPointerException {

        SQLiteHandler mSqLiteHandler = AppController.getInstance().getSqLiteHandler();
        SessionManager session = AppController.getInstance().getSession();

        if (session.getValue("id_utilisateur").toString().equals(id_utilisateur)) {

            Amis amis = new Amis();
            amis.setId(id_utilisateur);
            amis.setNom(session.getValue("nom").toString());
            amis.setPrenom(session.getValue("prenom").toString());
            amis.setAvatar(session.getValue("avatar").toString());
            amis.setApropos(session.getValue("apropos").toString());
            amis.setCode_pays(session.getValue("code_pays").toString());
            amis.setGauche(session.getValue("gauche").toString());
            amis.setDroite(session.getValue("droite").toString());
            amis.setEmail(session.getValue("email").toString());
            amis.setTelephone(session.getValue("telephone").toString());
            amis.setFonction(session.getValue("fonction").toString());
            amis.setDescription(session.getValue("description").toString());
            amis.setDate_naissance(session.getValue("date_naissance").toString());
            // sexe is read from the session as an int and turned into text, so an Amis built here
            // holds it in the same string form as one from getAmisFromJSON.
            amis.setSexe(String.valueOf(session.getValueInt("sexe")));
            amis.setPays(session.getValue("pays").toString());
            amis.setAdresse(session.getValue("adresse").toString());
            amis.setDate_inscription(session.getValue("date_inscription").toString());
            amis.setPhoto_couverture(session.getValue("photo_couverture").toString());

            // The current user gets a fixed Permission rather than one from storage: id "0", their
            // own id, and "3" for all eight permission fields.
            amis.setPermission(new Permission("0", id_utilisateur,
                    "3", "3", "3", "3",
                    "3", "3", "3", "3"));

            return amis;
        } else {

            return mSqLiteHandler.getAmisWithPermission(id_utilisateur);
        }
    }

    /**
     * Looks the blog up by id in the local SQLite store and returns null when the handler finds
     * none.
     */
    public Blog getBlog(int id_blog, Context context) {

        SQLiteHandler mSqLiteHandler = AppController.getInstance().getSqLiteHandler();

        Blog blog = mSqLiteHandler.getBlog(id_blog);

        if (blog == null) {
            return null;
        } else {
            return blog;
        }
    }

    /**
     * Every key is required. getString throws JSONException on the first missing one, so the whole
     * record fails, not just one field. type1 SearchItem.AMIS is the code FeedItemFactory routes to
     * fetchAmis.
     */
    public Amis getAmisFromJSON(JSONObject Jobj) throws JSONException {

        Amis amis = new Amis();
        // type1 is set before any key is read. A missing key aborts the method, however, so no
        // Amis is returned in that case.
        amis.setType1(SearchItem.AMIS);
        amis.setId(Jobj.getString("id_utilisateur"));
        amis.setNom(Jobj.getString("nom"));
        amis.setPrenom(Jobj.getString("prenom"));
        amis.setEmail(Jobj.getString("email"));
        amis.setTelephone(Jobj.getString("telephone"));
        amis.setFonction(Jobj.getString("fonction"));
        amis.setApropos(Jobj.getString("apropos"));
        amis.setDescription(Jobj.getString("description"));
        amis.setSexe(Jobj.getString("sexe"));
        amis.setPays(Jobj.getString("pays"));
        amis.setAdresse(Jobj.getString("adresse"));
        // The JSON key is code_PIN in upper case while the setter is setCode_pin. Key names must
        // match the server exactly.
        amis.setCode_pin(Jobj.getString("code_PIN"));
        amis.setDate_inscription(Jobj.getString("date_inscription"));
        amis.setCode_pays(Jobj.getString("code_pays"));
        amis.setDate_naissance(Jobj.getString("date_naissance"));
        amis.setAvatar(Jobj.getString("avatar"));
        amis.setGauche(Jobj.getString("gauche"));
        amis.setDroite(Jobj.getString("droite"));
        amis.setPhoto_couverture(Jobj.getString("photo_couverture"));

        Permission permission = new Permission();
        // The permission record's own id comes from the key id. This is separate from
        // id_utilisateur, which fills both the Amis and its Permission.
        permission.setId(Jobj.getString("id"));
        permission.setId_utilisateur(Jobj.getString("id_utilisateur"));
        permission.setVoir_mon_contenu(Jobj.getString("voir_mon_contenu"));
        permission.setMe_contacter(Jobj.getString("me_contacter"));
        permission.setMe_trouver(Jobj.getString("me_trouver"));
        permission.setVoir_mon_journal(Jobj.getString("voir_mon_journal"));
        permission.setAfficher_mn_num(Jobj.getString("afficher_mn_num"));
        // The key afficher_ma_date is shorter than the setter name afficher_ma_date_naissance.
        // Renaming either side alone breaks the mapping.
        permission.setAfficher_ma_date_naissance(Jobj.getString("afficher_ma_date"));
        permission.setAfficher_mes_amis(Jobj.getString("afficher_mes_amis"));
        permission.setAfficher_mon_code(Jobj.getString("afficher_mon_code"));

        amis.setPermission(permission);

        return amis;
    }

}
