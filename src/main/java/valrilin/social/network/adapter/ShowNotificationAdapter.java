/*
 * Shows a mixed list of SearchItem entries as feed posts, comments and a trailing progress row,
 * and sends the like requests those rows trigger. getItemViewType turns each entry into a view
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * entry back and hands it to that holder with listeners. Holder taps come back through listener
 * (like a post or open a profile) and listener2 (like or dislike a comment), which queue Volley
 * POST requests built from the session's user id. The URL field is shared state: getItemViewType
 * points it at the blog endpoint when it types a blog item, and the comment requests read it
 * later, so which rows have been laid out decides where comment likes go.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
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
import java.util.HashMap;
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
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogShare;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.modelholder.ArticleBlogNormalViewHolder;
import valrilin.social.network.modelholder.ArticleBlogShareViewHolder;
import valrilin.social.network.modelholder.BackgroundNormalViewHolder;
import valrilin.social.network.modelholder.BackgroundShareViewHolder;
import valrilin.social.network.modelholder.CommentViewHolder;
import valrilin.social.network.modelholder.DescriptionNormalViewHolder;
import valrilin.social.network.modelholder.DescriptionShareViewHolder;
import valrilin.social.network.modelholder.ItemViewHolder;
import valrilin.social.network.modelholder.MultiplePictureNormalViewHolder;
import valrilin.social.network.modelholder.NewPublicationNormalViewHolder;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.modelholder.PublicationBlogNormalViewHolder;
import valrilin.social.network.modelholder.PublicationBlogShareViewHolder;
import valrilin.social.network.modelholder.PublicationNormalViewHolder;
import valrilin.social.network.modelholder.PublicationShareViewHolder;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ShowNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Listener supplied by the caller; it is passed through unchanged as the second listener to
     * most feed holders, next to this adapter's own listener.
     */
    PublicationAdapter1.OnClickItemListenerFragment listener1;
    private Context mContext;
    /**
     * The caller's own list, not a copy, so the caller must call a notify method after changing
     * it; null entries are allowed and are drawn as progress rows.
     */
    private List<SearchItem> feedList;
    private HorizontalRecyclerAdapter hsa;
    private ArrayList<Amis> amisList;
    private SQLiteHandler sqLiteHandler;
    /**
     * Supplies the logged-in user's id under "id_utilisateur", used to tell the user's own profile
     * or blog apart and to fill every like request.
     */
    private SessionManager session;
    /**
     * Endpoint for comment like and dislike requests. It starts as URL_REGISTER and
     * getItemViewType sets it to duke_URL once it types any blog publication or blog article; no
     * code in this class sets it back, so from then on every comment request goes to duke_URL.
     */
    private String URL = ConfigURL.URL_REGISTER;


    /**
     * Callbacks a comment row raises; listener2 is the implementation this adapter gives to each
     * CommentViewHolder.
     */
    public interface OnCommentClickListener {
        public void likeComment(Comment comment);

        public void RespondComment(Comment comment);

        public void disLike(Comment comment);
    }

    private long totalSize = 0;

    /**
     * Both helpers are built from the given context, which is also used later to start activities
     * and to load animations and strings.
     */
    public ShowNotificationAdapter(Context mContext, List<SearchItem> feedList, PublicationAdapter1.OnClickItemListenerFragment<SearchItem> listener) {
        this.listener1 = listener;
        this.mContext = mContext;
        this.feedList = feedList;
        sqLiteHandler = new SQLiteHandler(mContext);
        session = new SessionManager(mContext);

    }


    @Override
    public int getItemCount() {
        // The count includes null entries, so a loading footer takes one row.
        return feedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls through to FeedItem.PROGRESSBARVIEW, which shows a progress row. That
        // acts as the loading footer.
        if (feedList.get(position) != null) {
            // type1 picks the family: SearchItem.FEEDITEM is a feed item resolved by its class,
            // SearchItem.COMMENT is a comment, anything else gets the progress row.
            switch (feedList.get(position).getType1()) {
                // The instanceof tests run in the listed order and the first match wins, which
                // matters if one model class extends another.
                case SearchItem.FEEDITEM:
                    //Type Feed Normal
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
                        // Typing a blog publication or article also points URL at duke_URL,
                        // changing where later comment likes and dislikes are sent; only the four
                        // blog branches do this, the others leave URL as it was.
                        URL = ConfigURL.duke_URL;

                        return FeedItem.FEED_BLOG_NORMAL;
                    } else if (feedList.get(position) instanceof PublicationBlogShare) {
                        URL = ConfigURL.duke_URL;
                        return FeedItem.FEED_BLOG_SHARE;
                    } else if (feedList.get(position) instanceof ArticleBlog) {
                        URL = ConfigURL.duke_URL;

                        return FeedItem.FEED_ARTICLE_NORMAL;
                    } else if (feedList.get(position) instanceof ArticleBlogShare) {
                        URL = ConfigURL.duke_URL;
                        return FeedItem.FEED_ARTICLE_SHARE;
                    } else if (feedList.get(position) instanceof MultiplePicture) {
                        return FeedItem.FEED_MULTIPLE_PHOTO;
                    } else if (feedList.get(position) instanceof MultiplePictureShare) {
                        return FeedItem.FEED_MULTIPLE_PHOTO_SHARE;
                    } else if (feedList.get(position) instanceof NewPublicationNormal) {
                        return FeedItem.FEED_NEW_PUBLICATION;

                    }

                    // A SearchItem.FEEDITEM item matching none of the classes above also ends as
                    // FeedItem.PROGRESSBARVIEW and is shown as a progress row.
                    break;
                case SearchItem.COMMENT:
                    return SearchItem.COMMENT;
                default:
                    break;
            }
        }
        return FeedItem.PROGRESSBARVIEW;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Pairs each view type with a layout and a holder class. Several types share a layout and
     * differ only in holder, e.g. FEED_BACKGROUND_NORMAL and FEED_BACKGROUND_SHARE both inflate
     * feed_background. Inflation uses the parent's context with attachToRoot false, so the
     * RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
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
            // Blog publications and blog articles use the blog layout, while their shared variants
            // use the plain feed_publication layout.
            case FeedItem.FEED_BLOG_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);
                holder = new PublicationBlogNormalViewHolder(v);
                break;
            case FeedItem.FEED_BLOG_SHARE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication, parent, false);
                holder = new PublicationBlogShareViewHolder(v);
                break;
            case FeedItem.FEED_ARTICLE_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication_in_blogconstrainta, parent, false);
                holder = new ArticleBlogNormalViewHolder(v);
                break;
            case FeedItem.FEED_ARTICLE_SHARE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_publication, parent, false);
                holder = new ArticleBlogShareViewHolder(v);
                break;
            case FeedItem.FEED_MULTIPLE_PHOTO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_multiple_image, parent, false);
                holder = new MultiplePictureNormalViewHolder(v);
                break;

            case FeedItem.FEED_MULTIPLE_PHOTO_SHARE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_multiple_image, parent, false);
                holder = new MultiplePictureNormalViewHolder(v);
                break;

            case FeedItem.FEED_NEW_PUBLICATION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_new_publication, parent, false);
                holder = new NewPublicationNormalViewHolder(v);
                break;


            // SearchItem.COMMENT doubles as a view type because getItemViewType returns it
            // unchanged for comment entries.
            case SearchItem.COMMENT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_new, parent, false);
                holder = new CommentViewHolder(v);
                break;
            // PROGRESSBARVIEW and any type not listed above land here and get a
            // ProgressViewHolder, which onBindViewHolder leaves unbound.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(v);
                break;
        }
        return holder;
    }


    /**
     * The holder's class, not the view type, picks the cast, so each cast relies on
     * getItemViewType and onCreateViewHolder having paired the entry with the matching holder.
     * Comment holders get listener2; most feed holders get listener for this adapter's actions and
     * listener1 for the caller's, while ArticleBlogShareViewHolder gets only the item and
     * NewPublicationNormalViewHolder the item and its position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            if (viewHolder instanceof CommentViewHolder) {
                ((CommentViewHolder) viewHolder).onBind((Comment) feedList.get(position), position, listener2);
            } else if (viewHolder instanceof BackgroundNormalViewHolder) {
                ((BackgroundNormalViewHolder) viewHolder).onBind((BackgroundPublication) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof BackgroundShareViewHolder) {
                ((BackgroundShareViewHolder) viewHolder).onBind((BackgroundPublicationShare) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof DescriptionNormalViewHolder) {
                ((DescriptionNormalViewHolder) viewHolder).onBind((DescriptionNormal) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof DescriptionShareViewHolder) {
                ((DescriptionShareViewHolder) viewHolder).onBind((DescriptionShare) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof PublicationNormalViewHolder) {
                ((PublicationNormalViewHolder) viewHolder).onBind((PublicationNormal) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof PublicationShareViewHolder) {
                ((PublicationShareViewHolder) viewHolder).onBind((PublicationShare) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof PublicationBlogNormalViewHolder) {
                ((PublicationBlogNormalViewHolder) viewHolder).onBind((PublicationBlog) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof PublicationBlogShareViewHolder) {
                ((PublicationBlogShareViewHolder) viewHolder).onBind((PublicationBlogShare) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof ArticleBlogNormalViewHolder) {
                ((ArticleBlogNormalViewHolder) viewHolder).onBind((ArticleBlog) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof ArticleBlogShareViewHolder) {
                ((ArticleBlogShareViewHolder) viewHolder).onBind((ArticleBlogShare) feedList.get(position));
            } else if (viewHolder instanceof MultiplePictureNormalViewHolder) {
                ((MultiplePictureNormalViewHolder) viewHolder).onBind((MultiplePicture) feedList.get(position), position, listener, listener1);
            } else if (viewHolder instanceof NewPublicationNormalViewHolder) {
                ((NewPublicationNormalViewHolder) viewHolder).onBind((NewPublicationNormal) feedList.get(position), position);
            }
        }
    }


    /**
     * Comment actions raised by CommentViewHolder; comment ids are turned into strings by
     * concatenating them with an empty string before they are sent.
     */
    OnCommentClickListener listener2 = new OnCommentClickListener() {
        @Override
        public void likeComment(Comment comment) {
            // A like always goes through likecom, which itself chooses blog or timeline parameters
            // from the request's URL.
            likecom("" + comment.getId());
        }

        @Override
        public void RespondComment(Comment comment) {

        }

        @Override
        public void disLike(Comment comment) {

            // Only duke_URL uses the blog-format dislike map; any other URL sends the dislike
            // through likecom.
            if (!ConfigURL.duke_URL.equals(URL)) {

                likecom("" + comment.getId());
            } else {
                disLikeComment("" + comment.getId());
            }
        }


    };


    /**
     * Handles taps reported by feed holders: type 0 is a like, type 1 opens the profile of the
     * entry passed in. Any other type, or a type-1 entry that is neither an Amis nor a Blog, does
     * nothing.
     */
    PublicationAdapter1.OnClickItemListener listener = new PublicationAdapter1.OnClickItemListener() {
        @Override
        public void OnClick(int position, SearchItem feed, int type) {
            switch (type) {
                // The holder has already toggled the item's like state (see undoLike), so this
                // path only sends the request and redraws the row.
                case 0: //Type for Jaime back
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
     * Opens FragmentPagerActivity. For someone else's profile it passes the id, country code, the
     * Amis itself and its permission; for the user's own profile only the Amis. A null entry
     * starts nothing.
     */
    private void showProfilAmis(Amis feed) {

        Intent inte = new Intent(mContext, FragmentPagerActivity.class);                // Navigate to Profile
        if (feed != null) {
            // Ids are compared as strings, so the session value must have the same text form as
            // feed.getId(): "42" matches "42" but not "042".
            if (!feed.getId().equals(session.getValue("id_utilisateur").toString())) {
                inte.putExtra("identifiant", feed.getId());
                inte.putExtra("code_pays", feed.getCode_pays());
                inte.putExtra("user", feed);
                inte.putExtra("perm", feed.getPermission());
            } else {
                inte.putExtra("user", feed);
            }
            mContext.startActivity(inte);
        }

    }

    /**
     * Opens the owner's blog screen or the visitor's screen, and puts the same Blog object under
     * both the "blog" and "id" extras. A null entry starts nothing.
     */
    private void showProfilBlog(Blog feed) {
        if (feed != null) {
            Intent intent = null;
            // The session id is parsed to an int to compare with the blog owner's id, e.g. session
            // "17" and getId_user() 17 open ActivityBlogProfil1; a non-numeric session value
            // throws NumberFormatException here.
            if (feed.getId_user() == Integer.parseInt(session.getValue("id_utilisateur").toString())) {
                intent = new Intent(mContext, ActivityBlogProfil1.class);
            } else {
                intent = new Intent(mContext, ActivityBlogProfilother.class);
            }
            intent.putExtra("blog", feed);
            intent.putExtra("id", feed);
            mContext.startActivity(intent);
        }
    }


    private void jaime(final Publication feed, final ItemViewHolder holder) {

        if (feed.getLiked().equals("0")) {
            feed.setLiked("1");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_over);
            String nmbstr = (feed.getNmbr_jaime() != null) ? feed.getNmbr_jaime() : "0";
            int nmbr = Integer.parseInt(nmbstr);
            nmbr++;
            feed.setNmbr_jaime(nmbr + "");
            notifyItemChanged(holder.getLayoutPosition());
        } else {
            feed.setLiked("0");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_normal);
            String nmbstr = (feed.getNmbr_jaime() != null) ? feed.getNmbr_jaime() : "0";
            int nmbr = Integer.parseInt(nmbstr);
            nmbr--;
            feed.setNmbr_jaime(nmbr + "");
            notifyItemChanged(holder.getLayoutPosition());
        }
        StringRequest jreq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                return JSONUtils.getParamsForJaime(session, feed.getId_publicataire(), String.valueOf(feed.getId_publications()));
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jreq);
    }

    private void likeShare(final Publication feed, final ItemViewHolder holder) {
        if (feed.getLiked().equals("0")) {
            feed.setLiked("1");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_over);
            String nmbstr = (feed.getNombre_jaime_p() != null) ? feed.getNombre_jaime_p() : "0";
            int nmbr = Integer.parseInt(nmbstr);
            nmbr++;
            feed.setNombre_jaime_p(nmbr + "");
            notifyItemChanged(holder.getLayoutPosition());
        } else {
            feed.setLiked("0");
            holder.like_img.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
            holder.like_img.setImageResource(R.drawable.ic_like_normal);
            String nmbstr = (feed.getNombre_jaime_p() != null) ? feed.getNombre_jaime_p() : "0";
            int nmbr = Integer.parseInt(nmbstr);
            nmbr--;
            feed.setNombre_jaime_p(nmbr + "");

            notifyItemChanged(holder.getLayoutPosition());
        }
        StringRequest jreq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                return JSONUtils.getParamsForJaimePartage(session, feed.getId_partage());
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jreq);
    }


    /**
     * Shows short text whole at 17sp and long text cut with a "show more" link; a tap on the cut
     * text swaps in the full text. The size is only set in the short branch, so long text keeps
     * the size the view already had.
     */
    public void setDescription(final String string, final TextView description) {
        // Example: 200 characters are shown whole; 201 characters show the first 199 plus the
        // link, since substring(0, 199) stops before index 199.
        if (string.length() <= 200) {
            description.setTextSize(17);
            description.setText(Utils.fromHtml(string));
        } else {
            description.setText(Utils.fromHtml(string.substring(0, 199) + "<br /><a> <font color=\"#168be8\">" + mContext.getResources().getString(R.string.show_more) + "</font></a> "));
            // The listener only sets the same full text, so further taps change nothing.
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    description.setText(Utils.fromHtml(string));
                }
            });
        }
    }

    /**
     * Routes a like to the request that fits the entry: normal posts by post id, shared posts by
     * share id, blog publications and articles on the blog endpoint.
     */
    private void jaimebackpub(final SearchItem feed, final int position) {
        if (feed instanceof BackgroundPublication
                || feed instanceof DescriptionNormal
                || feed instanceof PublicationNormal
                || feed instanceof MultiplePicture) {
            jaimeNormalFeed(feed);
        } else if (feed instanceof BackgroundPublicationShare
                || feed instanceof DescriptionShare
                || feed instanceof PublicationShare
                || feed instanceof MultiplePictureShare) {
            jaimeShareFeed(feed);
        } else if (feed instanceof PublicationBlog
                || feed instanceof ArticleBlog) {
            jaimeNormalBlogFeed(feed);
        } else if (feed instanceof PublicationBlogShare) {

        } else if (feed instanceof ArticleBlogShare) {

        }

        // Redraws right after queuing the request, without waiting for the reply, so the state the
        // holder toggled shows at once; a later failure is undone through undoLike.
        notifyItemChanged(position);
    }

    /**
     * The holder toggled the item's like state and count before it reported the tap. When the
     * like request fails, the server never recorded it, so both are put back and the row redrawn.
     */
    private void undoLike(SearchItem feed) {
        ((FeedItem) feed).undoLike();
        // The reply can arrive after the list has changed, so the row is looked up again instead
        // of reusing the tapped position; if the entry was removed only the model is reverted.
        // indexOf uses equals, so with duplicate entries only the first one is redrawn.
        if (feedList.contains(feed))
            notifyItemChanged(feedList.indexOf(feed));
    }

    /**
     * Likes a normal post on URL_REGISTER. A successful reply is ignored because the row already
     * shows the new state; an error reverts it through undoLike.
     */
    private void jaimeNormalFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
