/*
 * Binds one activity notification row in a RecyclerView: a post thumbnail, the sender's avatar, a
 * badge icon, an HTML sentence with a relative time, and a background tint. onBind does the work
 * in a fixed order. It loads the thumbnail from the notification's json, builds the time string,
 * and clears the click listener. It then branches on the exact type string, and finally sets the
 * background for every type. The session and SQLite helper come from the AppController singleton.
 * The like and comment branches read the helper at click time to open the publication screen.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityPublicationNotification;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Notification;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class NewNotificationItem extends RecyclerView.ViewHolder {
    private CircleImageView circleImageView;
    private TextView textView;
    /**
     * Fetched once per holder from the application singleton; reused across every bind of this
     * recycled view.
     */
    private SessionManager session = AppController.getInstance().getSession();
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    private LinearLayout constraint;
    private ImageView publication_aimer, badge_notif;
    /**
     * Holds the json of the most recently bound notification; each onBind overwrites it.
     */
    private String json;

    public NewNotificationItem(View itemView) {
        super(itemView);
        circleImageView = itemView.findViewById(R.id.circleImageView);
        textView = itemView.findViewById(R.id.textView);
        constraint = itemView.findViewById(R.id.constraint);
        publication_aimer = itemView.findViewById(R.id.publication_aimer);
        badge_notif = itemView.findViewById(R.id.badge_notif);
    }

    public void onBind(final Notification notif) {
        json = notif.getJson();
        // This runs for every type, before the type branches. If the json is invalid or has no
        // "media" key, the exception is caught here, the thumbnail is cleared, and
        // the rest of the bind still runs.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String mediaName = jsonObject.getString("media");
            // The thumbnail URL is URL_USER_FOLDER + recipient id + "/publications/" + media. For
            // id_to "42" and media "a.jpg" it is URL_USER_FOLDER + "42/publications/a.jpg", so the
            // image comes from the recipient's folder, not the sender's.
            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + notif.getId_to() + "/publications/" + mediaName).apply(Options.fetchImage(Options.NOSIZE,-1, null)).into(publication_aimer);
        }catch (Exception e){
            e.printStackTrace();
            // Clearing the Glide request cancels any load still pending from a previous bind of
            // this recycled view, so an old image cannot land here after the thumbnail was
            // blanked.
            GlideApp.with(itemView.getContext()).clear(publication_aimer);
            publication_aimer.setImageDrawable(null);
        }

        // The typeface is read from assets on every bind; the path must exist in the APK assets,
        // or createFromAsset fails.
        Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");
        textView.setTypeface(face);
        String timeAgo;
        // The date is stored in seconds and multiplied by 1000 for milliseconds. A non-numeric
        // date makes Long.parseLong throw, and nothing in onBind catches that.
        timeAgo = "<small><font color=\"#66757f\" size=\"-5\">"+ControlString.getAbbreviatedTimeSpan(Long.parseLong(notif.getDate())*1000, itemView.getContext())+".</font></small>";
        // Types are matched exactly. The click listener is cleared first and set again only by the
        // like and comment branches; other views not set by a branch keep whatever the previous
        // bind left on this recycled holder.
        itemView.setOnClickListener(null);
        if (notif.getType().equals("jaime_pub_mur")) {
            badge_notif.setImageResource(R.mipmap.lovehdpi);
            textView.setText(notif.getNom_from());
            // The sentence is the sender name in bold, then the localized phrase, a non-breaking
            // space, and the small grey time span built above. This second setText replaces the
            // plain name set just before.
            textView.setText(Utils.fromHtml("<b><font >" + notif.getNom_from() + "</font></b> "
                    + itemView.getContext().getResources().getString(R.string.like_your_post)+"&nbsp "+timeAgo));
            // Only the exact string "0" selects color_back; any other value, including "1" or an
            // empty string, gives white.
            if (notif.getLu().equals("0")) {
                constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.color_back));
            } else {
                constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
            }
            // A "default" avatar falls back to a bundled drawable chosen from the signed-in user's
            // "sexe" session value, not the sender's. Otherwise the sender's 130x130 picture is
            // loaded, using the same drawable as placeholder.
            if (notif.getAvatarfrom().contains("default")) {
                circleImageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
            } else {
                //Simple image loading
                GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(circleImageView);
            }
            //ON LISTENER LAYOUT -- OPEN activity publication
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ActivityPublicationNotification.class);
                    // The sender must exist in the local friends table with permission; when the
                    // lookup returns null the tap does nothing. The target activity reads the
                    // "amis" and "json" extras.
                    Amis amis = sqLiteHandler.getAmisWithPermission(notif.getId_from());
                    if (amis != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("amis", amis);
                        bundle.putString("json", notif.getJson());
                        intent.putExtras(bundle);
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
        }else if(notif.getType().equals("partage_pub_mur")){
            // Shares get no click listener, so after the reset above, tapping a share row does
            // nothing.
            badge_notif.setImageResource(R.mipmap.shareldpi);
            textView.setText(Html.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b> "
                    + itemView.getContext().getResources().getString(R.string.shared_your_post)+"&nbsp "+timeAgo));
            if (notif.getLu().equals("0")) {
                constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.color_back));
            } else {
                constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
            }
            if (notif.getAvatarfrom().contains("default")) {
                circleImageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
            } else {
                //Simple image loading
                GlideApp.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(circleImageView);
            }

        }else if (notif.getType().equals("commentaire_pub_mur")) {
            // The comment branch opens the same publication screen as a like, with the same extras
            // and the same null-friend guard.
            badge_notif.setImageResource(R.mipmap.commenthdpi);
            textView.setText(Utils.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b> "
                    + itemView.getContext().getResources().getString(R.string.commented_your_post)+"&nbsp "+timeAgo));
            if (notif.getAvatarfrom().contains("default")) {
                circleImageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
            } else {
                //Simple image loading
                Glide.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(circleImageView);
            }
            if (notif.getLu().equals("0")) {
                constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.color_back));
            } else {
                constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
            }
            //ON LISTENER LAYOUT -- OPEN activity publication
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ActivityPublicationNotification.class);
                    Amis amis = sqLiteHandler.getAmisWithPermission(notif.getId_from());
                    if (amis != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("amis", amis);
                        bundle.putString("json", notif.getJson());
                        intent.putExtras(bundle);
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
        } else if (notif.getType().equals("re_commentaire")) {
            // Replies use a fixed French sentence instead of a string resource, set no background
            // and add no click listener, so a tap does nothing.
            badge_notif.setImageResource(R.mipmap.commenthdpi);
            textView.setText(Html.fromHtml("<b><font color=\"black\" >" + notif.getNom_from() + "</font></b> "
                    + "a répondu a votre commentaire."+"&nbsp "+timeAgo));
            if (notif.getAvatarfrom().contains("default")) {
                circleImageView.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
            } else {
                //Simple image loading
                Glide.with(itemView.getContext()).load(ConfigURL.URL_USER_FOLDER + notif.getId_from() + "/profil/130x130/" + notif.getAvatarfrom()).apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(session.getValueInt("sexe")), null)).into(circleImageView);
            }
        }
        // This runs after every branch, including for unknown types, so each bind ends with the
        // correct tint even when no branch matched.
        if (notif.getLu().equals("0")) {
            constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.color_back));
        } else {
            constraint.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
        }
    }

}
