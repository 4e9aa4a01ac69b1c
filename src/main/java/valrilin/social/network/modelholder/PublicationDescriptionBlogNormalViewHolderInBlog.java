/*
 * Binds one blog publication's description row in a RecyclerView. The constructor finds the views
 * and tints the gap view from the hosting blog activity's background style. onBind fills the text,
 * like state and counts, then wires click handlers through EventHandler. Like taps update the
 * shown state and the PublicationBlogDescription object at once, but the report to the adapter's
 * listener is delayed by a Handler and a Runnable kept in fields, so nbrlike, task and pendingFeed
 * are shared between taps. Comment presses and the popup's delete item go to the fragment listener
 * with numeric codes, and a qualifying like also sends a push payload through UtilsSend.
 */
package valrilin.social.network.modelholder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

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
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;

public class PublicationDescriptionBlogNormalViewHolderInBlog extends RecyclerView.ViewHolder {

    public AppCompatTextView description;
    public AppCompatTextView like_text_img_pn;
    public AppCompatImageView image_pn;
    public AppCompatImageView like_img;
    public AppCompatTextView tvLike;
    public AppCompatTextView tv_comments;
    public LinearLayout lay_jaime;
    public LinearLayout lay_comments;
    public AppCompatImageView image;
    public AppCompatTextView name;
    public AppCompatTextView txt_humeur;
    public AppCompatTextView txt_commentaire;
    public AppCompatImageView comment_img;
    public AppCompatTextView tvshare;
    private View gap;
    private AppCompatTextView comment_text;
    private AppCompatTextView text_discuter;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    /**
     * Counts taps on the like area since the last report. jaime_background resets it to 0 each
     * time it runs, and its parity decides whether anything is reported.
     */
    private int nbrlike = 0;
    /**
     * The pending delayed report. It is replaced on every tap, so only the most recently scheduled
     * one is left on the handler.
     */
    private Runnable task;
    /**
     * The feed the pending task was made for. A tap on a different feed flushes the old task
     * first, so an earlier row's taps are settled rather than dropped.
     */
    private PublicationBlogDescription pendingFeed;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the holder.
     */
    private Handler handler = new Handler();
    private SessionManager session;
    /**
     * Fragment listener that receives delete and comment presses. It is reassigned on every bind,
     * so handlers always use the one from the latest bind.
     */
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;

