/*
 * Shows the current user's subscribed blogs in a RecyclerView. It reads first from the local
 * SQLite table "subscribed_blog" and sends a POST request to the server only when that table is
 * empty. Each blog fetched from the server is stored in the same table if its id is not already
 * there, so a later view can be served locally. A successful load ends in initAdapter, which hides
 * the progress bar and the message text. A parse error or a server-reported error ends in
 * errorAdapter, and a network error ends in errorJson; each of these shows a message in place of
 * the list.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.CreationBlogActivity;
import valrilin.social.network.adapter.BlogSubListAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ListBlogSubscribFragment extends Fragment {
    /**
     * Created lazily by getInstance and kept in a static field. The public constructor still lets
     * other instances exist beside it.
     */
    private static ListBlogSubscribFragment instance=null;
    private RecyclerView mRVBlogs;
    private BlogSubListAdapter mAdapter;
    private Button bcreateblog;
    public static List<Blog> data;
    private SessionManager session;
    private TextView no_rows;
    private ProgressBar searchprogress;
    /**
     * Constant passed, together with the session, to MapArgsRequest.getMapForListBlogofUser when
     * the POST parameters are built.
     */
    private static final int BLOGSUBSCRIBED = 1052;
    /**
     * The rows handed to the adapter. The field is static, so it outlives the view, and it is
     * replaced on each load.
     */
    public static ArrayList<Blog> blogs;
    public SQLiteHandler sqLiteHandler;
    /**
     * There is no locking here, so calls are expected on the main thread. Once the instance is
     * created, every call returns that same object.
     */
    public  static ListBlogSubscribFragment getInstance()
    {
        if (instance == null)
            instance=  new ListBlogSubscribFragment();
        return instance;
    }
    public ListBlogSubscribFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

    {
        View view = inflater.inflate(R.layout.activity_list_blog_subcrib, container, false);
        session = new SessionManager(getContext());
        mRVBlogs = (RecyclerView)view. findViewById(R.id.fishPriceList);

        no_rows = (TextView) view.findViewById(R.id.no_rows);
        searchprogress = (ProgressBar) view.findViewById(R.id.searchprogress);
        bcreateblog= (Button) view.findViewById(R.id.bcreateblog);

        sqLiteHandler = new SQLiteHandler(getContext());

        searchprogress.setVisibility(View.VISIBLE);
        // getDataforDB uses no_rows, sqLiteHandler and the views straight away, so it must run
        // after they are assigned above. The progress bar stays visible until initAdapter,
        // errorAdapter or errorJson hides it.
        getDataforDB();

        eventHandler();

        return view;
    }

    private void eventHandler() {

    }


    private void ivaddBlogOnClick() {
        Intent intent = new Intent(getActivity(), CreationBlogActivity.class);
        startActivity(intent);
    }

    private void getDataforDB() {
        no_rows.setText("");

        // Local rows take priority: the network is queried only when this list is non-null and
        // empty.
        ArrayList<Blog> localBlogs = sqLiteHandler.getListBlog( "subscribed_blog");

        if (localBlogs != null) {
            if (!localBlogs.isEmpty()) {
                blogs=localBlogs;
                // The adapter receives a null first entry ahead of the stored blogs.
                blogs.add(0,null);
                initAdapter();
            } else {
                // Starts from an empty list, which the response callback fills on the main thread.
                blogs= new ArrayList<Blog>();
                StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject person = new JSONObject(response);
                                    // A false "error" flag here means the request worked.
                                    Boolean error = person.getBoolean("error");
                                    // When the server reports an error (no subscribed blog), "no items
                                    // found" is shown and the progress bar is hidden.
                                    if (!error) {
                                        JSONArray ja = person.getJSONArray("valeurs");
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jsonObject = ja.getJSONObject(i);
                                            Blog blog= JSONUtils.fetchBlog(jsonObject);

                                            if (blog != null) {
                                                // A return of 0 means the id is not stored yet, so
                                                // blogs fetched again are not saved twice. Either
                                                // way, the blog is added to the on-screen list.
                                                if (sqLiteHandler.getBlogExist(blog.getId_blog(), "subscribed_blog") == 0)
                                                {
                                                    sqLiteHandler.addBlog(blog, "subscribed_blog");
                                                }
                                                blogs.add(blog);
                                            }
                                        }
                                        // Runs even when the array is empty or every entry failed
                                        // to parse, which gives an empty list rather than the
                                        // no-items message.
                                        initAdapter();
                                    } else {
                                        errorAdapter();
                                    }

                                } catch (Exception e) {
                                    // Any exception, such as a missing "valeurs" key or a body
                                    // that is not JSON, is shown the same way as a server-reported
                                    // error.
                                    errorAdapter();

                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Transport failures show a generic error text rather than "no
                                // items found".
                                errorJson();
                                error.printStackTrace();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {

                        // Volley calls this when it sends the request, so the parameters reflect
                        // the session state at that moment.
                        return MapArgsRequest.getMapForListBlogofUser(session, BLOGSUBSCRIBED);
                    }
                };

                AppController.getInstance().addToRequestQueue(postRequest, "ddd");

            }
        }
    }

    /**
     * Creates a new adapter and layout manager on every call instead of updating existing ones.
     */
    private void initAdapter() {
        no_rows.setVisibility(View.GONE);
        searchprogress.setVisibility(View.GONE);
        mRVBlogs.setVisibility(View.VISIBLE);
        mAdapter = new BlogSubListAdapter(getActivity(), blogs);

        mRVBlogs.setLayoutManager(new LinearLayoutManager(getContext()));
        mRVBlogs.setAdapter(mAdapter);

    }

    private void errorAdapter() {
        // Response callbacks can arrive after the fragment is detached. Returning early avoids
        // reading resources through a null activity.
        if (getActivity() == null) return;
        searchprogress.setVisibility(View.GONE);
        no_rows.setVisibility(View.VISIBLE);
        no_rows.setText(getActivity().getResources().getString(R.string.no_items_found));
        mRVBlogs.setVisibility(View.GONE);

    }

    private void errorJson() {
        if (getActivity() == null) return;
        no_rows.setVisibility(View.VISIBLE);
        searchprogress.setVisibility(View.GONE);
        no_rows.setText(getActivity().getResources().getString(R.string.an_error_was_occured));
        mRVBlogs.setVisibility(View.GONE);

    }
}
