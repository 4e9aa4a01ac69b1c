/*
 * Shows one notified feed item with its comment thread and lets the user add comments. onCreate
 * takes the item from the intent extra, fills the header avatar and name, and picks the request
 * tags, endpoint and publication id from the item's feed type: blog and article types, shared
 * types, or the rest. getListComment posts to that endpoint and hands the reply to onResponseBlog
 * or onResponsepub, which append Comment rows after the item. A swipe refresh first resets the
 * list to the item alone. insertComment shows a new comment at once, posts it, and drops it again
 * if the post fails.
 */
package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.ShowNotificationAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.BackgroundPublication;
import valrilin.social.network.model.BackgroundPublicationShare;
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.UnderComment;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Each request body, reply parser and header loader is chosen by the feed type of notifiedItem,
 * which is fixed once in onCreate and read again by every later request.
 */
public class ShowNotification extends AppCompatActivity {
    /**
     * Backs the adapter as one mixed list. It holds the notified item and then Comment objects, so
     * Comment must be a SearchItem subtype for feedList.add(comment) to compile.
     */
    private ArrayList<SearchItem> feedList;
    private ShowNotificationAdapter adapter;
    private RecyclerView recyclerView;

    private LinearLayout chat_back_pressed, post;
    private ImageView avatar_pn;
    private TextView name_tt_pn, commentText;
    /**
     * All four are set once in onCreate and read by both requests: the tags sent as "tag", the
     * endpoint url, and the publication id. id_pub holds the share id for the four shared types
     * and the item id for all others.
     */
    private String id_pub, showcomment, insertcomment, url;
    private SessionManager session;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept after onCreate so that a refresh can put the same object back at the top of the list,
     * and so that getParams can branch on its type.
     */
    private SearchItem notifiedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_notification);

        // Supplies the current user's id, names and avatar for new comments and for the request
        // params.
        session = AppController.getInstance().getSession();

        recyclerView = findViewById(R.id.recycler_show);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        chat_back_pressed = findViewById(R.id.chat_back_pressed);
        post = findViewById(R.id.post);
        avatar_pn = findViewById(R.id.avatar_pn);
        name_tt_pn = findViewById(R.id.name_tt_pn);
        commentText = findViewById(R.id.commentText);

        chat_back_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowNotification.this.finish();
            }
        });


        // The layout is vertical and not reversed, so index 0, the notified item, is drawn at the
        // top with the comments below it.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The extra must be a SearchItem that is also a FeedItem. Every branch below casts notifiedItem to
        // FeedItem.
        notifiedItem = (SearchItem) getIntent().getExtras().getSerializable("object");

        // When the extra holds no object, the activity ends before any list, listener or request
        // is set up.
        if (notifiedItem == null) {
            ShowNotification.this.finish();
            return;
        }

        feedList = new ArrayList<>();
        // The notified feed item always sits at index 0, with comments after it.
        // sendCommentNotification reads feedList.get(0), and the refresh handler puts notifiedItem back at
        // 0, so nothing may be inserted ahead of it.
        feedList.add(0, notifiedItem);

        // The adapter is given this same list, so every add, remove or clear on feedList must be
        // followed by a notify call for the rows to match.
        adapter = new ShowNotificationAdapter(getApplicationContext(), feedList, null);

        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Normal and shared blog or article types post to ConfigURL.duke_URL with the plain tags
        // and the item id. Only the two normal ones get a header here, because loadPictureForBlog
        // has empty branches for the shared blog and article types. The request bodies use the
        // MapArgsRequest form only for the two normal types.
        if (((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BLOG_NORMAL || ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_ARTICLE_NORMAL
                || ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BLOG_SHARE || ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_ARTICLE_SHARE) {
            showcomment = Utils.crypt("showcomment");
            insertcomment = Utils.crypt("insertcomment");
            url = ConfigURL.duke_URL;
            id_pub = String.valueOf(((FeedItem) notifiedItem).getId());
            loadPictureForBlog((FeedItem) notifiedItem);

        } else if (((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BACKGROUND_SHARE ||
                ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_PUBLICATION_SHARE ||
                ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_DESCRIPTION_SHARE ||
                ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_MULTIPLE_PHOTO_SHARE) {
            // For the four shared types, the comment thread belongs to the share, so the share id
            // from getId_Partage is sent instead of the item id, together with the share variants
            // of both tags.
            showcomment = Utils.crypt("showcommentshare");
            insertcomment = Utils.crypt("insertcommentshare");
            url = ConfigURL.URL_REGISTER;
            id_pub = String.valueOf(((FeedItem) notifiedItem).getId_Partage());
            loadPictureForShare((FeedItem) notifiedItem);
        } else {
            // Every type not matched above uses the plain tags, URL_REGISTER and the item id.
            // loadPictureForNormal fills the header only for four of these types.
            showcomment = Utils.crypt("showcomment");
            insertcomment = Utils.crypt("insertcomment");
            url = ConfigURL.URL_REGISTER;
            id_pub = String.valueOf(((FeedItem) notifiedItem).getId());
            loadPictureForNormal((FeedItem) notifiedItem);
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark,
                R.color.colorPrimary);

        // A pull reloads from the server. While the spinner is running, the success handler clears
        // the list before it appends, so the reload replaces the comments instead of doubling
        // them.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListComment(id_pub);
            }
        });

        // On the first load the spinner is not refreshing, so the reply is appended after the item
        // and nothing is cleared.
        getListComment(id_pub);


        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertComment();
            }
        });

        // With only the item in the list, size() - 1 is 0, so the scroll target is the item
        // itself.
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(feedList.size() - 1); // move to last comment added
            }
        });
    }

    /**
     * Blank or whitespace-only text does nothing and stays in the field. Otherwise a local Comment
     * is built with id 0, zero counts, no replies and the session user's fields. The server id is
     * set later by the listener in insertCommentRequest.
     */
    public void insertComment() {
        if (!commentText.getText().toString().trim().equals("")) {
            final Comment comment = new Comment();
            comment.setId(0);
            comment.setUserId(session.getValue("id_utilisateur").toString());
            comment.setNom_from(session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
            comment.setCommentaire(commentText.getText().toString().trim());
            comment.setId_publication(id_pub);
            comment.setAvatar(session.getValue("avatar").toString());
            comment.setLiked("0");
            comment.setCountLike("0");
            comment.setCountcomment("0");
            comment.setList(new ArrayList<UnderComment>());

            comment.setCreatedAt("");

            insertCommentRequest(comment);

            // The display time is in epoch seconds: 1700000000123 ms divided by 1000 gives
            // 1700000000, and concatenation turns it into the string "1700000000".
            comment.setCreatedAt(System.currentTimeMillis() / 1000 + "");

            // The comment is shown at once, without waiting for the server. A failed insert takes
            // it out again.
            feedList.add(comment);
            adapter.notifyDataSetChanged();
            commentText.setText("");
        }
    }

    /**
     * Posts one comment to url. The listener keeps a reference to the same Comment object that
     * insertComment adds to feedList. On success it writes the server id into that object and
     * sends a comment notification for the item at index 0. A network error, or a reply without an
     * integer "id", removes the row through dropComment.
     */
    private void insertCommentRequest(final Comment comment) {

        // Post request form data
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The new comment's id, so that it can be liked from this list.
                        try {
                            comment.setId(new JSONObject(response).getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON, or that lacks an integer "id", counts as a
                            // failure: the shown row is removed and the method returns before the
                            // notification step.
                            dropComment(comment);
                            return;
                        }
                        try {
                            // This step is reached only after the id was read, so a failed insert
                            // never calls sendCommentNotification. A JSONException here is only
                            // logged, and the comment stays in the list.
                            UtilsSend.sendCommentNotification((FeedItem) feedList.get(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        dropComment(comment);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The three bodies: the normal blog and article types use
                // MapArgsRequest.insertCommentBlog with "publication" or "article". Every other
                // type sends the tag, col2 to col5 and the avatar. The non-shared types among them
                // also send id2, set to the session user id.
                if (!(((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BLOG_NORMAL || ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_ARTICLE_NORMAL)) {
                    params.put("tag", insertcomment);

                    if (!((((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_PUBLICATION_SHARE ||
                            ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BACKGROUND_SHARE ||
                            ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_DESCRIPTION_SHARE ||
                            ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_MULTIPLE_PHOTO_SHARE))) {

                        params.put("col2", comment.getUserId());
                        params.put("col3", comment.getNom_from());
                        params.put("col4", comment.getCommentaire());
                        params.put("col5", comment.getId_publication());
                        params.put("avatar", comment.getAvatar());
                        params.put("id2", session.getValue("id_utilisateur").toString());
                    } else {
                        params.put("col2", comment.getUserId());
                        params.put("col3", comment.getNom_from());
                        params.put("col4", comment.getCommentaire());
                        params.put("col5", comment.getId_publication());
                        params.put("avatar", comment.getAvatar());
                    }
                } else {
                    if (((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BLOG_NORMAL) {
                        params = MapArgsRequest.insertCommentBlog(comment, session, "publication");
                    } else {
                        params = MapArgsRequest.insertCommentBlog(comment, session, "article");
                    }
                }
                return params;
            }
        };
        // Access the RequestQueue
        AppController.getInstance().addToRequestQueue(postRequest, "insertcomment");
    }

    /**
     * Removes the row that insertComment added and redraws the list. If a refresh cleared the list
     * in the meantime, there is nothing to remove, and remove just returns false.
     */
    private void dropComment(Comment comment) {
        feedList.remove(comment);
        adapter.notifyDataSetChanged();
    }


    /**
     * Fetches the comments of publication id and appends them after the item. The normal blog and
     * article types build their body with MapArgsRequest and are parsed by onResponseBlog. All
     * other types send the tag and id and are parsed by onResponsepub.
     */
    public void getListComment(final String id) {

        // Post request form data
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            feedList.clear();
                            adapter.notifyDataSetChanged();

                            feedList.add(0, notifiedItem);
                            adapter.notifyItemInserted(0);

                            // The old comments are gone by this point, so if the parser below
                            // fails, the list is left holding only the item.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (!(((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BLOG_NORMAL || ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_ARTICLE_NORMAL)) {
                            onResponsepub(response);
                        } else {
                            onResponseBlog(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list is cleared only in the success handler, so a load that fails
                        // after all retries keeps the comments already shown.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }) {
            @Override
            public Priority getPriority() {
                // Volley dispatches waiting requests in priority order, so this load is taken
                // ahead of lower-priority requests that are still queued.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params;
                // Only the two normal blog and article types use the MapArgsRequest body. Shared
                // blog and article types send the tag and id form to duke_URL.
                if (!(((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_BLOG_NORMAL || ((FeedItem) notifiedItem).getFeedType() == FeedItem.FEED_ARTICLE_NORMAL)) {
                    params = new HashMap<>();
                    params.put("tag", showcomment);
                    params.put("id", id);
                } else {
                    params = MapArgsRequest.getMapForListCommentsOfPublication(id, session);
                }
                return params;
            }
        };
        // The timeout is a constant 50000 ms. retry() lets Volley resend the same request up to 5
        // times, then rethrows the error.
        postRequest.setRetryPolicy(new RetryPolicy() {
            // Each request gets its own policy instance, so the count starts at 0 for every load
            // and refresh.
            private int retryCount = 0;

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return retryCount;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // The first five failures each raise the count and allow a resend. The sixth
                // failure raises it to 6 and rethrows, so a load is tried six times at most. At
                // 50000 ms per attempt, that is up to about 300 seconds before the error listener
                // runs.
                retryCount++;
                if (retryCount > 5) {
                    throw volleyError;
                }
            }
        });
        // Access the RequestQueue
        AppController.getInstance().addToRequestQueue(postRequest, "ddd");
    }

    /**
     * Parses a reply of the form {"error": false, "valeurs": [...]}, where each entry carries its
     * replies in "listundercomment". It differs from onResponsepub in three ways: the author key
     * is "id_user", the post key is "id_pub_art", and it also reads "id_commentaire_principal" and
     * "type".
     */
    private void onResponseBlog(String response) {
        try {
            JSONObject person = new JSONObject(response);
            // When error is true, no rows are added and only the spinner is stopped.
            Boolean error = person.getBoolean("error");
            if (error == false) {
                JSONArray ja = person.getJSONArray("valeurs");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);
                    // A new list is made for each comment, so replies are never shared between
                    // comments.
                    ArrayList<UnderComment> listUnderComment = new ArrayList<UnderComment>();
                    listUnderComment.clear();
                    JSONArray lastundercomment = jobj.getJSONArray("listundercomment");
                    for (int j = 0; j < lastundercomment.length(); j++) {
                        UnderComment underComment = new UnderComment();
                        JSONObject u = lastundercomment.getJSONObject(j);
                        // An id_reponse of "-1" ends the reply list, and that entry and all
                        // entries after it are skipped. For example, replies with ids 7, -1 and 9
                        // keep only 7.
                        if (u.getString("id_reponse").equals("-1")) {
                            break;
                        } else {
                            underComment.setId_reponse(u.getString("id_reponse"));

                            underComment.setReponse(u.getString("reponse"));

                            underComment.setNom_repondeur(u.getString("nom_repondeur"));

                            underComment.setId_repondeur(u.getString("id_repondeur"));

                            underComment.setId_commentaire(u.getString("id_commentaire"));

                            underComment.setDate_reponse(u.getString("date_reponse"));

                            underComment.setAvatar(u.getString("avatar"));

                            underComment.setLiked(u.getString("liked"));

                            underComment.setCountunderlike(u.getString("countunderlike"));

                            listUnderComment.add(underComment);
                        }
                    }
                    Comment comment = new Comment();

                    comment.setId(jobj.getInt("id"));

                    comment.setUserId(jobj.getString("id_user"));
                    comment.setNom_from(jobj.getString("nom_from"));
                    comment.setId_commentaire_principale(jobj.getString("id_commentaire_principal"));
                    comment.setCommentaire(jobj.getString("commentaire"));

                    comment.setId_publication(jobj.getString("id_pub_art"));

                    comment.setCreatedAt(jobj.getString("temps_commentaire"));
                    comment.setAvatar(jobj.getString("avatar"));
                    comment.setType(jobj.getString("type"));

                    comment.setCountcomment(jobj.getString("countcomment"));
                    comment.setCountLike(jobj.getString("countlike"));
                    comment.setLiked(jobj.getString("liked"));
                    comment.setList(listUnderComment);

                    // Rows are appended after whatever the list already holds. No check against
                    // duplicates is made.
                    feedList.add(comment);
                }
                adapter.notifyDataSetChanged();

            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Has the same reply shape, reply cutoff at "-1" and error handling as onResponseBlog, but
     * reads the non-blog keys. The author is "id_utilisateur" and the post is "id_publication",
     * and no parent id or type is read.
     */
    private void onResponsepub(String response) {
        try {
            JSONObject person = new JSONObject(response);

            Boolean error = person.getBoolean("error");

            if (error == false) {
                JSONArray ja = person.getJSONArray("valeurs");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);
                    ArrayList<UnderComment> listUnderComment = new ArrayList<UnderComment>();
                    listUnderComment.clear();
                    JSONArray lastundercomment = jobj.getJSONArray("listundercomment");

                    for (int j = 0; j < lastundercomment.length(); j++) {
                        UnderComment underComment = new UnderComment();
                        JSONObject u = lastundercomment.getJSONObject(j);
                        if (u.getString("id_reponse").equals("-1")) {
                            break;
                        } else {
                            underComment.setId_reponse(u.getString("id_reponse"));

                            underComment.setReponse(u.getString("reponse"));

                            underComment.setNom_repondeur(u.getString("nom_repondeur"));

                            underComment.setId_repondeur(u.getString("id_repondeur"));

                            underComment.setId_commentaire(u.getString("id_commentaire"));

                            underComment.setDate_reponse(u.getString("date_reponse"));

                            underComment.setAvatar(u.getString("avatar"));

                            underComment.setLiked(u.getString("liked"));

                            underComment.setCountunderlike(u.getString("countunderlike"));

                            listUnderComment.add(underComment);
                        }
                    }

                    Comment comment = new Comment();
                    comment.setId(jobj.getInt("id"));
                    comment.setUserId(jobj.getString("id_utilisateur"));
                    comment.setNom_from(jobj.getString("nom_from"));
                    comment.setCommentaire(jobj.getString("commentaire"));
                    comment.setId_publication(jobj.getString("id_publication"));
                    comment.setCreatedAt(jobj.getString("temps_commentaire"));
                    comment.setAvatar(jobj.getString("avatar"));
                    comment.setCountcomment(jobj.getString("countcomment"));
                    comment.setCountLike(jobj.getString("countlike"));
                    comment.setLiked(jobj.getString("liked"));
                    comment.setList(listUnderComment);

                    feedList.add(comment);
                }
                adapter.notifyDataSetChanged();

            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Fills the header from the blog of getPublicataire() for normal blog posts and articles. The
     * image path is URL_BLOG_FOLDER, then the blog id, then "/", then media_profil. The two shared
     * blog types leave the avatar and name as the layout sets them.
     */
    private void loadPictureForBlog(FeedItem item) {
        if (item.getFeedType() == FeedItem.FEED_BLOG_NORMAL) {
            final PublicationBlog feed = (PublicationBlog) item;
            String link = ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog()
                    + "/" + feed.getPublicataire().getMedia_profil();

            // A profilpicstyle of null or "1" loads with Options.COUVERTURE. Any other value uses
            // Options.PROFIL.
            // blog_icon is the placeholder in both cases.
            if (feed.getPublicataire().getProfilpicstyle() == null) {
                GlideApp.with(this)
                        .load(link)
                        .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.blog_icon))
                        .into(avatar_pn);
            } else {
                if (feed.getPublicataire().getProfilpicstyle().equals("1")) {
                    GlideApp.with(this)
                            .load(link)
                            .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.blog_icon))
                            .into(avatar_pn);
                } else {
                    GlideApp.with(this)
                            .load(link)
                            .apply(Options.fetchImage(Options.PROFIL, R.drawable.blog_icon))
                            .into(avatar_pn);
                }
            }

            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getTitre()));
        } else if (item.getFeedType() == FeedItem.FEED_ARTICLE_NORMAL) {
            final ArticleBlog feed = (ArticleBlog) item;
            String link = ConfigURL.URL_BLOG_FOLDER + feed.getPublicataire().getId_blog()
                    + "/" + feed.getPublicataire().getMedia_profil();

            // Uses the same style rule as the blog post branch, written as one condition. Because
            // null is tested first, equals is never called on a null style.
            if (feed.getPublicataire().getProfilpicstyle() == null
                    || feed.getPublicataire().getProfilpicstyle().equals("1")) {
                GlideApp.with(this)
                        .load(link)
                        .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.blog_icon))
                        .into(avatar_pn);
            } else {
                GlideApp.with(this)
                        .load(link)
                        .apply(Options.fetchImage(Options.PROFIL, R.drawable.blog_icon))
                        .into(avatar_pn);
            }
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getTitre()));
        } else if (item.getFeedType() == FeedItem.FEED_BLOG_SHARE) {

        } else if (item.getFeedType() == FeedItem.FEED_ARTICLE_SHARE) {

        }
    }

    /**
     * For the four shared types, shows the 130x130 profile picture of getPublicataire():
     * URL_USER_FOLDER, then the user id, then "/profil/130x130/", then the avatar file. It also
     * shows that user's first and last name. Any other type leaves the header unset.
     */
    private void loadPictureForShare(FeedItem item) {
        if (item.getFeedType() == FeedItem.FEED_BACKGROUND_SHARE) {
            final BackgroundPublicationShare feed = (BackgroundPublicationShare) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));
        } else if (item.getFeedType() == FeedItem.FEED_PUBLICATION_SHARE) {
            final PublicationShare feed = (PublicationShare) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));
        } else if (item.getFeedType() == FeedItem.FEED_DESCRIPTION_SHARE) {
            final DescriptionShare feed = (DescriptionShare) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));

        } else if (item.getFeedType() == FeedItem.FEED_MULTIPLE_PHOTO_SHARE) {
            final MultiplePictureShare feed = (MultiplePictureShare) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));
        }
    }


    /**
     * Builds the same user-folder picture and name as loadPictureForShare, but for four non-shared
     * types. Types matching none of its branches leave the header unset.
     */
    private void loadPictureForNormal(FeedItem item) {

        if (item.getFeedType() == FeedItem.FEED_BACKGROUND_NORMAL) {
            final BackgroundPublication feed = (BackgroundPublication) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);

            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));
        } else if (item.getFeedType() == FeedItem.FEED_PUBLICATION_NORMAL) {
            final PublicationNormal feed = (PublicationNormal) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));
        } else if (item.getFeedType() == FeedItem.FEED_DESCRIPTION_NORMAL) {
            final DescriptionNormal feed = (DescriptionNormal) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));

        } else if (item.getFeedType() == FeedItem.FEED_MULTIPLE_PHOTO) {
            final MultiplePicture feed = (MultiplePicture) item;
            String link = ConfigURL.URL_USER_FOLDER + feed.getPublicataire().getId()
                    + "/profil/130x130/" + feed.getPublicataire().getAvatar();
            loadPicture(link, R.drawable.ic_homme_square);
            name_tt_pn.setText(Utils.getName(feed.getPublicataire().getPrenom(),
                    feed.getPublicataire().getNom()));
        }
    }

    /**
     * The check is a substring test on the whole link. A link such as
     * ".../profil/130x130/default.png" shows the res drawable directly, with no network load. Any
     * other link is loaded by Glide with Options.PROFIL, and res is passed to Options.fetchImage.
     */
    private void loadPicture(String link, @DrawableRes int res) {
        if (link.contains("default")) {
            avatar_pn.setImageDrawable(ContextCompat.getDrawable(this, res));
        } else {
            GlideApp.with(this)
                    .load(link)
                    .apply(Options.fetchImage(Options.PROFIL, res))
                    .into(avatar_pn);
        }
    }
}
