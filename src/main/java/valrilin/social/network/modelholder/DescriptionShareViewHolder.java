/*
 * Renders one shared publication in a feed row and handles its taps. onBind builds an HTML header
 * from the publisher name, elapsed time, sharer name, optional mood icon and place. It then loads
 * the publisher avatar, shows the description as text or as a YouTube thumbnail, and wires click
 * handlers that call back through the two adapter listeners it stores. A like is applied to the
 * model and the view at once. The report is deferred through nbrlike, task and handler, which
 * outlive each bind because RecyclerView reuses this holder for other items.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordevo.youtubethumbnailview.ThumbnailView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivitySendMessage1;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.Message;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class DescriptionShareViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView avatar, like_avatar;
    public TextView txt_humeur, name, name_tt, description, plus_like_avatar, tv_comments;
    public ImageView image, like_img, comment_img;
    public ProgressBar progress, progressBar;
    public LinearLayout layou3, layout4, lay_comments, lay_jaime, layout_jaime_click, layout5;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    /**
     * Number of like taps since the last report; its parity tells whether the liked state really
     * changed, and jaime_background resets it to 0.
     */
    private int nbrlike = 0;
    /**
     * The pending report; each tap replaces it, so only the runnable from the latest tap can still
     * be queued.
     */
    private Runnable task;
    public TextView txt_commentaire;
    private Handler handler = new Handler();
    /**
     * itemView is already set here because field initializers run after super(view) returns.
     */
    private SessionManager session = new SessionManager(itemView.getContext());
    private LinearLayout layout_discuter_dn;
    TextView like_text_img_dn;
    private LinearLayout extras_publication;
    private ThumbnailView youtubeThumbnail;
    private TextView comment_text, text_discuter;
    /**
     * Original text size in pixels, read once from the layout so a long description can restore it
     * after a short one set 24sp on this reused view.
     */
    private float descriptionTextSize;

    public DescriptionShareViewHolder(View view) {
        super(view);
        name_tt = (TextView) view.findViewById(R.id.name_tt_dn);
        description = (TextView) view.findViewById(R.id.descrpub_dn);
        descriptionTextSize = description.getTextSize();
        comment_img = (ImageView) view.findViewById(R.id.comment_img_dn);
        like_img = (ImageView) view.findViewById(R.id.like_img_dn);
        avatar = (CircleImageView) view.findViewById(R.id.avatar_dn);
        layou3 = (LinearLayout) view.findViewById(R.id.layou3_dn);
        layout4 = (LinearLayout) view.findViewById(R.id.layout4_dn);
        tv_comments = (TextView) view.findViewById(R.id.tv_comments_dn);
        plus_like_avatar = (TextView) view.findViewById(R.id.plus_like_avatar);
        lay_jaime = (LinearLayout) view.findViewById(R.id.lay_jaime2_dn);
        layout_jaime_click = (LinearLayout) view.findViewById(R.id.layout_jaime_click_dn);
        lay_comments = (LinearLayout) view.findViewById(R.id.layout_comment2_dn);
        layout_discuter_dn = (LinearLayout) view.findViewById(R.id.layout_discuter_dn);
        like_text_img_dn = (TextView) view.findViewById(R.id.like_text_img_dn);
        extras_publication = (LinearLayout) view.findViewById(R.id.extras_publication_dn);
        youtubeThumbnail = (ThumbnailView) view.findViewById(R.id.thumbnail);
        comment_text = (TextView) view.findViewById(R.id.comment_text);
        text_discuter = (TextView) view.findViewById(R.id.text_discuter);
    }

    /**
     * position and feed are captured by the click handlers installed below, so every rebind
     * replaces them and earlier closures stop being reachable from the views.
     */
    public void onBind(final DescriptionShare feed, final int position, PublicationAdapter1.OnClickItemListener<SearchItem> listener, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // A like report still pending from the previous item is sent right after this bind: its
        // listener notifies the adapter, which a bind must not do.
        if (nbrlike != 0) {
            // Removing first keeps the delayed copy from running too; post runs the same task on
            // the next looper turn, still holding the previous feed and position.
            handler.removeCallbacks(task);
            handler.post(task);
        }
        this.listener = listener;
        this.listener1 = listener1;

        CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());


        // Publisher name is prenom then nom, lower-cased through ControlString, in bold black.
        String headDescription = "<b><font color=\"#000\">" + ControlString.toLowerCase(feed.getPublicataire().getPrenom() + " " + feed.getPublicataire().getNom(), itemView.getContext()) + "</font></b>";

        // getDate_creation holds seconds, so it is scaled to milliseconds: "120" becomes 120000. A
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000L, itemView.getContext()) + "</font></small>";
        headDescription += "&nbsp &nbsp " + timeo;
        // The sharer is written nom then prenom, the reverse of the publisher order above.
        headDescription += " , " + itemView.getContext().getResources().getString(R.string.shared_publication) + " <b>" + feed.getNom() + " " + feed.getPrenom() + "</b>";


        if (feed.getHumeur() != null) {
            // Html.fromHtml hands the img src, here the mood id, to imageGetter to obtain the
            // drawable drawn inline.
            headDescription += "," + "<img src=\"" + feed.getHumeur().getId() + "\" >" + "<small>" + feed.getHumeur().getTxt_humeur() + "</small>";
        }
        if (feed.getPosition() != null) {
            // The place is added only when it is non-null, non-empty and not the text "null" in
            // any letter case.
            if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals(""))
                headDescription += " " + itemView.getContext().getResources().getString(R.string.at) + "<small>" + feed.getPosition() + "</small>";
        }


        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");

        name_tt.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(headDescription, imageGetter, null));

        description.setTypeface(helvetica);
        plus_like_avatar.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        like_text_img_dn.setTypeface(helvetica);
        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);

        name_tt.setText(Html.fromHtml(headDescription, imageGetter, null));

        // Avatars named default.jpg or default.jpeg are not fetched; the sex-based placeholder
        // from PictureUtils is shown instead.
        if (!feed.getPublicataire().getAvatar().equals("default.jpg") && !feed.getPublicataire().getAvatar().equals("default.jpeg")) {
            // The URL is the user folder plus publisher id plus "/profil/130x130/" plus the file
            // name; thumbnail(0.05f) shows a 5%-size preview while the full image loads.
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId() + "/profil/130x130/" + feed.getPublicataire().getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()), null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, which shows the
                            // error image from the applied options if one is set.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatar.setImageDrawable(resource);
                            // Returning false lets Glide still deliver the drawable to the
                            // into(avatar) target as well.
                            return false;
                        }
                    })
                    .thumbnail(0.05f)
                    .into(avatar);
        } else {
            avatar.setImageResource(PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()));
        }


        descriptionEvent(feed);


        // Both branches play the bounce animation; only the icon and label colour depend on the
        // liked state.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));

            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
            like_img.setImageResource(R.drawable.ic_like_normal);
            like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));

        }

        plus_like_avatar.setText("" + feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
        tv_comments.setText("" + feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));
        // The chat button appears only on other users' publications, comparing the publisher id
        // with the session's id_utilisateur as strings.
        if (!feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            layout_discuter_dn.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        } else layout_discuter_dn.setVisibility(View.GONE);


        tv_comments.setText("" + feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));
        EventHandler(feed, position);

    }

    /**
     * Installs all click handlers for the current item; each one replaces the handler left by the
     * previous bind.
     */
    private void EventHandler(final DescriptionShare feed, final int position) {


        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 1 passes the publisher, not the publication, to the adapter
                // listener.
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });

        final View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment taps go to the fragment listener with code 5012; both the comment layout
                // and the count text use this one handler.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };


        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Amisaime with the publication id as a string under the key "resource".
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", "" + feed.getId());
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);


            }
        });

        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model and the count change at once, by one up or down, so the row stays
                // correct before the server hears of it.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);

                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);

                    like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
                    int nmbr = feed.getNb_likes();
                    feed.setNb_likes(++nmbr);
                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    like_text_img_dn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));

                    int nmbr = feed.getNb_likes();
                    feed.setNb_likes(--nmbr);
                }


                // Taps are debounced; only the final state is reported after a delay
                nbrlike = nbrlike + 1;
                // Either way the earlier report is cancelled, so a new one is posted 3000 ms after
                // the latest tap. Like, unlike, like leaves nbrlike at 3, odd, so one report is
                // sent; like, unlike leaves 2, even, and nothing is sent because the state is back
                // where it started.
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
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }


                handler.postDelayed(task, 3000);


            }
        });


        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);


    }

    /**
     * Runs on the handler's thread once taps stop. Action code 0 lets the adapter listener send
     * the publication's current state; a like also sends a push keyed by the publisher id.
     */
    private void jaime_background(DescriptionShare feed, int position) {
        if (nbrlike % 2 != 0) {
            listener.OnClick(position, feed, 0);
            // A reported like notifies the publisher, unless users like their own shared publication.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(feed.getPublicataire().getId())) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", feed.getPublicataire().getId());
                    jsonObject.put("tag", "jaime_share");
                    jsonObject.put("id_pub", feed.getId());
                    jsonObject.put("id_user", session.getValue("id_utilisateur").toString());
                    // The payload carries the publisher id as code, the tag jaime_share, the
                    // publication id, the liker id and the whole publication as JSON.
                    jsonObject.put("json", feed.toJSON());
                    UtilsSend.send("jaime", jsonObject);
                } catch (JSONException e) {
                    // A JSON error only logs and skips the push; the listener call above has
                    // already happened.
                    e.printStackTrace();
                }
            }
        }

        // Reset whether or not a report was sent, so the next burst of taps starts counting from
        // zero.
        nbrlike = 0;
    }

    /**
     * Plain text gets a size based on its length and a show-more link if long; a URL is shown as
     * text, and a YouTube URL also gets a tappable thumbnail.
     */
    private void descriptionEvent(final DescriptionShare feed) {
        if (!URLUtil.isValidUrl(feed.getDescription())) {
            youtubeThumbnail.setVisibility(View.GONE);
            description.setVisibility(View.VISIBLE);
            if (feed.getDescription().length() <= 200) {
                // Short text is shown at 24sp, the one-argument setTextSize unit.
                description.setTextSize(24);
                description.setText(Utils.fromHtml(feed.getDescription()));
                // Clearing is needed on a reused holder, or a tap would run the earlier item's
                // expand handler and show that item's text.
                description.setOnClickListener(null);
            } else {
                description.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
                // Longer text is cut to its first 199 characters before the link is appended;
                // tapping the row then shows the full text.
                description.setText(Utils.fromHtml(feed.getDescription().substring(0, 199) + "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>"));
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        description.setText(Utils.fromHtml(feed.getDescription()));
                    }
                });
            }
        } else {
            description.setText(Utils.fromHtml(feed.getDescription()));
            description.setOnClickListener(null);
            // Only URLs with this exact prefix get the thumbnail; any other URL hides it.
            if (feed.getDescription().startsWith("https://www.youtube")) {
                youtubeThumbnail.setVisibility(View.VISIBLE);

                // Links are shown at 13sp, smaller than the 24sp used for short plain text.
                description.setTextSize(13);
                youtubeThumbnail.loadThumbnail(feed.getDescription());

                youtubeThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The id is the text after the first "v="; anything after it, such as
                        // further query parameters, stays attached.
                        String[] strings = feed.getDescription().split("v=");

                        if (strings[1] != null) {
                            // The vnd.youtube scheme hands the id to whichever installed app
                            // handles it.
                            Intent applicationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strings[1]));
                            itemView.getContext().startActivity(applicationIntent);
                        } else {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + strings[1]));
                            itemView.getContext().startActivity(browserIntent);
                        }
                    }
                });
            } else {
                youtubeThumbnail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the raw sound named jaime by name and frees the player itself once playback
     * completes, so no reference is kept.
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

    /**
     * The tap does nothing unless both a friend record with permission and a message list exist
     * for the publisher; otherwise it opens ActivitySendMessage1 with both in the bundle.
     */
    private void privateChatHandler(final DescriptionShare feed) {

        layout_discuter_dn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
                SQLMessageHelperImpl sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
                Amis amis = sqLiteHandler.getAmisWithPermission(feed.getPublicataire().getId());
                // sqlEscapeString wraps the id in single quotes and doubles any quote inside it,
                // so 42 becomes '42' in the where clause below.
                String publicataireId = DatabaseUtils.sqlEscapeString(String.valueOf(feed.getPublicataire().getId()));
                // Selects the messages where the publisher is either the receiver or the sender.
                ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class, "user_to=" + publicataireId + " OR user_from=" + publicataireId);

                if (amis != null && listMessage != null) {
                    bundle.putSerializable("msg", listMessage);
                    bundle.putSerializable("amis", amis);

                    Intent intent = new Intent(itemView.getContext(), ActivitySendMessage1.class);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }
}
