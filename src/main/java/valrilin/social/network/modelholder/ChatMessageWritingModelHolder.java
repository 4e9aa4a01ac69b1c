/*
 * Shows a typing-indicator row for a conversation. bind starts the dot animation and fills the
 * sender's avatar, using either a bundled sex-based image or a URL produced by JSONUtils.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.multipleImageUtils.Animations.LoadingDots;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.GlideApp;

public class ChatMessageWritingModelHolder extends RecyclerView.ViewHolder {


    private ImageView avatar_chat_message_received;
    private LoadingDots image_writing;

    public ChatMessageWritingModelHolder(View view) {
        super(view);

        avatar_chat_message_received = (ImageView) view.findViewById(R.id.avatar_chat_message_received);
        image_writing = (LoadingDots) view.findViewById(R.id.image_writing);

    }

    public void bind(Amis amis) {
        // The animation is restarted on every bind, including when a recycled holder is reused.
        image_writing.startAnimation();
        // Names containing "defaul" skip the network entirely and use the sex-based bundled image.
        if (amis.getAvatar().contains("defaul")) {
            avatar_chat_message_received.setImageResource(PictureUtils.getImageAvatar(amis.getSexe()));
        } else {
            setImageAvatar(JSONUtils.getAvatarUrl(amis.getId(), amis.getAvatar()),
                    amis.getSexe(), avatar_chat_message_received);
        }
    }

    private void setImageAvatar(String url, String sexe, ImageView avatar) {
        // getAvatarUrl returning "1" counts as no URL and falls back to the bundled image.
        // Otherwise Glide first shows a thumbnail at 5% of full size, with the sex-based image
        // passed to Options.
        if (!url.equals("1"))
            GlideApp.with(itemView.getContext())
                    .load(url)
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null))
                    .thumbnail(0.05f).into(avatar);
        else
            avatar.setImageResource(PictureUtils.getImageAvatar(sexe));
    }

}
