/*
 * Shows a pulsing logo while making sure the friends and blog lists are cached, then routes the
 * user by account state. When the session has no listamis, three Volley POSTs run strictly in
 * sequence, each started from the previous one's response: the friends list, the user's own blogs,
 * then subscribed blogs, all written to SQLite. play() then picks the next activity from session
 * flags; when a list is already cached, it is called at once. Any network or parsing failure goes
 * to failed(). The three request fields let Back or destruction cancel whichever request is
 * pending.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ValrilinLoading extends AppCompatActivity {
    /**
     * Friends-list request; it and the two blog requests are kept in fields so they can be
     * cancelled.
     */
    private StringRequest postRequest;
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;
    Animation animation;
    Animation animation1;
    private ImageView img_logo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valrilin_loading);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        animationchala();
        // Starting through post() defers the first fade until the view is attached; the listeners
        // set by animationchala keep the pulse going from there.
        img_logo.post(new Runnable() {
            @Override
            public void run() {
                img_logo.startAnimation(animation);
            }
        });
        session = new SessionManager(getApplicationContext());
        sqLiteHandler = new SQLiteHandler(this);
        // Friends list not cached yet: fetch it, otherwise go straight on
        if (session.getValue("listamis").toString().equals("")) {
            executeRequest();
        } else {
            play();
        }
    }


    // Loops the logo between fade-in and fade-out
    private void animationchala() {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_logo.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation1) {
            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                img_logo.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation1) {

            }
        });
    }

    private void executeRequest() {
        postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expected shape is an error boolean plus a valeurs array of user
                            // objects; a missing key throws and lands in failed().
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                // Builds a comma-separated id list. Ids 12 and 34 from the server
                                // give "12,34", the separator is added below, and then the user's
                                // own id 7 gives "12,34,7".
                                StringBuilder listamis = new StringBuilder("");
                                JSONArray ja = person.getJSONArray("valeurs");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jsonObject = ja.getJSONObject(i);
                                    Amis ami = JSONUtils.fetchAmis(jsonObject);
                                    // Entries that JSONUtils.fetchAmis rejects are skipped. If the
                                    // last entry is rejected, the comma left after the previous id
                                    // is reused below, so 12 followed by a rejected entry gives
                                    // "12," and finally "12,7".
                                    if (ami != null) {
                                        sqLiteHandler.addAmis(ami);
                                        listamis.append(jsonObject.getString("id_utilisateur"));
                                        if (i != ja.length() - 1) {
                                            listamis.append(",");
                                        }
                                    }
                                }
                                // Ensures exactly one separator before the user's own id is
                                // appended.
                                if (listamis.length() == 0 || listamis.charAt(listamis.length() - 1) != ',') {
                                    listamis.append(",");
                                }
                                // The user's own id always ends the list, so listamis is non-empty
                                // after this step and the next start skips the fetch.
                                listamis.append(session.getValue("id_utilisateur").toString());
                                session.setValue("listamis", listamis.toString());
                                getListBlogMine();

                            } else {
                                // A server-side error is not treated as a failure: the list
                                // becomes just the user's own id and the blog steps still run.
                                String listamis = session.getValue("id_utilisateur").toString();
                                session.setValue("listamis", listamis);
                                getListBlogMine();
                            }
                        } catch (Exception e) {
                            failed();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        failed();
                        error.printStackTrace();
                    }
                }) {

            // IMMEDIATE lets Volley dispatch this request ahead of lower-priority ones already
            // queued.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The action name is passed through Utils.crypt; code_pays is sent as stored in
                // the session.
                params.put("tag", Utils.crypt("getlistfriendswithpermission"));
                params.put("code_pays", session.getValue("code_pays").toString());
                return params;
            }

        };

        // The retry count reports 5, but retry() rethrows every error, so each request is
        // attempted once and any timeout (50000 ms) or failure goes straight to the error
        // listener.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        AppController.getInstance().addToRequestQueue(postRequest, "ddd");
    }

    /**
     * Passed to MapArgsRequest.getMapForListBlogofUser. Both blog requests post to duke_URL, so
     * this argument is the only difference between their parameters.
     */
    private static final int MYBLOG = 1051;
    private static final int BLOGSUBSCRIBED = 1052;

    /**
     * Second step of the chain: requests the user's own blogs and stores the ones not yet present
     * in the blog table.
     */
    private void getListBlogMine() {
        blogRequest = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {

                                JSONArray ja = person.getJSONArray("valeurs");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jsonObject = ja.getJSONObject(i);

                                    Blog blog = JSONUtils.fetchBlog(jsonObject);
                                    if (blog != null) {
                                        // A blog is inserted only when getBlogExist returns 0 for
                                        // it, so repeated fetches do not add duplicate rows.
                                        if (sqLiteHandler.getBlogExist(blog.getId_blog(), "blog") == 0) {
                                            sqLiteHandler.addBlog(blog, "blog");
                                        }
                                    }
                                }
                                // On success or a server-side error the chain moves on to
                                // subscribed blogs; only exceptions and network errors stop it.
                                getListBlogSub();

                            } else {
                                getListBlogSub();
                            }
                        } catch (Exception e) {
                            failed();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        failed();
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                return MapArgsRequest.getMapForListBlogofUser(session, MYBLOG);
            }

        };

        blogRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        AppController.getInstance().addToRequestQueue(blogRequest, "ddd");
    }
    /**
     * Third step: the same request shape as getListBlogMine, with BLOGSUBSCRIBED and the
     * subscribed_blog table.
     */
    private void getListBlogSub() {
        listBlog = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {

                                JSONArray ja = person.getJSONArray("valeurs");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jsonObject = ja.getJSONObject(i);

                                    Blog blog = JSONUtils.fetchBlog(jsonObject);
                                    if (blog != null) {
                                        // The same existence check as for the user's own blogs,
                                        // against the subscribed_blog table.
                                        if (sqLiteHandler.getBlogExist(blog.getId_blog(), "subscribed_blog") == 0) {
                                            sqLiteHandler.addBlog(blog, "subscribed_blog");
                                        }
                                    }
                                }
                                // Last step of the chain; routing happens only after both blog
                                // lists have been processed.
                                play();

                            } else {
                                play();
                            }
                        } catch (Exception e) {
                            failed();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        failed();
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                return MapArgsRequest.getMapForListBlogofUser(session, BLOGSUBSCRIBED);
            }

        };

        listBlog.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        AppController.getInstance().addToRequestQueue(listBlog, "ddd");
    }

    // A failed step leaves the lists to fetch again at the next start.
    private void failed() {
        session.setValue("listamis", "");
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
        // Closes the screen without starting another activity, whichever of the three steps
        // failed.
        finish();
    }

    public void play() {
        // Routing: an email not yet activated goes to ActivateEmailActivity. An activated payant
        // account goes to Main only when referent_accepte is "1", otherwise to ActivityAcceuil1.
        // Every other activated account goes to Main. Each branch finishes this activity.
        if (!session.getValue("activation_email").toString().equals("activer")) {
            Intent intent = new Intent(this, ActivateEmailActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (session.getValue("activation_email").toString().equals("activer") && session.getValue("type_compte").toString().equals("payant")) {
                if (session.getValue("referent_accepte").toString().equals("1")) {
                    Intent intent = new Intent(this, Main.class);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(this, ActivityAcceuil1.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, Main.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops Volley from delivering a response that would start the next request or
        // open another activity after the user has left.
        if (postRequest != null) {
            postRequest.cancel();

        }
        if (blogRequest != null)
        {
            blogRequest.cancel();

        }
        if (listBlog != null)
        {
            listBlog.cancel();

        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Also cancelled here, since the screen can be destroyed without Back being pressed.
        if (postRequest != null) {
            postRequest.cancel();

        }
        if (blogRequest != null)
        {
            blogRequest.cancel();

        }
        if (listBlog != null)
        {
            listBlog.cancel();

        }
        super.onDestroy();
    }

    /**
     * Null until getListBlogMine and getListBlogSub first run, which is why the cancel paths check
     * for null.
     */
    private StringRequest blogRequest;
    private StringRequest listBlog;
}
