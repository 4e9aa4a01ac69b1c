/*
 * Shows an image message that is still being sent. A progress bar tracks the message's progress
 * value, and the image comes from the message's local file, loaded with Glide. Each `bind` resets
 * the progress bar and the image, so a recycled row never keeps the state of the message it showed
 * before.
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
import valrilin.social.network.volley.GlideApp;

public class PictureItemToProgressModelHolder extends RecyclerView.ViewHolder{
    private ImageView image;
    private  TextView txt_try_again;
    private  ProgressBar progressBar;
    public PictureItemToProgressModelHolder(View itemView) {
        super(itemView);
        image=(ImageView) itemView.findViewById(R.id.image);
        txt_try_again=(TextView) itemView.findViewById(R.id.txt_try_again);
        progressBar=(ProgressBar) itemView.findViewById(R.id.progressBar);
    }

    /**
     * Progress is read as a percentage. For example, 45 shows the bar at 45, while 99 or more
     * hides it.
     */
    public  void  bind(Amis amis ,Message msg){
        // The threshold is 99, not 100, so the bar also disappears when the reported progress
        // stops just short of 100.
        if (msg.getProgress() >= 99) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(msg.getProgress());
        }
        // With no file, nothing is loaded and any image from a previous bind is cleared.
        if (msg.getFile() != null) {
            // Loads from `msg.getFile()` rather than a server URL, so the picture appears before
            // the upload finishes. `ic_homme_square` is passed to `fetchImage`, and a 5% thumbnail
            // is shown first.
            GlideApp.with(itemView.getContext())
                    .load(msg.getFile())
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_homme_square, null)).thumbnail(0.05f)
                    .into(image);
        } else {
            GlideApp.with(itemView.getContext()).clear(image);
            image.setImageDrawable(null);
        }
    }





    /**
     * Only the exact string "1" takes the local-resource branch. Every other value is fetched as a
     * URL, with the `sexe`-based drawable passed to `fetchImage`.
     */
    private void setImageAvatar(String imageUrl, String sexe, ImageView avatar) {

        if (!imageUrl.equals("1")) {
            GlideApp.with(itemView.getContext())
                    .load(imageUrl)
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null)).thumbnail(0.05f)
                    .into(avatar);
        } else {
            avatar.setImageResource(PictureUtils.getImageAvatar(sexe));
        }
    }
}
