/*
 * Shows one publication opened from a notification: the author's avatar and name, the text (plain
 * or over a decorated background), the first attached image and the comments under it, and lets
 * the user post a new comment. onCreate reads the publication JSON and the author from the launch
 * intent, fills the views and starts getListComment, whose answer onResponsePub parses into
 * searchResults. Posting puts a local Comment at the top of searchResults at once and sends it
 * through insertComment, whose answer either stores the server id or calls dropComment to take it
 * out again. searchResults and adp are shared by the loading and posting paths, so both change and
 * redraw the same list.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.CommentAdapter;
import valrilin.social.network.factory.BackgroundFactory;
import valrilin.social.network.factory.EmojiFactory;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Background;
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.UnderComment;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Both network requests go to ConfigURL.URL_REGISTER and are told apart only by the encrypted tag
 * parameter.
 */
public class ActivityPublicationNotification extends AppCompatActivity {

    /**
     * Supplies the logged-in user's id, name and avatar for new comments and the folder used for
     * the publication image.
     */
    private SessionManager session;
    private LinearLayout chat_back_pressed, lay_jaime, layout_comment;
    private RelativeLayout lay_background_bk;
    private CircleImageView avatar_pn;
    private TextView name_tt_pn, nocommenttv, description, descrpub2_bk, this_image_is_no_longer_available;
    private ImageView image_pub_notification, extras_publication_pn, iv_background_bk, comment_post;
    private ListView list_comment;
    private EditText txt_commentaire_pn;
    private ProgressBar progress, progress_comment;
    private SearchItem publicataire;

