/*
 * Binds one Amis entry to a header row of the friends strip, showing the avatar, a capitalized and
 * shortened first name, an unread-message badge and indicator icons. The entry's type string
 * decides what tapping the avatar does: open a profile or the upload screen, open the message
 * screen with the stored conversation, or open a publication notification with a JSON payload.
 * Conversation history is read from the local message store through SQLMessageHelperImpl. It uses
 * the where clause built by conversationWhere, which matches the friend's id and the logged-in
 * user's id from SessionManager.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityPublicationNotification;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.Upload;
import valrilin.social.network.badge.BadgeView;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.notification.BadgeViewNumber;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class AmisHeaderViewHolder extends RecyclerView.ViewHolder {


    private TextView id_index_gallery_item_text;
    private CircleImageView id_index_gallery_item_image;
    private RelativeLayout for_new_message;

    private CircleImageView new_pub;
    private ImageView ic_plus;
    private ImageView online_header;

    private BadgeViewNumber badgeViewNumber;
    private SQLMessageHelperImpl sqlMessageHelper;
    private SessionManager session;

    public AmisHeaderViewHolder(View itemView) {

        super(itemView);

        id_index_gallery_item_text = (TextView) itemView.findViewById(R.id.id_index_gallery_item_text);
        id_index_gallery_item_image = (CircleImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
        for_new_message = (RelativeLayout) itemView.findViewById(R.id.for_new_message);
        new_pub = itemView.findViewById(R.id.new_pub);
        ic_plus = (ImageView) itemView.findViewById(R.id.plus_icon);
        online_header = (ImageView) itemView.findViewById(R.id.online_header);
        // The badge is anchored to for_new_message once here; onBind only changes its text and
        // visibility.
        badgeViewNumber = new BadgeViewNumber(itemView.getContext(), for_new_message);

        sqlMessageHelper=new SQLMessageHelperImpl(itemView.getContext());
        session = new SessionManager(itemView.getContext());
    }


    public void onBind(final Amis amis) {

        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        id_index_gallery_item_text.setTypeface(helvetica);

        // The plus icon marks the logged-in user's own entry. The online dot is hidden in both
        // cases and is turned on only by the "user_online" branch below.
        if (amis.getId().equals((session.getValue("id_utilisateur")).toString())) {
            ic_plus.setVisibility(View.VISIBLE);
            online_header.setVisibility(View.GONE);
        } else {
            ic_plus.setVisibility(View.GONE);
            online_header.setVisibility(View.GONE);
        }

        // A null type is a plain friend entry: tapping opens that friend's profile, or the upload
        // screen when the entry is the logged-in user.
        if (amis.getType()== null) {
            new_pub.setVisibility(View.GONE);
            id_index_gallery_item_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!amis.getId().equals((session.getValue("id_utilisateur")).toString())) {
                                Intent intent = new Intent(itemView.getContext(), FragmentPagerActivity.class);
                                intent.putExtra("identifiant", amis.getId());
                                intent.putExtra("code_pays", amis.getCode_pays());
                                intent.putExtra("user", amis);
                                intent.putExtra("perm", amis.getPermission());
                                // Opening a friend's profile also hides this entry's unread badge
                                // if it is showing.
                                if (badgeViewNumber.isShown()) {
                                    badgeViewNumber.hide();
                                }
                                itemView.getContext().startActivity(intent);
                            } else {
                                itemView.getContext().startActivity(new Intent(itemView.getContext(), Upload.class));
                            }

                        }
                    }
            );
        } else if (amis.getType().equals("user_online")) {
            id_index_gallery_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(itemView.getContext(), ActivitySendMessage1.class);
                    Bundle bundle = new Bundle();
                    // Loads every stored message matching this friend and the logged-in user and
                    // passes it with the entry, so the message screen receives the history as a
                    // serialized list.
                    ArrayList<Message> listMessage=sqlMessageHelper.getList(Message.class,conversationWhere(amis.getId()));
                    bundle.putSerializable("amis",amis);
                    bundle.putSerializable("msg",listMessage);
                    intent.putExtras(bundle);
                    // With CLEAR_TOP, an ActivitySendMessage1 already in the task is brought
                    // forward and the activities above it are finished, instead of stacking
                    // another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    itemView.getContext().startActivity(intent);
                }
            });

            online_header.setVisibility(View.VISIBLE);
            new_pub.setVisibility(View.GONE);
        } else if (amis.getType().equals("new_msg")) {
            new_pub.setVisibility(View.GONE);
            id_index_gallery_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (badgeViewNumber.isShown()) {
                        badgeViewNumber.hide();
                    }
                    // Setting the model's count to "0" as well as the badge keeps the badge hidden
                    // when this entry is bound again, because the badge logic below hides a count
                    // of "0".
                    badgeViewNumber.setText("0");
                    badgeViewNumber.hide();
                    amis.setNmbrMsg("0");
                    Intent intent = new Intent(itemView.getContext(), ActivitySendMessage1.class);
                    Bundle bundle = new Bundle();
                    ArrayList<Message> listMessage=sqlMessageHelper.getList(Message.class,conversationWhere(amis.getId()));
                    bundle.putSerializable("amis",amis);
                    bundle.putSerializable("msg",listMessage);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    itemView.getContext().startActivity(intent);
                }
            });
        } else if (amis.getType().startsWith("new_pub")) {
            new_pub.setVisibility(View.VISIBLE);
            id_index_gallery_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(itemView.getContext(), ActivityPublicationNotification.class);
                    Bundle bundle = new Bundle();
                    // the payload follows the "new_pub" prefix
                    bundle.putString("json", amis.getType().substring(7));
                    bundle.putSerializable("amis", amis);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
        // Default avatars use a bundled square drawable chosen by the sex string: "1" gives the
        // male drawable and anything else the female one.
        if(amis.getAvatar().contains("default")) {
            if (amis.getSexe().equals("1")) {
                id_index_gallery_item_image.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),R.drawable.ic_homme_square));
            } else {
                id_index_gallery_item_image.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),R.drawable.ic_femme_square));
            }
        } else {
            // For example, id "42" and avatar "a.jpg" give URL_USER_FOLDER +
            // "42/profil/130x130/a.jpg".
            final String url=ConfigURL.URL_USER_FOLDER+amis.getId()+
                    "/profil/"+130+"x"+130+"/"+amis.getAvatar();
            GlideApp.with(itemView.getContext()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Both callbacks return false so Glide still completes its normal handling of
                    // the target, including any placeholder or error image from the applied
                    // options.
                    id_index_gallery_item_image.setImageDrawable(resource);
                    return false;
                }
            })
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(amis.getSexe()),null))
                    .into(id_index_gallery_item_image);
        }
        String prenom = amis.getPrenom();
        // Needs a non-empty first name; "marie" becomes "Marie".
        String mPrenom = prenom.substring(0, 1).toUpperCase() + prenom.substring(1);
        // Null or empty counts hide the badge. A count of "0" is shown and then hidden at once, so
        // only a non-zero count stays visible at the top right.
        if (amis.getNmbrMsg() != null && !amis.getNmbrMsg().equals("")) {
            badgeViewNumber.setText(amis.getNmbrMsg());
            badgeViewNumber.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badgeViewNumber.show();
            if (amis.getNmbrMsg().equals("0")) {
                badgeViewNumber.hide();
            }

        } else {
            badgeViewNumber.hide();
        }
        // Names up to 10 characters show whole; longer ones keep 9 characters plus a black " ...",
        // so "Alexandrine" (11) shows "Alexandri ...".
        if (mPrenom.length() <= 10) {
            id_index_gallery_item_text.setText(Utils.fromHtml(mPrenom));
        } else {
            id_index_gallery_item_text.setText(Utils.fromHtml(mPrenom.substring(0, 9) + "<span style='color:#000'>" + " ..." + "</span>"));
        }
    }

    /**
     * Matches messages where the friend appears in user_to or user_from and the logged-in user
     * also appears in one of them. sqlEscapeString wraps each id in single quotes and doubles any
     * inner quote, so ids "7" and "3" give "(user_to='7' OR user_from='7') AND (user_to='3' OR
     * user_from='3')".
     */
    private String conversationWhere(String friendId) {
        String friend = DatabaseUtils.sqlEscapeString(String.valueOf(friendId));
        String me = DatabaseUtils.sqlEscapeString((session.getValue("id_utilisateur")).toString());
        return "(user_to=" + friend + " OR user_from=" + friend + ") AND (user_to=" + me
                + " OR user_from=" + me + ")";
    }

}
