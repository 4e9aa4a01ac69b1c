/*
 * Shows another profile's blog items in a RecyclerView, fetched from the server in batches of ten
 * by POST requests. onCreateView creates feedList and hands the same list to the adapter, so later
 * edits to feedList must be followed by adapter notify calls. It then loads the first batch at
 * offset 0; pull-to-refresh goes back to 0, and the adapter's load-more callback moves the offset
 * on by 10. ReadDataFromDB parses each batch with FeedItemFactory and appends the items; when the
 * server reports no data, it adds a null entry (first batch) or an end-of-list marker (later
 * batches). Taps on items go through listener to an image screen or a comments screen, and the
 * last two methods let the parent pager share scrolling with the list.
 */
package valrilin.social.network.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.adapter.PublicationHeartStrokeBlogAdapter1;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogDescription;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ListPublicArticleHeartStrokeProfilotherFragment1 extends FragmentPagerFragment {


    /**
     * Offset of the next batch, not a page number: 0 for the first batch, then 10, 20 and so on.
     * It is captured when ReadDataFromDB is called, so it must be set before that call.
     */
    private int page = 0;

    /**
     * Set in onCreateView from AppController; the shown code reads it nowhere else.
     */
    private SessionManager session;

    private RecyclerView recyclerView;

    /**
     * Backing list shared with the adapter; it can hold null entries and marker items as well as
     * real items, so code reading it must allow for both.
     */
    private List<SearchItem> feedList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private PublicationHeartStrokeBlogAdapter1 adapter;


    /**
     * Handed to the adapter, which reports the tapped position, item and a type code: 4012 opens
     * startActivityy, 5012 opens the comments screen through Utils, and any other code is ignored.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener = new PublicationAdapter1.OnClickItemListenerFragment<SearchItem>() {
        @Override
        public void OnPressFragment(int position, SearchItem feed, int type) {
            switch (type) {
                case 4012:
                    startActivityy(feed, position);
                    break;
                case 5012:
                    // The cast to FeedItem throws ClassCastException if an item that is only a
                    // SearchItem, such as the end-of-list marker, reports type 5012.
                    Utils.startActivityComments(getContext(), (FeedItem) feed, position, Constants.MYBLOGHS);
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        session = AppController.getInstance().getSession();

        // Inflates the shared feed layout and hides its extra parts (fl, the fab and barbas), so
        // only the list and the refresh control remain visible.
        View mainView = inflater.inflate(R.layout.feed_view,
                container, false);

        recyclerView = mainView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = mainView.findViewById(R.id.swipeRefreshLayout);

        LinearLayout barbas = mainView.findViewById(R.id.barbas);

        FrameLayout fl = mainView.findViewById(R.id.fl);
        fl.setVisibility(View.GONE);

        FloatingActionButton fab = mainView.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        barbas.setVisibility(View.GONE);


        feedList = new ArrayList<>();


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps the same feedList instance, so each add or remove in ReadDataFromDB is
        // visible to it straight away.
        adapter = new PublicationHeartStrokeBlogAdapter1(getContext(), feedList, recyclerView, listener);
        recyclerView.setAdapter(adapter);


        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Going back to offset 0 makes the success handler clear the old items, because
                // the refresh spinner is still showing when the reply arrives.
                page = 0;
                ReadDataFromDB();
            }
        });


        initCrypt();

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request is built, so the request sends the new
                // offset: from 10 the next call sends 20.
                adapter.setLoaded();
                page = page + 10;
                ReadDataFromDB();

            }
        });


        // First load; the swipe spinner is not showing, so nothing is cleared and the items are
        // added to the empty list.
        page = 0;
        ReadDataFromDB();

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void ReadDataFromDB() {

        // A copy of page at call time; the response and error handlers and getParams all use it,
        // so a later change to page cannot change how this reply is handled.
        final int offset = page;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    // Any value other than 1 for success is treated as no more data, not as an
                    // error.
                    if (j.getInt("success") == 1) {

                        if (offset == 0 && swipeRefreshLayout.isRefreshing()) {
                            feedList.clear();
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // For any later batch the last list entry is removed before new items are
                        // appended. The list must not be empty whenever offset is non-zero, or
                        // remove(-1) throws.
                        if (offset != 0) {
                            feedList.remove(feedList.size() - 1);
                            adapter.notifyItemRemoved(feedList.size());
                            adapter.setLoaded();
                        }

                        // A missing valeurs array throws JSONException and goes to the catch block
                        // below.
                        JSONArray ja = j.getJSONArray("valeurs");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            try {
                                // An entry that fails to parse only logs its error; the loop goes
                                // on with the next entry.
                                SearchItem item = FeedItemFactory.getFeed(jobj, getContext());
                                // Only these four model types are added; any other type returned
                                // by the factory is dropped.
                                if (item instanceof PublicationBlog) {
                                    // Entries without a blog id (0) take their publisher from
                                    // ActivityBlogProfilother.blog.
                                    if (((PublicationBlog) item).getPublicataire().getId_blog() == 0)
                                        ((PublicationBlog) item).setPublicataire(ActivityBlogProfilother.blog);
                                    feedList.add(item);
                                } else if (item instanceof ArticleBlog) {
                                    if (((ArticleBlog) item).getPublicataire().getId_blog() == 0)
                                        ((ArticleBlog) item).setPublicataire(ActivityBlogProfilother.blog);
                                    feedList.add(item);
                                } else if (item instanceof MultiplePhotoBlog) {
                                    if (((MultiplePhotoBlog) item).getPublicataire().getId_blog() == 0)
                                        ((MultiplePhotoBlog) item).setPublicataire(ActivityBlogProfilother.blog);
                                    feedList.add(item);
                                } else if (item instanceof PublicationBlogDescription) {
                                    if (((PublicationBlogDescription) item).getPublicataire().getId_blog() == 0)
                                        ((PublicationBlogDescription) item).setPublicataire(ActivityBlogProfilother.blog);
                                    feedList.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyItemInserted(feedList.size() - 1);

                        }
                        // Rebinds the whole list after the batch, on top of the per-item insert
                        // notices.
                        adapter.notifyDataSetChanged();
                    } else {

                        // At offset 0 a refresh clears the old items first, then a single null
                        // entry is put at position 0, so the list is not empty when nothing was
                        // returned.
                        if (offset == 0) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                feedList.clear();
                                swipeRefreshLayout.setRefreshing(false);
                                adapter.notifyDataSetChanged();
                            }
                            feedList.add(0, null);
                            adapter.notifyItemInserted(0);
                        } else {
                            // With offset 10 or more the list must not be empty here, or get(-1)
                            // throws. The marker is added only if the last entry is not null.
                            if (feedList.get(feedList.size() - 1) != null) {
                                // An anonymous SearchItem whose only role is to report the
                                // NOMOREPUBLICATION type.
                                feedList.add(new SearchItem() {
                                    @Override
                                    public int getType1() {
                                        return FeedItem.NOMOREPUBLICATION;
                                    }
                                });
                                adapter.notifyItemInserted(feedList.size() - 1);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply stops the spinner but leaves the list as it was.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }

                    // For later batches the same last entry is removed and loading is reset, as in
                    // the success path, so another load-more can start.
                    if (offset != 0) {
                        feedList.remove(feedList.size() - 1);
                        adapter.notifyItemRemoved(feedList.size());
                        adapter.setLoaded();
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Moving page back by 10 makes the next load-more ask for the same offset again: a
                // failure at 20 sets page to 10, and the next scroll sends 20 once more.
                if (offset != 0) {
                    feedList.remove(feedList.size() - 1);
                    adapter.notifyItemRemoved(feedList.size());
                    adapter.setLoaded();
                    page -= 10;
                }
                error.printStackTrace();

            }
        }) {

            @Override
            public Priority getPriority() {
                // IMMEDIATE lets this request go ahead of lower-priority requests waiting in the
                // shared Volley queue.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                // The offset is the only value this class passes into the POST form fields; any
                // other fields come from MapArgsRequest.
                return MapArgsRequest.getMapForHeartStrokePublicationProfilOther(offset);
            }

        };

        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait 50000 ms before Volley reports a timeout.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                // The count reported to Volley; retry below rethrows, so no second attempt is
                // made.
                return 5;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Gives up at once so the error listener handles the failure.
                throw volleyError;
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }


    private void initCrypt() {}


    /**
     * Passes the whole item, not a URL string, under the url key, along with its list position and
     * Constants.MYBLOGHS as the feeder value.
     */
    private void startActivityy(SearchItem feed, int position) {
        Intent intent = new Intent(getContext(), PicassoSampleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", feed);
        bundle.putInt("position", position);
        bundle.putInt("feeder", Constants.MYBLOGHS);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until onCreateView has set recyclerView, so the pager can tell that the
        // list cannot scroll yet.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        // Carries a fling from the parent on into the list by scrolling it y pixels. Before the
        // view exists the call does nothing.
        if (recyclerView != null)
            recyclerView.smoothScrollBy(0, y);
    }
}
