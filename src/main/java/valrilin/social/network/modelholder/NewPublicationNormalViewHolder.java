/*
 * Binds the row for a publication the signed-in user is posting. The author header comes from
 * session fields, the image from a local file path, and a progress bar tracks the upload. onBind
 * builds one HTML header string piece by piece: name, time, a "public" image tag, an optional mood
 * and an optional place. It renders that through Html.fromHtml with a CustomImageGetter that
 * supplies the inline images. The media string is split into paths, but only the first is shown.
 * The avatar comes from the session rather than from the feed item.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class NewPublicationNormalViewHolder extends RecyclerView.ViewHolder {

    public TextView name_tt, description;
    public ProgressBar progressBar, progress;
    private SessionManager session;
    public ImageView image_pn;
    public CircleImageView avatar;
    public LinearLayout extras_publication;
    /**
     * Recomputed on each bind from the feed's media string; only index 0 is displayed.
     */
    private String[] mediaPaths;
    ProgressBar progress_show;

    public NewPublicationNormalViewHolder(View view) {
        super(view);
        avatar = view.findViewById(R.id.avatar_pn);
        name_tt = view.findViewById(R.id.name_tt_pn);
        description = view.findViewById(R.id.descrpub_pn);
        image_pn = view.findViewById(R.id.image_pn);
        extras_publication = view.findViewById(R.id.extras_publication_pn);
        progress_show = view.findViewById(R.id.progress_show);
        // Each holder builds its own SessionManager from the view context rather than using a
        // shared instance.
        session = new SessionManager(itemView.getContext());
    }

    public void onBind(NewPublicationNormal feed, int position) {
        // The cast needs the item view to be inflated with an Activity context; any other Context
        // type throws ClassCastException here.
        CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());
        String headPublication = "<b><font color=\"#000\">" + ControlString.toUpperCaseFirstLetter(session.getValue("prenom").toString() + " " + session.getValue("nom").toString(),itemView.getContext()) + "</font></b>";
        CharSequence timeo;
        timeo = ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation())*1000, itemView.getContext());
        // Html.fromHtml hands each img src to the image getter: first the literal "public", then
        // the mood id added below. The getter must return a drawable for both.
        headPublication += ", " + timeo + " <img src=" + "\"public\"" + "> ";
        if (feed.getHumeur() != null) {
            headPublication += ",<img src=" + "\"" + feed.getHumeur().getId() + "\" ><small>" + feed.getHumeur().getTxt_humeur() + "</small>";
        }
        // The place is appended only when it is non-null, is not the text "null" in any letter
        // case, and is not empty.
        if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null")){
            if (!feed.getPosition().equals("")) {
                headPublication += itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() + "</small>";
            }
        }

        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        name_tt.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));
        description.setTypeface(helvetica);

        // Semicolons take precedence over commas. For example, "a.jpg;b,c.jpg" gives ["a.jpg",
        // "b,c.jpg"], and a string with neither separator becomes a single path.
        if (feed.getMedia().contains(";")) {
            mediaPaths = feed.getMedia().split(";");
        } else if (feed.getMedia().contains(",")) {
            mediaPaths = feed.getMedia().split(",");
        } else {
            mediaPaths = new String[]{feed.getMedia()};
        }

        // The image is read from the device file system, not a URL. thumbnail(0.01f) first shows a
        // copy decoded at 1% of full size while the full image loads.
        GlideApp.with(itemView.getContext()).load(new File(mediaPaths[0]))
                .thumbnail(0.01f)
                .apply(Options.fetchImage(Options.FEED,-1, null)).into(image_pn);

        // The check looks for the substring "defaul", so any avatar name containing it uses the
        // bundled drawable chosen by the session's "sexe".
        if (session.getValue("avatar").toString().contains("defaul")) {
            avatar.setImageResource(PictureUtils.getImageAvatar(session.getValueInt("sexe")));
        } else {
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur").toString() + "/profil/130x130/" + session.getValue("avatar").toString())
                    .apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    }).thumbnail(0.05f).into(avatar);
        }

        // An empty description or the text "null" hides the view. Any other description shows it
        // again.
        if (!feed.getDescription().equals("") && !feed.getDescription().toLowerCase().equals("null")) {
            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(feed.getDescription()));
        } else {
            description.setVisibility(View.GONE);
        }

        // A progress below 100 shows the bar at that value; for example, 40 shows a bar at 40. At
        // 100 or more the bar is hidden, so a finished upload shows no bar.
        if (feed.getProgress() < 100) {
            progress_show.setVisibility(View.VISIBLE);
            progress_show.setProgress(feed.getProgress());
        } else {
            progress_show.setVisibility(View.GONE);
        }

    }
}
