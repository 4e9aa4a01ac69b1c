/*
 * Feeds a RecyclerView with a blog's list of SearchItem entries: a header row, several kinds of
 * blog publication and article rows, two marker rows and a progress row. getItemViewType maps each
 * entry, by its type code and concrete class, to a view type. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands the entry to its holder together with two click
 * listeners. Taps that holders report through listener become a like request, a share request or
 * the opening of a blog profile, each request being a Volley POST built from session and entry
 * data. A scroll listener asks for more entries near the end of the list, and the owner must call
 * setLoaded after each page before another can be requested.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.ArticleBlogShare;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogDescription;
import valrilin.social.network.model.PublicationBlogShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.modelholder.ArticleBlogNormalViewHolderInBlog;
import valrilin.social.network.modelholder.ArticleBlogShareViewHolder;
import valrilin.social.network.modelholder.HeaderViewBlogHolder;
import valrilin.social.network.modelholder.MultiplePictureBlogNormalViewHolder;
import valrilin.social.network.modelholder.NewPublicationNormalViewHolder;
import valrilin.social.network.modelholder.NoItemsViewHolder;
import valrilin.social.network.modelholder.NoMoreItemsViewHolder;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.modelholder.PublicationBlogNormalViewHolderInBlog;
import valrilin.social.network.modelholder.PublicationBlogShareViewHolder;
import valrilin.social.network.modelholder.PublicationDescriptionBlogNormalViewHolderInBlog;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class PublicationBlogAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static boolean deleted = false;
    /**
     * Filled by initCrypt with hex-encoded MCrypt output, or with empty strings when encryption
     * throws.
     */
    private String getlistfriendswithpermission, jaimetimeline, showcomment, getuserlike, sharepublication, encrypted;
    private SQLiteHandler sqLiteHandler;
    /**
     * Held by reference, not copied, so the owner changes this list and must notify the adapter
     * itself; null entries are allowed and render as the progress row.
     */
    private List<SearchItem> feedList;
    /**
     * visibleThreshold is how many rows before the end the next page is requested; totalItemCount
     * and lastVisibleItem are refreshed on every scroll event.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 3, feedListempty = 0;
    /**
     * loading stays true from the moment the load-more check fires until setLoaded is called,
     * which keeps a burst of scroll events from requesting the same page many times.
     */
    private boolean nomore, loading;
    private OnLoadMoreListener onLoadMoreListener;
    private Context mContext;
    /**
     * Passed unchanged to every feed holder, next to the listener field declared below.
     */
    private PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener1;
    private SessionManager session;
    private MCrypt mcrypt;
    private RecyclerView recyclerView;
    private HorizontalRecyclerAdapter horizontalAdapter;
    private LinearLayoutManager llm;
    private ArrayList<Amis> amis;


    public PublicationBlogAdapter1(Context context, List<SearchItem> list, RecyclerView recyclerView, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> clickListener) {
        this.mContext = context;
        this.feedList = list;
        this.listener1 = clickListener;
        this.recyclerView = recyclerView;
        this.session = new SessionManager(context);
        this.sqLiteHandler = new SQLiteHandler(mContext);
        if (this.feedList.isEmpty()) {
            feedListempty = 3;
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Captured by the scroll listener, so it is the manager present at construction; a
            // layout manager set later is not seen.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The load-more trigger needs findLastVisibleItemPosition, so it is only installed
            // when a LinearLayoutManager (or subclass) is already attached; otherwise onLoadMore
            // is never called.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // totalItemCount > 3 keeps a near-empty list from paging. Example: with 20
                    // rows and the last visible row at position 17, 20 <= 17 + 3 triggers; at
                    // position 16, 20 <= 19 fails.
                    if (!loading && totalItemCount > 3 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after the callback returns, so a setLoaded made synchronously inside
                        // onLoadMore is overwritten and loading still ends up true; it is also set
                        // when no listener is registered.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, null and marker entries included, since each one takes a row.
        return feedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry skips the switch and gets type FeedItem.PROGRESSBARVIEW, which
        // onCreateViewHolder builds as the progress row.
        if (feedList.get(position) != null)
            switch (feedList.get(position).getType1()) {
                // Marker type codes are returned unchanged as view types.
                case FeedItem.NOMOREPUBLICATION:
                    return FeedItem.NOMOREPUBLICATION;
                case SearchItem.HEADER:
                    return SearchItem.HEADER;
                // For type SearchItem.FEEDITEM the concrete class picks the row layout, tested in
                // this order. A SearchItem.FEEDITEM item of any other class breaks out and also
                // ends up as FeedItem.PROGRESSBARVIEW.
                case SearchItem.FEEDITEM:
                    if (feedList.get(position) instanceof PublicationBlog) {
                        return FeedItem.FEED_BLOG_NORMAL;
                    } else if (feedList.get(position) instanceof PublicationBlogShare) {
                        return FeedItem.FEED_BLOG_SHARE;
                    } else if (feedList.get(position) instanceof ArticleBlog) {
                        return FeedItem.FEED_ARTICLE_NORMAL;
                    } else if (feedList.get(position) instanceof ArticleBlogShare) {
                        return FeedItem.FEED_ARTICLE_SHARE;
                    } else if (feedList.get(position) instanceof NewPublicationNormal) {
                        return FeedItem.FEED_NEW_PUBLICATION;
                    } else if (feedList.get(position) instanceof MultiplePhotoBlog) {
                        return FeedItem.FEED_BLOG_MULTIPLE_PHOTO;
                    } else if (feedList.get(position) instanceof PublicationBlogDescription) {
                        return FeedItem.FEED_BLOG_DESCRIPTION_NORMAL;
                    }
                    break;
                case FeedItem.NOPUBLICATION:
                    return FeedItem.NOPUBLICATION;
            }
        return FeedItem.PROGRESSBARVIEW;
    }

    /**
     * The owner must call this once a requested page has been handled; until then scrolling never
     * fires onLoadMore again.
     */
    public void setLoaded() {
        this.loading = false;
    }

    public void setNomore() {
        this.nomore = true;
    }

    /**
     * Can be set after construction because the scroll listener reads this field on every event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Returns the default, so the adapter does not report stable ids.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // The five publication and article kinds share the feed_publication_in_blogconstraint
        // layout and differ only in the holder class that fills it.
        switch (viewType) {
            case FeedItem.NOMOREPUBLICATION:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.nomorepublication, parent, false);
                vh = new NoMoreItemsViewHolder(v1, mContext);
                break;
            case FeedItem.NOPUBLICATION:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.nopublication, parent, false);
                vh = new NoItemsViewHolder(v2, mContext);
                break;
            case FeedItem.FEED_NEW_PUBLICATION:
                View v5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_new_publication, parent, false);
                vh = new NewPublicationNormalViewHolder(v5);
                break;
            case FeedItem.FEED_BLOG_MULTIPLE_PHOTO:
                View v6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_multiple_image_blog, parent, false);
                vh = new MultiplePictureBlogNormalViewHolder(v6);
                break;
            case SearchItem.HEADER:
                View v7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_view11, parent, false);
                vh = new HeaderViewBlogHolder(v7, mContext, 7001);
                break;
            case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL:
                View v8 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                vh = new PublicationDescriptionBlogNormalViewHolderInBlog(v8);
                break;
            case FeedItem.FEED_BLOG_NORMAL:
                View v9 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                vh = new PublicationBlogNormalViewHolderInBlog(v9);
                break;
            case FeedItem.FEED_BLOG_SHARE:
                View v10 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                vh = new PublicationBlogShareViewHolder(v10);
                break;
            case FeedItem.FEED_ARTICLE_NORMAL:
                View v11 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                vh = new ArticleBlogNormalViewHolderInBlog(v11);
                break;
            case FeedItem.FEED_ARTICLE_SHARE:
                View v12 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                vh = new ArticleBlogShareViewHolder(v12);
                break;
            // Any view type not listed, including FeedItem.PROGRESSBARVIEW, is built as a progress row.
            default:
                View v13 = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(v13);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by view type; each cast of feedList.get(position)
        // relies on getItemViewType having chosen the holder from that same entry's class.
        if (holder instanceof HeaderViewBlogHolder) {
            HeaderViewBlogHolder holder1 = (HeaderViewBlogHolder) holder;
            String urlimg = "";
            // Any exception while reading the profile activity's instance or its blog data leaves
            // urlimg empty, and Glide is still asked to load it with ic_blog_icon passed to
            // Options.fetchImage.
            try {
                urlimg = ConfigURL.URL_BLOG_FOLDER + ActivityBlogProfil1.getInstance().getBlogData().getId_blog() + "/" + ActivityBlogProfil1.getInstance().getBlogData().getMedia_profil();
            } catch (Exception e) {
            }
            GlideApp.with(mContext).load(urlimg).apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_blog_icon, null)).into(holder1.avatar);
        } else {
            if (holder instanceof PublicationBlogNormalViewHolderInBlog) {
                ((PublicationBlogNormalViewHolderInBlog) holder).onBind((PublicationBlog) feedList.get(position), position, listener, listener1);
            } else if (holder instanceof ArticleBlogNormalViewHolderInBlog) {
                ((ArticleBlogNormalViewHolderInBlog) holder).onBind((ArticleBlog) feedList.get(position), position, listener, listener1);
            } else if (holder instanceof NoItemsViewHolder) {
                // The two marker rows take no data from the entry; these casts do nothing further.
                NoItemsViewHolder ViewHolder = (NoItemsViewHolder) holder;
            } else if (holder instanceof NoMoreItemsViewHolder) {
                NoMoreItemsViewHolder ViewHolder = (NoMoreItemsViewHolder) holder;
            } else if (holder instanceof NewPublicationNormalViewHolder) {
                ((NewPublicationNormalViewHolder) holder).onBind((NewPublicationNormal) feedList.get(position), position);
            } else if (holder instanceof MultiplePictureBlogNormalViewHolder) {
                ((MultiplePictureBlogNormalViewHolder) holder).onBind((MultiplePhotoBlog) feedList.get(position), position, listener, listener1);
            } else if (holder instanceof PublicationDescriptionBlogNormalViewHolderInBlog) {
                ((PublicationDescriptionBlogNormalViewHolderInBlog) holder).onBind((PublicationBlogDescription) feedList.get(position), position, listener, listener1);
            } else if (holder instanceof PublicationBlogShareViewHolder) {
                ((PublicationBlogShareViewHolder) holder).onBind((PublicationBlogShare) feedList.get(position), position, listener, listener1);
            } else if (holder instanceof ProgressViewHolder) {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
                ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handed to each feed holder in onBindViewHolder; a holder calls OnClick with the row
     * position, its entry and an action code.
     */
    PublicationAdapter1.OnClickItemListener<SearchItem> listener = new PublicationAdapter1.OnClickItemListener<SearchItem>() {
        @Override
        public void OnClick(int position, SearchItem object, int type) {
            // Codes other than 0, 1 and Constants.PARTAGE_PUB_BLOG are ignored.
            switch (type) {
                case 0:/*JAIME*/
                    jaimebackpub(object, position);
                    break;
                case 1:
                    if (object instanceof Blog) {
                        showProfilBlog((Blog) object);
                        break;
                    }
                    // not a blog: falls through to sharing
                case Constants.PARTAGE_PUB_BLOG:/*Partage*/
                    partagePubBlog(object, position);
                    break;
            }
        }
    };

    /**
     * A like request goes out only for the four original blog kinds, yet the row at position is
     * redrawn in every case, for example for a PublicationBlogShare too.
     */
    private void jaimebackpub(SearchItem feed, int position) {
        if (feed instanceof PublicationBlog || feed instanceof ArticleBlog || feed instanceof PublicationBlogDescription || feed instanceof MultiplePhotoBlog) {
            jaimeNormalBlogFeed(feed);
        }
        notifyItemChanged(position);
    }

    /**
     * Same class filter as jaimebackpub: only the four original blog kinds are shared, and the row
     * at position is redrawn whatever the class.
     */
    private void partagePubBlog(SearchItem feed, int position) {
        if (feed instanceof PublicationBlog || feed instanceof ArticleBlog || feed instanceof PublicationBlogDescription || feed instanceof MultiplePhotoBlog) {
            insertPartagePubBlog(feed);
        }
        notifyItemChanged(position);
    }

    /**
     * Chooses the own-profile screen when the blog's user id equals the session's id_utilisateur,
     * otherwise the other-user screen. The session value is turned into text and parsed with
     * Integer.parseInt, so a null value or non-numeric text throws here.
     */
    private void showProfilBlog(Blog feed) {
        if (feed != null) {
            Intent intent;
            if (feed.getId_user() == Integer.parseInt(session.getValue("id_utilisateur").toString())) {
                intent = new Intent(mContext, ActivityBlogProfil1.class);
            } else {
                intent = new Intent(mContext, ActivityBlogProfilother.class);
            }
            // The same Blog object is put under both extra keys, so the receiving screen can read
            // it under either.
            intent.putExtra("blog", feed);
            intent.putExtra("id", feed);
            mContext.startActivity(intent);
        }
    }

    private void jaimeNormalBlogFeed(SearchItem feed) {
        // The response is dropped. On an error the server never recorded the like, so the toggle
        // the holder made before reporting the tap is put back and the row redrawn.
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError api) {
                ((FeedItem) feed).undoLike();
                // The entry is looked up again because rows may have moved or gone since the tap;
                // if it is no longer in the list, nothing is redrawn.
                if (feedList.contains(feed))
                    notifyItemChanged(feedList.indexOf(feed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the session id and
                // entry ids are read then, not when the request was made. The chain tests three
                // classes and casts anything else to ArticleBlog, which holds because jaimebackpub
                // only passes the four blog kinds; articles send FEED_ARTICLE_NORMAL, the other
                // three FEED_BLOG_NORMAL.
                String tag = "jaimetimelineblog";
                return feed instanceof PublicationBlog ? MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((PublicationBlog) feed).getId(), String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()), String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : feed instanceof PublicationBlogDescription ? MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((PublicationBlogDescription) feed).getId(), String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_blog()), String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : feed instanceof MultiplePhotoBlog ? MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((MultiplePhotoBlog) feed).getId(), String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_blog()), String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((ArticleBlog) feed).getId(), String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()), String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_ARTICLE_NORMAL);
            }
        };
        // Goes on the app-wide queue; Volley delivers callbacks on the main thread, which lets the
        // error listener touch the adapter directly.
        AppController.getInstance().addToRequestQueue(jreq);
    }

    private void insertPartagePubBlog(SearchItem feed) {
        // Both callbacks are empty, so neither a success nor a failed share changes the list; the
        // row was already redrawn by partagePubBlog before any reply.
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError api) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String tag = "sharetimelineblog";
                // Picks ids and type codes exactly as the like request does, with a different tag
                // and a different argument-map builder.
                return feed instanceof PublicationBlog ? MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((PublicationBlog) feed).getId(), String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()), String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : feed instanceof PublicationBlogDescription ? MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((PublicationBlogDescription) feed).getId(), String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_blog()), String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : feed instanceof MultiplePhotoBlog ? MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((MultiplePhotoBlog) feed).getId(), String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_blog()), String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                        ((ArticleBlog) feed).getId(), String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()), String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_ARTICLE_NORMAL);
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }

    private void initCrypt() {
        // Each fixed action name is encrypted with one new MCrypt and stored as hex. If any step
        // throws, four of the fields are reset to empty strings, while
        // getlistfriendswithpermission keeps the value it held before.
        mcrypt = new MCrypt();
        try {
            getlistfriendswithpermission = MCrypt.bytesToHex(mcrypt.encrypt("getlistfriendswithpermission"));
            sharepublication = MCrypt.bytesToHex(mcrypt.encrypt("sharepublication"));
            encrypted = MCrypt.bytesToHex(mcrypt.encrypt("gettimeline"));
            getuserlike = MCrypt.bytesToHex(mcrypt.encrypt("getuserlike"));
            jaimetimeline = MCrypt.bytesToHex(mcrypt.encrypt("jaimetimeline"));
        } catch (Exception e) {
            encrypted = "";
            getuserlike = "";
            jaimetimeline = "";
            sharepublication = "";
        }
    }
}
