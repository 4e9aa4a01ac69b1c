/*
 * Binds one blog publication to a list row: a header line built as HTML, the blog avatar, a
 * description that can be expanded, the like state and the like and comment counts. The
 * constructor tints the gap view from whichever blog activity hosts the row. Clicks go back to the
 * adapter through two callback listeners, each call tagged with a numeric code. Like taps update
 * the row at once, but reporting them is delayed: a Handler runnable fires 3 seconds after the
 * last tap. That delay uses the holder's tap counter, pending task and pending feed, which persist
 * across taps and rebinds.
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
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.PublicationBlogDescription;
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
 * Holds row views plus like-debounce state; onBind must run before any click, since the listeners
 * are stored there and used by every click handler.
 */
public class PublicationDescriptionBlogOnWallViewHolderInBlog extends RecyclerView.ViewHolder {
    public TextView name_tt;
    public CircleImageView avatar;
    public AppCompatTextView description;
    // image
    public AppCompatImageView image_pn;
    /**
     * Receives name taps (code 1) and delayed like reports (code 0).
     */
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    /**
     * Receives fragment-level actions: comments (code 5012) and the popup delete entry (code
     * 6012).
     */
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    //comments
    public AppCompatImageView comment_img;
    public AppCompatTextView txt_commentaire;

    //publicataire
    public AppCompatImageView image;
    public AppCompatTextView name;
    //humeur
    public AppCompatImageView like_img;
    public AppCompatTextView txt_humeur;
    /**
     * Taps on the like button since the last delayed report; an even total means the tap run ended
     * in the state it started in.
     */
    private int nbrlike = 0;
    private Handler handler = new Handler();
    private Runnable task;
    /**
     * Feed the scheduled task was created for, so a tap on a different feed can flush the older
     * pending report first.
     */
    private PublicationBlogDescription pendingFeed;
    //bottom
    public AppCompatTextView tvLike;
    public AppCompatTextView tv_comments;
    public LinearLayout lay_jaime, lay_comments, extras_publication;
    private View gap;
    private SessionManager session;

