/*
 * Shows one user's avatar in a circular image view. When the avatar name contains "defaul", a
 * bundled drawable chosen from the user's sex is shown with no network call. Any other avatar is
 * fetched by Glide from the user's 130x130 profile folder, with the same sex-based drawable passed
 * to the request options and a 5% thumbnail loaded first.
 */
package valrilin.social.network.modelholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class UsersAvatar extends RecyclerView.ViewHolder {
    private CircleImageView imageView;

    public UsersAvatar(View itemView) {
        super(itemView);
        imageView=itemView.findViewById(R.id.id_users_like);
    }

    public void onBind(final Amis current){
        // This is a substring check, so any avatar name that contains "defaul" anywhere takes this
        // branch.
        if(current.getAvatar().contains("defaul")){

            imageView.setImageResource(PictureUtils.getImageAvatar(current.getSexe()));

        }else{
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_USER_FOLDER+current.getId()+"/profil/130x130/"+current.getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(current.getSexe()),null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean
                        onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                            // Returning false hands failure handling back to Glide and its request
                            // options.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(
                                Drawable resource, Object model,  Target<Drawable> target,
                                DataSource dataSource,boolean isFirstResource)
                        {
                            // The drawable is set on the view here too, and returning false still
                            // lets Glide put it into the target itself.
                            imageView.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .thumbnail(0.05f)
                    .into(imageView);

        }

    }

}
