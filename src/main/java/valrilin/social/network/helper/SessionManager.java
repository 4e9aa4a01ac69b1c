/*
 * Keeps the user session in the "valrilin" SharedPreferences file through one editor that is made
 * in the constructor and shared by every setter. setUser copies the user JSON into typed keys, and
 * testStr turns missing text into the word "null". getValue returns the int-stored id as text.
 * Each setter commits straight away, so values written here can be read back at once through
 * getValue, getValueInt or the flag getters.
 */
package valrilin.social.network.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SessionManager {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    private int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "valrilin";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_IS_FIRST = "isFisrt";
    private static final String PREFS_NAME = "auth";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor serves every setter; puts left pending by any caller of getEditor are written
        // by the next commit from any method.
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.commit();
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /**
     * If a key is missing, getString or getInt throws JSONException before the commit, and the
     * puts already made stay pending in the shared editor until some later commit writes them.
     */
    public void setUser(JSONObject data) throws Exception {
        // The id, sexe and status are stored as ints and must be read with getValueInt, or with
        // getValue for the id only.
        editor.putInt("id_utilisateur", data.getInt("id_utilisateur"));
        editor.putString("nom", testStr(data.getString("nom")));
        editor.putString("prenom", testStr(data.getString("prenom")));
        editor.putString("email", testStr(data.getString("email")));
        editor.putString("telephone", testStr(data.getString("telephone")));
        editor.putString("description", testStr(data.getString("description")));
        editor.putString("apropos", testStr(data.getString("apropos")));
        editor.putString("date_naissance", testStr(data.getString("date_naissance")));
        editor.putString("fonction", testStr(data.getString("fonction")));
        editor.putInt("sexe", data.getInt("sexe"));
        editor.putString("pays", testStr(data.getString("pays")));
        editor.putString("adresse", testStr(data.getString("adresse")));
        editor.putString("date_inscription", testStr(data.getString("date_inscription")));
        // Stored as received without testStr, so an empty country code stays empty instead of
        // becoming "null".
        editor.putString("code_pays", data.getString("code_pays"));
        editor.putString("mdp_utilisateur", testStr(data.getString("mdp_utilisateur")));
        editor.putString("activation_email", testStr(data.getString("activation_email")));
        editor.putString("referent_accepte", testStr(data.getString("referent_accepte")));
        editor.putString("question_secrete", testStr(data.getString("question_secrete")));
        editor.putString("reponse_secrete", testStr(data.getString("reponse_secrete")));
        editor.putString("code_PIN", testStr(data.getString("code_PIN")));
        editor.putString("avatar", testStr(data.getString("avatar")));
        editor.putString("photo_couverture", testStr(data.getString("photo_couverture")));
        editor.putInt("status", data.getInt("status"));
        editor.putString("gauche", testStr(data.getString("gauche")));
        editor.putString("droite", testStr(data.getString("droite")));
        editor.putString("bienvenu", testStr(data.getString("bienvenu")));
        editor.putString("typeC", testStr(data.getString("typeC")));
        editor.putString("gaucheB", testStr(data.getString("gaucheB")));
        editor.putString("droiteB", testStr(data.getString("droiteB")));
        editor.putString("type_compte", testStr(data.getString("type_compte")));
        editor.commit();
        editor.apply();
    }

    /**
     * Turns both null and "" into the text "null" and leaves other values unchanged; for example
     * "" becomes "null" and "Paris" stays "Paris".
     */
    public String testStr(String str) {
        if (str == null)
            return "null";

        if (str.equals(""))
            return "null";

        return str;

    }

    /**
     * For "id_utilisateur" the stored int is turned into text, so 42 gives "42" and a missing id
     * gives "0". Other keys are read as strings with "" as default, so an int key such as "sexe"
     * makes SharedPreferences throw ClassCastException.
     */
    public Object getValue(String string) {

        if (string.equals("id_utilisateur"))
            return String.valueOf(pref.getInt(string, 0));

        return pref.getString(string, "");
    }

    public int getValueInt(String string) {
        return pref.getInt(string, 0);
    }

    public void setValue(String string, String value) {
        editor.putString(string, value);
        editor.commit();
        editor.apply();
    }

    /**
     * Only Boolean, Integer and String are written; any other type, null included, returns without
     * writing or committing.
     */
    public void setValueTyped(String string, Object value) {

        if (value instanceof Boolean)
            editor.putBoolean(string, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(string, (Integer) value);
        else if (value instanceof String)
            editor.putString(string, (String) value);
        else return;

        editor.commit();
        editor.apply();
    }

    /**
     * Returns null until setUsername has stored a name.
     */
    public String getAccountName() {
        return pref.getString(KEY_ACCOUNT_NAME, null);
    }

    public String getAuthToken() {
        return pref.getString(KEY_AUTH_TOKEN, null);
    }

    public void setUsername(String account_name) {
        editor.putString(KEY_ACCOUNT_NAME, account_name);
        editor.commit();
    }

    public void setAuthToken(String token) {
        editor.putString(KEY_AUTH_TOKEN, token);
        editor.commit();
    }


    public void setFirst(boolean isFirst) {
        editor.putBoolean(KEY_IS_FIRST, isFirst);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install counts as first until setFirst(false) is called.
     */
    public boolean isFirst() {
        return pref.getBoolean(KEY_IS_FIRST, true);
    }
}
