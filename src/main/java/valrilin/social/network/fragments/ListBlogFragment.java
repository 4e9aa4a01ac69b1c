/*
 * Shows a list of blog posts, reading the local "blog" table first and going to the server only
 * when that table is empty. With local rows, a null entry is put at position 0 and the list is
 * bound straight away. With none, a POST to ConfigURL.duke_URL fills the list and stores each new
 * blog locally before binding. The list lives in the static field blogs, shared by every instance.
 * initAdapter, errorAdapter and errorJson each settle which of the list, the progress bar and the
 * message text is visible.
 */
package valrilin.social.network.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.CreationBlogActivity;
import valrilin.social.network.adapter.BlogListAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ListBlogFragment extends Fragment {

    /**
     * getInstance creates the fragment on first use and returns that same object on every later
     * call.
     */
    private static ListBlogFragment instance = null;
    public static List<Blog> data = new ArrayList<Blog>();
    /**
     * Filled by getDataforDB and read by initAdapter. Being static, it outlives the fragment and
     * is replaced on each load.
     */
    public static ArrayList<Blog> blogs;
    private SessionManager session;
    private Button ivaddBlog;
    private LinearLayout llcreateblogb;
    private RecyclerView mRVBlogs;
    private BlogListAdapter mAdapter;
    private TextView no_rows;
    private ProgressBar searchprogress;
    private StringRequest postRequest;

    public static ListBlogFragment getInstance(){
        if(instance == null){
            instance = new ListBlogFragment();
        }
        return instance;
    }

    public SQLiteHandler sqLiteHandler;

    private TextView textaddblogdescription;
    /**
     * Passed unchanged to MapArgsRequest.getMapForListBlogofUser when building the server request.
     */
    private static final int MYBLOG = 1051;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_blog, container, false);
        session = new SessionManager(getContext());
        mRVBlogs = (RecyclerView) view.findViewById(R.id.fishPriceList);
        mRVBlogs = (RecyclerView) view.findViewById(R.id.fishPriceList);
        no_rows = (TextView) view.findViewById(R.id.no_rows);
        searchprogress = (ProgressBar) view.findViewById(R.id.searchprogress);
        ivaddBlog = (Button) view.findViewById(R.id.ivaddBlog);
        llcreateblogb = (LinearLayout) view.findViewById(R.id.llcreateblogb);
        sqLiteHandler = new SQLiteHandler(getContext());
        textaddblogdescription = (TextView) view.findViewById(R.id.text_addblog_description);
        // The progress bar is shown before loading and the result paths hide it. When getListBlog
        // returns null, neither branch runs and it stays visible.
        searchprogress.setVisibility(View.VISIBLE);
        eventHandler();
        getDataforDB();
        return view;


    }

//------------------------------- Handlers -----------------------------------------//

    private void eventHandler() {
        ivaddBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivaddBlogOnClick();
            }
        });
    }

    private void getDataforDB() {
        no_rows.setText("");
        ArrayList<Blog> localBlogs = sqLiteHandler.getListBlog("blog");
        if (localBlogs != null) {
            if (!localBlogs.isEmpty()) {

                // The local list itself becomes blogs, and the null inserted at index 0 shifts
                // every row down by one. Three stored blogs give a list of four whose first entry
                // is null. The server path below adds no such entry.
                blogs = localBlogs;
                if (localBlogs != null) {
                    blogs.add(0, null);
                }
                initAdapter();
            } else {
                // The server path starts from an empty list rather than reusing the empty local
                // one.
                blogs = new ArrayList<Blog>();

                StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject person = new JSONObject(response);
                            Boolean error = person.getBoolean("error");
                            JSONObject jsonObject = null;
                            if (!error) {
                                JSONArray ja = person.getJSONArray("valeurs");
                                for (int i = 0; i < ja.length(); i++) {
                                    jsonObject = ja.getJSONObject(i);
                                    Blog blog = JSONUtils.fetchBlog(jsonObject);
                                    if (blog != null) {
                                        // A blog is written to the table only when getBlogExist
                                        // reports 0 for its id, but it joins the displayed list
                                        // either way. When fetchBlog returns null, the row is
                                        // skipped.
                                        if (sqLiteHandler.getBlogExist(blog.getId_blog(), "blog") == 0)
                                            sqLiteHandler.addBlog(blog, "blog");
                                        blogs.add(blog);
                                    }
                                }
                                initAdapter();
                            } else {
                                textaddblogdescription.setVisibility(View.VISIBLE);
                                searchprogress.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // A parse failure ends in the "no items" message rather than the
                            // generic error.
                            errorAdapter();
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure, including the first timeout, shows the generic error
                        // message.
                        errorJson();
                        error.printStackTrace();

                    }
                }) {
                    // Volley takes higher-priority requests from its queue first, so this request
                    // is dispatched ahead of queued requests of lower priority.
                    public Priority getPriority() {
                        return Request.Priority.IMMEDIATE;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        return MapArgsRequest.getMapForListBlogofUser(session, MYBLOG);
                    }
                };
                // Each attempt waits up to 50000 ms. The count of 5 is only reported: retry
                // rethrows the error it receives, so the first failure ends the request and
                // reaches the error listener.
                postRequest.setRetryPolicy(new RetryPolicy() {

                    @Override
                    public int getCurrentTimeout() {
                        return 50000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 5;
                    }

                    @Override
                    public void retry(VolleyError arg0) throws VolleyError {
                        throw arg0;
                    }
                });
                AppController.getInstance().addToRequestQueue(postRequest, "ddd");
            }
        }

    }


    private void ivaddBlogOnClick() {
        Intent intent = new Intent(getActivity(), CreationBlogActivity.class);
        startActivity(intent);
    }

    private void initAdapter() {
        // The reply can arrive after the fragment has left its activity. The guard then leaves the
        // views alone instead of binding with a null context.
        if (getActivity() == null) return;
        llcreateblogb.setVisibility(View.GONE);
        no_rows.setVisibility(View.GONE);
        searchprogress.setVisibility(View.GONE);
        mRVBlogs.setVisibility(View.VISIBLE);
        // A new adapter and layout manager are set on every call, so the list always reflects the
        // current contents of blogs.
        mAdapter = new BlogListAdapter(getActivity(),blogs);
        mRVBlogs.setLayoutManager(new LinearLayoutManager(getContext()));
        mRVBlogs.setAdapter(mAdapter);
    }

    private void errorAdapter() {
        if (getActivity() == null) return;
        searchprogress.setVisibility(View.GONE);
        no_rows.setVisibility(View.VISIBLE);
        no_rows.setText(getResources().getString(R.string.no_items_found));
        mRVBlogs.setVisibility(View.GONE);
    }

    private void errorJson() {
        if (getActivity() == null) return;
        no_rows.setVisibility(View.VISIBLE);
        searchprogress.setVisibility(View.GONE);
        no_rows.setText(getResources().getString(R.string.an_error_was_occured));
        mRVBlogs.setVisibility(View.GONE);
    }


}
