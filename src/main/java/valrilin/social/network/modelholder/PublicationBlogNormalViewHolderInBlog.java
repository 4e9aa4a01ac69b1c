/*
 * Binds a blog publication to a RecyclerView row: the media image, the description with a "show
 * more" cut-off, the like and comment counts, and the click handlers. The constructor picks the
 * separator colour from whichever blog profile activity hosts the row. onBind then fills the views
 * and calls EventHandler, whose listeners pass actions to the adapter's two listeners with integer
 * codes or open the likers screen. Like taps change the model and icon at once, while nbrlike,
 * task, pendingFeed and handler form a delayed report that runs jaime_background. These fields
 * belong to the holder, so they are shared by every feed the holder is rebound to.
 */
package valrilin.social.network.modelholder;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Row holder for a publication shown inside a blog; views are looked up once in the constructor
 * and reused across rebinds.
 */
public class PublicationBlogNormalViewHolderInBlog extends RecyclerView.ViewHolder {
    public AppCompatImageView image;
    public AppCompatImageView comment_img;
    public AppCompatTextView name;
    public AppCompatImageView image_pn;
    public AppCompatTextView txt_commentaire;
    public AppCompatTextView description;
    public AppCompatTextView txt_humeur;
    public AppCompatImageView like_img;
    public AppCompatTextView tvLike;
    public AppCompatTextView plus_like_avatar;
    public AppCompatTextView tv_comments;
    public LinearLayout lay_jaime;
    public LinearLayout lay_comments;
    public LinearLayout layout_discuter_pn;
    private View gap;
    private AppCompatTextView comment_text;
    private AppCompatTextView text_discuter;
    public AppCompatTextView like_text_img_pn;
    public AppCompatTextView tvshare;
    private SessionManager session;
    /**
     * Receives the share action and the debounced like report (code 0); replaced on every onBind.
     */
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    /**
     * Receives the fragment actions, coded 4012 (open image), 5012 (comments) and 6012 (delete).
     */
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    /**
     * Number of like taps since the last report; only its parity matters to jaime_background,
     * which resets it to 0.
     */
    private int nbrlike = 0;
    /**
     * Created with the holder, so it posts delayed like reports to the thread that built the
     * holder.
     */
    private Handler handler = new Handler();
    /**
     * The one pending like report; each new tap removes it and posts a fresh one.
     */
    private Runnable task;
    /**
     * Feed that the pending report belongs to, so a tap on a different feed can flush that report
     * first.
     */
    private PublicationBlog pendingFeed;


