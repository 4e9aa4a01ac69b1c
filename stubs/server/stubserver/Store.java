package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's data: members (with every key of the app's session user), loaded from the data
 * file and changed by what clients send. Each action the app sends is a method here.
 */
public class Store {
    private final JSONArray users;

    Store(JSONObject data) throws JSONException {
        users = data.getJSONArray("users");
    }

    static JSONObject refusal(String message) {
        try {
            return new JSONObject().put("error", true).put("error_msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JSONObject act(String action, Map<String, String> p) throws JSONException {
        switch (action) {
            case "login":
                return login(p.get("email"), p.get("password"));
            default:
                return refusal("unknown action " + action);
        }
    }

    public synchronized JSONObject userByEmail(String email) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(email)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The password comes as its md5, as the user's mdp_utilisateur holds it. */
    private JSONObject login(String email, String password) throws JSONException {
        JSONObject user = userByEmail(email);
        if (user == null) {
            return refusal("No account with this email");
        }
        if (!user.getString("mdp_utilisateur").equals(password)) {
            return refusal("Wrong password");
        }
        return new JSONObject().put("error", false).put("user", user);
    }
}
