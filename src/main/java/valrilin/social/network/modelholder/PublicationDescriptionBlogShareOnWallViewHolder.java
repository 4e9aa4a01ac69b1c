/*
 * Binds one shared blog publication row in a RecyclerView: an HTML header with the title, relative
 * time, mood image and place, an avatar, a description that expands on tap, and like, comment and
 * share counters. The adapter calls onBind, which stores the two listeners that every click
 * handler reads when it fires, so onBind must run before any click. A like tap updates the local
 * state at once, but the report is debounced: taps are counted in nbrlike and a Runnable posted 3
 * seconds after the last tap calls jaime_background, which reports only when the count is odd and
 * then resets it. The separator color is chosen once in the constructor from the blog profile
 * activity that hosts the row.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.PublicationDescriptionBlogShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Views are public for the adapter; handlers read the listener fields at click time, so they call
 * whichever listeners the latest onBind stored.
 */
public class PublicationDescriptionBlogShareOnWallViewHolder extends RecyclerView.ViewHolder{

    public TextView name_tt;
    public AppCompatTextView description;
    public AppCompatTextView  txt_humeur;
    public AppCompatTextView  name;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    public CircleImageView avatar;
    public AppCompatImageView image_pn;
    public AppCompatImageView image;
    public AppCompatImageView comment_img;
    public AppCompatImageView like_img;
    public LinearLayout lay_jaime;
    public LinearLayout lay_comments;
    public AppCompatTextView tvLike;
    public AppCompatTextView tv_comments;
    public AppCompatTextView txt_commentaire;
    public AppCompatTextView tvshare;
    public LinearLayout extras_publication;
    /**
     * Number of like taps since the last background report; its parity tells whether the like
     * state really changed, and jaime_background resets it to 0.
     */
    private int nbrlike = 0;
    private Handler handler = new Handler();
    /**
     * One pending delayed report per holder; pendingFeed records the feed it belongs to, so a
     * pending report can be flushed when the holder is bound to another feed.
     */
    private Runnable task;
    private PublicationDescriptionBlogShare pendingFeed;
    private SessionManager session;
    private View gap;
    public PublicationDescriptionBlogShareOnWallViewHolder(View itemView) {
        super(itemView);

        name_tt = (TextView) itemView.findViewById(R.id.name_tt_pn);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar_pn);
        image_pn = (AppCompatImageView) itemView.findViewById(R.id.image_pn);
        description = (AppCompatTextView) itemView.findViewById(R.id.descrpub_pn);
        like_img = (AppCompatImageView) itemView.findViewById(R.id.like_img_pn);

        tvLike = (AppCompatTextView) itemView.findViewById(R.id.likes_numbs);
        tv_comments = (AppCompatTextView) itemView.findViewById(R.id.comment_numbs);
        tvshare = (AppCompatTextView) itemView.findViewById(R.id.share_numbs);
        lay_jaime = (LinearLayout) itemView.findViewById(R.id.lay_jaime2_pn);
        lay_comments = (LinearLayout) itemView.findViewById(R.id.layout_comment2_pn);
        extras_publication = (LinearLayout) itemView.findViewById(R.id.extras_publication_pn);

        //==================  Gap  ===================================================================
        gap = itemView.findViewById(R.id.gap);

        // The session supplies the current user id, which is compared with the publisher's id for
        // the popup check and for notifications.
        session = AppController.getInstance().getSession();

