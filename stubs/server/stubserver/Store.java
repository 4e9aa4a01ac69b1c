package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's data: members (with every key of the app's session user), their privacy
 * permissions, friendships, blogs and subscriptions, loaded from the data file, and the files that
 * clients upload. Each action the app sends is answered here from that data, with the success flags
 * as the app reads them, and changes it.
 */
public class Store {
    private static final String[] PERMISSIONS = {"voir_mon_contenu", "me_contacter", "me_trouver", "voir_mon_journal",
            "afficher_mn_num", "afficher_ma_date", "afficher_mes_amis", "afficher_mon_code"};
    private final JSONArray users;
    private final JSONArray permissions;
    private final JSONArray friends;
    private final JSONArray blogs;
    private final JSONArray subscriptions;
    private final Map<String, byte[]> files = new HashMap<>();

    Store(JSONObject data) throws JSONException {
        users = data.getJSONArray("users");
        permissions = data.getJSONArray("permissions");
        friends = data.getJSONArray("friends");
        blogs = data.getJSONArray("blogs");
        subscriptions = data.getJSONArray("subscriptions");
    }

    static JSONObject refusal(String message) {
        try {
            return new JSONObject().put("error", true).put("error_msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    synchronized JSONObject act(String action, Map<String, String> p) throws JSONException {
        switch (action) {
            case "login":
                return login(p.get("email"), p.get("password"));
            case "getlistfriendswithpermission":
                return friendsWithPermission(user("code_pays", p.get("code_pays")));
            case "getblogbyiduser":
                return list(blogsOf(p.get("id_user"), false));
            case "getblogsubcribbyiduser":
                return list(blogsOf(p.get("id_user"), true));
            case "checkidref":
                // The app goes on when error is true: the sponsor exists.
                return new JSONObject().put("error", user("code_pays", p.get("idref")) != null);
            case "isuserexisted":
                // The app goes on when error is true: the email is free.
                return new JSONObject().put("error", user("email", p.get("email")) == null);
            case "storeuserupdated":
                return register(p);
            case "resendemail":
                return user("id_utilisateur", p.get("id")) == null ? refusal("Unknown member") : ok();
            case "getuseractiveemailbyid":
                return "activer".equals(value(p.get("id"), "activation_email")) ? ok() : refusal("Not activated");
            case "logout":
                return ok();
            case "getactivated":
                return user("id_utilisateur", p.get("id")) == null ? refusal("Unknown member")
                        : ok().put("accepte", value(p.get("id"), "referent_accepte"));
            case "updateactivated":
                return updateActivated(p.get("id"), p.get("categorie"));
            case "searchamis":
                return search(p.get("search").toLowerCase(), p.get("id"));
            default:
                return refusal("unknown action " + action);
        }
    }

    /** The multipart pages and the activation link. */
    synchronized JSONObject upload(String page, Map<String, String> p, Map<String, byte[]> parts) throws Exception {
        switch (page) {
            case "activate.php":
                JSONObject user = user("id_utilisateur", p.get("id"));
                if (user == null) {
                    return refusal("Unknown member");
                }
                user.put("activation_email", "activer");
                return ok();
            case "couverture.php":
                return picture(p, parts.get("image"));
            case "fb_register.php":
                return facebookRegister(p, parts.get("image"));
            default:
                return refusal("unknown page " + page);
        }
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized JSONObject user(String key, String value) throws JSONException {
        for (int i = 0; value != null && i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private String value(String id, String key) throws JSONException {
        JSONObject user = user("id_utilisateur", id);
        return user == null ? "" : user.getString(key);
    }

    private static JSONObject list(List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("error", rows.isEmpty()).put("valeurs", new JSONArray(rows));
    }

    /** The password comes as its md5, as the user's mdp_utilisateur holds it. */
    private JSONObject login(String email, String password) throws JSONException {
        JSONObject user = user("email", email);
        if (user == null) {
            return refusal("No account with this email");
        }
        if (!user.getString("mdp_utilisateur").equals(password)) {
            return refusal("Wrong password");
        }
        return ok().put("user", user);
    }

    List<Integer> friendIds(int id) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < friends.length(); i++) {
            JSONArray pair = friends.getJSONArray(i);
            if (pair.getInt(0) == id) {
                ids.add(pair.getInt(1));
            } else if (pair.getInt(1) == id) {
                ids.add(pair.getInt(0));
            }
        }
        return ids;
    }

    JSONObject permission(int id) throws JSONException {
        for (int i = 0; i < permissions.length(); i++) {
            if (permissions.getJSONObject(i).getInt("id_utilisateur") == id) {
                return permissions.getJSONObject(i);
            }
        }
        JSONObject permission = new JSONObject().put("id", permissions.length() + 1).put("id_utilisateur", id);
        for (String key : PERMISSIONS) {
            permission.put(key, "1");
        }
        permissions.put(permission);
        return permission;
    }

    /** Each friend as the member's fields and the friend's own permissions. */
    private JSONObject friendsWithPermission(JSONObject me) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int friend : me == null ? new ArrayList<Integer>() : friendIds(me.getInt("id_utilisateur"))) {
            JSONObject row = new JSONObject(user("id_utilisateur", "" + friend).toString());
            JSONObject permission = permission(friend);
            row.put("id", permission.get("id"));
            for (String key : PERMISSIONS) {
                row.put(key, permission.getString(key));
            }
            rows.add(row);
        }
        return list(rows);
    }

    /**
     * Members whose name holds the text and who let the searcher find them (me_trouver "4" everyone,
     * "3" friends, else only themselves), with their permissions, then blogs by title or description.
     */
    private JSONObject search(String text, String id) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        List<Integer> friends = friendIds(Integer.parseInt(id));
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            JSONObject permission = permission(user.getInt("id_utilisateur"));
            String find = permission.getString("me_trouver");
            boolean allowed = user.getString("id_utilisateur").equals(id) || find.equals("4")
                    || find.equals("3") && friends.contains(user.getInt("id_utilisateur"));
            String name = user.getString("prenom") + " " + user.getString("nom") + " " + user.getString("prenom");
            if (allowed && name.toLowerCase().contains(text)) {
                JSONObject row = new JSONObject(user.toString()).put("type1", "users").put("id", permission.get("id"));
                for (String key : PERMISSIONS) {
                    row.put(key, permission.getString(key));
                }
                rows.add(row);
            }
        }
        for (int i = 0; i < blogs.length(); i++) {
            JSONObject blog = blogs.getJSONObject(i);
            if ((blog.getString("titre") + " " + blog.getString("description")).toLowerCase().contains(text)) {
                rows.add(new JSONObject(blog.toString()).put("type1", "blog"));
            }
        }
        return list(rows);
    }

    private List<JSONObject> blogsOf(String user, boolean subscribed) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < blogs.length(); i++) {
            JSONObject blog = blogs.getJSONObject(i);
            boolean match = subscribed ? isSubscribed(user, blog.getInt("id_blog")) : blog.getString("id_user").equals(user);
            if (match) {
                rows.add(blog);
            }
        }
        return rows;
    }

    boolean isSubscribed(String user, int blog) throws JSONException {
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONArray pair = subscriptions.getJSONArray(i);
            if (pair.getString(0).equals(user) && pair.getInt(1) == blog) {
                return true;
            }
        }
        return false;
    }

    private JSONObject newUser(String email) throws JSONException {
        JSONObject user = new JSONObject(users.getJSONObject(0).toString());
        for (java.util.Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            user.put(keys.next(), "");
        }
        int id = 1;
        for (int i = 0; i < users.length(); i++) {
            id = Math.max(id, users.getJSONObject(i).getInt("id_utilisateur") + 1);
        }
        user.put("id_utilisateur", id).put("status", 1).put("email", email).put("avatar", "default.jpeg")
                .put("bienvenu", "1").put("activation_email", "attente").put("referent_accepte", "0")
                .put("date_inscription", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("code_pays", String.format("VAL%05d", id));
        users.put(user);
        return user;
    }

    /** A new member from the registration screens; a sponsor's id makes a paying account. */
    private JSONObject register(Map<String, String> p) throws JSONException {
        if (user("email", p.get("email")) != null) {
            return refusal("This email is already used");
        }
        String sponsor = p.get("code_pays");
        if (sponsor != null && !sponsor.isEmpty() && user("code_pays", sponsor) == null) {
            return refusal("Unknown sponsor");
        }
        JSONObject user = newUser(p.get("email"));
        user.put("nom", p.get("nom")).put("prenom", p.get("prenom")).put("telephone", p.get("telephone"))
                .put("mdp_utilisateur", p.get("password")).put("sexe", Integer.parseInt(p.get("sexe")))
                .put("pays", p.get("pays")).put("date_naissance", p.get("dn")).put("type_compte", p.get("type_compte"))
                .put("typeC", sponsor == null ? "" : sponsor);
        return ok().put("user", user);
    }

    private JSONObject updateActivated(String id, String categories) throws JSONException {
        JSONObject user = user("id_utilisateur", id);
        if (user == null || categories == null || categories.split(",").length < 3) {
            return refusal("Choose at least three categories");
        }
        user.put("description", categories).put("bienvenu", "0");
        return ok();
    }

    /** The avatar ("updateprofil"), kept and served from the member's folder; result false is success. */
    private JSONObject picture(Map<String, String> p, byte[] image) throws JSONException {
        JSONObject user = user("id_utilisateur", p.get("id"));
        if (user == null || image == null || !"updateprofil".equals(p.get("key"))) {
            return new JSONObject().put("result", true);
        }
        String name = "avatar_" + System.currentTimeMillis() + ".jpeg";
        String folder = "/images/utilisateurs/" + user.getInt("id_utilisateur") + "/profil/";
        files.put(folder + name, image);
        files.put(folder + "130x130/" + name, image);
        files.put(folder + "miniatures/" + name, image);
        user.put("avatar", name);
        return new JSONObject().put("result", false).put("couverture", name);
    }

    /** A member signing up with Facebook's profile and a password; the key is MCrypt's of a placeholder. */
    private JSONObject facebookRegister(Map<String, String> p, byte[] image) throws Exception {
        String key = StubServer.decrypt(p.get("key"));
        if (!key.equals(image == null ? "<REGISTER_SECRET>" : "<UPLOAD_SECRET>")) {
            return refusal("Bad key");
        }
        JSONObject user = user("email", p.get("email"));
        if (user == null) {
            user = newUser(p.get("email"));
            user.put("type_compte", "gratuit");
        }
        user.put("nom", p.get("nom")).put("prenom", p.get("prenom")).put("date_naissance", p.get("birthday"))
                .put("activation_email", p.get("activation_email")).put("sexe", Integer.parseInt(p.get("sexe")))
                .put("mdp_utilisateur", p.get("pass"));
        if (image != null) {
            p.put("id", "" + user.getInt("id_utilisateur"));
            p.put("key", "updateprofil");
            picture(p, image);
        }
        return ok().put("user", user);
    }
}
