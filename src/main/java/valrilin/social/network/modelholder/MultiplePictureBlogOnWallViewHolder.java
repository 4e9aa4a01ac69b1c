/*
 * Binds one multi-picture blog post to a feed row: a header with the publisher title, elapsed
 * time, optional mood icon and place, then the publisher avatar, a description cut to 199
 * characters with a show-more link, an image slider, and like and comment counters. onBind fills
 * the views and then calls EventHandler to attach click listeners that capture the current post
 * and position. A like click updates the post object and counter at once, but the adapter listener
 * hears about it only when a delayed task on the shared Handler runs jaime_background. The slider
 * reports each selected page into positionSlider, so that a slide click opens MediaGallery at that
 * page.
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
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.SearchItem;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * The holder is its own slider click and page change listener: the constructor registers it for
 * page changes, and onBind registers it on every slide it creates.
 */
public class MultiplePictureBlogOnWallViewHolder extends RecyclerView.ViewHolder implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    public ProgressBar progress;
    public CircleImageView avatar;
    public ImageView comment_img;
    public ImageView like_img;
    public ImageView image;
    public ProgressBar progressBar;
    public ImageView image_pn;
    public TextView txt_humeur, name, name_tt, description, txt_commentaire;
    public TextView tv_comments, plus_like_avatar;
    public LinearLayout layou3, layout4, lay_jaime, layout_jaime_click, lay_comments, layout5;
    public LinearLayout extras_publication;
    private TextView like_text_img_bk;
    private LinearLayout layout_discuter_bk;
    /**
     * Like clicks since the last report. Its parity decides whether anything is reported, and
     * jaime_background resets it to 0.
     */
    private int nbrlike = 0;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    private Handler handler = new Handler();
    /**
     * The pending Runnable that reports the like. Each click replaces it, so only the latest one
     * stays queued.
     */
    private Runnable task;
    private SQLiteHandler sqLiteHandler = new SQLiteHandler(itemView.getContext());
    /**
     * The post from the last bind, which onSliderClick reads to open the gallery.
     */
    private MultiplePhotoBlog feed;
    private PagerIndicator pagerIndicator;
    private SliderLayout sliderLayout;
    /**
     * Index of the slider page last selected, kept by onPageSelected. It starts at 0.
     */
    private int positionSlider = 0;
    private TextSliderView textSliderView = null;
    private SessionManager session;
    private SQLMessageHelperImpl sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());

    public MultiplePictureBlogOnWallViewHolder(View v) {
        super(v);
        name_tt = (TextView) v.findViewById(R.id.name_tt_pn);
        description = (TextView) v.findViewById(R.id.descrpub_pn);
        comment_img = (ImageView) v.findViewById(R.id.comment_img_pn);
        like_img = (ImageView) v.findViewById(R.id.like_img_pn);
        image_pn = (ImageView) v.findViewById(R.id.image_pn);
        avatar = (CircleImageView) v.findViewById(R.id.avatar_pn);
        layou3 = (LinearLayout) v.findViewById(R.id.layou3_blog);
        layout4 = (LinearLayout) v.findViewById(R.id.layout4_pn);
        tv_comments = (TextView) v.findViewById(R.id.comment_numbs);
        plus_like_avatar = (TextView) v.findViewById(R.id.likes_numbs);
        lay_jaime = (LinearLayout) v.findViewById(R.id.lay_jaime2_pn);
        layout_jaime_click = (LinearLayout) v.findViewById(R.id.layout_jaime_click_pn);
        lay_comments = (LinearLayout) v.findViewById(R.id.layout_comment2_pn);
        like_text_img_bk = (TextView) v.findViewById(R.id.like_text_img_pn);
        layout_discuter_bk = (LinearLayout) v.findViewById(R.id.layout_discuter_pn);
        extras_publication = (LinearLayout) v.findViewById(R.id.extras_publication_pn);
        pagerIndicator = (PagerIndicator) v.findViewById(R.id.custom_indicator);
        sliderLayout = (SliderLayout) v.findViewById(R.id.slider);
        // Registered once per holder, so onPageSelected keeps positionSlider current for whichever
        // post is bound.
        sliderLayout.addOnPageChangeListener(this);
        session = new SessionManager(itemView.getContext());

    }

    /**
     * Fills every view from the post and stores both listeners in fields, because the click and
     * timer callbacks read them later. The position is passed on unchanged to those listener
     * calls.
     */
    public void onBind(final MultiplePhotoBlog feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // A like report still pending from the previous item is sent right after this bind.
        if (nbrlike != 0) {
            handler.removeCallbacks(task);
            handler.post(task);
        }
        this.listener = listener;
        this.listener1 = listener1;
        this.feed = feed;
        // CustomImageGetter takes an Activity, so this cast throws ClassCastException if the row's
        // context is not an Activity.
        Html.ImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());
        String nom_pub = "<b><font color=\"#000\">" +
                ControlString.toUpperCaseFirstLetter(feed.getPublicataire().getTitre(), itemView.getContext())
                + "</font></b>";
        // date_creation holds seconds, and multiplying by 1000 gives the milliseconds the
        // time-span helper receives. For example, "1500000000" becomes 1500000000000. A
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000, itemView.getContext()) + "</font></small>";
        nom_pub = nom_pub + "&nbsp &nbsp, &nbsp" + timeo;
        if (feed.getHumeur() != null) {
            // Html.fromHtml passes this src, the humeur id, to imageGetter to get the
            // icon.
            nom_pub = nom_pub + ",<img src=\"" + feed.getHumeur().getId() + "\" " +
                    ">" + "<small>" + feed.getHumeur().getTxt_humeur() + "</small>";
        }
        // The place is skipped when it is null, the word "null" in any letter case, or exactly
        // empty. A string of spaces is still appended.
        if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals("")) {
            nom_pub = nom_pub + itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() + "</small>";
        }
        // The font is read from the assets again on every bind.
        Typeface helvitica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        name_tt.setTypeface(helvitica);
        name_tt.setText(Html.fromHtml(nom_pub, imageGetter, null));
        // The avatar below is set only when the publisher's profile media is non-null. Otherwise
        // the avatar keeps whatever an earlier bind put there.
        if (feed.getPublicataire().getMedia_profil() != null) {
            // Any media name that contains "defaul" shows the bundled blog icon without a network
            // load.
            if (feed.getPublicataire().getMedia_profil().contains("defaul")) {
                avatar.setImageResource(R.drawable.ic_blog_icon);
            } else {
                // The URL is the blog folder, then the blog id, a slash and the file name. A
                // thumbnail at 5% size is requested first, and the listener sets the drawable on
                // ready but returns false, so Glide still delivers it into the avatar as well.
                GlideApp.with(itemView.getContext()).load(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + feed.getPublicataire().getMedia_profil()).apply(
                        Options.fetchImage(Options.PROFIL, R.drawable.ic_blog_icon, null)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's normal handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        avatar.setImageDrawable(resource);
                        return false;
                    }
                }).thumbnail(0.05f).into(avatar);
            }
        }
            final String descr = feed.getDescription();
            // A description that is blank or reads "null" after trimming hides the view instead.
            if (!descr.trim().equals("") && !descr.toLowerCase().trim().equals("null")) {
                description.setVisibility(View.VISIBLE);
                description.setText(Utils.fromHtml(descr));
                // A 200-character text is shown whole, and its click listener is cleared so a
                // recycled view drops an earlier expand handler. A 201-character text shows
                // characters 0 to 198 plus the link, and a click swaps in the full text.
                if (descr.length() <= 200) {
                    description.setOnClickListener(null);
                    description.setTextSize(15);
                    description.setText(Utils.fromHtml(descr));
                } else {
                    description.setText(Utils.fromHtml(descr.substring(0, 199) + "<br /><a><font color=\"#168be8\">"
                            + itemView.getContext().getResources().getString(R.string.show_more) +
                            "</font></a>"));
                    description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full text is shown with no way back to the short form. The
                            // listener stays attached until a later bind replaces or clears it.
                            description.setText(Utils.fromHtml(descr));
                        }
                    });
                }
            } else {
                description.setVisibility(View.GONE);
            }
            // the previous post's slides are cleared and this post's slides added on every bind
            sliderLayout.removeAllSliders();
            textSliderView = null;
            if (textSliderView == null) {
                // Each media name becomes one slide under the blog's folder, bound to this post.
                for (String mediaUrl : feed.getMediaList()) {
                    // A fresh slide per media name, all sharing the publisher title as their
                    // caption.
                    textSliderView = new TextSliderView(itemView.getContext());
                    textSliderView
                            .description(feed.getPublicataire().getTitre())
                            .image(ConfigURL.URL_BLOG_FOLDER+feed.getPublicataire().getId_blog()+"/" + mediaUrl)
                            .setOnSliderClickListener(this);
                    sliderLayout.addSlider(textSliderView);
                }
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderLayout.setDuration(3000);
            }
            // The icon and text color follow the stored liked state, and both branches play the
            // bounce animation.
            if (feed.isLiked()) {
                like_img.setImageResource(R.drawable.ic_like_over_purple);
                like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
                like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            } else {
                like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));

                like_img.setImageResource(R.drawable.ic_like_normal);
            }
            // The counts come from the post object, which the like click changes, so a rebind
            // after a click shows the updated number.
            plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
            tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));
            // Listeners are attached again on each bind so they capture this post and position
            // rather than those of an earlier item.
            EventHandler(feed, position);

    }

    /**
     * Opens the profile pager for a user. Another user's profile gets id, country code, user
     * object and permission, the session user's own profile gets only the user object, and a null
     * user opens nothing.
     */
    private void showProfilAmis(Amis feed) {
        Intent inte = new Intent(itemView.getContext(), FragmentPagerActivity.class);
        if (feed != null) {
            // The session's user id is compared by its toString form against the user's id.
            if (!feed.getId().equals(session.getValue("id_utilisateur").toString())) {
                inte.putExtra("identifiant", feed.getId());
                inte.putExtra("code_pays", feed.getCode_pays());
                inte.putExtra("user", feed);
                inte.putExtra("perm", feed.getPermission());
                itemView.getContext().startActivity(inte);
            } else {
                inte.putExtra("user", feed);
                itemView.getContext().startActivity(inte);
            }
        }
    }

    private void EventHandler(final MultiplePhotoBlog feed, final int position) {

        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 tells the adapter listener that the publisher header was clicked.
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });

        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the liked state on the post itself. A like adds 1 and plays the sound,
                // an unlike subtracts 1, so 4 likes become 5 and then 4 again after two clicks.
                if (feed.isLiked() == false) {

                    playSound();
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

                plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
                // debounce: the like is reported only after 3 s without further clicks
                nbrlike++;
                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                } else {
                    // Dropping the queued task before posting a new one keeps a single report
                    // pending, and each click restarts the 3-second wait. Three quick clicks leave
                    // nbrlike at 3 and one report after the last click.
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }
                handler.postDelayed(task, 3000);
            }
        });
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both comment views pass the post with code 5012 to the fragment listener.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };
        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                // The resource key is the post id with a "p" suffix, so post 42 sends "42p".
                bundle.putString("resource", feed.getId() + "p");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);
    }


    /**
     * Runs once the clicks settle. Like then unlike leaves nbrlike at 2, which is even, so nothing
     * is sent. Three clicks send the current state. The counter is reset on every path, so the
     * next click starts a new count.
     */
    private void jaime_background(MultiplePhotoBlog feed, int position) {
        // an odd number of clicks means the like state actually changed
        if (nbrlike % 2 != 0) {
            // Code 0 hands the post, with its already-updated liked flag and count, to the adapter
            // listener.
            listener.OnClick(position, feed, 0);
            // A notification goes out only with a reported like, never on an unlike, and only
            // when the liker is not the publisher.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    // The payload carries the publisher's user id as "code", the tag, the post id,
                    // the liker's id and the whole post as JSON, and is sent under the "jaime"
                    // key. A JSONException is only printed, and the counter is still reset
                    // afterwards.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", feed.getPublicataire().getId_user());
                    jsonObject.put("tag", "jaime_blog");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        nbrlike = 0;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

        // The gallery gets the whole post and opens at the page last selected, not at the slide
        // object that was passed in.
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
        // Keeps the selected page index for the next slide click.
        positionSlider = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Finds the raw resource named "jaime" at run time and plays it once. The player releases
     * itself when playback completes, so no field holds on to it.
     */
    public void playSound() {
        String PACKAGE_NAME = itemView.getContext().getPackageName();
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", PACKAGE_NAME);
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

}
