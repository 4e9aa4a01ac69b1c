/*
 * Feeds a RecyclerView with a mixed list of SearchItem rows: a header holding a horizontal friend
 * strip, friend and blog suggestion rows, many kinds of publications, and progress rows.
 * getItemViewType turns each item's type code and model class into a view-type int,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the item
 * to that holder together with two click listeners. Holders report taps back through listener:
 * type 0 posts a like with Volley, which rolls the item back if the request fails, and type 1
 * opens a user or blog profile. A scroll listener asks OnLoadMoreListener for more rows near the
 * end of the list, and the loading flag blocks repeat requests until setLoaded is called. The
 * friend list amisList is shared with HorizontalRecyclerAdapter, and the notify methods reorder it
 * in place and then refresh the strip.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import valrilin.social.network.R;
import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.ArticleBlogShare;
import valrilin.social.network.model.BackgroundPublication;
import valrilin.social.network.model.BackgroundPublicationShare;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.MultiplePhotoBlogShare;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogDescription;
import valrilin.social.network.model.PublicationBlogShare;
import valrilin.social.network.model.PublicationDescriptionBlogShare;
import valrilin.social.network.model.PublicationNewUser;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.modelholder.ArticleBlogNormalViewHolder;
import valrilin.social.network.modelholder.ArticleBlogShareViewHolder;
import valrilin.social.network.modelholder.BackgroundNormalViewHolder;
import valrilin.social.network.modelholder.BackgroundShareViewHolder;
import valrilin.social.network.modelholder.DescriptionNormalViewHolder;
import valrilin.social.network.modelholder.DescriptionShareViewHolder;
import valrilin.social.network.modelholder.HeaderViewHolder;
import valrilin.social.network.modelholder.ItemViewHolder;
import valrilin.social.network.modelholder.MultiplePictureBlogOnWallViewHolder;
import valrilin.social.network.modelholder.MultiplePictureBlogShareOnWallViewHolder;
import valrilin.social.network.modelholder.MultiplePictureNormalViewHolder;
import valrilin.social.network.modelholder.NewPublicationNormalViewHolder;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.modelholder.PublicationBlogNormalViewHolder;
import valrilin.social.network.modelholder.PublicationBlogShareViewHolder;
import valrilin.social.network.modelholder.PublicationDescriptionBlogOnWallViewHolderInBlog;
import valrilin.social.network.modelholder.PublicationDescriptionBlogShareOnWallViewHolder;
import valrilin.social.network.modelholder.PublicationForNewUserViewHolder;
import valrilin.social.network.modelholder.PublicationNormalViewHolder;
import valrilin.social.network.modelholder.PublicationShareViewHolder;
import valrilin.social.network.modelholder.SuggestionBlogItemViewHolder;
import valrilin.social.network.modelholder.SuggestionViewHolder;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class PublicationAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Given by the constructor and passed unchanged to most feed holders as their second callback;
     * the adapter itself never calls OnPressFragment.
     */
    OnClickItemListenerFragment<SearchItem> listener1;
    /**
     * Callback the feed holders use to report taps back here. Type 0 is a like tap and goes to
     * jaimebackpub; type 1 opens a profile, but only for Amis or Blog items, and any other item or
     * type code is ignored.
     */
    OnClickItemListener<SearchItem> listener = new OnClickItemListener<SearchItem>() {
        @Override
        public void OnClick(int position, SearchItem feed, int type) {
            switch (type) {
                case 0:
                    jaimebackpub(feed, position);
                    break;
                case 1:
                    if (feed instanceof Amis) {
                        showProfilAmis((Amis) feed);
                    } else if (feed instanceof Blog) {
                        showProfilBlog((Blog) feed);
                    }
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Rows backing the adapter, held by reference to the caller's list, so rows added or removed
     * elsewhere must be followed by the matching notify call. Entries may be null, and such rows
     * show as progress rows.
     */
    private List<SearchItem> feedList;
    /**
     * True from the moment a load is triggered until setLoaded runs; while it is set, scrolling
     * never fires another load.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private Context mContext;
    /**
     * How close to the end the last visible row must be to start a load: with 20 rows, a load
     * starts once the last visible position reaches 17.
     */
    private int visibleThreshold = 3;
    /**
     * This field and totalItemCount are refreshed on every scroll event and read only by the
     * scroll listener.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    private long totalSize = 0;
    private SessionManager session;
    /**
     * Adapter of the header's friend strip. It is created when the header is bound, so the notify
     * methods below rely on the header having been bound first.
     */
    private HorizontalRecyclerAdapter horizontalAdapter;
    /**
     * List shown in the header strip; the notify methods reorder it in place, and the strip
     * adapter is built on this same list.
     */
    private ArrayList<Amis> amisList;
    private SQLiteHandler sqLiteHandler;


    /**
     * Loading on scroll works only if a LinearLayoutManager is already set on recyclerView when
     * this constructor runs; any other layout manager gets no scroll listener.
     */
    public PublicationAdapter1(Context mContext, List<SearchItem> feedList, RecyclerView recyclerView, OnClickItemListenerFragment<SearchItem> listener) {
        listener1 = listener;

        this.mContext = mContext;
        this.feedList = feedList;
        sqLiteHandler = new SQLiteHandler(mContext);
        // The session supplies the "id_utilisateur" value read when binding rows, opening profiles
        // and building like requests.
        session = new SessionManager(mContext);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // A load fires only when none is pending, the list holds more than five rows
                    // and the last visible row is within visibleThreshold of the end. Example: 12
                    // rows with last visible position 9 gives 12 <= 9 + 3, so it fires; with
                    // position 8 the sum is 11 and nothing happens.
                    if (!loading
                            && totalItemCount > 5
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            // If the listener throws IllegalStateException, the method returns
                            // before loading is set, so the next scroll event tries again.
                            try {
                                onLoadMoreListener.onLoadMore();
                            } catch (IllegalStateException e) {
                                return;
                            }
                        }
                        // Set even when no listener is registered, so without a listener the flag
                        // stays true until setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Moves the friend to index 1 and marks it "user_online". The first entry equal to it is
     * removed, then the friend is reinserted behind whatever sits at index 0. Example: [A, B, C]
     * with C gives [A, C, B]; if C was the only entry, the list becomes [C].
     */
    public void notifyUserOnline(Amis amis) {
        if (amis != null) {
            if (amisList.indexOf(amis) != -1)
                amisList.remove(amisList.indexOf(amis));
            // The type is set on the passed Amis object itself, so every reference to that object
            // sees "user_online".
            amis.setType("user_online");
            if (amisList.isEmpty())
                amisList.add(0, amis);
            else
                amisList.add(1, amis);
            horizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first equal entry and leaves the friend's type as it was; a friend not in the
     * list only causes a redraw of the strip.
     */
    public void notifyUserOffline(Amis amis) {
        if (amis != null) {
            if (amisList.indexOf(amis) != -1)
                amisList.remove(amisList.indexOf(amis));
            horizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts at index 1 with no removal and no type change, so the list must already hold at
     * least one entry, and an Amis already present then appears twice.
     */
    public void notifyNewAmis(Amis amis) {
        if (amis != null) {
            amisList.add(1, amis);
            horizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same move-to-index-1 as notifyUserOnline, but the type is set to "new_msg". An empty list
     * after the removal gets the friend at index 0.
     */
    public void notifySwap(Amis amis) {
        if (amis != null) {
            if (amisList.indexOf(amis) != -1)
                amisList.remove(amisList.indexOf(amis));
            amis.setType("new_msg");
            if (amisList.isEmpty())
                amisList.add(0, amis);
            else
                amisList.add(1, amis);
            horizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The type becomes "new_pub" with the publication string appended directly, for example
     * "new_pub" + "x" gives "new_pubx". An empty list after the removal gets the friend at index 0.
     */
    public void notifyMoved(Amis amis, String publication) {
        if (amis != null) {
            if (amisList.indexOf(amis) != -1)
                amisList.remove(amisList.indexOf(amis));
            amis.setType("new_pub" + publication);
            if (amisList.isEmpty())
                amisList.add(0, amis);
            else
                amisList.add(1, amis);
            horizontalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row with type code SearchItem.SEGGESTIONFRIEND. The break stops the
     * loop right after removal, so no later index is read from the shifted list.
     */
    void deleteSuggestionAmis() {
        for (int i = 0; i < feedList.size(); i++) {
            // Null rows are checked first because getType1 is called on every other entry.
            if (feedList.get(i) != null && feedList.get(i).getType1() == SearchItem.SEGGESTIONFRIEND) {
                feedList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * This assumes the header is the row at position 0. An existing horizontal adapter is rebuilt
     * from the new list, and the header picks it up on its next bind.
     */
    public void setAmisList(ArrayList<Amis> amis) {
        // Only the reference is replaced; when no strip adapter exists yet, the header's first
        // bind builds one from this list.
        amisList = amis;
        if (horizontalAdapter != null)
            horizontalAdapter = new HorizontalRecyclerAdapter(amisList, mContext);
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {

        return feedList.size();

    }

    @Override
    public int getItemViewType(int position) {

        // A null entry skips every check below and ends at the progress row type.
        if (feedList.get(position) != null) {
            // The type code picks the row family, and only SearchItem.FEEDITEM goes on to look at
            // the model class.
            switch (feedList.get(position).getType1()) {
                case SearchItem.FEEDITEM: {
                    // The first matching instanceof wins, so if one of these model classes extends
                    // another, the subclass check must stay above its parent's.
                    if (feedList.get(position) instanceof BackgroundPublication) {
                        return FeedItem.FEED_BACKGROUND_NORMAL;
                    } else if (feedList.get(position) instanceof BackgroundPublicationShare) {
                        return FeedItem.FEED_BACKGROUND_SHARE;
                    } else if (feedList.get(position) instanceof DescriptionNormal) {
                        return FeedItem.FEED_DESCRIPTION_NORMAL;
                    } else if (feedList.get(position) instanceof DescriptionShare) {
                        return FeedItem.FEED_DESCRIPTION_SHARE;
                    } else if (feedList.get(position) instanceof PublicationNormal) {
                        return FeedItem.FEED_PUBLICATION_NORMAL;
                    } else if (feedList.get(position) instanceof PublicationShare) {
                        return FeedItem.FEED_PUBLICATION_SHARE;
                    } else if (feedList.get(position) instanceof PublicationBlog) {
                        return FeedItem.FEED_BLOG_NORMAL;
                    } else if (feedList.get(position) instanceof PublicationBlogShare) {
                        return FeedItem.FEED_BLOG_SHARE;
                    } else if (feedList.get(position) instanceof ArticleBlog) {
                        return FeedItem.FEED_ARTICLE_NORMAL;
                    } else if (feedList.get(position) instanceof ArticleBlogShare) {
                        return FeedItem.FEED_ARTICLE_SHARE;
                    } else if (feedList.get(position) instanceof MultiplePicture) {
                        return FeedItem.FEED_MULTIPLE_PHOTO;
                    } else if (feedList.get(position) instanceof MultiplePictureShare) {
                        return FeedItem.FEED_MULTIPLE_PHOTO_SHARE;
                    } else if (feedList.get(position) instanceof NewPublicationNormal) {
                        return FeedItem.FEED_NEW_PUBLICATION;
                    } else if (feedList.get(position) instanceof PublicationNewUser) {
                        return FeedItem.FEED_NEW_USER;
                    } else if (feedList.get(position) instanceof PublicationBlogDescription) {
                        return FeedItem.FEED_BLOG_DESCRIPTION_NORMAL;
                    } else if (feedList.get(position) instanceof MultiplePhotoBlog) {
                        return FeedItem.FEED_BLOG_MULTIPLE_PHOTO;
                    } else if (feedList.get(position) instanceof PublicationDescriptionBlogShare) {
                        return FeedItem.FEED_BLOG_DESCRIPTION_NORMAL_SHARE;
                    } else if (feedList.get(position) instanceof MultiplePhotoBlog) {

                        return FeedItem.FEED_BLOG_MULTIPLE_PHOTO;
                    } else if (feedList.get(position) instanceof MultiplePhotoBlogShare) {

                        return FeedItem.FEED_BLOG_MULTIPLE_PHOTO_SHARE;
                    }
                }
                // A FEEDITEM whose class matched none of the checks leaves the switch here instead
                // of falling into the suggestion cases.
                break;
                // These codes are returned unchanged as view types. onCreateViewHolder uses them
                // as case labels beside the FeedItem codes, which compiles only because all of
                // those values are different.
                case SearchItem.SEGGESTIONFRIEND:
                    return SearchItem.SEGGESTIONFRIEND;
                case SearchItem.SEGGESTIONBLOG:
                    return SearchItem.SEGGESTIONBLOG;
                case SearchItem.HEADER:

                    return SearchItem.HEADER;

                default:
                    break;
            }
        }
        // Null entries, unknown type codes and code SearchItem.FEEDITEM items of an unlisted class
        // all end here. FeedItem.PROGRESSBARVIEW has no case in onCreateViewHolder, so such rows
        // get the progress row from its default branch.
        return FeedItem.PROGRESSBARVIEW;

    }

    /**
     * Must be called once the load started through onLoadMore has finished, whether it succeeded
     * or not; until then the scroll listener fires no further loads.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * A null listener is accepted: the scroll check then only sets loading.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public long getItemId(int position) {
        // The base RecyclerView.Adapter returns RecyclerView.NO_ID, so rows carry no stable id.
        return super.getItemId(position);
    }


    /**
     * The viewType values here must be the same ones getItemViewType returns. Any value without a
     * case, including FeedItem.PROGRESSBARVIEW, falls to the default branch and inflates a progress
     * row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder menuItemHolder;
        switch (viewType) {
            // Normal and shared variants often share one layout and differ only in the holder that
            // fills it; both background types, for instance, inflate feed_background.
            case FeedItem.FEED_BACKGROUND_NORMAL:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_background, parent, false);

                menuItemHolder = new BackgroundNormalViewHolder(v);
                break;

            case FeedItem.FEED_BACKGROUND_SHARE:

                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_background, parent, false);

                menuItemHolder = new BackgroundShareViewHolder(v1);
                break;


            case FeedItem.FEED_DESCRIPTION_NORMAL:

                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_description, parent, false);

                menuItemHolder = new DescriptionNormalViewHolder(v2);
                break;


            case FeedItem.FEED_DESCRIPTION_SHARE:
                View v3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_description, parent, false);

                menuItemHolder = new DescriptionShareViewHolder(v3);
                break;


            // Normal and shared publications both inflate feed_publication.
            case FeedItem.FEED_PUBLICATION_NORMAL:

                View v4 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication, parent, false);

                menuItemHolder = new PublicationNormalViewHolder(v4);
                break;


            case FeedItem.FEED_PUBLICATION_SHARE:

                View v5 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication, parent, false);

                menuItemHolder = new PublicationShareViewHolder(v5);
                break;


            // Blog publications, articles and blog descriptions, normal or shared, all inflate
            // feed_publication_in_blogconstrainta.
            case FeedItem.FEED_BLOG_NORMAL:

                View v6 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);

                menuItemHolder = new PublicationBlogNormalViewHolder(v6);
                break;

            case FeedItem.FEED_BLOG_SHARE:

                View v7 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);

                menuItemHolder = new PublicationBlogShareViewHolder(v7);
                break;


            case FeedItem.FEED_ARTICLE_NORMAL:

                View v8 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);

                menuItemHolder = new ArticleBlogNormalViewHolder(v8);
                break;


            case FeedItem.FEED_ARTICLE_SHARE:

                View v9 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);

                menuItemHolder = new ArticleBlogShareViewHolder(v9);
                break;


            // Multi-photo rows inflate feed_multiple_image.
            case FeedItem.FEED_MULTIPLE_PHOTO:
                View v10 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_multiple_image, parent, false);

                menuItemHolder = new MultiplePictureNormalViewHolder(v10);
                break;

            case FeedItem.FEED_MULTIPLE_PHOTO_SHARE:
                View v11 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_multiple_image, parent, false);

                menuItemHolder = new MultiplePictureNormalViewHolder(v11);

                break;


            case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL:
                View v12 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);
                menuItemHolder = new PublicationDescriptionBlogOnWallViewHolderInBlog(v12);


                break;


            case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL_SHARE:

                View v13 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);
                menuItemHolder = new PublicationDescriptionBlogShareOnWallViewHolder(v13);

                break;


            // Blog multi-photo rows, normal or shared, inflate feed_multiple_image_blog_in_wall.
            case FeedItem.FEED_BLOG_MULTIPLE_PHOTO:

                View v14 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_multiple_image_blog_in_wall, parent, false);

                menuItemHolder = new MultiplePictureBlogOnWallViewHolder(v14);
                break;


            case FeedItem.FEED_BLOG_MULTIPLE_PHOTO_SHARE:
                View v14share = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_multiple_image_blog_in_wall, parent, false);

                menuItemHolder = new MultiplePictureBlogShareOnWallViewHolder(v14share);
                break;

            // New-publication rows have their own feed_new_publication layout.
            case FeedItem.FEED_NEW_PUBLICATION:

                View vv = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_new_publication, parent, false);

                menuItemHolder = new NewPublicationNormalViewHolder(vv);
                break;

            // New-user rows reuse the feed_publication layout with their own holder.
            case FeedItem.FEED_NEW_USER:

                View vvv = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_publication, parent, false);

                menuItemHolder = new PublicationForNewUserViewHolder(vvv);
                break;


            // The friend suggestion holder receives the context and this adapter, while most other
            // holders get only their view.
            case SearchItem.SEGGESTIONFRIEND:

                View v20 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.suggestion_amis_layout, parent, false);

                menuItemHolder = new SuggestionViewHolder(v20, mContext, this);
                break;

            // Blog suggestions get the context but not the adapter.
            case SearchItem.SEGGESTIONBLOG:
                View vb = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_suggestion_blog, parent, false);
                menuItemHolder = new SuggestionBlogItemViewHolder(vb, mContext);
                break;

            // The header holder is filled in onBindViewHolder, where its horizontal strip is
            // built.
            case SearchItem.HEADER:
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_view1, parent, false);

                menuItemHolder = new HeaderViewHolder(header);
                break;


            default:
                View v2p = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_item, parent, false);

                menuItemHolder = new ProgressViewHolder(v2p);
                break;
        }

        return menuItemHolder;
    }


    /**
     * Dispatch goes by holder class, and each cast assumes the item at this position is the class
     * getItemViewType mapped to that holder. Holders for code SearchItem.SEGGESTIONFRIEND and
     * SearchItem.SEGGESTIONBLOG get nothing bound here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // Not every holder receives the listeners. ArticleBlogShareViewHolder and
        // PublicationForNewUserViewHolder get only the item, and NewPublicationNormalViewHolder
        // gets the item and position, so these rows are not handed listener or listener1 here.
        if (holder1 != null) {
            if (holder1 instanceof HeaderViewHolder) {
                // The header is set up on its first bind, and again whenever it does not show
                // the current HorizontalRecyclerAdapter, such as after setAmisList.
                HeaderViewHolder holder = (HeaderViewHolder) holder1;
                // A header that already shows the current horizontalAdapter is left as it is, so
                // rebinding it does no work.
                if (horizontalAdapter == null || holder.recycler_view_header.getAdapter() != horizontalAdapter) {
                    // The font is loaded from assets on each header setup, which runs only when
                    // the check above passes.
                    Typeface helvetica = Typeface.createFromAsset(mContext.getAssets(), "fonts/lato_regular.ttf");
                    holder.news_txt.setTypeface(helvetica);
                    LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    // Each setup replaces the field with a new adapter, so later notify calls
                    // refresh the strip now on screen. amisList has to be set through setAmisList
                    // before this bind.
                    horizontalAdapter = new HorizontalRecyclerAdapter(amisList, mContext);
                    holder.recycler_view_header.setLayoutManager(llm);
                    holder.recycler_view_header.setAdapter(horizontalAdapter);
                }
            } else if (holder1 instanceof SuggestionViewHolder) {
                SuggestionViewHolder holder = (SuggestionViewHolder) holder1;

                String path = ConfigURL.URL_USER_FOLDER
                        + session.getValue("id_utilisateur").toString()
                        + "/profil/130x130/" + session.getValue("avatar").toString();

            } else if (holder1 instanceof SuggestionBlogItemViewHolder) {


            } else if (holder1 instanceof BackgroundNormalViewHolder)
                ((BackgroundNormalViewHolder) holder1).onBind((BackgroundPublication) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof BackgroundShareViewHolder)
                ((BackgroundShareViewHolder) holder1).onBind((BackgroundPublicationShare) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof DescriptionNormalViewHolder)
                ((DescriptionNormalViewHolder) holder1).onBind((DescriptionNormal) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof DescriptionShareViewHolder)
                ((DescriptionShareViewHolder) holder1).onBind((DescriptionShare) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof PublicationNormalViewHolder)
                ((PublicationNormalViewHolder) holder1).onBind((PublicationNormal) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof PublicationShareViewHolder)
                ((PublicationShareViewHolder) holder1).onBind((PublicationShare) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof PublicationBlogNormalViewHolder)
                ((PublicationBlogNormalViewHolder) holder1).onBind((PublicationBlog) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof PublicationBlogShareViewHolder)
                ((PublicationBlogShareViewHolder) holder1).onBind((PublicationBlogShare) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof ArticleBlogNormalViewHolder)
                ((ArticleBlogNormalViewHolder) holder1).onBind((ArticleBlog) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof ArticleBlogShareViewHolder)
                ((ArticleBlogShareViewHolder) holder1).onBind((ArticleBlogShare) feedList.get(position));
            else if (holder1 instanceof MultiplePictureNormalViewHolder)
                ((MultiplePictureNormalViewHolder) holder1).onBind((MultiplePicture) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof NewPublicationNormalViewHolder)
                ((NewPublicationNormalViewHolder) holder1).onBind((NewPublicationNormal) feedList.get(position), position);
            else if (holder1 instanceof PublicationForNewUserViewHolder)
                ((PublicationForNewUserViewHolder) holder1).onBind((PublicationNewUser) feedList.get(position));
            else if (holder1 instanceof MultiplePictureBlogOnWallViewHolder)
                ((MultiplePictureBlogOnWallViewHolder) holder1).onBind((MultiplePhotoBlog) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof PublicationDescriptionBlogOnWallViewHolderInBlog)
                ((PublicationDescriptionBlogOnWallViewHolderInBlog) holder1).onBind((PublicationBlogDescription) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof MultiplePictureBlogShareOnWallViewHolder)
                ((MultiplePictureBlogShareOnWallViewHolder) holder1).onBind((MultiplePhotoBlogShare) feedList.get(position), position, listener, listener1);
            else if (holder1 instanceof PublicationDescriptionBlogShareOnWallViewHolder)
                ((PublicationDescriptionBlogShareOnWallViewHolder) holder1).onBind((PublicationDescriptionBlogShare) feedList.get(position), position, listener, listener1);


        }
    }


    /**
     * Both branches open FragmentPagerActivity. Another user's Amis is passed in the bundle under
     * "user", while the signed-in user's own entry gets an empty bundle. A null friend does
     * nothing.
     */
    private void showProfilAmis(Amis feed) {
        Intent inte = new Intent(mContext, FragmentPagerActivity.class);

        if (feed != null) {
            // The ids are compared as strings, so "7" and "07" count as different users.
            if (!feed.getId().equals(session.getValue("id_utilisateur").toString())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", feed);
                inte.putExtras(bundle);
                mContext.startActivity(inte);
            } else {
                Bundle bundle = new Bundle();

                inte.putExtras(bundle);
                mContext.startActivity(inte);

            }
        }
    }


    /**
     * Opens ActivityBlogProfil1 when the blog belongs to the signed-in user and
     * ActivityBlogProfilother otherwise. A null blog does nothing.
     */
    private void showProfilBlog(Blog feed) {

        if (feed != null) {
            Intent intent;


            // The session id is read with Integer.parseInt, which throws NumberFormatException if
            // it is not a decimal integer.
            if (feed.getId_user() == Integer.parseInt(session.getValue("id_utilisateur").toString())) {
                intent = new Intent(mContext, ActivityBlogProfil1.class);


            } else {
                intent = new Intent(mContext, ActivityBlogProfilother.class);


            }
            // The same Blog object is stored under both "blog" and "id".
            intent.putExtra("blog", feed);
            intent.putExtra("id", feed);


            mContext.startActivity(intent);

        }
    }

    /**
     * Flips the like state of a Publication at once, moves its count by one, redraws the row, then
     * posts the like to URL_REGISTER. Any value other than "0" counts as liked, so the else branch
     * unlikes. Example: liked "0" with count "4" becomes liked "1" with count "5".
     */
    private void jaime(final Publication feed, ItemViewHolder holder) {
        if (feed.getLiked().equals("0")) {
            feed.setLiked("1");

            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_over);
            String nmbstr;
            // A null count is read as "0" before the count is changed.
            if (feed.getNmbr_jaime() != null)
                nmbstr = feed.getNmbr_jaime();
            else nmbstr = "0";
            // Integer.parseInt throws NumberFormatException on a count that is not a plain
            // integer.
            int nmbr = Integer.parseInt(nmbstr);
            nmbr++;
            feed.setNmbr_jaime("" + nmbr);
            // getLayoutPosition is the holder's position in the current layout, which can differ
            // from the adapter position while changes are still pending.
            notifyItemChanged(holder.getLayoutPosition());

        } else {
            feed.setLiked("0");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_normal);
            String nmbstr;
            if (feed.getNmbr_jaime() != null)
                nmbstr = feed.getNmbr_jaime();
            else nmbstr = "0";
            int nmbr = Integer.parseInt(nmbstr);
            nmbr--;
            feed.setNmbr_jaime("" + nmbr);
            notifyItemChanged(holder.getLayoutPosition());
        }


        // Neither callback does anything, so the local toggle stays as it is, whatever the server
        // answers.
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
                // Volley calls getParams when it builds the POST body, so the ids are read from
                // feed when the request is sent.
                return JSONUtils.getParamsForJaime(session, feed.getId_publicataire(), String.valueOf(feed.getId_publications()));
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);


    }


    /**
     * Same toggle as jaime, but it changes the shared count from getNombre_jaime_p, and the
     * request carries only the share id through getParamsForJaimePartage.
     */
    private void likeShare(final Publication feed, final ItemViewHolder holder) {

        if (feed.getLiked().equals("0")) {
            feed.setLiked("1");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_over);

            String nmbstr;
            if (feed.getNombre_jaime_p() != null)

                nmbstr = feed.getNombre_jaime_p();

            else nmbstr = "0";
            int nmbr = Integer.parseInt(nmbstr);

            nmbr++;
            feed.setNombre_jaime_p("" + nmbr);
            notifyItemChanged(holder.getLayoutPosition());
        } else {
            feed.setLiked("0");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_normal);

            String nmbstr;
            if (feed.getNombre_jaime_p() != null)

                nmbstr = feed.getNombre_jaime_p();

            else nmbstr = "0";
            int nmbr = Integer.parseInt(nmbstr);

            nmbr--;

            feed.setNombre_jaime_p("" + nmbr);
            notifyItemChanged(holder.getLayoutPosition());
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
     * Text of up to 200 characters is shown whole at size 17. Longer text shows its first 199
     * characters plus a "show more" link, and tapping the view swaps in the full text. Example: a
     * 250-character string shows 199 characters, and one tap shows all 250.
     */
    public void setDescription(final String string, final TextView description) {


        if (string.length() <= 200) {
            description.setTextSize(17);
            description.setText(Utils.fromHtml(string));
        } else {
            description.setText(Utils.fromHtml(string.substring(0, 199) + "<br /><a> <font color=\"#168be8\">" + mContext.getResources().getString(R.string.show_more) + "</font></a> "));
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    description.setText(Utils.fromHtml(string));
                }
            });
        }


    }


    /**
     * The holder has already changed the item's state before this runs, so this method only picks
     * the kind of request and redraws the row. Shared blog publications, shared articles and every
     * unlisted class send nothing.
     */
    private void jaimebackpub(SearchItem feed, int position) {

        if (feed instanceof BackgroundPublication || feed instanceof DescriptionNormal || feed instanceof PublicationNormal || feed instanceof MultiplePicture) {
            jaimeNormalFeed(feed);

        } else if (feed instanceof BackgroundPublicationShare || feed instanceof DescriptionShare || feed instanceof PublicationShare || feed instanceof MultiplePictureShare) {
            jaimeShareFeed(feed);


        } else if (feed instanceof PublicationBlog || feed instanceof ArticleBlog) {
            jaimeNormalBlogFeed(feed);
        } else if (feed instanceof PublicationBlogShare) {

        } else if (feed instanceof ArticleBlogShare) {


        }
        // Runs for every item, so the row is redrawn with the state the holder set even when no
        // request was sent.
        notifyItemChanged(position);
    }


    /**
     * The holder toggled the item's like state and count before it reported the tap. When the
     * like request fails, the server never recorded it, so both are put back and the row redrawn.
     */
    private void undoLike(SearchItem feed) {
        ((FeedItem) feed).undoLike();
        // The lookup uses the item itself rather than the tapped position, because rows may have
        // been added or removed while the request was in flight. An item that is no longer in the
        // list is reverted but not redrawn.
        if (feedList.contains(feed))
            notifyItemChanged(feedList.indexOf(feed));
    }

    /**
     * Posts a like for a non-shared item to URL_REGISTER with the publisher's id and the item's
     * id. jaimebackpub sends only BackgroundPublication, DescriptionNormal, PublicationNormal and
     * MultiplePicture items here.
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
                // Under jaimebackpub's filter, only MultiplePicture reaches the last return; any
                // other class would fail the cast there.
                if (feed instanceof BackgroundPublication)
                    return JSONUtils.getParamsForJaime(session, ((BackgroundPublication) feed).getPublicataire().getId(), String.valueOf(((BackgroundPublication) feed).getId()));
                else if (feed instanceof DescriptionNormal)
                    return JSONUtils.getParamsForJaime(session, ((DescriptionNormal) feed).getPublicataire().getId(), String.valueOf(((DescriptionNormal) feed).getId()));
                else if (feed instanceof PublicationNormal)
                    return JSONUtils.getParamsForJaime(session, ((PublicationNormal) feed).getPublicataire().getId(), String.valueOf(((PublicationNormal) feed).getId()));
                return JSONUtils.getParamsForJaime(session, ((MultiplePicture) feed).getPublicataire().getId(), String.valueOf(((MultiplePicture) feed).getId()));
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);


    }


    /**
     * A shared item sends only its share id, read through a FeedItem cast, so every item passed
     * here must be a FeedItem.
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
                return JSONUtils.getParamsForJaimePartage(session, String.valueOf(((FeedItem) feed).getId_Partage()));
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);


    }


    /**
     * Blog likes go to duke_URL rather than URL_REGISTER, with a map built by MapArgsRequest
     * instead of JSONUtils.
     */
    private void jaimeNormalBlogFeed(final SearchItem feed) {


        StringRequest jreq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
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
                // The tag names the server action and is sent for both blog publications and
                // articles.
                String tag = "jaimetimelineblog";


                // Anything that is not a PublicationBlog is cast to ArticleBlog, which holds for
                // the two classes jaimebackpub sends here. The map carries the signed-in user id,
                // the item id, the blog id, the blog owner's id and the view type code, and that
                // code tells a publication from an article.
                return feed instanceof PublicationBlog ?
                        MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                                ((PublicationBlog) feed).getId(), String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()),
                                String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()),
                                FeedItem.FEED_BLOG_NORMAL
                        ) :
                        MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(),
                                ((ArticleBlog) feed).getId(), String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()),
                                String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()),
                                FeedItem.FEED_ARTICLE_NORMAL
                        );

            }
        };
        AppController.getInstance().addToRequestQueue(jreq);


    }


    /**
     * Second callback handed to the holders, with the same arguments as OnClickItemListener; this
     * adapter stores it but never calls it itself.
     */
    public interface OnClickItemListenerFragment<T extends SearchItem> {
        void OnPressFragment(int position, T feed, int type);
    }

    /**
     * Taps reported by the holders. The type argument selects the action: 0 for a like and 1 for a
     * profile.
     */
    public interface OnClickItemListener<T extends SearchItem> {
        void OnClick(int position, T feed, int type);
    }


}
