/*
 * Shows one scrolling notifications screen whose list mList has a fixed head: a header at index 0,
 * a friend-suggestion row at index 1 and a second header at index 2, with notification rows from
 * index 3 on. onCreate fills the suggestion row from cached suggestions and cached friend
 * invitations. It then shows cached notifications and asks the server for newer ones through
 * update, or it loads the first page over the network when the cache is empty. Later pages come
 * through the adapter's load-more callback, which appends a null loading row and calls
 * getListNotifications; each response removes that row, appends items and advances page. Every
 * network call is a Volley POST whose answer is a JSON object with an "error" flag and a "status"
 * array, and fetched notifications and friend invitations are also written to the SQLite cache.
 */
package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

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
import valrilin.social.network.adapter.NewNotificationAdapter;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Invitations;
import valrilin.social.network.model.Notification;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.SuggestionNotification;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class NotificationsActivityNew extends AppCompatActivity {
    /**
     * Adapter over mList; it also holds the load-more callback, which is switched off with
     * setOnLoadMoreListenerNull once a notification request gets an error flag or a response that
     * fails to parse.
     */
    private NewNotificationAdapter mAdapter;
    /**
     * Offset sent as "off" to the server. It starts at 0, becomes the number of cached
     * notifications after a cache load, and grows by 10 after each page is received.
     */
    private int page = 0;
    /**
     * Both helpers come from the AppController singleton when the activity object is built;
     * session supplies the logged-in user's id under the key "id_utilisateur" for every request.
     */
    private SessionManager session = AppController.getInstance().getSession();
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    private RecyclerView recyclerView2;
    /**
     * Rows in display order, where null entries are loading placeholders. The code relies on index
     * 1 always holding the SuggestionNotification, since invitation handling casts mList.get(1)
     * without a check, and on index 3 being the first notification slot, which update inserts
     * into.
     */
    private ArrayList<SearchItem> mList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_new);
        recyclerView2 = findViewById(R.id.recyclerView2);
        ImageView back_pressed = findViewById(R.id.back_pressed);
        back_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mList = new ArrayList<>();
        // Header rows are anonymous SearchItems that always report HEADER and force HEADER on any
        // setType1 call, so they cannot be retyped.
        mList.add(0, new SearchItem() {
            @Override
            public int getType1() {
                return SearchItem.HEADER;
            }

            @Override
            public void setType1(int type1) {
                super.setType1(SearchItem.HEADER);
            }
        });
        // A local that reads the same handler as the field; the rest of the class uses the field.
        SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
        String suggest = sqLiteHandler.getSuggest();
        // An empty cached string means there are no suggestions, but an empty suggestion row is
        // still placed at index 1 so that the later casts of mList.get(1) succeed.
        if (suggest.equals("")) {
            SuggestionNotification not = new SuggestionNotification();
            not.setT(false);
            final ArrayList<Amis> suggestionList = new ArrayList<>();
            not.setList(suggestionList);
            mList.add(1, not);
        } else {
            try {
                SuggestionNotification not = new SuggestionNotification();
                not.setT(true);
                not.setType1(SearchItem.AMIS);
                final JSONArray ja = new JSONArray(suggest);
                ArrayList<Amis> suggestionList = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    Amis amis = JSONUtils.fetchAmis(ja.getJSONObject(i));
                    // Cached suggestions get typeNotification 1, while invitations merged into the
                    // same list below get 0, so entries from the two sources carry different
                    // values.
                    amis.setTypeNotification(1);
                    suggestionList.add(amis);
                }
                not.setList(suggestionList);
                mList.add(1, not);
            } catch (JSONException e) {
                SuggestionNotification not = new SuggestionNotification();
                not.setT(false);
                final ArrayList<Amis> suggestionList = new ArrayList<>();
                not.setList(suggestionList);
                mList.add(1, not);
            }
        }
        mList.add(2, new SearchItem() {
            @Override
            public int getType1() {
                return SearchItem.HEADER;
            }

            @Override
            public void setType1(int type1) {
                super.setType1(SearchItem.HEADER);
            }
        });
        mAdapter = new NewNotificationAdapter(mList, recyclerView2);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView2.setLayoutManager(llm);
        recyclerView2.setAdapter(mAdapter);
        // The RecyclerView's own size does not depend on its contents, so item changes do not
        // trigger a full relayout of the view.
        recyclerView2.setHasFixedSize(true);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset advances once a page is received. For example, after restoring 7
                // cached rows, load-more requests offsets 7, then 17.
                recyclerView2.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading row (null) is appended only when the last row is not one.
                        if (mList.get(mList.size() - 1) != null) {
                            // The three fixed head rows guarantee the list is never empty when the
                            // last row is read. The null check also stops a second loading row and
                            // a second request while a page is still pending.
                            mList.add(mList.size(), null);
                            mAdapter.notifyItemInserted(mList.size() - 1);
                            mAdapter.setLoaded();
                            // load the next page
                            getListNotifications();
                        }
                    }
                });
            }
        });
        // max tracks the highest numeric id among cached notifications, so ids must parse as
        // integers or Integer.parseInt throws and onCreate fails. For example, cached ids 12, 40
        // and 7 give max 40, and update is called with "40".
        int max = 0;
        // The cache is read at offset page, which is still 0 at this point.
        ArrayList<Notification> listlocal = sqLiteHandler.getListNotificationFromCache(page);
        if (!listlocal.isEmpty()) {
            for (Notification notification : listlocal) {
                mList.add(notification);
                if (max < Integer.parseInt(notification.getId())) {
                    max = Integer.parseInt(notification.getId());
                }
            }
            // max stays 0 only when no cached id is above 0, and then no update request is sent.
            if (max > 0) {
                update(String.valueOf(max));
            }
            mAdapter.notifyDataSetChanged();
            page = listlocal.size();
        } else {
            // With nothing cached, the first page comes straight from the network at offset 0.
            getListNotifications();
        }
        // Cached friend invitations from offset 0 are merged into the suggestion row before any
        // network request for invitations is made.
        ArrayList<Invitations> listLocal = sqLiteHandler.getInvitations(0);
        if (listLocal.size() > 0) {
            for (int i = 0; i < listLocal.size(); i++) {
                Invitations invitation = listLocal.get(i);
                Amis amis = new Amis();
                // Only invitations of type "invitation_amis" become suggestion entries; other
                // types are ignored here.
                if (invitation.getType().equals("invitation_amis")) {
                    amis.setId(invitation.getId_from());
                    // The sender's full name is split on spaces: "A B C" gives nom "A" and prenom
                    // "B", with "C" dropped, while a one-word name makes parts[1] throw, which
                    // leaves prenom empty.
                    String[] parts = invitation.getNom_from().split(" ");
                    amis.setNom(parts[0]);
                    try {
                        amis.setPrenom(parts[1]);
                    } catch (IndexOutOfBoundsException e) {
                        amis.setPrenom("");
                    }
                    amis.setAvatar(invitation.getAvatar());
                    amis.setTypeNotification(0);
                    // indexOf relies on Amis.equals to find an entry that is already present; new
                    // invitations go to the front of the suggestion list.
                    if (((SuggestionNotification) mList.get(1)).getList().indexOf(amis) == -1) {
                        ((SuggestionNotification) mList.get(1)).getList().add(0, amis);
                    }
                    mAdapter.notifyItemChanged(1);
                }
            }
            // A full refresh follows the per-item notifyItemChanged(1) calls.
            mAdapter.notifyDataSetChanged();
            // With invitations cached, only the request tagged getlastinvitation is sent; with
            // none cached, getListInvitations asks for the list from offset "0".
            getlastinvitation(session.getValue("id_utilisateur").toString());
        } else
            getListInvitations(session.getValue("id_utilisateur").toString(), "0");
    }

    /**
     * Posts the user id with offset "0" and merges each "invitation_amis" item of the response
     * into the suggestion row at index 1. An item is prepended only if indexOf finds no equal
     * entry, and it is cached through addInvitation whether or not it was added. Other item types
     * are skipped. A parse failure partway through keeps the items already merged and only prints
     * the stack trace.
     */
    public void getlastinvitation(final String id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                final JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Parsing json object response
                                    // response will be a json object
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    final Invitations notification = new Invitations(
                                            notif.getString("id"),
                                            notif.getString("id_from"),
                                            notif.getString("nom_from"),
                                            notif.getString("id_to"),
                                            notif.getString("id_publication"),
                                            notif.getString("type"),
                                            notif.getString("categorie"),
                                            notif.getString("lu"),
                                            notif.getString("date_notification"),
                                            notif.getString("avatar"),
                                            notif.getString("avatarfrom"),
                                            notif.getString("nomto"));
                                    if (notification.getType().equals("invitation_amis")) {
                                        Amis amis = new Amis();
                                        amis.setId(notification.getId_from());
                                        // Same name split as in onCreate: a name without a second
                                        // word gives an empty prenom.
                                        final String[] parts = notification.getNom_from().split(" ");
                                        try {
                                            amis.setPrenom(parts[1]);
                                        } catch (IndexOutOfBoundsException e) {
                                            amis.setPrenom("");
                                        }
                                        amis.setNom(parts[0]);
                                        amis.setAvatar(notification.getAvatar());
                                        // typeNotification 0 is set only on entries that are
                                        // actually added.
                                        if (((SuggestionNotification) mList.get(1)).getList().indexOf(amis) == -1) {
                                            amis.setTypeNotification(0);
                                            ((SuggestionNotification) mList.get(1)).getList().add(0, amis);
                                            // Only the suggestion row is refreshed; this method
                                            // sends no full refresh after the loop.
                                            mAdapter.notifyItemChanged(1);
                                        }
                                        sqLiteHandler.addInvitation(notification);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt("getlastinvitation"));
                params.put("id", id);
                params.put("off", "0");
                return params;
            }
        };
        // retry rethrows the error, so Volley stops after the first failed attempt, and that
        // attempt is allowed 5 seconds.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
// Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(postRequest, "getlastinvitation");
    }

    /**
     * Runs the same merge as getlastinvitation, but the request is tagged getlistinvitationsbyid
     * and paged by the offset string pa. It keeps Volley's default retry policy and ends with a
     * full adapter refresh.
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
                                final JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Parsing json object response
                                    // response will be a json object
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    final Invitations notification = new Invitations(
                                            notif.getString("id"),
                                            notif.getString("id_from"),
                                            notif.getString("nom_from"),
                                            notif.getString("id_to"),
                                            notif.getString("id_publication"),
                                            notif.getString("type"),
                                            notif.getString("categorie"),
                                            notif.getString("lu"),
                                            notif.getString("date_notification"),
                                            notif.getString("avatar"),
                                            notif.getString("avatarfrom"),
                                            notif.getString("nomto"));
                                    if (notification.getType().equals("invitation_amis")) {
                                        Amis amis = new Amis();
                                        amis.setId(notification.getId_from());
                                        final String[] parts = notification.getNom_from().split(" ");
                                        amis.setNom(parts[0]);
                                        try {
                                            amis.setPrenom(parts[1]);
                                        } catch (IndexOutOfBoundsException e) {
                                            amis.setPrenom("");
                                        }
                                        amis.setAvatar(notification.getAvatar());
                                        if (((SuggestionNotification) mList.get(1)).getList().indexOf(amis) == -1) {
                                            amis.setTypeNotification(0);
                                            ((SuggestionNotification) mList.get(1)).getList().add(0, amis);
                                            mAdapter.notifyItemChanged(1);
                                        }
                                        sqLiteHandler.addInvitation(notification);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt("getlistinvitationsbyid"));
                params.put("id", id);
                params.put("off", pa);
                return params;
            }
        };
// Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(postRequest, "getlistinvitations");
    }

    /**
     * Deletes the null loading rows added by load-more and tells the adapter about each removal at
     * the position the row held.
     */
    private void removeLoader() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == null) {
                mList.remove(i);
                mAdapter.notifyItemRemoved(i);
            }
        }
    }

    /**
     * Fetches the page of notifications at offset page and appends it after the rows already
     * shown. The offset is read in getParams, which Volley calls when it builds the request body,
     * so it reflects page at send time.
     */
    public void getListNotifications() {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER + "indexNotification.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            // A missing "error" key throws here and lands in the catch block,
                            // which ends paging.
                            Boolean error = person.getBoolean("error");
                            // remove the loading row from the list
                            if (page != 0 && mList != null) {
                                removeLoader();
                                mAdapter.setLoaded();
                            }
                            if (!error) {
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    // Notifications the user dismissed are skipped, so they are
                                    // neither shown nor cached again.
                                    if (sqLiteHandler.isDismissed(notif.getString("id")))
                                        continue;
                                    Notification notification = new Notification(
                                            notif.getString("id"),
                                            notif.getString("id_from"),
                                            notif.getString("nom_from"),
                                            notif.getString("id_to"),
                                            notif.getString("id_publication"),
                                            notif.getString("type"),
                                            notif.getString("categorie"),
                                            notif.getString("lu"),
                                            notif.getString("date_notification"),
                                            notif.getString("avatar"),
                                            notif.getString("avatarfrom"),
                                            notif.getString("nomto"));
                                    // The nested publication fields travel with the notification
                                    // as a JSON string built by getFeedItemFromJson.
                                    notification.setJson(getFeedItemFromJson(notif));
                                    mList.add(notification);
                                    // Each shown notification is cached so that the next onCreate
                                    // can restore it.
                                    sqLiteHandler.insertNotification(notification);
                                }
                                mAdapter.notifyDataSetChanged();
                                // The offset grows by a fixed 10, whatever number of rows was
                                // kept. For example, from page 7, a response of 10 items with 2
                                // dismissed adds 8 rows and sets page to 17.
                                page = page + 10;

                            } else if (page != 0 && mList != null) {
                                // An error flag is treated as the end of the data: load-more is
                                // switched off, so scrolling no longer requests pages.
                                mAdapter.setOnLoadMoreListenerNull();
                                removeLoader();
                                mAdapter.setLoaded();
                            }
                        } catch (Exception e) {
                            // A malformed response ends paging the same way an error flag does.
                            if (page != 0 && mList != null) {
                                mAdapter.setOnLoadMoreListenerNull();
                                removeLoader();
                                mAdapter.setLoaded();
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the loading row so a later load-more asks for the same offset again.
                if (page != 0 && mList != null) {
                    removeLoader();
                    mAdapter.setLoaded();
                }
                error.printStackTrace();
            }
        }) {
            @Override
            public Priority getPriority() {
                // IMMEDIATE lets Volley dispatch this request ahead of queued requests with lower
                // priority.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt("getnotification"));
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("off", String.valueOf(page));
                return params;
            }
        };
        // Each attempt may take 50 seconds, and retry rethrows, so Volley does not resend after a
        // failure.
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

        // Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }

    /**
     * Copies fourteen publication fields from the notification object into a new JSON object,
     * renaming "descrpub" to "description" and "typepub" to "type", and returns it as a string. If
     * any source key is missing, getString throws and the method returns an empty string, so that
     * notification carries no publication JSON.
     */
    private String getFeedItemFromJson(JSONObject json) {
        String s = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_publications", json.getString("id_publications"));
            jsonObject.put("description", json.getString("descrpub"));
            jsonObject.put("type", json.getString("typepub"));
            jsonObject.put("id_publicataire", json.getString("id_publicataire"));
            jsonObject.put("nmbr_jaime", json.getString("nmbr_jaime"));
            jsonObject.put("nmbr_partage", json.getString("nmbr_partage"));
            jsonObject.put("nmbr_commentaire", json.getString("nmbr_commentaire"));
            jsonObject.put("permissions", json.getString("permissions"));
            jsonObject.put("media", json.getString("media"));
            jsonObject.put("temps_creation", json.getString("temps_creation"));
            jsonObject.put("humeur", json.getString("humeur"));
            jsonObject.put("background", json.getString("background"));
            jsonObject.put("position", json.getString("position"));
            jsonObject.put("delai", json.getString("delai"));
            s = jsonObject.toString();
        } catch (JSONException e) {
        }
        return s;
    }

    /**
     * Fetches notifications newer than id. Results whose id is already in mList are skipped, and
     * each new one is inserted at index 3 and cached. Loading-row handling matches
     * getListNotifications, but an error flag leaves paging enabled.
     */
    public void update(final String id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER + "indexNotification.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            // As in getListNotifications, a missing "error" key falls into the
                            // catch block, and that block does end paging.
                            Boolean error = person.getBoolean("error");
                            // remove the loading row from the list
                            if (page != 0 && mList != null) {
                                removeLoader();
                                mAdapter.setLoaded();
                            }
                            if (!error) {
                                JSONArray jsonArray = person.getJSONArray("status");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject notif = jsonArray.getJSONObject(i);
                                    // Dismissed ids are skipped before the duplicate check.
                                    if (sqLiteHandler.isDismissed(notif.getString("id")))
                                        continue;
                                    Notification notification = new Notification(
                                            notif.getString("id"),
                                            notif.getString("id_from"),
                                            notif.getString("nom_from"),
                                            notif.getString("id_to"),
                                            notif.getString("id_publication"),
                                            notif.getString("type"),
                                            notif.getString("categorie"),
                                            notif.getString("lu"),
                                            notif.getString("date_notification"),
                                            notif.getString("avatar"),
                                            notif.getString("avatarfrom"),
                                            notif.getString("nomto"));
                                    notification.setJson(getFeedItemFromJson(notif));
                                    // Scans mList by id so that a notification already restored
                                    // from the cache or loaded by a page is not shown twice.
                                    // Header, suggestion and null rows fail the instanceof test
                                    // and are passed over.
                                    boolean alreadyListed = false;
                                    for (SearchItem notification1 : mList) {
                                        if (notification1 instanceof Notification) {
                                            if (((Notification) notification1).getId().equals(notification.getId())) {
                                                alreadyListed = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!alreadyListed) {
                                        // Index 3 is the first slot after the fixed head rows, so
                                        // each new item goes to the top. Several results therefore
                                        // end up in reverse response order: a response [A, B]
                                        // shows B above A.
                                        mList.add(3, notification);
                                        sqLiteHandler.insertNotification(notification);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else if (page != 0 && mList != null) {
                                removeLoader();
                                mAdapter.setLoaded();
                            }
                        } catch (Exception e) {
                            if (page != 0 && mList != null) {
                                mAdapter.setOnLoadMoreListenerNull();
                                removeLoader();
                                mAdapter.setLoaded();
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged here; no loading row is removed on this path.
                error.printStackTrace();
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                // id_notif carries the highest cached id passed in from onCreate, and off is read
                // from page when the body is built.
                params.put("tag", Utils.crypt("getlistnotificationsupdate"));
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("id_notif", id);
                params.put("off", String.valueOf(page));
                return params;
            }
        };
        // Same timeout and no-resend behaviour as getListNotifications.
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

        // Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }
}
