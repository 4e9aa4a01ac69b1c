/*
 * Binds one shared blog publication to a feed row: header text, avatar, description, image, like
 * state and counters. The constructor looks up the row's views once and tints the separator from
 * the hosting blog activity's background style. `onBind` fills every view from the
 * `PublicationBlogShare` and then `EventHandler` attaches click handlers that reach the adapter's
 * two listeners. Like taps change the feed object and the counter at once. Reporting them is
 * delayed 3 seconds through a shared `Handler`, and only a net change in like state is reported.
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

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.PublicationBlogShare;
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

/**
 * Row holder for shared blog posts, built once per recycled view and rebound through `onBind` each
 * time the row shows a different publication.
 */
public class PublicationBlogShareViewHolder extends RecyclerView.ViewHolder {
    /**
     * Like taps since the last flush; `jaime_background` reads its parity and then resets it to
     * zero.
     */
    private int nbrlike=0;
    /**
     * Runs the delayed like report; `task` holds the one pending report and `pendingFeed` the feed
     * it belongs to.
     */
    private Handler handler = new Handler();
    private Runnable task;
    private PublicationBlogShare pendingFeed;
    public TextView name_tt;
    public CircleImageView avatar;
    public LinearLayout extras_publication;
    public ImageView image;
    public TextView name;
    public TextView description;
    public TextView txt_humeur;
    public TextView txt_commentaire;
    public ImageView image_pn;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private SessionManager session;
    private AppCompatTextView tvLike;
    private AppCompatTextView tv_comments;
    private AppCompatTextView tvshare;
    public LinearLayout layout_jaime_click;
    public LinearLayout lay_jaime;
    public ImageView like_img;
    public AppCompatTextView like_text_img_pn;
    public LinearLayout lay_comments;
    public LinearLayout lay_share;
    private View gap;
    private LinearLayout layout_discuter_pn;
    public LinearLayout layou3;
    public CircleImageView like_avatar,like_avatar_1,like_avatar_2,like_avatar_3,like_avatar_4,like_avatar_5,like_avatar_6;

    public TextView plus_like_avatar;
    public ProgressBar progressBar;
    public ProgressBar progress;

    public PublicationBlogShareViewHolder(View itemView) {
        super(itemView);
        name_tt = (TextView) itemView.findViewById(R.id.name_tt_pn);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar_pn);
        extras_publication = (LinearLayout) itemView.findViewById(R.id.extras_publication_pn);
        image_pn = (ImageView) itemView.findViewById(R.id.image_pn);
        description = (TextView) itemView.findViewById(R.id.descrpub_pn);
        tvLike=(AppCompatTextView) itemView.findViewById(R.id.likes_numbs);
        tv_comments=(AppCompatTextView) itemView.findViewById(R.id.comment_numbs);
        tvshare=(AppCompatTextView) itemView.findViewById(R.id.share_numbs);


