package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Facebook SDK stand-ins (the SDK isn't served; this class has no SDK counterpart):
 * the one Facebook user the stand-in sign-in hands back, as the Graph API would describe it. It
 * has no picture ("is_silhouette" true, empty url), so the app shows its default avatar, and it
 * is reached without any network.
 */
public final class StandInAccount {

    public static final String APPLICATION_ID = "0000000000000000";
    public static final String USER_ID = "1000000000000001";

    private StandInAccount() {
    }

    /** The user's Graph fields: id, name, first_name, last_name, email, gender, birthday, picture. */
    public static JSONObject profile() {
        try {
            JSONObject data = new JSONObject()
                    .put("url", "")
                    .put("is_silhouette", true);
            return new JSONObject()
                    .put("id", USER_ID)
                    .put("name", "Dana Facebook")
                    .put("first_name", "Dana")
                    .put("last_name", "Facebook")
                    .put("email", "dana.facebook@valrilin.test")
                    .put("gender", "female")
                    .put("birthday", "05/14/1992")
                    .put("picture", new JSONObject().put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
