/*
 * Shows suggested blogs in a RecyclerView and handles the three row actions that the view holder
 * reports through one shared listener: subscribe, open the blog, or drop the suggestion. Each row
 * is bound by BlogItemViewHolder.onBind with its Blog, its position and the listener, and the
 * listener's type code picks the action. Subscribing posts to the server and, on a valeurs answer
 * other than "0", saves the blog locally under "subscribed_blog" and removes it from the list,
 * while dropping only removes it locally. Opening a blog picks the owner or the visitor screen by
 * comparing the blog's user id with the session's.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.modelholder.BlogItemViewHolder;
import valrilin.social.network.utils.GravitySnapHelper;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Adapter class to display suggested blogs
 */
public class SuggestBlogAdapter extends RecyclerView.Adapter<BlogItemViewHolder> implements GravitySnapHelper.SnapListener{

    /**
     * Callback from a row to the adapter; type says which action the row asks for.
     */
    public interface OnClickItemListener<T extends SearchItem> {
        void OnClick(int position, T feed, int type);
    }

    private Context mContext;
    private ArrayList<Blog> mList;
    private SQLiteHandler sqLiteHandler;
    private SessionManager session;

    private RecyclerView recyclerView;

    /**
     * One listener instance is shared by every row; the casts require each reported item to be a
     * Blog, and unknown type codes do nothing.
     */
    OnClickItemListener listener = new OnClickItemListener<SearchItem>() {

        @Override
        public void OnClick(int position, SearchItem feed, int type) {
            // 0: subscribe, 1: show the blog, 2: remove the suggestion
            switch (type) {
                case 0:
                    abonneBlog((Blog) feed, position);
                    break;
                case 1:
                    showProfilBlog((Blog) feed);
                    break;
                case 2:
                    deleteBlog(position);
                    break;
            }
        }
    };

    /**
     * Stores the caller's list itself, so removals made here show in the caller's list too; the
     * SQLite handler and session are built from c.
     */
    public SuggestBlogAdapter(Context c, ArrayList<Blog> data, RecyclerView recyclerView) {
        this.mContext = c;
        this.mList = data;
        this.recyclerView = recyclerView;
        sqLiteHandler = new SQLiteHandler(mContext);
        session = new SessionManager(mContext);
    }

    @Override
    public BlogItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlogItemViewHolder holder = null;
        // Only view type 0 gets a holder and other types return null; getItemViewType is not
        // overridden, so every row reports type 0.
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_blog_item, parent, false);
            holder = new BlogItemViewHolder(v1);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BlogItemViewHolder holder1, int position) {
        holder1.onBind(mList.get(position), position, this.listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != mList ? mList.size() : 0);
    }

    private void abonneBlog(final Blog feed, final int position) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Any valeurs other than "0" counts as success, and "0" leaves the list
                    // untouched with no message. A missing valeurs key or a non-JSON answer throws
                    // JSONException and shows the error toast.
                    if (!jObj.getString("valeurs").equals("0")) {
                        sqLiteHandler.addBlog(feed,"subscribed_blog");
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.subscribedblog), Toast.LENGTH_SHORT).show();
                        // The blog is removed by identity, so the list may have shifted while the
                        // request was in flight.
                        mList.remove(feed);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The request fields come from MapArgsRequest for this blog and the session user.
                return MapArgsRequest.getMapForAddSubscriber(feed, session);
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showProfilBlog(Blog feed) {
        Intent intent;

        if (feed != null) {
            // The session id is text and is parsed to compare with the int id; a non-numeric value
            // throws NumberFormatException.
            if (feed.getId_user() == Integer.parseInt(session.getValue("id_utilisateur").toString())) {
                intent = new Intent(mContext, ActivityBlogProfil1.class);
            } else {
                intent = new Intent(mContext, ActivityBlogProfilother.class);
            }
            Bundle bundle = new Bundle();
            // Both screens receive id 0 and the Blog itself under "blog".
            bundle.putInt("id", 0);
            bundle.putSerializable("blog",feed);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Removes the suggestion only from the local list; no request is sent.
     */
    private void deleteBlog(int position) {
        mList.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public void onSnap(int position) {

    }
}
