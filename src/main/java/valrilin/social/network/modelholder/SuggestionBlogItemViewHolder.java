/*
 * Fetches blog suggestions once, when the holder is created, and shows them in a horizontal list
 * that snaps to the start. The constructor queues a POST whose parameters come from
 * JSONUtils.getMapForSuggestionBlog. When the reply has "error" false, each entry of "values"
 * becomes a Blog through JSONUtils.fetchBlog and is appended to suggestionList. Only after that
 * does initRecyclerView attach the adapter. There is no bind method, so a recycled holder keeps
 * the list from its first load. A failed request leaves the list empty and the RecyclerView
 * without an adapter.
 */
package valrilin.social.network.modelholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.SuggestBlogAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.GravitySnapHelper;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class SuggestionBlogItemViewHolder extends RecyclerView.ViewHolder implements GravitySnapHelper.SnapListener{

    private RecyclerView suggestion_recycler;
    /**
     * This list is filled by the response callback and is the same list object that
     * initRecyclerView hands to SuggestBlogAdapter.
     */
    private ArrayList<Blog> suggestionList;
    private Context mContext;
    private SessionManager session;

    public SuggestionBlogItemViewHolder(View itemView, final Context mContext) {
        super(itemView);
        this.mContext=mContext;
        session=new SessionManager(mContext);
        suggestionList=new ArrayList<>();
        suggestion_recycler = (RecyclerView)(itemView.findViewById(R.id.suggestblog));
        // The request starts as soon as the holder is built, and the reply arrives later on
        // Volley's callback.
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            // A reply that is not JSON, or that has no "error" or "values" key,
                            // throws and ends up in the catch. Blogs parsed before the throw stay
                            // in the list, but the adapter is never attached.
                            Boolean error = person.getBoolean("error");
                            if (!error) {
                                JSONArray ja = person.getJSONArray("values");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jsonObject = ja.getJSONObject(i);
                                    Blog blog = JSONUtils.fetchBlog(jsonObject);
                                    suggestionList.add(blog);
                                }
                                // The list is set up only after every entry has been parsed.
                                initRecyclerView();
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
                return JSONUtils.getMapForSuggestionBlog(session);
            }

        };
        // "suggestionblog" is the tag this request is queued under.
        AppController.getInstance().addToRequestQueue(postRequest, "suggestionblog");

    }
    /**
     * The RecyclerView also receives the list itself. The snap helper aligns items to
     * Gravity.START and reports snaps to this holder.
     */
    private void initRecyclerView() {
        LinearLayoutManager llmsuggestion = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        SuggestBlogAdapter hsasuggestion = new SuggestBlogAdapter(mContext,suggestionList, suggestion_recycler);
        suggestion_recycler.setLayoutManager(llmsuggestion);
        suggestion_recycler.setAdapter(hsasuggestion);
        final GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START,false,this);
        snapHelper.attachToRecyclerView(suggestion_recycler);
    }

    /**
     * Snap positions are received here but not acted on.
     */
    @Override
    public void onSnap(int position) {

    }
}
