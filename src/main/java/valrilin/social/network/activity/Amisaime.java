/*
 * Shows the list of friends tied to one liked object, loaded once from the server when the screen
 * opens. onCreate reads the "resource" extra, derives idobjet and feedtype from it, and picks a
 * read method: ReadDataFromDB when no feed type was found, ReadDataFromDBBlog for publications and
 * articles. Either method builds a POST request into jreq and queues it through AppController. On
 * success it fills searchResults and binds it to the list through AmisjaimeAdapter. The shared
 * jreq field is what onCreate gives a retry policy to, and what onBackPressed and onDestroy
 * cancel.
 */
package valrilin.social.network.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.AmisjaimeAdapter;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class Amisaime extends AppCompatActivity {


    /**
     * Server id of the object whose friends are listed: the part of the "resource" extra before
     * the type letter, or null when there is no extra or no "resource" value.
     */
    private String idobjet;
    /**
     * The single request for this screen; it stays null unless a read method ran, so every use
     * checks for null first.
     */
    private StringRequest jreq = null;
    /**
     * Status text that starts hidden and is shown when a load fails, when the server sets "error",
     * or when the reply is not valid JSON.
     */
    private TextView tv;
    /**
     * Either "publication", "article" or null; null sends the load through ReadDataFromDB.
     */
    private String feedtype;
    /**
     * Grows with each parsed row and is never cleared, which is enough because each read method
     * runs once per onCreate.
     */
    private ArrayList<Amis> searchResults = new ArrayList<>();
    private AmisjaimeAdapter adp;
    private ListView lv1;
    private ProgressBar progressBar;
    public Bundle bundle;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listamisaime);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }
        bundle = getIntent().getExtras();


        if(bundle!=null) {
            if ((bundle.getString("resource")!=null)) {
                // The letter "p" is tested before "a", so a value containing both is treated as a
                // publication; for example "42p" gives feedtype "publication" and idobjet "42",
                // and "17a" gives "article" and "17".
                if(bundle.getString("resource").contains("p"))
                {
                    feedtype="publication";
                    idobjet=bundle.getString("resource").split("p")[0];
                }
                else if(bundle.getString("resource").contains("a"))
                {
                    feedtype="article";
                    idobjet=bundle.getString("resource").split("a")[0];
                }
                else{
                    // With no type letter, the whole value is the id and feedtype stays null.
                    idobjet=String.valueOf(bundle.getString("resource"));
                }
            }

            else {
                idobjet=null;
            }
        }
        else
        {
            idobjet=null;
        }

        tv=findViewById(R.id.tv);
        tv.setVisibility(View.GONE);
        final Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back_arrow_purple);
        if (upArrow != null) {
            // Tints the back arrow white; SRC_ATOP keeps the drawable's shape and replaces its
            // colour.
            upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        lv1=findViewById(R.id.listamis);

        progressBar = findViewById(R.id.progressbar);

        // A non-null feedtype can only be one of the two values set above, so one of these
        // branches always runs.
        if(feedtype==null)
        {
            ReadDataFromDB();
        }
        else if(feedtype.equals("publication")||feedtype.equals("article"))
        {
            ReadDataFromDBBlog();
        }

        // jreq is null only if neither read method ran; the policy below allows 5000 ms per
        // attempt.
        if (jreq!=null) {

            jreq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 5000;
                }

                // Counts failed attempts for this request. The first failure makes it 1, which is
                // not above 1, so the request is resent. The second makes it 2, the error is
                // thrown, and Volley hands it to the error listener.
                private int retries = 0;

                @Override
                public int getCurrentRetryCount() {
                    return 1;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    // Volley resends the same request when this returns; one extra attempt is allowed.
                    if (++retries > getCurrentRetryCount()) {
                        throw error;
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops Volley from calling the listeners, which would otherwise change the
        // views of a screen that is closing.
        if (jreq!=null) {
            jreq.cancel();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Cancels again for the case where the activity ends without a back press.
        if (jreq!=null) {
            jreq.cancel();
        }
        super.onDestroy();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
    }
    public void ReadDataFromDB() {
        progressBar.setVisibility(View.VISIBLE);

        // Sends the object id as "col1", with the action tag passed through Utils.crypt.
        jreq=new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {

                    // The reply is a JSON object. Its boolean "error" decides success, and its
                    // "valeurs" array holds one friend per element; JSONUtils.fetchAmis turns each
                    // element into an Amis.
                    JSONObject jObj = new JSONObject(response);

                    boolean error = jObj.getBoolean("error");
                    tv.setVisibility(View.GONE);
                    if (!error) {

                        progressBar.setVisibility(View.GONE);

                        JSONArray ja=jObj.getJSONArray("valeurs");
                        for(int i=0;i<ja.length();i++)
                        {
                            JSONObject jobj=ja.getJSONObject(i);
                            final Amis ressource =JSONUtils.fetchAmis(jobj);
                            searchResults.add(ressource);
                        }

                        // A new adapter is built over the whole list and attached; setAdapter
                        // alone makes the list draw the rows.
                        adp = new AmisjaimeAdapter(Amisaime.this,searchResults);
                        adp.notifyDataSetChanged();
                        lv1.setAdapter(adp);

                    }
                    else {
                        tv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                } catch (final JSONException e) {

                    // A missing "error" or "valeurs" key also lands here, so a malformed reply
                    // shows the same status text as a server error.
                    tv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                tv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {


            @Override
            public String getCacheKey() {
                // Volley caches by this key, so responses for different object ids are kept apart.
                return idobjet + ConfigURL.URL_REGISTER;
            }






            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("tag", Utils.crypt("getamisjaime"));
                params.put("col1", idobjet);



                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(jreq);
    }
    public void ReadDataFromDBBlog() {
        progressBar.setVisibility(View.VISIBLE);

        // Unlike ReadDataFromDB, this posts to ConfigURL.duke_URL and sends the tag without
        // Utils.crypt. It passes the id as "id" together with the feed type, and parses the reply
        // the same way.
        jreq=new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        tv.setVisibility(View.GONE);

                        progressBar.setVisibility(View.GONE);
                        JSONArray ja=jObj.getJSONArray("valeurs");
                        for(int i=0;i<ja.length();i++)
                        {
                            JSONObject jobj=ja.getJSONObject(i);
                            final Amis ressource =JSONUtils.fetchAmis(jobj);
                            searchResults.add(ressource);
                        }

                        adp = new AmisjaimeAdapter(Amisaime.this,searchResults);
                        adp.notifyDataSetChanged();
                        lv1.setAdapter(adp);
                    }
                    else {
                        tv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();

                    tv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                tv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {


            @Override
            public String getCacheKey() {
                return idobjet + ConfigURL.URL_REGISTER;
            }


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("tag", "getamisjaime");
                params.put("id", idobjet);
                params.put("feedtype", feedtype);


                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(jreq);
    }

}
