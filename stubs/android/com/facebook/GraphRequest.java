package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the SDK isn't served). It answers from
 * StandInAccount without any network: "me" (or the user's id) gives the profile, limited to the
 * "fields" parameter when one is given; any edge such as "/{id}/friendlists" gives an empty
 * "data" list. Without a current access token the answer is an error, as the Graph API's.
 * executeAsync() calls back on the main thread.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = answer();
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    /**
     * Returns nothing, whereas the Facebook SDK's executeAsync returns a GraphRequestAsyncTask and
     * does its request off the calling thread. Here the answer is built at once on the calling
     * thread, and only the callback is posted to the main thread.
     */
    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(this, null,
                    new FacebookRequestError(190, "An active access token must be used to query information about the current user."));
        }
        String path = graphPath == null ? "" : graphPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            // Any POST or DELETE answers {"success": true} and changes nothing, unlike the Graph
            // API, which carries the write out.
            if (httpMethod != HttpMethod.GET) {
                return new GraphResponse(this, new JSONObject().put("success", true), null);
            }
            if (path.equals("me") || path.equals(accessToken.getUserId())) {
                return new GraphResponse(this, fields(StandInAccount.profile()), null);
            }
            return new GraphResponse(this, new JSONObject().put("data", new JSONArray()), null);
        } catch (JSONException e) {
            return new GraphResponse(this, null, new FacebookRequestError(-1, e.getMessage()));
        }
    }

    /** The profile limited to the "fields" parameter ("id,name,email,picture.type(large)"). */
    private JSONObject fields(JSONObject profile) throws JSONException {
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            return new JSONObject().put("id", profile.get("id")).put("name", profile.get("name"));
        }
        JSONObject result = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim();
            int modifier = name.indexOf('.');
            if (modifier >= 0) {
                name = name.substring(0, modifier);
            }
            if (profile.has(name)) {
                result.put(name, profile.get(name));
            }
        }
        result.put("id", profile.get("id"));
        return result;
    }
}
