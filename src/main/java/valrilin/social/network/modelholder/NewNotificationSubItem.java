/*
 * Binds a subscription-request row in the notification list. It shows the sender's avatar and an
 * HTML sentence, a relative time, and a tint that depends on the "lu" value. Taps on the row, on
 * accept and on dismiss are routed to the adapter's listener. onBind stores the listener first,
 * then fills the views, then calls eventHandler. The click handlers read the stored field, so they
 * report to the listener from the latest bind. Each report carries the bound position, the
 * notification and a distinct action code.
 */
package valrilin.social.network.modelholder;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.adapter.NewNotificationAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.Notification;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class NewNotificationSubItem extends RecyclerView.ViewHolder {
    private TextView textView, textView2;
    private CircleImageView circleImageView;
    private AppCompatButton bAccept, bDismiss;
    private SessionManager session = AppController.getInstance().getSession();
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    /**
     * Replaced on every onBind; the anonymous click handlers read it only when a click happens.
     */
    private NewNotificationAdapter.OnClickItemListener<SearchItem> listener;
    private Blog blog;
    private LinearLayout constraint;

    public NewNotificationSubItem(View itemView) {
        super(itemView);
        circleImageView = itemView.findViewById(R.id.avatar_notification);
        textView = itemView.findViewById(R.id.info1_notification);
        textView2 = itemView.findViewById(R.id.info2_notification);
        bAccept = itemView.findViewById(R.id.bAccept);
        bDismiss = itemView.findViewById(R.id.bDismiss);
        constraint = itemView.findViewById(R.id.layouuut);
    }

    /**
     * position is captured as it is at bind time. If the adapter moves items without rebinding,
     * clicks still report this old position.
     */
    public void onBind(final Notification notif, int position, NewNotificationAdapter.OnClickItemListener<SearchItem> listener) {
        this.listener = listener;
        Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");
        textView.setTypeface(face);
        textView.setText(notif.getNom_from());
        textView.setText(Utils.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b> "
                + itemView.getContext().getResources().getString(R.string.send_you_a_sub_request)));
        if (notif.getLu().equals("0")) {
            constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_back));
        } else {
            constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }
        // A "default" avatar uses the bundled drawable picked from the signed-in user's "sexe".
        // Otherwise the sender's 130x130 image is loaded from URL_USER_FOLDER + sender id +
        // "/profil/130x130/" + avatar file.
        if (notif.getAvatarfrom().contains("default")) {
            circleImageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
        } else {
            //Simple image loading
            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(circleImageView);
        }
        // Must come after the listener field is set at the top of onBind, since every handler
        // wired here calls that field.
        eventHandler(notif, position);
        if (notif.getLu().equals("0")) {
            constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_back));
        } else {
            constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }
        // Seconds are turned into milliseconds before formatting. SECOND_IN_MILLIS lets recent
        // items read in seconds; for example, a stamp 30 seconds old shows as "30 seconds ago". A
        // non-numeric date throws from parseLong.
        CharSequence pretty = DateUtils.getRelativeTimeSpanString(Long.parseLong(notif.getDate()) * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        textView2.setText(pretty);
    }

    private void eventHandler(final Notification notif, final int position) {
        // The three targets send different codes to the same listener: 12 for a tap on the row, 11
        // for accept and 2 for dismiss. The adapter must distinguish actions by these exact
        // values.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(position, notif, 12);
            }
        });
        bAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(position, notif, 11);
            }
        });
        bDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(position, notif, 2);
            }
        });
    }
}
