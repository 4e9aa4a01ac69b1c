/*
 * Shows a paged, pull-to-refresh list of blog publications fetched from the server with Volley,
 * either for the signed-in user or for the user passed in the hosting activity's intent.
 * onCreateView builds the RecyclerView and adapter and decides from that user's visibility setting
 * whether to load at all. ReadDataFromDB then posts a request for the current offset, and its
 * listener appends parsed items, inserts placeholder rows when nothing comes back, or rolls back a
 * failed page. feedList is shared by the request callbacks, the adapter and a broadcast receiver
 * that patches like and comment counts by position, so broadcast positions must match indices in
 * feedList.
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
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.adapter.PublicationHeartStrokeBlogAdapter1;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * A simple {@link Fragment} subclass.
 */
public class ListPublicArticleHeartStrokeFragment1 extends FragmentPagerFragment{



    /**
     * Backing list the adapter renders directly; besides parsed items it can hold the anonymous
     * placeholder rows that ReadDataFromDB creates for the no-publication and no-more-publication
     * cases.
     */
    private List<SearchItem> feedList;
    private PublicationHeartStrokeBlogAdapter1 adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Offset sent to the server. It goes up by 10 per load-more and is reset to 0 on first load
     * and on refresh. For example, after two load-mores it is 20, and a network failure at 20 sets
     * it back to 10.
     */
    private int page = 0;
    private SessionManager session;
    /**
     * Decides whether any request is made; set once in onCreateView from the viewed user's
     * visibility setting.
     */
    private boolean permission = false;
    private SQLiteHandler sqLiteHandler;


