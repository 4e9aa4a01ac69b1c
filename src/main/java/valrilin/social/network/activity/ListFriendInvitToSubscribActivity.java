/*
 * Lists the user's locally stored friends and flags each one as selectable or not, based on
 * invitations fetched from the server; each fetched invitation not yet in SQLite is also stored
 * there. onCreate creates the session and SQLite helpers, then initContents reads friends from
 * SQLite, installs a search field in the action bar and posts one request. The Volley response
 * callback parses the reply, records new invitations, appends every friend to the static data list
 * after calling setSelected on it, and calls showResult to attach a new adapter. Network failures
 * go to onErrorResponser and unparseable JSON goes to JSONError. data and listAmis must be
 * assigned before the callback runs, because it only appends to and reads them.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.InviteFriendToSubscribListAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Invitations;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ListFriendInvitToSubscribActivity extends AppCompatActivity {

    private RecyclerView mRVFriends;
    private InviteFriendToSubscribListAdapter mAdapter;
    private TextView no_rows;
    private ProgressBar searchprogress;
    private TextView tvvalider;
    private TextView tvcancel;
    private SQLiteHandler sqLiteHandler;
    /**
     * Public static, so other classes can reach it. initContents replaces it with a new empty list
     * on each creation, and the response callback appends the flagged friends to it.
     */
    public static List<Amis> data;
    private static final int SEND_INVITATION = 201;
    private LinearLayout llonlistexist;
    private SessionManager session;

    String listofid = "";

    /**
     * Read from SQLite in initContents. The same Amis objects are flagged in place and added to
     * data.
     */
    public static ArrayList<Amis> listAmis;
    /**
     * Refilled from the server reply on each request; it is also the set that decides which
     * friends are flagged unselected.
     */
    public static ArrayList<Invitations> listinvitation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_invite_subscribers);
        session = new SessionManager(getApplicationContext());
        sqLiteHandler = new SQLiteHandler(getApplication());
        initContents();
    }

    private void initContents() {
        mRVFriends = (RecyclerView) findViewById(R.id.fishPriceList);
        mRVFriends = (RecyclerView) findViewById(R.id.fishPriceList);
        no_rows = (TextView) findViewById(R.id.no_rows);
        searchprogress = (ProgressBar) findViewById(R.id.searchprogress);
        llonlistexist = (LinearLayout) findViewById(R.id.llonlistexist);
        // Stays hidden until showResult displays a successful response.
        llonlistexist.setVisibility(View.GONE);
        tvcancel = (TextView) findViewById(R.id.tvcancel);
        searchprogress.setVisibility(View.VISIBLE);
        data = new ArrayList<Amis>();
        no_rows.setText("");
        listAmis = sqLiteHandler.getListAmis();
        // Inflated without a parent and then installed as the action bar's custom view spanning
        // its full width and height.
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_tab, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        EditText txt_search= (EditText)view.findViewById(R.id.txt_search);
        // Clicking the search field starts SearchAmisActivity instead of filtering the list shown
        // here.
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchAmisActivity.class);
                startActivity(intent);
            }
        });
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Runs after listAmis and data are assigned, because the asynchronous reply depends on
        // both.
        getListInvitedFriend();
        eventHandler();
    }

    private void eventHandler() {


    }

    private void getListInvitedFriend() {
        String tag_string_req = "req_login";
        // A fresh list for each request keeps earlier replies out of the matching.
        listinvitation = new ArrayList<Invitations>();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResult = new JSONObject(response);
                    // A missing or non-boolean "error" field throws JSONException, which leads to
                    // JSONError.
                    boolean error = jsonResult.getBoolean("error");
                    // Check for error node in json
                    if (error) {
                        // When the server reports an error, every local friend is flagged selected
                        // and no invitation is stored.
                        for (Amis amis : listAmis) {
                            amis.setSelected(true);
                            data.add(amis);
                        }
                    } else {

                        JSONArray jArray = jsonResult.getJSONArray("valeurs");

                        // Extract data from json and store into ArrayList as class objects
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            Invitations invitations = JSONUtils.getInvitation(json_data);
                            // An invitation is inserted into SQLite only when getIdInvitations
                            // returns 0 for its id_to and id_publication pair, so a pair already
                            // stored is not added again. Every parsed invitation still goes into
                            // listinvitation, whether it was new or not.
                            if (sqLiteHandler.getIdInvitations(invitations.getId_to(), invitations.getId_publication()) == 0) {
                                sqLiteHandler.addInvitation(invitations);
                            }
                            listinvitation.add(invitations);
                        }
                        boolean selected = true;
                        // A friend is flagged unselected when some invitation's id_to equals the
                        // friend's id, compared with equals and without conversion. For example,
                        // friends "4" and "9" with one invitation whose id_to is "9" give "4"
                        // selected and "9" unselected.
                        for (Amis amis : listAmis) {
                            selected = true;
                            for (Invitations invitations : listinvitation) {
                                if (amis.getId().equals(invitations.getId_to())) {
                                    selected = false;
                                }
                            }
                            amis.setSelected(selected);
                            data.add(amis);
                        }
                    }
                    showResult();
                } catch (JSONException e) {
                    JSONError();
                    e.printStackTrace();
                } catch (Exception e) {
                    // Other exceptions are only printed. The views stay as they were, with the
                    // progress bar visible, and invitations stored before the failure remain in
                    // SQLite.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                onErrorResponser(e);
            }
        }) {
            @Override
            public Priority getPriority() {
                // IMMEDIATE makes Volley dispatch this request ahead of lower-priority requests in
                // the queue.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The POST form fields come from MapArgsRequest, built from the current session.
                return MapArgsRequest.ListinvitationMyBlogSubscrib(session);
            }
        };
        // Each attempt waits up to 50000 ms. retry runs after each failed attempt and throws on
        // its sixth call, once the counter passes 5. That allows up to six attempts before
        // onErrorResponser receives the error.
        strReq.setRetryPolicy(new RetryPolicy() {
            private int retries = 0;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return retries;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                if (++retries > 5) {
                    throw error;
                }
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showResult() {
        no_rows.setVisibility(View.GONE);
        searchprogress.setVisibility(View.GONE);
        mRVFriends.setVisibility(View.VISIBLE);
        llonlistexist.setVisibility(View.VISIBLE);
        // A new adapter and layout manager are created on every call, wrapping the current data
        // list.
        mAdapter = new InviteFriendToSubscribListAdapter(getApplication(), data);
        mRVFriends.setLayoutManager(new LinearLayoutManager(getApplication()));
        mRVFriends.setAdapter(mAdapter);

    }

    private void onErrorResponser(VolleyError e) {
        no_rows.setVisibility(View.VISIBLE);
        searchprogress.setVisibility(View.GONE);
        // The message comes from string resources, unlike the literal text set by JSONError.
        no_rows.setText(getResources().getString(R.string.an_error_was_occured));
        mRVFriends.setVisibility(View.GONE);
        e.printStackTrace();
    }

    private void JSONError() {
        searchprogress.setVisibility(View.GONE);
        no_rows.setVisibility(View.VISIBLE);
        // Shown when the reply cannot be parsed; the friend list is hidden.
        no_rows.setText("No items founds");
        mRVFriends.setVisibility(View.GONE);
    }

}
