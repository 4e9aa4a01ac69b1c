/*
 * Renders one shared multi-picture blog post in a feed list and turns taps on it into callbacks,
 * screen launches and a delayed like report. onBind fills the header, avatar, description, image
 * slider and counters from a MultiplePhotoBlogShare, then EventHandler attaches click handlers
 * that capture that feed and its adapter position. Like taps change the model and the counter at
 * once, but the report to the listener and the push notification wait in a Runnable on the
 * holder's Handler, with nbrlike counting the taps between reports. The slider reports page
 * changes back into positionSlider, so a slide tap opens the gallery at the page last shown.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.activity.MediaGallery;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.MultiplePhotoBlogShare;
import valrilin.social.network.model.SearchItem;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Registers itself with its own SliderLayout as both slide-click and page-change listener, so
 * slider events land in this holder's fields.
 */
public class MultiplePictureBlogShareOnWallViewHolder extends RecyclerView.ViewHolder implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    public ProgressBar progress;
    public ImageView image, image_pn;
    public TextView name;
    public TextView description;
    public ImageView comment_img, like_img;
    public CircleImageView avatar;
    public LinearLayout layout4;
    public TextView tvLike;
    public TextView tv_comments;
    public TextView tvShare;
    public LinearLayout lay_jaime;
    public LinearLayout lay_comments;
    public LinearLayout layout_jaime_click;
    private TextView like_text_img_bk;
    public LinearLayout extras_publication;
    public LinearLayout layou3;
    private LinearLayout layout_discuter_bk;
    /**
     * Looked up in the constructor, but the slider is given a preset indicator instead in onBind.
     */
    private PagerIndicator pagerIndicator;
    private SQLiteHandler sqLiteHandler;
    private SQLMessageHelperImpl sqlMessageHelper;
    private SliderLayout sliderLayout;
    /**
     * Index of the slide last reported by onPageSelected; onSliderClick opens the gallery there.
     */
    private int positionSlider = 0;
    /**
     * Like taps since the last report; jaime_background resets it to 0 after each run.
     */
    private int nbrlike = 0;
    private SessionManager session;
    private MultiplePhotoBlogShare feed;
    /**
     * Created with the holder, so it is tied to the looper of the thread that built it; it carries
     * the delayed like task.
     */
    private Handler handler = new Handler();
    private Runnable task;
    /**
     * Holds the last slide built, and its null state also marks a holder that has never been
     * bound.
     */
    private TextSliderView textSliderView = null;
    public ProgressBar progressBar;
    public TextView txt_commentaire, txt_humeur, name_tt;

    /**
     * Resolves the child views once per holder and builds the database helpers and session from
     * the item's context, so onBind only updates content.
     */
    public MultiplePictureBlogShareOnWallViewHolder(View itemView) {
        super(itemView);
        name_tt = itemView.findViewById(R.id.name_tt_pn);
        description = itemView.findViewById(R.id.descrpub_pn);
        comment_img = itemView.findViewById(R.id.comment_img_pn);
        like_img = itemView.findViewById(R.id.like_img_pn);
        avatar = itemView.findViewById(R.id.avatar_pn);
        layout4 = itemView.findViewById(R.id.layout4_pn);
        tvLike = itemView.findViewById(R.id.likes_numbs);
        tv_comments = itemView.findViewById(R.id.comment_numbs);
        tvShare = itemView.findViewById(R.id.share_numbs);
        lay_jaime = itemView.findViewById(R.id.lay_jaime2_pn);
        lay_comments = itemView.findViewById(R.id.layout_comment2_pn);
        like_text_img_bk = itemView.findViewById(R.id.like_text_img_pn);
        layout_discuter_bk = itemView.findViewById(R.id.layout_discuter_pn);
        extras_publication = itemView.findViewById(R.id.extras_publication_pn);
        pagerIndicator =  itemView.findViewById(R.id.custom_indicator);
        sliderLayout = itemView.findViewById(R.id.slider);
        sqLiteHandler = new SQLiteHandler(itemView.getContext());
        sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
        session = new SessionManager(itemView.getContext());
    }

    public void onBind(final MultiplePhotoBlogShare feed, final int position,
                       final PublicationAdapter1.OnClickItemListener<SearchItem> listener,
                       final PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // A like report still pending from the previous item is sent right after this bind.
        if (nbrlike != 0) {
            handler.removeCallbacks(task);
            // Runs the old task with the feed and position it captured when it was made, so the
            // like is reported for the earlier item, not the one being bound.
            handler.post(task);
        }

        this.listener = listener;
        this.listener1 = listener1;
        this.feed = feed;
        // The cast needs the item view's context to be an Activity, or it throws
        // ClassCastException.
        CustomImageGetter imgGetter_titre = new CustomImageGetter((Activity) itemView.getContext());
        String headPublication_titre, date_creation_titre;


        headPublication_titre = "<b><font color=\"#000\">" + ControlString.toUpperCaseFirstLetter(feed.getPublicataire().getTitre(), itemView.getContext()) + "</font></b>";
        // The creation date is parsed as seconds and turned into milliseconds, e.g. "1500" becomes
        // 1500000; a non-numeric value makes Long.parseLong throw NumberFormatException.
        date_creation_titre = "<small><font color=\"#A3ACB2\" size=\"-5\">"
                + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000, itemView.getContext()) + "</font></small>";
        headPublication_titre += "&nbsp &nbsp, &nbsp" + date_creation_titre;


        // Html.fromHtml passes this img source, the mood id, to imgGetter_titre to get the icon
        // drawable.
        if (feed.getHumeur() != null)
            headPublication_titre += ",<img src=\"" + feed.getHumeur().getId() + "\" >"
                    + "<small>" + feed.getHumeur().getTxt_humeur() + "</small>";


        if (feed.getPosition() != null) {
            // A position counts as absent when it is empty or the text "null" in any case, as well
            // as when it is Java null.
            if (!feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals(""))
                headPublication_titre += itemView.getContext().getResources().getString(R.string.at) + " " + "<small>" + feed.getPosition() + "</small>";
        }

        // The picture count is the size of the media list, so a post with 3 entries reads "added a
        // 3 pictures".
        headPublication_titre += ", " + itemView.getContext().getResources().getString(R.string.added_a) + " " + feed.getMediaList().size() + " " + itemView.getContext().getResources().getString(R.string.pictures);
        headPublication_titre += " share";
        // The font is loaded from assets again on every bind.
        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");

        name_tt.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(headPublication_titre, imgGetter_titre, null));

        // Any profile media name containing "defaul" shows the bundled blog icon without a network
        // load.
        if (feed.getPublicataire().getMedia_profil().contains("defaul"))
            avatar.setImageResource(R.drawable.ic_blog_icon);

        else
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + feed.getPublicataire().getMedia_profil())
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_blog_icon, null))
                    .listener(new RequestListener<Drawable>() {


                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The drawable is set by hand, and returning false lets Glide also
                            // deliver it to the avatar target.
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .thumbnail(0.05f)
                    .into(avatar);


        final String descr = feed.getDescription();
        // An empty description, or the text "null", hides the view.
        if (!descr.trim().equals("") && !descr.toLowerCase().trim().equals("null")) {
            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(descr));

            // Text of up to 200 characters is shown in full with no click handler, which also
            // clears any handler left from an earlier long item.
            if (descr.length() <= 200) {
                description.setOnClickListener(null);
                description.setTextSize(15);
                description.setText(Utils.fromHtml(descr));
            } else {
                // Longer text shows its first 199 characters and a "show more" link; a tap puts
                // back the full text, and the next bind cuts it again.
                description.setText(Utils.fromHtml(descr.substring(0, 199) +
                        "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        description.setText(Utils.fromHtml(descr));
                    }
                });
            }
        } else
            description.setVisibility(View.GONE);


        // Slides are rebuilt on every bind. The transformer, indicator, duration and page listener
        // are set only while textSliderView was still null, which is the first bind of this holder.
        final boolean firstSliderBind = textSliderView == null;
        // Old slides are cleared first, so a recycled holder does not keep the previous post's
        // pictures.
        sliderLayout.removeAllSliders();
        for (String string : feed.getMediaList()) {
            textSliderView = new TextSliderView(itemView.getContext());

            textSliderView
                    .description(feed.getPublicataire().getTitre())
                    .image(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + string)
                    .setOnSliderClickListener(this);
            sliderLayout.addSlider(textSliderView);
        }
        if (firstSliderBind) {
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // The auto-cycle interval in milliseconds.
            sliderLayout.setDuration(3000);
            sliderLayout.addOnPageChangeListener(this);
        }


        // Both branches set both the icon and the text color, so nothing from the previously bound
        // item carries over.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        }


        else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }

        // Counters read as number, space, label, e.g. 12 likes gives "12 " followed by the like2
        // string.
        tvLike.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));
        tvShare.setText(feed.getNb_shares() + " " + itemView.getContext().getString(R.string.shares));
        // Listeners are replaced on each bind, so they always capture the feed and position given
        // here.
        EventHandler(feed, position);
    }

    private void EventHandler(final MultiplePhotoBlogShare feed, final int position) {

        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1 goes with the publisher object here, while jaime_background sends code 0
                // with the whole feed.
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });

        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The model and counter change at once, e.g. 7 likes becomes 8 on like and back to
                // 7 on unlike, before anything is reported.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over);

                    int nmbr = feed.getNb_likes();
                    nmbr += 1;
                    feed.setNb_likes(nmbr);

                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    int nmbr = feed.getNb_likes();
                    nmbr -= 1;
                    feed.setNb_likes(nmbr);
                }

                tvLike.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));

                // Debounce: only the last click within 3 seconds triggers the background call
                nbrlike = nbrlike + 1;
                if(handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }else{
                    // Removing the pending task and posting a new one restarts the 3-second window
                    // on every tap.
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }

                // Three quick taps leave nbrlike at 3, odd, so the final state is reported, while
                // two taps give 2 and nothing is sent.
                handler.postDelayed(task, 3000);
            }
        });


        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment taps go to the fragment callback with the whole feed and code 5012.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };


        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle b = new Bundle();
                // The likers screen gets the post id with a "p" suffix, e.g. id 42 gives "42p".
                b.putString("resource", feed.getId() + "p");
                intent.putExtras(b);
                itemView.getContext().startActivity(intent);
            }
        });

        // The comment area and the comment counter share one handler, so both open the same place.
        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);
    }

    // An odd click count means the like state actually changed
    private void jaime_background(MultiplePhotoBlogShare feed, int position){
        // Runs when the 3-second delay ends, or right away from onBind when a new item is bound
        // while taps are still pending.
        if(nbrlike%2 != 0) {
            listener.OnClick(position, feed, 0);
            // A notification is sent only with a reported like, and only when the liker is not the publisher.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", feed.getPublicataire().getId_user());
                    jsonObject.put("tag", "jaime_blog");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    // The whole post is sent in its JSON form along with its id and the liker's
                    // user id.
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The reset runs whether or not a report was sent, so the next onBind finds no pending
        // taps.
        nbrlike = 0;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Ignores which slider was clicked and opens the gallery at positionSlider.
        MediaGallery.Builder(itemView.getContext(), feed)
                .title("Media Gallery")
                .backgroundColor(R.color.black)
                .placeHolder(R.drawable.media_gallery_placeholder)
                .selectedImagePosition(positionSlider)
                .show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        positionSlider = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each tap builds a new MediaPlayer from the raw resource named "jaime", looked up by name at
     * runtime, and frees it when playback completes.
     */
    public void playSound(){
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID); //Create a new media player
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
