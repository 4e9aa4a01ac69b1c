/*
 * Binds one blog publication into a list row: header text, author avatar, main image, description,
 * like state and counts, and click handlers. The constructor colors the separator from the
 * background style of the blog activity hosting the row. `onBind` fills the views, then
 * `EventHandler` wires the clicks to the adapter's two listeners by numeric code. Like taps change
 * the post and the row at once, but the report is delayed: `nbrlike`, `task` and `handler` are
 * shared between the tap handler, `onBind` and `jaime_background`. Each tap restarts a 3-second
 * timer, and when it fires only an odd number of taps is reported. A bind that arrives while a
 * report is pending flushes it first.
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
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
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
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class PublicationBlogNormalViewHolder extends RecyclerView.ViewHolder {
    public TextView name_tt;
    public CircleImageView avatar;
    public LinearLayout extras_publication;
    public ImageView image_pn;
    private AppCompatTextView tvLike;
    private AppCompatTextView tv_comments;
    private AppCompatTextView tvshare;
    public TextView description;
    public LinearLayout lay_jaime;
    public ImageView like_img;

    public AppCompatTextView like_text_img_pn;
    public LinearLayout lay_comments;
    public LinearLayout lay_share;

    public TextView txt_humeur;
    public TextView txt_commentaire;
    private View gap;

    private AppCompatTextView comment_text;
    private AppCompatTextView text_discuter;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    private SessionManager session;
    private LinearLayout layout_discuter_pn;
    public TextView name;
    public TextView plus_like_avatar;
    public LinearLayout layou3;
    public ProgressBar progress;
    public ProgressBar progressBar;
    /**
     * Number of like taps since the last report. `jaime_background` resets it to 0, and `onBind`
     * checks it to find a pending report.
     */
    private int nbrlike = 0;
    /**
     * Delayed report of the latest like burst. Each tap replaces it, and it keeps the post and
     * position it was created with.
     */
    private Runnable task;
    /**
     * Created when the holder is, on that thread's looper. Every like report is posted on it.
     */
    private Handler handler = new Handler();
    /**
     * The post this row shows now. `jaime_background` compares against it to update the like text
     * only while the same post is still shown.
     */
    private PublicationBlog feed;
    public LinearLayout layout_jaime_click;
    public PublicationBlogNormalViewHolder(View view) {
        super(view);

        name_tt = (TextView) view.findViewById(R.id.name_tt_pn);
        avatar = (CircleImageView) view.findViewById(R.id.avatar_pn);
        extras_publication = (LinearLayout) view.findViewById(R.id.extras_publication_pn);
        image_pn = (ImageView) view.findViewById(R.id.image_pn);
        description = (TextView) view.findViewById(R.id.descrpub_pn);
        tvLike = (AppCompatTextView) view.findViewById(R.id.likes_numbs);
        tv_comments = (AppCompatTextView) view.findViewById(R.id.comment_numbs);
        tvshare = (AppCompatTextView) view.findViewById(R.id.share_numbs);
        lay_jaime = (LinearLayout) view.findViewById(R.id.lay_jaime2_pn);
        like_img = (ImageView) view.findViewById(R.id.like_img_pn);

        like_text_img_pn = (AppCompatTextView) view.findViewById(R.id.like_text_img_pn);
        lay_comments = (LinearLayout) view.findViewById(R.id.layout_comment2_pn);
        lay_share = (LinearLayout) view.findViewById(R.id.layout_share_pn);


        gap = view.findViewById(R.id.gap);


        comment_text = (AppCompatTextView) view.findViewById(R.id.comment_text);
        text_discuter = (AppCompatTextView) view.findViewById(R.id.text_discuter);

        // Holds the signed-in user's data. Its "id_utilisateur" value decides who may open the
        // delete menu and whether a like notification is sent.
        session = new SessionManager(itemView.getContext());

        // The host is recognised by comparing the context's class simple name with that of each
        // blog activity's current instance. Both instances must exist for these comparisons to be
        // evaluated.
        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())){
            if(ActivityBlogProfil1.getInstance().getBlogData() != null){
                // A null style and the literal text "null" are treated alike and give a white
                // separator.
                if(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null && !ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle().equals("null")){
                    // `ColorUtils.toColor` returns at least three components, used as red, green
                    // and blue in that order.
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[0],ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[1],ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));
                }else{
                    gap.setBackgroundColor(Color.rgb(255,255,255));

                }
            }
        }else if(itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2().getClass().getSimpleName())){

            if(ActivityBlogProfilother.getBlogData() != null){
                if(ActivityBlogProfilother.getBlogData().getBackgroundStyle() != null && !ActivityBlogProfilother.getBlogData().getBackgroundStyle().equals("null")){
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[0],ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[1],ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));
                }else{
                    gap.setBackgroundColor(Color.rgb(255,255,255));

                }
            }

        }else{
            // Any other host gets the fixed `back_amis` color.
            gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.back_amis));
        }
    }

    /**
     * `position` and `feed` are captured by every click handler set below, so they must be the
     * row's current values at bind time.
     */
    public void onBind(final PublicationBlog feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {


        // A like report still pending from the previous post is sent right after this bind: its
        // listener notifies the adapter, which a bind must not do.
        if (nbrlike != 0) {
            handler.removeCallbacks(task);
            handler.post(task);
        }
        // The listeners are replaced on every bind because the handlers below call them through
        // these fields rather than through captured copies.
        this.listener = listener;
        this.listener1 = listener1;
        // Set before the pending report runs. That report is only posted, so by the time it
        // executes it sees the new post here and leaves this row's like text alone.
        this.feed = feed;

        onBindBase(feed);

        // Any profile media name containing "defaul" counts as having no picture, so the blog icon
        // is shown instead of a request.
        if (feed.getPublicataire().getMedia_profil() != null && !feed.getPublicataire().getMedia_profil().contains("defaul")) {
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_BLOG_FOLDER+feed.getPublicataire().getId_blog()+"/"+feed.getPublicataire().getMedia_profil())
                    .apply(Options.fetchImage(Options.PROFIL, -1, null)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    avatar.setImageDrawable(resource);
                    return false;
                }
            }).thumbnail(0.05f)
                    .into(avatar);

        } else {
            avatar.setImageResource(R.drawable.ic_blog_icon);
        }

        descriptionEvent(feed.getDescription());

        // The main image is always requested, with `getMedia()` appended to the blog folder and
        // the blog id even when it is null or empty.
        GlideApp.with(itemView.getContext())
                .load(ConfigURL.URL_BLOG_FOLDER+feed.getPublicataire().getId_blog()+"/"+feed.getMedia())
                .apply(Options.fetchImage(Options.FEED, -1, null)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                image_pn.setImageDrawable(resource);
                return false;
            }
        }).thumbnail(0.05f)
                .into(image_pn);


        // Both branches run the bounce animation, so every bind animates the like icon; only the
        // icon and text color differ.
        if (feed.isLiked()) {

            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
        } else {

            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
        }
        // Count text is built from the model, e.g. 3 likes shows "3 " followed by the localized
        // like string.
        tvLike.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like));


        // Comments get the same format plus a trailing period, e.g. "2 comments.".
        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments) + ".");


        EventHandler(feed, position);


    }
    ///// Show the publication popup menu (delete)
    private void openPopup(View v, final SearchItem feed, final int position) {
        // The popup is anchored to the tapped view with `listPopupWindowStyle`. Only the delete
        // entry does anything: it reports code 6012 to the fragment listener with the row's
        // position and post.
        PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY, R.attr.listPopupWindowStyle, 0);
        popup.getMenuInflater().inflate(R.menu.publication_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:

                        listener1.OnPressFragment(position, feed, 6012);

                        break;
                }
                // Returns true for every item, so any menu click counts as handled even when
                // nothing is sent.
                return true;
            }
        });
        popup.show();
    }
    ///// Set the click listeners of the publication
    private void EventHandler(final PublicationBlog feed, final int position) {
        // A tap on the header sends the author object, not the post, to the item listener with
        // code 1.
        name_tt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });


        // Compares the author id as text with the session id. Only the author of the post gets the
        // extras menu.
        if (String.valueOf(feed.getPublicataire().getId_user()).equals(session.getValue("id_utilisateur").toString())) {
            extras_publication.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPopup(v, feed, position);
                }
            });

        } else {
            // The listener is removed explicitly because the row is recycled; otherwise a previous
            // owner's post would keep its delete menu here.
            extras_publication.setOnClickListener(null);
        }
        image_pn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Media whose name starts with "video_" ignores taps. Any other media reports code
                // 4012 with the position and post.
                if (!feed.getMedia().startsWith("video_")) {

                    listener1.OnPressFragment(position, feed, 4012);

                }
            }
        });
        tvLike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                // The liked resource is identified as the post id followed by "p", e.g. id 42
                // becomes "42p", and passed to the `Amisaime` screen.
                bundle.putString("resource", feed.getId() + "p");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);

            }
        });

        // Each tap flips `isLiked` and moves `nb_likes` by one at once, so a like then an unlike
        // within 3 seconds leaves the post exactly as before.
        lay_jaime.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Local state and the count change immediately. A notification is sent only with
                // a reported like, and never when the author likes their own post.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);

                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));

                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);
                } else {

                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));

                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);
                }

                // Counts taps in the current burst. Example: three taps within 3 seconds give 3,
                // which is odd, so one like change is reported. Two taps give 2, and nothing is
                // sent.
                nbrlike += 1;

                // The new runnable captures this post and position, so the report still names the
                // right post even if the row is rebound before the timer fires.
                if (handler == null) {
                    // si le handler n'existe pas, on le cre et on lui applique un timer
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {

                            jaime_background(feed, position);
                        }


                    };

                } else {
                    // si le handler est dja cr, il suffit d'en rinitialier le timer
                    handler.removeCallbacks(task);
                    // Removing the old callback before posting the new one means only the last tap
                    // of a burst schedules `jaime_background`, 3000 ms after that tap.
                    task = new Runnable() {
                        @Override
                        public void run() {

                            jaime_background(feed, position);
                        }


                    };
                }
                //cela va s'excuter (ou se rinitialiser du nouveau) dans 3 secondes
                handler.postDelayed(task, 3000);


            }
        });
        try {


            // One listener is shared by the comment area and the comment count, both reporting
            // code 5012 with the position and post.
            View.OnClickListener commentListener = new View.OnClickListener() {
                public void onClick(View v) {

                    listener1.OnPressFragment(position, feed, 5012);


                }
            };
            // If either view is missing, the exception is printed and the rest of the binding is
            // unaffected.
            lay_comments.setOnClickListener(commentListener);
            tv_comments.setOnClickListener(commentListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }



    }
    ////// Send the like only if the toggle count is odd (net change)
    private void jaime_background(PublicationBlog feed, int position) {
        // An odd tap count means the state changed overall, so the listener is told (code 0). An
        // even count means it ended where it started. The like count text is refreshed only here,
        // not on each tap, and only while the row still shows this post.
        if (nbrlike % 2 != 0) {
            // Code 0 tells the item listener to persist the like state, which already holds the
            // final value of the burst.
            listener.OnClick(position, feed, 0);
            if (feed == this.feed)
                tvLike.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like));
            // A notification goes out only for a resulting like by someone other than the author.
            // An unlike, or a like of one's own post, sends nothing.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    // The payload carries the author id as "code", the "jaime_blog" tag, the post
                    // id, the liker's id and the post's own JSON. It is handed to `UtilsSend`
                    // under the "jaime" channel.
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
        // Reset in every case, including an even burst and a JSON failure, so the next tap starts
        // a new count from zero.
        nbrlike = 0;
    }
    //// gerer description
    private void descriptionEvent(final String descr) {
        // Deferred with `post`, so the text is set on a later pass of the view's message queue,
        // after the bind returns.
        description.post(new Runnable() {
            @Override
            public void run() {
                // Null, empty or whitespace-only descriptions hide the view entirely.
                if (descr == null || descr.trim().equals("")) {
                    description.setVisibility(View.GONE);

                } else {
                    description.setVisibility(View.VISIBLE);

                    // Up to 200 characters are shown in full at 15sp, and any expand listener left
                    // from a previous post is removed. The text size is set only in this branch.
                    if (descr.length() <= 200) {
                        description.setTextSize(15);
                        description.setText(Utils.fromHtml(descr));
                        description.setOnClickListener(null);
                    } else {
                        // Longer text is cut to its first 199 characters and followed by a line
                        // break and a blue "show more" link. For example, a 250-character
                        // description shows characters 0 to 198, and tapping the view replaces
                        // them with the full HTML.
                        description.setText(Utils.fromHtml(descr.substring(0, 199) + "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));
                        description.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                description.setText(Utils.fromHtml(descr));
                            }
                        });
                    }
                }

            }
        });

    }
    /**
     * Builds the header as HTML on a later pass of `name_tt`'s queue: the bold lowercased blog
     * title, a small grey relative time, then an optional mood and place.
     */
    private void onBindBase(final PublicationBlog feed) {
        name_tt.post(new Runnable() {
            @Override
            public void run() {
                // The row's context must be an Activity, since the image getter that resolves the
                // mood icon requires one.
                CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());

                String headPublication = "<b><font color=\"#000\">" + ControlString.toLowerCase(feed.getPublicataire().getTitre(), itemView.getContext()) + "</font></b>";

                // `getDate_creation` must be a whole number of seconds; it is multiplied by 1000
                // to get milliseconds, e.g. 120 becomes 120000.
                CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan((Long.parseLong(feed.getDate_creation()) * 1000), itemView.getContext()) + "</font></small>";


                headPublication += "&nbsp &nbsp &nbsp " + timeo;

                // The mood's id is put in the img src, and `CustomImageGetter` turns that id into
                // the inline icon when the HTML is parsed.
                if (feed.getHumeur() != null) {
                    headPublication += ",<img src=\"" + feed.getHumeur().getId() + "\" ><small>" + feed.getHumeur().getTxt_humeur() + "</small>";

                }
                // A place of "null" in any letter case, or an empty place, is left out of the
                // header.
                if (feed.getPosition() != null) {
                    if (!feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals(""))
                        headPublication += itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() + "</small>";
                }

                // The font file is read from assets on each bind and applied to every text view in
                // the row.
                Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");

                name_tt.setTypeface(helvetica);
                name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));
                description.setTypeface(helvetica);
                tvLike.setTypeface(helvetica);
                tv_comments.setTypeface(helvetica);
                tvshare.setTypeface(helvetica);
                like_text_img_pn.setTypeface(helvetica);
                comment_text.setTypeface(helvetica);
                text_discuter.setTypeface(helvetica);

            }
        });

    }
    ////// Play the like sound
    public void playSound() {
        MediaPlayer mediaPlayer;

        // The "jaime" sound is found by name in the raw resources of the app's own package.
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);

        // Each tap creates its own player and releases it when playback ends, so overlapping taps
        // play independently.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        /***Start Playing***/
        mediaPlayer.start();
    }


}
