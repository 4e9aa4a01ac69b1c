/*
 * Binds one blog search result into a row: the blog's profile image, its title, how long ago it
 * was created and a fixed type label. onBind loads the image with Glide, or a local drawable when
 * the media name is "defaul", and then makes the whole row open a blog profile screen. The tap
 * compares the blog owner with the session user to pick the owner screen or the visitor screen,
 * and passes the Blog in the Intent.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class SearchBlogHolder extends RecyclerView.ViewHolder {

    public TextView textFishName, type1, textSize;
    public CircleImageView img;
    private Intent intentblogprofil = null;
    private SessionManager session;




    public SearchBlogHolder(View itemView) {
        super(itemView);
        textFishName = (TextView) itemView.findViewById(R.id.textFishName);
        type1 = (TextView) itemView.findViewById(R.id.type1);
        textSize = (TextView) itemView.findViewById(R.id.textSize);
        img = (CircleImageView) itemView.findViewById(R.id.imagesearch);
        // The session comes from the AppController singleton and is read on each tap.
        session = AppController.getInstance().getSession();

    }

    public void onBind(final Blog current) {
        Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_normal.ttf");
        textFishName.setTypeface(face);
         textSize.setTypeface(face);
         type1.setTypeface(face);

        // For "defaul" any pending Glide request on img is cleared first, so a late load cannot
        // overwrite the local drawable in a recycled row.
        if (current.getMedia_profil().equals("defaul")) {
            GlideApp.with(itemView.getContext()).clear(img);
            img.setImageResource(PictureUtils.getImageAvatar(R.drawable.photo_profil_blog));
        } else {

            // Example: blog id 7 with media "a.png" loads URL_BLOG_FOLDER + "7/a.png".
            String url = ConfigURL.URL_BLOG_FOLDER + current.getId_blog() + "/" + current.getMedia_profil();
            GlideApp.with(itemView.getContext()).load(url).
                    apply(Options.fetchImage(Options.PROFIL, R.drawable.photo_profil_blog, null))

                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            // A failed load shows the blog icon. Returning true keeps Glide from
                            // running its own failure handling on the target.
                            img.setImageResource(R.drawable.ic_blog_icon);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            img.setImageDrawable(drawable);
                            return false;
                        }
                    })
                    .into(img);
        }
        // An empty title shows the not_precised text; any other title is rendered as HTML.
        if (current.getTitre().equals(""))
            textFishName.setText(itemView.getContext().getResources().getString(R.string.not_precised));
        else
            textFishName.setText(Utils.fromHtml(current.getTitre()));

        // date_creation is read as seconds and turned into milliseconds; the span is relative to
        // now at one-second granularity and lowercased before it is shown.
        String time_ago = DateUtils.getRelativeTimeSpanString(Long.parseLong(current.getDate_creation()) * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        textSize.setText(itemView.getContext().getString(R.string.created_at) + " " + time_ago.toLowerCase());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Own blog opens the owner profile, others open the visitor profile
                    if(current.getId_user() == (Integer.parseInt(session.getValue("id_utilisateur").toString()))) {
                        intentblogprofil = new Intent(itemView.getContext(), ActivityBlogProfil1.class);
                    }else
                        intentblogprofil = new Intent(itemView.getContext(), ActivityBlogProfilother.class);


                // Both screens get id 0 and the Blog under "blog".
                intentblogprofil.putExtra("id", 0);
                intentblogprofil.putExtra("blog", current);

                itemView.getContext().startActivity(intentblogprofil);
            }
        };

        // The listener is set on the whole row, so a tap anywhere opens the profile.
        itemView.setOnClickListener(listener);
        type1.setText(itemView.getContext().getString(R.string.type1_blog));

    }

}