    public PublicationDescriptionBlogOnWallViewHolderInBlog(View view) {
        super(view);
        name_tt = (TextView) view.findViewById(R.id.name_tt_pn);
        avatar = (CircleImageView) view.findViewById(R.id.avatar_pn);
        image_pn = (AppCompatImageView) view.findViewById(R.id.image_pn);
        description = (AppCompatTextView) view.findViewById(R.id.descrpub_pn);
        like_img = (AppCompatImageView) view.findViewById(R.id.like_img_pn);
        tvLike = (AppCompatTextView) view.findViewById(R.id.likes_numbs);
        tv_comments = (AppCompatTextView) view.findViewById(R.id.comment_numbs);

        lay_jaime = (LinearLayout) view.findViewById(R.id.lay_jaime2_pn);
        lay_comments = (LinearLayout) view.findViewById(R.id.layout_comment2_pn);
        extras_publication = (LinearLayout) view.findViewById(R.id.extras_publication_pn);
        gap = view
                .findViewById(R.id.gap);

        // Session supplies the current user id for the owner checks and the notification payload.
        session = AppController.getInstance().getSession();

        // gap background follows the hosting blog activity's style

        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())) {
            // With no blog data loaded yet, the gap keeps whatever background the layout gave it.
            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {
                // The backend may send the literal string "null", so it is treated like a real
                // null and falls back to white.
                if (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null &&
                        !ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle().equals("null")) {
                    // ColorUtils.toColor is indexed as red, green and blue at positions 0, 1 and
                    // 2.
                    gap.setBackgroundColor(Color.rgb(
                            ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[0],
                            ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[1],
                            ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));
                } else gap.setBackgroundColor(Color.rgb(255, 255, 255));
            }


        } else if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2().getClass().getSimpleName())) {
            if (ActivityBlogProfilother.getBlogData() != null) {
                if (ActivityBlogProfilother.getBlogData().getBackgroundStyle() != null &&
                        !ActivityBlogProfilother.getBlogData().getBackgroundStyle().equals("null")) {
                    gap.setBackgroundColor(Color.rgb(
                            ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[0],
                            ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[1],
                            ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));
                } else gap.setBackgroundColor(Color.rgb(255, 255, 255));
            }

        } else
            gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.back_amis));


    }

    /**
     * Header and description are filled through View.post, so their text appears after this call
     * returns, while the like icon and counts are set at once.
     */
    public void onBind(final PublicationBlogDescription feed, int position,
                PublicationAdapter1.OnClickItemListener<SearchItem> listener,
                PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        this.listener = listener;
        this.listener1 = listener1;

        onBindBase(feed);

        // A profile media name containing "defaul" means no uploaded image, so the bundled blog
        // icon is shown instead of a network load.
        if (feed.getPublicataire().getMedia_profil().contains("defaul")) {
            avatar.setImageResource(R.drawable.ic_blog_icon);
        } else {

            // The image URL is the blog folder, the blog id, a slash and then the file name; the
            // thumbnail loads at 5% size first.
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/"
                            + feed.getPublicataire().getMedia_profil()).apply(Options.fetchImage(Options.PROFIL, -1, null))

                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        // Returning false lets Glide also run its normal target handling after the
                        // drawable is set here.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .thumbnail(0.05f)
                    .into(avatar);

        }

        descriptionEvent(feed.getDescription());

        // jaime button
        if (feed.isLiked()) {
            // Both branches play the bounce animation; only the icon differs, with the filled icon
            // meaning liked.
            like_img.setImageResource(R.drawable.ic_like_over);
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }

        // nbr Likes & Comments
        tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));
        // Counts are rendered with the localized words, for example 3 likes and 7 comments read "3
        // <like>" and "7 <comments>.".
        tv_comments.setText(String.valueOf(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments) + "."));

        // Listeners are rebound on every bind so they capture the current feed and position rather
        // than those of a recycled row.
        EventHandler(feed, position);

    }

    /**
     * Shows the publication menu anchored on v; only the delete entry is handled, and every click
     * is reported as consumed.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {

        PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY,
                R.attr.listPopupWindowStyle, 0);
        popup.getMenuInflater().inflate(R.menu.publication_popup, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.delete) {
                    listener1.OnPressFragment(position, feed, 6012);
                }
                return true;
            }
        });

        popup.show();

    }

    /**
     * Attaches all row click handlers; each closes over this bind's feed and position.
     */
    private void EventHandler(final PublicationBlogDescription feed, final int position) {


        tvLike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                // The resource key is the publication id with a "p" suffix, for example id 42
                // becomes "42p".
                bundle.putString("resource", feed.getId() + "p");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });


        name_tt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });


        // Compares as strings because the session stores the id as an object value.
        if (String.valueOf(feed.getPublicataire().getId_user()).equals(session.getValue("id_utilisateur").toString())) {
            extras_publication.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }


        lay_jaime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toggle changes the model and icon right away; the server is only told later
                // by jaime_background.
                if (feed.isLiked() == false) {
                    playSound();

                    feed.setLiked(true);

                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over);

                    // The count moves by one each way, so like then unlike brings it back to where
                    // it started.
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
                tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));

                //backround intent
                if (task != null && pendingFeed != feed) {
                    // A run is still pending for another feed, so it is cancelled and run now,
                    // before the counter is shared with this feed; run resets the counter to 0 and
                    // this tap makes it 1.
                    handler.removeCallbacks(task);
                    task.run();
                }
                // Remember which feed the new pending task belongs to.
                pendingFeed = feed;
                // For example, three taps within the window give 3 (odd, reported) and two taps
                // give 2 (no report).
                nbrlike = nbrlike + 1;
                // Either branch cancels any earlier task and replaces it with a runnable bound to
                // this feed and position, so only the last tap's timer survives.
                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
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
                // Each tap pushes the report 3 seconds past itself, so a fast run of taps produces
                // a single report.
                handler.postDelayed(task, 3000);

            }
        });


        View.OnClickListener listener_comment = new View.OnClickListener() {
            public void onClick(View v) {

                // The layout and the count text share one listener, so both open comments with
                // code 5012.
                listener1.OnPressFragment(position, feed, 5012);

            }
        };

        lay_comments.setOnClickListener(listener_comment);
        tv_comments.setOnClickListener(listener_comment);

    }

    /**
     * Runs when the 3-second timer fires, or at once when a different feed's tap flushes it; the
     * counter is reset either way.
     */
    private void jaime_background(PublicationBlogDescription feed, int position) {

        // an odd number of taps means the like state actually changed
        if (nbrlike % 2 != 0) {
            //backround intent
            listener.OnClick(position, feed, 0);
            //send notification "J'aime" of a reported like to publication's owner
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().
                    equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                // Only a like by someone other than the owner sends a notification; unlikes and
                // self-likes are only reported to the listener.
                try {
                    JSONObject jsonObject = new JSONObject();
                    // "code" carries the owner's user id as the recipient, while "id_user" is the
                    // liker taken from the session.
                    jsonObject.put("code", feed.getPublicataire().getId_user());
                    jsonObject.put("tag", "jaime_blog");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    jsonObject.put("json", feed.toJSON());
                    // A JSONException while building the payload skips the send and only prints
                    // the stack trace.
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reset after every firing so the next tap run starts counting from zero.
        nbrlike = 0;

    }

    /**
     * Finds the raw "jaime" sound by name and plays it once; the player releases itself when
     * playback completes.
     */
    public void playSound() {
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }


    /**
     * Shows the description, cut short with a show-more link when it is long, or hides the view
     * when the text is null or blank.
     */
    private void descriptionEvent(final String descr) {

        description.post(new Runnable() {
            public void run() {
                if (descr != null && !descr.trim().equals("")) {
                    description.setVisibility(View.VISIBLE);

                    // Texts of up to 200 characters are shown whole; longer ones are cut.
                    int LENGTH_OF_TEXT = 200; // Count of characters to show
                    if (descr.length() <= LENGTH_OF_TEXT) {
                        description.setOnClickListener(null);
                        description.setTextSize(15);
                        description.setText(Utils.fromHtml(descr));
                    } else {

                        // substring(0, 199) keeps 199 characters, so a 250-character text shows
                        // its first 199 characters, then a line break and the show-more link.
                        description.setText(Utils.fromHtml(descr.substring(0, LENGTH_OF_TEXT - 1) +
                                "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources()
                                .getString(R.string.show_more) + "</font></a>"
                        ));


                        // Tapping replaces the cut text with the full HTML; the listener stays
                        // set, so later taps set the same full text again.
                        description.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                description.setText(Utils.fromHtml(descr));
                            }
                        });
                    }


                } else {
                    description.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Builds the HTML header: bold title, relative time, an optional mood and an optional place,
     * joined by commas.
     */
    private void onBindBase(final PublicationBlogDescription feed) {

        //authorName
        name_tt.post(new Runnable() {
            public void run() {

                String headPublication;
                // The image getter needs an Activity context to resolve the mood img tag; the
                // holder's context is cast to one.
                CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());


                headPublication = "<b><font color=\"#000\">" +
                        ControlString.toUpperCaseFirstLetter(feed.getPublicataire().getTitre(), itemView.getContext()) + "</font></b>";


                // The creation date is in seconds and is scaled to milliseconds, for example "90"
                // becomes 90000 before it is abbreviated.
                CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan((Long.parseLong(feed.getDate_creation()) * 1000), itemView.getContext()) + "</font></small>";
                headPublication = headPublication + "&nbsp &nbsp ," + "&nbsp " + timeo;

                // The mood id is used as the img src, and the image getter resolves it when
                // Html.fromHtml renders the header.
                if (feed.getHumeur() != null) {
                    headPublication = headPublication + "," + "<img src=\"" + feed.getHumeur().getId() + "\" >" + "<small>" + feed.getHumeur().getTxt_humeur() + "</small>";
                }


                // A position that is empty, null, or the text "null" in any letter case adds
                // nothing to the header.
                if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals("")) {
                    headPublication = headPublication + ", ";
                    headPublication = headPublication + itemView.getContext().getResources()
                            .getString(R.string.at) + " " + "<small>" + feed.getPosition() + "</small>";


                }

                // The font asset is loaded again on each bind, inside the posted runnable.
                Typeface helvetica = Typeface.createFromAsset(
                        itemView.getContext().getAssets(),
                        "fonts/helvetica_neue.ttf");
                name_tt.setTypeface(helvetica);
                // Passing the image getter is what turns the mood img tag into an inline picture.
                name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));

            }
        });



    }


}
