/*
 * Binds one received chat message to a row: the message text, an optional date header, the time
 * and the friend's avatar. bind reads the Amis and Message objects and sets text and visibility on
 * views cached once by the constructor. setImageAvatar chooses between a network load and a local
 * resource. Because rows are recycled, most branches set visibility explicitly so an earlier
 * message's state is not carried over. The avatar's visibility, however, is set only on the path
 * where the time is shown.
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
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.GlideApp;

public class MessageModelHolder extends RecyclerView.ViewHolder {
    private EmojiconTextView message_chat;
    private TextView chat_message_stats;
    private TextView date_start_conversation;
    private TextView message_chat_receiver_time;
    private LinearLayout layout_chat_message_item;
    private CircleImageView avatar_chat_message_received;

    public MessageModelHolder(View itemView) {
        super(itemView);
        message_chat = itemView.findViewById(R.id.message_chat);
        chat_message_stats = itemView.findViewById(R.id.chat_message_stats);
        date_start_conversation = itemView.findViewById(R.id.date_start_conversation);
        message_chat_receiver_time = itemView.findViewById(R.id.message_chat_receiver_time);
        layout_chat_message_item = itemView.findViewById(R.id.layout_chat_message_item);
        avatar_chat_message_received = itemView.findViewById(R.id.avatar_chat_message_received);
    }

    public void bind(Amis amis, Message message) {
        // Built from the asset file on each bind and shared by the three text views.
        Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");
        message_chat.setTypeface(face);
        chat_message_stats.setTypeface(face);
        message_chat_receiver_time.setTypeface(face);
        message_chat.setText(message.getMessage());
        /*
         * DateShow */
        try {
            // A non-empty difference is shown, an empty difference hides the header. A null
            // difference throws and is caught below, which clears the text and hides it.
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
        /*
         * Date */
        if (!message.isDateShow()) {
            message_chat_receiver_time.setVisibility(View.VISIBLE);
            try {
                message_chat_receiver_time.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf"));
                // Keeps five characters from the part after the first T, so a value ending in
                // T14:05:33 shows 14:05. A value with no T or too short a time part throws, the
                // error is printed, and the view keeps its previous text.
                message_chat_receiver_time.setText(message.getDate_message().split("T")[1].substring(0, 5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatar_chat_message_received.setVisibility(View.VISIBLE);
            // The avatar name is compared with both default file names. A match uses the local
            // resource for the friend's sexe, and any other name builds a URL from the friend's id
            // and file name.
            if (!amis.getAvatar().equals("default.jpg") && !amis.getAvatar().equals("default.jpeg")) {
                setImageAvatar(JSONUtils.getAvatarUrl(amis.getId(), amis.getAvatar()), amis.getSexe(), avatar_chat_message_received);
            } else {
                avatar_chat_message_received.setImageResource(PictureUtils.getImageAvatar(amis.getSexe()));
            }
        } else {
            message_chat_receiver_time.setVisibility(View.GONE);
        }
        // The status text is set on every bind, independent of the branches above.
        chat_message_stats.setText(message.getStatus());
    }

    /**
     * The literal "1" selects the local sexe-based resource. Any other string is loaded by Glide
     * with options built from PROFIL and that same resource, with a thumbnail at 5% of full size
     * shown while the full image loads.
     */
    private void setImageAvatar(final String Image, String sexe, ImageView avatar_image) {
        if (!Image.equals("1")) {
            GlideApp.with(itemView.getContext()).load(Image).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null)).thumbnail(0.05f).into(avatar_image);
        } else {
            avatar_image.setImageResource(PictureUtils.getImageAvatar(sexe));
        }
    }
}
