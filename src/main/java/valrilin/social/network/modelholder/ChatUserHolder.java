/*
 * Binds one conversation row in the chat list: avatar, name, the last cached message with its
 * time, and unread styling. The last message is read from the SQLiteHandler held by AppController.
 * A per-holder SQLMessageHelperImpl supplies the full history when the row is tapped. A tap marks
 * the cached message read, broadcasts a decrement action, writes the cache and asks the adapter to
 * redraw. It then opens ActivitySendMessage1 with the friend and every message exchanged with
 * them.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.adapter.ChatContactAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ChatUserHolder extends RecyclerView.ViewHolder {
    private TextView username_chat;
    private TextView message_latest;
    private TextView date_message;
    private CircleImageView avatar_chat;
    private SQLiteHandler sqLiteHandler;
    private SQLMessageHelperImpl sqlMessageHelper;

    public ChatUserHolder(final View itemView) {
        super(itemView);
        username_chat = itemView.findViewById(R.id.username_chat);
        message_latest = itemView.findViewById(R.id.message_latest);
        date_message = itemView.findViewById(R.id.date_message);
        avatar_chat = itemView.findViewById(R.id.avatar_chat);
        // Each holder opens its own helper on the item's context, while the SQLite handler is
        // shared through AppController.
        sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
        sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    }

    public void onBind(final Amis current, final ChatContactAdapter chat) {
        // A null friend leaves the row untouched, so a recycled row keeps its earlier views and
        // listeners.
        if (current != null) {

            // Only a null avatar or the exact name "defaul" takes the bundled branch. Any other
            // name, even one merely containing "defaul", is loaded from the 130x130 profile
            // folder.
            if (current.getAvatar() != null && !current.getAvatar().equals("defaul")) {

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
                                avatar_chat.setImageDrawable(resource);
                                return false;
                            }
                        }).into(avatar_chat);
            } else
                avatar_chat.setImageResource(PictureUtils.getImageAvatar(R.drawable.photo_profil_blog));

            username_chat.setText(Utils.getName(current.getPrenom(), current.getNom()));


            final Message message = sqLiteHandler.getMessageFromCache(current.getId());

            // No cached message means no exchange yet. The row shows the "both friends" text in
            // gray, hides the time and resets both typefaces to normal, which clears bold styling
            // left by a recycled row.
            if (message == null) {
                message_latest.setText(itemView.getContext().getString(R.string.you_are_both_friends));
                date_message.setVisibility(View.GONE);
                username_chat.setTypeface(Typeface.create(username_chat.getTypeface(), Typeface.NORMAL));
                message_latest.setTypeface(Typeface.create(message_latest.getTypeface(), Typeface.NORMAL));

                message_latest.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
            } else {
                message_latest.setText(message.getMessage());
                // status "1" marks an unread message
                if (message.getStatus().equals("1")) {
                    // setTypeface with BOLD derives a bold style from the current face. The other
                    // branch rebuilds a NORMAL face with Typeface.create, so recycled rows can
                    // switch back and forth.
                    username_chat.setTypeface(username_chat.getTypeface(), Typeface.BOLD);
                    message_latest.setTypeface(message_latest.getTypeface(), Typeface.BOLD);
                    message_latest.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                } else {
                    username_chat.setTypeface(Typeface.create(username_chat.getTypeface(), Typeface.NORMAL));
                    message_latest.setTypeface(Typeface.create(message_latest.getTypeface(), Typeface.NORMAL));
                    message_latest.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                }
                try {
                    // A value like "...T14:05:33" yields "14:05". With no "T", or a time part
                    // under five characters, the exception is caught and logged after the view was
                    // made visible, so it keeps any earlier text.
                    String[] dateParts = message.getDate_message().split("T");
                    date_message.setVisibility(View.VISIBLE);
                    date_message.setText(dateParts[1].substring(0, 5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning false leaves the long press unconsumed, so it has no effect of its own.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return false;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ActivitySendMessage1.class);

                    Bundle bundle = new Bundle();
                    // Status "0" is written to the cached Message before the cache update, so the
                    // adapter refresh redraws the row in normal style. The decrem broadcast is
                    // sent on every tap of a row that has a cached message, whether or not it was
                    // unread.
                    if (message != null) {
                        message.setStatus("0");
                        itemView.getContext().sendBroadcast(new Intent("valrilin.social.network.decrem"));
                        sqLiteHandler.updateMessageFromCache(message);
                        chat.notifyDataSetChanged();
                    }
                    // As in the contact row, the id is quoted before being concatenated, so id 42
                    // matches user_to='42' OR user_from='42'.
                    final String friendId = DatabaseUtils.sqlEscapeString(String.valueOf(current.getId()));
                    final ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class,
                            "user_to=" + friendId + " OR user_from=" + friendId);

                    // NEW_TASK lets startActivity work from a non-Activity context, but the
                    // transition call after it still casts the context to Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    bundle.putSerializable("amis", current);
                    bundle.putSerializable("msg", listMessage);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                    ((Activity) itemView.getContext()).overridePendingTransition(R.anim.no_change, R.anim.slide_in_right);
                }
            });
        }
    }
}
