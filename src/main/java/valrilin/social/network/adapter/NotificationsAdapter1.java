/*
 * Binds a list of Notification objects to a RecyclerView: each null entry is shown as a progress
 * row, and every other entry as a notification row. The constructor's scroll listener asks an
 * OnLoadMoreListener for more data only when the list holds more than five items and the last
 * visible position is within visibleThreshold of the end. It then blocks further requests until
 * setLoaded is called. Binding chooses the text, avatar source and click handling by notification
 * type. For two of the types, a click looks up the sender in the local SQLite store and opens
 * ActivityPublicationNotification only if an Amis record comes back.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityPublicationNotification;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Notification;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class NotificationsAdapter1 extends RecyclerView.Adapter {
    /**
     * The caller's list object is shared by reference. Entries, including the null loading
     * placeholder, are added by the owner, who must notify the adapter.
     */
    private ArrayList<Notification> notifications;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 4;
    /**
     * Both are updated on each scroll event and used only within that same callback.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set once a page is requested and cleared by setLoaded; while it is true, no further request
     * is made.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private Context context;
    private SessionManager session;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Local database helper, used only at click time to fetch the sender's record through
     * getAmisWithPermission.
     */
    private SQLiteHandler sqLiteHandler;

    public NotificationsAdapter1(ArrayList<Notification> notificationList, Context c, RecyclerView recyclerView) {
        notifications = notificationList;
        context = c;
        session = new SessionManager(context);
        sqLiteHandler = new SQLiteHandler(context);


        // The trigger exists only if the RecyclerView already has a LinearLayoutManager when this
        // constructor runs; otherwise onLoadMore is never called from scrolling.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // The totalItemCount > 5 test means a list of five or fewer items
                            // never requests more. Example with visibleThreshold 4: 10 items and
                            // last visible position 6 give 10 <= 10, so a page is requested; at
                            // position 5 the test is 10 <= 9 and nothing happens.
                            if (!loading && totalItemCount > 5
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // This is set even when the listener is null, so requests stay off
                                // until setLoaded is called.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is the loading placeholder and gets the progress view type.
        return notifications.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * The owner must call this after each page arrives; otherwise scrolling never triggers another
     * request.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Afterwards the scroll trigger still sets loading to true but calls nothing, so no more pages
     * are requested. Requests resume only after both setOnLoadMoreListener and setLoaded have been
     * called.
     */
    public void setOnLoadMoreListenerNull() {
        this.onLoadMoreListener = null;
    }

    /**
     * Replaces any earlier listener; the scroll callback reads this field each time it fires.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than VIEW_ITEM inflates progress_item and wraps it in
        // InvitationsAdapter's ProgressViewHolder.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_item, parent, false);
            holder = new NotificationViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Notification notif = notifications.get(position);


        // Only a non-null entry bound to a NotificationViewHolder is filled in. A
        // ProgressViewHolder just has its bar shown, and any other combination is left as is.
        if (notif != null && holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).notif_item.setOnClickListener(null);

            // The reset above matters because holders are recycled: only the "jaime_pub_mur" and
            // "commentaire_pub_mur" branches install a listener. Rows of other types must not keep
            // an earlier row's click action.
            if (notif.getType().equals("jaime_pub_mur")) {
                ((NotificationViewHolder) holder).textInfo1.setText(notif.getNom_from());
                ((NotificationViewHolder) holder).textInfo1.setText(Utils.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b><font color=\"gray\" >  aime votre publication</font>"));
                ((NotificationViewHolder) holder).textInfo2.setVisibility(View.GONE);
                // A getLu() value of exactly "0" gives color_back, and any other value gives
                // white.
                if (notif.getLu().equals("0")) {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.color_back));
                } else {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                // An avatar name containing "default" anywhere is shown from the local drawable
                // chosen by the session's "sexe" value, without a network request. Any other name
                // is loaded from URL_USER_FOLDER + sender id + "/profil/130x130/" + file name.
                if(notif.getAvatarfrom().contains("default")){
                    ((NotificationViewHolder) holder).imageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
                } else {
                    GlideApp.with(context)
                                .load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom())
                                .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                                .into(((NotificationViewHolder) holder).imageView);
                }

                ((NotificationViewHolder) holder).notif_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is started only when getAmisWithPermission returns a record
                        // for the sender; otherwise the click does nothing. The record is passed
                        // as a Serializable under "amis" and the notification's JSON string under
                        // "json". FLAG_ACTIVITY_NEW_TASK lets the start succeed from a
                        // non-Activity context.
                        Intent intent = new Intent(context, ActivityPublicationNotification.class);
                        Amis amis = sqLiteHandler.getAmisWithPermission(notif.getId_from());
                        if (amis != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("amis", amis);
                            bundle.putString("json", notif.getJson());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });


            } else if (notif.getType().equals("partage_pub_mur")) {
                ((NotificationViewHolder) holder).textInfo1.setText(Html.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b><font color=\"gray\" > a partager votre publication</font>"));
                ((NotificationViewHolder) holder).textInfo2.setVisibility(View.GONE);
                if (notif.getLu().equals("0")) {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.color_back));
                } else {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                // Same choice as above: a "default" avatar uses the local drawable, and any other
                // avatar is fetched over the network.
                if(notif.getAvatarfrom().contains("default")){
                    ((NotificationViewHolder) holder).imageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
                } else {
                        GlideApp.with(context)
                                .load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom())
                                .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                                .into(((NotificationViewHolder) holder).imageView);
                }

            } else if (notif.getType().equals("commentaire_pub_mur")) {
                ((NotificationViewHolder) holder).textInfo1.setText(Utils.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b><font color=\"gray\" > a commenté votre publication</font>"));
                ((NotificationViewHolder) holder).textInfo2.setVisibility(View.GONE);

                if(notif.getAvatarfrom().contains("default")){
                    ((NotificationViewHolder) holder).imageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
                } else {
                    // Calls Glide.with rather than GlideApp.with, with the same URL and options as
                    // the other branches.
                    Glide.with(context).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(((NotificationViewHolder) holder).imageView);
                }
                if (notif.getLu().equals("0")) {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.color_back));
                } else {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                ((NotificationViewHolder) holder).notif_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same lookup and extras as the "jaime_pub_mur" click, so comment
                        // notifications open the same screen under the same condition.
                        Intent intent = new Intent(context, ActivityPublicationNotification.class);
                        Amis amis = sqLiteHandler.getAmisWithPermission(notif.getId_from());
                        if (amis != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("amis", amis);
                            bundle.putString("json", notif.getJson());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });

            } else if (notif.getType().equals("re_commentaire")) {
                ((NotificationViewHolder) holder).textInfo1.setText(Html.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b><font color=\"gray\" > a répondu a votre commentaire</font>"));
                ((NotificationViewHolder) holder).textInfo2.setVisibility(View.GONE);
                // "re_commentaire" rows install no click listener, so the listener cleared at the
                // start of the bind stays null.
                if (notif.getAvatarfrom().contains("default")) {
                    ((NotificationViewHolder) holder).imageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
                } else {
                    Glide.with(context).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(((NotificationViewHolder) holder).imageView);
                }
            }
            // Runs after every branch, so rows whose type matched none of the branches above still
            // get shading from getLu().
            if (notif.getLu().equals("0")) {
                ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.color_back));
            } else {
                ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            // The date string is treated as seconds and multiplied by 1000 to get milliseconds;
            // for example, "1600000000" becomes 1600000000000. It is then phrased relative to now.
            // A non-numeric or null date makes Long.parseLong throw NumberFormatException.
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(Long.parseLong(notif.getDate()) * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            ((NotificationViewHolder) holder).date.setText(timeAgo);

        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Placeholder nulls are included in the count, so the progress row has its own position.
        return notifications.size();
    }

    /**
     * Holds the views of one notifications_item row, found once when the row is inflated. Each id
     * must be present in that layout with the declared widget type, or the cast throws.
     */
    private static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        public TextView textInfo1;
        public TextView textInfo2;
        public TextView date;
        public LinearLayout notif_item;
        public LinearLayout layouuut;

        public NotificationViewHolder(View itemView) {

            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.avatar_notification);
            textInfo1 = (TextView) itemView.findViewById(R.id.info1_notification);
            textInfo2 = (TextView) itemView.findViewById(R.id.info2_notification);
            date = (TextView) itemView.findViewById(R.id.date);
            notif_item = (LinearLayout) itemView.findViewById(R.id.notif_item);
            layouuut = (LinearLayout) itemView.findViewById(R.id.layouuut);
        }
    }

}
