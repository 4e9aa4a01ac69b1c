/*
 * Binds one ArticleBlog into a feed row inside a blog page and wires its taps. The constructor
 * tints the gap view from the background style of whichever blog activity hosts the row. onBind
 * sets the description, loads the image through Glide, shows the like and comment counts, and then
 * calls EventHandler to attach the click listeners. Likes change the row at once, but the report
 * is held back: each tap restarts a 3-second timer, and jaime_background then sends the result
 * only if the tap count is odd. Comment, image and menu taps go to listener1 with a numeric code.
 */
package valrilin.social.network.modelholder;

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

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ArticleBlogNormalViewHolderInBlog extends RecyclerView.ViewHolder {
    public  AppCompatImageView image,image_pn;
    public  AppCompatTextView name,description;
    public AppCompatImageView like_img, comment_img;
    public  AppCompatTextView tvLike,tv_comments;
    public AppCompatTextView txt_commentaire, txt_humeur;
    public LinearLayout lay_jaime,lay_comments;
    private View gap;
    private AppCompatTextView comment_text;
    private AppCompatTextView text_discuter;

    public AppCompatTextView like_text_img_pn;
    public AppCompatTextView tvshare;
    private SessionManager session;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    /**
     * Like taps since the last report. An even count means the like state ended where it started.
     * jaime_background resets it to zero.
     */
    private int nbrlike = 0;
    /**
     * The pending delayed runnable that calls jaime_background with the feed and position captured
     * at the last tap.
     */
    private Runnable task;
    private Handler handler = new Handler();

    public ArticleBlogNormalViewHolderInBlog(View view) {
        super(view);
        image_pn =  view.findViewById(R.id.image_pn);
        description =   view.findViewById(R.id.descrpub_pn);
        like_img =  view.findViewById(R.id.like_img_pn);
        tvLike =  view.findViewById(R.id.likes_numbs);
        tv_comments =  view.findViewById(R.id.comment_numbs);
        lay_jaime = view.findViewById(R.id.lay_jaime2_pn);
        lay_comments = view.findViewById(R.id.layout_comment2_pn);
        gap = view.findViewById(R.id.gap);
        comment_text =   view.findViewById(R.id.comment_text);
        text_discuter =   view.findViewById(R.id.text_discuter);
        like_text_img_pn =  view.findViewById(R.id.like_text_img_pn);
        tvshare =   view.findViewById(R.id.share_numbs);

        session = AppController.getInstance().getSession();
        // The host is found by comparing the context's class simple name with that of the activity
        // singleton. A style of null, or the string "null", gives white; otherwise the first three
        // entries of ColorUtils.toColor become red, green and blue.
        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())) {
            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {
                if (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle() != null && !ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle().equals("null"))
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[1], ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));
                else
                    gap.setBackgroundColor(Color.rgb(255, 255, 255));

            }
        } else if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2().getClass().getSimpleName())) {
            if (ActivityBlogProfilother.getBlogData() != null) {
                if (ActivityBlogProfilother.getBlogData().getBackgroundStyle() != null && !ActivityBlogProfilother.getBlogData().getBackgroundStyle().equals("null"))
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[0], ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[1], ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));
                else gap.setBackgroundColor(Color.rgb(255,255,255));
            }
        }
        else {
            // Any other host uses the back_amis colour resource.
            gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.back_amis));
        }

    }

    public void onBind(final ArticleBlog feed, final int position,  PublicationAdapter1.OnClickItemListener<SearchItem> listener,
                       final PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // A report still pending for the previous article is sent once this bind is over.
        if (nbrlike != 0) {
            // Removing the callback first keeps the task from running twice. Posting it without
            // delay means the report uses the feed captured by the task, not the feed being bound
            // now.
            handler.removeCallbacks(task);
            handler.post(task);
        }
        this.listener = listener;
        this.listener1 = listener1;
        final String descr = feed.getDescription();
        // The font is read from assets on every bind.
        Typeface helvetica=Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/helvetica_neue.ttf");
        this.description.setTypeface(helvetica);
        this.tvLike.setTypeface(helvetica);
        this.tv_comments.setTypeface(helvetica);
        this.tvshare.setTypeface(helvetica);
        this.like_text_img_pn.setTypeface(helvetica);
        this.comment_text.setTypeface(helvetica);
        this.text_discuter.setTypeface(helvetica);
        // An empty description, or "null" in any letter case, hides the view.
        if (descr.equals("") || descr.toLowerCase().equals("null")){
            description.setVisibility(View.GONE);

        }else {
            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(descr));
            // Up to 200 characters, the full text is shown at 15sp. The click listener is cleared
            // because a recycled view may still hold the show-more listener from a longer text.
            if (descr.length() <= 200) {
                description.setTextSize(15);
                description.setText(Utils.fromHtml(descr));
                description.setOnClickListener(null);
            } else {
                // Longer text keeps only characters 0 to 198 and adds a blue show-more link. For
                // example, a 350-character text shows 199 characters, and a tap puts the full text
                // back.
                description.setText(Utils.fromHtml(descr.substring(0, 199) + "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));

                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        description.setText(Utils.fromHtml(descr));
                    }
                });
            }
        }
        // The image URL is URL_BLOG_FOLDER + the publisher's blog id + "/" + the media name.
        if (!feed.getMedia().equals("")) {
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog() + "/" + feed.getMedia())
                    .apply(Options.fetchImage(Options.FEED, -1,null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide also put the drawable into image_pn as
                            // usual.
                            image_pn.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .into(image_pn);

            image_pn.setVisibility(View.VISIBLE);
        } else {
            image_pn.setVisibility(View.GONE);
        }
        // The bounce animation runs on every bind, liked or not.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over);
            like_img.startAnimation(AnimationUtils.loadAnimation(
                    itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(
                    itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }
        tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));
        // The comment count gets a trailing comma after its localized label.
        tv_comments.setText(String.valueOf(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments)+","));

        EventHandler(feed, position);
    }

    /**
     * Inflates publication_popup. Choosing delete forwards the position, the feed and code 6012 to
     * listener1. Every item click returns true, so each click counts as handled.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {
        PopupMenu popup = new PopupMenu(itemView.getContext(), v,
                Gravity.NO_GRAVITY, R.attr.listPopupWindowStyle, 0);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.publication_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        listener1.OnPressFragment(position, feed, 6012);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Runs on every bind, so each listener replaces the previous one and captures the current feed
     * and position.
     */
    private void EventHandler(final ArticleBlog feed, final int position) {
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle=new Bundle();
                // The "resource" extra is the article id with "a" appended.
                bundle.putString("resource", feed.getId()+"a");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle is optimistic: the liked flag, the count and the icon change locally
                // at once, and the server report waits for the debounce below.
                if (!feed.isLiked()) {

                    playSound();
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(
                            itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over);

                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);
                    tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));
                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(
                            itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);

                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);
                    tvLike.setText(String.valueOf(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like)));
                }

                // Each tap adds one and restarts the 3000 ms timer, so a burst of taps less than 3
                // s apart produces one run. Example: like, unlike, like gives nbrlike 3, which is
                // odd, so one report is sent.
                nbrlike = nbrlike + 1;
                // Both branches build a new runnable for this feed. The else branch first cancels
                // the pending one.
                if (handler==null) {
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
                // Executes the task with a specific time delay
                handler.postDelayed(task,
                        3000);
            }
        });

        // Shared by the comment layout and the comment count, both passing code 5012.
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener1.OnPressFragment(position, feed, 5012);
            }
        };

        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);

        // Tapping the image passes code 4012 to listener1.
        image_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener1.OnPressFragment(position, feed, 4012);
            }
        });

    }

    /**
     * Reports a like change only if the net tap count is odd, through listener.OnClick with code
     * 0. Example: two taps give an even count, so nothing is reported and the counter is still
     * reset.
     */
    private void jaime_background(final ArticleBlog feed, int position) {
        // An odd number of taps means the like state actually changed
        if (nbrlike % 2 != 0) {
            listener.OnClick(position, feed, 0);

            // A notification goes out only when the final state is liked and the liker's session
            // id differs from the publisher's user id. Unlikes and self-likes send nothing.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", feed.getPublicataire().getId_user());
                    jsonObject.put("tag", "jaime_blog");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    // The payload carries the publisher's id as "code", the tag jaime_blog, the
                    // article id, the liker's id and the full article JSON.
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // The reset happens in both cases, so the next burst of taps starts counting from zero.
        nbrlike = 0;
    }

    /**
     * Looks up the raw resource named "jaime" by name. Each MediaPlayer releases itself when
     * playback completes.
     */
    public void playSound() {
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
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
