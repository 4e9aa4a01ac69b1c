/*
 * Shows the replies under one comment as list rows, and lets the signed-in user like, unlike and
 * delete replies. getView binds each UnderComment from the Comment's list into a recycled row held
 * by a ViewHolder, loading the avatar with Glide and turning the stored seconds into relative
 * time. Like taps change the reply's liked flag and count in place and redraw the row, then post
 * to the server through likeComment or dislikeComment, whose answers are ignored. A delete tap
 * stores the reply id and row position in fields that delete() reads, and only a server answer of
 * success 1 removes the row and refreshes the list.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityResponse;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.UnderComment;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Custom adapter for displaying the replies of a Comment.
 */
public class ReplyCommentAdapter extends BaseAdapter {

    /**
     * Source of every row: all counts, lookups and removals go through its getList().
     */
    private Comment commentList;
    private LayoutInflater mInflater;
    /**
     * Hex form of the encrypted word "likecomment", sent as the tag by likeComment; it is left
     * empty if encryption throws.
     */
    private String likecomment;
    /**
     * Null when built with the two-argument constructor; compared with ConfigURL.duke_URL to
     * choose the unlike request.
     */
    private String url;
    private SessionManager session;
    Context context;
    /**
     * Reply id read by delete(); the delete button sets it just before the call.
     */
    private String valCOL1;

    /**
     * Row index that delete() removes once the server confirms; it holds the position of the most
     * recent delete tap.
     */
    private int commentToRemove;

    /**
     * Here url stays null, so the duke_URL check in the like handler fails and unlikes go through
     * likeComment.
     */
    public ReplyCommentAdapter(Context context, Comment results) {
        commentList = results;

        MCrypt mCrypt = new MCrypt();
        try {
            likecomment = MCrypt.bytesToHex(mCrypt.encrypt("likecomment"));
        } catch (Exception e) {
            likecomment = "";
        }
        url = null;
        mInflater = LayoutInflater.from(context);
        session = new SessionManager(context);
        this.context = context;
    }

    /**
     * Same setup as the first constructor, but keeps url so the like handler can pick
     * dislikeComment when url equals ConfigURL.duke_URL.
     */
    public ReplyCommentAdapter(Context context, Comment results, String url) {
        commentList = results;
        this.url = url;
        MCrypt mCrypt = new MCrypt();
        try {
            likecomment = MCrypt.bytesToHex(mCrypt.encrypt("likecomment"));
        } catch (Exception e) {
            likecomment = "";
        }
        mInflater = LayoutInflater.from(context);
        session = new SessionManager(context);
        this.context = context;
    }

    public int getCount() {
        return commentList.getList().size();
    }

    public UnderComment getItem(int position) {
        // Every list element must be an UnderComment, or this throws ClassCastException.
        return commentList.getList().get(position);
    }