        lay_jaime = (LinearLayout) itemView.findViewById(R.id.lay_jaime2_pn);
        like_img = (ImageView) itemView.findViewById(R.id.like_img_pn);
        like_text_img_pn= (AppCompatTextView) itemView.findViewById(R.id.like_text_img_pn);
        lay_comments = (LinearLayout) itemView.findViewById(R.id.layout_comment2_pn);
        lay_share = (LinearLayout) itemView.findViewById(R.id.layout_share_pn);
        gap =  itemView.findViewById(R.id.gap);
        session = new SessionManager(itemView.getContext());
        // The host activity is matched by simple class name against the singleton instances, so
        // the separator takes that blog's own background colour.
        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfil1.getInstance().getClass().getSimpleName())) {
            if (ActivityBlogProfil1.getInstance().getBlogData() != null) {
                // A style stored as the text "null" is treated like a missing one and falls back
                // to white.
                if (ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle()!=null&&!ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle().equals("null")) {

                    // `ColorUtils.toColor` is called once per channel, and indices 0, 1 and 2 are
                    // used as red, green and blue.
                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[0],
                            ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[1],
                            ColorUtils.toColor(ActivityBlogProfil1.getInstance().getBlogData().getBackgroundStyle())[2]));

                } else {

                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
        }
        else
        if (itemView.getContext().getClass().getSimpleName().equals(ActivityBlogProfilother.getInstance2().getClass().getSimpleName())) {
            // Same rule for the other-user blog screen, which exposes its blog data statically
            // instead of through an instance.
            if (ActivityBlogProfilother.getBlogData() != null) {
                if (ActivityBlogProfilother.getBlogData().getBackgroundStyle()!=null&&!ActivityBlogProfilother.getBlogData().getBackgroundStyle().equals("null")) {

                    gap.setBackgroundColor(Color.rgb(ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[0],
                            ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[1],
                            ColorUtils.toColor(ActivityBlogProfilother.getBlogData().getBackgroundStyle())[2]));

                } else {

                    gap.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
        }
        else gap.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.back_amis));


    }

    /**
     * Both listeners are stored in fields because the click handlers set up later call them after
     * `onBind` has returned.
     */
    public void onBind(final PublicationBlogShare feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        this.listener = listener;
        this.listener1 = listener1;
        onBindBase(feed);
        // Publicataire avatar
        if (feed.getPublicataire().getMedia_profil().contains("defaul")) {
            // Any profile media name containing "defaul" means the blog has no uploaded avatar, so
            // the bundled blog icon is used and no request is made.
            avatar.setImageResource(R.drawable.ic_blog_icon);
        } else {
            // The image URL is the blog folder, then the publisher's blog id, then the file name;
            // `thumbnail(0.05f)` shows a 5% size version while the full image loads.
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_BLOG_FOLDER+feed.getPublicataire().getId_blog()+"/"+feed.getPublicataire().getMedia_profil())
                    .apply(Options.fetchImage(Options.PROFIL,-1,null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                            // Returning false leaves failure handling to Glide and the request
                            // options.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                        {

                            // The drawable is set here and, because false is returned, Glide also
                            // delivers it to the `avatar` target.
                            avatar.setImageDrawable(resource);
                            return false;
                        }
                    }).thumbnail(0.05f).into(avatar);

        }
            // Posted to the view's queue, so the text is set after the current binding pass.
            descriptionEvent(feed.getDescription());


        // The feed image comes from the same blog folder as the avatar, using the publication's
        // media name.
        GlideApp.with(itemView.getContext())
                .load(ConfigURL.URL_BLOG_FOLDER+feed.getPublicataire().getId_blog()+"/"+feed.getMedia())
                .apply(Options.fetchImage(Options.FEED,-1,null))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {

                        image_pn.setImageDrawable(resource);
                        return false;
                    }
                }).thumbnail(0.05f).into(image_pn);

        // Both branches replay the bounce animation, so the like icon bounces on every bind, not
        // only when its state changes.
        if (feed.isLiked()) {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),
                    R.anim.bounce));
           like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),
                    R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);

            like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
        }

        // Counters are plain number plus localized word, for example 12 likes gives "12 " followed
        // by the like string.
        tvLike.setText(String.valueOf(feed.getNb_likes()+" "+ itemView.getContext().getString(R.string.like)));
        tv_comments.setText(feed.getNb_comments()+" "+itemView.getContext().getString(R.string.comments)+".");
        // Uses the device locale for the share count, unlike the like and comment labels, which
        // use string concatenation.
        tvshare.setText(String.format(Locale.getDefault(),"%d %s"
                ,feed.getNb_shares()
                ,itemView.getContext().getString(R.string.shares) ));

        // Handle item clicks
        EventHandler(feed, position);
    }

    /**
     * Handlers capture `feed` and `position` from this bind; a rebind replaces them, because each
     * view holds a single click listener.
     */
    private void EventHandler(final PublicationBlogShare feed, final int position) {

        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 1 on the header text tells the adapter listener to open the
                // publisher.
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like state and count change locally at once; the server learns of it only
                // when the delayed task runs.
                if (! feed.isLiked()) {
                    // Playing sound
                    playSound();
                    feed.setLiked(true);
                    like_img.startAnimation( AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce) );

                    like_img.setImageResource(R.drawable.ic_like_over);
                    // For example a count of 4 becomes 5 on like, and a second tap takes it back
                    // to 4.
                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);
                    tvLike.setText(String.valueOf(feed.getNb_likes()+" "+ itemView.getContext().getString(R.string.like)));
                }
                else {
                    feed.setLiked(false);
                    like_img.startAnimation( AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce) );

                    like_img.setImageResource(R.drawable.ic_like_normal);

                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);
                    tvLike.setText(String.valueOf(feed.getNb_likes()+" "+ itemView.getContext().getString(R.string.like)));
                }

                // If the row was rebound to another feed while a report was pending, that report
                // is cancelled and run at once. This keeps taps on the old feed from being counted
                // against the new one.
                if (task != null && pendingFeed != feed) {
                    handler.removeCallbacks(task);
                    task.run();
                }
                // From here on the pending report and the tap count belong to this feed.
                pendingFeed = feed;
                // Counting taps instead of states lets an even number of taps, like then unlike,
                // cancel out.
                nbrlike=nbrlike+1;
                if(handler==null){
                    handler = new Handler();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed,position);
                        }
                    };
                }else {

                    // Removing the previous task and posting a new one restarts the 3 second wait
                    // on every tap, so a burst of taps gives one report.
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed,position);
                        }
                    };
                }
                // The report runs 3 seconds after the last tap.
                handler.postDelayed(task, 3000L);

            }

        });

        // One listener shared by the comment row and the comment counter, so both open comments
        // the same way.
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5012 is the request passed to the fragment listener for opening comments.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };

        // Tapping the like counter opens the list of people who liked it. The resource key is the
        // publication id with a trailing "p", for example 42 becomes "42p".
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", feed.getId()+"p");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);
    }

    /**
     * Runs on the main thread through the `Handler`, at the end of a tap burst or when a pending
     * report is flushed early on rebind.
     */
    private void jaime_background(final PublicationBlogShare feed, int position) {
        // si le nombre de like est impair, on notifie le listener
         if (nbrlike%2 != 0) {
             // Code 0 hands the toggled feed to the adapter listener; the feed already holds the
             // final like state and count.
             listener.OnClick(position, feed, 0);
             // notifie un like envoyé, sauf si l'utilisateur est le publicataire
             if (feed.isLiked() && ! session.getValue("id_utilisateur").toString().equals(String.valueOf(feed.getPublicataire().getId_user()))) {
                 // The push is sent only for a like, and only when the current user is not the
                 // publisher.
                 try {
                     JSONObject jsonObject = new JSONObject();
                     // The payload carries the publisher's user id as the recipient code, the
                     // "jaime_blog" tag, the publication id, the liker's id and the whole feed as
                     // JSON.
                     jsonObject.put("code",feed.getPublicataire().getId_user());
                     jsonObject.put("tag","jaime_blog");
                     jsonObject.put("id_pub", feed.getId());
                     jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                     jsonObject.put("json", feed.toJSON());
                     UtilsSend.send("jaime",jsonObject);
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         }

        // Reset in every case, so an even burst is discarded and the next tap starts a new count.
        nbrlike=0;
    }



    /**
     * Long descriptions are cut down with a tap-to-expand link; blank ones hide the view.
     */
    private void descriptionEvent(final String descr) {

        description.post(new Runnable() {
            @Override
            public void run() {
                // A null, empty or whitespace-only description hides the text view, so no empty
                // gap is left in the row.
                if (descr != null && !descr.trim().equals("")) {
                    description.setVisibility(View.VISIBLE);
                    // Up to 200 characters are shown in full.
                    if (descr.length() <= 200) {
                        // The listener is cleared because a recycled view may still hold the
                        // expand handler from an earlier long description.
                        description.setOnClickListener(null);
                        description.setTextSize(15);
                        description.setText(Utils.fromHtml(descr));
                    } else {
                        // Longer text keeps characters 0 to 198, then a line break and a coloured
                        // "show more" link. A 250-character description therefore shows 199
                        // characters before the link.
                        description.setText(Utils.fromHtml(descr.substring(0, 199)+"<br /><a><font color=\"#168be8\">"+itemView.getContext().getResources().getString(R.string.show_more)+"</font></a>"));
                        description.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expanding replaces the shortened text with the full HTML; the
                                // listener stays, so later taps set the same text again.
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
     * Builds the HTML header as bold title, time since posting, optional mood, optional place and
     * then the word "share".
     */
    private void onBindBase(final PublicationBlogShare feed) {
        name_tt.post(new Runnable() {
            @Override
            public void run() {
                // The cast needs the row's context to be an Activity; the getter turns the mood
                // `img` source into a drawable.
                CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());
                String headPublication = "<b><font color=\"#000\">" + ControlString.toUpperCaseFirstLetter(feed.getPublicataire().getTitre(),itemView.getContext()) + "</font></b>";

                // time heures
                CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000L, itemView.getContext()) + "</font></small>";
                // The creation date is stored in seconds as a string, and the line above
                // multiplies it by 1000 to get milliseconds for the relative time text.
                headPublication +=  "&nbsp &nbsp ,&nbsp "+ timeo;
                if (feed.getHumeur() != null) {
                    // The mood is shown as an inline image whose source is the mood id, followed
                    // by its text in small type.
                    headPublication += ",<img src=\"" + feed.getHumeur().getId() + "\" ><small>" + feed.getHumeur().getTxt_humeur() + "</small>";

                }
                // A position of null, "null" in any letter case, or empty adds no place text.
                if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals("")) {
                    headPublication += ", ";
                    headPublication += itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() + "</small>";
                }
                headPublication += " share";
                // The font is loaded from assets on each bind.
                Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(),
                        "fonts/helvetica_neue.ttf");
                name_tt.setTypeface(helvetica);
                name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));

            }
        });
    }



    // Playing like sound with MediaPlayer
    public void playSound() {
        // The raw sound resource "jaime" is found by name at runtime, so renaming the file changes
        // the lookup without a compile error.
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each tap creates its own player, and each player frees itself once playback
                // ends.
                mp.release();
            }
        });
        mediaPlayer.start();
    }

}
