/*
 * Shows one chat image message in a list row by loading the message's media file from the chat
 * media server into the row's image view with Glide. The constructor finds the row's views once.
 * `bind` then points the image at the current message each time the row is reused.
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

public class PictureItemToModelHolder extends RecyclerView.ViewHolder{
    private ImageView image;
    private  TextView txt_try_again;
    private  ProgressBar progressBar;
    public PictureItemToModelHolder(View itemView) {
        super(itemView);
        image=(ImageView) itemView.findViewById(R.id.image);
        txt_try_again=(TextView) itemView.findViewById(R.id.txt_try_again);
        progressBar=(ProgressBar) itemView.findViewById(R.id.progressBar);
    }

    /**
     * Builds the URL as CHAT_MEDIA_URL + "/images/" + the media name, so a media value of "a.jpg"
     * loads CHAT_MEDIA_URL/images/a.jpg.
     */
    public  void  bind(Amis amis ,Message msg){

            // `ic_homme_square` is handed to `Options.fetchImage` as the drawable for this
            // request. `thumbnail(0.05f)` makes Glide first show a copy at 5% of the target size
            // while the full image loads.
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.CHAT_MEDIA_URL + "/images/" + msg.getMedia())
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_homme_square, null)).thumbnail(0.05f)
                    .into(image);
    }





    private void setImageAvatar(String imageUrl, String sexe, ImageView avatar) {

        // Only the exact string "1" skips the network load; any other value, including an empty
        // string, is treated as a URL for Glide.
        if (!imageUrl.equals("1")) {
            GlideApp.with(itemView.getContext())
                    .load(imageUrl)
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null)).thumbnail(0.05f)
                    .into(avatar);
        } else {
            // For "1" the avatar drawable comes straight from the `sexe` value, with no request
            // made.
            avatar.setImageResource(PictureUtils.getImageAvatar(sexe));
        }
    }
}
