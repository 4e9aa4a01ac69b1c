/*
 * A RecyclerView holder shows a welcome post for a newly registered user. The constructor looks up
 * the item's views and hides the sections this post doesn't use. onBind fills the avatar, the
 * description and the image, then calls onBindBase. onBindBase posts a task to name_tt that builds
 * an HTML header and renders it later on the UI thread. That task, and onBind's image request,
 * both read fields set in the constructor, so the holder must be built before onBind is called.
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

import valrilin.social.network.R;
import valrilin.social.network.model.PublicationNewUser;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.GlideApp;

/**
 * View holder pour un item de la publication pour un nouvel inscrit du reseau Valrilin
 */
public class PublicationForNewUserViewHolder extends RecyclerView.ViewHolder {


    public CircleImageView avatar;
    public TextView name_tt;
    public TextView description;
    public ImageView image_pn;
    public LinearLayout extras_publication;
    public LinearLayout lay_jaime;
    public LinearLayout layou3;
    public LinearLayout layout4;
    public ImageView like_img;
    public ImageView comment_img;
    public TextView plus_like_avatar;
    public TextView tv_comments;
    public LinearLayout lay_comments;
    public LinearLayout private_chat;
    public LinearLayout layout_jaime_click;

    public ProgressBar progressBar;

    public TextView txt_commentaire;
    public TextView txt_humeur;

    public ProgressBar progress;
    public ImageView image;
    public LinearLayout layout5;

    public TextView name;

    private TextView comment_text;
    private TextView text_discuter;



    public PublicationForNewUserViewHolder(View itemView) {
        super(itemView);
        name_tt = itemView.findViewById(R.id.name_tt_pn);
        description = itemView.findViewById(R.id.descrpub_pn);
        comment_img = itemView.findViewById(R.id.comment_img_pn);
        like_img = itemView.findViewById(R.id.like_img_pn);
        image_pn = itemView.findViewById(R.id.image_pn);
        avatar = itemView.findViewById(R.id.avatar_pn);
        layou3 = itemView.findViewById(R.id.layou3_pn);
        // These sections stay hidden for the holder's whole life, because no shown code makes them
        // visible again.
        layou3.setVisibility(View.GONE);
        layout4 = itemView.findViewById(R.id.layout4_pn);
        layout4.setVisibility(View.GONE);
        tv_comments = itemView.findViewById(R.id.tv_comments_pn);
        plus_like_avatar = itemView.findViewById(R.id.plus_like_avatar);
        lay_jaime = itemView.findViewById(R.id.lay_jaime2_pn);
        layout_jaime_click = itemView.findViewById(R.id.layout_jaime_click_pn);
        lay_comments = itemView.findViewById(R.id.layout_comment2_pn);
        private_chat = itemView.findViewById(R.id.layout_discuter_pn);
        extras_publication = itemView.findViewById(R.id.extras_publication_pn);
        comment_text = itemView.findViewById(R.id.comment_text);
        text_discuter = itemView.findViewById(R.id.text_discuter);


        // The extras and private-chat rows are hidden here once, not on each bind, so recycled
        // items keep them hidden.
        extras_publication.setVisibility(View.GONE);
        private_chat.setVisibility(View.GONE);



    }

    /**
     * The header text is set asynchronously by onBindBase, while the avatar, description and image
     * are set synchronously below.
     */
    public void onBind(PublicationNewUser feed) {
        onBindBase(feed);


        avatar.setImageResource(R.mipmap.ic_valrilin);


        // The bold name comes from the session entry "nom" and sits between two string resources.
        // Html markup in that value would be interpreted by Utils.fromHtml.
        description.setText(Utils.fromHtml(itemView.getContext().getResources().getString(R.string.description1) + " <strong>" + AppController.getInstance().getSession().getValue("nom") + "</strong> " + itemView.getContext().getResources().getString(R.string.descriptionnewuser)));



        // The feed's media name is appended to a fixed base path to form the image URL.
        final String media = "https://social-images.example:443/images/inscription/"+feed.getMedia();


                GlideApp
                        .with(itemView.getContext())
                        .load(media)
                        .apply(Options.fetchImage(Options.FEED,-1,null))
                        .listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            // The drawable is also set here by hand, and returning false still
                            // lets Glide deliver it to image_pn through into().
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                image_pn.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .thumbnail(0.05f)
                        .into(image_pn);

    }

    /**
     * The header depends on the date, the optional mood and the optional position. For example,
     * with mood id 5, mood text "heureux" and position "Paris", the result is the bold title, the
     * date, a "public" img tag, then ",<img src="5" ><small>heureux</small>", then the "at" string
     * and " <small>Paris</small>".
     */
    private void onBindBase(final PublicationNewUser feed) {



        // Posting to name_tt defers this work until the view's message queue runs, so the header
        // appears shortly after the bind rather than during it.
        name_tt.post(new Runnable() {
            @Override
            public void run() {

                // The cast requires the item's context to be an Activity, or a ClassCastException
                // is thrown here.
                CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());
                // set font color on given html string
                String headPublication = "<b>" + "<font color=\"#000\">" +
                        ControlString.toUpperCaseFirstLetter("Valrilin Social Network ", itemView.getContext()) + "</font>" + "</b>" ;

                CharSequence timeo = feed.getDate_creation();
                // Html.fromHtml passes each img src, here "public" and the mood id, to imageGetter
                // to obtain the inline drawable.
                headPublication =  headPublication + timeo + " <img " + "src=\"" + "public" + "\">" + " ";

                if (feed.getHumeur() != null) {
                    headPublication = headPublication + "," + "<img " + "src=\"" + feed.getHumeur().getId() + "\" >" + "<small>" + feed.getHumeur().getTxt_humeur() + "</small>";
                }

                //recuperation de la position
                if (feed.getPosition() != null && (!feed.getPosition().toLowerCase().equals("null")) && (!feed.getPosition().equals(""))) {

                    headPublication = headPublication.concat(itemView.getContext().getResources().getString(R.string.at) + " " + "<small>" + feed.getPosition() + "</small>");


                }

                // The font is loaded from assets on every bind, then applied to the header and to
                // the two action labels.
                Typeface font2 = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
                name_tt.setTypeface(font2);
                comment_text.setTypeface(font2);
                text_discuter.setTypeface(font2);


                name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));
            }
        });


    }
}