        // background for separator
        if(itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())){
            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {
                if(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null && !ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle().equals("null")){
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[0],ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[1],ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));
                }else {
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }

        }else if(itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2().getClass().getSimpleName())){
            if (ActivityBlogProfilother.getBlogData() != null) {
                if(ActivityBlogProfilother.getBlogData().getBackgroundStyle() != null && !ActivityBlogProfilother.getBlogData().getBackgroundStyle().equals("null")){
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[0],ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[1],ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));
                }else {
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
        }else{
            // Any other host uses the back_amis color from resources.
            gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.back_amis));
        }

    }

    /**
     * Order of work: store the listeners, post the header build, load the avatar, post the
     * description, show the like state and counters, and finally attach the click handlers.
     */
    public void onBind(final PublicationDescriptionBlogShare feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {

        this.listener = listener;
        this.listener1 = listener1;

        onBindBase(feed);

        // A profile media name containing "defaul" selects the bundled blog icon; otherwise the
        // URL is the blog folder, the blog id, a slash and the file name.
        if (feed.getPublicataire().getMedia_profil().contains("defaul")) {
            avatar.setImageResource(R.drawable.ic_blog_icon);
        } else {

            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_BLOG_FOLDER+feed.getPublicataire().getId_blog()+"/"+feed.getPublicataire().getMedia_profil())
                    .apply(Options.fetchImage(Options.PROFIL, -1, null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false after this also lets Glide deliver the same resource
                            // to the target.
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .thumbnail(0.05f)
                    .into(avatar);
        }

        //===================  Description ===================================================================================
        descriptionEvent(feed.getDescription());

        //================ Boutton Like & Comments ==========================================================================================
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over);
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }

        // For example 12 likes gives "12 " followed by the like label; the number and the label
        // are joined before String.valueOf.
        tvLike.setText(String.valueOf(feed.getNb_likes() +
                " " + itemView.getContext().getString(R.string.like)));

        // The comments label ends with a comma that separates it from the shares text.
        tv_comments.setText(String.valueOf(feed.getNb_comments() +
                " " + itemView.getContext().getString(R.string.comments) + ","));

        // Formatted with the default locale, for example 3 and the shares label give "3 " plus
        // that label.
        tvshare.setText(String.format(Locale.getDefault(), "%d %s",feed.getNb_shares(),

                itemView.getContext().getString(R.string.shares)));


        EventHandler(feed, position);
    }

    //========= Open Popup Menu ============================================================
    private void openPopup(View v, final SearchItem feed, final int position) {

        PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY,
                R.attr.listPopupWindowStyle, 0);

        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.publication_popup, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.delete:
                        // The delete item forwards code 6012 with the position and item to the
                        // fragment listener.
                        listener1.OnPressFragment(position, feed, 6012);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    //===================================================================================================================
    private void EventHandler(final PublicationDescriptionBlogShare feed, final int position) {
        // ouvrire liste amis qui ont jaimé
        tvLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                // The resource key is the publication id with a "p" suffix, e.g. id 42 gives
                // "42p".
                bundle.putString("resource", feed.getId() + "p");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });


        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 hands the publisher object, not the publication, to the listener.
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });

        //========== Boutton Popup Menu ================================================================
        if (String.valueOf(feed.getPublicataire().getId_user()).equals(session.getValue("id_utilisateur").toString())) {

            extras_publication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        //====================== Boutton Jaime ===================================================================================
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //========== traitement sur background jaime   ================================================================
                if (!feed.isLiked()) {

                    //============== Animation Jaime================================================================
                    playSound();
                    // The sound plays only on the liking branch.
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over);
                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);


                } else {

                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);

                }
                // The label is refreshed right away, before any report leaves.
                tvLike.setText(String.valueOf(feed.getNb_likes() +
                        " " + itemView.getContext().getString(R.string.like)));
                //===============  Pour traiement backGround  =============================================================
                if (task != null && pendingFeed != feed) {
                    handler.removeCallbacks(task);
                    task.run();
                }
                pendingFeed = feed;
                // Like, unlike, like within the window gives 3, which is odd, so one report goes
                // out for the final liked state.
                nbrlike = nbrlike + 1;
                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        public void run() {
                            // action après un temps écoulé
                            jaime_background(feed, position);

                        }
                    };
                } else {

                    // Each tap cancels the pending task and posts a fresh one, so the 3-second
                    // window restarts from the last tap.
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        public void run() {
                            // action après un temps écoulé
                            jaime_background(feed, position);

                        }
                    };
                }
                // The report fires 3000 ms after the last tap, on the thread that owns the
                // handler.
                handler.postDelayed(task, 3000);
            }

        });

        //=============== Boutton comment ===================================================================
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5012 opens comments; the comment layout and the comment count share this
                // one listener.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };

        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);
    }

    //========= Event Jaime comme background  ========================================================
    private void jaime_background(final PublicationDescriptionBlogShare feed , int position) {
        // an odd number of taps means the like state actually changed
        if (nbrlike % 2 != 0) {
            // Code 0 passes the feed with its current liked flag and like count to the item
            // listener.
            listener.OnClick(position, feed, 0);
            // A notification goes out only with a reported like, when the liker is not the
            // publisher. Both sides are compared as strings.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // "code" carries the publisher's user id, and "id_user" carries the liker's id
                    // from the session.
                    jsonObject.put("code", feed.getPublicataire().getId_user());
                    jsonObject.put("tag", "jaime_blog");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    jsonObject.put("json", feed.toJSON());
                    // The payload, including the feed's own JSON, is sent under the "jaime" key.
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    // A JSON error is only printed, so the listener call above still stands
                    // without a notification.
                    e.printStackTrace();
                }
            }
        }
        // Reset happens whatever the parity; like then unlike gives 2, so nothing is reported or
        // sent.
        nbrlike = 0;
    }

    //===========  Jouer Son ==========================================================================
    public void playSound() {
        // The raw sound resource "jaime" is looked up by name at run time.
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        // Each tap creates its own player.
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion frees each tap's player once its sound ends.
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    private void descriptionEvent(final String descr) {
        // The text is set in a Runnable posted to the view's queue, after the current bind step
        // returns.
        description.post(new Runnable() {
            public void run() {
                // A null or whitespace-only description hides the view entirely.
                if (descr == null || descr.trim().equals("")) {
                    description.setVisibility(View.GONE);
                } else {
                    description.setVisibility(View.VISIBLE);

                    // Up to 200 characters are shown whole, and the click listener is cleared so a
                    // recycled view does not keep a previous row's expand handler.
                    if (descr.length() <= 200) {
                        description.setTextSize(15);
                        description.setText(Utils.fromHtml(descr));
                        description.setOnClickListener(null);
                    } else {
                        // Longer text shows indices 0 to 198 followed by a blue "show more" link,
                        // e.g. 250 characters show 199 and the link.
                        description.setText(Utils.fromHtml(descr.substring(0, 199)
                                + "<br /><a><font color=\"#168be8\">"
                                + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));
                        description.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap replaces the text with the full description; the listener
                                // stays, so later taps set the same text again.
                                description.setText(Utils.fromHtml(descr));
                            }
                        });
                    }
                }
            }
        });
    }

    //====================  Functions Support ================================================================

    private void onBindBase(final PublicationDescriptionBlogShare feed) {

        // The header is built in a Runnable posted to name_tt, so it is filled after onBind
        // returns.
        name_tt.post(new Runnable() {
            public void run() {
                // The image getter needs the row's context to be an Activity; a different context
                // type fails this cast.
                CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());
                String headPublication = "";
                // The title is bold and black, with its first letter upper-cased by ControlString.
                headPublication += "<b><font color=\"#000\">" + ControlString.toUpperCaseFirstLetter(feed.getPublicataire().getTitre() , itemView.getContext()) + "</font></b>";
                // date_creation holds seconds as a string; times 1000 gives the milliseconds that
                // the abbreviated span expects.
                CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">"
                        + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000,itemView.getContext())
                        + "</font></small>";
                headPublication += "&nbsp &nbsp ,&nbsp " + timeo;

                // The mood image source is the mood id, which the custom image getter resolves
                // into a drawable.
                if(feed.getHumeur() != null)
                    headPublication += ",<img src=\""+ feed.getHumeur().getId() +"\" ><small>" + feed.getHumeur().getTxt_humeur() + "</small>";

                // Position is skipped when it is null, empty, or "null" in any case; otherwise ",
                // " plus the "at" label and the place are appended.
                if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals("") ) {
                    headPublication += ", ";
                    headPublication += itemView.getContext().getResources().getString(R.string.at) + " <small>"+feed.getPosition()+"</small>";
                }

                // The Helvetica face is read from assets on each bind.
                Typeface helvetica= Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/helvetica_neue.ttf");
                name_tt.setTypeface(helvetica);
                // The assembled HTML is parsed with the image getter, which supplies the mood
                // image.
                name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));
            }
        });
    }
}
