/*
 * Shows a profile's publications in a RecyclerView, loaded from the server ten at a time. Whether
 * the list is fetched depends on the profile's "voir mon contenu" permission, checked against the
 * local friends table. Pages are tracked by the shared page offset. A placeholder row whose
 * getType1 is PROGRESSBARVIEW is appended while a page loads, and every response or error path
 * removes it. Swipe-to-refresh restarts at offset 0, and infinite scroll advances by 10. A
 * broadcast listener, active between onAttach and onDetach, patches the like state and comment
 * count of a row in place.
 */
package valrilin.social.network.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.adapter.PublicationProfilAdapter1;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FeedProfilFragment extends FragmentPagerFragment {

    private RecyclerView recyclerView;
    private PublicationProfilAdapter1 adapter;
    private List<SearchItem> feedList;
    /**
     * Decided once in onCreateView. When false, no request is made and an error text replaces the
     * list.
     */
    private boolean permission=false;
    private TextView an_error;
    Amis user;
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;

    PublicationAdapter1.OnClickItemListenerFragment listener;

    /**
     * Item offset sent with each request: 0 is the first page, and each load-more adds 10. A
     * failed load-more subtracts the 10 again.
     */
    int page;
    private ProgressBar progressBarr1;

    private StringRequest strReq;
    private SwipeRefreshLayout swipeRefreshLayout;
    public FeedProfilFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feed_view_profil, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view) ;
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        an_error =(TextView) v.findViewById(R.id.an_error);
        progressBarr1 = (ProgressBar)v.findViewById(R.id.progressBarr1);
        sqLiteHandler = new SQLiteHandler(getActivity());
        // Both actions pass Constants.PROFIL as the feeder value, which startActivityy also sends.
        listener= new PublicationAdapter1.OnClickItemListenerFragment<SearchItem>() {
            @Override
            public void OnPressFragment(final int position, final SearchItem feed, int type) {
                switch (type){
                    // Type 4012 opens the image viewer and 5012 opens comments. Any other type is
                    // ignored.
                    case 4012:
                        startActivityy(feed, position);
                        break;
                    case 5012:
                        // This cast assumes the item pressed for comments is a FeedItem.
                        Utils.startActivityComments(getContext(),(FeedItem)feed,position,Constants.PROFIL);
                        break;
                }
            }
        };
        session=new SessionManager(getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        recyclerView.setLayoutManager(mLayoutManager);
        // Requires the hosting activity's intent to carry extras. A missing "user" entry leaves
        // user null, which grants permission below.
        user = ((Amis) getActivity().getIntent().getExtras().getSerializable("user"));
        feedList = new ArrayList<>();
        adapter = new PublicationProfilAdapter1(getActivity(), feedList,recyclerView,listener);
        //swipe to refresh
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimaryDark,R.color.colorPrimary);
        //swipe to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling the pending "getpubb" requests keeps an older page from arriving and
                // being appended to the refreshed list.
                page=0;
                AppController.getInstance().getRequestQueue().cancelAll("getpubb");
                ReadDataFromDB();
            }
        });
        adapter.setLoaded();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //load the loading bar
                feedList.add(new SearchItem(){
                    @Override
                    public int getType1() {
                        return FeedItem.PROGRESSBARVIEW;
                    }
                });
                final int i = feedList.size();
                adapter.notifyItemInserted(i-1);
                adapter.setLoaded();
                // page is advanced before the fetch, because getParams reads it when the request
                // is sent.
                page+=10;
                ReadDataFromDB();
            }
        });
        page=0;
        // Shows a loading row while the first page loads. A successful first page clears it along
        // with the rest of the list.
        feedList.add(0, new SearchItem(){
            @Override
            public int getType1() {
                return FeedItem.PROGRESSBARVIEW;
            }
        });
        adapter.notifyItemChanged(0);

        if(user!=null) {
            // Access rules: no permission object means allowed, value "4" means allowed, and value
            // "3" means allowed only if the local database holds a friend record for this user id.
            // Any other value means denied.
            if (user.getPermission() == null) {
                permission = true;
            } else if ((user.getPermission().getVoir_mon_contenu().equals(String.valueOf(4)))) {
                permission = true;
            } else if ((user.getPermission().getVoir_mon_contenu().equals(String.valueOf(3)))) {
                Amis amis = sqLiteHandler.getAmisWithPermission(user.getId());
                if (amis != null) {
                    permission = true;
                } else {
                    permission = false;
                }
            } else {
                permission = false;
            }
        }
        else {
            permission=true;
        }

        if(permission) {
            ReadDataFromDB();
        }
        else {
            recyclerView.setVisibility(View.GONE);
            progressBarr1.setVisibility(View.GONE);
            an_error.setText(getResources().getString(R.string.you_dont_have_permission));
            an_error.setVisibility(View.VISIBLE);
        }


        recyclerView.setAdapter(adapter);


        return v;
    }



    /**
     * Builds and queues one POST for the current page. Each outcome path first stops the refresh
     * spinner and removes any trailing loading row. Load-more is re-enabled with setLoaded only
     * after that cleanup.
     */
    private void ReadDataFromDB() {

        strReq = new StringRequest(com.android.volley.Request.Method.POST,
                ConfigURL.URL_REGISTER_NASSIM, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    //if the server response is success
                    JSONObject j = new JSONObject(response);
                    if (j.getInt("success") == 1) {
                        // A refresh response replaces everything, so the old items are dropped
                        // before the new page is added.
                        if (swipeRefreshLayout.isRefreshing()) {
                            //in case of swipe and there are elements
                            feedList.clear();
                            adapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        try {
                            // For a later page, the last row is the loading row added in
                            // onLoadMore. The catch covers a list that is already empty.
                            if (page != 0) {
                                //if we have already a loading bar we remove it
                                feedList.remove(feedList.size() - 1);
                                adapter.notifyItemRemoved(feedList.size());
                                adapter.setLoaded();
                            }
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                        // The first page replaces the list, which also removes the initial loading
                        // row.
                        if (page == 0) {
                            feedList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        JSONArray ja = j.getJSONArray("valeurs");


                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            //get feed item with type and get the fields
                            SearchItem feed = FeedItemFactory.getFeed(jobj, getContext());
                            if (feed != null) {
                                //add the feed item to the feed list.
                                feedList.add(feed);
                                adapter.notifyItemInserted(feedList.size());
                            }
                        }
                        //all data added
                        adapter.notifyDataSetChanged();
                    } else {
                        //the json response is not success
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A non-success reply for a later page only removes its loading row, and
                        // page keeps its advanced value here.
                        if (page != 0) {
                            feedList.remove(feedList.size() - 1);
                            adapter.notifyItemRemoved(feedList.size());
                            adapter.setLoaded();
                        }


                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // For the first page, only a trailing loading row is removed, so the list
                        // ends up empty.
                        if (page == 0 && endsWithLoadingRow()) {
                            feedList.remove(feedList.size() - 1);
                            adapter.notifyItemRemoved(feedList.size());
                        }
                    }
                } catch (JSONException e) {
                    //catch json Exception if we have
                    if (swipeRefreshLayout.isRefreshing()) {
                        // On unparsable JSON during a refresh, a null entry is appended.
                        // endsWithLoadingRow treats null as not a loading row.
                        feedList.add(null);
                        adapter.notifyItemInserted(0);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (page != 0) {
                        feedList.remove(feedList.size() - 1);
                        adapter.notifyItemRemoved(feedList.size());
                        adapter.setLoaded();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                try {
                    //in case of volley error it deletes the loading bar
                    if (page != 0) {

                        feedList.remove(feedList.size() - 1);
                        adapter.notifyItemRemoved(feedList.size());
                        adapter.setLoaded();
                        // Undoing the increment lets the next scroll ask for the same offset
                        // again. For example, after a failure at 20, page returns to 10 and the
                        // next load-more asks for 20.
                        page -= 10;
                    }


                    if (page == 0 && endsWithLoadingRow()) {
                        feedList.remove(feedList.size() - 1);
                        adapter.notifyItemRemoved(feedList.size());
                        adapter.setLoaded();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }){
            @Override
            public com.android.volley.Request.Priority getPriority(){
                // IMMEDIATE places this request ahead of lower-priority requests waiting in the
                // same Volley queue.
                return com.android.volley.Request.Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                // Evaluated when Volley builds the body, so it uses the page value at send time.
                return MapArgsRequest.getMapForGetJournal(user, session, page);
            }
        };
        //retry request more time
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5;
            }

            private int attempts = 0;

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                attempts++;
                if (attempts > getCurrentRetryCount()) {
                    throw volleyError;
                }
            }
        });
        //add request to queue
        AppController.getInstance().addToRequestQueue(strReq, "getpubb");
    }

    /**
     * Null-safe: an empty list or a null last entry returns false.
     */
    private boolean endsWithLoadingRow() {
        if (feedList.isEmpty()) return false;
        SearchItem last = feedList.get(feedList.size() - 1);
        return last != null && last.getType1() == FeedItem.PROGRESSBARVIEW;
    }

    private void startActivityy(SearchItem feed, int position) {
        Intent intent = new Intent(getContext(), PicassoSampleActivity.class);
        Bundle bundle = new Bundle();
        // The whole item is passed under the "url" key along with its list position.
        bundle.putSerializable("url", feed);
        bundle.putInt("position", position);
        bundle.putInt("feeder", Constants.PROFIL);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        // Registered on attach and unregistered in onDetach, so broadcasts reach this list only
        // while the fragment is attached.
        BraodCastReceiverNotification.registerReceivers(listenerReceiverr);
        super.onAttach(context);
    }
    BraodCastReceiverNotification.ListenerReceiver listenerReceiverr = new BraodCastReceiverNotification.ListenerReceiver() {
        @Override
        public void updateUI(Intent intent) {
            // Intents without an action are ignored, because the equals checks below would throw
            // on null.
            if(intent.getAction() == null)
                return;
            if(intent.getAction().equals("valrilin.social.network.update_feed_profil")){

                Bundle bundle = intent.getExtras();
                if(bundle!= null){
                    boolean isLiked = bundle.getBoolean("isliked");
                    // Bundle.getInt returns 0 for a missing key, so a broadcast without "position"
                    // updates the first row.
                    int position = bundle.getInt("position");
                    try {
                        ((FeedItem)feedList.get(position)).setLiked(isLiked);
                        adapter.notifyItemChanged(position);
                    }catch (ClassCastException e){
                        e.printStackTrace();
                    }

                }
            }else if(intent.getAction().equals("valrilin.social.network.update_comment_feed_profil")){

                Bundle bundle = intent.getExtras();
                if(bundle!= null){
                    int position = bundle.getInt("position");
                    // A position of -1 means there is no row to update.
                    if(position != -1){
                        int size = bundle.getInt("size");
                        try {
                            ((FeedItem)feedList.get(position)).setNb_comments(size);
                        }catch (ClassCastException e){
                            e.printStackTrace();
                        }
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }

        @Override
        public String getId() {
            return FeedProfilFragment.class.getSimpleName();
        }
    };
    @Override
    public void onDetach() {
        BraodCastReceiverNotification.unregisterReceivers(listenerReceiverr);
        // Only the most recent request is cancelled, which stops its callbacks from touching the
        // list after detach.
        if(strReq != null)
            strReq.cancel();
        super.onDetach();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // The pager host uses this to decide whether the list or the outer container consumes a
        // vertical scroll. It returns false before the view exists.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        // Forwards the remaining fling distance from the host to the list as a smooth scroll.
        if(recyclerView != null)
            recyclerView.smoothScrollBy(0, y);
    }
}
