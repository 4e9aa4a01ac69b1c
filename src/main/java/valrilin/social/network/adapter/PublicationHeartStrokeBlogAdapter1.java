/*
 * Shows a blog's publication feed in a RecyclerView, where each SearchItem in the list becomes a
 * header, a publication or article row, a multi-photo or description row, a "no publication"
 * placeholder or a progress spinner. getItemViewType maps each item to a view-type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the item
 * back to its model class and hands both click listeners to the holder. A scroll listener
 * installed by the constructor calls onLoadMoreListener near the end of the list and stays blocked
 * until setLoaded is called. Holder clicks of type 0 send a like request after an immediate
 * rebind, and clicks of type 1 open the blog's profile screen. getBlog and the media helpers fetch
 * a blog by id_blog and classify file names by extension.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import valrilin.social.network.modelholder.NoMoreItemsViewHolder;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.modelholder.PublicationBlogNormalViewHolderInBlog;
import valrilin.social.network.modelholder.PublicationBlogShareViewHolder;
import valrilin.social.network.modelholder.PublicationDescriptionBlogNormalViewHolderInBlog;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * The adapter keeps the caller's list by reference (feedList = feeds), so the caller adds and
 * removes rows in that list and must then call the matching notify method.
 */
public class PublicationHeartStrokeBlogAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<SearchItem> feedList;
    /**
     * Both values are refreshed on every scroll event and read only in that same callback.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when a load-more is triggered and cleared only by setLoaded, so at most one
     * onLoadMore call is outstanding at a time.
     */
    private boolean loading;
    /**
     * Number of rows from the end that triggers loading: with 20 rows, showing position 17 gives
     * 20 <= 17 + 3, so the next page is requested.
     */
    private int visibleThreshold = 3;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean nomore;

