/*
 * Lists the user's notifications in a RecyclerView, filling it first from the SQLite cache and
 * then from the server through Volley POST requests to ConfigURL.URL_REGISTER. onCreateView
 * encrypts the two request tags, loads the cached rows and picks a fetch. It calls
 * getLastNotifications with the id from getIdNotification when the cache has rows and that id is
 * non-empty, and getListNotifications otherwise. Both response handlers add rows to the shared
 * list, write them to SQLiteHandler, sort with FishNameComparator and refresh the adapter. The
 * page field is the offset that getLastNotifications sends, and the adapter's load-more callback
 * advances it.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.NotificationsAdapter;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Notification;
import valrilin.social.network.utils.FishNameComparator;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FragementNotifications extends Fragment {

    private RecyclerView listNotifications;
    /**
     * Backing list shared with the adapter; a change here shows on screen only after a notify
     * call.
     */
    private ArrayList<Notification> list;
    private NotificationsAdapter adapter;
    private SQLiteHandler sqLiteHandler;
    /**
     * Offset into the server results, moved 10 rows on by each load-more and sent as off by
     * getLastNotifications.
     */
    private int page;
    private TextView nonotification;
    private SessionManager session;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    /**
     * Hex-encoded encrypted tags sent as the tag parameter; set in onCreateView, and empty if
     * encryption failed.
     */
    String getlistnotifications;
    private String updatenotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the cache is ready before onCreateView reads it.
        sqLiteHandler = new SQLiteHandler(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_notifications, container, false);
        listNotifications = (RecyclerView) view.findViewById(R.id.listnotifications);
        // Reset on each view creation, so a recreated view starts again from offset 0 with an
        // empty list.
        page = 0;
        list = new ArrayList<Notification>();
        session = new SessionManager(getActivity().getApplicationContext());
        layoutManager = new LinearLayoutManager(getActivity());
        listNotifications.setHasFixedSize(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter holds this same list object, so later list.add calls appear once a notify
        // method is called.
        adapter = new NotificationsAdapter(list, getActivity(), listNotifications);
        listNotifications.setAdapter(adapter);
        nonotification = (TextView) view.findViewById(R.id.nonotification);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Moves the offset 10 rows on and inserts a null placeholder just before the last
                // item. With 5 items the null goes to index 4 and the size becomes 6, so
                // list.size() - 2 gives 4, matching the insert position.
                page = page + 10;
                list.add(list.size() - 1, null);
                adapter.notifyItemInserted(list.size() - 2);
            }
        });
        listNotifications.setLayoutManager(layoutManager);
        MCrypt mCrypt= new MCrypt();
        try {
            // Both tags are encrypted and hex-encoded; the catch blanks both, so the requests
            // still go out with an empty tag.
            getlistnotifications = MCrypt.bytesToHex(mCrypt.encrypt("getlistnotifications"));
            updatenotification=MCrypt.bytesToHex(mCrypt.encrypt("updatenotification"));
        } catch (Exception e) {
            getlistnotifications = "";
            updatenotification="";
        }
        layoutManager = new LinearLayoutManager(getActivity());
        listNotifications.setLayoutManager(layoutManager);
        // Cached rows are read with argument 0 before any network call, so the list can show at
        // once.
        ArrayList<Notification> listLocal = sqLiteHandler.getNotification(0);
        if (listLocal != null) {
            if (listLocal.size() > 0) {
                for (int i = 0; i < listLocal.size(); i++) {
                    Notification notification = listLocal.get(i);
                    list.add(notification);
                    adapter.notifyItemInserted(list.size()-1);
                }
                // Each row was already announced with notifyItemInserted; notifyDataSetChanged
                // then redraws the whole list.
                adapter.notifyDataSetChanged();
                // A non-empty id selects the incremental fetch. An empty id, a null cache or an
                // empty cache falls back to the full fetch.
                if(!sqLiteHandler.getIdNotification().equals(""))
                {
                    getLastNotifications(sqLiteHandler.getIdNotification());
                }
                else{
                    getListNotifications();
                }
            } else {
                getListNotifications();
            }
        } else {
            getListNotifications();
        }
        return view;
    }

    public void getListNotifications() {
        // Full fetch with tag getlistnotifications and offset 0. Rows are appended to whatever the
        // list already holds and saved with insertNotification, while the incremental fetch uses
        // addNotification.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            // Any failure is caught below, including a key missing from one row.
                            // Rows added before the failure stay in the list, but the sort and the
                            // notify are skipped.
                            Boolean error = Boolean.valueOf(person.getBoolean("error"));
                            if (!error) {
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    Notification notification = new Notification(notif.getString("id"), notif.getString("id_from"), notif.getString("nom_from"), notif.getString("id_to"),
                                            notif.getString("id_publication"), notif.getString("type"), notif.getString("categorie"), notif.getString("lu"),
                                            notif.getString("date_notification"), notif.getString("avatar"), notif.getString("avatarfrom"), notif.getString("nomto"));
                                    list.add(notification);
                                    sqLiteHandler.insertNotification(notification);
                                }
                                Collections.sort(list, new FishNameComparator());
                                adapter.notifyDataSetChanged();
                            } else {
                                // An error of true is treated as having no notifications: the list
                                // is hidden and the empty message is shown.
                                nonotification.setVisibility(View.VISIBLE);
                                listNotifications.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; the list keeps whatever rows it already
                        // shows.
                        error.printStackTrace();
                    }
                }

        ) {
            @Override
            public Request.Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority requests waiting in the
                // Volley queue.
                return Request.Priority.IMMEDIATE;
            }

            // Volley calls getParams when it builds the body, so the session and tag fields are
            // read when the request is sent, not when it is created.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", getlistnotifications);
                params.put("id", session.getValue("id_utilisateur").toString());
                // The full fetch always asks from offset 0, whatever page holds.
                params.put("off", "0");
                return params;
            }

        };
        // Volley stops retrying only when retry() throws. This one always does, so a timed-out
        // request is not sent again; the attempt waits up to 50000 ms. The count of 5 is only
        // reported here.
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
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * Fetches rows newer than date at offset page. When page is 0 the list is first reset to the
     * cached rows. Each row goes to the front and is stored with addNotification, then the
     * sort sets the final order. An "error" of true leaves the list as it was.
     */
    public void getLastNotifications(final String date) {
        // Called from onCreateView with the stored id as date, so it runs only when the cache
        // already had rows.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = Boolean.valueOf(person.getBoolean("error"));
                            if (!error) {
                                JSONArray jsonArray = person.getJSONArray("status");
                                // On the first page the list is rebuilt from the cache, so the
                                // cached rows that onCreateView added are not doubled when the new
                                // rows arrive.
                                if (page == 0) {
                                    list.clear();
                                    ArrayList<Notification> cached = sqLiteHandler.getNotification(0);
                                    if (cached != null) list.addAll(cached);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    Notification notification = new Notification(notif.getString("id"), notif.getString("id_from"), notif.getString("nom_from"), notif.getString("id_to"),
                                            notif.getString("id_publication"), notif.getString("type"), notif.getString("categorie"), notif.getString("lu"),
                                            notif.getString("date_notification"), notif.getString("avatar"), notif.getString("avatarfrom"), notif.getString("nomto"));
                                    // With page 0, 3 cached rows and 2 rows in the response, the
                                    // list holds 5 rows before sorting.
                                    list.add(0, notification);
                                    sqLiteHandler.addNotification(notification);
                                }
                                Collections.sort(list, new FishNameComparator());
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // Only JSONException is caught here, while getListNotifications
                            // catches every Exception.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }

        ) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike the full fetch, off is the current page, read when Volley builds the
                // body; after two load-more calls it is "20".
                params.put("tag", updatenotification);
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("date", date);
                params.put("off", "" + page);
                return params;
            }

        };
        // Same single-attempt policy as in getListNotifications: retry rethrows, so a timeout is
        // final.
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
        AppController.getInstance().addToRequestQueue(postRequest, "updatenotification");
    }

}