    public PublicationDescriptionBlogNormalViewHolderInBlog(final View itemView) {
        super(itemView);
        image_pn = (AppCompatImageView) this.itemView.findViewById(R.id.image_pn);
        description = (AppCompatTextView) this.itemView.findViewById(R.id.descrpub_pn);
        like_img = (AppCompatImageView) this.itemView.findViewById(R.id.like_img_pn);
        tvLike = (AppCompatTextView) this.itemView.findViewById(R.id.likes_numbs);
        tv_comments = (AppCompatTextView) this.itemView.findViewById(R.id.comment_numbs);
        lay_jaime = (LinearLayout) this.itemView.findViewById(R.id.lay_jaime2_pn);
        lay_comments = (LinearLayout) this.itemView.findViewById(R.id.layout_comment2_pn);

        gap = this.itemView.findViewById(R.id.gap);
        comment_text = (AppCompatTextView) this.itemView.findViewById(R.id.comment_text);
        text_discuter = (AppCompatTextView) this.itemView.findViewById(R.id.text_discuter);

        like_text_img_pn = (AppCompatTextView) this.itemView.findViewById(R.id.like_text_img_pn);

        tvshare = (AppCompatTextView) this.itemView.findViewById(R.id.share_numbs);

        session = AppController.getInstance().getSession();

        // The gap colour depends on which activity hosts the list, compared by simple class name:
        // the blog owner's profile, another user's blog profile and any other host each get their
        // own branch.
        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())) {

            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {

                // A background style that is null or the literal text "null" falls back to white.
                // Otherwise the first three entries of ColorUtils.toColor are used as red, green
                // and blue.
                if (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null && !ActivityBlogProfil1
                        .getInstance().getBlogData().getBackgroundStyle().equals("null"))
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance()
                            .getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfil1
                            .getInstance().getBlogData().getBackgroundStyle())[1], ColorUtils.toColor
                            (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));
                else
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
            }

        } else if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother
                .getInstance2().getClass().getSimpleName())) {
            if (ActivityBlogProfilother.getBlogData() != null) {

                if (ActivityBlogProfilother
                        .getBlogData().getBackgroundStyle() != null && !ActivityBlogProfilother
                        .getBlogData().getBackgroundStyle().equals("null"))
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother
                            .getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfilother
                            .getBlogData().getBackgroundStyle())[1], ColorUtils.toColor
                            (ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));
                else
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        } else {
            // Any host other than the two blog activities uses the fixed back_amis colour
            // resource.
            gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.back_amis));
        }
    }

    public void onBind(final PublicationBlogDescription feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {

        this.listener = listener;
        this.listener1 = listener1;
        String descr = feed.getDescription();

        // Empty text, or "null" in any letter case, hides the description view entirely.
        if (!descr.equals("") && !descr.toLowerCase().equals("null")) {

            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(descr));

            // Text of up to 200 characters shows in full at text size 15 with no click action,
            // which clears any listener left on this recycled holder by an earlier bind.
            if (descr.length() <= 200) {

                description.setTextSize(15);
                description.setText(Utils.fromHtml(descr));
                description.setOnClickListener(null);

            } else {

                // Longer text is cut to its first 199 characters, followed by a line break and a
                // blue show_more link. For a 250-character description, characters 0 to 198 show,
                // and tapping the view swaps in the whole HTML text.
                description.setText(Utils.fromHtml(descr.substring(0, 199) + "<br " +
                        "/><a><font color=\"#168be8\">" + itemView.getContext()
                        .getResources().getString(R.string.show_more) + "</font></a>"));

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
        // Both branches play the bounce animation, so every bind animates the like icon whatever
        // its state.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over);
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }

        // Counts come from the model, which the like handler edits in place, so a rebind shows the
        // updated total.
        tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));
        tv_comments.setText(String.valueOf(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments) + "."));

        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        description.setTypeface(helvetica);
        tvLike.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        tvshare.setTypeface(helvetica);
        like_text_img_pn.setTypeface(helvetica);
        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);

        // Listeners are reattached on every bind so their closures capture this feed and position
        // rather than a previous row's.
        this.EventHandler(feed, position);
    }

    /**
     * Shows the publication menu anchored at v. Choosing delete hands the position and item to the
     * fragment listener with code 6012, and every item click returns true as handled.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {
        PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY, R.attr.listPopupWindowStyle, 0);
        //inflate menu from xml resource
        popup.getMenuInflater().inflate(R.menu.publication_popup, popup.getMenu());
        //handle menu item click events
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.delete) {

                    listener1.OnPressFragment(position, feed, 6012);

                }
                return true;
            }
        });
        popup.show(); //showing popup menu
    }

    private void EventHandler(final PublicationBlogDescription feed, final int position) {

        // Tapping the like count opens Amisaime with the publication id plus a trailing p as the
        // resource extra; for example, id 42 gives "42p".
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", feed.getId() + "p");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view and model flip at once, before anything is reported. With 5 likes and
                // not liked, one tap gives liked with 6, and a second tap gives not liked with 5.
                // The sound plays only when liking.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over);

                    int nmbr = feed.getNb_likes();
                    nmbr = (nmbr + 1);
                    feed.setNb_likes(nmbr);

                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    int nmbr = feed.getNb_likes();
                    nmbr = (nmbr - 1);
                    feed.setNb_likes(nmbr);
                }
                tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));

                // debounce repeated taps: only the final state is sent after 3 seconds
                if (task != null && pendingFeed != feed) {
                    // When the pending task belongs to a different feed, it is cancelled and run
                    // right away. That settles the earlier feed's taps and resets nbrlike before
                    // counting starts for this one.
                    handler.removeCallbacks(task);
                    task.run();
                }
                pendingFeed = feed;
                // Counted after any flush, so the count belongs only to the current feed.
                nbrlike = nbrlike + 1;
                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                } else {
                    // Cancelling the previous task and posting a new one restarts the 3000 ms
                    // window on each tap, so a burst of taps ends in a single run of
                    // jaime_background.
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
        // One listener is shared by the comment layout and the comment count. Both send code 5012
        // with the position and feed to the fragment listener.
        View.OnClickListener commentListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener1.OnPressFragment(position, feed, 5012);
            }
        };
        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);

    }

    private void jaime_background(PublicationBlogDescription feed, int position) {
        // an odd number of taps means the like state actually changed
        if (nbrlike % 2 != 0) {
            // The adapter listener gets the feed with 0 as its third argument. Three taps give a
            // count of 3, which is odd, so the call is made; two taps give 2, and nothing is
            // reported.
            listener.OnClick(position, feed, 0);
            // A reported like notifies the author only when the current user is someone else,
            // with ids compared as strings.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The payload puts the publisher's user id under code and tags the event
                    // jaime_blog. It also carries the publication id, the liking user's id and the
                    // whole feed as JSON under "json".
                    jsonObject.put("code", (feed.getPublicataire().getId_user()));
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
        // Reset on every run, whether or not anything was reported, so the next burst of taps
        // counts from zero.
        nbrlike = 0;
    }

    public void playSound() {
        // The sound is looked up by name as the raw resource jaime in the app's own package.
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        // Each tap creates its own MediaPlayer, which releases itself when playback ends, so
        // overlapping taps do not share one player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

    }


}
