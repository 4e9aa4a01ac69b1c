/*
 * Shows the signed-in user's notifications in a RecyclerView, filling it from the SQLite cache
 * when rows exist and otherwise from a POST to indexNotification.php. When cached rows exist, the
 * highest numeric id among them goes to update(), which asks for newer items and puts any not
 * already listed at the top. Reaching the end of the list fires the load-more listener, which
 * appends a null loading row, moves page and calls getListNotifications(); the response handlers
 * then drop that row and append the new items. Rows added from the network are also written
 * through insertNotification. The page field is shared by both requests as the "off" parameter,
 * and it also decides whether the empty-state text may be toggled.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.NotificationsAdapter1;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Notification;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FragementNotifications1 extends Fragment {

    private NotificationsAdapter1 adapter;
    /**
     * Tag values built with Utils.crypt in onCreateView: getnotification is sent by
     * getListNotifications, getlistnotificationsupdate by update. getParams reads them only when a
     * request is built, so they must be set before any request is queued.
     */
    private String getlistnotificationsupdate,getnotification;
    /**
     * Offset sent as "off". The value 0 means the first screen; only then may the empty-state view
     * change, and only above 0 is a loading row removed.
     */
    private int page;
    private TextView nonotification;
    /**
     * The same instance is handed to the adapter. A null entry stands for the loading row at the
     * end, and removeLoader takes it out again.
     */
    private ArrayList<Notification> list;
    private LinearLayoutManager layoutManager;
    private RecyclerView listNotifications;
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here so that it exists before onCreateView reads the cache.
        sqLiteHandler=new SQLiteHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragement_notifications, container, false);
        listNotifications = (RecyclerView) view.findViewById(R.id.listnotifications);
        nonotification = (TextView) view.findViewById(R.id.nonotification);
        // Reset on every view creation, so the cache read below and a first network load both use
        // offset 0.
        page=0;
        list = new ArrayList<>();
        session = new SessionManager(getActivity().getApplicationContext());
        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        listNotifications.setLayoutManager(layoutManager);
        adapter = new NotificationsAdapter1(list, getActivity(), listNotifications);
        listNotifications.setHasFixedSize(true);
        listNotifications.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to the RecyclerView defers the insert, which keeps the adapter change
                // out of the scroll or layout pass that fired the listener.
                listNotifications.post(new Runnable() {
                    @Override
                    public void run() {
                        // A trailing null means a page is already being fetched, so repeated
                        // triggers add nothing until a response handler removes that row.
                        if (list.get(list.size() - 1) != null) {
                            list.add(list.size(), null);
                            adapter.notifyItemInserted(list.size() - 1);
                            // The offset moves to the number of rows already listed, not counting
                            // the loading row.
                            page = list.size() - 1;
                            adapter.setLoaded();
                            getListNotifications();
                        }
                    }
                });
            }
        });
        // These are computed before either request is queued below, since both requests put them
        // into their "tag" parameter.
        getnotification=Utils.crypt("getnotification");
        getlistnotificationsupdate=Utils.crypt("getlistnotificationsupdate");
        int max=0;
        // Reads cached rows for offset 0.
        ArrayList<Notification> listlocal=sqLiteHandler.getListNotificationFromCache(page);
        if(!listlocal.isEmpty()){
            for (Notification d : listlocal) {
                list.add(d);
                // Ids must parse as integers. For example, cached ids "12", "7" and "15" leave max
                // at 15, so update("15") is sent.
                if(max<Integer.parseInt(d.getId())) {
                    max=Integer.parseInt(d.getId());
                }
            }

            if(page==0){
                nonotification.setVisibility(View.GONE);
                listNotifications.setVisibility(View.VISIBLE);
            }
            // If no cached id is above 0, max stays 0 and no update request is made.
            if(max>0){
                update(max+"");
            }
            adapter.notifyDataSetChanged();
            // The offset continues after the cached rows. With 10 cached rows, page becomes 10 and
            // the first load-more then sends off=10.
            page=listlocal.size();
        }else{
            // With an empty cache, page is still 0, so this response decides whether the
            // empty-state text or the list is shown.
            getListNotifications();
        }

        return view;
    }

    public void getListNotifications(){

        StringRequest postRequest = new StringRequest(Request.Method.POST,ConfigURL.URL_REGISTER+"indexNotification.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person= new JSONObject(response);
                            // A missing "error" key throws here and is handled by the catch below.
                            Boolean error = person.getBoolean("error");
                            // The first load has no loading row, so the loader is only removed
                            // when paging.
                            if ((page!=0)&&(list != null)) {
                                removeLoader();
                                adapter.setLoaded();
                            }
                            if (!error) {
                                // Each field is read with getString, so a missing key throws at
                                // that item. Items already added stay in the list and the cache,
                                // but the catch path does not notify the adapter.
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    Notification n=new Notification(notif.getString("id"),
                                            notif.getString("id_from"), notif.getString("nom_from"),
                                            notif.getString("id_to"), notif.getString("id_publication"),
                                            notif.getString("type"), notif.getString("categorie"), notif.getString("lu"),
                                            notif.getString("date_notification"), notif.getString("avatar"),notif.getString("avatarfrom"),
                                            notif.getString("nomto"));
                                    // Attaches the publication fields embedded in the same JSON
                                    // object, repacked as a string by getFeedItemFromJson.
                                    n.setJson(getFeedItemFromJson(notif));
                                    list.add(n);
                                    sqLiteHandler.insertNotification(n);
                                }
                                adapter.notifyDataSetChanged();
                                if(page==0){
                                    nonotification.setVisibility(View.GONE);
                                    listNotifications.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An error flag on the first load means there is nothing to show,
                                // so the placeholder text replaces the list.
                                if(page==0){
                                    nonotification.setVisibility(View.VISIBLE);
                                    listNotifications.setVisibility(View.GONE);
                                }
                                if ((page != 0)&&(list != null)) {
                                    // An error flag while paging is treated as the end of the
                                    // list: the load-more listener is detached, so scrolling no
                                    // longer requests pages.
                                    adapter.setOnLoadMoreListenerNull();
                                    removeLoader();
                                    adapter.setLoaded();
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure while paging also ends paging, in the same way as an
                            // error flag.
                            if ((page != 0)&&(list != null)) {
                                adapter.setOnLoadMoreListenerNull();
                                removeLoader();
                                adapter.setLoaded();
                            }
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the loading row so a later load-more asks for the same offset again.
                        if ((page != 0)&&(list != null)) {
                            removeLoader();
                            adapter.setLoaded();
                        }
                        error.printStackTrace();
                    }
                }
        ){
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", getnotification);
                params.put("id", session.getValue("id_utilisateur").toString());
                // Read at build time, so this is page as it stands when Volley asks for the body.
                // For example, after 10 listed rows it is 10.
                params.put("off", page+"");
                return params;
            }
        };
        // Uses a 50-second timeout; Volley resends the request up to getCurrentRetryCount() times.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            // A new policy object is made for each request, so the count starts at 0 for every
            // call.
            private int retries = 0;

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // With a retry count of 5, the sixth failure makes retries 6, which is above 5.
                // The error is rethrown and reaches onErrorResponse.
                if (++retries > getCurrentRetryCount()) {
                    throw error;
                }
            }
        });
        // Both requests in this class are queued under the same tag.
        AppController.getInstance().addToRequestQueue(postRequest,"checkt");
    }

    /**
     * Asks for notifications relative to the given id and puts those not already listed at the
     * top. It also sends the current page as "off".
     */
    public void update(final String id){
        StringRequest postRequest = new StringRequest(Request.Method.POST,ConfigURL.URL_REGISTER+"indexNotification.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person= new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            // Mirrors getListNotifications, so a response arriving while a page
                            // load is pending also clears that loading row.
                            if ((page!=0)&&(list != null)) {
                                removeLoader();
                                adapter.setLoaded();
                            }
                            if (!error) {
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    Notification n=new Notification(notif.getString("id"),
                                            notif.getString("id_from"), notif.getString("nom_from"),
                                            notif.getString("id_to"), notif.getString("id_publication"),
                                            notif.getString("type"), notif.getString("categorie"), notif.getString("lu"),
                                            notif.getString("date_notification"), notif.getString("avatar"),notif.getString("avatarfrom"),
                                            notif.getString("nomto"));
                                    n.setJson(getFeedItemFromJson(notif));
                                    // A linear scan compares id strings against every listed row.
                                    // Duplicates are neither shown again nor written to the cache
                                    // again.
                                    boolean alreadyListed=false;
                                    for(Notification notification:list ){
                                        if( notification.getId().equals(n.getId()) ){
                                            alreadyListed=true;
                                            break;
                                        }
                                    }
                                    if(!alreadyListed) {
                                        // Each item is inserted at index 0 in turn, so the server
                                        // order is reversed. For example, [a, b, c] becomes c, b,
                                        // a at the top.
                                        list.add(0,n);
                                        sqLiteHandler.insertNotification(n);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if(page==0){
                                    nonotification.setVisibility(View.GONE);
                                    listNotifications.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // At page 0 an error flag hides the list even if rows are already
                                // shown.
                                if(page==0){
                                    nonotification.setVisibility(View.VISIBLE);
                                    listNotifications.setVisibility(View.GONE);
                                }
                                if ((page != 0)&&(list != null)) {
                                    removeLoader();
                                    adapter.setLoaded();
                                }
                            }
                        } catch (Exception e) {
                            if ((page != 0)&&(list != null)) {
                                adapter.setOnLoadMoreListenerNull();
                                removeLoader();
                                adapter.setLoaded();
                            }
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure here is only logged, and the list keeps its cached
                        // rows.
                        error.printStackTrace();
                    }
                }
        ){
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", getlistnotificationsupdate);
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("id_notif", id);
                params.put("off", page+"");
                return params;
            }
        };
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            private int retries = 0;

            @Override
            public void retry(VolleyError error) throws VolleyError {
                if (++retries > getCurrentRetryCount()) {
                    throw error;
                }
            }
        });
        AppController.getInstance().addToRequestQueue(postRequest,"checkt");
    }

    /**
     * Removes every null loading row and tells the adapter the index of each removal.
     */
    private void removeLoader() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }


    /**
     * Builds the publication JSON stored on each Notification. It renames descrpub to description
     * and typepub to type, and copies the other keys under the same names. If any key is missing,
     * the JSONException is swallowed and the initial value of s is returned.
     */
    private String getFeedItemFromJson(JSONObject json) {
        String s="";
        try {
            JSONObject jj = new JSONObject();
            jj.put("id_publications",json.getString("id_publications"));
            jj.put("description",json.getString("descrpub"));
            jj.put("type",json.getString("typepub"));
            jj.put("id_publicataire",json.getString("id_publicataire"));
            jj.put("nmbr_jaime",json.getString("nmbr_jaime"));
            jj.put("nmbr_partage",json.getString("nmbr_partage"));
            jj.put("nmbr_commentaire",json.getString("nmbr_commentaire"));
            jj.put("permissions",json.getString("permissions"));
            jj.put("media",json.getString("media"));
            jj.put("temps_creation",json.getString("temps_creation"));
            jj.put("humeur",json.getString("humeur"));
            jj.put("background",json.getString("background"));
            jj.put("position",json.getString("position"));
            jj.put("delai",json.getString("delai"));
            // Serialised only after every put succeeds, so a partly filled object is never
            // returned.
            s=jj.toString();
        } catch (JSONException e) {

        }
        return s;
    }
}
