/*
 * Feeds a RecyclerView a list of Notification objects: a null entry is drawn as a loading row with
 * a progress bar, and any other entry as a notification row. The constructor attaches a scroll
 * listener. When the last visible position comes within visibleThreshold of the end, it calls the
 * registered OnLoadMoreListener and sets loading. No further request is made until the owner calls
 * setLoaded. Binding picks the text and the click action from the notification type, shades the
 * row from getLu(), loads the sender's avatar with GlideApp and shows the time relative to now.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Notification;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class NotificationsAdapter extends RecyclerView.Adapter {
    /**
     * The caller's own list object is held, not a copy. The owner adds entries, including the null
     * placeholder, and notifies the adapter; getItemViewType and onBindViewHolder index into it
     * directly.
     */
    ArrayList<Notification> notifications;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Both are written and read only inside the scroll callback, on each scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page is requested until setLoaded is called; while it is true,
     * scrolling never requests another page.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private Context context;
    private SessionManager session;
    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder; a null list
     * entry maps to VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;


    /**
     * The load trigger is installed only if the RecyclerView already has a LinearLayoutManager.
     * Its layout manager must therefore be set before this adapter is built; with any other
     * manager, or none, nothing here ever calls onLoadMore.
     */
    public NotificationsAdapter(ArrayList<Notification> notificationList, Context c, RecyclerView recyclerView) {
        notifications = notificationList;
        context = c;
        session = new SessionManager(context);


        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Example with visibleThreshold 5: 20 items and last visible position
                            // 15 give 20 <= 20, so a page is requested; at position 14 the test is
                            // 20 <= 19 and nothing happens.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // This is set even when no listener is registered, so the trigger
                                // stays off until setLoaded is called.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is the placeholder the owner appends while a page loads; it is rendered
        // by the progress layout.
        return notifications.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Must be called after each requested page has been handled, otherwise the scroll listener
     * never asks for another one.
     */
    public void setLoaded() {
        loading = false;
    }


    /**
     * May be set after construction; the scroll callback reads the field each time it fires, so
     * the latest listener is the one called.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than VIEW_ITEM, which getItemViewType can only return as VIEW_PROG,
        // inflates the progress layout.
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


        // Only a non-null entry in a NotificationViewHolder is filled in. Otherwise, if the holder
        // is a ProgressViewHolder, its bar is made visible; any other combination is left
        // untouched.
        if (notif != null && holder instanceof NotificationViewHolder) {

            ((NotificationViewHolder) holder).notif_item.setOnClickListener(null);
            // The click listener was cleared just above because holders are recycled. Only this
            // "jaime_pub_mur" branch installs a new listener, so without the reset, a row of
            // another type could keep an earlier row's click action. Type matching is exact and
            // case-sensitive.
            if (notif.getType().equals("jaime_pub_mur")) {
                ((NotificationViewHolder) holder).textInfo1.setText(notif.getNom_from());
                ((NotificationViewHolder) holder).textInfo1.setText(Html.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b><font color=\"gray\" >  aime votre publication</font>"));
                ((NotificationViewHolder) holder).textInfo2.setVisibility(View.GONE);
                // Shading: a getLu() value of exactly "0" gives color_back, and any other value
                // gives white.
                if (notif.getLu().equals("0")) {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.color_back));
                } else {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                // The avatar URL is URL_USER_FOLDER + sender id + "/profil/130x130/" + avatar file
                // name. The drawable PictureUtils picks for the session's "sexe" value is handed
                // to Options.fetchImage together with Options.PROFIL.
                GlideApp.with(context)
                        .load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom())
                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                        .into(((NotificationViewHolder) holder).imageView);
                ((NotificationViewHolder) holder).notif_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not
                        // an Activity. The publication id goes in the extra "id2", which the
                        // opened screen reads.
                        Intent intent = new Intent(context, PicassoSampleActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id2", notif.getId_publication());
                        context.startActivity(intent);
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
                GlideApp.with(context)
                        .load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom())
                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                        .into(((NotificationViewHolder) holder).imageView);
            } else if (notif.getType().equals("commentaire_pub_mur")) {
                ((NotificationViewHolder) holder).textInfo1.setText(Html.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b><font color=\"gray\" > a commenté votre publication</font>"));
                ((NotificationViewHolder) holder).textInfo2.setVisibility(View.GONE);
                GlideApp.with(context)
                        .load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom())
                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                        .into(((NotificationViewHolder) holder).imageView);
                if (notif.getLu().equals("0")) {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.color_back));
                } else {
                    ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            } else if (notif.getType().equals("re_commentaire")) {
                ((NotificationViewHolder) holder).textInfo1.setText(Html.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b><font color=\"gray\" > a répondu a votre commentaire</font>"));
                ((NotificationViewHolder) holder).textInfo2.setVisibility(View.GONE);
                GlideApp.with(context)
                        .load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom())
                        .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                        .into(((NotificationViewHolder) holder).imageView);
            }
            // Runs after every branch, so rows of a type matched by none of the branches above
            // also get shading that reflects their own getLu() value.
            if (notif.getLu().equals("0")) {
                ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.color_back));
            } else {
                ((NotificationViewHolder) holder).layouuut.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            // getDate() is parsed as seconds and multiplied by 1000 to get milliseconds; for
            // example, "1500000000" becomes 1500000000000. The result is phrased relative to now,
            // to the second. A non-numeric or null date makes Long.parseLong throw
            // NumberFormatException.
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(Long.parseLong(notif.getDate()) * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            ((NotificationViewHolder) holder).date.setText(timeAgo);

        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Placeholder nulls are counted too, so a loading row takes up a position of its own.
        return notifications.size();
    }

    /**
     * Holds the child views of notifications_item, looked up once per inflated row. Each id must
     * exist in that layout with the declared widget type, or the casts throw.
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
