/*
 * Loads and shows the subscribers of the blog held by ActivityBlogProfil1 with a single POST
 * request made when the view is created. search() sends the tag, blog id and the session's
 * code_pays, turns each entry of "valeurs" into a Subscriber through JSONUtils, and on success
 * attaches a new SubscriberListAdapter. A set error flag, unreadable JSON or a network failure
 * each hides the progress bar and the list and shows a message view instead. The static data field
 * points at the same list the response fills.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.adapter.SubscriberListAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.Subscriber;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ListSubscriberFragment extends FragmentPagerFragment {

    int id_blog;

    private SubscriberListAdapter mAdapter;
    /**
     * Static and replaced on every search() call before the response arrives, so it is empty until
     * parsing adds to it in place, and it holds whatever the most recent load produced.
     */
    public static List<Subscriber> data;
    private FrameLayout flAddblog;
    private LinearLayout llonlistexist;

    private TextView no_rows, nosubscriber;
    private LinearLayout controller;
    private RecyclerView mRVSubscribers;
    private ProgressBar searchprogress;

    // Session Manager Class
    private SessionManager session;
    private String searchamis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        session = new SessionManager(getActivity());
        // Needs an ActivityBlogProfil1 instance whose blog data is already set.
        Blog blog = ActivityBlogProfil1.getInstance().getBlogData();
        id_blog=blog.getId_blog();
        View mainView = inflater.inflate(R.layout.activity_list_subscribers, container, false);
        mRVSubscribers = (RecyclerView) mainView.findViewById(R.id.fishPriceList);
        no_rows = (TextView) mainView.findViewById(R.id.no_rows);
        controller = (LinearLayout) mainView.findViewById(R.id.controller);
        searchprogress = (ProgressBar) mainView.findViewById(R.id.searchprogress);
        llonlistexist = (LinearLayout)mainView.findViewById(R.id.llonlistexist);
        flAddblog = (FrameLayout)mainView.findViewById(R.id.thisishpw);
        nosubscriber=(TextView)mainView.findViewById(R.id.nosubscriber);
        llonlistexist.setVisibility(View.GONE);

        searchprogress.setVisibility(View.GONE);
        no_rows.setText("");
         MCrypt mCrypt = new MCrypt();
        // Stays empty if encryption throws; otherwise holds the hex form of the MCrypt output.
        searchamis = "";
        try {
            searchamis = MCrypt.bytesToHex( mCrypt.encrypt("searchamis"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        search();
        eventHandler();
        return mainView;
    }

    private void eventHandler() {

    }

    private void search() {
        String tag_string_req = "req_login";
        // One list per call, shared by data, the parse loop and the adapter built on success.
        final List<Subscriber> list = new ArrayList<>();
        data = list;
        StringRequest strReq = new StringRequest(Request.Method.POST,
               ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    boolean error = jsonResult.getBoolean("error");
                    // With error false, an empty "valeurs" array still shows the list view, with
                    // no rows.
                    if (!error) {
                        JSONArray jArray = jsonResult.getJSONArray("valeurs");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            Subscriber subscriber = JSONUtils.getSubscriber(json_data);
                            // Entries that JSONUtils cannot turn into a Subscriber are skipped.
                            if (subscriber!=null){
                                list.add(subscriber);
                            }
                        }


                        no_rows.setVisibility(View.GONE);
                        searchprogress.setVisibility(View.GONE);
                        mRVSubscribers.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are set on each successful response
                        // instead of updating an existing adapter.
                        mAdapter = new SubscriberListAdapter(getActivity(), list);
                        mRVSubscribers.setLayoutManager(new LinearLayoutManager(getContext()));
                        mRVSubscribers.setAdapter(mAdapter);
                    } else {


                        searchprogress.setVisibility(View.GONE);
                        nosubscriber.setVisibility(View.VISIBLE);
                        mRVSubscribers.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    searchprogress.setVisibility(View.GONE);

                        no_rows.setVisibility(View.VISIBLE);

                    no_rows.setText("No items founds");
                    mRVSubscribers.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                no_rows.setVisibility(View.VISIBLE);
                searchprogress.setVisibility(View.GONE);
                // The string lookup goes through getActivity(), and the try keeps a failure there,
                // such as after the fragment has left its activity, from ending the handler before
                // the list is hidden.
                try {
                    no_rows.setText(getActivity().getResources().getString(R.string.an_error_was_occured));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRVSubscribers.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "getlistsubscriber");
                params.put("id_blog", ""+id_blog);
                params.put("code_pays", session.getValue("code_pays").toString());
                return params;
            }

        };
        // Each attempt may run for up to 50 s. The same request is retried up to 5 times, then the
        // error listener runs.
        strReq.setRetryPolicy(new RetryPolicy() {
            // Counts calls to retry for this request: calls 1 to 5 return normally so Volley sends
            // the request again, and the sixth rethrows the error.
            private int attempts = 0;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                attempts++;
                if (attempts > 5) {
                    throw error;
                }

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    SearchView searchView = null;


    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until onCreateView has set the list view.
        return mRVSubscribers != null && mRVSubscribers.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mRVSubscribers != null) {
            // Passes the fling distance y on as a vertical smooth scroll; duration is not used.
            mRVSubscribers.smoothScrollBy(0, y);
        }
    }
}
