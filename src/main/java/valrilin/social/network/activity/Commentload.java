/*
 * Shows and adds comments for one publication. onCreate hands the extras to readTarget, which
 * fixes id_pub and kind; these two fields then choose the URL, the adapter form and the request
 * parameters of every later call. getListComment loads the list once. postComment puts a local
 * comment at the top, and insertComment then either gives it its server id or removes it through
 * dropComment. searchResults is shared by the adapter, showCount and finish, and countKnown
 * decides whether finish sends the size back to the opening list.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.utils.Constants;
import valrilin.social.network.R;
import valrilin.social.network.adapter.CommentAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.PhotoDetails;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.UnderComment;
import valrilin.social.network.notification.UtilsSend;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Comments of one post, opened from a feed row (extras "resource" = FeedItem, "position",
 * "feeder"), a comment notification (position/feeder -1), a photo ("type" 2, "photos" =
 * PhotoDetails), a profile publication ("type" 1, "resource" = Publication) or a video
 * ("resource" = String id). Lists the comments with CommentAdapter and posts new ones; wall posts
 * use showcomment/insertcomment (the share variants for shared rows), blog posts and articles the
 * blog endpoint. On leaving, the comment count goes back to the list that opened it.
 */
public class Commentload extends AppCompatActivity {

    /**
     * Only isBlog and the request builders read these values. The plain and share kinds go to
     * URL_REGISTER with plain or share tags, and the two blog kinds go to duke_URL. The two blog
     * kinds differ only by the "article" or "publication" word sent with a new comment.
     */
    private static final int KIND_NORMAL = 0, KIND_SHARE = 1, KIND_BLOG_PUBLICATION = 2, KIND_BLOG_ARTICLE = 3;

    private SessionManager session;
    private ListView list_comment;
    private TextView nocommenttv, titre_comment;
    private ProgressBar progress_comment;
    private EditText txt_commentaire_pn;

    /**
     * Backing list of the adapter. Locally posted comments go in at index 0, and loaded comments
     * are appended in the order the server sends them.
     */
    private ArrayList<Comment> searchResults;
    private CommentAdapter adp;

