/*
 * Binds one message sent by the user to a row: the text, the delivery status, an optional date
 * header and a tap toggle for the detail area. bind first sets a default status label. The
 * delivery status then picks the final label and whether layout_detail_sender starts visible. The
 * click listener on lin_message lets the user flip that area afterwards, and the avatar view is
 * hidden on every bind.
 */
package valrilin.social.network.modelholder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.emoji.Helper.EmojiconTextView;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.GlideApp;

public class MessageModelHolderSender extends RecyclerView.ViewHolder {
    private EmojiconTextView message_chat;
    private TextView chat_message_stats, date_start_conversation, message_chat_sender_time;
    /**
     * layout_detail_sender is the area whose visibility the status branches set and taps on
     * lin_message toggle.
     */
    private LinearLayout layout_detail_sender, layout_chat_message_item, lin_message;
    private CircleImageView avatar_chat_message_received;

    public MessageModelHolderSender(View itemView) {
        super(itemView);
        message_chat = itemView.findViewById(R.id.message_chat_sender);
        chat_message_stats = itemView.findViewById(R.id.chat_message_stats_sender);
        date_start_conversation = itemView.findViewById(R.id.date_start_conversation);
        message_chat_sender_time = itemView.findViewById(R.id.message_chat_sender_time);
        layout_detail_sender = itemView.findViewById(R.id.layout_detail_sender);
        layout_chat_message_item = itemView.findViewById(R.id.layout_chat_message_item_sender);
        avatar_chat_message_received = itemView.findViewById(R.id.avatar_chat_message_sender);
        lin_message = itemView.findViewById(R.id.lin_message);

    }

    public void bind(Amis amis, Message message) {
        // One Typeface from the asset is shared by the three text views on each bind.
        Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");
        message_chat.setTypeface(face);
        chat_message_stats.setTypeface(face);
        message_chat_sender_time.setTypeface(face);
        // An error while reading or setting the text is printed, and binding goes on to the status
        // and date.
        try {
            message_chat.setText(message.getMessage());
        } catch (Exception es) {
            es.printStackTrace();
        }
        /*
         * ReadStatus */
        chat_message_stats.setText(itemView.getContext().getResources().getString(R.string.seen_n));
        // Status mapping: NOT_DELIVRED and STATUS_DELIVRED show the details. STATUS_DELIVRED_NOT_LAST
        // is delivered with details hidden, STATUS_SEEN hides details, and STATUS_SEEN_LAST is seen
        // with details shown.
        if (message.getDeliverStatus() == Message.NOT_DELIVRED) {
            layout_detail_sender.setVisibility(View.VISIBLE);
            chat_message_stats.setText(itemView.getContext().getResources().getString(R.string.not_delivred));
            chat_message_stats.setVisibility(View.VISIBLE);
        } else if (message.getDeliverStatus() == Message.STATUS_DELIVRED) {
            layout_detail_sender.setVisibility(View.VISIBLE);
            chat_message_stats.setText(itemView.getContext().getResources().getString(R.string.delivred));
            chat_message_stats.setVisibility(View.VISIBLE);
        } else if (message.getDeliverStatus() == Message.STATUS_DELIVRED_NOT_LAST) {
            layout_detail_sender.setVisibility(View.GONE);
            chat_message_stats.setText(itemView.getContext().getResources().getString(R.string.delivred));
            chat_message_stats.setVisibility(View.VISIBLE);
        } else if (message.getDeliverStatus() == Message.STATUS_SEEN) {
            layout_detail_sender.setVisibility(View.GONE);
            chat_message_stats.setVisibility(View.VISIBLE);
        } else if (message.getDeliverStatus() == Message.STATUS_SEEN_LAST) {
            chat_message_stats.setText(itemView.getContext().getResources().getString(R.string.seen_n));
            layout_detail_sender.setVisibility(View.VISIBLE);
            chat_message_stats.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, replacing the one from the row's earlier message.
        // It switches the detail area between GONE and VISIBLE, so a tap reverses whatever the
        // status branch chose.
        lin_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_detail_sender.getVisibility() == View.GONE) {
                    layout_detail_sender.setVisibility(View.VISIBLE);
                } else {
                    layout_detail_sender.setVisibility(View.GONE);
                }
            }
        });
        /*
         * DateShow */
        try {
            // An empty difference hides the date. A null difference throws, and
            // the catch clears the text and hides it.
            if (!message.getDifference().equals("")) {
                date_start_conversation.setVisibility(View.VISIBLE);
                date_start_conversation.setText(message.getDifference());
            } else {
                date_start_conversation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            date_start_conversation.setText("");
            date_start_conversation.setVisibility(View.GONE);
        }
        // The avatar stays hidden for sent messages whatever amis holds, and amis is not read
        // anywhere in this method.
        avatar_chat_message_received.setVisibility(View.GONE);
    }

    /**
     * Follows the same rule as the receiving holder: "1" gives the local sexe-based resource. Any
     * other string is fetched by Glide with that resource in the PROFIL options and a 5%
     * thumbnail.
     */
    private void setImageAvatar(final String Image, String sexe, ImageView avatar_image) {
        if (!Image.equals("1")) {
            GlideApp.with(itemView.getContext()).load(Image).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null)).thumbnail(0.05f).into(avatar_image);
        } else {
            avatar_image.setImageResource(PictureUtils.getImageAvatar(sexe));
        }
    }
}
