/*
 * Shows a list of subscribers loaded from the server with request parameters drawn from the
 * session. On creation the activity binds its views, shows a progress spinner and posts a Volley
 * request. The response's "valeurs" array is parsed into Subscriber objects, collected in the
 * static data list and handed to a RecyclerView adapter. A parse failure or network error hides
 * the spinner and the list and shows a message in no_rows instead.
 */
package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.SubscriberListAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Subscriber;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ListSubscriberActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance; getFromDB points it at a fresh empty list before
     * each request, and showData builds the adapter from it, so the adapter sees whatever the
     * response callback added.
     */
    public static List<Subscriber> data;

    private LinearLayout controller;
    private LinearLayout llonlistexist;
    private SessionManager session;
    private RecyclerView mRVSubscribers;
    private SubscriberListAdapter mAdapter;
    private ProgressBar searchprogress;
    private TextView no_rows;
    private String searchamis;
    private FrameLayout flAddblog;
    String id_blog;
    SearchView searchView = null;

    public final static int CONNECTION_TIMEOUT = 10000;
    public final static int READ_TIMEOUT = 15000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_subscribers);
        // Must be set before getFromDB runs, because the request's getParams reads its fields from
        // this session.
        session = new SessionManager(getApplicationContext());
        initContents();
    }


    private void initContents() {
        mRVSubscribers = (RecyclerView) findViewById(R.id.fishPriceList);
        mRVSubscribers = (RecyclerView) findViewById(R.id.fishPriceList);


        no_rows = (TextView) findViewById(R.id.no_rows);
        controller = (LinearLayout) findViewById(R.id.controller);
        searchprogress = (ProgressBar) findViewById(R.id.searchprogress);
        llonlistexist = (LinearLayout) findViewById(R.id.llonlistexist);
        llonlistexist.setVisibility(View.GONE);
        flAddblog = (FrameLayout) findViewById(R.id.thisishpw);

        // The spinner stays visible until one of showData, JSOnError or VolleyError hides it.
        searchprogress.setVisibility(View.VISIBLE);
        no_rows.setText("");


        MCrypt mCrypt = new MCrypt();
        // Stays empty if encryption throws, since the exception is swallowed below.
        searchamis = "";
        try {
            searchamis = MCrypt.bytesToHex(mCrypt.encrypt("searchamis"));
        } catch (Exception e) {

        }

        getFromDB();
        eventHandler();
    }

    private void eventHandler() {



    }

    private void getFromDB() {

        // Tag used to cancel the request
        String tag_string_req = "req_login";
        final List<Subscriber> list = new ArrayList<Subscriber>();
        // The local list is final so the anonymous listener can append to it; publishing it
        // through data before sending lets showData read that same object.
        data = list;

        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be a JSON object holding a "valeurs" array; anything else
                    // raises JSONException and goes to JSOnError.
                    JSONArray jArray = new JSONObject(response).getJSONArray("valeurs");
                    Subscriber subscriber;
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        subscriber = JSONUtils.getSubscriber(json_data);
                        // Entries that JSONUtils cannot map are skipped instead of failing the
                        // whole load, so three entries with one unmappable give two rows.
                        if (subscriber != null){
                            list.add(subscriber);
                        }

                    }
                    // An empty array still reaches here, so no_rows is hidden and an empty list is
                    // shown instead of the "No items founds" message.
                    showData();
                } catch (JSONException e) {
                    JSOnError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyError(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the POST body, so the session fields are read
                // when the request is sent.
                return MapArgsRequest.getMapListofSubscribers(session);
            }

        };


        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);


    }

    private void showData() {
        no_rows.setVisibility(View.GONE);
        searchprogress.setVisibility(View.GONE);
        mRVSubscribers.setVisibility(View.VISIBLE);

        // A new adapter and layout manager are created on each successful load.
        mAdapter = new SubscriberListAdapter(getApplicationContext(), data);
        mRVSubscribers.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRVSubscribers.setAdapter(mAdapter);
    }

    /**
     * If parsing fails partway, subscribers already added to data are not shown, because the list
     * is hidden here.
     */
    private void JSOnError(Exception e) {
        searchprogress.setVisibility(View.GONE);
        no_rows.setVisibility(View.VISIBLE);
        no_rows.setText("No items founds");
        mRVSubscribers.setVisibility(View.GONE);
        e.printStackTrace();
    }

    /**
     * Shows a localized error string instead of the fixed text used for parse failures.
     */
    private void VolleyError(VolleyError error) {
        no_rows.setVisibility(View.VISIBLE);
        searchprogress.setVisibility(View.GONE);
        no_rows.setText(getResources().getString(R.string.an_error_was_occured));

        mRVSubscribers.setVisibility(View.GONE);
        error.printStackTrace();
    }


}
