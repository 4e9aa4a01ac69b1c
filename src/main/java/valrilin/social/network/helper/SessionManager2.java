/*
 * Keeps login state and a copy of the user profile in the "login" SharedPreferences file through
 * one lazily made shared instance. getSession creates that instance on the first call, and
 * setUser, getValue, setValue and setListAmis all write or read through the static session rather
 * than through this. getSession must therefore be called before any of them. Unlike
 * SessionManager, this class stores the user id as a string.
 */
package valrilin.social.network.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SessionManager2 {

    Context mContext;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "login";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    public SessionManager2(Context mContext) {
        this.mContext = mContext;
        // 0 is the value of Context.MODE_PRIVATE.
        int PRIVATE_MODE = 0;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public SharedPreferences getPref() {
        return pref;
    }


    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /**
     * One shared instance per process; it keeps the context passed on the first getSession call,
     * and later contexts are ignored.
     */
    static SessionManager2 session = null;

    /**
     * The first call builds the instance from ctx and every later call returns that same object,
     * so two calls with different contexts give one instance.
     */
    public static SessionManager2 getSession(Context ctx) {
        if (session == null)
            session = new SessionManager2(ctx);
        return session;
    }

    /**
     * Writes go through the static session's editor, so calling this on another instance still
     * fills the shared one. A JSONException partway through leaves the earlier puts pending in
     * that editor, and the single commit at the end never runs.
     */
    public void setUser(JSONObject data) throws Exception {
        // Stored as a string after testStr, so a missing id becomes "null" instead of an int 0.
        session.getEditor().putString("id_utilisateur", testStr(data.getString("id_utilisateur")));
        session.getEditor().putString("nom", testStr(data.getString("nom")));
        session.getEditor().putString("prenom", testStr(data.getString("prenom")));
        session.getEditor().putString("email", testStr(data.getString("email")));
        session.getEditor().putString("telephone", testStr(data.getString("telephone")));
        session.getEditor().putString("description", testStr(data.getString("description")));
        session.getEditor().putString("apropos", testStr(data.getString("apropos")));
        session.getEditor().putString("date_naissance", testStr(data.getString("date_naissance")));
        session.getEditor().putString("fonction", testStr(data.getString("fonction")));
        session.getEditor().putInt("sexe", data.getInt("sexe"));
        session.getEditor().putString("pays", testStr(data.getString("pays")));
        session.getEditor().putString("adresse", testStr(data.getString("adresse")));
        session.getEditor().putString("date_inscription", testStr(data.getString("date_inscription")));
        session.getEditor().putString("code_pays", testStr(data.getString("code_pays")));
        session.getEditor().putString("mdp_utilisateur", testStr(data.getString("mdp_utilisateur")));
        session.getEditor().putString("activation_email", testStr(data.getString("activation_email")));
        session.getEditor().putString("referent_accepte", testStr(data.getString("referent_accepte")));
        session.getEditor().putString("question_secrete", testStr(data.getString("question_secrete")));
        session.getEditor().putString("reponse_secrete", testStr(data.getString("reponse_secrete")));
        session.getEditor().putString("code_PIN", testStr(data.getString("code_PIN")));
        session.getEditor().putString("avatar", testStr(data.getString("avatar")));
        session.getEditor().putString("photo_couverture", testStr(data.getString("photo_couverture")));
        session.getEditor().putInt("status", data.getInt("status"));
        session.getEditor().putString("gauche", testStr(data.getString("gauche")));
        session.getEditor().putString("droite", testStr(data.getString("droite")));
        session.getEditor().putString("bienvenu", testStr(data.getString("bienvenu")));
        session.getEditor().putString("typeC", testStr(data.getString("typeC")));
        session.getEditor().putString("gaucheB", testStr(data.getString("gaucheB")));
        session.getEditor().putString("droiteB", testStr(data.getString("droiteB")));
        session.getEditor().putString("type_compte", testStr(data.getString("type_compte")));
        session.getEditor().commit();
    }


    /**
     * Reads through the static session with "" as default; keys stored as ints, such as "sexe" and
     * "status", make SharedPreferences throw ClassCastException here.
     */
    public static Object getValue(String string) {


        return session.getPref().getString(string, "");
    }

    /**
     * Static, so it writes to the shared session and needs getSession to have run first.
     */
    public static void setValue(String string, String value) {

        session.getEditor().putString(string, value);
        session.getEditor().commit();
        session.getEditor().apply();

    }

    /**
     * The value is stored as one string under "listamis" in the shared session.
     */
    public void setListAmis(String listAmis) {

        session.getEditor().putString("listamis", listAmis);
        session.getEditor().commit();
        session.getEditor().apply();

    }

    /**
     * Same mapping as SessionManager.testStr: null or "" becomes "null", and anything else is
     * returned as is.
     */
    public String testStr(String str) {
        if (str == null)
            return "null";

        if (str.equals(""))
            return "null";

        return str;

    }


}