    /**
     * Tag values sent with the load and insert requests; both are set to empty strings if
     * encryption throws.
     */
    private String showcomment, insertcomment;
    /**
     * Comments shown in list_comment: loaded comments are appended at the end, while comments
     * posted here go to index 0.
     */
    private ArrayList<Comment> searchResults;
    /**
     * Stays null until the first loaded or posted comment creates it over searchResults.
     */
    private CommentAdapter adp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication_notification);

        session = new SessionManager(getApplicationContext());

        chat_back_pressed = findViewById(R.id.chat_back_pressed);
        lay_jaime = findViewById(R.id.lay_jaime);
        layout_comment = findViewById(R.id.layout_comment);
        lay_background_bk = findViewById(R.id.lay_background_bk);
        avatar_pn = findViewById(R.id.avatar_pn);
        name_tt_pn = findViewById(R.id.name_tt_pn);
        nocommenttv = findViewById(R.id.nocommenttv);
        description = findViewById(R.id.description);
        image_pub_notification = findViewById(R.id.image_pub_notification);
        list_comment = findViewById(R.id.list_comment);
        descrpub2_bk = findViewById(R.id.descrpub2_bk);
        this_image_is_no_longer_available = findViewById(R.id.this_image_is_no_longer_available);
        iv_background_bk = findViewById(R.id.iv_background_bk);
        txt_commentaire_pn = findViewById(R.id.txt_commentaire_pn);
        comment_post = findViewById(R.id.comment_post);
        progress = findViewById(R.id.progress);
        progress_comment = findViewById(R.id.progress_comment);

        searchResults = new ArrayList<>();

        // With this mode the list scrolls to new items only when its last row is already in view.
        list_comment.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // This spinner covers the text and image loading, and every text branch below hides it
        // again.
        progress.setVisibility(View.VISIBLE);

        // request tags are sent encrypted, hex encoded
        MCrypt mCrypt = new MCrypt();
        try {
            insertcomment = MCrypt.bytesToHex(mCrypt.encrypt("insertcomment"));
            showcomment = MCrypt.bytesToHex(mCrypt.encrypt("showcomment"));
        } catch (Exception e1) {
            insertcomment = "";
            showcomment = "";
        }

        chat_back_pressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Receiving notification from bundle
        Bundle bundle = getIntent().getExtras();
        final String json = bundle.getString("json");
        Amis amis = (Amis) bundle.getSerializable("amis");

        // Without both extras there is nothing to show, so the screen closes before any view is
        // filled.
        if (amis == null || json == null) {
            finish();
            return;
        }

        // Only a custom avatar is fetched; for example, id 12 with avatar a.jpg loads
        // URL_USER_FOLDER + "12/profil/130x130/a.jpg", while either default file name uses the
        // bundled drawable.
        if (!amis.getAvatar().equals("default.jpg") && !amis.getAvatar().equals("default.jpeg")) {
            String url = ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/130x130/" + amis.getAvatar();
            GlideApp.with(getApplicationContext())
                    .load(url)

                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its own failure handling for
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The drawable is set by hand, and returning false still lets Glide
                            // deliver it to avatar_pn as well.
                            avatar_pn.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(amis.getSexe()), null))
                    .into(avatar_pn);
        } else {
            avatar_pn.setImageResource(R.drawable.ic_homme_square);
        }

        name_tt_pn.setText(Utils.getName(amis.getPrenom(), amis.getNom()));

        if (json == null) {
            finish();
        }

        try {
            final JSONObject jsonObject = new JSONObject(json);
            // id is captured by the post button's listener as the publication of every new
            // comment.
            final String id = jsonObject.getString("id_publications");

            // The comment load starts before the other views are filled; its answer arrives later
            // on the main thread.
            getListComment(jsonObject.getString("id_publications"));

            // A non-empty background key means the text is drawn over a background image rather
            // than in description.
            if (!jsonObject.getString("background").equals("")) {
                lay_background_bk.setVisibility(View.VISIBLE);
                description.setVisibility(View.GONE);

                // BackgroundFactory maps the key and text to a drawable; a null result means the
                // key gave no background.
                Background background = BackgroundFactory.getInstance().getBackground(jsonObject.getString("background"), jsonObject.getString("description"));
                Html.ImageGetter imageGetterimo = new Html.ImageGetter() { @Override
                public Drawable getDrawable(String source) {
                    Drawable drawFromPath;

                    // Each image source in the HTML text names an emoji, which is mapped to a
                    // drawable resource and drawn at 60 by 60 pixels.
                    int id = EmojiFactory.getInstance().getEmoji(source);

                    drawFromPath = ContextCompat.getDrawable(getApplicationContext(), id);
                    drawFromPath.setBounds(0, 0, 60, 60);
                    return drawFromPath;
                }
                };

                if (background != null) {
                    iv_background_bk.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), background.getDrawable()));
                    descrpub2_bk.setText(Html.fromHtml(background.getDescription(), imageGetterimo, null));
                } else {
                    // With no background found, the image view is hidden and the text is set on
                    // description at 18sp.
                    iv_background_bk.setVisibility(View.GONE);
                    description.setText(Utils.fromHtml(jsonObject.getString("description")));
                    description.setTextSize(18f);
                }

                progress.setVisibility(View.GONE);
            } else {
                // Without a background, an empty description hides its view; in both cases the
                // spinner stops here.
                if (jsonObject.getString("description").equals("")) {
                    description.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.GONE);
                    description.setText(Utils.fromHtml(jsonObject.getString("description")));
                    description.setTextSize(18f);
                }
            }

            // media holds file names separated by ';' and only the first is shown: "a.jpg;b.jpg"
            // loads a.jpg from the publications folder under the session user's id.
            if (jsonObject.getString("media").equals("")) {
                image_pub_notification.setVisibility(View.GONE);
            } else {
                // The spinner is shown again until the image either loads or fails.
                progress.setVisibility(View.VISIBLE);

                String media = jsonObject.getString("media");
                String[] gmedia = media.split(";");

                String url = ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur").toString() + "/publications/" + gmedia[0];

                GlideApp.with(getApplicationContext())
                        .load(url)

                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed load swaps the image for the "no longer available" text
                                // and stops the spinner.
                                this_image_is_no_longer_available.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                                image_pub_notification.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                image_pub_notification.setVisibility(View.VISIBLE);
                                this_image_is_no_longer_available.setVisibility(View.GONE);
                                image_pub_notification.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .apply(Options.fetchImage(Options.FEED, -1, null))
                        .thumbnail(0.01f)
                        .into(image_pub_notification);
            }

            comment_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only non-blank text is posted, and the stored text is trimmed.
                    if(!txt_commentaire_pn.getText().toString().trim().isEmpty() && !txt_commentaire_pn.getText().toString().trim().equals("")) {
                        Comment comment2 = new Comment();
                        // Id 0 marks a comment the server has not numbered yet; insertComment
                        // replaces it with the real id.
                        comment2.setId(0);
                        comment2.setUserId(session.getValue("id_utilisateur").toString());
                        // The displayed name is built as nom, a space, then prenom from the
                        // session.
                        comment2.setNom_from(session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                        comment2.setCommentaire(txt_commentaire_pn.getText().toString().trim());
                        comment2.setId_publication(id);
                        comment2.setAvatar(session.getValue("avatar").toString());
                        comment2.setLiked("0");
                        comment2.setCountLike("0");
                        comment2.setCountcomment("0");
                        comment2.setList(new ArrayList<UnderComment>());
                        comment2.setCreatedAt("");

                        // The request is only queued here; Volley delivers its answer on the main
                        // thread after this handler returns, so the comment is already in
                        // searchResults when dropComment looks for it.
                        insertComment(comment2);

                        // Milliseconds divided by 1000 give the shown time in whole seconds, as
                        // text.
                        comment2.setCreatedAt(System.currentTimeMillis()/1000 + "");

                        // The comment is inserted at index 0, so it shows above the loaded ones.
                        // insertComment takes it out again if the server does not save it.
                        searchResults.add(0, comment2);

                        // The keyboard is hidden using the window token of the clicked button.
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        // first comment: create the adapter and hide the empty-state text
                        if (searchResults.size() == 1) {
                            adp = new CommentAdapter(ActivityPublicationNotification.this, searchResults);
                            adp.notifyDataSetChanged();
                            list_comment.setAdapter(adp);

                            nocommenttv.setVisibility(View.GONE);
                            list_comment.setVisibility(View.VISIBLE);

                        }
                        // Redraws for the inserted row whether the adapter was just created or
                        // already existed.
                        adp.notifyDataSetChanged();

                        txt_commentaire_pn.setText("");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a POST with the showcomment tag and the publication id; a parsed answer goes to
     * onResponsePub, and a failure after all retries stops the comment spinner and shows an error
     * message in nocommenttv.
     */
    public void getListComment(final String id) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onResponsePub(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_comment.setVisibility(View.GONE);
                        nocommenttv.setVisibility(View.VISIBLE);

                        nocommenttv.setText(getResources().getString(R.string.an_error_was_occured));
                    }
                }
        ) {
            // IMMEDIATE lets Volley dispatch this request ahead of lower-priority ones waiting in
            // its queue.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }


            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", showcomment);
                params.put("id", id);
                return params;
            }
        };

        // a retry sends the whole request again
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 50000 ms, that is 50 seconds.
                return 50000;
            }

            private int retryCount = 0;

            @Override
            public int getCurrentRetryCount() {
                return retryCount;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // The count rises before the check: failures one to five allow another attempt,
                // while the sixth makes retryCount 6 and throws, so there are at most six attempts
                // before the error listener runs.
                retryCount++;
                if (retryCount > 5) {
                    throw volleyError;
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, "ddd");
    }

    /**
     * When error is false, each entry of valeurs becomes a Comment with its replies and is
     * appended to searchResults, and a new adapter is set if the list is non-empty. An error flag,
     * an empty list or any parse exception shows nocommenttv instead and hides the list.
     */
    private void onResponsePub(String response) {

        try {
            JSONObject person = new JSONObject(response);
            Boolean error = person.getBoolean("error");

            if (!error) {
                JSONArray ja = person.getJSONArray("valeurs");

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);

                    ArrayList<UnderComment> listUnderComment = new ArrayList<>();
                    listUnderComment.clear();
                    JSONArray lastundercomment = jobj.getJSONArray("listundercomment");

                    for (int j = 0; j < lastundercomment.length(); j++) {
                        UnderComment underComment = new UnderComment();

                        JSONObject u = lastundercomment.getJSONObject(j);

                        // An id_reponse of "-1" ends the reply list: for replies [r1, r2, -1, r3]
                        // only r1 and r2 are kept.
                        if (u.getString("id_reponse").equals("-1")) {
                            break;
                        }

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

                    // Every key is read with a get method, so a missing one throws and sends the
                    // whole answer to the catch branch.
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

                    // Loaded comments come after any comment already posted from this screen,
                    // which stays at index 0.
                    searchResults.add(comment);
                }

                if (searchResults.size() != 0) {
                    // A new adapter is built over the same searchResults list on each answer.
                    adp = new CommentAdapter(ActivityPublicationNotification.this, searchResults);
                    adp.notifyDataSetChanged();
                    list_comment.setAdapter(adp);

                    progress_comment.setVisibility(View.GONE);
                    nocommenttv.setVisibility(View.GONE);
                    list_comment.setVisibility(View.VISIBLE);
                } else {
                    progress_comment.setVisibility(View.GONE);
                    nocommenttv.setVisibility(View.VISIBLE);
                    list_comment.setVisibility(View.GONE);
                }
            } else {
                progress_comment.setVisibility(View.GONE);
                nocommenttv.setVisibility(View.VISIBLE);
                list_comment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progress_comment.setVisibility(View.GONE);
            nocommenttv.setVisibility(View.VISIBLE);

            list_comment.setVisibility(View.GONE);
        }
    }

    /**
     * The answer gives the comment its id; an answer without one or an error takes the comment
     * out of the list that the caller added it to.
     */
    public void insertComment(final Comment comment) {
        // The answer is expected to be JSON holding an integer id for the new comment.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getInt throws when the answer is not JSON or has no integer id, and
                            // that also drops the comment.
                            comment.setId(new JSONObject(response).getInt("id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            dropComment(comment);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        dropComment(comment);
                    }
                }
        ) {
            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", insertcomment);

                // Only these fields are sent; the local id, counts, like state and createdAt stay
                // on the device.
                params.put("col2", comment.getUserId());
                params.put("col3", comment.getNom_from());
                params.put("col4", comment.getCommentaire());
                params.put("col5", comment.getId_publication());
                params.put("avatar", comment.getAvatar());

                // id2 is read from the session again rather than from the comment.
                params.put("id2", session.getValue("id_utilisateur").toString());

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, "insertcomment");
    }

    /**
     * Shared by both failure paths of insertComment: takes that comment object out of
     * searchResults and redraws the list.
     */
    private void dropComment(Comment comment) {
        searchResults.remove(comment);
        adp.notifyDataSetChanged();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // AppController's paused flag is true while this screen is not in the foreground and false
        // again once onResume runs.
        AppController.getInstance().setPaused(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppController.getInstance().setPaused(false);
    }
}
