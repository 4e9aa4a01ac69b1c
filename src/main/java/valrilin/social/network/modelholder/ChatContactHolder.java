/*
 * Binds one friend row of a contact list. It shows either a bundled avatar or a 130x130 profile
 * image loaded over the network, plus an online marker and the display name. Tapping the row opens
 * the chat screen. The tap handler asks the local message store for every message sent to or from
 * that friend, then passes the friend and that list to ActivitySendMessage1 in a Bundle. Each call
 * to onBind replaces the row's click listener, so a recycled row always opens the friend bound
 * last.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ChatContactHolder extends RecyclerView.ViewHolder {
    /**
     * The view references are looked up once in the constructor and reused on every bind of this
     * recycled row.
     */
    public TextView username_chat;
    public TextView textSize;
    public ImageView online;
    public CircleImageView avatar_chat;

    public ChatContactHolder(View itemView) {
        super(itemView);
        username_chat = itemView.findViewById(R.id.username_chat);
        textSize = itemView.findViewById(R.id.textSize);
        avatar_chat = itemView.findViewById(R.id.avatar_chat);
        online = itemView.findViewById(R.id.online);

    }

    /**
     * getAvatar and getStatus are dereferenced without null checks, so current must carry both;
     * any avatar name containing "defaul", including "default", takes the bundled sex-based image.
     */
    public void onBind(final Amis current, final SQLMessageHelperImpl sqlMessageHelper) {

        if (current.getAvatar().contains("defaul")) {
            avatar_chat.setImageResource(PictureUtils.getImageAvatar(current.getSexe()));
        } else {

            // For example, id 42 with avatar "a.jpg" gives URL_USER_FOLDER followed by
            // "42/profil/130x130/a.jpg".
            String url = ConfigURL.URL_USER_FOLDER + current.getId()
                    + "/profil/" + "130x130/" + current.getAvatar();

            GlideApp.with(itemView.getContext())
                    .load(url)
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.photo_profil_blog, null)).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The drawable is set by hand and false is returned, so Glide still
                            // finishes its own delivery into avatar_chat; on failure, returning
                            // false likewise leaves Glide's normal failure handling in place.
                            avatar_chat.setImageDrawable(resource);
                            return false;
                        }
                    }).into(avatar_chat);
        }

        // Only the exact string "1" shows the online dot; any other status uses GONE, so the
        // marker takes no space.
        if (current.getStatus().equals("1"))
            online.setVisibility(View.VISIBLE);
        else online.setVisibility(View.GONE);

        username_chat.setText(Utils.getName(current.getPrenom(), current.getNom()));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), ActivitySendMessage1.class);
                Bundle bundle = new Bundle();
                // sqlEscapeString quotes the id before it is concatenated into the where clause,
                // so id 42 gives user_to='42' OR user_from='42'.
                final String friendId = DatabaseUtils.sqlEscapeString(String.valueOf(current.getId()));
                final ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class,
                        "user_to=" + friendId + " OR user_from=" + friendId);
                bundle.putSerializable("amis", current);
                bundle.putSerializable("msg", listMessage);
                intent.putExtras(bundle);
                // The transition override that follows casts the item's context to Activity, so
                // this holder must be inflated with an Activity context.
                itemView.getContext().startActivity(intent);
                ((Activity) itemView.getContext()).overridePendingTransition(R.anim.no_change, R.anim.slide_in_right);
            }
        });
    }
}
