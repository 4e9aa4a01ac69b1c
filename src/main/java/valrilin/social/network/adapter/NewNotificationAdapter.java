/*
 * Drives the notification centre from one list of SearchItem rows, which the caller owns and this
 * adapter also edits. getItemViewType picks a row kind from each item's class, and for a
 * Notification from its type string. onCreateViewHolder inflates the matching holder and
 * onBindViewHolder fills it. Request rows report taps through one private listener, which marks a
 * row read, dismisses it, or sends a Volley POST to accept it and drops the row once the server
 * agrees. A scroll listener asks the registered OnLoadMoreListener for more rows near the end, and
 * then blocks further requests until setLoaded is called.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Notification;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.SuggestionNotification;
import valrilin.social.network.modelholder.NewNotificationAdminItem;
import valrilin.social.network.modelholder.NewNotificationItem;
import valrilin.social.network.modelholder.NewNotificationItemHeader;
import valrilin.social.network.modelholder.NewNotificationSubItem;
import valrilin.social.network.modelholder.SuggestAmisViewHolder;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Notification centre list of NotificationsActivityNew. Rows by getType1(): 6010 section headers
 * (row 0 above the invitations and suggestions, row 2 above the notifications), the
 * SuggestionNotification strip (2010), notifications (8010: blog subscription requests
 * "invitation_blog" and admin requests "admin_to_blog" get Accept/Dismiss buttons, the others
 * NewNotificationItem) and a progress row (9010 or null). Load-more works as in
 * NotificationsAdapter1.
 */
