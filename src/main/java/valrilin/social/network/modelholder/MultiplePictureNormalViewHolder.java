/*
 * Binds one publication with several pictures into a RecyclerView row and handles that row's
 * clicks. onBind builds an HTML header, loads the avatar, rebuilds the image slider with one slide
 * per media name, shows the like and comment counts, and then calls EventHandler to attach click
 * listeners for this feed and position. A like click changes the local state at once and schedules
 * jaime_background on the holder's Handler after 3 seconds, replacing any earlier pending task.
 * The holder fields nbrlike and task tie clicks, the delayed report and the next bind together.
 * Slider page changes update positionSlider, which onSliderClick passes to the media gallery.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.activity.MediaGallery;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Message;
import valrilin.social.network.model.MultiplePicture;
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
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Acts as its own slider click listener and page change listener, so one holder instance both
 * receives page changes and opens the gallery.
 */
public class MultiplePictureNormalViewHolder extends RecyclerView.ViewHolder
        implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    public TextView name_tt;
    public TextView description;
    public ImageView comment_img;
    public ImageView like_img;
    public ImageView image_pn;
    public CircleImageView avatar;
    public LinearLayout layou3;
    public LinearLayout layout4;
    public TextView tv_comments;
    public TextView plus_like_avatar;
    public LinearLayout lay_jaime;
    public LinearLayout layout_jaime_click;
    public LinearLayout lay_comments;
    public ImageView private_chat;
    public LinearLayout extras_publication;
    public TextView name;
    public ImageView image;
    public ProgressBar progressBar;
    public ProgressBar progress;
    public LinearLayout layout5;
    private PagerIndicator pagerIndicator;
    private SliderLayout sliderLayout;
    private TextView like_text_img_pn;
    private LinearLayout layout_discuter_pn;
    private MultiplePicture feed;
    /**
     * Like toggles since the last report: one click per toggle in either direction, and
     * jaime_background resets it to 0.
     */
    private int nbrlike = 0;
    /**
     * Created when the holder is constructed, so it posts to the looper of the thread that built
     * the holder.
     */
    private Handler handler = new Handler();
    /**
     * The latest pending report, replaced on every like click so that only the newest one stays
     * queued.
     */
    private Runnable task;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    /**
     * Index of the currently shown slide: reset to 0 on every bind and updated by onPageSelected.
     */
    private int positionSlider = 0;
    /**
     * Last slide created. It stays null until a bind has at least one media name, and onBind uses
     * that null as its first-fill test.
     */
    private TextSliderView textSliderView = null;
    private SQLiteHandler sqLiteHandler = new SQLiteHandler(itemView.getContext());
    private SQLMessageHelperImpl sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
    private SessionManager session;
    private TextView comment_text;
    private TextView text_discuter;
    public TextView txt_commentaire;
    public TextView txt_humeur;

    public MultiplePictureNormalViewHolder(View itemView) {
        super(itemView);

        name_tt = (TextView) itemView.findViewById(R.id.name_tt_pn);
        description = (TextView) itemView.findViewById(R.id.descrpub_pn);
        comment_img = (ImageView) itemView.findViewById(R.id.comment_img_pn);
        like_img = (ImageView) itemView.findViewById(R.id.like_img_pn);
        image_pn = (ImageView) itemView.findViewById(R.id.image_pn);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar_pn);
        layou3 = (LinearLayout) itemView.findViewById(R.id.layou3_pn);
        layout4 = (LinearLayout) itemView.findViewById(R.id.layout4_pn);
        tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_pn);
        plus_like_avatar = (TextView) itemView.findViewById(R.id.plus_like_avatar);
        lay_jaime = (LinearLayout) itemView.findViewById(R.id.lay_jaime2_pn);
        layout_jaime_click = (LinearLayout) itemView.findViewById(R.id.layout_jaime_click_pn);
        lay_comments = (LinearLayout) itemView.findViewById(R.id.layout_comment2_pn);
        private_chat = (ImageView) itemView.findViewById(R.id.private_chat_pn);
        extras_publication = (LinearLayout) itemView.findViewById(R.id.extras_publication_pn);
        pagerIndicator = (PagerIndicator) itemView.findViewById(R.id.custom_indicator);
        sliderLayout = (SliderLayout) itemView.findViewById(R.id.slider);
        like_text_img_pn = (TextView) itemView.findViewById(R.id.like_text_img_pn);
        layout_discuter_pn = (LinearLayout) itemView.findViewById(R.id.layout_discuter_pn);
        comment_text = (TextView) itemView.findViewById(R.id.comment_text);
        text_discuter = (TextView) itemView.findViewById(R.id.text_discuter);
        session = new SessionManager(itemView.getContext());

    }

    public void onBind(final MultiplePicture feed, final int position, final PublicationAdapter1.OnClickItemListener<SearchItem> listener, final
    PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // A like report still pending from the previous item is sent right after this bind.
        if (nbrlike != 0) {
            // Removing the delayed copy first means the task runs once. Posting it puts the run
            // after this bind, with the feed and position the task captured from the previous
            // item.
            handler.removeCallbacks(task);
            handler.post(task);
        }
        this.listener = listener;
        this.listener1 = listener1;
        this.feed = feed;
        CustomImageGetter imgGetter = new CustomImageGetter((Activity) itemView.getContext());
        String headPublication;
        // The header is an HTML string: the publisher's name in bold, run through
        // ControlString.toLowerCase, then a small grey time span.
        headPublication = "<b><font color=\"#000\">" + ControlString.toLowerCase(feed.getPublicataire().getPrenom() + " " + feed.getPublicataire().getNom(),
                itemView.getContext()) + "</font></b>";
        // Date_creation holds seconds and is turned into milliseconds; for example "1500000000"
        // becomes 1500000000000. A non-numeric value makes Long.parseLong throw.
        CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000, itemView.getContext()) + "</font></small>";
        headPublication += "&nbsp &nbsp &nbsp" + timeo + "&nbsp";
        if (feed.getHumeur() != null)
            headPublication += ",<img src=\"" + feed.getHumeur().getId() + "\" ><small>" + feed.getHumeur().getTxt_humeur() + "</small>";
        // The location is added only when it is non-null, non-empty and not the literal text
        // "null" in any case.
        if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") &&
                !feed.getPosition().equals("")) {
            headPublication += itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() +
                    "</small>";

        }
        // The font is read from assets on every bind and applied to the seven text views that use
        // it.
        Typeface myTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        name_tt.setTypeface(myTypeface);
        description.setTypeface(myTypeface);
        plus_like_avatar.setTypeface(myTypeface);
        tv_comments.setTypeface(myTypeface);
        like_text_img_pn.setTypeface(myTypeface);
        comment_text.setTypeface(myTypeface);
        text_discuter.setTypeface(myTypeface);
        name_tt.setText(Html.fromHtml(headPublication, imgGetter, null));

        // An avatar name containing "defaul" uses the sex-based placeholder. Any other name loads
        // the 130x130 picture from URL_USER_FOLDER + id + "/profil/130x130/" + avatar.
        if (feed.getPublicataire().getAvatar().contains("defaul")) {
            avatar.setImageResource(PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()));
        } else {

            GlideApp.with(itemView.getContext()).load(ConfigURL
                    .URL_USER_FOLDER + feed.getPublicataire().getId() + "/" + "profil" + "/" + "130x130" + "/" + feed.getPublicataire().getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()), null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Returning false leaves the failure to Glide's normal handling for
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                                dataSource, boolean isFirstResource) {

                            // The drawable is set by hand, and returning false also lets Glide put
                            // it into the avatar target. The 0.05f thumbnail loads a 5%-size
                            // version first.
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    }).thumbnail(0.05f).into(avatar);
        }
        // An empty description or the text "null" hides the view. getDescription must not return
        // null, since equals is called on it.
        if (feed.getDescription().equals("") || feed.getDescription().toLowerCase().equals("null")) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(Utils.fromHtml(feed.getDescription()));
            description.setVisibility(View.VISIBLE);
        }
        // the slider is refilled on every bind; its settings are applied only once per holder
        boolean firstFill = textSliderView == null;
        // Clearing the slides keeps a recycled holder from showing the previous item's pictures,
        // and resetting positionSlider makes the gallery start at the first image.
        sliderLayout.removeAllSliders();
        positionSlider = 0;
        // Each media name becomes one slide at URL_USER_FOLDER + id + "/publications/" + name.
        // With an empty list textSliderView stays null, so the settings block runs again on the
        // next bind.
        for (String string : feed.getMediaList()) {
            textSliderView = new TextSliderView(itemView.getContext());
            textSliderView
                    .description(feed.getPublicataire().getNom() + " " + feed.getPublicataire().getPrenom())
                    .image(ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId() + "/" + "publications" + "/" + string)
                    .setOnSliderClickListener(this);
            sliderLayout.addSlider(textSliderView);
        }
        // Running this only on the first fill keeps this holder from being added as a page
        // listener again on every rebind.
        if (firstFill) {
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setDuration(3000);
            sliderLayout.addOnPageChangeListener(this);
        }

        // Both branches play the same bounce animation. Only the icon and the text color show
        // whether the publication is liked.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }
        listUserlikeInflate(feed, 0);
        plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));
        // The chat action is offered only when the publisher's id differs from the session's
        // "id_utilisateur".
        if (!feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            layout_discuter_pn.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        } else {
            layout_discuter_pn.setVisibility(View.GONE);
        }


        // The listeners are set again on each bind, so they always capture the feed and position
        // now bound.
        EventHandler(feed, position);
    }

    /**
     * When the chat area is clicked, this looks up the publisher as a friend with permission and
     * loads the local messages where that user is sender or recipient. The activity opens only if
     * both results are non-null; an empty message list still opens it.
     */
    private void privateChatHandler(final MultiplePicture feed) {
        layout_discuter_pn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Bundle bundle = new Bundle();
                Amis amis = sqLiteHandler.getAmisWithPermission(feed.getPublicataire().getId());
                // sqlEscapeString quotes the id as an SQL string literal before it is put into the
                // where clause.
                String idPublicataire = DatabaseUtils.sqlEscapeString(feed.getPublicataire().getId());
                ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class, "user_to" +
                        "=" + idPublicataire + " " + "OR" + " " + "user_from" + "=" + idPublicataire);
                if (amis != null && listMessage != null) {
                    bundle.putSerializable("message", listMessage);
                    bundle.putSerializable("amis", amis);
                    Intent inte = new Intent(itemView.getContext(), ActivitySendMessage1.class);
                    inte.putExtras(bundle);
                    itemView.getContext().startActivity(inte);
                }
            }
        });
    }


    /**
     * A null friend does nothing. Another user's profile gets the id, country code, user and
     * permission extras, while the user's own profile gets only the user.
     */
    private void showProfilAmis(Amis feed) {
        Intent inte = new Intent(itemView.getContext(), FragmentPagerActivity.class);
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

    private void EventHandler(final MultiplePicture feed, final int position) {

        name_tt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                showProfilAmis(feed.getPublicataire());
            }
        });
        // toggles the like locally; the server call is debounced through jaime_background
        lay_jaime.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The local state and count change at once. A "jaime" notification goes out only
                // with a reported like of someone else's publication, never on unlike.
                if (!feed.isLiked()) {
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
                    // The count changes locally at once, for example 4 becomes 5 on a like and 5
                    // becomes 4 on an unlike. The server is told only later.
                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 1);
                } else {

                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 2);
                }
                // Every toggle counts, whatever its direction, so a like followed by an unlike
                // leaves nbrlike at 2.
                nbrlike++;
                if (handler == null) {
                    handler = new Handler();
                    task = new java.lang.Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                } else {
                    // The earlier report is cancelled and replaced, so the report runs 3 seconds
                    // after the last click only.
                    handler.removeCallbacks(task);
                    task = new java.lang.Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }
                // For example, clicks at 0 s and 1 s lead to one run at 4 s with nbrlike 2, which
                // sends nothing and resets the counter.
                handler.postDelayed(task, 3000);

            }
        });
        android.view.View.OnClickListener commentListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Comment clicks are passed to the fragment listener with the code 5012 together
                // with this position and feed.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };


        layou3.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Opens the list of likers, passing the publication id as a string under
                // "resource".
                Intent inte = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", String.valueOf(feed.getId()));
                inte.putExtras(bundle);
                itemView.getContext().startActivity(inte);
            }
        });

        // comments

        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);

    }


    /**
     * Runs on the Handler once clicks stop, or right after the next bind when a report is still
     * pending. nbrlike is read from the holder, while feed and position come from the task.
     */
    private void jaime_background(final MultiplePicture feed, int position) {
        // an even number of clicks cancels out, so nothing is sent
        if (nbrlike % 2 != 0) {
            // An odd count means the state changed, so the adapter's listener is called with code
            // 0 for this position.
            listener.OnClick(position, feed, 0);
            // The notification goes out only when the final state is liked and the publication is
            // not the current user's own.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(feed.getPublicataire().getId())) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The payload holds the publisher's id as "code", the tag "jaime_normal", the
                    // publication id, the current user's id and the feed serialized by toJSON.
                    jsonObject.put("code", feed.getPublicataire().getId());
                    jsonObject.put("tag", "jaime_normal");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reset in every case, so the next series of clicks starts counting from zero.
        nbrlike = 0;
    }

    /***
     * Shows the number of likes of a publication.
     *
     * @param feed
     */
    private void listUserlikeInflate(MultiplePicture feed, int choice) {
        // Writes the count followed by the like2 string, for example "5 " plus that string.
        plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Opens the gallery over the whole publication at positionSlider, the page last reported
        // by onPageSelected.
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
        // Keeps the index of the visible slide so a later slide click opens the gallery on the
        // same picture.
        positionSlider = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
