/*
 * Shows one publication search result: the author's name, the description rendered from HTML, the
 * author's avatar and the publication type label. The avatar rule matches the user rows: a name
 * containing "defaul" gives the bundled picture for the author's sexe, and any other name is
 * loaded with Glide from the author's 130x130 profile folder. A RequestListener also puts the
 * fallback picture in place when that load fails.
 */
package valrilin.social.network.modelholder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valrilin.social.network.R;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class SearchPublicationHolder extends RecyclerView.ViewHolder {

    public TextView textFishName;
    public TextView type1;
    public TextView textSize;
    public CircleImageView img;

    /**
     * The child views are looked up once here and reused by every later onBind.
     */
    public SearchPublicationHolder(View itemView) {
        super(itemView);
        textFishName = (TextView) itemView.findViewById(R.id.textFishName);
        type1 = (TextView) itemView.findViewById(R.id.type1);
        textSize = (TextView) itemView.findViewById(R.id.textSize);
        img = (CircleImageView) itemView.findViewById(R.id.imagesearch);
    }

    public void onBind(final PublicationNormal current) {

        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/helvetica_normal.ttf");


        textFishName.setTypeface(font);
        textSize.setTypeface(font);
        type1.setTypeface(font);

        // The avatar belongs to the publisher (getPublicataire), not to the publication itself.
        if (current.getPublicataire().getAvatar().contains("defaul")) {
            // The clear call cancels any Glide request left from this row's previous item, so it
            // cannot overwrite the bundled picture.
            GlideApp.with(itemView.getContext()).clear(img);
            img.setImageResource(PictureUtils.getImageAvatar(current.getPublicataire().getSexe()));

        } else
        {
            String url = ConfigURL.URL_USER_FOLDER + current.getPublicataire().getId() + "/profil/130x130/" + current.getPublicataire().getAvatar();
            // On failure the listener puts the bundled avatar in place. On success it sets the
            // drawable directly. Both callbacks return false, so Glide still runs its own error
            // and target handling afterwards.
            GlideApp.with(itemView.getContext()).load(url).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(current.getPublicataire().getSexe()),null)).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            img.setImageResource(PictureUtils.getImageAvatar(current.getPublicataire().getSexe()));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            img.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .into(img);
        }

        textFishName.setText(Utils.getName(current.getPublicataire().getPrenom(),current.getPublicataire().getNom()));
        // The description is treated as HTML and converted by Utils.fromHtml before it is shown.
        textSize.setText(Utils.fromHtml(current.getDescription()));
         type1.setText(itemView.getContext().getString(R.string.type1_pub));


    }


}
