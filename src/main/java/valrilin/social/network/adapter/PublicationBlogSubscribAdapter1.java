/*
 * Feeds a RecyclerView with a mixed list of blog search items, choosing a row layout and holder
 * for each item's class and type, plus header, empty-feed and progress rows. A scroll listener set
 * up in the constructor asks an OnLoadMoreListener for more items as the user nears the end. A
 * loading flag then blocks repeat requests until setLoaded is called. Taps reported by the row
 * holders come back through the adapter's own click listener, which opens a blog profile or posts
 * a like or share with Volley, using the signed-in user's id from the SessionManager.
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

import java.util.List;
import java.util.Map;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.ArticleBlogShare;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogDescription;
import valrilin.social.network.model.PublicationBlogShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.modelholder.ArticleBlogNormalViewHolderInBlog;
import valrilin.social.network.modelholder.ArticleBlogShareViewHolder;
import valrilin.social.network.modelholder.HeaderViewBlogHolder;
import valrilin.social.network.modelholder.MultiplePictureBlogNormalViewHolder;
import valrilin.social.network.modelholder.NoItemsViewHolder;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.modelholder.PublicationBlogNormalViewHolderInBlog;
import valrilin.social.network.modelholder.PublicationBlogShareViewHolder;
import valrilin.social.network.modelholder.PublicationDescriptionBlogNormalViewHolderInBlog;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class PublicationBlogSubscribAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;


    /**
     * Refreshed from the layout manager on each scroll event and read only by the load-more test.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so this listener has at
     * most one request outstanding.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Number of rows before the end that count as near the end in the load-more test.
     */
    private int visibleThreshold = 3;
    private int feedListempty = 0;
    /**
     * The caller's click listener, handed to each bound holder along with the adapter's own
     * listener.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener1;
    private SessionManager session;


    private boolean nomore;

    /**
     * The RecyclerView is used only to register the scroll listener, and the listener argument is
     * stored as listener1.
     */
    public PublicationBlogSubscribAdapter1(Context context,
                                           List<SearchItem> feedItems,
                                           RecyclerView recyclerView,
                                           PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener) {
        mContext = context;
        // The list is kept by reference, not copied, so items the caller adds or removes appear
        // here only after the caller notifies the adapter.
        this.feedList = feedItems;
        this.listener1 = listener;
        session = new SessionManager(context);


        if (this.feedList.isEmpty()) {
            feedListempty = 3;
        }


        // The load-more listener is attached only if a LinearLayoutManager or a subclass is
        // already set on the RecyclerView when the adapter is built; otherwise scrolling never
        // requests more items.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when not already loading, when the list holds more than five rows and
                    // when the last visible row is within visibleThreshold of the end. With 10
                    // rows and last visible index 7, 10 <= 7 + 3 holds and a load starts; at index
                    // 6, 10 <= 9 fails.
                    if (!loading && totalItemCount > 5 && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so loading stays blocked until
                        // setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Every lookup by position reads this list, which is set once in the constructor.
     */
    private List<SearchItem> feedList;


    @Override
    public int getItemCount() {
        // Null progress slots and header rows count too, since they are list entries.
        return feedList.size();

    }


    /**
     * View type numbers are shared with onCreateViewHolder. A null entry, an unknown type1, or a
     * SearchItem.FEEDITEM item of none of the listed classes returns FeedItem.PROGRESSBARVIEW,
     * which becomes a progress row.
     */
    @Override
    public int getItemViewType(int position) {

        if (feedList.get(position) != null) {
            switch (feedList.get(position).getType1()) {
                case SearchItem.FEEDITEM:


                    // The instanceof checks run in this order and the first match wins, so a class
                    // extending an earlier listed class gets the earlier view type.
                    if (feedList.get(position) instanceof PublicationBlog) {
                        return FeedItem.FEED_BLOG_NORMAL;
                    }
                    if (feedList.get(position) instanceof PublicationBlogShare) {
                        return FeedItem.FEED_BLOG_SHARE;
                    }

                    if (feedList.get(position) instanceof ArticleBlog) {
                        return FeedItem.FEED_ARTICLE_NORMAL;
                    }
                    if (feedList.get(position) instanceof ArticleBlogShare) {
                        return FeedItem.FEED_ARTICLE_SHARE;
                    }
                    if (feedList.get(position) instanceof MultiplePhotoBlog) {
                        return FeedItem.FEED_BLOG_MULTIPLE_PHOTO;
                    } else if (feedList.get(position) instanceof PublicationBlogDescription) {
                        return FeedItem.FEED_BLOG_DESCRIPTION_NORMAL;
                    }
                    break;
                // FeedItem.NOPUBLICATION and SearchItem.HEADER pass through unchanged as the view
                // types for the empty-feed row and the header row.
                case FeedItem.NOPUBLICATION:
                    return FeedItem.NOPUBLICATION;
                case SearchItem.HEADER:
                    return SearchItem.HEADER;
                default:
                    break;

            }
        }

        return FeedItem.PROGRESSBARVIEW;
    }

    /**
     * Must be called once the requested items are added, or the scroll listener never fires again.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setNomore() {
        nomore = true;
    }

    /**
     * Replaces any earlier listener; with null, scrolling still sets the loading flag but requests
     * nothing.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public long getItemId(int position) {
        // Falls back to the default, so items have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        View v;


        switch (viewType) {

            // The first five publication kinds share one layout and differ only in the holder
            // class that fills it; the multiple-photo kind has its own layout.
            case FeedItem.FEED_BLOG_NORMAL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                holder = new PublicationBlogNormalViewHolderInBlog(v);

                break;

            case FeedItem.FEED_BLOG_SHARE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                holder = new PublicationBlogShareViewHolder(v);

                break;

            case FeedItem.FEED_ARTICLE_NORMAL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                holder = new ArticleBlogNormalViewHolderInBlog(v);

                break;
            case FeedItem.FEED_ARTICLE_SHARE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstraint, parent, false);
                holder = new ArticleBlogShareViewHolder(v);
                break;

            case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstraint, parent, false);

                holder = new PublicationDescriptionBlogNormalViewHolderInBlog(v);
                break;
            case FeedItem.FEED_BLOG_MULTIPLE_PHOTO:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_multiple_image_blog, parent, false);

                holder = new MultiplePictureBlogNormalViewHolder(v);
                break;
            case FeedItem.NOPUBLICATION:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nopublication, parent, false);

                holder = new NoItemsViewHolder(v, mContext);
                break;

            case SearchItem.HEADER:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_view11, parent, false);

                holder = new HeaderViewBlogHolder(v, mContext, 7001);
                break;
            // This covers FeedItem.PROGRESSBARVIEW and any other unlisted type.
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(v);
                break;

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Holders are matched by class, and the casts of feedList items rely on getItemViewType
        // having picked the view type from the same item's class.
        if ((holder instanceof HeaderViewBlogHolder)) {
            HeaderViewBlogHolder headerHolder = (HeaderViewBlogHolder) holder;
            // The header image comes from blog data held statically by ActivityBlogProfilother,
            // not from the list item, so that data must be set before a header row binds. The URL
            // joins the blog folder, the blog id and the profile media name with a slash.
            String imageUrl = ConfigURL.URL_BLOG_FOLDER + ActivityBlogProfilother.getBlogData().getId_blog() + "/" + ActivityBlogProfilother.getBlogData().getMedia_profil();

            GlideApp.with(mContext)
                    .load(imageUrl)
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.user_arbre, null))
                    .into(headerHolder.avatar);
        } else if ((holder instanceof PublicationBlogNormalViewHolderInBlog)) {
            PublicationBlogNormalViewHolderInBlog retour = (PublicationBlogNormalViewHolderInBlog) holder;
            // Each holder gets the adapter's own listener, which routes likes and shares back into
            // this adapter, and the caller's listener1.
            retour.onBind((PublicationBlog) feedList.get(position), position, listener, listener1);
        } else if ((holder instanceof ArticleBlogNormalViewHolderInBlog)) {

            ArticleBlogNormalViewHolderInBlog article = (ArticleBlogNormalViewHolderInBlog) holder;
            article.onBind((ArticleBlog) feedList.get(position), position, listener, listener1);
        } else if ((holder instanceof NoItemsViewHolder)) {

            NoItemsViewHolder noItemsViewHolder = (NoItemsViewHolder) holder;
        } else if ((holder instanceof MultiplePictureBlogNormalViewHolder)) {

            MultiplePictureBlogNormalViewHolder multiple = (MultiplePictureBlogNormalViewHolder) holder;

            multiple.onBind((MultiplePhotoBlog) feedList.get(position), position, listener, listener1);
        } else if ((holder instanceof PublicationDescriptionBlogNormalViewHolderInBlog)) {


            PublicationDescriptionBlogNormalViewHolderInBlog desc = (PublicationDescriptionBlogNormalViewHolderInBlog) holder;
            desc.onBind((PublicationBlogDescription) feedList.get(position), position, listener, listener1);
        } else if (holder instanceof PublicationBlogShareViewHolder) {
            ((PublicationBlogShareViewHolder) holder).onBind((PublicationBlogShare) feedList.get(position), position, listener, listener1);
        } else if (holder instanceof ProgressViewHolder) {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);


        }


    }


    /**
     * Sends a like only for the four original publication kinds; shared items and any other entry
     * send nothing, but the row is still redrawn.
     */
    private void jaimebackpub(SearchItem feed, int position) {
        if (feed instanceof PublicationBlog || feed instanceof ArticleBlog
                || feed instanceof PublicationBlogDescription
                || feed instanceof MultiplePhotoBlog


                ) {
            jaimeNormalBlogFeed(feed);

        }


        // Redraws the row at once, without waiting for the request's reply.
        notifyItemChanged(position);

    }


    /**
     * Shares only the same four kinds; for any other item the row is merely redrawn.
     */
    private void partagePubBlog(SearchItem feed, int position) {
        if (feed instanceof PublicationBlog || feed instanceof ArticleBlog
                || feed instanceof PublicationBlogDescription
                || feed instanceof MultiplePhotoBlog

                ) {
            insertPartagePubBlog(feed);

        }

        notifyItemChanged(position);
    }


    /**
     * Type 0 likes the item. Type 1 opens the profile when the item is a Blog and otherwise shares
     * it, as Constants.PARTAGE_PUB_BLOG does. All other types are ignored.
     */
    PublicationAdapter1.OnClickItemListener listener = new PublicationAdapter1.OnClickItemListener<SearchItem>() {
        @Override
        public void OnClick(int position, SearchItem feed, int type) {
            switch (type) {

                case 0:
                    jaimebackpub(feed, position);

                    break;

                case 1:
                    // The break is inside the if, so a non-Blog item with type 1 falls through to
                    // the share case.
                    if (feed instanceof Blog) {

                        showProfilBlog((Blog) feed);

                        break;
                    }
                    // anything other than a blog falls through to sharing

                case Constants.PARTAGE_PUB_BLOG:
                    partagePubBlog(feed, position);
                    break;

                default:
                    break;
            }
        }
    };

    private void insertPartagePubBlog(final SearchItem feed) {
        // Both the reply and any error are ignored, so a failed share changes nothing in the list.
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley builds the parameters when it sends the request, so the user id is read
                // from the session at that moment.
                String tag = "sharetimelineblog";

                // The chain picks the item's class, and the last branch casts to ArticleBlog
                // because partagePubBlog lets through only the four kinds tested. Description and
                // multiple-photo items are sent with FEED_BLOG_NORMAL, only articles with
                // FEED_ARTICLE_NORMAL.
                return feed instanceof PublicationBlog ?

                        MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag,
                                session.getValue("id_utilisateur").toString(),
                                ((PublicationBlog) feed).getId(),
                                String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()),
                                String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()),
                                FeedItem.FEED_BLOG_NORMAL)
                        :
                        (feed instanceof PublicationBlogDescription ?
                                MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag,
                                        session.getValue("id_utilisateur").toString(),
                                        ((PublicationBlogDescription) feed).getId(),
                                        String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_blog()),
                                        String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_user()),
                                        FeedItem.FEED_BLOG_NORMAL)
                                :
                                (feed instanceof MultiplePhotoBlog ?
                                        MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag,
                                                session.getValue("id_utilisateur").toString(),
                                                ((MultiplePhotoBlog) feed).getId(),
                                                String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_blog()),
                                                String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_user()),
                                                FeedItem.FEED_BLOG_NORMAL)
                                        :


                                        MapArgsRequest.getMapForSharePublicationBlogPublicationorArticle(tag,
                                                session.getValue("id_utilisateur").toString(),
                                                ((ArticleBlog) feed).getId(),
                                                String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()),
                                                String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()),
                                                FeedItem.FEED_ARTICLE_NORMAL)));


            }
        };

        // Queued on the app-wide Volley queue; the method returns before the request is sent.
        AppController.getInstance().

                addToRequestQueue(jreq);

    }


    // show profil blog
    private void showProfilBlog(Blog feed) {

        // A null blog does nothing.
        if (feed != null) {


            Intent intent;
            // The stored user id is parsed as an int, so it must be a decimal integer string. A
            // match opens the own-profile screen and any other id the other-user screen.
            if (feed.getId_user() == Integer.parseInt(session.getValue("id_utilisateur").toString())) {
                //ma page de profil
                intent = new Intent(mContext, ActivityBlogProfil1.class);


            } else {
                //page d'autre utilisateur
                intent = new Intent(mContext, ActivityBlogProfilother.class);
            }
            // The Blog is added as an extra under two keys, which requires it to be a type an
            // Intent can carry, Serializable or Parcelable.
            intent.putExtra("blog", feed);
            intent.putExtra("id", feed);
            mContext.startActivity(intent);
        }
    }


    /**
     * The like request's reply is ignored. On an error the server never recorded the like, so the
     * toggle the holder made before reporting the tap is put back and the row redrawn.
     */
    private void jaimeNormalBlogFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((FeedItem) feed).undoLike();
                // The item may have been removed or the list changed while the request ran, so its
                // current index is looked up instead of reusing the tapped position.
                if (feedList.contains(feed))
                    notifyItemChanged(feedList.indexOf(feed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                String tag = "jaimetimelineblog";

                // Unlike the share request, each kind is sent with its own view type, so
                // description, multiple-photo and article items each carry their matching
                // constant.
                return feed instanceof PublicationBlog ?

                        MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag,
                                session.getValue("id_utilisateur").toString(),
                                ((PublicationBlog) feed).getId(),
                                String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()),
                                String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()),
                                FeedItem.FEED_BLOG_NORMAL)
                        :
                        (feed instanceof PublicationBlogDescription ?
                                MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag,
                                        session.getValue("id_utilisateur").toString(),
                                        ((PublicationBlogDescription) feed).getId(),
                                        String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_blog()),
                                        String.valueOf(((PublicationBlogDescription) feed).getPublicataire().getId_user()),
                                        FeedItem.FEED_BLOG_DESCRIPTION_NORMAL)
                                :
                                (feed instanceof MultiplePhotoBlog ?

                                        MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag,
                                                session.getValue("id_utilisateur").toString(),
                                                ((MultiplePhotoBlog) feed).getId(),
                                                String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_blog()),
                                                String.valueOf(((MultiplePhotoBlog) feed).getPublicataire().getId_user()),
                                                FeedItem.FEED_BLOG_MULTIPLE_PHOTO)
                                        :

                                        MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag,
                                                session.getValue("id_utilisateur").toString(),
                                                ((ArticleBlog) feed).getId(),
                                                String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()),
                                                String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()),
                                                FeedItem.FEED_ARTICLE_NORMAL)));


            }
        };

        // As with the share, the method returns once the request is queued, and jaimebackpub has
        // already redrawn the row.
        AppController.getInstance().

                addToRequestQueue(jreq);

    }

}
