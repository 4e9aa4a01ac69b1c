/*
 * Sets up the views, then chooses what to show from the intent extras in onCreate: a full feed
 * item, a bare image, or a publication id that is fetched and then shown like a feed item. Feed
 * items pass through showItem, which records the item and its starting like state in fields. The
 * like button flips that state locally and sends it through sendLike, which undoes the flip if the
 * request fails. finish() compares the final like state with the starting one to decide whether to
 * notify the list that opened the screen.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.factory.FeedItemFactory;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.BackgroundPublicationShare;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.SearchItem;
import uk.co.senab.photoview.PhotoView;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Full-screen, zoomable picture. Opened with "url" = the feed item of a list row (+ "position",
 * "feeder"): its picture with the text, the like toggle and the comments shortcut; on leaving, a
 * changed like goes back to that list. Opened with "id" = an image URL (avatar, cover, photo) or a
 * Publication: the picture only. Opened with "id2" = a publication id (notification): the post
 * is fetched first.
 */
public class PicassoSampleActivity extends AppCompatActivity {

    private SessionManager session;
    private PhotoView photo_view;
    private ProgressBar progress;
    private LinearLayout publicationbar;
    private ImageView like_img;
    private TextView description, likes_numbs, comment_numbs;

    /**
     * Null until showItem runs. finish() checks it, and the like and comment handlers exist only
     * after it is set.
     */
    private FeedItem item;
    /**
     * -1 means the screen was not opened from a list row, which makes finish() skip the broadcast.
     */
    private int position = -1, feeder = -1;
    /**
     * Like state when the item was first shown, so liking and then unliking again counts as no
     * change.
     */
    private boolean likedAtStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picasso_sample);
        session = AppController.getInstance().getSession();

        photo_view = (PhotoView) findViewById(R.id.photo_view);
        progress = (ProgressBar) findViewById(R.id.progress);
        publicationbar = (LinearLayout) findViewById(R.id.publicationbar);
        description = (TextView) findViewById(R.id.description);
        like_img = (ImageView) findViewById(R.id.like_img);
        likes_numbs = (TextView) findViewById(R.id.likes_numbs);
        comment_numbs = (TextView) findViewById(R.id.comment_numbs);
        ImageView back_pressed = (ImageView) findViewById(R.id.back_pressed);
        back_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The like and comment bar stays hidden for bare pictures, and only showItem reveals it.
        publicationbar.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to display.
        if (bundle == null) {
            finish();
            return;
        }
        // Extras are checked in this order, so a FeedItem under "url" wins over any "id". "id2" is
        // read only when neither matches.
        Serializable url = bundle.getSerializable("url");
        Serializable id = bundle.getSerializable("id");
        if (url instanceof FeedItem) {
            position = bundle.getInt("position", -1);
            feeder = bundle.getInt("feeder", -1);
            showItem((FeedItem) url);
        } else if (id instanceof String) {
            loadPicture((String) id);
        } else if (id instanceof Publication) {
            // A Publication is reduced to its image URL, and no like bar is shown for it.
            loadPicture(JSONUtils.getUrlImage((Publication) id));
        } else if (bundle.getString("id2") != null) {
            getPublication(bundle.getString("id2"));
        } else {
            finish();
        }
    }

    private void loadPicture(String url) {
        // A null or empty URL, such as getImageUrl's result for other item types, just hides the
        // spinner and leaves the view blank.
        if (url == null || url.equals("")) {
            progress.setVisibility(View.GONE);
            return;
        }
        progress.setVisibility(View.VISIBLE);
        GlideApp.with(this)
                .load(url)
                .apply(Options.fetchImage(Options.NOSIZE, R.drawable.media_gallery_placeholder, null))
                .listener(new RequestListener<Drawable>() {
                    // Both listener methods return false so Glide still puts its result or error
                    // drawable into the view. They only hide the spinner.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photo_view);
    }

    /**
     * Picture of the rows that have one: wall posts in the author's (or, shared, the original
     * author's) publications folder, blog posts in the blog folder.
     */
    private static String getImageUrl(FeedItem feed) {
        if (feed instanceof PublicationNormal)
            return ConfigURL.URL_USER_FOLDER + ((PublicationNormal) feed).getPublicataire().getId() + "/publications/" + feed.getMedia();
        if (feed instanceof PublicationShare)
            return ConfigURL.URL_USER_FOLDER + ((PublicationShare) feed).getId_publicataire_p() + "/publications/" + feed.getMedia();
        if (feed instanceof PublicationBlog)
            return ConfigURL.URL_BLOG_FOLDER + ((PublicationBlog) feed).getPublicataire().getId_blog() + "/" + feed.getMedia();
        if (feed instanceof ArticleBlog)
            return ConfigURL.URL_BLOG_FOLDER + ((ArticleBlog) feed).getPublicataire().getId_blog() + "/" + feed.getMedia();
        // Other item types have no single picture here, and the empty string makes loadPicture
        // show nothing.
        return "";
    }

    private void showItem(final FeedItem feed) {
        item = feed;
        // Captured before any toggle so finish() can tell whether the user changed the like.
        likedAtStart = feed.isLiked();
        loadPicture(getImageUrl(feed));
        publicationbar.setVisibility(View.VISIBLE);
        // A null or empty description hides the text line instead of showing a blank one.
        if (feed.getDescription() == null || feed.getDescription().equals("")) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(Utils.fromHtml(feed.getDescription()));
        }
        showLike();
        comment_numbs.setText(String.valueOf(feed.getNb_comments()));

        like_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state and count change before the server answers. For example, unliked with
                // 3 likes becomes liked with 4. Unliking at 0 stays at 0 because of the clamp.
                item.setLiked(!item.isLiked());
                item.setNb_likes(Math.max(0, item.getNb_likes() + (item.isLiked() ? 1 : -1)));
                like_img.startAnimation(AnimationUtils.loadAnimation(PicassoSampleActivity.this, R.anim.bounce));
                showLike();
                // sendLike reads the item after it has been flipped, and its error handler flips
                // it back.
                sendLike();
            }
        });
        findViewById(R.id.layout_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list position and feeder so the comments screen can refer to the same
                // row and list.
                Utils.startActivityComments(PicassoSampleActivity.this, item, position, feeder);
            }
        });
    }

    private void showLike() {
        like_img.setImageResource(item.isLiked() ? R.drawable.ic_like_over_purple : R.drawable.ic_like_normal);
        likes_numbs.setText(String.valueOf(item.getNb_likes()));
    }

    /**
     * Same requests as the feed adapters (the server toggles): jaimetimeline for wall posts,
     * jaimepartage for shared rows, jaimetimelineblog for blog posts and articles.
     */
    private void sendLike() {
        // share decides which parameters are built, and blog decides the endpoint: duke_URL for
        // blog rows and URL_REGISTER for the rest.
        final boolean share = item instanceof PublicationShare || item instanceof BackgroundPublicationShare
                || item instanceof DescriptionShare || item instanceof MultiplePictureShare;
        final boolean blog = item instanceof PublicationBlog || item instanceof ArticleBlog;
        // A plain post whose publisher id resolves to an empty string sends nothing, and the local
        // toggle already made is kept.
        if (!share && !blog && MapArgsRequest.getIdPublicataire(item).equals(""))
            return;
        StringRequest jreq = new StringRequest(Request.Method.POST, blog ? ConfigURL.duke_URL : ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Repeats the click's flip and count change, so a failed request returns both to
                // their earlier values. For example, liked with 4 goes back to unliked with 3.
                item.setLiked(!item.isLiked());
                item.setNb_likes(Math.max(0, item.getNb_likes() + (item.isLiked() ? 1 : -1)));
                showLike();
            }
        }) {
            // getParams runs when Volley sends the request, so it reads item as it is at that
            // moment.
            @Override
            protected Map<String, String> getParams() {
                // Shared rows are identified by their share id rather than by the post id.
                if (share)
                    return JSONUtils.getParamsForJaimePartage(session, String.valueOf(item.getId_Partage()));
                if (item instanceof PublicationBlog) {
                    PublicationBlog feed = (PublicationBlog) item;
                    return MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle("jaimetimelineblog",
                            session.getValue("id_utilisateur").toString(), feed.getId(),
                            String.valueOf(feed.getPublicataire().getId_blog()), String.valueOf(feed.getPublicataire().getId_user()), FeedItem.FEED_BLOG_NORMAL);
                }
                if (item instanceof ArticleBlog) {
                    ArticleBlog feed = (ArticleBlog) item;
                    return MapArgsRequest.getMapForLikeORDislikePublicationBlogPublicationorArticle("jaimetimelineblog",
                            session.getValue("id_utilisateur").toString(), feed.getId(),
                            String.valueOf(feed.getPublicataire().getId_blog()), String.valueOf(feed.getPublicataire().getId_user()), FeedItem.FEED_ARTICLE_NORMAL);
                }
                // Any other row is liked by its publisher id and post id.
                return JSONUtils.getParamsForJaime(session, MapArgsRequest.getIdPublicataire(item), String.valueOf(item.getId()));
            }
        };
        AppController.getInstance().addToRequestQueue(jreq);
    }

    /**
     * A liked notification names only the publication: "getpublication" (id, id_user) answers
     * {"success":1,"valeurs":[feed item]} like the feeds.
     */
    private void getPublication(final String id) {
        // The spinner shows while the post is fetched, and both the response and error paths hide
        // it.
        progress.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.setVisibility(View.GONE);
                        try {
                            JSONObject j = new JSONObject(response);
                            // Only the first entry of "valeurs" is used. An empty array or a
                            // result that is not a FeedItem leaves the screen without a picture.
                            if (j.getInt("success") == 1) {
                                JSONArray ja = j.getJSONArray("valeurs");
                                SearchItem feed = ja.length() == 0 ? null : FeedItemFactory.getFeed(ja.getJSONObject(0), PicassoSampleActivity.this);
                                if (feed instanceof FeedItem)
                                    showItem((FeedItem) feed);
                            }
                        } catch (Exception e) {
                            // Parsing errors are only logged, leaving a blank screen with the
                            // spinner already hidden.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt("getpublication"));
                params.put("id", id);
                params.put("id_user", session.getValue("id_utilisateur").toString());
                return params;
            }
        };
        // Tagged "getpublication" so the request can be cancelled by that tag from the shared
        // queue.
        AppController.getInstance().addToRequestQueue(request, "getpublication");
    }

    /**
     * A changed like goes back to the opening list as {isliked, position}.
     */
    @Override
    public void finish() {
        // Reports only an item shown from a list row (position >= 0) whose like state differs from
        // likedAtStart. Two clicks cancel each other out.
        if (item != null && position >= 0 && item.isLiked() != likedAtStart) {
            String action = null;
            // Each feeder constant selects its own broadcast action. An unknown feeder leaves
            // action null, and no broadcast is sent.
            switch (feeder) {
                case Constants.TIMELINE:
                    action = "valrilin.social.network.update_feed_timeline";
                    break;
                case Constants.MYBLOGFEED:
                    action = "valrilin.social.network.update_feed_my_blog";
                    break;
                case Constants.MYBLOGHS:
                    action = "valrilin.social.network.update_feed_blog_heart_stroke";
                    break;
                case Constants.SUBBFEED:
                    action = "valrilin.social.network.update_feed_sub_blog";
                    break;
                case Constants.PROFIL:
                    action = "valrilin.social.network.update_feed_profil";
                    break;
            }
            if (action != null) {
                Intent intent = new Intent(action);
                intent.putExtra("isliked", item.isLiked());
                intent.putExtra("position", position);
                sendBroadcast(intent);
            }
        }
        // Always reached, so the screen closes whether or not a broadcast went out.
        super.finish();
    }
}