public class NewNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row actions sent by the request holders: 12 row tap, 11 accept a subscription request, 10
     * accept an admin request, 2 dismiss.
     */
    public interface OnClickItemListener<T> {
        /**
         * Holders pass the position they were bound at, but the adapter ignores it and looks the
         * item up again with indexOf, since rows above it may have been removed in the meantime.
         */
        void OnClick(int position, T item, int code);
    }

    private static final int VIEW_HEADER = SearchItem.HEADER;
    private static final int VIEW_SUGGESTION = SearchItem.AMIS;
    private static final int VIEW_NOTIFICATION = SearchItem.NOTIFICATIONS;
    /**
     * These two view types exist only inside this adapter and are never stored on an item. They
     * are kept apart from the SearchItem types so onCreateViewHolder can tell both kinds of
     * request row from plain notifications.
     */
    private static final int VIEW_SUB_REQUEST = 8011;
    private static final int VIEW_ADMIN_REQUEST = 8012;
    private static final int VIEW_PROG = SearchItem.PROGRESS;

    private ArrayList<SearchItem> mList;
    private Context context;
    /**
     * Read once at construction; acceptRequest takes the current user id from it.
     */
    private SessionManager session = AppController.getInstance().getSession();
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 4;
    /**
     * Both are rewritten by the scroll listener on every scroll event and only hold its latest
     * reading.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is triggered until the caller calls setLoaded; it keeps
     * onLoadMore from firing on every scroll step near the end.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The caller sets the layout manager after building the adapter, so the scroll listener looks
     * it up on each scroll.
     */
    public NewNotificationAdapter(ArrayList<SearchItem> list, RecyclerView recyclerView) {
        this.mList = list;
        this.context = recyclerView.getContext();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
                    return;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows and last visible position 16, 16 + 4 = 20 reaches the
                // total and a load starts; at position 15 it gives 19 and nothing happens. A list
                // of 5 rows or fewer never triggers a load.
                if (!loading && totalItemCount > 5
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so once the listener is cleared the
                    // adapter stays blocked until setLoaded.
                    loading = true;
                }
            }
        });
    }

    /**
     * The caller must call this after adding the loaded rows, or removing the progress row; until
     * then no further load is triggered.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListenerNull() {
        this.onLoadMoreListener = null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        SearchItem item = mList.get(position);
        // A null entry counts as a progress row, so the caller can append null as the spinner
        // placeholder while a page loads.
        if (item == null || item.getType1() == VIEW_PROG)
            return VIEW_PROG;
        if (item instanceof SuggestionNotification)
            return VIEW_SUGGESTION;
        if (item instanceof Notification) {
            String type = ((Notification) item).getType();
            if ("invitation_blog".equals(type))
                return VIEW_SUB_REQUEST;
            if ("admin_to_blog".equals(type))
                return VIEW_ADMIN_REQUEST;
            return VIEW_NOTIFICATION;
        }
        // Any other item, neither progress, suggestion nor notification, is drawn as a section
        // header.
        return VIEW_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_SUGGESTION:
                return new SuggestAmisViewHolder(inflater.inflate(R.layout.suggestion_amis_notification, parent, false));
            case VIEW_NOTIFICATION:
                return new NewNotificationItem(inflater.inflate(R.layout.new_notification_item, parent, false));
            case VIEW_SUB_REQUEST:
                return new NewNotificationSubItem(inflater.inflate(R.layout.new_notification_request_item, parent, false));
            case VIEW_ADMIN_REQUEST:
                return new NewNotificationAdminItem(inflater.inflate(R.layout.new_notification_request_item, parent, false));
            case VIEW_PROG:
                return new ProgressViewHolder(inflater.inflate(R.layout.progress_item, parent, false));
            default:
                return new NewNotificationItemHeader(inflater.inflate(R.layout.new_notification_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchItem item = mList.get(position);
        if (holder instanceof NewNotificationItemHeader) {
            // The header title depends only on position: row 0 gets the friend-requests title, and
            // a header at any other position gets the notifications title.
            if (position == 0)
                ((NewNotificationItemHeader) holder).onBind(R.drawable.ic_friend_requests, R.string.friend_requests);
            else
                ((NewNotificationItemHeader) holder).onBind(R.drawable.ic_notifications, R.string.notifications);
        } else if (holder instanceof SuggestAmisViewHolder) {
            SuggestionNotification suggestion = (SuggestionNotification) item;
            ((SuggestAmisViewHolder) holder).onBind(suggestion.getList() != null ? suggestion.getList() : new ArrayList<Amis>());
        } else if (holder instanceof NewNotificationSubItem) {
            ((NewNotificationSubItem) holder).onBind((Notification) item, position, listener);
        } else if (holder instanceof NewNotificationAdminItem) {
            ((NewNotificationAdminItem) holder).onBind((Notification) item, position, listener);
        } else if (holder instanceof NewNotificationItem) {
            ((NewNotificationItem) holder).onBind((Notification) item);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private final OnClickItemListener<SearchItem> listener = new OnClickItemListener<SearchItem>() {
        @Override
        public void OnClick(int position, SearchItem item, int code) {
            // Only the request holders get this listener and they only carry Notification items,
            // so the cast holds for every code.
            Notification notif = (Notification) item;
            switch (code) {
                case 12:
                    // Code 12 marks the row read in memory and redraws it; nothing is sent to the
                    // server or written to the local store here.
                    notif.setLu("1");
                    notifyItemChanged(mList.indexOf(notif));
                    break;
                case 11:
                    acceptRequest(notif, false);
                    break;
                case 10:
                    acceptRequest(notif, true);
                    break;
                case 2:
                    removeNotification(notif);
                    // A dismissed row disappears at once and is flagged in the local database,
                    // with no server request.
                    AppController.getInstance().getSqLiteHandler().dismissNotification(notif.getId());
                    break;
            }
        }
    };

    private void removeNotification(Notification notif) {
        // indexOf compares with equals. A row already gone, for example after an earlier answer,
        // gives -1 and nothing changes.
        int index = mList.indexOf(notif);
        if (index != -1) {
            mList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Accepts a blog request: "tosubscrib" (answer "valeurs" other than "0") subscribes to the
     * blog, "insertadminblog" (answer error:false) makes the user an admin of it. id_publication
     * holds the blog id. The row, and its cached copy, go away once the server agrees.
     */
    private void acceptRequest(final Notification notif, final boolean admin) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The two tags answer differently: the admin tag is judged by the boolean
                    // "error", the subscription tag by the string "valeurs". A missing key throws,
                    // which falls into the catch below and shows the error toast.
                    boolean ok = admin ? !jObj.getBoolean("error") : !jObj.getString("valeurs").equals("0");
                    if (ok) {
                        removeNotification(notif);
                        // An accepted row is deleted from the local store, while a dismissed one
                        // only goes through dismissNotification.
                        AppController.getInstance().getSqLiteHandler().deleteNotification(notif.getId());
                        Toast.makeText(context, context.getString(admin ? R.string.you_are_admin_now : R.string.subscribedblog), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the row stays in the list, so the user can tap Accept
                // again.
                Toast.makeText(context, context.getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the user id is read
                // from the session at send time, not when the row was tapped.
                String me = session.getValue("id_utilisateur").toString();
                if (admin)
                    return MapArgsRequest.insertInvitationAdminblog(me, Integer.parseInt(notif.getId_publication()));
                Map<String, String> params = new HashMap<>();
                params.put("tag", "tosubscrib");
                params.put("id_blog", notif.getId_publication());
                params.put("id_utilisateur", me);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "accept_request");
    }
}