private SessionManager session;
    /**
     * Sent as the request parameter of getBlog through getId_blog.
     */
    private String id_blog;
    /**
     * Replaced for each blog parsed in getBlog's response and started at once.
     */
    private Intent intentblogprofil=null;

    public String getId_blog() {
        return id_blog;
    }

    public void setId_blog(String id_blog) {
        this.id_blog = id_blog;
    }

    /**
     * Passed to every content holder in onBindViewHolder, and the holders report clicks through it
     * with a type code. Codes other than 0 and 1 are ignored, and type 1 on an item that is not a
     * Blog does nothing.
     */
    PublicationAdapter1.OnClickItemListener listener=
            new PublicationAdapter1.OnClickItemListener<SearchItem>() {

                @Override
                public void OnClick(int position,SearchItem feed,int type) {
                    switch (type) {
                        case 0:
                            jaimebackpub(feed,position);
                            break;
                        case 1:
                            if(feed instanceof Blog)
                                showProfilBlog((Blog) feed);
                            break;
                    }
                }

            };
    /**
     * Comes from the constructor and is forwarded unchanged to each holder next to listener.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener1;

    @Override
    public int getItemCount() {
        // The count includes header, placeholder and progress rows, because they are entries of
        // the same list.
        return feedList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry, or a SearchItem.FEEDITEM item of an unlisted class, falls through to
        // FeedItem.PROGRESSBARVIEW. onCreateViewHolder has no case for FeedItem.PROGRESSBARVIEW, so
        // that row becomes the progress spinner.
        if(feedList.get(position)!=null){
        // getType1 groups the models, and only the SearchItem.FEEDITEM group needs the class
        // checks below.
        switch (feedList.get(position).getType1()) {
            case FeedItem.NOMOREPUBLICATION:
                return FeedItem.NOMOREPUBLICATION;
            // Type SearchItem.FEEDITEM covers several blog models, so the concrete class picks the
            // view type. The numbers returned here must match the cases in onCreateViewHolder.
            case SearchItem.FEEDITEM:
                if(feedList.get(position) instanceof PublicationBlog)
                    return FeedItem.FEED_BLOG_NORMAL;
                if(feedList.get(position) instanceof PublicationBlogShare)
                    return FeedItem.FEED_BLOG_SHARE;
                if(feedList.get(position) instanceof ArticleBlog)
                    return FeedItem.FEED_ARTICLE_NORMAL;
                if(feedList.get(position) instanceof ArticleBlogShare)
                    return FeedItem.FEED_ARTICLE_SHARE;
                if(feedList.get(position) instanceof MultiplePhotoBlog)
                    return FeedItem.FEED_BLOG_MULTIPLE_PHOTO;
                if(feedList.get(position) instanceof PublicationBlogDescription)
                    return FeedItem.FEED_BLOG_DESCRIPTION_NORMAL;
                // A SearchItem.FEEDITEM of any other class leaves the switch and gets the progress
                // view type.
                break;
            case FeedItem.NOPUBLICATION:
                return FeedItem.NOPUBLICATION;
            case SearchItem.HEADER:
                return SearchItem.HEADER;
        }
        }
        return FeedItem.PROGRESSBARVIEW;
    }
    /**
     * The caller must call this after appending a page, or the scroll listener never asks for
     * another one.
     */
    public void setLoaded(){loading=false;}
    public void setNomore(){nomore=true;}
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener=onLoadMoreListener;
    }
    @Override
    public long getItemId(int position) {
        // Returns the default id, so the adapter declares no stable ids.
        return super.getItemId(position);
    }
    /**
     * The load-more listener is added only if the RecyclerView already has a LinearLayoutManager
     * (or a subclass) when the adapter is built. A layout manager set later gets no paging.
     */
    public PublicationHeartStrokeBlogAdapter1(Context c, List<SearchItem>feeds, RecyclerView recyclerView, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener)
    {
        mContext = c;
        // Used when a click comes in to read the current user's "id_utilisateur".
        session=new SessionManager(mContext);
        feedList=feeds;
        this.listener1=listener;

        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager linearLayoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView,dx,dy);
                    totalItemCount=linearLayoutManager.getItemCount();
                    lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                    // totalItemCount > 2 stops a list that holds only a header and a placeholder
                    // from paging. With 10 rows, last visible position 7 gives 10 <= 10 and
                    // triggers; position 6 does not. loading turns true even with no listener set.
                    if(!loading&&totalItemCount>2&&totalItemCount<=(lastVisibleItem+visibleThreshold))
                    {
                        //end has reached
                        if(onLoadMoreListener!=null){
                            onLoadMoreListener.onLoadMore();
                        }
                        loading=true;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case FeedItem.FEED_BLOG_NORMAL:
                // The first five content types share this layout and differ only in the holder
                // class that fills it.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint,parent,false);
                vh=new PublicationBlogNormalViewHolderInBlog(v);
                break;
            case FeedItem.FEED_BLOG_SHARE:
                 v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint,parent,false);
                vh=new PublicationBlogShareViewHolder(v);
                break;
            case FeedItem.FEED_ARTICLE_NORMAL:
                 v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint,parent,false);
                vh=new ArticleBlogNormalViewHolderInBlog(v);
                break;
            case FeedItem.FEED_ARTICLE_SHARE:
                 v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint,parent,false);
                vh=new ArticleBlogShareViewHolder(v);
                break;
            case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstraint,parent,false);
                vh=new PublicationDescriptionBlogNormalViewHolderInBlog(v);
                break;
            case FeedItem.FEED_BLOG_MULTIPLE_PHOTO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_multiple_image_blog,parent,false);
                vh=new MultiplePictureBlogNormalViewHolder(v);
                break;
            case FeedItem.NOMOREPUBLICATION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nomorepublication,parent,false);
                vh =new NoMoreItemsViewHolder(v,mContext);
                break;
            case FeedItem.NOPUBLICATION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nopublication,parent,false);
                vh =new NoItemsViewHolder(v,mContext);
                break;
            case SearchItem.HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_view11,parent,false);
                vh =new HeaderViewBlogHolder(v,mContext,7001);
                break;
            // Reached for FeedItem.PROGRESSBARVIEW and for any code without its own case, so
            // unknown rows show a spinner rather than failing.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item,parent,false);
                vh =new ProgressViewHolder(v);
                break;
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // The first holder class that matches decides the branch, and each cast relies on
        // getItemViewType having chosen the holder from the same model class. Holders with no
        // branch here, such as the header, are left as created.
        if(holder1 instanceof PublicationBlogNormalViewHolderInBlog)
            ((PublicationBlogNormalViewHolderInBlog) holder1).onBind((PublicationBlog) feedList.get(position),position,listener,listener1);
        else if(holder1 instanceof ArticleBlogNormalViewHolderInBlog)
            ((ArticleBlogNormalViewHolderInBlog) holder1).onBind((ArticleBlog) feedList.get(position),position,listener,listener1);
        else if(holder1 instanceof NoItemsViewHolder)
        {
            // Placeholder rows carry no item data, so the cast binds nothing.
            NoItemsViewHolder holder=(NoItemsViewHolder) holder1;
        }
        else if(holder1 instanceof NoMoreItemsViewHolder)
        {
            NoMoreItemsViewHolder holder=(NoMoreItemsViewHolder) holder1;
        }
        else if(holder1 instanceof MultiplePictureBlogNormalViewHolder)
            ((MultiplePictureBlogNormalViewHolder) holder1).onBind((MultiplePhotoBlog) feedList.get(position),position,listener,listener1);
        else if(holder1 instanceof PublicationDescriptionBlogNormalViewHolderInBlog)
            ((PublicationDescriptionBlogNormalViewHolderInBlog) holder1).onBind((PublicationBlogDescription) feedList.get(position),position,listener,listener1);
        else if(holder1 instanceof PublicationBlogShareViewHolder)
            ((PublicationBlogShareViewHolder) holder1).onBind((PublicationBlogShare) feedList.get(position),position,listener,listener1);
        else if(holder1 instanceof ProgressViewHolder)
        {
            ((ProgressViewHolder) holder1).progressBar.setIndeterminate(true);
            ((ProgressViewHolder) holder1).progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void jaimebackpub(SearchItem feed,int position) {
        // A like request is sent only for PublicationBlog and ArticleBlog items.
        if(feed instanceof  PublicationBlog||feed instanceof ArticleBlog) {
            jaimeNormalBlogFeed(feed);
        }
        // The row is rebound at once, before the server replies. A failed like request puts the
        // holder's toggle back and rebinds the row again. Other item types are only rebound.
        notifyItemChanged(position);
    }

    /**
     * The owner's user id is compared with the session's "id_utilisateur" to choose between the
     * own-profile and the other-profile screen. Integer.parseInt throws NumberFormatException if
     * the stored value is not numeric. Both the "blog" and the "id" extras carry the Blog object.
     */
    private void showProfilBlog(Blog feed) {
        if(feed!=null)
        {
            Intent intent;
            if(feed.getId_user()==Integer.parseInt(session.getValue("id_utilisateur").toString()))
            {
                intent = new Intent(mContext,ActivityBlogProfil1.class);
            }
            else
                intent = new Intent(mContext,ActivityBlogProfilother.class);
            intent.putExtra("blog",feed);
            intent.putExtra("id",feed);
            mContext.startActivity(intent);
        }
    }
    /**
     * Posts the like to ConfigURL.duke_URL and ignores the success body. On error the item's like
     * is undone and its row rebound at the item's current index. indexOf still finds the right row
     * if the list shifted after the click, and an item that was removed is skipped.
     */
    private void jaimeNormalBlogFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((FeedItem) feed).undoLike();
                if (feedList.contains(feed))
                    notifyItemChanged(feedList.indexOf(feed));
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the session id and
                // item fields are read when the request is sent, not when it is created.
                String tag_string_req ="jaimetimelineblog";
                Map<String, String> alone_map;
                // The view-type code sent to the server tells it whether the item is a publication
                // or an article. Any item that is not a PublicationBlog is cast to ArticleBlog.
                if(feed instanceof PublicationBlog)
                    alone_map = MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag_string_req, session.getValue("id_utilisateur").toString(),((PublicationBlog) feed).getId(),
                            String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()),String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()),FeedItem.FEED_BLOG_NORMAL);
                else
                    alone_map = MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag_string_req, session.getValue("id_utilisateur").toString(),((ArticleBlog) feed).getId(),
                        String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()),String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()),FeedItem.FEED_ARTICLE_NORMAL);
                return alone_map ;
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }
    /**
     * Posts id_blog, reads the "valeurs" array from the reply and, for each blog in it, starts the
     * profile screen chosen as in showProfilBlog, so a reply with two entries starts two
     * activities. JSON errors and network errors are only printed.
     */
    private void getBlog(){
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getJSONArray throws JSONException if "valeurs" is missing, and that skips
                    // every launch.
                    JSONArray ja = jObj.getJSONArray("valeurs");
                    for (int i=0;i< ja.length();i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        Blog blog = JSONUtils.fetchBlog(jobj);
                        if(blog.getId_user()==Integer.parseInt(session.getValue("id_utilisateur").toString()))
                        {
                        intentblogprofil = new Intent(mContext,ActivityBlogProfil1.class);
                        }
                        else
                            intentblogprofil = new Intent(mContext,ActivityBlogProfilother.class);
                        intentblogprofil.putExtra("blog",blog);
                        // Unlike showProfilBlog, this passes the blog id under "idblog" next to
                        // the Blog object.
                        intentblogprofil.putExtra("idblog",blog.getId_blog());
                        mContext.startActivity(intentblogprofil);
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {

            @Override
            public Request.Priority getPriority() {
                // IMMEDIATE lets Volley dispatch this request ahead of lower-priority requests
                // waiting in the queue.
                return Request.Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                return MapArgsRequest.getMapForgetBlog(getId_blog());
            }

        };
        // Each attempt waits 50000 ms. retry() throws, so a timed-out request fails to the error
        // listener.
        strReq.setRetryPolicy(
                new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout()
                    {
                        return 50000;
                    }

                    @Override
                    public int getCurrentRetryCount()
                    {
                        return 5;
                    }

                    @Override
                    public void retry(VolleyError volleyError) throws VolleyError
                    {
                        throw volleyError;
                    }
                });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
    /**
     * String.split drops trailing empty strings: "a.jpg;b.mp4" gives 2, "a.jpg;" gives 1, "" gives
     * 1, and ";" gives 0.
     */
    private int getNumberMedia(String str){
        String[] parts = str.split(";");
        return parts.length ;
    }
    private String []getMediaSplitted(String str){
        return str.split(";");
    }
    /**
     * Gives one media type per ';'-separated name, for example "a.png;b.mp4" gives {"photo",
     * "video"}. The array has at least one slot, so an input made only of separators such as ";"
     * still gets one entry, classified from the whole string as "text".
     */
    private String[] Verifier(String entrer) {
        int len=getNumberMedia(entrer);
        String[] type=new String[Math.max(len, 1)];
        if(len==0)
            type[0]=getTypeMedia(entrer);
        else {
            String medias[]=getMediaSplitted(entrer);
            for(int i=0;i<len;i++){
                type[i]=getTypeMedia(medias[i]);
            }
        }
        return type;
    }

    private String getTypeMedia(String entrer) {
        // The extension is everything after the first dot, so "a.tar.mp4" gives "tar.mp4", which
        // matches no extension and gives "text". A name with no dot makes indexOf return -1, so
        // the whole string is tested.
        String ext=entrer.substring(entrer.indexOf(".")+1);
        String type=null;
        // The `|` operators are non-short-circuit, so every test runs. A jpg, png or jpeg extension
        // is "photo", so "vid_1.jpg" gives "photo"; a "vid" name or a video extension is "video",
        // so "clip.mp4" and "vid_1.mp4" give "video".
        if(ext.equalsIgnoreCase("jpg")|ext.equalsIgnoreCase("png")|ext.equalsIgnoreCase("jpeg"))
            type="photo";
        else if(entrer.startsWith("vid")|ext.equalsIgnoreCase("webm")|ext.equalsIgnoreCase("mkv")|ext.equalsIgnoreCase("flv")|ext.equalsIgnoreCase("vob")|ext.equalsIgnoreCase("ogg")|ext.equalsIgnoreCase("drc")| ext.equalsIgnoreCase("gif")|ext.equalsIgnoreCase("gifv")|ext.equalsIgnoreCase("mng")|ext.equalsIgnoreCase("avi")|ext.equalsIgnoreCase("mov")|ext.equalsIgnoreCase("qt")|ext.equalsIgnoreCase("wmv")|ext.equalsIgnoreCase("yuv")|ext.equalsIgnoreCase("rm")|ext.equalsIgnoreCase("rmvb")|ext.equalsIgnoreCase("asf")|ext.equalsIgnoreCase("mp4")|ext.equalsIgnoreCase("m4p")|ext.equalsIgnoreCase("mpeg")|ext.equalsIgnoreCase("3gp")|ext.equalsIgnoreCase("flv")|ext.equalsIgnoreCase("mp3")|entrer.startsWith("vid"))
            type="video";
        else
            type="text";
        // The result is never null: it is always "photo", "video" or "text".
        return type;
    }
}
