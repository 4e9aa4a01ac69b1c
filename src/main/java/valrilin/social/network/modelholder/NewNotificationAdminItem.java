/*
 * Shows one notification of an admin request sent to the current user. The row holds the sender's
 * name in bold followed by a localized message, the time since the notification, the sender's
 * avatar, and a background chosen by the notification's lu value. The holder takes no action
 * itself. The accept button, the dismiss button and the whole row each pass the bound position,
 * the notification and a distinct code (10, 2 or 12) to the adapter's OnClickItemListener. The
 * session comes from AppController; its "sexe" value picks the placeholder avatar.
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
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class NewNotificationAdminItem extends RecyclerView.ViewHolder {

    private CircleImageView circleImageView;
    private TextView textView, textView2;
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;
    private LinearLayout layout;
    /**
     * The adapter's callback, replaced on each bind; all three click targets report through it.
     */
    private NewNotificationAdapter.OnClickItemListener listener;
private AppCompatButton bAccept,bDismiss;
    private Blog blog;
    public NewNotificationAdminItem(View itemView) {
        super(itemView);


        circleImageView = (CircleImageView) itemView.findViewById(R.id.avatar_notification);
        textView = (TextView) itemView.findViewById(R.id.info1_notification);
        textView2 = (TextView) itemView.findViewById(R.id.info2_notification);
        bAccept = (AppCompatButton) itemView.findViewById(R.id.bAccept);
        bDismiss = (AppCompatButton) itemView.findViewById(R.id.bDismiss);

        session=AppController.getInstance().getSession();

        sqLiteHandler=AppController.getInstance().getSqLiteHandler();
        layout=(LinearLayout) itemView.findViewById(R.id.layouuut);

    }


    public void onBind(final Notification notif, final int position, NewNotificationAdapter.OnClickItemListener listener){
        this.listener=listener;
        // The font is loaded from the assets folder on every bind.
        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");

        textView.setTypeface(font);

        textView.setText(notif.getNom_from());
        // The sender name is wrapped in bold black font tags and followed by the localized
        // admin-request string; Utils.fromHtml turns this markup into styled text.
        textView.setText(Utils.fromHtml("<b><font color=\"black\" >"+notif.getNom_from()+"</font></b> "+itemView.getContext().getResources().getString(R.string.send_you_a_admin_request)));

        // An lu value of "0" gets the color_back background; any other value gets white.
        if (notif.getLu().equals("0")) {

            layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.color_back));
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
        }
        // Any avatar name containing "default" shows a placeholder picked by PictureUtils from the
        // session user's "sexe" value. Other names load URL_USER_FOLDER + sender id +
        // "/profil/130x130/" + name, with that same placeholder passed to Glide.
        if (notif.getAvatarfrom().contains("default")) {



            circleImageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));

        } else {

            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(circleImageView);



        }
        if (notif.getLu().equals("0")) {

            layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.color_back));

        } else {

            layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
        }

        // getDate holds seconds as a string, so it is multiplied by 1000 to get milliseconds; a
        // date 60 seconds before now reads as one minute ago. A non-numeric date makes
        // Long.parseLong throw.
        CharSequence date1 = DateUtils.getRelativeTimeSpanString(Long.parseLong(notif.getDate()) * 1000,
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

        textView2.setText(date1);





        // Listeners are set after the view is filled and capture this bind's position and
        // notification.
        eventHandlers(notif,position);
    }

    private void eventHandlers(final Notification notif,final int position) {
        bAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 10 tells the adapter the accept button was tapped.
                listener.OnClick(position,notif,10);
            }
        });

        bDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 tells the adapter the dismiss button was tapped.
                listener.OnClick(position,notif,2);
            }
        });


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Code 12 is a tap anywhere else on the row.
            listener.OnClick(position,notif,12);
            }
        });

    }

}
