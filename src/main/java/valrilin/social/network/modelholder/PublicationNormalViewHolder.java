/*
 * Binds one plain publication row of a RecyclerView. It fills the author header, the avatar and
 * media images loaded through Glide, a description that can be cut short, and the like and comment
 * counts, then wires the row's clicks. onBind stores the two listeners, posts the header build,
 * fills the views and finally calls EventHandler. A like changes the row at once, but the report
 * to the listener waits until taps stop for 3 seconds. The fields nbrlike, task and pendingFeed
 * carry that pending report between taps. The chat button reads the local SQLite data before it
 * opens the message screen.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import valrilin.social.network.model.Message;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class PublicationNormalViewHolder extends RecyclerView.ViewHolder {
    /**
     * Like taps since the last report; jaime_background reads its parity and then resets it to 0.
     */
    private int nbrlike = 0;
    /**
     * Schedules the delayed like report; task is the Runnable waiting on it.
     */
    private Handler handler = new Handler();
    private Runnable task;
    /**
     * Publication the pending task belongs to, so a tap on a different publication can flush the
     * older report first.
     */
    private PublicationNormal pendingFeed;
    /**
     * Local stores read by the chat button to find the friend record and the message history.
     */
    private SQLiteHandler sqLiteHandler = new SQLiteHandler(itemView.getContext());
    private SQLMessageHelperImpl sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
    public ImageView image;
    public ProgressBar progress, progressBar;
    public TextView txt_commentaire, txt_humeur;
    public TextView name, like_text_img_pn;
    public TextView name_tt, description;
    public ImageView comment_img, like_img, image_pn;
    public CircleImageView avatar;
    public LinearLayout layou3, layout4;
    public TextView tv_comments, plus_like_avatar;
    public LinearLayout lay_jaime, layout_jaime_click, lay_comments, layout5;
    private LinearLayout layout_discuter_pn;
    public LinearLayout extras_publication;
    /**
     * Replaced on every onBind; listener gets profile clicks (code 1) and like reports (code 0),
     * listener1 gets fragment actions with codes 4012, 5012 and 6012.
     */
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    private TextView comment_text, text_discuter;
    private SessionManager session;

    /**
     * Looks up the row's views once per holder; the session is used later to compare the viewer's
     * id with each author's id.
     */
    public PublicationNormalViewHolder(View view) {
        super(view);
        this.name_tt = view.findViewById(R.id.name_tt_pn);
        this.description = view.findViewById(R.id.descrpub_pn);
        this.comment_img = view.findViewById(R.id.comment_img_pn);
        this.like_img = view.findViewById(R.id.like_img_pn);
        this.image_pn = view.findViewById(R.id.image_pn);
        this.avatar = view.findViewById(R.id.avatar_pn);
        this.layou3 = view.findViewById(R.id.layou3_pn);
        this.layout4 = view.findViewById(R.id.layout4_pn);
        this.tv_comments = view.findViewById(R.id.tv_comments_pn);
        this.plus_like_avatar = view.findViewById(R.id.plus_like_avatar);
        this.lay_jaime = view.findViewById(R.id.lay_jaime2_pn);
        this.layout_jaime_click = view.findViewById(R.id.layout_jaime_click_pn);
        this.lay_comments = view.findViewById(R.id.layout_comment2_pn);
        this.layout_discuter_pn = view.findViewById(R.id.layout_discuter_pn);
        this.like_text_img_pn = view.findViewById(R.id.like_text_img_pn);
        this.extras_publication = view.findViewById(R.id.extras_publication_pn);
        this.comment_text = view.findViewById(R.id.comment_text);
        this.text_discuter = view.findViewById(R.id.text_discuter);
        this.session = new SessionManager(itemView.getContext());
    }

    /**
     * Runs for every bind of a recycled row, so each view and click handler is set again here
     * rather than kept from an earlier publication.
     */
    public void onBind(final PublicationNormal feed, final int position,
                       PublicationAdapter1.OnClickItemListener<SearchItem> listener,
                       PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        this.listener = listener;
        this.listener1 = listener1;
        onBindBase(feed);

        // An avatar name containing "defau" shows a drawable chosen by the author's sex. Any other
        // name loads the 130x130 profile picture from the author's folder, with that same drawable
        // passed to Options.fetchImage.
        if (feed.getPublicataire().getAvatar().contains("defau")){
            avatar.setImageResource(PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()));
        } else {
            GlideApp.with(itemView.getContext())
                    .load(ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                            + "/profil/130x130/" + feed.getPublicataire().getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()), null))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its own failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    })
                    .thumbnail(0.05f)
                    .into(avatar);
        }

        final String descr = feed.getDescription();
        // A blank description or the literal text "null" hides the view.
        if (!descr.trim().equals("") && !descr.toLowerCase().trim().equals("null")) {
            description.setVisibility(View.VISIBLE);
            description.setText(Utils.fromHtml(descr));
            // Up to 200 characters are shown whole, and the click listener is cleared because a
            // recycled row may still hold a show-more handler.
            if (descr.length() <= 200) {
                description.setTextSize(15);
                description.setText(Utils.fromHtml(descr));
                description.setOnClickListener(null);
            } else {
                // substring(0, 199) keeps characters 0 to 198. A 250-character text shows those
                // 199 characters plus a blue show-more link, and a tap swaps in the full text.
                description.setText(Utils.fromHtml(((descr.substring(0, 199)) +
                        "<br /><a><font color=\"#168be8\">" + itemView.getContext().getResources().getString(R.string.show_more) + "</font></a>")));
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        description.setText(Utils.fromHtml(descr));
                    }
                });
            }
        } else {
            description.setVisibility(View.GONE);
        }

        // The media file is fetched from the author's publications folder, and -1 is passed where
        // the avatar load passes a drawable.
        GlideApp.with(itemView.getContext())
                .load(ConfigURL.URL_USER_FOLDER +
                        feed.getPublicataire().getId() +
                        "/publications/" + feed.getMedia())
                .apply(Options.fetchImage(Options.FEED, -1, null))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The drawable is set directly, and returning false still lets Glide set
                        // it into image_pn as well.
                        image_pn.setImageDrawable(resource);

                        return false;
                    }
                })
                .thumbnail(0.05f)
                .into(image_pn);
        // Both branches play the bounce animation; liked rows get the filled icon and red label,
        // others the normal icon and footer color.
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

        // The count is joined with the localized word, for example 12 likes gives "12 " plus the
        // like2 string.
        this.plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
        this.tv_comments.setText(feed.getNb_comments() + " " +
                itemView.getContext().getString(R.string.comments));
        // The chat button is shown and wired only when the author is not the logged-in user.
        if (!feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            layout_discuter_pn.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        } else {
            layout_discuter_pn.setVisibility(View.GONE);
        }
        listUserlikeInflate(feed, 0);
        this.tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));

        if (!feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            layout_discuter_pn.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        } else {
            layout_discuter_pn.setVisibility(View.GONE);
        }
        // Click handlers are attached last and capture this feed and position.
        EventHandler(feed, position);


    }


    /**
     * The state argument is not read; only the like-count text is refreshed from the feed.
     */
    private void listUserlikeInflate(PublicationNormal feed, int state) {
        this.plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
    }


    /**
     * Builds the options menu from publication_popup; it is reached only from the viewer's own
     * posts.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {
        //Creating the instance of PopupMenu
        final PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY, R.attr.listPopupWindowStyle, 0);
        //Inflating the Popup using xml file

        popup.getMenuInflater()
                .inflate(R.menu.publication_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only the delete item sends code 6012, but any item click returns true, so every
                // click counts as handled.
                if (item.getItemId() == R.id.delete)
                    listener1.OnPressFragment(position, feed, 6012);
                return true;
            }
        });

        popup.show();//showing popup menu
    }

    private void EventHandler(final PublicationNormal feed, final int position) {
        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the header sends the author object with code 1.
                listener.OnClick(position,  feed.getPublicataire(), 1);
            }
        });

        // The options popup is attached only for the viewer's own posts. Other rows have their
        // popup handler cleared.
        if (feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {


            extras_publication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPopup(view, feed, position);
                }
            });

        } else {
            extras_publication.setOnClickListener(null);
        }

        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Amisaime with the publication id, as a string under "resource", to list
                // who liked it.
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", feed.getId() + "");
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feed and views are updated at once, before any report. With 5 likes, a tap
                // gives 6 and liked, and a second tap gives 5 and not liked.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);

                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),
                            R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));

                    int nmbr = feed.getNb_likes();
                    nmbr += 1;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 1);
                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),
                            R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    like_text_img_pn.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
                    int nmbr = feed.getNb_likes();
                    nmbr -= 1;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 2);
                }
                // If a report is still waiting for another publication, such as the one this
                // recycled holder showed before, it is cancelled and run now so its taps are not
                // merged into this one's count.
                if (task != null && pendingFeed != feed) {
                    handler.removeCallbacks(task);
                    task.run();
                }
                pendingFeed = feed;
                // Every tap adds one, so two taps in a row give 2 and the later report is skipped
                // because the state is back where it started.
                nbrlike += 1;

                // handler is created with the field, so the first branch runs only if it has been
                // set to null; both branches make a new task for this feed and position.
                if (handler == null) {
                    handler = new Handler();
                    task = new Runnable() {
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                } else {
                    // Removing the old callback restarts the delay from the last tap. Taps at 0 s
                    // and 1 s lead to a single report at 4 s.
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
        // The comment area and the comment-count text share one listener that sends code 5012.
        View.OnClickListener listenerComment = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener1.OnPressFragment(position, feed, 5012);
            }
        };
        lay_comments.setOnClickListener(listenerComment);
        tv_comments.setOnClickListener(listenerComment);
        image_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list opens a "video_" media in the video player, any other in the photo viewer.
                listener1.OnPressFragment(position, feed, 4012);
            }
        });
    }

    /**
     * Wires the chat button for another author's post; the lookups run at click time, not at bind
     * time.
     */
    private void privateChatHandler(final PublicationNormal feed) {
        layout_discuter_pn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The friend record comes from getAmisWithPermission for the author's id.
                Amis amis = sqLiteHandler.getAmisWithPermission(feed.getPublicataire().getId());
                // escape quotes for the SQL string literal
                String idPublicataire = feed.getPublicataire().getId().replace("'", "''");
                // Loads every local message where the author is either the receiver or the sender.
                ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class, "user_to='" + idPublicataire +
                        "' OR user_from='" + idPublicataire + "'");
                // The chat screen opens only when both the friend record and the message list are
                // non-null; otherwise the tap does nothing.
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


    // Notifies the listener only when an odd number of taps happened during the delay
    private void jaime_background(PublicationNormal feed, int position) {
        // An odd count means the state changed overall. Three taps go liked, unliked, liked, so
        // the current state is reported with code 0.
        if (nbrlike % 2 != 0) {
            listener.OnClick(position,  feed, 0);
            // A like notification goes with a reported like, only when the viewer is not the
            // author. If the JSON cannot be built, the like is still counted.
            if (feed.isLiked() && !session.getValue("id_utilisateur").toString().equals(feed.getPublicataire().getId())) {
                try {
                    JSONObject jsonObject = new JSONObject();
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
        // Reset on every run, even when nothing was reported, so the next burst of taps counts
        // from zero.
        nbrlike = 0;

    }


    /**
     * Builds the header in a Runnable posted to name_tt, so it runs later on the UI thread instead
     * of during onBind.
     */
    private void onBindBase(final PublicationNormal feed) {

        name_tt.post(new Runnable() {
            @Override
            public void run() {

                // The context is cast to Activity, so this row must be inflated with an Activity
                // context.
                CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());
                // The name is put into lower case by ControlString and shown bold in black.
                String headPublication = "<b><font color=\"#000\">" +
                        ControlString.toLowerCase(feed.getPublicataire().getPrenom() + " " + feed.getPublicataire().getNom(), itemView.getContext()) + "</font></b>";
                // date_creation is parsed as seconds and multiplied by 1000 into milliseconds for
                // the short time-span text.
                CharSequence timeo = "<small><font color=\"#A3ACB2\" size=\"-5\">" +
                        ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000, itemView.getContext())
                        + "</font></small>";
                headPublication += "&nbsp &nbsp " + timeo;
                if (feed.getHumeur() != null) {
                    // The mood's id goes in as the img src, and CustomImageGetter turns it into
                    // the inline picture.
                    headPublication += ",<img src=\"" +
                            feed.getHumeur().getId() + "\" >" + "<small>" + feed.getHumeur().getTxt_humeur() + "</small>";
                }
                // The place is added after the localized "at" only when it is not null, empty or
                // the text "null".
                if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals("")) {
                    headPublication += itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() + "</small>";
                }


                // The font is loaded from assets on every bind and applied to each text view of
                // the row.
                Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
                name_tt.setTypeface(helvetica);

                name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));
                description.setTypeface(helvetica);
                plus_like_avatar.setTypeface(helvetica);
                tv_comments.setTypeface(helvetica);
                like_text_img_pn.setTypeface(helvetica);
                comment_text.setTypeface(helvetica);
                text_discuter.setTypeface(helvetica);
                name_tt.setText(Html.fromHtml(headPublication, imageGetter, null));

            }
        });


    }

    public void playSound() {
        // The sound is found by resource name "jaime" in the raw folder of this package.
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        // Each tap makes a new MediaPlayer, and it is released when playback ends.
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