    /**
     * The position doubles as the id, so ids shift when a reply is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one reply into a row, reusing convertView and its ViewHolder tag when the list hands
     * back a recycled row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // Inflated with a null parent, so the layout root's own layout_ attributes are not
            // applied.
            convertView = mInflater.inflate(R.layout.list_item_under_comment, null);

            holder = new ViewHolder();
            holder.replyusername = convertView.findViewById(R.id.replyusername);
            holder.replytocomment = convertView.findViewById(R.id.replytocomment);
            holder.countlikecomment = convertView.findViewById(R.id.countundercomment);
            holder.likecomment = convertView.findViewById(R.id.likecomment);
            holder.showundercomment = convertView.findViewById(R.id.showundercomment);
            holder.responseText = convertView.findViewById(R.id.responseText);
            holder.responseTime = convertView.findViewById(R.id.responseTime);
            holder.responseimg = convertView.findViewById(R.id.responseimg);

            holder.commentDelete = convertView.findViewById(R.id.commentDelete);

            // The holder is stored as the view's tag so later binds skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL is the user folder, the replier id, "/profil/miniatures/" and the file
        // name; the fallback image is chosen from the session's "sexe" value, not from the reply.
        GlideApp.with(context)
                .load(ConfigURL.URL_USER_FOLDER + commentList.getList().get(position).getId_repondeur() + "/profil/miniatures/" + commentList.getList().get(position).getAvatar())
                .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                .into(holder.responseimg);

        holder.replyusername.setText(commentList.getList().get(position).getNom_repondeur());

        holder.responseText.setText(commentList.getList().get(position).getReponse());

        // The reply date is stored as text in seconds, so it is parsed and multiplied by 1000: a
        // stored 90 becomes 90000 ms. A non-numeric value throws NumberFormatException.
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(Long.parseLong(commentList.getList().get(position).getDate_reponse()) * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        holder.responseTime.setText(timeAgo);

        // Each bind replaces the listener on a recycled
        // row, so clicks always use that row's current position.
        holder.likecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is kept as text; parseInt throws on a non-numeric count.
                int likeCount = Integer.parseInt(commentList.getList().get(position).getCountunderlike());
                // Liked "0" means not liked, and any other value takes the unlike branch. Example:
                // liked "0" with count "3" becomes liked "1" with count "4", drawn in the primary
                // colour.
                if (commentList.getList().get(position).getLiked().equals("0")) {
                    commentList.getList().get(position).setLiked("1");
                    // The request goes out before the row is redrawn and its answer is ignored, so
                    // the local change stands whatever the server says.
                    likeComment("" + commentList.getList().get(position).getId_commentaire());
                    holder.countlikecomment.setVisibility(View.VISIBLE);
                    holder.likecomment.setTextColor(context.getResources()
                            .getColor(R.color.colorPrimary));
                    holder.countlikecomment.setTextColor(context.getResources()
                            .getColor(R.color.colorPrimary));
                    likeCount = likeCount + 1;
                    commentList.getList().get(position).setCountunderlike("" + likeCount);
                    holder.countlikecomment.setText("" + likeCount);
                } else {
                    commentList.getList().get(position).setLiked("0");
                    // Example: count "1" drops to 0, both texts go back to black and the count
                    // view is hidden.
                    likeCount = likeCount - 1;
                    holder.likecomment.setTextColor(context.getResources()
                            .getColor(R.color.black));
                    holder.countlikecomment.setTextColor(context.getResources()
                            .getColor(R.color.black));
                    commentList.getList().get(position).setCountunderlike("" + likeCount);
                    holder.countlikecomment.setText("" + likeCount);
                    if(likeCount == 0){
                        holder.countlikecomment.setVisibility(View.GONE);
                    }
                    // Off the blog, the like request toggles, so it also undoes the like.
                    if (ConfigURL.duke_URL.equals(url)) {
                        // Unlike on the blog sends the reply id, while the like path sends the
                        // comment id.
                        dislikeComment("" + commentList.getList().get(position).getId_reponse());
                    } else {
                        likeComment("" + commentList.getList().get(position).getId_commentaire());
                    }
                }
            }
        });


        // Colours and count are set again on every bind because a recycled row still shows the
        // previous reply's state.
        int likeColor = context.getResources().getColor(
                commentList.getList().get(position).getLiked().equals("0") ? R.color.black : R.color.colorPrimary);
        holder.likecomment.setTextColor(likeColor);
        if (commentList.getList().get(position).getCountunderlike().equals("0")) {
            holder.countlikecomment.setVisibility(View.GONE);
            holder.countlikecomment.setTextColor(context.getResources()
                    .getColor(R.color.black));
        } else {
            holder.countlikecomment.setVisibility(View.VISIBLE);
            holder.countlikecomment.setTextColor(likeColor);
            holder.countlikecomment.setText(commentList.getList().get(position).getCountunderlike());
        }

        Map<String, String> user = new HashMap<String, String>();
        session = new SessionManager(context);
        String userId = session.getValue("id_utilisateur").toString();
        // The delete button appears only on replies whose replier id matches the session's
        // id_utilisateur.
        if (commentList.getList().get(position).getId_repondeur().equals(userId)) {
            holder.commentDelete.setVisibility(View.VISIBLE);
        } else {
            holder.commentDelete.setVisibility(View.GONE);
        }
        // The tap names the row's reply to delete().
        holder.commentDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valCOL1 = commentList.getList().get(position).getId_reponse();
                commentToRemove = position;
                delete();
            }
        });

        return convertView;
    }

    /**
     * Views of one row, found once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        TextView likes_numbs;
        TextView replyusername;
        ImageView replytocomment;
        TextView countlikecomment;
        TextView likecomment;
        TextView showundercomment;
        TextView responseText;
        TextView responseTime;
        CircleImageView responseimg;

        ImageButton commentDelete;
    }

    /**
     * Opens ActivityResponse with no extras.
     */
    public void showReply() {
        Intent intent = new Intent(context, ActivityResponse.class);
        context.startActivity(intent);
    }

    /**
     * Posts an unlike to ConfigURL.duke_URL; both callbacks are empty, so success and failure look
     * the same to the user.
     */
    private void dislikeComment(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,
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
                Map<String, String> params = new HashMap<>();
                // When url is not duke_URL the map stays empty and the post carries no fields; the
                // like handler only calls this method when they match.
                if (ConfigURL.duke_URL.equals(url)) {
                    params.put("tag", "dislikecomment");
                    params.put("jaimetaire_com", session.getValue("id_utilisateur").toString());
                    params.put("id_commentaire_aime", id);
                }

                return params;
            }
        };

        // Shares the queue tag "likecomment" with likeComment.
        AppController.getInstance().addToRequestQueue(postRequest, "likecomment");
    }

    /**
     * Asks the server to delete the reply whose id is in valCOL1 and, on success, drops the row at
     * commentToRemove; both fields must be set first, as the delete button does.
     */
    public void delete() {

        String delete_url = ConfigURL.base_URL + "commentsuppression_bd.php?col1=" + valCOL1;
        // With a null request body Volley sends this as a GET, with the reply id in the col1 query
        // parameter.
        JsonObjectRequest delete_request = new JsonObjectRequest(delete_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any success value other than 1 shows the failure toast; a missing
                            // success key throws JSONException, which only prints the stack trace.
                            if (response.getInt("success") == 1) {
                                Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                // Removes by index using the position saved at tap time, then
                                // notifyDataSetChanged redraws every row.
                                commentList.getList().remove(commentToRemove);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, "failed to delete", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors show nothing and the row stays.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(delete_request);
    }

    /**
     * Posts a like to ConfigURL.URL_REGISTER under the encrypted tag; it serves for likes and, off
     * the blog, for unlikes, and its answer is ignored.
     */
    private void likeComment(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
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
                Map<String, String> params = new HashMap<>();
                params.put("tag", likecomment);
                params.put("jaimetaire_com", session.getValue("id_utilisateur").toString());
                params.put("id_commentaire_aime", id);
                // The same id is sent both as id_commentaire_aime and as type.
                params.put("type", id);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(postRequest, "likecomment");
    }
}
