/*
 * Binds one comment row: the commenter's avatar, name, text in a Helvetica Neue asset font,
 * relative age, and a like toggle with its counter. Likes change optimistically. The click handler
 * flips the Comment's liked and count strings and updates the views at once. It then hands the
 * comment to the OnCommentClickListener through likeComment or disLike, and the reply button calls
 * RespondComment. The listener is captured on the first bind and kept for all later binds of this
 * holder.
 */
package valrilin.social.network.modelholder;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valrilin.social.network.R;
import valrilin.social.network.adapter.ShowNotificationAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Comment;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.CustomImageGetter;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;
    private SQLMessageHelperImpl sqlMessageHelper;

    private CircleImageView avatar1;
    private CircleImageView avatar2;
    private TextView name_avatar;
    private TextView time;
    private TextView comment;
    private TextView nmbr_like_comment;

    private ImageView like_comment;
    private ImageView respond;
    private CircleImageView avatar_comment;
    private ShowNotificationAdapter.OnCommentClickListener listener;

    private String url = null;

    public CommentViewHolder(View view) {
        super(view);

        name_avatar = view.findViewById(R.id.name_avatar);
        time = view.findViewById(R.id.time);
        comment = view.findViewById(R.id.comment);
        nmbr_like_comment = view.findViewById(R.id.nmbr_like_comment);

        like_comment = view.findViewById(R.id.like_comment);
        respond = view.findViewById(R.id.respond);
        avatar_comment = view.findViewById(R.id.avatar_comment);
        avatar1 = view.findViewById(R.id.avatar1);
        avatar2 = view.findViewById(R.id.avatar2);

        sqlMessageHelper = new SQLMessageHelperImpl(itemView.getContext());
        sqLiteHandler = new SQLiteHandler(itemView.getContext());
        session = new SessionManager(itemView.getContext());

    }

    public void onBind(final Comment feed, int position, final ShowNotificationAdapter.OnCommentClickListener clickListener) {

        new CustomImageGetter((Activity) itemView.getContext());

        // Only the first non-null listener is stored; a different listener passed on a later bind
        // is ignored.
        if (this.listener == null)
            this.listener = clickListener;
        // The font is loaded from the assets on every bind, not cached in the holder.
        Typeface helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helvetica_neue.ttf");
        comment.setTypeface(helvetica);

        // The commenter's sex is not known, so a "default" avatar and a failed load use the user icon.
        if (feed.getAvatar().contains("default"))
            avatar_comment.setImageResource(R.drawable.ic_user);
        else {

            // The URL is built from the comment's user id and avatar name under the 130x130
            // profile folder, with ic_user passed to Options.
            Glide.with(itemView.getContext())
                    .load(ConfigURL.URL_USER_FOLDER + feed.getUserId()
                            + "/profil/" + "130x130/" + feed.getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_user, null)).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // ic_user is set explicitly on failure, and false lets Glide's own
                            // failure handling still run.
                            avatar_comment.setImageResource(R.drawable.ic_user);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded image into avatar_comment
                            // itself.
                            return false;
                        }
                    }).into(avatar_comment);

        }
        name_avatar.setText(Utils.getName(feed.getNom_from()));
        comment.setText(feed.getCommentaire());

        // createdAt is in seconds
        CharSequence ago = Utils.getAbbreviatedTimeSpan(Long.parseLong(feed.getCreatedAt()) * 1000);
        // For example, createdAt "1000" becomes 1,000,000 ms before Utils formats the span; a
        // non-numeric value throws NumberFormatException here.
        time.setText(ago);
        // Exactly "0" means not liked; any other value draws the filled like icon.
        if (feed.getLiked().equals("0"))
            like_comment.setImageDrawable(ContextCompat.getDrawable
                    (itemView.getContext(), R.drawable.ic_like_normal));
        else
            like_comment.setImageDrawable(ContextCompat.getDrawable
                    (itemView.getContext(), R.drawable.ic_like_over));
        // The counter is hidden only when the count string is exactly "0".
        if (feed.getCountLike().equals("0"))
            nmbr_like_comment.setVisibility(View.GONE);
        else {
            nmbr_like_comment.setVisibility(View.VISIBLE);
            nmbr_like_comment.setText(feed.getCountLike());
        }
        like_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count string is parsed on each click, so it must hold an integer. For
                // example, liked "0" with count "4" becomes liked "1" with count "5", and the
                // counter shows 5.
                String countText = feed.getCountLike();
                int count = Integer.parseInt(countText);
                if (feed.getLiked().equals("0")) {
                    feed.setLiked("1");
                    nmbr_like_comment.setVisibility(View.VISIBLE);
                    like_comment.setImageDrawable(ContextCompat.getDrawable
                            (itemView.getContext(), R.drawable.ic_like_over));
                    feed.setCountLike("" + ++count);
                    nmbr_like_comment.setText(String.valueOf(count));
                    // The listener runs after the Comment and the views are updated, so it
                    // receives the new liked flag and count.
                    listener.likeComment(feed);

                } else {
                    feed.setLiked("0");
                    like_comment.setImageDrawable(ContextCompat.getDrawable
                            (itemView.getContext(), R.drawable.ic_like_normal));
                    feed.setCountLike("" + --count);
                    // Any result of zero or less hides the counter; for example, unliking at count
                    // 1 gives 0 and the view goes GONE.
                    if (count <= 0) nmbr_like_comment.setVisibility(View.GONE);
                    nmbr_like_comment.setText(String.valueOf(count));
                    listener.disLike(feed);
                }
            }
        });

        respond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying is left entirely to the listener, which receives the bound comment.
                listener.RespondComment(feed);
            }
        });

    }
}