    public PublicationBlogNormalViewHolderInBlog(View view) {
        super(view);
        image_pn = (AppCompatImageView) view.findViewById(R.id.image_pn);
        description = (AppCompatTextView) view.findViewById(R.id.descrpub_pn);
        like_img = (AppCompatImageView) view.findViewById(R.id.like_img_pn);
        tvLike = (AppCompatTextView) view.findViewById(R.id.likes_numbs);
        tv_comments = (AppCompatTextView) view.findViewById(R.id.comment_numbs);
        lay_jaime = (LinearLayout) view.findViewById(R.id.lay_jaime2_pn);
        lay_comments = (LinearLayout) view.findViewById(R.id.layout_comment2_pn);
        layout_discuter_pn = (LinearLayout) view.findViewById(R.id.layout_discuter_pn);
        gap = view.findViewById(R.id.gap);
        comment_text = (AppCompatTextView) view.findViewById(R.id.comment_text);
        text_discuter = (AppCompatTextView) view.findViewById(R.id.text_discuter);
        like_text_img_pn = (AppCompatTextView) view.findViewById(R.id.like_text_img_pn);
        tvshare =(AppCompatTextView) view.findViewById(R.id.share_numbs);
        // The session provides the current user's id, which jaime_background compares with the
        // publisher's id.
        session= new SessionManager(itemView.getContext());
        // the gap takes the blog's background colour when shown inside a blog profile
        if(itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())) {
            // If the host is a blog profile but its blog data is still null, no colour is set here
            // and the layout's own gap colour stays.
            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {
                // A missing style, or the literal text "null", both fall back to white.
                if (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null && !ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle().equals("null")) {
                    // ColorUtils.toColor is read as an array whose first three entries are used as
                    // red, green and blue.
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[1], ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));
                } else {
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));

                }
            }
        }
        else if(itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2().getClass().getSimpleName())){
            // Same colouring rule as above, but the blog data is read through a static getter.
            if (ActivityBlogProfilother.getBlogData() != null) {

                if (ActivityBlogProfilother.getBlogData().getBackgroundStyle() != null && !ActivityBlogProfilother.getBlogData().getBackgroundStyle().equals("null")) {
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[1], ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));

                } else {
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));

                }

            }
        }
        else {
            // Any other host activity gets the app's friends-list background colour.
            gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.back_amis));

        }

    }

    @SuppressLint("SetTextI18n")
    public void onBind(final PublicationBlog feed, final int position,
                       PublicationAdapter1.OnClickItemListener<SearchItem> listener,
                       PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // The listeners are stored on the holder because the click handlers set up later read
        // these fields, not the parameters.
        this.listener = listener;
        this.listener1 = listener1;
        // The description is filled in a posted runnable, so it appears after the rest of this
        // bind.
        descriptionEvent(feed.getDescription());

        // An empty media name means a text-only post, and the image view is collapsed.
        if (!feed.getMedia().equals("")) {
            // The URL is the blog folder, then the publisher's blog id, a slash and the media file
            // name.
            GlideApp.with(itemView.getContext()).load(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + feed.getMedia()).apply(Options.fetchImage(Options.FEED, -1, null)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false afterwards also lets Glide set the same drawable
                            // into image_pn.
                            image_pn.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .into(image_pn);
            image_pn.setVisibility(View.VISIBLE);

        } else {
            image_pn.setVisibility(View.GONE);

        }

        // The icon follows the model's liked flag on every bind, so a recycled row does not keep
        // the previous feed's icon.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over);

            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }
        // The count is shown as "<number> <like label>", for example 12 likes becomes "12 " plus
        // the localized like string.
        tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));
        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments) + ".");


        // The font is loaded from assets on each bind and applied to all text views of the row.
        Typeface externalFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        description.setTypeface(externalFont);
        tvLike.setTypeface(externalFont);
        tv_comments.setTypeface(externalFont);
        tvshare.setTypeface(externalFont);
        like_text_img_pn.setTypeface(externalFont);
        comment_text.setTypeface(externalFont);
        text_discuter.setTypeface(externalFont);
        // Listeners are reattached on every bind so their closures capture this feed and position.
        EventHandler(feed, position);

    }

    /**
     * Builds the publication popup; only the delete item triggers an action, which reports code
     * 6012 to the fragment listener.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {
        PopupMenu popup;
        popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY, R.attr.listPopupWindowStyle, 0);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.publication_popup, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete) {
                    listener1.OnPressFragment(position, feed, 6012);
                }
                // Returning true marks every item click as handled, including items other than
                // delete.
                return true;
            }

        });

        popup.show();
    }

    /*
     * Handles all clicks on the item view; the position is passed along with
     * the feed so the listeners can track the state of the model.
     * */
    private void EventHandler(final PublicationBlog feed, final int position) {
        image_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media whose name starts with "video_" gets no image-open action.
                if (!feed.getMedia().startsWith("video_")) {
                    listener1.OnPressFragment(position, feed, 4012);
                }
            }
        });


        layout_discuter_pn.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // The share/discuss button goes to the
                                                         // activity-level listener, not the fragment one.
                                                         listener.OnClick(position, feed, Constants.PARTAGE_PUB_BLOG);

                                                     }
                                                 }

        );
        tvLike.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                                          Bundle bundle = new Bundle();
                                          // The likers screen receives the publication id with a
                                          // "p" suffix under the "resource" key, for example id 42
                                          // becomes "42p".
                                          bundle.putString("resource", feed.getId() + "p");
                                          intent.putExtras(bundle);
                                          itemView.getContext().startActivity(intent);

                                      }
                                  }

        );
        lay_jaime.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The like is toggled locally first; the count moves
                                            // by one either way, so the label is right before any
                                            // server call.
                                            if (!feed.isLiked()) {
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
                                            tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));
                                            // debounce: only the net like state is sent after 3 s without clicks
                                            if (task != null && pendingFeed != null && pendingFeed != feed) {
                                                // Removing the callback and running the task
                                                // directly sends the old feed's report now instead
                                                // of dropping it. At that point nbrlike still counts
                                                // only the old feed's taps, and jaime_background
                                                // then resets it before this tap adds 1.
                                                handler.removeCallbacks(task);
                                                task.run();
                                            }
                                            pendingFeed = feed;
                                            // Counts this tap toward the parity check in
                                            // jaime_background.
                                            nbrlike = nbrlike + 1;
                                            if (handler == null) {
                                                handler = new Handler();
                                                task = new Runnable() {
                                                    public void run() {
                                                        jaime_background(feed, position);
                                                    }
                                                };
                                            } else {
                                                // Cancelling the previous runnable restarts the
                                                // 3-second wait, so quick taps end in one report.
                                                handler.removeCallbacks(task);
                                                task = new Runnable() {
                                                    public void run() {
                                                        jaime_background(feed, position);
                                                    }
                                                };
                                            }
                                            // The report runs 3000 ms after the last tap on this
                                            // feed.
                                            handler.postDelayed(task, 3000);


                                        }

                                    }
        );
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener1.OnPressFragment(position, feed, 5012);

            }
        };
        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);

    }

    /**
     * Reports the net result of a tap burst. An odd tap count means the liked state differs from
     * where it started; for example like, unlike, like (3 taps) is reported, while like, unlike (2
     * taps) is not. The listener receives code 0 with the feed, which now holds the final liked
     * flag and count.
     */
    private void jaime_background(PublicationBlog feed, int position) {
        if (nbrlike % 2 != 0) {
            listener.OnClick(position, feed, 0);
            // The notification goes out only with a reported like,
            // and never when the liker is the publisher.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The publisher's user id goes under "code", and the liker's id from the
                    // session goes under "id_user".
                    jsonObject.put("code", feed.getPublicataire().getId_user());
                    jsonObject.put("tag", "jaime_blog");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    // The whole publication is embedded as JSON so the receiver has the post data
                    // with the notification.
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reset even when nothing was reported, so the next burst starts counting from zero.
        nbrlike = 0;
    }


    @SuppressLint("SetTextI18n")
    private void descriptionEvent(final String descr) {
        // The work is posted to the view's queue, so it runs after the current layout pass on the
        // UI thread.
        description.post(new Runnable() {
            @Override
            public void run() {
                // Null, empty or whitespace-only descriptions hide the text view.
                if (!(descr == null) && !descr.trim().equals("")) {
                    description.setVisibility(View.VISIBLE);
                    // Texts of up to 200 characters are shown in full. Longer ones show their
                    // first 100 characters plus a coloured "show more" line.
                    if (descr.length() <= 200) {
                        description.setTextSize(15);
                        description.setText(Utils.fromHtml(descr));
                        // A recycled row may still hold the expand listener from a long
                        // description, so it is cleared here.
                        description.setOnClickListener(null);

                    } else {
                        description.setText(Utils.fromHtml(descr.substring(0, 100) + "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));
                        description.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap replaces the shortened text with the full HTML; there is
                                // no way back to the short form.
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

    public void playSound() {
        // The sound is found by the resource name "jaime" in the raw folder of the app package.
        final int resID =
                itemView.getContext().getResources().getIdentifier("jaime", "raw",
                        itemView.getContext().getPackageName());
        // A new player is created for each like tap.
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        // Releasing the player when playback ends frees it, since the holder keeps no reference to
        // it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

    }
}
