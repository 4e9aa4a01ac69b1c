/*
 * Binds one blog article to a recycled list row. The constructor looks up the row's views and
 * tints the gap view from the hosting blog screen. onBind then fills in the header, avatar,
 * description, image and like state, and EventHandler attaches the tap handlers. Taps on the
 * author name, the comments, the image and the owner menu go straight to the two listeners stored
 * by onBind; each call carries the position, an item and an integer code. A like tap changes the
 * model and icons at once, but the report to the listener is made later by a delayed task that
 * runs jaime_background. The tap counter nbrlike and that task are shared state, and onBind
 * flushes them when the row is reused for another article.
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
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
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

public class ArticleBlogNormalViewHolder extends RecyclerView.ViewHolder {
    public TextView name_tt,
            description,
            txt_commentaire,
            txt_humeur;

    public CircleImageView avatar, like_avatar,
            like_avatar_1,
            like_avatar_2,
            like_avatar_3,
            like_avatar_4,
            like_avatar_5,
            like_avatar_6;
    public TextView plus_like_avatar;
    /**
     * Like taps since the last report. Its parity decides in jaime_background whether the toggle
     * is reported, and a non-zero value makes onBind flush the pending task.
     */
    private int nbrlike;
    /**
     * Runs the delayed like report; task is the single report it may hold, and each tap replaces
     * it.
     */
    private Handler handler;
    private Runnable task;
    private SQLiteHandler sqLiteHandler;

    public ArticleBlogNormalViewHolder(View view) {
        super(view);
        this.nbrlike = 0;
        this.handler = new Handler();
        this.sqLiteHandler = AppController.getInstance().getSqLiteHandler();
        this.name_tt = (TextView) view.findViewById(R.id.name_tt_pn);
        this.avatar = (CircleImageView) view.findViewById(R.id.avatar_pn);
        this.extras_publication = (LinearLayout) view.findViewById(R.id.extras_publication_pn);
        this.image_pn = (ImageView) view.findViewById(R.id.image_pn);
        this.description = (TextView) view.findViewById(R.id.descrpub_pn);
        this.tvLike = (AppCompatTextView) view.findViewById(R.id.likes_numbs);
        this.tv_comments = (AppCompatTextView) view.findViewById(R.id.comment_numbs);
        this.tvshare = (AppCompatTextView) view.findViewById(R.id.share_numbs);
        this.lay_jaime = (LinearLayout) view.findViewById(R.id.lay_jaime2_pn);
        like_img = (ImageView) view.findViewById(R.id.like_img_pn);
        like_text_img_pn = (TextView) view.findViewById(R.id.like_text_img_pn);
        this.lay_comments = (LinearLayout) view.findViewById(R.id.layout_comment2_pn);
        this.lay_share = (LinearLayout) view.findViewById(R.id.layout_share_pn);
        gap = view.findViewById(R.id.gap);
        comment_text = (AppCompatTextView) view.findViewById(R.id.comment_text);
        text_discuter = (AppCompatTextView) view.findViewById(R.id.text_discuter);
        session = AppController.getInstance().getSession();
        // Picks the gap tint by comparing the class name of the row's context with each profile
        // screen. ActivityBlogProfil1 and ActivityBlogProfilother both use their blog's background
        // style, and any other host uses R.color.back_amis.
        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())) {
            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {
                // A style that is null or the text "null" gives white; otherwise the first three
                // values from ColorUtils.toColor are used as red, green and blue. If the blog data
                // itself is null, the gap is not tinted here at all.
                if (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null && !ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle().equals("null")) {
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[1], ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));
                } else {
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
        } else if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2().getClass().getSimpleName())) {
            if (ActivityBlogProfilother.getBlogData() != null) {
                if (ActivityBlogProfilother.getBlogData().getBackgroundStyle() != null && !ActivityBlogProfilother.getBlogData().getBackgroundStyle().equals("null")) {
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[1], ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));
                } else {
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
        } else {
            gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.back_amis));
        }
    }

    private View gap;
    public LinearLayout layou3;
    public LinearLayout layout5;
    public LinearLayout layout_jaime_click;
    public LinearLayout layout4;
    public TextView like_text_img_pn;
    private LinearLayout layout_share_pn;
    public ImageView comment_img, image_pn;
    public ProgressBar progress, progressBar;
    /**
     * Receives the author-name tap with code 1 and the like report with code 0; it is set again on
     * every bind.
     */
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private AppCompatTextView tvLike,
            tv_comments,
            tvshare,
            comment_text,
            text_discuter;
    public LinearLayout extras_publication;
    public ImageView like_img;
    public LinearLayout lay_jaime, lay_comments, lay_share;
    public TextView name;
    private SessionManager session;
    /**
     * Receives the image tap (4012), the comment taps (5012) and the delete menu item (6012).
     */
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    public ImageView image;

    public void onBind(final ArticleBlog feed, final int position, final PublicationAdapter1.OnClickItemListener<SearchItem> listener, final PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // A report still pending for the previous item is sent once this bind is over.
        if (nbrlike != 0) {
            // Removing first keeps the task from running twice. The posted copy still holds the
            // old feed and position, but jaime_background reads the listener field, which this
            // bind replaces just below.
            handler.removeCallbacks(task);
            handler.post(task);
        }
        this.listener = listener;
        this.listener1 = listener1;
        Html.ImageGetter imageGetter = new CustomImageGetter(((Activity) itemView.getContext()));

        final String descr = feed.getDescription();
        // Builds the header as HTML: the lowercased blog title in bold black, a few non-breaking
        // spaces, then the elapsed time in small grey type.
        String headPublication = "<b><font color=\"#000\">" + ControlString.toLowerCase(feed.getPublicataire().getTitre(), itemView.getContext()) + "</font></b>";
        // getDate_creation holds seconds as text, and multiplying by 1000 gives milliseconds, so
        // "60" becomes 60000. Text that is not a number throws NumberFormatException.
        CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000L, itemView.getContext()) + "</font></small>";
        headPublication = headPublication + "&nbsp &nbsp &nbsp " + timeo;
        if (feed.getHumeur() != null) {
            // The mood id is placed as an img src, so Html.fromHtml hands that id to
            // CustomImageGetter as the image source, drawn before the mood text.
            headPublication = headPublication + ",<img src=\"" + feed.getHumeur().getId() + "\" ><small>" + feed.getHumeur().getTxt_humeur() + "</small>";
        }
        // The location is appended only when present, skipping null, empty and "null" in any
        // letter case.
        if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals(""))
            headPublication = headPublication + itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() + "</small>";
        // The font is loaded from assets on every bind and applied to every text view of the row.
        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        description.setTypeface(helvetica);
        tvLike.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        tvshare.setTypeface(helvetica);
        like_text_img_pn.setTypeface(helvetica);
        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);
        name_tt.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));
        // A profile file name containing "defaul" shows the built-in blog icon and makes no
        // network load.
        if (feed.getPublicataire().getMedia_profil().contains("defaul")) {
            avatar.setImageResource(R.drawable.ic_blog_icon);
        } else {
            // Loads from the blog's folder under URL_BLOG_FOLDER and shows a thumbnail at 5% size
            // first. The listener sets the drawable and returns false, so Glide also delivers it
            // to the target.
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + feed.getPublicataire().getMedia_profil()).apply(Options.fetchImage(Options.PROFIL, -1, null))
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
        // Missing text arrives as empty or "null". The view is hidden and its click cleared, so a
        // recycled row keeps no expand handler.
        if (descr.equals("") || descr.toLowerCase().equals("null")) {
            description.setVisibility(View.GONE);
            description.setOnClickListener(null);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(descr));
            // Up to 200 characters are shown whole. Longer text is cut to its first 199 characters
            // plus a show-more link; for example, 250 characters show 199, and a tap anywhere on
            // the text swaps in all 250.
            if (descr.length() <= 200) {
                description.setTextSize(15);
                description.setText(Utils.fromHtml(descr));
                description.setOnClickListener(null);
            } else {
                description.setText(Utils.fromHtml(descr.substring(0, 199) + "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        description.setText(Utils.fromHtml(descr));
                    }
                });
            }
        }
        // The article media comes from the same blog folder; unlike the avatar, no thumbnail is
        // requested.
        GlideApp.with(itemView.getContext())
                .load(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + feed.getMedia()).apply(Options.fetchImage(Options.FEED, -1, null))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        image_pn.setImageDrawable(resource);
                        return false;
                    }
                }).into(image_pn);
        // Both states play the bounce animation, so it plays each time a row is bound, not only on
        // taps.
        if (feed.isLiked()) {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
        }
        // These labels come from the model at bind time. A like tap changes getNb_likes, but this
        // text is only rewritten on the next bind.
        tvLike.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like));
        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments) + ",");
        EventHandler(feed, position);

    }

    /**
     * Shows the publication menu anchored at the tapped view. Only the delete item is forwarded,
     * with code 6012, and every click returns true, so the menu treats it as handled.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {
        PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY, R.attr.listPopupWindowStyle, 0);
        popup.getMenuInflater().inflate(R.menu.publication_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete) {
                    listener1.OnPressFragment(position, feed, 6012);
                }
                return true;
            }
        });
        popup.show();
    }

    private void EventHandler(final ArticleBlog feed, final int position) {
        // The owner menu is wired only when the author's user id, as text, equals the session's
        // id_utilisateur. Other rows clear the listener, so a reused row loses a previous owner's
        // menu.
        if (String.valueOf(feed.getPublicataire().getId_user()).equals(session.getValue("id_utilisateur").toString())) {
            extras_publication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopup(v, feed, position);
                }
            });
        } else {
            extras_publication.setOnClickListener(null);
        }
        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Author-name taps pass the publisher, not the article, with code 1.
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the likers list passes the article id as a string extra named resource.
                Intent in = new Intent(itemView.getContext(), Amisaime.class);
                Bundle b1 = new Bundle();
                b1.putString("resource", feed.getId() + "");
                in.putExtras(b1);
                itemView.getContext().startActivity(in);
            }
        });
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is applied locally at once: model flag, icon, text color and like
                // count. For example, 4 likes become 5, and a second tap brings them back to 4;
                // the sound plays only when liking.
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
                // For example, like, unlike and like within 3 seconds leaves 3, which is odd, so
                // one report goes out with the liked state.
                nbrlike++;
                // Restart the delay on each tap so only the final state is reported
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
                // The report runs 3000 ms after the latest tap, using the feed and position
                // captured by this bind.
                handler.postDelayed(task, 3000);
            }
        });
        // The comment area and the comment count share one listener that sends code 5012.
        View.OnClickListener listener_comm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener1.OnPressFragment(position, feed, 5012);
            }
        };
        lay_comments.setOnClickListener(listener_comm);
        tv_comments.setOnClickListener(listener_comm);
        // Tapping the article image sends code 4012.
        image_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener1.OnPressFragment(position, feed, 4012);
            }
        });
    }

    private void jaime_background(ArticleBlog feed, int position) {
        // An even number of taps cancels out, so nothing is reported
        if (nbrlike % 2 != 0) {
            // The feed passed here already holds the final liked flag and the adjusted count.
            listener.OnClick(position, feed, 0);
            // A notification goes out with a reported like by someone other than the author. An
            // unlike sends nothing.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                // The payload names the author as code and carries the tag jaime_blog, the article
                // id, the liker's id and the whole article as JSON. A JSONException is only
                // printed, and the listener call above has already been made.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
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
        // Reset on every run, whether a report went out or not, so the next bind does not repost a
        // finished task.
        nbrlike = 0;
    }

    public void playSound() {
        // The raw sound is looked up by the name jaime at run time, and a new player is created
        // for each like.
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        // Each player releases itself when playback ends, so overlapping taps each keep their own
        // player until it finishes.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

}