    /**
     * Routes adapter taps by their type code: 4012 opens PicassoSampleActivity for the item and
     * 5012 opens the comments screen, casting the item to FeedItem; any other code does nothing.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener = new PublicationAdapter1.OnClickItemListenerFragment<SearchItem>() {


        @Override
        public void OnPressFragment(int position, SearchItem feed, int type) {
            switch (type) {


                case 4012:
                    startActivityy(feed, position);
                    break;

                case 5012:
                    Utils.startActivityComments(getContext(), (FeedItem) feed, position, Constants.MYBLOGHS);
                    break;
            }


        }


    };


    public ListPublicArticleHeartStrokeFragment1() {
        // Required empty public constructor
    }


    /**
     * Packs the tapped item, its list position and the MYBLOGHS feeder constant into the extras so
     * the opened screen can refer back to this list.
     */
    private void startActivityy(SearchItem url, int position) {
        Intent intent = new Intent(getContext(), PicassoSampleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", url);
        bundle.putInt("position", position);
        bundle.putInt("feeder", Constants.MYBLOGHS);
        intent.putExtras(bundle);

        startActivity(intent);

    }

    /**
     * Inflates the shared feed layout and wires the adapter to feedList before any request can
     * fill it. The same list instance must stay in feedList, because the adapter was built around
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        session = new SessionManager(getContext());
        View view = inflater.inflate(R.layout.feed_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        LinearLayout barbas1 = (LinearLayout) view.findViewById(R.id.barbas);
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The layout's floating button and the two extra containers are not used by this list, so
        // they are hidden.
        fab.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        barbas1.setVisibility(View.GONE);
        feedList = new ArrayList<>();


        sqLiteHandler = AppController.getInstance().getSqLiteHandler();


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);


        adapter = new PublicationHeartStrokeBlogAdapter1(getContext(), feedList, recyclerView, listener);

        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {

                // A pull-to-refresh restarts at offset 0. The old rows stay until a response
                // arrives while the spinner is still showing; they are then cleared in onResponse.
                page = 0;
                ReadDataFromDB();

            }
        });

        initCrypt();

        // Each load-more marks the adapter as loaded, advances the offset by 10 and fetches that
        // page. A network failure undoes the step in onErrorResponse.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.setLoaded();

                page = page + 10;
                ReadDataFromDB();

            }
        });

        page = 0;
        // A null user means the list shows the signed-in user's own content, which is always
        // allowed. Otherwise the viewed user's setting decides: "4" grants access, "3" grants it
        // only if the local database returns a friend row for that id, and any other value denies
        // it.
        user = (Amis) getActivity().getIntent().getExtras().getSerializable("user");
        if (user != null) {
            if (user.getPermission().getVoir_mon_contenu().equals(String.valueOf(4))) {
                permission = true;
            } else if (user.getPermission().getVoir_mon_contenu().equals(String.valueOf(3))) {
                Amis amis = sqLiteHandler.getAmisWithPermission(user.getId());
                if (amis != null) {
                    permission = true;
                } else {
                    permission = false;
                }
            }else {
                permission=false;
            }
        }else {
            permission=true;
        }


        // Without permission the list is hidden and no request is ever sent, so refresh and
        // load-more have nothing to act on.
        if (permission)
            ReadDataFromDB();
        else
            recyclerView.setVisibility(View.GONE);

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void ReadDataFromDB() {

        // Copies the offset into a final local so the callbacks act on the page this request asked
        // for, even if page changes before the response arrives.
        final int offset = page;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.getInt("success") == 1) {
                        // Old rows are cleared only for a first-page response that arrives while
                        // the refresh spinner is showing. The initial load therefore appends to
                        // the empty list without clearing it.
                        if (offset == 0 && swipeRefreshLayout.isRefreshing()) {
                            feedList.clear();
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // For later pages, the list's last entry is dropped before new rows are
                        // appended. For example, with 11 entries, index 10 is removed and the
                        // adapter is notified at index 10.
                        if (offset != 0) {
                            feedList.remove(feedList.size() - 1);

                            adapter.notifyItemRemoved(feedList.size());
                            adapter.setLoaded();
                        }


                        JSONArray ja = j.getJSONArray("valeurs");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);


                            try {
                                // Items whose publisher is null are skipped, and an item that
                                // throws while being parsed or cast is logged and skipped, so one
                                // bad record does not abort the page.
                                SearchItem searchItem = FeedItemFactory.getFeed(jobj, getContext());
                                if (searchItem instanceof ArticleBlog) {
                                    if (((ArticleBlog) searchItem).getPublicataire() != null) {

                                        feedList.add(FeedItemFactory.getFeed(jobj, getContext()));
                                    }
                                } else {

                                    if (((PublicationBlog) searchItem).getPublicataire() != null) {

                                        feedList.add(FeedItemFactory.getFeed(jobj, getContext()));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            adapter.notifyItemInserted(feedList.size() - 1);

                        }
                        // A full refresh follows the per-row insert notices so the adapter redraws
                        // the whole list after the batch.
                        adapter.notifyDataSetChanged();

                    } else {

                        // A non-success reply on the first page clears any refreshed rows and
                        // shows a single no-publication row at index 0.
                        if (offset == 0) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                feedList.clear();
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            feedList.add(0, new SearchItem() {
                                @Override
                                public int getType1() {
                                    return (FeedItem.NOPUBLICATION);
                                }
                            });
                            adapter.notifyItemInserted(0);
                        } else {
                            // On later pages, a no-more-publication row is appended only when the
                            // last entry is not already one, so repeated empty pages do not stack
                            // markers. setNomore tells the adapter the end has been reached.
                            if (feedList.get(feedList.size() - 1) != null && feedList.get(feedList.size() - 1).getType1() != FeedItem.NOMOREPUBLICATION) {
                                feedList.add(feedList.size(), new SearchItem() {
                                    @Override
                                    public int getType1() {
                                        return (FeedItem.NOMOREPUBLICATION);
                                    }
                                });
                                adapter.notifyItemInserted(feedList.size() - 1);
                                adapter.setNomore();

                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed body stops the spinner, and on later pages it drops the last
                    // entry and marks the adapter loaded, so the list does not stay in its loading
                    // state.
                    e.printStackTrace();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);

                        e.printStackTrace();
                    }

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
                // Any network failure stops the spinner. For later pages it also removes the last
                // entry and steps page back by 10, so the next load-more asks for the same offset
                // again.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (offset != 0) {
                    feedList.remove(feedList.size() - 1);


                    adapter.notifyItemRemoved(feedList.size());
                    adapter.setLoaded();
                    page -= 10;
                }
                error.printStackTrace();
            }
        }) {

            // Volley's queue dispatches IMMEDIATE requests ahead of lower-priority ones still
            // waiting.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                // Inside FragmentPagerActivity, the request names a user: the viewed user's id, or
                // the session's id_utilisateur when none was passed. From any other activity, only
                // the offset and session are sent.
                if (getActivity().getClass().getSimpleName().equals(FragmentPagerActivity.class.getSimpleName()))
                    if (user == null) {
                        return MapArgsRequest.getMapForHeartStrokePublication(offset, session.getValue("id_utilisateur").toString(), session);
                    } else {
                        return MapArgsRequest.getMapForHeartStrokePublication(offset, user.getId(), session);
                    }
                else
                    return MapArgsRequest.getMapForHeartStrokePublication(offset, session);
            }
        };
        // The timeout is 50000 ms and the retry count is always reported as 5. Volley resends the
        // same request on each retry() call until more than 5 retries have been made.
        strReq.setRetryPolicy(new RetryPolicy() {
            private int retries = 0;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                if (++retries > getCurrentRetryCount()) {
                    throw volleyError;
                }
            }
        });
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void initCrypt() {
    }

    @Override
    public void onAttach(Context context) {

        // The receiver is registered on attach and removed on detach, so broadcasts reach feedList
        // only while the fragment is attached.
        BraodCastReceiverNotification.registerReceivers(listenerReceiverr);


        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        BraodCastReceiverNotification.unregisterReceivers(listenerReceiverr);
        super.onDetach();
    }

    BraodCastReceiverNotification.ListenerReceiver listenerReceiverr = new BraodCastReceiverNotification.ListenerReceiver() {
        @Override
        public void updateUI(Intent intent) {
            // A like broadcast sets the liked flag on the row at the given position and redraws
            // only that row. The row is cast to FeedItem, so the position must point at a real
            // item, not a placeholder.
            if (intent.getAction().equals("valrilin.social.network.update_feed_blog_heart_stroke")) {
                Bundle b = intent.getExtras();
                boolean isLiked = b.getBoolean("isliked");
                int position = b.getInt("position");
                ((FeedItem) feedList.get(position)).setLiked(isLiked);
                adapter.notifyItemChanged(position);

            } else if (intent.getAction().equals("valrilin.social.network.update_comment_blog_heart_stroke")) {
                Bundle b = intent.getExtras();
                int position = b.getInt("position");
                // A position of -1 means the comment count has no row to update here, so the
                // broadcast is ignored.
                if (position != -1) {
                    int nb_comments = b.getInt("size");
                    ((FeedItem) feedList.get(position)).setNb_comments(nb_comments);
                    adapter.notifyItemChanged(position);
                }
            }
        }

        @Override
        public String getId() {
            return ListPublicArticleHeartStrokeFragment1.class.getSimpleName();
        }

    };

    /**
     * Reports that the list cannot scroll until the view exists, which lets the pager handle the
     * gesture instead.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(final int y, final long duration) {
        // Passes the leftover fling distance on as a smooth scroll of y pixels, once the list
        // exists.
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(0, y);
        }
    }


}
