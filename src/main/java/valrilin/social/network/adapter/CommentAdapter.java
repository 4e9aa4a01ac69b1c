/*
 * Fills a list with comment rows and handles what the user does on each row. Each row shows the
 * author's avatar, name, text, age and like and reply counts, and gets tap handlers for the
 * profile, like/unlike and replies; rows for the viewer's own comments also get long-press delete.
 * Likes and deletes are posted with Volley through the AppController queue. Which endpoint and
 * parameter map are used depends on whether a URL was passed to the constructor, as resolved by
 * getUrl. Likes change the Comment and the row at once, but a delete removes the item only after
 * the server's JSON reply reports no error; the list is the caller's own object, so both changes
 * show there too.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityResponse;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Comment;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.CustomProgressDialog;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class CommentAdapter extends BaseAdapter {

    /**
     * The constructors replace this empty list with the caller's list object, so later edits here
     * are seen by whoever holds that list.
     */
    private ArrayList<Comment> commentList = new ArrayList<>();
    private LayoutInflater mInflater;
    private SQLiteHandler sqLiteHandler;
    Context context;
    private String valCOL1;
    private CustomProgressDialog progressDialog;
    private Amis amis;
    private int commentToRemove;
    /**
     * Only compared with null: the text of this URL is never sent to, since getUrl maps any
     * non-null value to duke_URL.
     */
    private String URL = null;
    private SessionManager session;
    private MCrypt mCrypt;
    /**
     * These two hold the "tag" values for the non-duke like and delete requests, computed once in
     * the constructor as the hex form of the encrypted action names.
     */
    private String likecomment;
    private String deletecomment;

    /**
     * Without a URL, requests go to URL_REGISTER, and un-liking sends the like request again
     * rather than a dislike request.
     */
    public CommentAdapter(Context context, ArrayList<Comment> results) {
        commentList = results;
        mInflater = LayoutInflater.from(context);
        session = new SessionManager(context);
        this.context = context;
        sqLiteHandler = new SQLiteHandler(context);
        progressDialog = new CustomProgressDialog(context, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        likecomment = "";
        deletecomment = "";
        URL = null;
        mCrypt = new MCrypt();
        try {
            // If encryption throws, the exception is only printed and requests go out with the
            // values set just above.
            likecomment = MCrypt.bytesToHex(mCrypt.encrypt("likecomment"));
            deletecomment = MCrypt.bytesToHex(mCrypt.encrypt("deletecomment"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any non-null URL switches every request to duke_URL and enables the separate dislike
     * request.
     */
    public CommentAdapter(Context context, ArrayList<Comment> results, String URL) {
        commentList = results;
        mInflater = LayoutInflater.from(context);
        session = new SessionManager(context);
        this.context = context;
        this.URL = URL;
        sqLiteHandler = new SQLiteHandler(context);
        progressDialog = new CustomProgressDialog(context, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        likecomment = "";
        deletecomment = "";
        mCrypt = new MCrypt();
        try {
            likecomment = MCrypt.bytesToHex(mCrypt.encrypt("likecomment"));
            deletecomment = MCrypt.bytesToHex(mCrypt.encrypt("deletecomment"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getCount() {
        return commentList.size();
    }

    public Comment getItem(int position) {
        return commentList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it does not follow a comment after a deletion shifts the
        // rows.
        return position;
    }


    /**
     * Recycled rows keep the state of their last comment, so every visible value, icon, colour and
     * listener below is set again on each call, not only when inflating.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout params of the XML root are ignored when inflating.
            convertView = mInflater.inflate(R.layout.list_item_comment, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.amisUserName);
            holder.replytocomment = (ImageView) convertView.findViewById(R.id.replytocomment);
            holder.countlikecomment = (TextView) convertView.findViewById(R.id.countlikecomment);
            holder.likecomment = (ImageView) convertView.findViewById(R.id.likecomment);
            holder.showundercomment = (TextView) convertView.findViewById(R.id.showundercomment);
            holder.txtComment = (TextView) convertView.findViewById(R.id.commentText);
            holder.txtDate = (TextView) convertView.findViewById(R.id.commentTime);
            holder.imgPhoto = (CircleImageView) convertView.findViewById(R.id.amisPicture);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the two default avatar names fall back to the bundled icon; any other name is
        // loaded from the author's folder, for example user 42 with "a.jpg" gives URL_USER_FOLDER
        // + "42/profil/130x130/a.jpg".
        if (!commentList.get(position).getAvatar().equals("defaul.jpg") &&
                !commentList.get(position).getAvatar().equals("defaul.jpeg")

                ) {

            GlideApp
                    .with(context)
                    .load(ConfigURL.URL_USER_FOLDER + commentList.get(position).getUserId() + "/profil/130x130/" + commentList.get(position).getAvatar())
                    .listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide go on with its own failure handling after the
                        // user icon is set, as the commenter's sex is not known.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.imgPhoto.setImageResource(R.drawable.ic_user);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    }).apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_user, null)).into(holder.imgPhoto);

        } else {
            // Clearing cancels any load started while this view showed another comment, so a late
            // image cannot replace the default icon.
            GlideApp.with(context).clear(holder.imgPhoto);
            holder.imgPhoto.setImageResource(R.drawable.ic_user);
        }

        holder.txtName.setText(commentList.get(position).getNom_from());
        holder.txtComment.setText(commentList.get(position).getCommentaire());
        // createdAt is in seconds and is scaled to milliseconds; a value that is not a number
        // throws NumberFormatException here.
        String timeAgo = getAbbreviatedTimeSpan(
                Long.parseLong(commentList.get(position).getCreatedAt()) * 1000);
        holder.txtDate.setText(timeAgo);

        // "0" means the viewer has not liked the comment; any other value is drawn as liked.
        if (commentList.get(position).getLiked().equals("0")) {
            holder.likecomment.setImageResource(R.drawable.ic_like_normal_gray);
            holder.countlikecomment.setTextColor(ContextCompat.getColor(context, R.color.new_design_comment_nbr_reponse));

        } else {
            holder.likecomment.setImageResource(R.drawable.ic_like_over_purple);
            holder.countlikecomment.setTextColor(ContextCompat.getColor(context, R.color.new_design_red));
        }
        // The listeners are replaced on each bind so that their closures use the position this
        // view now shows.
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfil(commentList.get(position).getUserId());
            }
        });

        // The row changes at once, without waiting for the server: liking "2" sends the like
        // request, sets liked to "1" and shows "3"; un-liking "1" gives "0" and hides the count.
        holder.likecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int likeCount = Integer.parseInt(commentList.get(position).getCountLike());
                if (commentList.get(position).getLiked().equals("0")) {
                    likeComment("" + commentList.get(position).getId());
                    commentList.get(position).setLiked("1");
                    holder.countlikecomment.setVisibility(View.VISIBLE);
                    holder.countlikecomment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

                    ++likeCount;
                    commentList.get(position).setCountLike("" + likeCount);
                    holder.countlikecomment.setText("" + likeCount);

                } else {
                    commentList.get(position).setLiked("0");
                    --likeCount;
                    holder.countlikecomment.setTextColor(context.getResources().getColor(R.color.black));
                    commentList.get(position).setCountLike("" + likeCount);
                    holder.countlikecomment.setText("" + likeCount);
                    if (likeCount == 0) {
                        holder.countlikecomment.setVisibility(View.GONE);
                    }
                    // With a URL the dislike endpoint is used; without one the same like
                    // parameters are posted again.
                    if (URL != null) {
                        disLikeComment("" + commentList.get(position).getId());
                    } else {
                        likeComment("" + commentList.get(position).getId());
                    }

                }

            }
        });


        holder.replytocomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reply screen gets the whole Comment as a Serializable extra plus the
                // endpoint from getUrl, so it posts to the same server as this adapter.
                Intent intent = new Intent(context, ActivityResponse.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", commentList.get(position));
                intent.putExtra("url", getUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });

        // A count of "0" hides the number; this must run on every bind, as a recycled row may
        // still show the count of its last comment.
        if (commentList.get(position).getCountLike().equals("0")) {

            holder.countlikecomment.setVisibility(View.GONE);
        } else {
            holder.countlikecomment.setVisibility(View.VISIBLE);
            holder.countlikecomment.setText(commentList.get(position).getCountLike());
        }
        // With no replies the plain reply icon is shown; otherwise the red icon and the reply
        // count, which also opens the replies.
        if (commentList.get(position).getCountcomment().equals("0")) {
            holder.showundercomment.setVisibility(View.GONE);
            holder.replytocomment.setImageResource(R.drawable.ic_reply);

        } else {
            holder.showundercomment.setVisibility(View.VISIBLE);
            holder.replytocomment.setImageResource(R.drawable.ic_comments_normal_red);
            holder.showundercomment.setTextColor(ContextCompat.getColor(context, R.color.new_design_red));
            holder.showundercomment.setText(commentList.get(position).getCountcomment());

            holder.showundercomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ActivityResponse.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comment", commentList.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("url", getUrl());
                    context.startActivity(intent);

                }
            });
        }

        session = new SessionManager(context);
        // The author id is compared with the logged-in user's id from the session, stored under
        // "id_utilisateur".
        String userId = session.getValue("id_utilisateur").toString();
        // A long press on one's own comment deletes it; other rows get no long press.
        if (commentList.get(position).getUserId().equals(userId)) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteComment("" + commentList.get(position).getId());
                    return true;
                }
            });
        } else {
            // Clearing the handler stops a recycled row from keeping the delete action of the
            // viewer's own comment.
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }


    /**
     * The reply and any error are ignored, so a failed request leaves the local count and liked
     * flag as already changed.
     */
    private void likeComment(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap();

                if (getUrl().equals(ConfigURL.duke_URL)) {
                    params = MapArgsRequest.getMapForlikeCommentBlogPuborArt(id, session);
                } else {
                    params.put("tag", likecomment);
                    params.put("jaimetaire_com", session.getValue("id_utilisateur").toString());
                    params.put("id_commentaire_aime", id);
                    params.put("type", "");
                }
                return params;
            }
        };


        AppController.getInstance().addToRequestQueue(postRequest, "likecomment");
    }

    /**
     * Does nothing without a URL; in that case the click handler sends the like request instead.
     */
    private void disLikeComment(final String id) {
        if (URL != null) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, getUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {

                    // The parameter map comes wholly from MapArgsRequest, with the session and the
                    // comment id.
                    return MapArgsRequest.getMapForDislikeCommentBlog(session, id);


                }
            };


            AppController.getInstance().addToRequestQueue(postRequest, "likecomment");
        }
    }


    /**
     * Posts the delete and, only when the JSON reply has "error" false, removes the matching
     * comment and redraws the list; bad JSON or a false result leaves the list unchanged.
     */
    private void deleteComment(final String com) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            if (!error) {
                                // The match is by id, not by position, because rows may have
                                // shifted between the long press and the reply; only the first
                                // match is removed.
                                for (int i = 0; i < commentList.size(); i++) {
                                    if (("" + commentList.get(i).getId()).equals(com)) {
                                        commentList.remove(i);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map params = new HashMap();
                // Chooses the parameters in the same way as likeComment: a helper map for
                // duke_URL, else the encrypted delete tag with the comment id in "col1".
                if (getUrl() == ConfigURL.duke_URL) {
                    params = MapArgsRequest.getMapForDeleteCommentBlog(com);
                } else {
                    params.put("tag", deletecomment);
                    params.put("col1", com);
                }

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(postRequest, "deletecomment");

    }

    /**
     * The author is looked up in the local SQLite store; if none is found nothing opens. For
     * another user the profile screen gets a "user" extra, while for the viewer's own id it opens
     * with an empty bundle.
     */
    private void showProfil(String id_utilisateur) {
        Amis user = sqLiteHandler.getAmisWithPermission(id_utilisateur);
        Intent inte = new Intent(context, FragmentPagerActivity.class);

        if (user != null) {

            // Here the id comes from AppController's shared session, not from the adapter's own
            // SessionManager.
            SessionManager session1 = AppController.getInstance().getSession();
            String userId = session1.getValue("id_utilisateur").toString();
            if (!user.getId().equals(userId)) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                inte.putExtras(bundle);
                context.startActivity(inte);


            } else {
                Bundle bundle = new Bundle();
                inte.putExtras(bundle);
                context.startActivity(inte);
            }
        }
    }

    /**
     * Caches the row's child views on the row's tag, so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtName;
        TextView txtComment;
        TextView txtDate;
        TextView likes_numbs;
        ImageView replytocomment;
        ImageView likecomment;
        TextView showundercomment;
        TextView countlikecomment;
        CircleImageView imgPhoto;

    }


    // Rendering the date
    private String getAbbreviatedTimeSpan(long timeMillis) {
        // The largest unit that fits is used, with integer division: a span of 3 days and 5 hours
        // gives "3 " plus the day string. Under a minute gives 0 minutes, and a time in the future
        // gives a negative span, which lands in the minutes branch.
        long span = System.currentTimeMillis() - timeMillis;
        if (span >= DateUtils.WEEK_IN_MILLIS)
            return (span / DateUtils.WEEK_IN_MILLIS) + " " + context.getResources().getString(R.string.week);
        else if (span >= DateUtils.DAY_IN_MILLIS)
            return (span / DateUtils.DAY_IN_MILLIS) + " " + context.getResources().getString(R.string.day);
        else if (span >= DateUtils.HOUR_IN_MILLIS)
            return (span / DateUtils.HOUR_IN_MILLIS) + " " + context.getResources().getString(R.string.hours);
        else return (span / DateUtils.MINUTE_IN_MILLIS) + " " + context.getResources().getString(R.string.minutes);
    }

    /**
     * Only the null check on URL picks the endpoint, and every request and the reply screens use
     * this value.
     */
    private String getUrl() {
        return URL != null ? ConfigURL.duke_URL : ConfigURL.URL_REGISTER;
    }
}
