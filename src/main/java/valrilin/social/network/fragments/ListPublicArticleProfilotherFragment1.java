/*
 * Shows a paged, pull-to-refresh list of posts for the blog held by ActivityBlogProfilother, and
 * keeps like and comment counts in step with broadcasts. onCreateView builds the RecyclerView and
 * adapter over feedList and starts the first load. ReadDataFromDB posts the current page offset,
 * and its response either replaces the list (offset 0 during a refresh) or swaps the trailing null
 * placeholder for new items. The load-more listener appends that null placeholder and advances
 * page by 10 before each request, so the handlers treat the last element as the placeholder
 * whenever the offset is nonzero. The broadcast listener is registered in onAttach and removed in
 * onDetach.
 */
package valrilin.social.network.fragments;

import android.content.Context;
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
import valrilin.social.network.adapter.PublicationBlogSubscribAdapter1;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogDescription;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ListPublicArticleProfilotherFragment1 extends FragmentPagerFragment {

    /**
     * The same list instance is handed to the adapter, so every change here is made in place and
     * followed by an adapter notify call.
     */
    private List<SearchItem> feedList;
    private RecyclerView recyclerView;
    private PublicationBlogSubscribAdapter1 adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Offset in items sent to the server, moved in steps of 10; 0 asks for the first batch.
     */
    private int page = 0;
    // Session Manager Class
    private SessionManager session;

    /**
     * Filled in onCreateView from the activity's blog data and sent with every request.
     */
    int id_blog;

    /**
     * Opens the viewer with the item, its list position and feeder value Constants.SUBBFEED, the same feeder
     * value the comments screen receives.
     */
    private void startActivityy(SearchItem feed, int position) {
        Intent intent = new Intent(getContext(), PicassoSampleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", feed);
        bundle.putInt("position", position);
        bundle.putInt("feeder", Constants.SUBBFEED);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reads the activity's static blog data, so that data must already be set before this view
        // is created.
        id_blog = ActivityBlogProfilother.getBlogData().getId_blog();
        session = AppController.getInstance().getSession();
        View mainView = inflater.inflate(R.layout.feed_view, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
        final LinearLayout barbas = (LinearLayout) mainView.findViewById(R.id.barbas);
        FrameLayout fl = (FrameLayout) mainView.findViewById(R.id.fl);
        final FloatingActionButton fab = (FloatingActionButton) mainView.findViewById(R.id.fab);
        // The shared feed_view layout's button, frame and bar are hidden, leaving only the list
        // and the refresh wrapper.
        fab.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        barbas.setVisibility(View.GONE);
        feedList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // The click listener field is already set here, because field initializers run when the
        // fragment is constructed.
        adapter = new PublicationBlogSubscribAdapter1(getActivity(), feedList, recyclerView, listener);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at offset 0. Old items stay on screen until a
                // response from the server clears them.
                page = 0;
                ReadDataFromDB();
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry stands for the loading row; the response and error handlers remove
                // the last element again when their offset is not 0.
                feedList.add(null);
                adapter.notifyItemInserted(feedList.size() - 1);
                adapter.setLoaded();
                // Successive loads request offsets 0, 10, 20 and so on, one batch per scroll to
                // the end.
                page = page + 10;
                ReadDataFromDB();
            }
        });

        // The first load runs at offset 0 with no refresh active, so its response appends to the
        // empty list without clearing it.
        page = 0;
        ReadDataFromDB();
        return mainView;
    }

    /**
     * Type 4012 opens the photo viewer and 5012 the comments screen; any other type is ignored.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener = new PublicationAdapter1.OnClickItemListenerFragment<SearchItem>() {
        @Override
        public void OnPressFragment(int possition, SearchItem feed, int type) {
            switch (type) {
                case 4012:
                    startActivityy(feed, possition);
                    break;
                case 5012:
                    Utils.startActivityComments(getContext(), (FeedItem) feed, possition, Constants.SUBBFEED);
                    break;
                default:
                    break;
            }
        }
    };

    private void ReadDataFromDB() {
        // Captured as final so the handlers below still see the offset of this request even if a
        // later load-more changes page first.
        final int offset = page;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    int success = j.getInt("success");
                    if (success == 1) {
                        // The list is cleared only during a pull-to-refresh; the first load at
                        // offset 0 just appends.
                        if (offset == 0 && swipeRefreshLayout.isRefreshing()) {
                            feedList.clear();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (offset != 0) {
                            // Drops the null placeholder; with 11 entries the placeholder is at
                            // 10, and after removal size is 10, which is the index passed to
                            // notifyItemRemoved.
                            feedList.remove(feedList.size() - 1);
                            adapter.notifyItemRemoved(feedList.size());
                            adapter.setLoaded();
                        }
                        JSONArray ja = j.getJSONArray("valeurs");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);

                            try {
                                // Each entry is built separately and its exceptions are caught, so
                                // one bad entry does not stop the others from loading.
                                final SearchItem item = FeedItemFactory.getFeed(jobj, getContext());
                                if (item instanceof PublicationBlog) {
                                    // A publisher blog id of 0 means the entry carries no blog of
                                    // its own, so the activity's blog data is attached instead;
                                    // the same rule holds for the four accepted types.
                                    if (((PublicationBlog) item).getPublicataire().getId_blog() == 0) {
                                        ((PublicationBlog) item).setPublicataire(ActivityBlogProfilother.getBlogData());
                                    }
                                    feedList.add(item);
                                } else if (item instanceof ArticleBlog) {
                                    if (((ArticleBlog) item).getPublicataire().getId_blog() == 0) {
                                        ((ArticleBlog) item).setPublicataire(ActivityBlogProfilother.getBlogData());
                                    }
                                    feedList.add(item);
                                } else if (item instanceof MultiplePhotoBlog) {
                                    if (((MultiplePhotoBlog) item).getPublicataire().getId_blog() == 0) {
                                        ((MultiplePhotoBlog) item).setPublicataire(ActivityBlogProfilother.getBlogData());
                                    }
                                    feedList.add(item);
                                } else if (item instanceof PublicationBlogDescription) {
                                    if (((PublicationBlogDescription) item).getPublicataire().getId_blog() == 0) {
                                        ((PublicationBlogDescription) item).setPublicataire(ActivityBlogProfilother.getBlogData());
                                    }
                                    feedList.add(item);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            adapter.notifyItemInserted(feedList.size() - 1);
                        }
                        // Rebinds every row after the loop, on top of the per-item insert notices.
                        adapter.notifyDataSetChanged();
                    } else if (success == 0) {
                        // At offset 0 an empty result shows a single row whose type is
                        // FeedItem.NOPUBLICATION, after first clearing the old rows if a refresh
                        // is active.
                        if (offset == 0) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                feedList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            feedList.add(0, new SearchItem() {
                                @Override
                                public int getType1() {
                                    return FeedItem.NOPUBLICATION;
                                }
                            });
                            adapter.notifyItemInserted(0);
                        } else {
                            // At a nonzero offset the last element is the placeholder, so index
                            // size minus 2 is the last real item; when it is not null, the
                            // placeholder row is rebound and the adapter is put into its no-more
                            // state while the placeholder stays in the list.
                            if (!(feedList.get(feedList.size() - 2) == null)) {
                                Publication feed = new Publication();
                                feed.setType1("nomore");
                                adapter.notifyItemChanged(feedList.size() - 1);
                                adapter.setNomore();
                            }
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } catch (JSONException ex) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // On unreadable JSON the placeholder is removed just as after a good response,
                    // so the list holds only real rows again.
                    if (offset != 0) {
                        feedList.remove(feedList.size() - 1);
                        adapter.notifyItemRemoved(feedList.size());
                        adapter.setLoaded();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (offset != 0) {
                    feedList.remove(feedList.size() - 1);
                    adapter.notifyItemRemoved(feedList.size());
                    adapter.setLoaded();
                    // Rolls page back so the next load-more asks for the same batch again; a
                    // failure at offset 20 leaves page at 10, and the next scroll requests 20.
                    page -= 10;
                }
            }
        }) {

            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority requests waiting in the
                // queue.
                return Priority.IMMEDIATE;
            }


            @Override
            protected Map<String, String> getParams() {
                // The offset is the value page had when ReadDataFromDB was called.
                return MapArgsRequest.getMapForListBlogPublication(offset, session, id_blog);
            }

        };
        // Each attempt may run for up to 50 s. A failed attempt is not resent: the error is passed
        // on to the error listener.
        strReq.setRetryPolicy(new RetryPolicy() {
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
                throw error;
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The broadcast position indexes feedList directly, so it is only right while the list has the
     * same order as when the other screen was opened; the like flag or comment count is set on
     * that item and its row rebound.
     */
    BraodCastReceiverNotification.ListenerReceiver listenerReceiverr = new BraodCastReceiverNotification.ListenerReceiver() {
        @Override
        public void updateUI(Intent intent) {
            if (intent.getAction().equals("valrilin.social.network.update_feed_sub_blog")) {
                Bundle bundle = intent.getExtras();
                boolean isLiked = bundle.getBoolean("isliked");
                int position = bundle.getInt("position");
                ((FeedItem) feedList.get(position)).setLiked(isLiked);
                adapter.notifyItemChanged(position);
            } else if (intent.getAction().equals("valrilin.social.network.update_comment_sub_blog")) {
                Bundle bundle = intent.getExtras();
                int possition = bundle.getInt("position");
                // A position of -1 carries no row to update, so the count is ignored.
                if (possition != -1) {
                    int size = bundle.getInt("size");

                    ((FeedItem) feedList.get(possition)).setNb_comments(size);
                    adapter.notifyItemChanged(possition);
                }
            }
        }

        @Override
        public String getId() {
            // The registration is keyed by this class's simple name.
            return ListPublicArticleProfilotherFragment1.class.getSimpleName();
        }

    };

    @Override
    public void onAttach(Context context) {
        // Registering in onAttach and removing in onDetach limits list updates from broadcasts to
        // the time the fragment is attached.
        BraodCastReceiverNotification.registerReceivers(listenerReceiverr);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        BraodCastReceiverNotification.unregisterReceivers(listenerReceiverr);
        super.onDetach();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until onCreateView has set recyclerView.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (recyclerView != null) {
            // Passes the fling distance y on as a vertical smooth scroll; duration is not used.
            recyclerView.smoothScrollBy(0, y);
        }
    }

}
