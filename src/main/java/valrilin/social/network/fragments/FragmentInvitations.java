/*
 * Lists the user's invitations in a RecyclerView, combining a local SQLite cache with POST
 * requests to the server. onCreateView first fills the list from sqLiteHandler. If the cache holds
 * entries, getlastinvitation fetches newer ones and puts them at the top; otherwise
 * getListInvitations loads from offset "0". Each invitation received is also added to the cache.
 * Both requests carry Volley tags that onPause cancels. The progress views are shown until a
 * response, an error or a parse failure hides them.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.InvitationsAdapter;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Invitations;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FragmentInvitations extends Fragment {
    /**
     * Holds the logged-in user's "id_utilisateur", which is sent as the id of every request.
     */
    private SessionManager session;
    private LinearLayout laysearchparr;
    private ProgressBar progressparr;
    private RecyclerView listinvitaitons;
    /**
     * The adapter's backing list. It is changed in place and each change is followed by a notify
     * call on the adapter.
     */
    private ArrayList<Invitations> list;
    private LinearLayoutManager layoutManager;
    private InvitationsAdapter adapter;
    /**
     * Created in onCreate from the activity, so the cache is ready before onCreateView reads it.
     */
    private SQLiteHandler sqLiteHandler;
    /**
     * Request tags sent as the "tag" form field. Each is the hex form of MCrypt's encryption of an
     * operation name, and is computed again in each onCreateView.
     */
    private String getlistinvitationsbyid, getlastinvitation;
    private TextView textsearchparr, twoname;

    public FragmentInvitations() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is used in onCreate, so this fragment must already be attached when it is
        // created.
        sqLiteHandler = new SQLiteHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invitations_notifications, container, false);

        getlistinvitationsbyid = "";
        getlastinvitation = "";
        MCrypt m = new MCrypt();

        try {
            // If encryption throws, the exception is swallowed and both tags keep the empty value
            // set just above, which is then what the requests send.
            getlastinvitation = MCrypt.bytesToHex(m.encrypt("getlastinvitation"));
            getlistinvitationsbyid = MCrypt.bytesToHex(m.encrypt("getlistinvitationsbyid"));
        } catch (Exception c) {

        }

        LayoutInflater inflaters = getActivity().getLayoutInflater();
        View vi = inflaters.inflate(R.layout.header_invitation, null);

        twoname = (TextView) vi.findViewById(R.id.twoname);


        session = new SessionManager(getActivity().getApplicationContext());
        listinvitaitons = (RecyclerView) view.findViewById(R.id.listinvitaitons);
        progressparr = (ProgressBar) view.findViewById(R.id.progressparr);
        laysearchparr = (LinearLayout) view.findViewById(R.id.laysearchparr);
        textsearchparr = (TextView) view.findViewById(R.id.textsearchparr);

        list = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        listinvitaitons.setHasFixedSize(true);
        listinvitaitons.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter receives the RecyclerView itself along with the shared list, so rows added
        // to list appear once the adapter is notified.
        adapter = new InvitationsAdapter(list, getActivity(), listinvitaitons);
        listinvitaitons.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        // Loads cached invitations. A null or empty result means there is nothing to show yet, so
        // the full list is requested instead of just the newest entries.
        ArrayList<Invitations> listLocal = sqLiteHandler.getInvitations(0);

        if (listLocal != null) {
            if (listLocal.size() > 0) {
                for (int i = 0; i < listLocal.size(); i++) {
                    Invitations invitation = listLocal.get(i);
                    list.add(invitation);
                    // Each row is reported one at a time, and notifyDataSetChanged after the loop
                    // then refreshes the whole list anyway.
                    adapter.notifyItemInserted(list.size() - 1);

                }
                adapter.notifyDataSetChanged();
                // Cached rows are already on screen, so only newer invitations are fetched and
                // placed above them.
                getlastinvitation(session.getValue("id_utilisateur").toString());
            } else {
                getListInvitations(session.getValue("id_utilisateur").toString(), "0");
            }
        } else {
            getListInvitations(session.getValue("id_utilisateur").toString(), "0");
        }

        // The progress views are made visible after the request is queued. Volley delivers
        // responses on the main thread, so a callback that hides them always runs after this
        // point.
        progressparr.setVisibility(View.VISIBLE);
        laysearchparr.setVisibility(View.VISIBLE);
        textsearchparr.setVisibility(View.VISIBLE);
        return view;
    }


    /**
     * Fetches invitations for user id at offset "0" and puts each one at index 0. For a "status"
     * array [A, B], A goes in first and B then goes above it, so the top of the list reads B, A,
     * followed by the earlier rows. Every invitation is also written to SQLite.
     */
    public void getlastinvitation(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            // getBoolean throws if "error" is missing or not a boolean; the catch
                            // below then only hides the progress views and adds nothing.
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                progressparr.setVisibility(View.GONE);
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    // All twelve fields are required; getString throws on any
                                    // missing key, which stops the loop. Invitations added before
                                    // that point stay in the list and in the cache.
                                    Invitations invitation = new Invitations(notif.getString("id"), notif.getString("id_from"), notif.getString("nom_from"),
                                            notif.getString("id_to"), notif.getString("id_publication"), notif.getString("type"), notif.getString("categorie"),
                                            notif.getString("lu"), notif.getString("date_notification"), notif.getString("avatar"), notif.getString("avatarfrom"), notif.getString("nomto"));
                                    list.add(0, invitation);
                                    sqLiteHandler.addInvitation(invitation);
                                    adapter.notifyItemInserted(0);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                progressparr.setVisibility(View.GONE);
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            progressparr.setVisibility(View.GONE);
                            laysearchparr.setVisibility(View.GONE);
                            textsearchparr.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressparr.setVisibility(View.GONE);
                        laysearchparr.setVisibility(View.GONE);
                        textsearchparr.setVisibility(View.GONE);
                        // getResources needs the fragment to be attached; onPause cancels this tag
                        // so the callback should not arrive after the fragment leaves.
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getlastinvitation);
                params.put("id", id);
                params.put("off", "0");
                //returning parameters
                return params;
            }
        };
        //adding the request to volley
        AppController.getInstance().addToRequestQueue(postRequest, "getlastinvitation");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both tags are cancelled so no pending callback touches views or the list while the
        // fragment is paused; getListInvitations2 shares the "getlistinvitations" tag and is
        // cancelled too.
        AppController.getInstance().getRequestQueue().cancelAll("getlastinvitation");
        AppController.getInstance().getRequestQueue().cancelAll("getlistinvitations");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shared request queue when the fragment resumes. Requests cancelled in
        // onPause are not queued again here.
        AppController.getInstance().getRequestQueue().start();


    }

    /**
     * Loads invitations for user id starting at offset pa and appends them to the end of the list
     * in server order. Each one is cached through sqLiteHandler, so the next onCreateView finds a
     * non-empty cache and only asks for the newest entries.
     */
    public void getListInvitations(final String id, final String pa) {

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                progressparr.setVisibility(View.GONE);
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    Invitations invitation = new Invitations(notif.getString("id"), notif.getString("id_from"), notif.getString("nom_from"),
                                            notif.getString("id_to"), notif.getString("id_publication"), notif.getString("type"), notif.getString("categorie"),
                                            notif.getString("lu"), notif.getString("date_notification"), notif.getString("avatar"), notif.getString("avatarfrom"), notif.getString("nomto"));
                                    list.add(invitation);
                                    sqLiteHandler.addInvitation(invitation);
                                    // Each appended row is reported at its new last index,
                                    // list.size() - 1, right after it is added.
                                    adapter.notifyItemInserted(list.size() - 1);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                progressparr.setVisibility(View.GONE);
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            progressparr.setVisibility(View.GONE);
                            laysearchparr.setVisibility(View.GONE);
                            textsearchparr.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressparr.setVisibility(View.GONE);
                        laysearchparr.setVisibility(View.GONE);
                        textsearchparr.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getlistinvitationsbyid);
                // Unlike getListInvitations2, the user id comes from the caller rather than being
                // read from the session inside getParams.
                params.put("id", id);
                params.put("off", pa);
                //returning parameters
                return params;
            }
        };
        //adding the request to volley
        AppController.getInstance().addToRequestQueue(postRequest, "getlistinvitations");

    }

    /**
     * Appends the page at offset pa for the session user. Before adding anything, it removes the
     * current last list entry on both the success path and the server-error path. With an empty
     * list, remove(-1) throws, the catch only hides the progress views, and nothing is added.
     */
    public void getListInvitations2(final String pa) {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                progressparr.setVisibility(View.GONE);
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);
                                JSONArray jsonArray = person.getJSONArray("status");
                                // After the removal, list.size() is the old last index, so
                                // notifyItemRemoved reports the position that was just removed.
                                list.remove(list.size() - 1);
                                adapter.notifyItemRemoved(list.size());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    Invitations invitation = new Invitations(notif.getString("id"), notif.getString("id_from"), notif.getString("nom_from"),
                                            notif.getString("id_to"), notif.getString("id_publication"), notif.getString("type"), notif.getString("categorie"),
                                            notif.getString("lu"), notif.getString("date_notification"), notif.getString("avatar"), notif.getString("avatarfrom"), notif.getString("nomto"));
                                    list.add(invitation);
                                    // Cached just like the other requests. The same invitation may
                                    // reach the cache again through another request, and whether
                                    // that creates a duplicate depends on addInvitation.
                                    sqLiteHandler.addInvitation(invitation);
                                    adapter.notifyItemInserted(list.size() - 1);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                list.remove(list.size() - 1);
                                adapter.notifyItemRemoved(list.size());
                                progressparr.setVisibility(View.GONE);
                                laysearchparr.setVisibility(View.GONE);
                                textsearchparr.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            progressparr.setVisibility(View.GONE);
                            laysearchparr.setVisibility(View.GONE);
                            textsearchparr.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressparr.setVisibility(View.GONE);
                        laysearchparr.setVisibility(View.GONE);
                        textsearchparr.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", getlistinvitationsbyid);
                // The user id is read from the session when Volley builds the body, not when this
                // method is called.
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("off", pa);
                //returning parameters
                return params;
            }
        };
        //adding the request to volley
        AppController.getInstance().addToRequestQueue(postRequest, "getlistinvitations");

    }
}
