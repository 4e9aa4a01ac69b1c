/*
 * Plays a publication's video full screen and overlays its description along with comment, like
 * and share controls. onCreate reads a serialized Publication from the intent extras under
 * "resource". It builds the video URL from the publication's type and gives it to EasyVideoPlayer,
 * with this activity as the callback. It then wires listeners that depend on the type, and only
 * the "notification_pub_normal" and "publication_normal" types get comment, like and share
 * actions. Like and share taps send Volley POST requests through AppController's queue, and the
 * responses update the like counter, the liked flag held on the Publication object, and toasts.
 * Tapping the video frame toggles the overlays.
 */
package valrilin.social.network.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.Amisaime;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.easyvideoplayer.EasyVideoCallback;
import valrilin.social.network.easyvideoplayer.EasyVideoPlayer;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Publication;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Receives player events through EasyVideoCallback. Only onError, onSubmit and onClickVideoFrame
 * do any work.
 */
public class VideoPlayer extends AppCompatActivity implements EasyVideoCallback {


    private EasyVideoPlayer player;
    private Bundle bundle;
    private ImageView comment, share, like;
    private TextView description,countshare,countlike;
    private SessionManager session;
    /**
     * url is the address given to the player. jaimetimeline holds the encrypted like tag, computed
     * once in onCreate and reused by every like request.
     */
    private String url, jaimetimeline;
    private Publication resource;
    private LinearLayout publicationbar, layou3;
    /**
     * descr holds the HTML description of the current publication. When it is null,
     * onClickVideoFrame keeps the description hidden.
     */
    String descr, id, path, mediaUrl;

