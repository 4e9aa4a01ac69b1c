/*
 * Shows the publications of one blog as a paged feed inside a pager page, loading them from the
 * server by row offset. Position 0 of the shared static feedList holds a header item, and position
 * 1 may hold a publication that is still uploading, so loaded rows go after them. ReadDataFromDB
 * is the single loader: a pull-to-refresh resets page to 0, while load-more appends a progress
 * row, raises page and calls the loader again. The response handler tells these cases apart by the
 * refresh spinner and by page. Broadcasts received while the fragment is attached update the like
 * or comment count of a row, or start uploading a new publication, insert it at position 1 and
 * then write its upload progress there. Item clicks open an image viewer or the comments screen.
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
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.adapter.PublicationBlogAdapter1;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.UploadFileToServer1;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class    ListPublicArticleFragment1 extends FragmentPagerFragment {
    public static final int FEED_NEW_PUBLICATION = 124;

    /**
     * adapter and feedList are static, so every instance of this fragment shares them, and each
     * new view replaces them. The broadcast listener reads them directly.
     */
    private static PublicationBlogAdapter1 adapter;
    private static List<SearchItem> feedList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private SessionManager session;
    private NewPublicationNormal new_pub;


    //load more
    private int page = 0;
    /**
     * The blog whose publications are listed. It is read from ActivityBlogProfil1 when the view is
     * created and sent with every request.
     */
    int id_blog;

    /**
     * The adapter reports clicks with a type code: 4012 opens the image viewer for the item and
     * 5012 opens its comments. Any other code is ignored.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener = new PublicationAdapter1.OnClickItemListenerFragment<SearchItem>() {
        @SuppressWarnings("unchecked")
        @Override
        public void OnPressFragment(int position, SearchItem feed , int type) {
           switch (type)
           {
               case 4012:
                   startActivityy(feed, position);

                   break;
               case 5012://comments post

                   // The item is cast to FeedItem, so code 5012 must only come from FeedItem rows.
                   // Constants.MYBLOGFEED is passed on as the feed id.
                   Utils.startActivityComments(getContext(), (FeedItem) feed, position, Constants.MYBLOGFEED);

                   break;

           }
        }
    };



    private void startActivityy(SearchItem itemdata, int position) {
        Intent intent = new Intent(getContext(), PicassoSampleActivity.class);
        Bundle bundle = new Bundle();
        // The whole item goes in as the serializable "url" extra, alongside its list position and
        // the feed id.
        bundle.putSerializable("url", itemdata);
        bundle.putInt("position", position);
        bundle.putInt("feeder", Constants.MYBLOGFEED);

        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Registered in onAttach and removed in onDetach, so it acts only while the fragment is
     * attached. It handles three action strings and ignores any other.
     */
    BraodCastReceiverNotification.ListenerReceiver listenerReceiverr = new BraodCastReceiverNotification.ListenerReceiver() {
        @Override
        public void updateUI(Intent intent) {
            if (intent.getAction().equals("valrilin.social.network.update_feed_my_blog")) {
                //refresh like and pos comment
                Bundle bundle = intent.getExtras();
                // The position comes from the sender and is used unchanged as an index into
                // feedList. It must still point at the same row, or the wrong item changes or get
                // throws.
                boolean isLiked = bundle.getBoolean("isliked");
                int position = bundle.getInt("position");
                ((FeedItem) feedList.get(position)).setLiked(isLiked);
                adapter.notifyItemChanged(position);
            } else if (intent.getAction().equals("valrilin.social.network.update_comment_my_blog")) {
                Bundle bundle = intent.getExtras();
                int position = bundle.getInt("position");

                // A position of -1 skips the update, since it cannot index the list.
                if (position != -1) {
                    int size = bundle.getInt("size");
                    ((FeedItem) feedList.get(position)).setNb_comments(size);
                    adapter.notifyItemChanged(position);
                }
            } else if (intent.getAction().equals("valrilin.social.network.new_publication_blog")) {
                Bundle bundle = intent.getExtras();
                // The publication in this broadcast becomes the pending one.
                new_pub = (NewPublicationNormal) bundle.getSerializable("new_pub");


                // The upload goes out with the user id and friend list from the session and the
                // current blog id in the delai field. Its progress callbacks assume position 1
                // holds this publication and cast that row to NewPublicationNormal.
                UploadFileToServer1.builder()
                        .with(getActivity().getApplicationContext())
                        .key("upload")
                        .url(ConfigURL.URL_UPLOAD_FILE1)
                        .idutilisateur(session.getValue("id_utilisateur").toString())
                        .realPath(new_pub.getMedia())
                        .type(new_pub.getType())
                        .description(new_pub.getDescription())
                        .listAmis(session.getValue("listamis").toString())
                        .delai(String.valueOf(ActivityBlogProfil1.getInstance().getBlogData().getId_blog()))
                        .permission(new_pub.getPermission())
                        .listener(new UploadFileToServer1.OnExecute() {
                            @Override
                            public void onPre() {
                            }

                            @Override
                            public void onPublish(int p) {
                                // A report of 100 is stored as 102; any other value, for example
                                // 40, is stored as is.
                                if (p == 100) {
                                    ((NewPublicationNormal) feedList.get(1)).setProgress(102);
                                } else
                                    ((NewPublicationNormal) feedList.get(1)).setProgress(p);
                                adapter.notifyItemChanged(1);
                            }

                            @Override
                            public void onPost(String result) {
                                try {



                                    final JSONObject json = new JSONObject(result);

                                    // The pending publication is dropped only when "result" is
                                    // false. After a failed upload new_pub is kept, so a later
                                    // refresh or empty first page puts it back at position 1.
                                    final boolean error = json.getBoolean("result");
                                    if (!error) {

                                            new_pub = null;
                                        }

                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).build().execute();
                // Converts to whole seconds; for example, 12345678 ms becomes 12345.
                new_pub.setDate_creation(String.valueOf(System.currentTimeMillis() / 1000));

                try {

                    // Goes right after the header. add(1, ...) throws IndexOutOfBoundsException on
                    // an empty list; that is caught, and the item is then not shown.
                    feedList.add(1, new_pub);
                    adapter.notifyItemInserted(1);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String getId() {
            return ListPublicArticleFragment1.class.getSimpleName();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ActivityBlogProfil1.getInstance() must already hold the blog before this view is built.
        id_blog = ActivityBlogProfil1.getInstance().getMyData();
        session = AppController.getInstance().getSession();
        View mainView = inflater.inflate(R.layout.feed_view, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);

        LinearLayout barbas = (LinearLayout) mainView.findViewById(R.id.barbas);

        FrameLayout fl = (FrameLayout) mainView.findViewById(R.id.fl);

        FloatingActionButton fab = (FloatingActionButton) mainView.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        barbas.setVisibility(View.GONE);

        // Each view gets a new list and adapter, and the static fields then point at this pair.
        feedList = new ArrayList<SearchItem>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new PublicationBlogAdapter1(getActivity(), feedList, recyclerView, listener);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at offset 0. The response handler sees isRefreshing, then
                // clears the list and rebuilds the header before appending rows.
                page = 0;
                adapter.setLoaded();


                ReadDataFromDB();
            }
        });

        initCrypt();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is a row offset that grows by 10: nine load-mores at most, offsets 10 to
                // 90, then further loads wait for a refresh.
                if (page < 90) {
                    // Appends a progress row at the end. When page is not 0, the response handler
                    // removes the last row, expecting it to be this one.
                    feedList.add( new SearchItem() {
                        @Override
                        public int getType1() {
                            return FeedItem.PROGRESSBARVIEW;
                        }
                    });
                    // Posted instead of notified directly, because RecyclerView does not accept
                    // adapter changes while it is scrolling or laying out.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(feedList.size() - 1);
                        }
                    });

                    adapter.setLoaded();
                    page = page + 10;
                    ReadDataFromDB();
                }
            }
        });
        page = 0;

        // The list is empty at this point, so the header is its only row before the first load.
        feedList.add(0,new SearchItem() {
            @Override
            public int getType1() {
                return SearchItem.HEADER;
            }
        });
        adapter.notifyItemInserted(0);

        ReadDataFromDB();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts page, session and id_blog. The reply has an integer "success": 1 comes with a
     * "valeurs" array of rows, and 0 means no rows remain at this offset. The first load, a
     * refresh and a load-more all share this method.
     */
    private void ReadDataFromDB(){
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    int success = j.getInt("success");

                    if (success == 1) {
                        // On refresh the old rows are dropped and the header is rebuilt, with the
                        // pending upload kept at position 1.
                        if (swipeRefreshLayout.isRefreshing()) {
                            feedList.clear();
                            feedList.add(0, new SearchItem() {
                                @Override
                                public int getType1() {
                                    return SearchItem.HEADER;
                                }
                            });
                            if (new_pub != null) {
                                feedList.add(new_pub);
                                adapter.notifyItemInserted(1);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // For load-more, the trailing progress row is removed before the new rows
                        // are appended. For example, header plus 10 rows plus the progress row is
                        // 12 entries; after removal there are 11, and notifyItemRemoved(11) names
                        // the old last index.
                        if (page != 0) {
                            feedList.remove(feedList.size() - 1);
                            adapter.notifyItemRemoved(feedList.size());
                            adapter.setLoaded();
                        }

                        JSONArray ja = j.getJSONArray("valeurs");

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jobj = ja.getJSONObject(i);
                            try {
                                // FeedItemFactory builds the concrete item for each JSON object. A
                                // row that throws is skipped, with its stack trace printed, and
                                // the rest of the page still loads.
                                feedList.add(FeedItemFactory.getFeed(jobj, getContext()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyItemInserted(feedList.size());
                        }


                        // A full refresh after the per-row notifications makes the view match the
                        // list whatever those notifications reported.
                        adapter.notifyDataSetChanged();
                    } else if (success == 0) {



                        // No rows at offset 0 gives header, no-publication row, and nothing else.
                        // If an upload is pending, inserting it at 1 pushes the no-publication row
                        // to position 2.
                        if (page == 0)
                        {
                            feedList.clear();
                            swipeRefreshLayout.setRefreshing(false);
                            feedList.add(0, new SearchItem() {
                                @Override
                                public int getType1() {
                                    return SearchItem.HEADER;
                                }
                            });
                            feedList.add(1, new SearchItem() {
                                @Override
                                public int getType1() {
                                    return FeedItem.NOPUBLICATION;
                                }
                            });
                            if (new_pub != null)
                                feedList.add(1, new_pub);
                            adapter.notifyDataSetChanged();
                        } else {

                            // No rows past the first page replaces the trailing progress row with
                            // a no-more-publication row and calls setNomore on the adapter. If the
                            // last row is already that marker, nothing changes.
                            if (feedList.get(feedList.size()-1) != null && feedList.get(feedList.size() - 1).getType1() != FeedItem.NOMOREPUBLICATION) {
                                feedList.remove(feedList.size() - 1);
                                feedList.add(feedList.size(), new SearchItem() {
                                    @Override
                                    public int getType1() {
                                        return FeedItem.NOMOREPUBLICATION;
                                    }
                                });
                                adapter.notifyItemChanged(feedList.size() - 1);
                                adapter.setNomore();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON only stops the refresh spinner.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // After a network failure, only the refresh spinner is stopped, and the list is
                // left as it was.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority requests waiting in the
                // Volley queue.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                return MapArgsRequest.getMapForListBlogPublication(page, session, id_blog);
            }

        };
        // Timeout is 50000 ms. A timed-out request is sent again, up to 5 times.
        strReq.setRetryPolicy(new RetryPolicy() {
            // The counter belongs to this request object. Volley calls retry after each failed
            // attempt, and the sixth call sees the counter reach 6 and rethrows, so the error
            // listener runs.
            private int retries = 0;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                // Always reports 5, not the number of attempts made; retry compares its own
                // counter against this value.
                return 5;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                if (++retries > getCurrentRetryCount()) {
                    throw volleyError;
                }
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void initCrypt() {
    }



    @Override
    public void onAttach(Context context) {
        // Registered before super.onAttach, so broadcasts reach the listener as soon as the
        // fragment is attached.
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
        // Implements the FragmentPagerFragment check of whether the list can still scroll in the
        // given direction. It returns false before the view exists.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (recyclerView != null) {
            // Passes the fling distance on as a smooth scroll of y pixels, and does nothing before
            // the view exists.
            recyclerView.smoothScrollBy(0, y);
        }
    }
}