// Do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                undoLike(feed);
            }

        }) {
            // Volley calls getParams when it builds the body, so the ids are read at send time.
            // The last branch casts to MultiplePicture without a test, which holds because
            // jaimebackpub calls this only for BackgroundPublication, DescriptionNormal,
            // PublicationNormal and MultiplePicture.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                return (feed instanceof BackgroundPublication)
                        ? JSONUtils.getParamsForJaime(session, ((BackgroundPublication) feed).getPublicataire().getId(), String.valueOf(((BackgroundPublication) feed).getId()))
                        : (feed instanceof DescriptionNormal)
                        ? JSONUtils.getParamsForJaime(session, ((DescriptionNormal) feed).getPublicataire().getId(), String.valueOf(((DescriptionNormal) feed).getId()))
                        : (feed instanceof PublicationNormal
                )
                        ? JSONUtils.getParamsForJaime(session, ((PublicationNormal) feed).getPublicataire().getId(), String.valueOf(((PublicationNormal) feed).getId()))
                        : JSONUtils.getParamsForJaime(session, ((MultiplePicture) feed).getPublicataire().getId(), String.valueOf(((MultiplePicture) feed).getId()));

            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jreq);
    }

    /**
     * Likes a shared post by its share id rather than the post id, on URL_REGISTER; an error
     * reverts the row through undoLike.
     */
    private void jaimeShareFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                undoLike(feed);
            }

        }) {
            // The cast to FeedItem requires each shared model that jaimebackpub sends here to be a
            // FeedItem, as undoLike also assumes.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                return JSONUtils.getParamsForJaimePartage(session, String.valueOf(((FeedItem) feed).getId_Partage()));
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jreq);
    }

    /**
     * Likes a blog publication or article on duke_URL, whatever the URL field holds; an error
     * reverts the row through undoLike.
     */
    private void jaimeNormalBlogFeed(final SearchItem feed) {
        StringRequest jreq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                undoLike(feed);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // One tag serves both kinds; the last argument, FEED_BLOG_NORMAL or
                // FEED_ARTICLE_NORMAL, tells them apart. Blog id and owner id come from the
                // publisher, and the ArticleBlog cast in the second branch holds because
                // jaimebackpub sends only PublicationBlog or ArticleBlog here.
                String tag = "jaimetimelineblog";
                return (feed instanceof PublicationBlog)
                        ? MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(), ((PublicationBlog) feed).getId(), String.valueOf(((PublicationBlog) feed).getPublicataire().getId_blog()), String.valueOf(((PublicationBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL)
                        : MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle(tag, session.getValue("id_utilisateur").toString(), ((ArticleBlog) feed).getId(), String.valueOf(((ArticleBlog) feed).getPublicataire().getId_blog()), String.valueOf(((ArticleBlog) feed).getPublicataire().getId_user()), FeedItem.FEED_ARTICLE_NORMAL);
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jreq);
    }


    /**
     * Sends a comment like to the current URL. The URL is fixed when the request is built, and
     * getParams checks the request's own URL, so the parameters always match the endpoint the
     * request actually uses.
     */
    private void likecom(final String id) {


        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // duke_URL takes the blog comment map; any other endpoint gets the timeline form
                // built below.
                if (getUrl().equals(ConfigURL.duke_URL)) {
                    params = MapArgsRequest.getMapForlikeCommentBlogPuborArt(id, session);
                } else {
                    // The tag value is the encrypted action name written as hex, built fresh for
                    // each request.
                    MCrypt crypt = new MCrypt();
                    String likecomment = "";
                    try {
                        likecomment = MCrypt.bytesToHex(crypt.encrypt("likecomment"));

                    } catch (Exception e) {

                    }
                    // Timeline form: the hex tag, the session user as liker under jaimetaire_com,
                    // the comment id, and an empty type.
                    params.put("tag", likecomment);
                    //like comment Timeline Feeds
                    params.put("jaimetaire_com", session.getValue("id_utilisateur").toString());
                    params.put("id_commentaire_aime", id);
                    params.put("type", "");


                }

                return params;
            }

        };
        // Queued under the tag "likecomment", the same tag disLikeComment uses.
        AppController.getInstance().addToRequestQueue(postRequest, "likecomment");
    }


    /**
     * Sends a comment dislike with the blog dislike map. listener2 calls this only when URL equals
     * duke_URL, so the request goes to that endpoint; errors are only printed.
     */
    private void disLikeComment(final String id) {


        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return MapArgsRequest.getMapForDislikeCommentBlog(session, id);
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest, "likecomment");
    }

}
