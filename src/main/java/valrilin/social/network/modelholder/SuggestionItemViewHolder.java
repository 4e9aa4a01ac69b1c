/*
 * Binds one suggested person to a card with an avatar, a name and three tappable controls. Either
 * onBind overload loads the avatar with Glide from the user's 130x130 profile folder on the server
 * and fills the name. Each overload then calls addEvent, which wires the add button, the avatar
 * and the close icon to the listener field. The two overloads differ only in how the name is
 * built: one hands it to Utils.getName and blanks it on any exception, and the other upper-cases
 * the first letter of each part itself.
 */
package valrilin.social.network.modelholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valrilin.social.network.R;
import valrilin.social.network.adapter.SuggestBlogAdapter;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class SuggestionItemViewHolder extends RecyclerView.ViewHolder {
    public TextView add_btn;
    public AppCompatImageView avatar_suggestion;
    public AppCompatTextView nomprenomsuggestion;
    public ImageView closesugamis;
    /**
     * Set by the three-argument onBind and read only when a click fires, so it must hold a
     * listener before the user taps any control.
     */
    SuggestBlogAdapter.OnClickItemListener listener;
    public SuggestionItemViewHolder(View itemView) {
        super(itemView);
        add_btn=itemView.findViewById(R.id.add_btn);
        avatar_suggestion=itemView.findViewById(R.id.avatar_suggestion);
        closesugamis=itemView.findViewById(R.id.closesugamis);
        nomprenomsuggestion=itemView.findViewById(R.id.nomprenomsuggestion);
    }

    public void onBind(final Amis feed, final int position, SuggestBlogAdapter.OnClickItemListener<SearchItem> listener) {
        this.listener=listener;
        // The path is the user folder, the user's id, the fixed 130x130 profile size and the file
        // name; for example, id 42 and avatar a.jpg give URL_USER_FOLDER +
        // "42/profil/130x130/a.jpg".
        String url_avatar=ConfigURL.URL_USER_FOLDER +feed.getId()+"/profil/130x130/"+feed.getAvatar();
        GlideApp.with(itemView.getContext())
                .load(url_avatar)
                .thumbnail(0.01f)
                .listener(new RequestListener<Drawable>() {
                    // Returning false hands failure handling back to Glide, so the request options
                    // still decide what is shown.
                    @Override
                    public boolean
                    onLoadFailed(@Nullable GlideException e, Object model,
                                 Target<Drawable> target,
                                 boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable resource, Object model,
                            Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource)
                    {
                        // The drawable is set on the view here, and returning false still lets
                        // Glide deliver it to the target as usual.
                        avatar_suggestion.setImageDrawable(resource);
                        return false;
                    }
                })
                .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getSexe()), null))
                .into(avatar_suggestion);

        // Any exception while building the name leaves the text empty instead of aborting the
        // bind.
        try {

            nomprenomsuggestion.setText(Utils.getName(feed.getPrenom(),feed.getNom()));
        }catch (Exception e){
            nomprenomsuggestion.setText("");
        }

        // Listeners are attached again on every bind, so a recycled card reports its current feed
        // and position.
        addEvent(feed,position);
    }

    public void onBind(final Amis feed, final int position) {
        this.listener=listener;
        String url_avatar=ConfigURL.URL_USER_FOLDER +feed.getId()+"/profil/130x130/"+feed.getAvatar();
        GlideApp.with(itemView.getContext())
                .load(url_avatar)
                .thumbnail(0.01f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean
                    onLoadFailed(@Nullable GlideException e, Object model,
                                 Target<Drawable> target,
                                 boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable resource, Object model,
                            Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource)
                    {
                        avatar_suggestion.setImageDrawable(resource);
                        return false;
                    }
                })
                .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getSexe()), null))
                .into(avatar_suggestion);

        // Unlike the other overload, the last name comes first and each part gets its first letter
        // upper-cased. A null part becomes an empty string, so nom "ba" with a null prenom gives
        // "Ba ".
        String prenom = feed.getPrenom();

        String mPrenom = capitalizeFirst(prenom);
        String nom     = feed.getNom();
        String mnom = capitalizeFirst(nom);
        nomprenomsuggestion.setText(mnom+" "+mPrenom);

        addEvent(feed,position);
    }

    /**
     * Returns "" for null or empty input; otherwise it upper-cases only the first character and
     * keeps the rest as is, so "aB" becomes "AB".
     */
    private static String capitalizeFirst(String s) {
        if (s == null || s.isEmpty()) return "";
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * The third OnClick argument tells the listener which control was tapped: 0 for the add
     * button, 1 for the avatar, 2 for the close icon. Position and feed are captured at bind time,
     * so a card whose item moved without a rebind reports the old values.
     */
    private void addEvent(final Amis feed, final int position){
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(position,feed,0);
            }
        });

        avatar_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(position,feed,1);
            }
        });

        closesugamis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(position,feed,2);
            }
        });
    }

}
