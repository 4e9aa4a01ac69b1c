/*
 * Binds a publication whose text sits on a drawable backdrop to one feed row in a RecyclerView,
 * and wires the row's actions. onBind fills the HTML header, avatar, backdrop, description, like
 * state and counters, then EventHandler attaches listeners for the author's profile, the likers
 * screen, comments, the owner's delete popup and private chat. Like taps update the row and the
 * feed object at once. The report to the adapter listener is debounced: each tap bumps a counter
 * and re-posts a 3-second task on the handler, and jaime_background reports only when the net tap
 * count is odd. A report still pending is flushed when the holder is rebound.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import android.widget.RelativeLayout;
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
import valrilin.social.network.factory.EmojiFactory;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.BackgroundPublication;
import valrilin.social.network.model.Message;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ControlString;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class BackgroundNormalViewHolder extends RecyclerView.ViewHolder {
    public ImageView image, like_img, comment_img;
    public ProgressBar progress, progressBar;
    /**
     * The constructor replaces this session with a SessionManager built on the row's context.
     */
    private SessionManager session = AppController.getInstance().getSession();
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    /**
     * Counts like taps since the last report; jaime_background uses its parity to decide whether
     * the like state really changed, then resets it to 0.
     */
    private int nbrlike = 0;
    private PublicationAdapter1.OnClickItemListener<SearchItem> listener;
    private TextView comment_text, text_discuter;
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    /**
     * The handler and task below carry the delayed like report; each new tap removes the previous
     * task before posting a fresh one.
     */
    private Handler handler = new Handler();
    private Runnable task;
    private TextView txt_humeur, txt_commentaire, name_tt, description_back, plus_like_avatar, tv_comments, name, description;

    public CircleImageView avatar;

    private LinearLayout layou3, layout5, layout_jaime_click, layout_discuter_bk, layout4, lay_jaime, lay_comments, extras_publication;

    private ImageView iv_background;

    private RelativeLayout lay_background;
    private TextView like_text_img_bk;

    /**
     * Field initializers run after super(view), so itemView is already set when this helper is
     * created.
     */
    private SQLMessageHelperImpl sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());

    public BackgroundNormalViewHolder(View view) {
        super(view);
        name_tt = (TextView) view.findViewById(R.id.name_tt_bk);
        comment_img = (ImageView) view.findViewById(R.id.comment_img_bk);
        like_img = (ImageView) view.findViewById(R.id.like_img_bk);
        description_back = (TextView) view.findViewById(R.id.descrpub2_bk);
        avatar = (CircleImageView) view.findViewById(R.id.avatar_bk);
        layou3 = (LinearLayout) view.findViewById(R.id.layou3_bk);
        layout4 = (LinearLayout) view.findViewById(R.id.layout4_bk);

        tv_comments = (TextView) view.findViewById(R.id.tv_comments_bk);
        plus_like_avatar = (TextView) view.findViewById(R.id.plus_like_avatar);
        lay_jaime = (LinearLayout) view.findViewById(R.id.lay_jaime2_bk);
        layout_jaime_click = (LinearLayout) view.findViewById(R.id.layout_jaime_click_bk);
        lay_comments = (LinearLayout) view.findViewById(R.id.layout_comment2_bk);
        iv_background = (ImageView) view.findViewById(R.id.iv_background_bk);

        lay_background = (RelativeLayout) view.findViewById(R.id.lay_background_bk);
        like_text_img_bk = (TextView) view.findViewById(R.id.like_text_img_bk);
        layout_discuter_bk = (LinearLayout) view.findViewById(R.id.layout_discuter_bk);
        extras_publication = (LinearLayout) view.findViewById(R.id.extras_publication_bk);
        comment_text = (TextView) view.findViewById(R.id.comment_text);
        text_discuter = (TextView) view.findViewById(R.id.text_discuter);
        session = new SessionManager(itemView.getContext());
    }

    /**
     * Called for each bind of a recycled row; listeners are attached again every time so they
     * capture the current feed and position rather than those of an earlier item.
     */
    public void onBind(final BackgroundPublication feed, final int position, final PublicationAdapter1.OnClickItemListener<SearchItem> listener, final PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1) {
        // If a like report is still pending from the previous bind, it is run on the next
        // message-loop pass instead of after the 3-second delay; the task still refers to the
        // publication and position it was created with.
        if (nbrlike != 0) {
            handler.removeCallbacks(task);
            handler.post(task);
        }
        this.listener = listener;
        this.listener1 = listener1;

        CustomImageGetter imageGetter = new CustomImageGetter((Activity) itemView.getContext());
        // Builds the header as HTML: bold author name, then a small relative time, optional mood
        // with an inline image, and optional location, all rendered by one Html.fromHtml call.
        String headBackground = "<b><font color=\"#000\" >" + ControlString.toLowerCase((feed.getPublicataire().getPrenom() + " " + feed.getPublicataire().getNom()), itemView.getContext()) + "</font></b>";
        // The creation date is stored in seconds, so it is multiplied by 1000 to get the
        // milliseconds the time-span helper takes; for example 1500000000 becomes 1500000000000.
        CharSequence timeo = "<small><font  size=\"-5\">" + ControlString.getAbbreviatedTimeSpan(Long.parseLong(feed.getDate_creation()) * 1000, itemView.getContext()) + "</font></small>";
        headBackground += "&nbsp &nbsp &nbsp" + timeo;
        // The mood id goes into the img src attribute, and CustomImageGetter resolves it to a
        // drawable when the HTML is rendered.
        if (feed.getHumeur() != null) {
            headBackground += ",<img src=\"" + feed.getHumeur().getId() + "\" ><small>" + feed.getHumeur().getTxt_humeur() + "</small>";
        }
        // A location is appended only if it is non-null, not empty and not the literal text "null"
        // in any letter case.
        if (feed.getPosition() != null && !feed.getPosition().toLowerCase().equals("null") && !feed.getPosition().equals("")) {
            headBackground += itemView.getContext().getResources().getString(R.string.at) + " <small>" + feed.getPosition() + "</small>";
        }
        // The font is loaded from assets on every bind and applied to each text view of the row.
        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");

        name_tt.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(headBackground, imageGetter, null));
        description_back.setTypeface(helvetica);
        plus_like_avatar.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        like_text_img_bk.setTypeface(helvetica);

        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);
        description_back.setTypeface(helvetica);
        plus_like_avatar.setTypeface(helvetica);
        tv_comments.setTypeface(helvetica);
        like_text_img_bk.setTypeface(helvetica);

        comment_text.setTypeface(helvetica);
        text_discuter.setTypeface(helvetica);
        name_tt.setText(Html.fromHtml(headBackground, imageGetter, null));

        // Avatar names containing "defaul" get a local placeholder chosen by the author's sex,
        // with no network request.
        if (feed.getPublicataire().getAvatar().contains("defaul")) {
            avatar.setImageResource(PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()));
        } else {
            // The URL is the user folder, the author id, "/profil/130x130/" and the avatar file
            // name. The listener returns false in both callbacks, so Glide still handles the
            // target and the error drawable itself. thumbnail(0.05f) shows a 5% size preview while
            // the full image loads.
            GlideApp.with(itemView.getContext()).
                    load(ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId() + "/profil/130x130/" + feed.getPublicataire().getAvatar())

                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(feed.getPublicataire().getSexe()), null)).listener(new RequestListener<Drawable>() {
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
        // The backdrop is a local drawable resource id held by the publication's background
        // object.
        iv_background.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), feed.getBackground().getDrawable()));
        // Resolves each img src in the description through EmojiFactory to a drawable resource and
        // gives it fixed 60x60 bounds so emojis line up with the text.
        final Html.ImageGetter imageGetterimo = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawFromPath = ContextCompat
                        .getDrawable(itemView.getContext(), EmojiFactory.getInstance().getEmoji(source));
                drawFromPath.setBounds(0, 0, 60, 60);
                return drawFromPath;
            }
        };
        listUserlikeInflate(feed, 0);
        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));
        // The chat button appears only on posts written by someone other than the logged-in user,
        // whose id is read from the session.
        if (!feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            layout_discuter_bk.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        } else {
            layout_discuter_bk.setVisibility(View.GONE);
        }

        // Descriptions longer than 121 characters are cut to their first 120 before HTML parsing;
        // a 130-character text shows 120 characters, while one of exactly 121 is shown whole.
        if (feed.getBackground().getDescription().length() > 121) {
            description_back.setText(Html.fromHtml(feed.getBackground().getDescription().substring(0, 120), imageGetterimo, null));
        } else {
            description_back.setText(Html.fromHtml(feed.getBackground().getDescription(), imageGetterimo, null));
        }
        // The icon, label colour and bounce animation reflect the like state already stored on the
        // feed object, so a recycled row shows the right state.
        if (feed.isLiked()) {
            like_img.setImageResource(R.drawable.ic_like_over_purple);
            like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),
                    R.anim.bounce));
        } else {
            like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),
                    R.anim.bounce));
            like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
            like_img.setImageResource(R.drawable.ic_like_normal);
        }
        listUserlikeInflate(feed, 0);
        tv_comments.setText(feed.getNb_comments() + " " + itemView.getContext().getString(R.string.comments));
        if (!feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            layout_discuter_bk.setVisibility(View.VISIBLE);
            privateChatHandler(feed);
        } else {
            layout_discuter_bk.setVisibility(View.GONE);
        }
        EventHandler(feed, position);
    }

    /**
     * Opens the private chat with the author, passing the friend record and the message history
     * through a Bundle.
     */
    private void privateChatHandler(final BackgroundPublication feed) {
        layout_discuter_bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Looks up the author as a friend with permission; when this returns null the
                // click does nothing.
                Amis amis = sqLiteHandler.getAmisWithPermission(feed.getPublicataire().getId());
                // sqlEscapeString quotes the id so it can go straight into the WHERE clause below,
                // which matches messages sent to or from the author.
                String publicataireId = DatabaseUtils.sqlEscapeString(String.valueOf(feed.getPublicataire().getId()));
                ArrayList<Message> listMessage = sqlMessageHelper.getList(Message.class, "user_to=" + publicataireId + " OR user_from=" + publicataireId);
                // The chat activity starts only when both the friend record and the message list
                // were found.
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

    /**
     * Attaches every click handler of the row for the given publication and adapter position.
     */
    private void EventHandler(final BackgroundPublication feed, final int position) {
        name_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 tells the adapter listener that the author's name was tapped, passing the
                // author object.
                listener.OnClick(position, feed.getPublicataire(), 1);
            }
        });
        // Only the author of the post gets the options popup; other rows clear the listener so a
        // recycled view does not keep a popup from an earlier bind.
        if (feed.getPublicataire().getId().equals(session.getValue("id_utilisateur").toString())) {
            extras_publication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopup(v, feed, position);
                }
            });
        } else {
            extras_publication.setOnClickListener(null);
        }
        //listener nombre des personnes qui ont aimé le publication de colleague

        layou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens the likers screen, passing the publication id as text under the key
                // "resource".
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", String.valueOf(feed.getId()));
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
        //listener cliquement jaime
        lay_jaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like locally: sound, icon, colour and count change at once, and the
                // feed object is updated so a rebind shows the same state. For example, 4 likes
                // become 5 on like and return to 4 on a following unlike.
                if (!feed.isLiked()) {
                    playSound();
                    feed.setLiked(true);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),
                            R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_over_purple);
                    like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_red));
                    int nmbr = feed.getNb_likes();
                    nmbr++;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 1);
                } else {
                    feed.setLiked(false);
                    like_img.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bounce));
                    like_img.setImageResource(R.drawable.ic_like_normal);
                    like_text_img_bk.setTextColor(itemView.getContext().getResources().getColor(R.color.new_design_text_footer));
                    int nmbr = feed.getNb_likes();
                    nmbr--;
                    feed.setNb_likes(nmbr);
                    listUserlikeInflate(feed, 2);
                }
                // Every tap, like or unlike, bumps the counter. Like then unlike gives 2, an even
                // count, so nothing is reported; like, unlike, like gives 3 and one report
                // follows.
                nbrlike += 1;
                if (handler == null) {
                    handler = new Handler();

                    task = new Runnable() {

                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }

                    };
                } else {
                    // Cancelling the earlier task makes the 3-second wait restart on each tap, so
                    // a burst of taps leads to a single jaime_background call.
                    handler.removeCallbacks(task);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            jaime_background(feed, position);
                        }
                    };
                }
                // The report runs 3000 ms after the last tap, on the thread of the handler's
                // looper.
                handler.postDelayed(task, 3000);
            }
        });


        // One listener object serves both the comment area and the comment count text.
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5012 asks the fragment listener to open the comments of this publication.
                listener1.OnPressFragment(position, feed, 5012);
            }
        };
        lay_jaime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                // A long press on the like button opens the same likers screen as tapping the like
                // summary.
                Intent intent = new Intent(itemView.getContext(), Amisaime.class);
                Bundle bundle = new Bundle();
                bundle.putString("resource", String.valueOf(feed.getId()));
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);

                // Returning true consumes the long press, so Android does not run the click
                // listener on release.
                return true;
            }
        });
        lay_comments.setOnClickListener(commentListener);
        tv_comments.setOnClickListener(commentListener);

    }

    /**
     * Shows the publication menu anchored on the tapped view; the only action handled is delete.
     */
    private void openPopup(View v, final SearchItem feed, final int position) {
        PopupMenu popup = new PopupMenu(itemView.getContext(), v, Gravity.NO_GRAVITY, R.attr.listPopupWindowStyle, 0);
        popup.getMenuInflater().inflate(R.menu.publication_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete) {
                    // Code 6012 asks the fragment listener to delete this publication at the given
                    // position.
                    listener1.OnPressFragment(position, feed, 6012);
                }
                // Returning true marks every menu click as handled, including items other than
                // delete.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Runs when the debounce delay ends, or early from onBind, and sends at most one like report
     * for the taps gathered since the last run.
     */
    private void jaime_background(BackgroundPublication feed, int position) {
        // An odd tap count means the final state differs from the state before the taps, so the
        // adapter listener is told with code 0 to sync the like.
        if (nbrlike % 2 != 0) {
            listener.OnClick(position, feed, 0);
            // The push goes only with a reported like of someone else's post, never on unlike.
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
        // The counter is reset in every case, so the next burst of taps starts from zero.
        nbrlike = 0;
    }

    /**
     * Writes the like total followed by the localized label, for example 5 followed by the like2
     * string.
     */
    private void listUserlikeInflate(BackgroundPublication feed, final int dir) {
        plus_like_avatar.setText(feed.getNb_likes() + " " + itemView.getContext().getString(R.string.like2));
    }

    // Jouer le son "jaime"
    public void playSound() {
        // Finds the raw resource named "jaime" by name at run time rather than through the R
        // class.
        int resID = itemView.getContext().getResources().getIdentifier("jaime", "raw", itemView.getContext().getPackageName());
        MediaPlayer mediaPlayer = MediaPlayer.create(itemView.getContext(), resID);
        // Each tap creates its own MediaPlayer, which releases itself when playback ends so
        // players do not pile up.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
