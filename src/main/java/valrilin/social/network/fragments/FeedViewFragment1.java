/*
 * Builds and maintains feedList, the single list that PublicationAdapter1 draws. onCreateView
 * seeds it with the header and a spinner and calls ReadDataFromDB. The swipe refresh, the
 * adapter's load-more callback and a finished upload also call ReadDataFromDB; a page-0 reply
 * rebuilds the list, while later pages append. The page offset and the nomore flag are shared by
 * those callers and by the reply listeners, which undo the offset step on failure. Adapter clicks
 * open media, comments or a deletion, and broadcasts received while the fragment is attached start
 * uploads and update single rows or the friends strip.
 */
package valrilin.social.network.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.activity.Upload;
import valrilin.social.network.adapter.OnLoadMoreListener;
import valrilin.social.network.adapter.PublicationAdapter1;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.SuggestionBlogs;
import valrilin.social.network.model.SuggestionFriend;
import valrilin.social.network.notification.BraodCastReceiverNotification;
import valrilin.social.network.utils.UploadFileToServer;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.video.VideoPlayer;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Home news feed shown in Main's container_main. Row 0 is the header with the friends strip, then
 * the pending upload (if any), then the timeline fetched in pages of 10 (tag "gettimeline"), with
 * the friend and blog suggestion rows slipped in after the first posts. A type 125 row is the
 * "loading more" spinner. Publishing with pictures (Upload's new_publication broadcast) is
 * uploaded from here while its row shows the progress.
 */
public class FeedViewFragment1 extends Fragment {

    /** feeder code of this list for the comments and picture screens. */
    public static final int FEEDER = 3210;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PublicationAdapter1 adapter;
    private List<SearchItem> feedList;
    private SessionManager session;
    private SQLiteHandler sqLiteHandler;
    /**
     * The upload in progress; a page-0 rebuild puts it back right after the header until onPost
     * clears it.
     */
    private NewPublicationNormal new_pub;
    /**
     * Holds the latest timeline request so that onDetach can cancel it.
     */
    private StringRequest strReq;
    /**
     * True only when the fragment_c argument is "Welcome"; it adds the new-user row when the first
     * page comes back empty.
     */
    private boolean welcome;
    /**
     * Stops load-more once a later page comes back empty; a refresh or a successful upload resets
     * it.
     */
    private boolean nomore;

    // page is an item offset: 0, 10, 20, ...
    private int page = 0;

    /**
     * Dispatches adapter click codes: 4012 opens the media viewer, 5012 opens the comments with
     * this list's FEEDER, and 6012 deletes the post.
     */
    PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener = new PublicationAdapter1.OnClickItemListenerFragment<SearchItem>() {
        @Override
        public void OnPressFragment(int position, SearchItem feed, int type) {
            switch (type) {
                case 4012:
                    startActivityy(feed, position);
                    break;
                case 5012:
                    Utils.startActivityComments(getContext(), (FeedItem) feed, position, FEEDER);
                    break;
                case 6012:
                    deletePublication(feed);
                    break;
            }
        }
    };

    public FeedViewFragment1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.feed_view, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
        LinearLayout barbas = (LinearLayout) mainView.findViewById(R.id.barbas);
        FrameLayout fl = (FrameLayout) mainView.findViewById(R.id.fl);
        FloatingActionButton fab = (FloatingActionButton) mainView.findViewById(R.id.fab);
        // The bar and frame of the feed_view layout are hidden; this screen uses only the list,
        // the refresh layout and the button.
        barbas.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Upload.class));
            }
        });

        // Session and database come from the application singleton rather than being created here.
        session = AppController.getInstance().getSession();
        sqLiteHandler = AppController.getInstance().getSqLiteHandler();
        welcome = getArguments() != null && "Welcome".equals(getArguments().getString("fragment_c"));

        feedList = new ArrayList<>();
        // The adapter attaches its load-more scroll listener only to a LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PublicationAdapter1(getActivity(), feedList, recyclerView, listener);

        // The header sits at index 0. removeLoadingRow skips index 0, and a page-0 rebuild keeps
        // that same header object first.
        feedList.add(newRow(SearchItem.HEADER));
        // The friends strip must be set before the header binds: me first (tap opens Upload),
        // then the locally stored friends.
        ArrayList<Amis> amisList = new ArrayList<>();
        // Utils builds the user's own entry from the session; when getListAmis returns null, only
        // that entry is shown.
        amisList.add(Utils.getAmisFromSession(session));
        ArrayList<Amis> friends = sqLiteHandler.getListAmis();
        if (friends != null)
            amisList.addAll(friends);
        adapter.setAmisList(amisList);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to offset 0 and cancelling pending timeline requests keeps a late
                // reply for an older page from being appended to the rebuilt list.
                page = 0;
                nomore = false;
                AppController.getInstance().getRequestQueue().cancelAll("gettimeline");
                ReadDataFromDB();
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once an empty later page has been seen, scrolling to the end asks for nothing
                // more.
                if (nomore)
                    return;
                // removeLoadingRow strips this spinner row when the reply or the error arrives.
                feedList.add(newRow(FeedItem.PROGRESSBARVIEW));
                // Posted so the insertion is not announced inside the scroll callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemInserted(feedList.size() - 1);
                    }
                });
                // Offsets step by the page size of 10: the first load asks for off=0, the next
                // scroll for off=10, then 20. A failed page steps back by 10, so the same offset
                // is asked for again.
                page += 10;
                ReadDataFromDB();
            }
        });

        // First load: header at index 0 and spinner at index 1, then the page-0 reply replaces the
        // spinner with the fresh rows.
        page = 0;
        feedList.add(newRow(FeedItem.PROGRESSBARVIEW));
        adapter.notifyDataSetChanged();
        ReadDataFromDB();
        return mainView;
    }

    /**
     * Placeholder row: 6010 header, 125 spinner.
     */
    private static SearchItem newRow(final int type1) {
        return new SearchItem() {
            @Override
            public int getType1() {
                return type1;
            }
        };
    }

    private void removeLoadingRow() {
        int last = feedList.size() - 1;
        // The check last > 0 protects the header: only a trailing spinner is removed, and a list
        // without one is left unchanged.
        if (last > 0 && feedList.get(last) != null && feedList.get(last).getType1() == FeedItem.PROGRESSBARVIEW) {
            feedList.remove(last);
            adapter.notifyItemRemoved(last);
        }
    }

    /**
     * Page 0 (first load or refresh) rebuilds the list: header, pending upload, posts, and the
     * suggestion rows after the 3rd and 8th post (or at the end). Later pages are appended.
     */
    private void ReadDataFromDB() {
        strReq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // The spinner is removed and the adapter is told loading ended before new rows are
                // added, so the spinner never sits between old and new items.
                removeLoadingRow();
                adapter.setLoaded();
                List<SearchItem> items = new ArrayList<>();
                try {
                    JSONObject j = new JSONObject(response);
                    // A success value other than 1, or unreadable JSON, leaves items empty. Page 0
                    // then shows only the header, the pending upload and the suggestions, and a
                    // later page sets nomore.
                    if (j.getInt("success") == 1) {
                        JSONArray ja = j.getJSONArray("valeurs");
                        for (int i = 0; i < ja.length(); i++) {
                            // Items the factory cannot place (unknown author or blog) come back
                            // null and are skipped.
                            SearchItem feed = FeedItemFactory.getFeed(ja.getJSONObject(i), getContext());
                            if (feed != null)
                                items.add(feed);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty first page does not set nomore, so scrolling can still try later
                // offsets.
                if (items.isEmpty() && page != 0)
                    nomore = true;

                if (page == 0) {
                    // The existing header object is kept, and everything after it, old posts and
                    // spinner included, is dropped.
                    SearchItem header = feedList.get(0);
                    feedList.clear();
                    feedList.add(header);
                    if (new_pub != null)
                        feedList.add(new_pub);
                    if (items.isEmpty() && welcome)
                        feedList.add(Utils.getFeedForNewUser(getContext()));
                    SuggestionFriend suggestionFriend = new SuggestionFriend();
                    suggestionFriend.setType1(SearchItem.SEGGESTIONFRIEND);
                    SuggestionBlogs suggestionBlogs = new SuggestionBlogs();
                    suggestionBlogs.setType1(SearchItem.SEGGESTIONBLOG);
                    // With 10 posts, the friend row goes to index 3 (after 3 posts), the list
                    // grows to 11, and the blog row goes to index 9, after 8 posts. With 2 posts
                    // both rows land at the end, friend then blog; with no posts they are the only
                    // items.
                    items.add(Math.min(3, items.size()), suggestionFriend);
                    items.add(Math.min(9, items.size()), suggestionBlogs);
                    feedList.addAll(items);
                    adapter.notifyDataSetChanged();
                } else {
                    // Appended rows start where the list currently ends, after the spinner has
                    // already been removed.
                    int start = feedList.size();
                    feedList.addAll(items);
                    adapter.notifyItemRangeInserted(start, items.size());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // Undoes the step made by onLoadMore so the next scroll retries the same offset;
                // page 0 stays 0.
                if (page > 0)
                    page -= 10;
                removeLoadingRow();
                adapter.setLoaded();
            }
        }) {
            @Override
            public Priority getPriority() {
                // Puts this request ahead of normal-priority requests in the Volley queue.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt("gettimeline"));
                params.put("id", session.getValue("id_utilisateur").toString());
                // off is the item offset, not a page number.
                params.put("off", "" + page);
                return params;
            }
        };
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Allows 50 seconds, in milliseconds, for the single attempt.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Gives up after the first timeout; the error listener clears the spinner.
                throw volleyError;
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "gettimeline");
    }

    /**
     * Only media whose name starts with video_ on a PublicationNormal goes to the player;
     * everything else opens the picture screen with the row itself, its position and FEEDER.
     */
    private void startActivityy(SearchItem feed, int position) {
        // A wall post's video ("video_" media) plays in VideoPlayer, which reads the post as a Publication.
        if (feed instanceof PublicationNormal && ((PublicationNormal) feed).getMedia().startsWith("video_")) {
            PublicationNormal item = (PublicationNormal) feed;
            Publication publication = new Publication();
            // Ids, counts and the liked flag are converted to strings, since these Publication
            // setters take strings.
            publication.setType1("publication_normal");
            publication.setId_publication(String.valueOf(item.getId()));
            publication.setId_publicataire(item.getPublicataire().getId());
            publication.setMedia(item.getMedia());
            publication.setDescription(item.getDescription());
            publication.setLiked(item.isLiked() ? "1" : "0");
            publication.setNmbr_jaime(String.valueOf(item.getNb_likes()));
            publication.setNmbr_partage(String.valueOf(item.getNb_shares()));
            startActivity(new Intent(getContext(), VideoPlayer.class).putExtra("resource", publication));
            return;
        }
        Intent intent = new Intent(getContext(), PicassoSampleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", feed);
        bundle.putInt("position", position);
        bundle.putInt("feeder", FEEDER);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Own post removed from the list at once, then on the server ("deletepublication": id, the
     * publication id, the share id for shared rows, the feed type). Put back if the server refuses.
     */
    private void deletePublication(final SearchItem feed) {
        // The position is looked up now; a row no longer in the list, or one that is not a
        // FeedItem, is ignored.
        final int position = feedList.indexOf(feed);
        if (position == -1 || !(feed instanceof FeedItem))
            return;
        final FeedItem item = (FeedItem) feed;
        // The row is removed before the server answers, so it disappears at once.
        feedList.remove(position);
        adapter.notifyItemRemoved(position);

        StringRequest request = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only error:false keeps the deletion; error:true or an unreadable reply falls
                    // through to restore.
                    if (!new JSONObject(response).getBoolean("error"))
                        return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restore();
            }

            private void restore() {
                // Skips the UI work when the fragment is no longer attached.
                if (!isAdded())
                    return;
                // Rows may have shifted while the request ran, so the item returns at its old
                // index, or at the end if the list is now shorter: old index 12 in an 8-row list
                // lands at 8.
                feedList.add(Math.min(position, feedList.size()), item);
                adapter.notifyDataSetChanged();
                Toast.makeText(getContext(), getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                feedList.add(Math.min(position, feedList.size()), item);
                adapter.notifyDataSetChanged();
                Toast.makeText(getContext(), getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt("deletepublication"));
                params.put("id", session.getValue("id_utilisateur").toString());
                params.put("id_publication", String.valueOf(item.getId()));
                // The share id and the feed type go in the same request as the publication id.
                params.put("id_partage", String.valueOf(item.getId_Partage()));
                params.put("type", String.valueOf(item.getFeedType()));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "deletepublication");
    }

    /**
     * Pictures chosen in Upload: the row goes right after the header and the files are sent with
     * the same multipart form as Upload's own task. A false "result" means the upload worked; the
     * feed is then reloaded so the server's copy replaces the local row.
     */
    private void publish(final NewPublicationNormal publication) {
        // Kept in new_pub so that a page-0 rebuild during the upload keeps this row after the
        // header.
        new_pub = publication;
        // Current time in whole seconds: milliseconds divided by 1000 with the remainder dropped.
        new_pub.setDate_creation(String.valueOf(System.currentTimeMillis() / 1000));
        new_pub.setProgress(0);
        // Index 1 is right after the header, and scrolling to 0 brings the row into view.
        feedList.add(1, new_pub);
        adapter.notifyItemInserted(1);
        recyclerView.scrollToPosition(0);

        UploadFileToServer.builder()
                .with(getActivity().getApplicationContext())
                .key("upload")
                .url(ConfigURL.URL_UPLOAD_FILE)
                .realPath(new_pub.getMedia())
                .description(new_pub.getDescription())
                .humeur(new_pub.getHumeur() == null ? null : new_pub.getHumeur().getId())
                .position(new_pub.getPosition())
                .delai(new_pub.getDelai())
                .type(new_pub.getType())
                .permission(new_pub.getPermission())
                .listAmis(session.getValue("listamis").toString())
                .listener(new UploadFileToServer.OnExecute() {
                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onPublish(int p) {
                        // The row is found by identity on every update, since its index can change
                        // as pages load or rows are removed.
                        publication.setProgress(p);
                        int index = feedList.indexOf(publication);
                        if (index != -1)
                            adapter.notifyItemChanged(index);
                    }

                    @Override
                    public void onPost(String result) {
                        // Starts true so that an unreadable reply counts as a failure; a true
                        // "result" is treated as failure and false as success.
                        boolean error = true;
                        try {
                            error = new JSONObject(result).getBoolean("result");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int index = feedList.indexOf(publication);
                        // Cleared only if no newer upload has replaced new_pub in the meantime.
                        if (new_pub == publication)
                            new_pub = null;
                        // The local row is removed whether or not the upload worked.
                        if (index != -1) {
                            feedList.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // The toasts and the reload need an attached fragment; the row removal
                        // above does not.
                        if (!isAdded())
                            return;
                        if (error) {
                            Toast.makeText(getContext(), getResources().getString(R.string.problem_publishing), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.publishing_success), Toast.LENGTH_SHORT).show();
                            // A full page-0 reload brings the published post back from the server.
                            page = 0;
                            nomore = false;
                            ReadDataFromDB();
                        }
                    }
                }).build().execute();
    }

    /**
     * The friend whose "code" (md5) is in notif_user_online's message {success, informations{code}}.
     */
    private Amis getAmisFromPresence(String json) {
        // Returns null when success is false, the JSON is unreadable or a key is missing; the
        // adapter then receives null.
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("success"))
                return sqLiteHandler.getAmisWithMD5(jsonObject.getJSONObject("informations").getString("code"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    BraodCastReceiverNotification.ListenerReceiver listenerReceiverr = new BraodCastReceiverNotification.ListenerReceiver() {
        @Override
        public void updateUI(Intent intent) {
            // Broadcasts can arrive before onCreateView creates the adapter, because the receiver
            // is registered in onAttach.
            if (intent.getAction() == null || adapter == null)
                return;
            Bundle bundle = intent.getExtras();
            try {
                switch (intent.getAction()) {
                    case "valrilin.social.network.new_publication":
                        if (bundle != null)
                            publish((NewPublicationNormal) bundle.getSerializable("new_pub"));
                        break;
                    case "valrilin.social.network.update_number_comments":
                        // The position indexes feedList directly, and the broadcast's size
                        // replaces the row's comment count.
                        if (bundle != null && bundle.getInt("position", -1) != -1) {
                            int position = bundle.getInt("position");
                            ((FeedItem) feedList.get(position)).setNb_comments(bundle.getInt("size"));
                            adapter.notifyItemChanged(position);
                        }
                        break;
                    case "valrilin.social.network.update_feed_timeline":
                        if (bundle != null && bundle.getInt("position", -1) != -1) {
                            // Same direct indexing as the comments case; the broadcast's flag
                            // replaces the row's liked state.
                            int position = bundle.getInt("position");
                            ((FeedItem) feedList.get(position)).setLiked(bundle.getBoolean("isliked"));
                            adapter.notifyItemChanged(position);
                        }
                        break;
                    case "valrilin.social.network.new_publication_notification":
                        if (bundle != null)
                            adapter.notifyMoved(sqLiteHandler.getAmisWithPermission(bundle.getString("id_utilisateur")),
                                    bundle.getString("publication"));
                        break;
                    case "valrilin.social.network.notif_user_online":
                        if (bundle != null)
                            adapter.notifyUserOnline(getAmisFromPresence(bundle.getString("arg1")));
                        break;
                    case "valrilin.social.network.hors_ligne":
                        if (bundle != null)
                            adapter.notifyUserOffline(sqLiteHandler.getAmisWithMD5(new JSONObject(bundle.getString("arg1")).getString("code")));
                        break;
                    case "valrilin.social.network.received_msg":
                        if (bundle != null) {
                            // "from" is the sender's md5 code.
                            JSONObject info = new JSONObject(bundle.getString("arg1")).getJSONObject("info_response");
                            adapter.notifySwap(sqLiteHandler.getAmisWithMD5(info.getString("from")));
                        }
                        break;
                }
            } catch (JSONException | ClassCastException | IndexOutOfBoundsException | NullPointerException e) {
                // A stale position or a header not bound yet: the row is simply not updated.
                e.printStackTrace();
            }
        }

        @Override
        public String getId() {
            // The simple class name identifies this listener to the receiver.
            return FeedViewFragment1.class.getSimpleName();
        }
    };

    @Override
    public void onAttach(Context context) {
        // Registered before the view exists and removed in onDetach, so broadcasts are handled
        // only while the fragment is attached.
        BraodCastReceiverNotification.registerReceivers(listenerReceiverr);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        BraodCastReceiverNotification.unregisterReceivers(listenerReceiverr);
        // Cancels a timeline load that is still pending, so its reply does not reach a detached
        // fragment.
        if (strReq != null)
            strReq.cancel();
        super.onDetach();
    }
}
