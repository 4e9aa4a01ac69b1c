/*
 * Binds one multi-picture blog publication to a recycled list row: a collapsible description, an
 * image slider built from the publication's media names, like and comment counts, and click
 * targets for liking, commenting, sharing and listing likers. The constructor looks up the views
 * once and colours the gap strip from the hosting blog's background style. onBind refills every
 * view for the given item and then calls EventHandler to attach the click listeners. Likes change
 * the model at once, but they are reported to the adapter's listener only after taps stop for
 * three seconds, through the shared handler, task and tap counter. The slider's selected page is
 * tracked so that a tap on a slide opens the gallery at that image.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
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
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;

/**
 * Acts as its own slider click and page-change listener, so slides added in onBind send taps to
 * onSliderClick and page changes to onPageSelected.
 */
public class MultiplePictureBlogNormalViewHolder extends RecyclerView.ViewHolder implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Publication from the latest onBind; onSliderClick reads it, so a slide can only open the
     * gallery after a bind.
     */
    private MultiplePhotoBlog feed;

    /**
     * Taps on the like button since the last report. jaime_background reports only when it is odd
     * and then resets it to zero, so a non-zero value at onBind means a report is still pending.
     */
    private int nbrlike = 0;
    /**
     * Bound to the thread that constructs the holder, so the delayed like task runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Latest delayed like report; each tap replaces it, so only the last scheduled one runs.
     */
    private Runnable task;

    /**
     * Both listeners are replaced on every bind and are read by the click handlers and by
     * jaime_background.
     */
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;

    public TextView description;
    public ProgressBar progressBar;
    public ImageView comment_img;
    public ImageView like_img;
    public ImageView image_pn;
    public LinearLayout layou3;
    public LinearLayout layout4;
    public TextView tv_comments;
    public TextView plus_like_avatar;
    public CircleImageView like_avatar_1;
    public CircleImageView like_avatar_2;
    public CircleImageView like_avatar_3;
    public CircleImageView like_avatar_4;
    public CircleImageView like_avatar_5;
    public CircleImageView like_avatar_6;

    public LinearLayout lay_jaime;
    public LinearLayout layout_jaime_click;
    public LinearLayout lay_comments;
    private TextView like_text_img_bk;
    private LinearLayout layout_discuter_pn;
    public ProgressBar progress;
    public CircleImageView like_avatar;
    public ImageView image;
    public TextView name;
    public LinearLayout layout5;
    private PagerIndicator pagerIndicator;

    /**
     * Both helpers are built from itemView's context; this works in a field initializer because
     * super(itemView) has already set itemView.
     */
    private SQLiteHandler sqLiteHandler = new SQLiteHandler(itemView.getContext());
    private SQLMessageHelperImpl sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());

    private TextView comment_text;
    private TextView text_discuter;
    private View gap;
    private SessionManager session;

    public MultiplePictureBlogNormalViewHolder(View itemView) {
        super(itemView);

        description = (TextView) itemView.findViewById(R.id.descrpub_pn);

        comment_img = (ImageView) itemView.findViewById(R.id.comment_img_pn);
        like_img = (ImageView) itemView.findViewById(R.id.like_img_pn);
        image_pn = (ImageView) itemView.findViewById(R.id.image_pn);

        layou3 = (LinearLayout) itemView.findViewById(R.id.layou3_pn);
        layout4 = (LinearLayout) itemView.findViewById(R.id.layout4_pn);

        tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_pn);

        plus_like_avatar = (TextView) itemView.findViewById(R.id.plus_like_avatar);


        lay_jaime = (LinearLayout) itemView.findViewById(R.id.lay_jaime2_pn);
        layout_jaime_click = (LinearLayout) itemView.findViewById(R.id.layout_jaime_click_pn);
        lay_comments = (LinearLayout) itemView.findViewById(R.id.layout_comment2_pn);
        like_text_img_bk = (TextView) itemView.findViewById(R.id.like_text_img_pn);

        layout_discuter_pn = (LinearLayout) itemView.findViewById(R.id.layout_discuter_pn);

        like_avatar = (CircleImageView) itemView.findViewById(R.id.like_avatar);

        pagerIndicator = (PagerIndicator) itemView.findViewById(R.id.custom_indicator);

        comment_text = (TextView) itemView.findViewById(R.id.comment_text);
        text_discuter = (TextView) itemView.findViewById(R.id.text_discuter);
        gap = itemView.findViewById(R.id.gap);

        sliderLayout = (SliderLayout) itemView.findViewById(R.id.slider);

        session = new SessionManager(itemView.getContext());
        // The host activity is detected by comparing class simple names with the singleton
        // instances. On either blog profile the gap takes that blog's background colour, and
        // anywhere else it takes the back_amis colour.
        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance()
                .getClass().getSimpleName())) {
            // When blog data is not loaded yet, the gap keeps the colour it already has.
            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {

                if (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null && !ActivityBlogProfil1.getInstance().getBlogData().
                        getBackgroundStyle().equals("null")) {
                    // ColorUtils.toColor turns the style string into an array whose first three
                    // entries are used as red, green and blue; it is called once per channel.
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().
                                    getBackgroundStyle())[0],
                            ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().
                                    getBackgroundStyle())[1],
                            ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().
                                    getBackgroundStyle())[2]));

                } else {
                    // A missing style, or the literal string "null", gives a white gap.
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));

                }
            }
        } else {
            if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2()
                    .getClass().getSimpleName())) {
                // This blog data is read through a static accessor, while the other branch reads
                // it through the activity instance.
                if (ActivityBlogProfilother.getBlogData() != null) {
                    if (ActivityBlogProfilother.getBlogData().getBackgroundStyle() != null && !ActivityBlogProfilother.getBlogData().getBackgroundStyle().
                            equals("null")) {
                        gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother.getBlogData().
                                        getBackgroundStyle())[0],
                                ColorUtils.toColor(ActivityBlogProfilother.getBlogData().
                                        getBackgroundStyle())[1],
                                ColorUtils.toColor(ActivityBlogProfilother.getBlogData().
                                        getBackgroundStyle())[2]));


                    } else {
                        gap.setBackgroundColor(Color.rgb(255, 255, 255));

                    }
                }
            } else {
                gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.back_amis));
            }
        }

    }

    /**
     * Runs on every bind of a recycled row. Every view, listener and slide is reset from feed, so
     * nothing from the row's previous item stays visible.
     */
    public void onBind(final MultiplePhotoBlog feed, final int position, final PublicationAdapter1.OnClickItemListener<SearchItem> listener, final PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // A like report still pending from the previous item is sent right after this bind.
        if (nbrlike != 0) {
            handler.removeCallbacks(task);
            handler.post(task);
        }

        this.listener = listener;
        this.listener1 = listener1;
        this.feed = feed;

        final String descr = feed.getDescription();
        // Empty or "null" descriptions hide the text view. The check ignores case and surrounding
        // whitespace, so " NULL " is hidden too.
        if (!descr.trim().equals("") && !descr.toLowerCase().trim().equals("null")) {
            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(descr));

            if (descr.length() <= 200) {

                // Clearing the listener matters on recycled rows, because a previous long
                // description may have left an expand-on-tap listener.
                description.setOnClickListener(null);
                description.setTextSize(15.0f);

                description.setText(Utils.fromHtml(descr));
            } else {
                // Longer text shows its first 199 characters plus a "show more" link; a
                // 350-character description shows characters 0 to 198. Tapping shows the full
                // text, which stays expanded until the next bind.
                description.setText(Utils.fromHtml(descr.substring(0, 199) + "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        description.setText(Utils.fromHtml(descr));
                    }
                });
            }
        } else {
            description.setVisibility(View.GONE);
        }

        //initialiser le Slider
        sliderLayout.removeAllSliders();
        // Removing this holder as page listener before adding it again below keeps it registered
        // only once, however often the row is rebound.
        sliderLayout.removeOnPageChangeListener(this);
        textSliderView = null;
        // Page tracking restarts at the first slide, matching the slider that is rebuilt next.
        positionSlider = 0;
        if (textSliderView == null) {

            // Slides from the previous bind are removed above, so each bind shows only this
            // publication's media entries.
            ArrayList<String> strings = feed.getMediaList();

            // Adds one slide per media name, each captioned with the publisher's title; blog id 42
            // and name a.jpg load URL_BLOG_FOLDER followed by "42/a.jpg". An empty media list
            // leaves the slider empty.
            for (String string : strings) {
                textSliderView = new TextSliderView(itemView.getContext());

                textSliderView
                        .description(feed.getPublicataire().getTitre())
                        .image(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + string)
                        .setOnSliderClickListener(this);

                sliderLayout.addSlider(textSliderView);

            }
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // Slides advance automatically every 3000 ms.
            sliderLayout.setDuration(3000);
            sliderLayout.addOnPageChangeListener(this);
        }

        // The icon and the label colour follow the stored like state, and the bounce animation
        // plays on every bind in both cases.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));

        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }

        // Both counts come straight from the model; the like handler changes only the model count,
        // so this text shows a new count from the next bind.
        plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));


        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments) + ". " + itemView.getContext().getResources().getString(R.string.share_2));


        // The font is loaded from assets on each bind and applied to all six text views.
        final Typeface typ = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        description.setTypeface(typ);
        plus_like_avatar.setTypeface(typ);
        tv_comments.setTypeface(typ);
        like_text_img_bk.setTypeface(typ);
        comment_text.setTypeface(typ);
        text_discuter.setTypeface(typ);

        // Listeners are attached last, capturing this bind's feed and position.
        EventHandler(feed, position);

    }

    /**
     * Opens FragmentPagerActivity for a friend. For any user other than the session's
     * id_utilisateur it passes the id, country code, permission and the object; for the logged-in
     * user it passes only the object. A null friend opens nothing.
     */
    private void showProfilAmis(Amis feed) {
        Intent inte = null;

        inte = new Intent(itemView.getContext(), FragmentPagerActivity.class);

        if (feed != null) {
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

    /**
     * The anonymous listeners capture feed and position, so each bind must call this again to
     * replace the listeners from the row's previous item.
     */
    private void EventHandler(final MultiplePhotoBlog feed, final int position) {
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each tap flips the model state at once and moves the count by one; only liking
                // plays the sound.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(!feed.isLiked());
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over);
                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);
                } else {
                    feed.setLiked(!feed.isLiked());
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);

                }

                // Counts the taps in one burst; like, unlike, like gives 3, an odd number, so
                // jaime_background reports a change.
                nbrlike = nbrlike + 1;


                // handler is set by its field initializer, so the else branch runs: the pending
                // task is cancelled before a new one replaces it.
                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                } else {
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }
                // Reporting waits 3000 ms after the last tap, so a burst of quick taps gives at
                // most one report.
                handler.postDelayed(task, 3000);
            }
        });

        layout_discuter_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Shared by the comment layout and the comment count text, so tapping either one calls the
        // fragment listener the same way.
        final View.OnClickListener comment_click_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening comments goes through listener1 with this code value, not through
                // listener.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };


        // A View keeps only its last click listener, so this one, which forwards Constants.PARTAGE_PUB_BLOG, is the
        // one in effect.
        layout_discuter_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.OnClick(position, feed, Constants.PARTAGE_PUB_BLOG);

            }
        });

        // Tapping the likes area opens Amisaime. The resource key is the publication id with a "p"
        // suffix, so id 17 gives "17p".
        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", feed.getId() + "p");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });

        lay_comments.setOnClickListener(comment_click_listener);

        tv_comments.setOnClickListener(comment_click_listener);

    }

    // Notifies the listener only when the like state changed after the delay (odd number of taps)
    private void jaime_background(MultiplePhotoBlog feed, int position) {
        if (nbrlike % 2 != 0) {
            // The adapter listener gets code 0 with the item, whose liked flag already holds the
            // final state after the burst.
            listener.OnClick(position, feed, 0);
            // Only a reported like is pushed; the liker sends no push to themselves when liking their own publication.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    // The payload holds the publisher's user id as code, the tag, the publication
                    // id, the liker's id and the publication as produced by toJSON. If a
                    // JSONException occurs it is only printed, and nothing is sent.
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

        // Reset in every case, so a flush from onBind after this run finds zero and posts nothing.
        nbrlike = 0;
    }


    //Part of gallery Slider

    private int positionSlider = 0;
    /**
     * Holds the last slide built by onBind; onBind sets it to null before the slides are rebuilt.
     */
    private TextSliderView textSliderView = null;
    /**
     * Found in the constructor and refilled on every bind.
     */
    private SliderLayout sliderLayout;

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Opens the gallery for the whole publication at the page last selected, whichever slide
        // object is passed in.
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
        // Keeps the selected index for onSliderClick; onBind resets it to 0.
        positionSlider = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Looks up the raw resource named jaime, plays it on a new MediaPlayer and releases that
     * player when playback completes, so each like tap gets its own player.
     */
    public void playSound() {

        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.
                getContext().getPackageName());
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
