/*
 * Shows an image sent in a chat message. bind loads CHAT_IMAGES_URL + the message's media name
 * into the image view through Glide, with a bundled square drawable as placeholder and a 5%
 * thumbnail first. The progress bar and retry text are only looked up in the constructor.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class PictureItemModelHolder extends RecyclerView.ViewHolder {

    private ProgressBar progressBar;
    private ImageView image;
    private TextView txt_try_again;

    public PictureItemModelHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        txt_try_again = (TextView) itemView.findViewById(R.id.txt_try_again);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }

    /**
     * The user argument is not read; only the message's media name decides the URL.
     */
    public void bind(Amis user, Message message) {
        String baseURL = ConfigURL.CHAT_IMAGES_URL;
        // Get the message image Uri
        GlideApp.with(itemView.getContext())
                .load(baseURL + message.getMedia())
                .apply(Options.fetchImage(Options.PROFIL,R.drawable.ic_homme_square, null))
                .thumbnail(0.05f)
                .into(image);
    }

    /**
     * A cover value of exactly "1" uses the bundled avatar for the given sexe. Any other value is
     * passed to Glide as the image source, with that same drawable as placeholder.
     */
    private void setImageAvatar(String cover, String sexe, ImageView image) {
        if (cover.equals("1")) {
            image.setImageResource(PictureUtils.getImageAvatar(sexe));
        } else {
            GlideApp.with(itemView.getContext())
                    .load(cover)
                    .apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(sexe), null))
                    .thumbnail(0.05f)
                    .into(image);
        }
    }

}