    /**
     * Set only when a FeedItem opened the screen. insertComment needs it to send the author's
     * notification.
     */
    private FeedItem feedItem;
    private String id_pub;
    private int kind;
    /**
     * Both are -1 when the extras lack them. finish then treats the screen as having no row to
     * update.
     */
    private int position, feeder;
    /**
     * Becomes true once the list has loaded, the server has answered "error", or a comment has
     * been posted. It stays false after a failed or unparsable load, so finish does not report a
     * count that may be wrong, such as 0.
     */
    private boolean countKnown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentload);

        session = AppController.getInstance().getSession();

        LinearLayout chat_back_pressed = (LinearLayout) findViewById(R.id.chat_back_pressed);
        titre_comment = (TextView) findViewById(R.id.titre_comment);
        list_comment = (ListView) findViewById(R.id.list_comment);
        nocommenttv = (TextView) findViewById(R.id.nocommenttv);
        progress_comment = (ProgressBar) findViewById(R.id.progress_comment);
        txt_commentaire_pn = (EditText) findViewById(R.id.txt_commentaire_pn);
        ImageView comment_post = (ImageView) findViewById(R.id.comment_post);

        chat_back_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Without extras or a usable id, the screen closes before any view is wired or any request
        // is sent. The return stops the rest of onCreate.
        if (bundle == null || !readTarget(bundle)) {
            finish();
            return;
        }
        // A notification passes -1 for both, which finish reads as no row to update.
        position = bundle.getInt("position", -1);
        feeder = bundle.getInt("feeder", -1);

        searchResults = new ArrayList<>();
        // The blog form of the adapter likes, deletes and answers comments on the blog endpoint.
        adp = isBlog() ? new CommentAdapter(this, searchResults, ConfigURL.duke_URL) : new CommentAdapter(this, searchResults);
        list_comment.setAdapter(adp);
        // With TRANSCRIPT_MODE_NORMAL, the list scrolls to new items only when its last item is
        // already visible.
        list_comment.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        comment_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment(v);
            }
        });

        // Started after the adapter is set, so onResponseComments always has an adapter to notify.
        getListComment();
    }

    /**
     * Picks the publication id and the endpoint from whichever extra the caller used. False when
     * there is nothing to comment on.
     */
    private boolean readTarget(Bundle bundle) {
        Serializable resource = bundle.getSerializable("resource");
        // The photo case is tested first, so "type" 2 with a PhotoDetails wins even when
        // "resource" is also present.
        if (bundle.getInt("type", 0) == 2 && bundle.getSerializable("photos") instanceof PhotoDetails) {
            // A photo is a wall publication of its owner.
            id_pub = ((PhotoDetails) bundle.getSerializable("photos")).getId_photo();
            kind = KIND_NORMAL;
        } else if (resource instanceof FeedItem) {
            feedItem = (FeedItem) resource;
            switch (feedItem.getFeedType()) {
                case FeedItem.FEED_BLOG_NORMAL:
                case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL:
                case FeedItem.FEED_BLOG_MULTIPLE_PHOTO:
                    kind = KIND_BLOG_PUBLICATION;
                    id_pub = String.valueOf(feedItem.getId());
                    break;
                case FeedItem.FEED_ARTICLE_NORMAL:
                    kind = KIND_BLOG_ARTICLE;
                    id_pub = String.valueOf(feedItem.getId());
                    break;
                case FeedItem.FEED_BACKGROUND_SHARE:
                case FeedItem.FEED_DESCRIPTION_SHARE:
                case FeedItem.FEED_PUBLICATION_SHARE:
                case FeedItem.FEED_MULTIPLE_PHOTO_SHARE:
                case FeedItem.FEED_BLOG_SHARE:
                case FeedItem.FEED_ARTICLE_SHARE:
                case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL_SHARE:
                case FeedItem.FEED_BLOG_MULTIPLE_PHOTO_SHARE:
                    // Comments of a shared row belong to the share.
                    kind = KIND_SHARE;
                    id_pub = String.valueOf(feedItem.getId_Partage());
                    break;
                default:
                    kind = KIND_NORMAL;
                    id_pub = String.valueOf(feedItem.getId());
                    break;
            }
        } else if (resource instanceof Publication) {
            Publication publication = (Publication) resource;
            // A null type1 becomes "" because a switch on a null String throws
            // NullPointerException. It then falls into the default, plain case.
            String type1 = publication.getType1() == null ? "" : publication.getType1();
            switch (type1) {
                case "partage":
                    kind = KIND_SHARE;
                    id_pub = publication.getId_partage();
                    break;
                case "blog":
                    kind = KIND_BLOG_PUBLICATION;
                    id_pub = publication.getId_publication();
                    break;
                case "article":
                    kind = KIND_BLOG_ARTICLE;
                    id_pub = publication.getId_publication();
                    break;
                default:
                    kind = KIND_NORMAL;
                    id_pub = publication.getId_publications();
                    break;
            }
        } else if (resource instanceof String) {
            // A bare String id, as sent for a video, is treated as a plain wall publication.
            kind = KIND_NORMAL;
            id_pub = (String) resource;
        }
        // Example: no "photos" and no "resource" leaves id_pub null, so this returns false and
        // onCreate finishes.
        return id_pub != null && !id_pub.equals("");
    }

    private boolean isBlog() {
        return kind == KIND_BLOG_PUBLICATION || kind == KIND_BLOG_ARTICLE;
    }

    private String getUrl() {
        return isBlog() ? ConfigURL.duke_URL : ConfigURL.URL_REGISTER;
    }

    private void showCount() {
        // Example: three comments give "3 " followed by the comments string. An empty list hides
        // the ListView and shows nocommenttv instead.
        titre_comment.setText(searchResults.size() + " " + getResources().getString(R.string.comments));
        boolean empty = searchResults.isEmpty();
        nocommenttv.setVisibility(empty ? View.VISIBLE : View.GONE);
        list_comment.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Whitespace-only text is ignored. The comment shows at the top at once; the server's answer
     * gives its id and triggers the notification to the author.
     */
    private void postComment(View v) {
        // Trimmed text is what gets sent, so "  hi " posts "hi".
        String text = txt_commentaire_pn.getText().toString().trim();
        if (text.isEmpty())
            return;
        Comment comment = new Comment();
        // Id 0 marks a comment the server has not confirmed yet. onResponse replaces it with the
        // real id.
        comment.setId(0);
        comment.setUserId(session.getValue("id_utilisateur").toString());
        comment.setNom_from(session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
        comment.setCommentaire(text);
        comment.setId_publication(id_pub);
        comment.setAvatar(session.getValue("avatar").toString());
        comment.setLiked("0");
        comment.setCountLike("0");
        comment.setCountcomment("0");
        comment.setList(new ArrayList<UnderComment>());
        // Unix time in seconds, kept as a string like the loaded comments' createdAt.
        comment.setCreatedAt(System.currentTimeMillis() / 1000 + "");

        // The request is only queued here. Volley delivers its answer later on the main thread, so
        // the comment is already in searchResults when onResponse or dropComment runs.
        insertComment(comment);

        // The comment shows on top at once. If the first load is still running, loaded comments
        // are appended after it.
        searchResults.add(0, comment);
        adp.notifyDataSetChanged();
        // Counts as known even when the first load failed, so finish reports at least the posted
        // comments.
        countKnown = true;
        showCount();
        txt_commentaire_pn.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the window token of the clicked view.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void insertComment(final Comment comment) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The new comment's id, so that it can be liked and deleted from this list.
                        try {
                            // An answer without an integer "id" counts as a failure, and the local
                            // comment is removed.
                            comment.setId(new JSONObject(response).getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dropComment(comment);
                            return;
                        }
                        // Photo, Publication and video openings carry no FeedItem, so no
                        // notification is sent for them.
                        if (feedItem == null)
                            return;
                        try {
                            UtilsSend.sendCommentNotification(feedItem);
                        } catch (JSONException | ClassCastException e) {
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
                // The blog kinds build their parameters in MapArgsRequest. The kind selects the
                // "article" or "publication" word.
                if (isBlog())
                    return MapArgsRequest.insertCommentBlog(comment, session, kind == KIND_BLOG_ARTICLE ? "article" : "publication");
                Map<String, String> params = new HashMap<>();
                // The tag goes through Utils.crypt. Share rows use the share form of the tag with
                // the share's id.
                params.put("tag", Utils.crypt(kind == KIND_SHARE ? "insertcommentshare" : "insertcomment"));
                params.put("col2", comment.getUserId());
                params.put("col3", comment.getNom_from());
                params.put("col4", comment.getCommentaire());
                params.put("col5", comment.getId_publication());
                params.put("avatar", comment.getAvatar());
                // "id2" is sent only for plain wall publications, not for shares.
                if (kind == KIND_NORMAL)
                    params.put("id2", session.getValue("id_utilisateur").toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest, "insertcomment");
    }

    private void dropComment(Comment comment) {
        // remove(Object) drops the first entry equal to the comment. The adapter and the count are
        // refreshed so the title matches the list.
        searchResults.remove(comment);
        adp.notifyDataSetChanged();
        showCount();
    }

    private void getListComment() {
        progress_comment.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress bar is hidden on both the success path and the error path.
                        progress_comment.setVisibility(View.GONE);
                        onResponseComments(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_comment.setVisibility(View.GONE);
                        // On a network failure the empty text shows the error, and countKnown
                        // stays false.
                        nocommenttv.setVisibility(View.VISIBLE);
                        nocommenttv.setText(getResources().getString(R.string.an_error_was_occured));
                    }
                }) {
            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority requests waiting in Volley's
                // queue.
                return Priority.IMMEDIATE;
            }

            @Override
            protected Map<String, String> getParams() {
                if (isBlog())
                    return MapArgsRequest.getMapForListCommentsOfPublication(id_pub, session);
                Map<String, String> params = new HashMap<>();
                params.put("tag", Utils.crypt(kind == KIND_SHARE ? "showcommentshare" : "showcomment"));
                params.put("id", id_pub);
                return params;
            }
        };
        // Allows one attempt of up to 50000 ms. retry rethrows at once, so the request is never
        // resent despite the count of 1.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        AppController.getInstance().addToRequestQueue(postRequest, "showcomment");
    }

    /**
     * {"error":false,"valeurs":[comment]}; blog comments name the author id_user and the post
     * id_pub_art and add id_commentaire_principal and type. Replies stop at id_reponse "-1".
     */
    private void onResponseComments(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // An "error" true answer adds nothing, and the list shows as empty.
            if (!jsonResponse.getBoolean("error")) {
                JSONArray ja = jsonResponse.getJSONArray("valeurs");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);
                    ArrayList<UnderComment> listUnderComment = new ArrayList<>();
                    // Every comment must carry "listundercomment". A missing key throws and stops
                    // the parse at that comment.
                    JSONArray lastundercomment = jobj.getJSONArray("listundercomment");
                    for (int j = 0; j < lastundercomment.length(); j++) {
                        JSONObject u = lastundercomment.getJSONObject(j);
                        // This is break, not continue: replies after the "-1" marker are ignored.
                        // Example: a, b, -1, c keeps a and b.
                        if (u.getString("id_reponse").equals("-1"))
                            break;
                        UnderComment underComment = new UnderComment();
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

                    Comment comment = new Comment();
                    comment.setId(jobj.getInt("id"));
                    // Blog comments carry different keys for the author and the post, plus the
                    // main-comment id and the type.
                    if (isBlog()) {
                        comment.setUserId(jobj.getString("id_user"));
                        comment.setId_publication(jobj.getString("id_pub_art"));
                        comment.setId_commentaire_principale(jobj.getString("id_commentaire_principal"));
                        comment.setType(jobj.getString("type"));
                    } else {
                        comment.setUserId(jobj.getString("id_utilisateur"));
                        comment.setId_publication(jobj.getString("id_publication"));
                    }
                    comment.setNom_from(jobj.getString("nom_from"));
                    comment.setCommentaire(jobj.getString("commentaire"));
                    comment.setCreatedAt(jobj.getString("temps_commentaire"));
                    comment.setAvatar(jobj.getString("avatar"));
                    comment.setCountcomment(jobj.getString("countcomment"));
                    comment.setCountLike(jobj.getString("countlike"));
                    comment.setLiked(jobj.getString("liked"));
                    comment.setList(listUnderComment);
                    searchResults.add(comment);
                }
            }
            // An "error" answer means no comment yet.
            countKnown = true;
        } catch (JSONException e) {
            // Comments parsed before the failing one stay in the list. countKnown stays false
            // unless a post has set it.
            e.printStackTrace();
        }
        // The adapter and the count are refreshed even after a parse error, so the screen shows
        // whatever was read.
        adp.notifyDataSetChanged();
        showCount();
    }

    /**
     * The opening list gets the count back (the feeders that Utils.sendBraodCastComment knows);
     * notifications and other callers pass no row.
     */
    @Override
    public void finish() {
        // Example: opened from TIMELINE at position 4 with three comments, the broadcast carries
        // position 4 and size 3. Any other feeder, or position -1, sends nothing.
        if (countKnown && position >= 0 && (feeder == Constants.TIMELINE || feeder == Constants.MYBLOGFEED || feeder == Constants.MYBLOGHS || feeder == Constants.SUBBFEED || feeder == Constants.PROFIL)) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The size includes posted comments the server has not confirmed yet.
            bundle.putInt("size", searchResults.size());
            Utils.sendBraodCastComment(this, bundle, feeder);
        }
        // super.finish runs after the broadcast, whether or not one was sent.
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared pause flag is raised here and cleared again by onResume.
        AppController.getInstance().setPaused(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setPaused(false);
    }
}
