/*
 * Shows a profile feed as a RecyclerView list, picking one of eight row layouts from each item's
 * runtime class and showing a progress row for null or non-feed entries. The constructor adds a
 * scroll listener that calls the registered OnLoadMoreListener when the last visible row comes
 * within three rows of the end. It then sets a loading flag, and setLoaded must clear that flag
 * before another load can start. Each holder gets two listeners when bound. The adapter's own
 * listener turns a type 0 tap into a like request, and a failed request rolls back the holder's
 * local change through undoLike. The other helpers build Volley POST requests, or start activities
 * with the Publication passed as a Serializable extra.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import valrilin.social.network.R;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.BackgroundPublication;
import valrilin.social.network.model.BackgroundPublicationShare;
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.modelholder.BackgroundNormalViewHolder;
import valrilin.social.network.modelholder.BackgroundShareViewHolder;
import valrilin.social.network.modelholder.DescriptionNormalViewHolder;
import valrilin.social.network.modelholder.DescriptionShareViewHolder;
import valrilin.social.network.modelholder.ItemViewHolder;
import valrilin.social.network.modelholder.MultiplePictureNormalViewHolder;
import valrilin.social.network.modelholder.NewPublicationNormalViewHolder;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.modelholder.PublicationNormalViewHolder;
import valrilin.social.network.modelholder.PublicationShareViewHolder;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.video.VideoPlayer;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Typed on the base RecyclerView.ViewHolder so that holders of unrelated classes can share one
 * adapter, with onBindViewHolder telling them apart by instanceof.
 */