    /**
     * All setup happens here, in a fixed order. The player source is set first, then the views are
     * looked up, and then the listeners for the publication's type are attached. The listeners
     * close over resource, session and the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);



        session = new SessionManager(getApplicationContext());
        player = (EasyVideoPlayer) findViewById(R.id.player);
        bundle = this.getIntent().getExtras();
        // The intent must carry a Publication under "resource". Without one, bundle or resource is
        // null and onCreate throws.
        resource = (Publication) bundle.getSerializable("resource");

        player.setCallback(this);
        // the stored media name carries a 4-character extension that is replaced by ".mp4"
        if (resource.getType1().equals("publication_normal") || resource.getType1().equals("notification_pub_normal")) {
            String media = resource.getMedia();
            // Example: a media name "clip.3gp" has 8 characters, so substring(0, 4) gives "clip"
            // and the URL ends in "/publications/clip.mp4". A name shorter than four characters
            // makes substring throw StringIndexOutOfBoundsException.
            String fileName = media.substring(0,media.length() - 4);
            url = ConfigURL.URL_USER_FOLDER + resource.getId_publicataire() + "/publications/" + fileName+".mp4";

        } else if (resource.getType1().equals("partage")) {
            String media = resource.getMedia();
            String fileName = media.substring(0,media.length() - 4);
            url = ConfigURL.URL_USER_FOLDER + resource.getId_publicataire() + "/publications/" + fileName+".mp4";


        } else if (resource.getType1().equals("blog")) {
            // The blog and article types read the media name from getM instead of getMedia, but
            // build the URL the same way.
            String media = resource.getM();
            String fileName = media.substring(0,media.length() - 4);
            url = ConfigURL.URL_USER_FOLDER + resource.getId_publicataire() + "/publications/" + fileName+".mp4";


        } else if (resource.getType1().equals("article")) {

            String media = resource.getM();
            String fileName = media.substring(0,media.length() - 4);
            url = ConfigURL.URL_USER_FOLDER + resource.getId_publicataire() + "/publications/" + fileName+".mp4";


        }
        // Only the four type values tested above assign url before it is parsed here.
        player.setSource(Uri.parse(url));
        jaimetimeline="";
        MCrypt crypt = new MCrypt();
        try {

            // The tag is the hex text of the encrypted word. If encryption throws, the empty
            // string assigned above is kept and is sent as the tag.
            jaimetimeline = MCrypt.bytesToHex(crypt.encrypt("jaimetimeline"));
        } catch (Exception e) {
        }



        description = (TextView) findViewById(R.id.description);
        countshare = (TextView) findViewById(R.id.countshare);
        countlike = (TextView) findViewById(R.id.countlike);
        comment = (ImageView) findViewById(R.id.comment);
        share = (ImageView) findViewById(R.id.share);
        like = (ImageView) findViewById(R.id.like);
        layou3 = (LinearLayout) findViewById(R.id.layou3);
        publicationbar = (LinearLayout) findViewById(R.id.publicationbar);

        // A liked value of "1" picks the filled-heart icon. Any other value, including "0", shows
        // the outline icon.
        if (resource.getLiked().equals("1"))
            like.setImageResource(R.drawable.love_cliqued02);
        else
            like.setImageResource(R.drawable.love_love_icon02);
        // Only this branch and the "publication_normal" branch attach click handlers. For
        // "partage", "blog" and "article" the buttons are visible but do nothing.
        if (resource.getType1().equals("notification_pub_normal")) {

            path = resource.getMedia();
            id = resource.getId_publicataire();
            descr = resource.getDescription();
            description.setVisibility(View.VISIBLE);
            publicationbar.setVisibility(View.VISIBLE);
            description.setText(Html.fromHtml(descr));
            // mediaUrl points to the stored file with its own extension, whereas url always ends
            // in ".mp4".
            mediaUrl = ConfigURL.URL_USER_FOLDER + id + "/publications/" + path;
            // A count of "0" hides its counter instead of showing zero. A share count of "3" is
            // displayed as "3 shares".
            if (resource.getNmbr_jaime().equals("0")) {
                countlike.setVisibility(View.GONE);
            }else{
                countlike.setText(resource.getNmbr_jaime());
            }
            if (resource.getNmbr_partage().equals("0")) {
                countshare.setVisibility(View.GONE);
            }else{
                countshare.setText(resource.getNmbr_partage() + " shares");
            }


            // Opens the comment screen for this publication. The comment list is loaded there, not
            // here.
            comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(VideoPlayer.this, Commentload.class);
                    Bundle bundle = new Bundle();
                    // Commentload reads a String "resource" as the publication's id.
                    bundle.putSerializable("resource", resource.getId_publication());
                    i.putExtras(bundle);

                    startActivity(i);
                }
            });
            // A long press opens Amisaime, passing the publication id under the same "resource"
            // key that Commentload uses.
            like.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent i = new Intent(VideoPlayer.this, Amisaime.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("resource", resource.getId_publication());
                    i.putExtras(bundle);

                    startActivity(i);
                    // Returning true consumes the long press, so lifting the finger afterwards
                    // does not run the click listener.
                    return true;
                }
            });
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like and share both post to URL_REGISTER, and the server tells them apart by
                    // the encrypted "tag" parameter.
                    // Request a string response from the provided URL.
                    StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject jobj = new JSONObject(response);
                                        int success = jobj.getInt("success");
                                        // On success, the counter text is replaced by the server's
                                        // "nmbr_jaime" value. The liked flag on resource then
                                        // flips between "0" and "1" locally, and the icon follows
                                        // it. Any other success value leaves the counter and the
                                        // icon unchanged.
                                        if (success == 1) {

                                            String strcount = countlike.getText().toString();
                                            int countpublication = Integer.parseInt(strcount);
                                            countlike.setText(jobj.getString("nmbr_jaime"));
                                            if (resource.getLiked().equals("0")) {
                                                resource.setLiked("1");
                                                like.setImageResource(R.drawable.like_over);
                                            } else {
                                                resource.setLiked("0");
                                                like.setImageResource(R.drawable.like);
                                            }


                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                // Network errors on a like are ignored, so the icon and the count
                                // stay as they were.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("tag", jaimetimeline);
                            try {
                                params.put("id_utilisateur", session.getValue("id_utilisateur").toString());
                                params.put("nom_from", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                            } catch (Exception e) {
                                params.put("id_utilisateur", "");
                                params.put("nom_from", "");
                            }
                            // This branch sends the id from getId_publications under
                            // "id_publication". The "publication_normal" branch instead sends
                            // getId_publication under "col3".
                            params.put("id_publication", String.valueOf(resource.getId_publications()));
                            params.put("id_publicataire", resource.getId_publicataire());

                            return params;
                        }

                    };
                    AppController.getInstance().addToRequestQueue(postRequest);

                }

            });
            // Sharing re-posts the publication for the current user. The server's answer only
            // decides which toast is shown.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This toast appears at once, before any response arrives. A second toast then
                    // reports success or failure.
                    Toast.makeText(getApplicationContext(), R.string.msg_sharing, Toast.LENGTH_SHORT).show();
                    // Request a string response from the provided URL.
                    StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject jobj = new JSONObject(response);
                                        int success = jobj.getInt("success");
                                        // A success value other than 1, a malformed body and a
                                        // network error all end in the same error toast.
                                        if (success == 1) {

                                            // "valeurs" is read only as a presence check. A
                                            // missing key throws JSONException, which lands in the
                                            // failure toast below.
                                            jobj.getString("valeurs");
                                            Toast.makeText(getApplicationContext(), R.string.msg_partage_pub, Toast.LENGTH_SHORT).show();

                                        } else {

                                            Toast.makeText(getApplicationContext(), R.string.error_partage_pub, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(getApplicationContext(), R.string.error_partage_pub, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(getApplicationContext(), R.string.error_partage_pub, Toast.LENGTH_SHORT).show();
                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            MCrypt crypt = new MCrypt();
                            String sharepublication = "";
                            try {
                                // The share tag is encrypted again on every request, unlike the
                                // like tag cached in onCreate. If encryption fails, an empty tag
                                // is sent.
                                sharepublication = MCrypt.bytesToHex(crypt.encrypt("sharepublication"));
                            } catch (Exception e) {
                            }
                            params.put("tag", sharepublication);
                            // col1 carries "nom prenom" and col2 the user id. These session reads
                            // have no fallback, so if getValue returns null, toString throws
                            // inside getParams.
                            params.put("col1", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                            params.put("col2", session.getValue("id_utilisateur").toString());
                            params.put("col3", resource.getId_publication());
                            params.put("col4", resource.getId_publicataire());

                            return params;
                        }

                    };
                    AppController.getInstance().addToRequestQueue(postRequest);

                }
            });
        } else if (resource.getType1().equals("publication_normal")) {
            // Unlike the notification branch, this branch shows the counters even when they are
            // "0", and the share count gets no " shares" suffix.
            descr = resource.getDescription();
            description.setVisibility(View.VISIBLE);
            publicationbar.setVisibility(View.VISIBLE);
            description.setText(Html.fromHtml(descr));
            mediaUrl = ConfigURL.URL_USER_FOLDER + id + "/publications/" + path;

            countlike.setText(resource.getNmbr_jaime());
            countshare.setText(resource.getNmbr_partage());
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(VideoPlayer.this, Commentload.class);
                    Bundle bundle = new Bundle();
                    // Commentload reads a String "resource" as the publication's id.
                    bundle.putSerializable("resource", resource.getId_publication());
                    i.putExtras(bundle);

                    startActivity(i);
                }
            });

            like.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent i = new Intent(VideoPlayer.this, Amisaime.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("resource", resource.getId_publication());
                    i.putExtras(bundle);

                    startActivity(i);
                    return true;
                }
            });
            // The response handling matches the notification branch: the counter comes from
            // "nmbr_jaime" and the liked flag is toggled locally. Only the request parameters
            // differ.
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request a string response from the provided URL.
                    StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject jobj = new JSONObject(response);
                                        int success = jobj.getInt("success");
                                        if (success == 1) {

                                            String strcount = countlike.getText().toString();
                                            int countpublication = Integer.parseInt(strcount);
                                            countlike.setText(jobj.getString("nmbr_jaime"));
                                            if (resource.getLiked().equals("0")) {
                                                resource.setLiked("1");
                                                like.setImageResource(R.drawable.like_over);
                                            } else {
                                                resource.setLiked("0");
                                                like.setImageResource(R.drawable.like);
                                            }


                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // These parameters use the col2, col3 and col4 keys with no user name.
                            // The session read has no fallback of the kind used in the
                            // notification branch.
                            params.put("tag", jaimetimeline);
                            params.put("col2", session.getValue("id_utilisateur").toString());
                            params.put("col3", String.valueOf(resource.getId_publication()));
                            params.put("col4", resource.getId_publicataire());
                            return params;
                        }

                    };
                    AppController.getInstance().addToRequestQueue(postRequest);

                }

            });

            // The share flow is the same as in the notification branch, with the same tag, the
            // same col1 to col4 keys and the same toasts.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(getApplicationContext(), R.string.msg_sharing, Toast.LENGTH_SHORT).show();
                    // Request a string response from the provided URL.
                    StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject jobj = new JSONObject(response);
                                        int success = jobj.getInt("success");
                                        if (success == 1) {

                                            jobj.getString("valeurs");
                                            Toast.makeText(getApplicationContext(), R.string.msg_partage_pub, Toast.LENGTH_SHORT).show();

                                        } else {

                                            Toast.makeText(getApplicationContext(), R.string.error_partage_pub, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(getApplicationContext(), R.string.error_partage_pub, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(getApplicationContext(), R.string.error_partage_pub, Toast.LENGTH_SHORT).show();
                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            MCrypt mCrypt = new MCrypt();
                            String sharepublication = "";
                            try {
                                sharepublication = MCrypt.bytesToHex(mCrypt.encrypt("sharepublication"));
                            } catch (Exception e) {
                            }
                            params.put("tag", sharepublication);
                            params.put("col1", session.getValue("nom").toString() + " " + session.getValue("prenom").toString());
                            params.put("col2", session.getValue("id_utilisateur").toString());
                            params.put("col3", resource.getId_publication());
                            params.put("col4", resource.getId_publicataire());

                            return params;
                        }

                    };
                    AppController.getInstance().addToRequestQueue(postRequest);

                }
            });
        } else if (resource.getType1().equals("partage")) {

            // Shared publications show their description and the action bar but get no button
            // listeners.
            descr = resource.getDescription();
            description.setVisibility(View.VISIBLE);
            publicationbar.setVisibility(View.VISIBLE);
            description.setText(Html.fromHtml(descr));
        } else if (resource.getType1().equals("blog")) {
            id = resource.getId_publicataire();
            // Blog and article descriptions come from getDescr rather than getDescription.
            descr = resource.getDescr();
            description.setVisibility(View.VISIBLE);
            publicationbar.setVisibility(View.VISIBLE);
            description.setText(Html.fromHtml(descr));
        } else if (resource.getType1().equals("article")) {
            id = resource.getId_publicataire();
            descr = resource.getDescr();
            // This branch does not make the description visible, so the description keeps its
            // layout visibility until the frame is tapped.
            publicationbar.setVisibility(View.VISIBLE);
            description.setText(Html.fromHtml(descr));
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity pauses playback. Nothing in this class resumes it when the activity
        // returns.
        player.pause();
    }

    /**
     * The lifecycle callbacks below are empty apart from onError, onSubmit and onClickVideoFrame,
     * so playback state is left entirely to the player.
     */
    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // Any playback error shows a dialog with the exception's message, and the activity stays
        // open behind it.
        new MaterialDialog.Builder(this)
                .title(R.string.an_error_was_occured)
                .content(e.getMessage())
                .positiveText(android.R.string.ok)
                .show();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }


    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

        // The player's submit action closes the screen the same way the back button does.
        onBackPressed();
    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {
        // Each tap flips the action bar and layou3 independently. The description flips only when
        // descr is set, and is forced hidden otherwise. Because each view toggles from its own
        // current state, views that start in different states stay out of step. For example, an
        // article starts with the bar visible, so its first tap hides the bar while layou3 flips
        // on its own.
        if (publicationbar.getVisibility() == View.VISIBLE) {
            publicationbar.setVisibility(View.GONE);
        } else {
            publicationbar.setVisibility(View.VISIBLE);
        }
        if (descr != null) {

            if (description.getVisibility() == View.GONE) {

                description.setVisibility(View.VISIBLE);
            } else {

                description.setVisibility(View.GONE);
            }
        } else {
            description.setVisibility(View.GONE);

        }
        if (layou3.getVisibility() == View.GONE) {

            layou3.setVisibility(View.VISIBLE);
        } else {

            layou3.setVisibility(View.GONE);
        }
    }

}