public class  PublicationProfilAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private SQLiteHandler sqLiteHandler;
    private SessionManager session;
    /**
     * May stay null; the scroll listener checks for null before calling it.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true after each load-more trigger. It blocks further triggers until setLoaded resets
     * it.
     */
    private boolean loading;
    /**
     * How many rows before the end the next page is requested.
     */
    private int visibleThreshold = 3;
    /**
     * Recomputed on every scroll event from the LinearLayoutManager.
     */
    private int lastVisibleItem, totalItemCount;
    private List<SearchItem> feedList;
    private ArrayList<Amis> amisList;
    private HorizontalRecyclerAdapter hsa;
    private long totalSize = 0;
    /**
     * Passed to every holder on bind. Only type 0 (like) is handled; any other type code is
     * ignored.
     */
    PublicationAdapter1.OnClickItemListener listener=new PublicationAdapter1.OnClickItemListener<SearchItem>() {

        @Override
        public void OnClick(int position, SearchItem feed, int type) {
            switch (type)
            {
                case 0:
                     jaimebackpub(feed,position);
                    break;
            }
        }
    };
    /**
     * Fragment-level listener from the constructor, forwarded unchanged to each holder's onBind
     * except NewPublicationNormalViewHolder.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener1;
    /**
     * The list is kept by reference, so callers change feedList and then notify. Load-more is
     * wired only when the RecyclerView already has a LinearLayoutManager; with any other layout
     * manager, or none, the listener is never called.
     */
    public PublicationProfilAdapter1(Context mContext, List<SearchItem> feedList, RecyclerView recyclerView,PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener) {
        this.listener1=listener;
        this.mContext = mContext;
        this.feedList = feedList;
        this.sqLiteHandler = new SQLiteHandler(mContext);
        this.session = new SessionManager(mContext);
        // charge la suite de la liste quand on approche de la fin lors du scrolling
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and last visible position 17, 17 + 3 = 20 >= 20, so a
                    // load starts; at position 16, 19 < 20 and nothing happens. Lists of five
                    // items or fewer never trigger.
                    if (!loading && totalItemCount > 5 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            // If onLoadMore throws IllegalStateException, the return skips setting
                            // loading, so the next scroll event tries again.
                            try {
                                onLoadMoreListener.onLoadMore();

                            } catch (IllegalStateException e) {
                                return;
                            }
                        }

                        // Set even when no listener is registered, so the flag stays true until
                        // setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts null placeholder entries too; each one is shown as a progress row.
        return feedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, or any type1 other than SearchItem.FEEDITEM, gets view type
        // FeedItem.PROGRESSBARVIEW. That type falls into the default case of onCreateViewHolder and
        // is shown as a progress row.
        if(feedList.get(position) !=null)
        {
            // Only SearchItem.FEEDITEM entries are checked against the feed classes below.
            switch (feedList.get(position).getType1())
            {
                case SearchItem.FEEDITEM:
                    // The first matching instanceof wins, so the order of these checks decides the
                    // type for any class that matches more than one.
                    if (feedList.get(position) instanceof  BackgroundPublication) return FeedItem.FEED_BACKGROUND_NORMAL;
                    if (feedList.get(position) instanceof  BackgroundPublicationShare) return FeedItem.FEED_BACKGROUND_SHARE;
                    if (feedList.get(position) instanceof  DescriptionNormal) return FeedItem.FEED_DESCRIPTION_NORMAL;
                    if (feedList.get(position) instanceof  DescriptionShare) return FeedItem.FEED_DESCRIPTION_SHARE;
                    if (feedList.get(position) instanceof  PublicationNormal) return FeedItem.FEED_PUBLICATION_NORMAL;
                    if (feedList.get(position) instanceof  PublicationShare) return FeedItem.FEED_PUBLICATION_SHARE;
                    if (feedList.get(position) instanceof  MultiplePicture) return FeedItem.FEED_MULTIPLE_PHOTO;
                    if (feedList.get(position) instanceof  MultiplePictureShare) return FeedItem.FEED_MULTIPLE_PHOTO_SHARE;
                    // A FEEDITEM whose class matches none of the eight checks falls through to the
                    // progress type below.
                    break;
            }
        }
        // FeedItem.PROGRESSBARVIEW has no case of its own in onCreateViewHolder, so it maps to
        // progress_item.
        return FeedItem.PROGRESSBARVIEW;
    }

    /**
     * Called by the load-more consumer once new items are added, so that scrolling can trigger the
     * next page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which returns NO_ID unless overridden, so items have no
        // stable ids.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View v;
        // Normal and share variants share one layout file but get different holder classes, except
        // for the two multi-photo types.
        switch (viewType) {
            case FeedItem.FEED_BACKGROUND_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_background, parent, false);
                holder = new BackgroundNormalViewHolder(v);
                break;
            case FeedItem.FEED_BACKGROUND_SHARE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_background, parent, false);
                holder = new BackgroundShareViewHolder(v);
                break;
            case FeedItem.FEED_DESCRIPTION_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_description, parent, false);
                holder = new DescriptionNormalViewHolder(v);
                break;
            case FeedItem.FEED_DESCRIPTION_SHARE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_description, parent, false);
                holder = new DescriptionShareViewHolder(v);
                break;
            case FeedItem.FEED_PUBLICATION_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication, parent, false);
                holder = new PublicationNormalViewHolder(v);
                break;
            case FeedItem.FEED_PUBLICATION_SHARE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication, parent, false);
                holder = new PublicationShareViewHolder(v);
                break;
            case FeedItem.FEED_MULTIPLE_PHOTO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_multiple_image, parent, false);
                holder = new MultiplePictureNormalViewHolder(v);
                break;
            case FeedItem.FEED_MULTIPLE_PHOTO_SHARE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_multiple_image, parent, false);
                holder = new MultiplePictureNormalViewHolder(v);
                break;

            // Covers FeedItem.PROGRESSBARVIEW and any unknown type, using the ProgressViewHolder
            // from InvitationsAdapter.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(v);
                break;

        }

        return holder;
    }




    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Each cast depends on getItemViewType and onCreateViewHolder pairing the item class with
        // its holder. A ProgressViewHolder matches no branch and is left unbound.
        if (holder !=null){
            if (holder instanceof BackgroundNormalViewHolder) {

                ((BackgroundNormalViewHolder)holder).onBind((BackgroundPublication) feedList.get(position),position,listener,listener1);
            } else  if (holder instanceof BackgroundShareViewHolder){
                ((BackgroundShareViewHolder)holder).onBind((BackgroundPublicationShare) feedList.get(position),position,listener,listener1);
            }else  if (holder instanceof DescriptionNormalViewHolder){
                ((DescriptionNormalViewHolder)holder).onBind((DescriptionNormal) feedList.get(position),position,listener,listener1);
            }else  if (holder instanceof DescriptionShareViewHolder){
                ((DescriptionShareViewHolder)holder).onBind((DescriptionShare) feedList.get(position),position,listener,listener1);
            }else  if (holder instanceof PublicationNormalViewHolder){
                ((PublicationNormalViewHolder)holder).onBind((PublicationNormal) feedList.get(position),position,listener,listener1);
            }else  if (holder instanceof PublicationShareViewHolder){
                ((PublicationShareViewHolder)holder).onBind((PublicationShare) feedList.get(position),position,listener,listener1);
            }else  if (holder instanceof MultiplePictureNormalViewHolder){
                ((MultiplePictureNormalViewHolder)holder).onBind((MultiplePicture) feedList.get(position),position,listener,listener1);
            } else  if (holder instanceof NewPublicationNormalViewHolder){
                ((NewPublicationNormalViewHolder)holder).onBind((NewPublicationNormal) feedList.get(position),position);
            }


        }
    }


    /**
     * Flips liked between "0" and "1"; any value other than "0" counts as liked. The count is read
     * from nmbr_jaime, with null read as "0". Example: liked "0" and count "4" become "1" and "5".
     * The POST then goes out, and because both callbacks are empty the local change stays even
     * when the request fails.
     */
    private void jaime(final Publication feed, ItemViewHolder holder) {
        int nmbr;
        if (feed.getLiked().equals("0")) {
            feed.setLiked("1");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_over);
            nmbr = Integer.parseInt(feed.getNmbr_jaime() != null ? feed.getNmbr_jaime() : "0");
            nmbr++;
            feed.setNmbr_jaime("" + nmbr);
            // Redraws the row at the holder's current layout position so the new count appears.
            this.notifyItemChanged(holder.getLayoutPosition());


        } else {
            feed.setLiked("0");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_normal);
            nmbr = Integer.parseInt(feed.getNmbr_jaime() != null ? feed.getNmbr_jaime() : "0");
            nmbr--;
            feed.setNmbr_jaime("" + nmbr);
            this.notifyItemChanged(holder.getLayoutPosition());

        }
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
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
                // Volley calls getParams when it builds the request body, so it reads the feed's
                // ids at send time.
                return JSONUtils.getParamsForJaime(session, feed.getId_publicataire(), String.valueOf(feed.getId_publications()));
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }


    /**
     * Same toggle as jaime, but it counts on nombre_jaime_p and sends only the share id, since the
     * like belongs to the share rather than the original post. Failures are ignored here too.
     */
    private void likeShare(final Publication feed, ItemViewHolder holder) {
        int nmbr;
        if (feed.getLiked().equals("0")) {
            feed.setLiked("1");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_over);
            nmbr = Integer.parseInt(feed.getNombre_jaime_p() != null ? feed.getNombre_jaime_p() : "0");
            nmbr++;
            feed.setNombre_jaime_p("" + nmbr);
            this.notifyItemChanged(holder.getLayoutPosition());


        } else {
            feed.setLiked("0");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_normal);
            nmbr = Integer.parseInt(feed.getNombre_jaime_p() != null ? feed.getNombre_jaime_p() : "0");
            nmbr--;
            feed.setNombre_jaime_p("" + nmbr);
            this.notifyItemChanged(holder.getLayoutPosition());

        }
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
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
                return JSONUtils.getParamsForJaimePartage(session, feed.getId_partage());
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }


    /**
     * Text of 200 characters or fewer is shown whole at size 17. Longer text shows a 199-character
     * prefix plus a "show more" link, and tapping the view swaps in the full text. The text size
     * is changed only in the short branch.
     */
    public void setDescription(final String string, TextView description) {
        if (string.length() <= 200) {
            description.setTextSize(17);
            description.setText(Utils.fromHtml(string));
        } else {
            // substring(0, 199) keeps indices 0 to 198. Example: a 250-character string shows its
            // first 199 characters, then a line break and the link.
            description.setText(Utils.fromHtml(string.substring(0, 199) + "<br /><a> <font color=\"#168be8\">" + mContext.getResources().getString(R.string.show_more) + "</font></a> "));
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    description.setText(
                            Utils.fromHtml(string));
                }
            });
        }
    }

    /**
     * The value "1" stands for no uploaded picture, so the sex-based default drawable is set
     * directly. Otherwise Glide loads the URL with options built from Options.PROFIL and that same
     * default drawable. It first shows a thumbnail at 5% of full size.
     */
    private void setImageAvatar(String imageUrl, int sexe, ImageView avatar) {
        if (!imageUrl.equals("1")) {
            GlideApp.with(mContext)
                    .load(imageUrl)
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(sexe), null))
                    .thumbnail(0.05f)
                    .into(avatar);
        } else
            avatar.setImageResource(PictureUtils.getImageAvatar(sexe));
    }

    /**
     * Media names that start with "video_" open VideoPlayer with the feed under "resource".
     * Anything else opens PicassoSampleActivity with the feed under "id".
     */
    private void openVPN(Publication feed) {
        if (feed.getMedia().startsWith("video_")) {
            Intent intent = new Intent(mContext, VideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resource", feed);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, PicassoSampleActivity.class);
            intent.putExtra("id", feed);

            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the comment screen with type 1 and the publication under "resource".
     */
    private void openComment(final Publication feed) {
        Intent intent = new Intent(mContext, Commentload.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("resource", feed);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Opens the screen listing who liked the publication, with the publication under "resource".
     */
    private void openAmisAime(final Publication feed) {
        Intent intent1 = new Intent(mContext, Amisaime.class);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("resource", feed);
        intent1.putExtras(bundle1);
        mContext.startActivity(intent1);
    }

    /**
     * Sorts the item into the normal or the share group by class. An item in neither group, such
     * as a blog item, sends no request but is still redrawn. By the time this runs, the holder has
     * already changed the like state, so the redraw only shows it.
     */
    private void jaimebackpub(SearchItem feed,int position) {
        if (feed instanceof  BackgroundPublication || feed instanceof DescriptionNormal ||
                feed instanceof PublicationNormal || feed instanceof MultiplePicture) {
            jaimeNormalFeed(feed);
        } else if (feed instanceof BackgroundPublicationShare || feed instanceof DescriptionShare ||
                feed instanceof PublicationShare || feed instanceof MultiplePictureShare) {
            jaimeShareFeed(feed);
        }
        notifyItemChanged(position);
    }

    /**
     * The holder toggled the item's like state and count before it reported the tap. When the
     * like request fails, the server never recorded it, so both are put back and the row redrawn.
     */
    private void undoLike(SearchItem feed) {
        ((FeedItem) feed).undoLike();
        // The list may change while the request is in flight, so the item is looked up again.
        // indexOf gives its current position, and an item that has been removed is not redrawn.
        if (feedList.contains(feed))
            notifyItemChanged(feedList.indexOf(feed));
    }

    /**
     * Sends the like for a non-shared post. The success reply is ignored, and only an error rolls
     * back the local toggle.
     */
    private void jaimeNormalFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                undoLike(feed);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The nested ternary checks BackgroundPublication, then DescriptionNormal, then
                // MultiplePicture. Every other item is cast to PublicationNormal.
                return feed instanceof BackgroundPublication
                        ? JSONUtils.getParamsForJaime(session, ((BackgroundPublication) feed).getPublicataire().getId(),
                        String.valueOf(((BackgroundPublication) feed).getId())) :
                        feed instanceof DescriptionNormal
                                ? JSONUtils.getParamsForJaime(session, ((DescriptionNormal) feed).getPublicataire().getId(),
                                String.valueOf(((DescriptionNormal) feed).getId())) :
                        feed instanceof MultiplePicture
                                ? JSONUtils.getParamsForJaime(session, ((MultiplePicture) feed).getPublicataire().getId(),
                                String.valueOf(((MultiplePicture) feed).getId())) : JSONUtils.getParamsForJaime(session,
                                ((PublicationNormal) feed).getPublicataire().getId(), String.valueOf(((PublicationNormal) feed).getId()));
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }

    /**
     * The share id comes from FeedItem, so every share class reaching here must be a FeedItem;
     * undoLike needs the same cast.
     */
    private void jaimeShareFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                undoLike(feed);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The id is turned into a String here because getParamsForJaimePartage takes it in
                // that form.
                return JSONUtils.getParamsForJaimePartage(session, String.valueOf(((FeedItem) feed).getId_Partage()));
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }

    /**
     * Sends a blog like to ConfigURL.duke_URL with the tag "jaimetimelineblog" and the user id
     * from the session. A PublicationBlog is sent as FEED_BLOG_NORMAL; any other item is cast to
     * ArticleBlog and sent as FEED_ARTICLE_NORMAL. Errors are ignored, so no rollback happens.
     */
    private void jaimeNormalBlogFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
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
                String tag = "jaimetimelineblog";
                return feed instanceof PublicationBlog
                        ? MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag,
                        session.getValue("id_utilisateur").toString(), ((PublicationBlog) feed).getId(),
                        String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()),
                        String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag,
                        session.getValue("id_utilisateur").toString(), ((ArticleBlog) feed).getId(),
                        String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()),
                        String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_ARTICLE_NORMAL);
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }

    /**
     * Callback for a tap inside a row: the row position, its item, and a type code. In this
     * adapter's own listener, code 0 means like.
     */
    public interface OnClickItemListener<T extends SearchItem> {
        void OnClick(int position,T feed, int type);

    }
    /**
     * Callback that a holder uses to hand an action on a row up to the hosting fragment, with the
     * same position, item and type-code arguments.
     */
    public interface OnClickItemListenerFragment<T extends SearchItem> {
        void OnPressFragment(int position,T feed, int type);

    }


}
