/*
 * Lets the user compose a wall post from free text with an optional gradient background, camera or
 * gallery pictures, a video, a file shared from another app, a mood and a street address. Pickers,
 * the camera and HumeurActivity answer through onActivityResult. It stores the file path in
 * realPath, fills the thumbnail strip or restyles the text box, and sets FLAG. When the publish
 * menu item is tapped, FLAG picks the sending path: a broadcast for pictures, a multipart
 * AsyncTask for a video or shared file, or a Volley form post for text alone. The address travels
 * from the fused location client through FetchAddressIntentService to AddressResultReceiver, and
 * displayAddressOutput and displayHumeurOutput move it between its own row and the mood row.
 */
package valrilin.social.network.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.adapter.TagAmisAdapter;
import valrilin.social.network.adapter.UploadItemAdapter;
import valrilin.social.network.factory.HumeurFactory;
import valrilin.social.network.helper.RealPathUtil;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Background;
import valrilin.social.network.model.NewPublicationNormal;
import valrilin.social.network.model.UploadItem;
import valrilin.social.network.utils.AndroidMultiPartEntity;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Constants;
import valrilin.social.network.utils.FetchAddressIntentService;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PermissionUtils;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class Upload extends AppCompatActivity {
    /**
     * Keys for the saved-state Bundle. Each put in onSaveInstanceState must use the same key as
     * the matching get in onCreate or updateValuesFromBundle, or the value is lost after the
     * activity is recreated.
     */
    private static final String LOCATION_ADDRESS_KEY = "location-address";
    private static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    private static final String IMAGE_REQUESTED = "image-request";
    private static final String PHOTO_PATH = "photo-path";
    private static final String PHOTO_URI = "photo-uri";
    /**
     * Request codes for permission prompts and for startActivityForResult.
     * onRequestPermissionsResult and onActivityResult branch on them, so each value must stay
     * distinct within its own callback. REQUEST_GALLERY and REQUEST_VIDEO serve in both callbacks.
     */
    private final static int REQUEST_CAMERA_PERMISSION = 1000;
    private final static int REQUEST_CAMERA = 1001;
    private final static int REQUEST_GALLERY = 1002;
    private final static int REQUEST_VIDEO = 1003;
    private final static int REQUEST_HUMEUR = 1004;
    /**
     * Code for the fine-location prompt started by the localisation button; a grant in
     * onRequestPermissionsResult leads straight to getAddress.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Asked for in one batch from onCreate through PermissionUtils. The camera, gallery, video and
     * location paths each check their own permission again before use, so a refusal here only
     * means they prompt again later.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Shows items as a horizontal thumbnail strip and receives openGallery, so the strip itself
     * can start another pick.
     */
    UploadItemAdapter adapter;
    ImageView close;
    RecyclerView rec;
    /**
     * Thumbnails in the strip, newest first and at most four (see setImageBitmap); publishing with
     * FLAG 1 reads their URLs back to front.
     */
    private ArrayList<UploadItem> items = new ArrayList<>();
    private Spinner spinner;
    /**
     * Chooses how the publish menu item sends the post: 0 text only through insertpub, 1 pictures
     * through a broadcast, 2 a picked video and 3 a shared file through UploadFileToServer. Each
     * media result overwrites it, so the last thing added decides the path.
     */
    private int FLAG = 0;
    private ImageView add_image;
    /**
     * Background file name set by a gradient swatch and sent as the background parameter by
     * insertpub; the white swatch sets it back to null, which insertpub sends as an empty string.
     */
    String couleur = null;
    LinearLayout humeur_lay;
    CircleImageView emoticone;
    TextView txt_humeur;
    TextView txt_position;
    TextView txt_position2;
    View gradient_1;
    View gradient_2;
    View gradient_3;
    View gradient_4;
    View gradient_5;
    View gradient_6;
    View gradient_7;
    View white_btn;
    View view_to_clear;
    LinearLayout choice_publication;
    LinearLayout background_txt;
    /**
     * Mood data from HumeurActivity: humeur is the label, emo a drawable resource id shown in
     * emoticone, and id_humeur the mood id as text. id_humeur stays null until a mood is picked,
     * and each publish path turns that into its own default (80, 0 or an empty part).
     */
    String humeur;
    int emo;
    String id_humeur;
    LinearLayout background_publication;
    LinearLayout layout_recycler;
    /**
     * Set true by displayHumeurOutput once a mood is on screen with no standalone address row;
     * media results then call displayHumeurOutput again to redraw the mood row.
     */
    Boolean humeur_b;
    /**
     * Becomes true once displayAddressOutput has shown an address.
     */
    Boolean local;
    LinearLayout position_lay;
    LinearLayout lay_pos;
    Boolean mRequestedGallery;
    private EditText et_response;
    private SessionManager session;
    /**
     * Grows by one path on each camera, gallery or video result, in order of arrival.
     */
    private List<String> realPathList = new ArrayList<>();
    /**
     * URI of the camera's output file or of the picked item. The older camera path in
     * onActivityResult reads the photo's path from it, which is why it is saved and restored when
     * the screen is recreated.
     */
    private Uri selectedImageUri;


    /**
     * Built on a Handler created on the main thread, so the service's reply is delivered on the UI
     * thread and can update views directly.
     */
    private AddressResultReceiver mResultReceiver;

    /**
     * Address text that is shown and sent as the post's position. It starts as an empty string, is
     * cleared on a failed lookup, and is saved under LOCATION_ADDRESS_KEY.
     */
    private String mAddressOutput;

    private FusedLocationProviderClient mFusedLocationClient;

    private Location mLastLocation;
    /**
     * True from a localisation request until the service's reply. getAddress only starts the
     * lookup while it is set, and AddressResultReceiver clears it whatever the result.
     */
    private boolean mAddressRequested;

    /**
     * Builds the composer. It restores the camera file, wires every button to its picker or style
     * change, fills the author header from the session, and takes over text or media shared into
     * the app. The views are looked up before the share intent is handled, because handleSendText
     * writes into et_response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_publication1);
        // The camera's file, when the screen was recreated while the camera app was open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(PHOTO_PATH);
            selectedImageUri = savedInstanceState.getParcelable(PHOTO_URI);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Utils.fromHtml("<html><small>Publier sur Valrilin</small></html>"));
        }

        // The code 1000 equals REQUEST_CAMERA_PERMISSION, so the answer to this batch arrives in
        // the camera branch of onRequestPermissionsResult. That branch only opens the camera when
        // exactly one result came back granted.
        PermissionUtils.requestIfNeeded(this, PERMISSIONS, 1000);

        session = new SessionManager(getApplicationContext());
        final LinearLayout btn_camera;
        final LinearLayout from_gallery;
        final ImageView photo_pic;
        final TextView fullname;
        final LinearLayout btn_humeur;
        final LinearLayout btn_local;

        btn_camera = (LinearLayout) findViewById(R.id.prendre_une_photo);
        et_response = (EditText) findViewById(R.id.ExprimezVous);
        // Friends to tag are proposed as their names are typed, one per comma.
        ((MultiAutoCompleteTextView) et_response).setAdapter(new TagAmisAdapter(this, AppController.getInstance().getSqLiteHandler().getListAmis()));
        ((MultiAutoCompleteTextView) et_response).setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        from_gallery = (LinearLayout) findViewById(R.id.importer_une_photo);
        layout_recycler = (LinearLayout) findViewById(R.id.layout_recycler);
        spinner = (Spinner) findViewById(R.id.spinner_publication);
        photo_pic = (ImageView) findViewById(R.id.img_exp_upload);
        fullname = (TextView) findViewById(R.id.name_upload);
        btn_humeur = (LinearLayout) findViewById(R.id.btn_humeur);

        gradient_1 = findViewById(R.id.gradient_1);
        gradient_2 = findViewById(R.id.gradient_2);
        gradient_3 = findViewById(R.id.gradient_3);
        gradient_4 = findViewById(R.id.gradient_4);
        gradient_5 = findViewById(R.id.gradient_5);
        gradient_6 = findViewById(R.id.gradient_6);
        gradient_7 = findViewById(R.id.gradient_7);
        white_btn = findViewById(R.id.white_btn);
        view_to_clear = findViewById(R.id.view_to_clear);
        humeur_lay = (LinearLayout) findViewById(R.id.humeur_lay);

        emoticone = (CircleImageView) findViewById(R.id.emoticons);
        txt_humeur = (TextView) findViewById(R.id.humeur);
        txt_position = (TextView) findViewById(R.id.position);
        position_lay = (LinearLayout) findViewById(R.id.position_lay);
        lay_pos = (LinearLayout) findViewById(R.id.lay_pos);
        txt_position2 = (TextView) findViewById(R.id.txt_position2);
        btn_local = (LinearLayout) findViewById(R.id.localisation);
        humeur_b = false;
        local = false;
        mRequestedGallery = false;

        close = (ImageView) findViewById(R.id.close);
        add_image = (ImageView) findViewById(R.id.add_image);
        choice_publication = (LinearLayout) findViewById(R.id.choice_publication);
        background_txt = (LinearLayout) findViewById(R.id.background_lay);
        background_publication = (LinearLayout) findViewById(R.id.background_publication);

        // openGallery is a field initializer, so it is already assigned when onCreate hands it to
        // the adapter.
        adapter = new UploadItemAdapter(getApplicationContext(), items, openGallery);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        rec = (RecyclerView) findViewById(R.id.recycler);
        rec.setLayoutManager(llm);
        rec.setAdapter(adapter);

        // Opens the gallery and shrinks the text area to 200 pixels so the thumbnail strip has
        // room. The strip is made visible before any picture has come back.
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initGalleryPermission();

                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);

                background_txt.setLayoutParams(ll);
                layout_recycler.setVisibility(View.VISIBLE);
                rec.setVisibility(View.VISIBLE);
                background_publication.setVisibility(View.GONE);

            }
        });

        // With two or more thumbnails the strip stays visible under a 200-pixel text box.
        // Otherwise the box grows to 500 pixels, the strip is hidden and the publication area gets
        // a 40-pixel bottom margin.
        et_response.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (items.size() >= 2) {
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);

                    background_txt.setLayoutParams(ll);
                    layout_recycler.setVisibility(View.VISIBLE);
                } else {

                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                    background_txt.setLayoutParams(parms);

                    et_response.setTextColor(Color.BLACK);

                    // background_publication's parent must be a RelativeLayout, or this cast
                    // throws ClassCastException.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background_publication.getLayoutParams();
                    params.setMargins(0, 0, 0, 40);
                    background_publication.setLayoutParams(params);
                    layout_recycler.setVisibility(View.GONE);
                }
            }
        });

        // Resets the box to the plain style: white background and normal black 25sp text from the
        // top. couleur becomes null, so insertpub sends no background.
        white_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_recycler.setVisibility(View.GONE);

                TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f, 1500.0f, 0.0f);
                animation1.setDuration(100);
                animation1.setFillAfter(true);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundColor(getResources().getColor(R.color.white));
                et_response.setGravity(Gravity.TOP);
                et_response.setTextColor(Color.BLACK);
                et_response.setTypeface(null, Typeface.NORMAL);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = null;
                choice_publication.setVisibility(View.GONE);
                view_to_clear.setVisibility(View.GONE);

            }
        });

        // Every gradient swatch repeats these steps with its own drawable and file name: a
        // 500-pixel box with bold white centred 25sp text over the gradient. Only insertpub sends
        // couleur, so the background reaches the server only for text-only posts.
        gradient_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_recycler.setVisibility(View.GONE);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundResource(R.drawable.gradientbk);
                et_response.setTextColor(Color.WHITE);
                et_response.setGravity(Gravity.CENTER);
                et_response.setTypeface(null, Typeface.BOLD);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = "gradient_black.jpg";
                view_to_clear.setVisibility(View.GONE);
                choice_publication.setVisibility(View.GONE);

            }
        });

        gradient_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_recycler.setVisibility(View.GONE);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundResource(R.drawable.gradientb);
                et_response.setTextColor(Color.WHITE);
                et_response.setGravity(Gravity.CENTER);
                et_response.setTypeface(null, Typeface.BOLD);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = "gradient_blue.jpg";
                choice_publication.setVisibility(View.GONE);
                view_to_clear.setVisibility(View.GONE);
            }
        });

        gradient_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_recycler.setVisibility(View.GONE);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundResource(R.drawable.gradientg);
                et_response.setTextColor(Color.WHITE);
                et_response.setGravity(Gravity.CENTER);
                et_response.setTypeface(null, Typeface.BOLD);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = "gradient_green.jpg";
                choice_publication.setVisibility(View.GONE);
                view_to_clear.setVisibility(View.GONE);
            }
        });

        gradient_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_recycler.setVisibility(View.GONE);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundResource(R.drawable.gradientm);
                et_response.setTextColor(Color.WHITE);
                et_response.setGravity(Gravity.CENTER);
                et_response.setTypeface(null, Typeface.BOLD);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = "gradient_marin.jpg";
                choice_publication.setVisibility(View.GONE);
                view_to_clear.setVisibility(View.GONE);
                et_response.requestFocus();

            }
        });

        gradient_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_recycler.setVisibility(View.GONE);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundResource(R.drawable.gradientpd);
                et_response.setTextColor(Color.WHITE);
                et_response.setGravity(Gravity.CENTER);
                et_response.setTypeface(null, Typeface.BOLD);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = "gradient_pind.jpg";
                choice_publication.setVisibility(View.GONE);
                view_to_clear.setVisibility(View.GONE);
            }
        });

        gradient_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_recycler.setVisibility(View.GONE);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundResource(R.drawable.gradientpk);
                et_response.setTextColor(Color.WHITE);
                et_response.setGravity(Gravity.CENTER);
                et_response.setTypeface(null, Typeface.BOLD);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = "gradient_rose.jpg";
                choice_publication.setVisibility(View.GONE);
                view_to_clear.setVisibility(View.GONE);
            }
        });

        gradient_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_recycler.setVisibility(View.GONE);

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                background_txt.setLayoutParams(parms);
                background_txt.setBackgroundResource(R.drawable.gradientv);
                et_response.setTextColor(Color.WHITE);
                et_response.setGravity(Gravity.CENTER);
                et_response.setTypeface(null, Typeface.BOLD);
                et_response.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                couleur = "gradient_violet.jpg";
                choice_publication.setVisibility(View.GONE);
                view_to_clear.setVisibility(View.GONE);
            }
        });

        // Order matters. onOptionsItemSelected, insertpub and uploadFile map position 0 to public,
        // 1 to friends and any other position to me only, so these labels must stay in this order.
        final String[] perm = {getResources().getString(R.string.Public), getResources().getString(R.string.Friends), getResources().getString(R.string.Me_Only)};

        final ArrayAdapter<CharSequence> langAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_text, perm);

        langAdapter.setDropDownViewResource(R.layout.spinnertextdropdown);

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a MIME type is taken over. Plain text fills the box, and an image
        // or video sets FLAG 3 so publishing uploads the shared file. Any other type is ignored
        // and the screen opens empty.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/") || type.startsWith("video/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        }

        // The adapter is attached after the share handling, and position 0, public, is the
        // default.
        spinner.setAdapter(langAdapter);
        spinner.setSelection(0);

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initCameraPermission();
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);

                background_txt.setLayoutParams(ll);
                layout_recycler.setVisibility(View.VISIBLE);
                rec.setVisibility(View.VISIBLE);
                background_publication.setVisibility(View.GONE);

            }
        });

        // Avatar URL built from the user's folder, the 130x130 size folder and the avatar file
        // name. Options.fetchImage also gets an avatar image chosen from the session's sexe value.
        String imageUrl = ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur") + "/profil/130x130/" + session.getValue("avatar");

        GlideApp.with(getApplicationContext()).load(imageUrl).apply(Options.fetchImage(
                Options.PROFIL,
                PictureUtils.getImageAvatar(session.getValueInt("sexe")),
                null)).into(photo_pic);

        fullname.setText(session.getValue("prenom").toString() + " " + session.getValue("nom").toString());


        from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initGalleryPermission();
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);

                background_txt.setLayoutParams(ll);
                layout_recycler.setVisibility(View.VISIBLE);
                rec.setVisibility(View.VISIBLE);
                background_publication.setVisibility(View.GONE);

            }
        });

        // Unlike the picture buttons, this leaves the layout alone; setVideoView resizes the text
        // box when the video comes back.
        findViewById(R.id.importer_une_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVideoPermission();
            }
        });

        // The chosen mood returns through onActivityResult under REQUEST_HUMEUR.
        btn_humeur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Upload.this, HumeurActivity.class);

                startActivityForResult(intent, REQUEST_HUMEUR);

            }
        });


        // Set defaults; saved values are restored when a location is requested.
        mAddressRequested = false;
        mAddressOutput = "";


        // Each tap makes a new receiver and a new location client. It then either asks for fine
        // location, with the answer under REQUEST_PERMISSIONS_REQUEST_CODE, or reads the last
        // location right away.
        btn_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultReceiver = new AddressResultReceiver(new Handler());
                // A saved address is shown again straight away; the tap then asks for a new one.
                // On a first launch the bundle is null and nothing is restored.
                updateValuesFromBundle(savedInstanceState);
                mAddressRequested = true;
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
                if (ContextCompat.checkSelfPermission(Upload.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Upload.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                } else {
                    getAddress();
                }
            }
        });


    }

    /**
     * Each key is checked before it is read, so an absent value keeps the current field instead of
     * taking the getter's default of false or null. A restored address is also redisplayed at
     * once.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                mAddressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY);
            }
            if (savedInstanceState.keySet().contains(IMAGE_REQUESTED)) {
                mRequestedGallery = savedInstanceState.getBoolean(IMAGE_REQUESTED);
            }
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                mAddressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY);
                displayAddressOutput();
            }
        }
    }

    /**
     * A missing EXTRA_TEXT leaves the text box unchanged.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            et_response.setText(sharedText);
        }
    }

    /**
     * With a known location the lookup starts at once. Otherwise the request is only flagged, and
     * getAddress starts it when a location arrives; nothing here fetches a location itself.
     */
    public void fetchAddressButtonHandler(View view) {

        if (mLastLocation != null) {
            startIntentService();
            return;
        }


        mAddressRequested = true;

    }


    /**
     * Puts the receiver and the location into extras so that FetchAddressIntentService can send
     * its result to AddressResultReceiver.
     */
    private void startIntentService() {

        Intent intent = new Intent(this, FetchAddressIntentService.class);


        intent.putExtra("valrilin.social.network.RECEIVER", mResultReceiver);

        intent.putExtra("valrilin.social.network.LOCATION_DATA_EXTRA", mLastLocation);

        startService(intent);
    }

    /**
     * Callback given to UploadItemAdapter. It opens the gallery as add_image does and swaps the
     * publication area for the strip, but leaves the text box height unchanged.
     */
    OpenGallery openGallery = new OpenGallery() {
        @Override
        public void openGallery() {
            initGalleryPermission();

            background_publication.setVisibility(View.GONE);
            rec.setVisibility(View.VISIBLE);
            layout_recycler.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The shared file's path goes into realPath, which uploadFile later splits on semicolons; a
     * single path gives one image part.
     */
    void handleSendImage(Intent data) {
        Uri receivedUri = data.getParcelableExtra(Intent.EXTRA_STREAM); // Handle single image being sent
        // URIs whose path lies in this app's private data directories are ignored. FLAG then stays
        // 0 and nothing is queued for upload. RealPathUtil takes no such path from a provider.
        if (receivedUri != null && !isInAppDataDir(receivedUri.getPath())) {
            selectedImageUri = data.getData();

            realPath = RealPathUtil.getRealPathFromURI_API19(this, receivedUri);

            FLAG = 3;

        }
    }

    /**
     * Path of the last picked, shot or shared file, overwritten by each result; uploadFile reads
     * it as a semicolon-separated list.
     */
    String realPath = "";

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison, so a path
     * that climbs back into the data directory is still caught. A null path, or one that cannot be
     * resolved, counts as inside.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) {
            return true;
        }
        try {
            String target = new File(path).getCanonicalPath();
            List<String> dirs = new ArrayList<>();
            dirs.add(getApplicationInfo().dataDir);
            // deviceProtectedDataDir exists from API 24, so it is only added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dirs.add(getApplicationInfo().deviceProtectedDataDir);
            }
            for (String dir : dirs) {
                // The appended separator keeps a sibling directory whose name merely begins the
                // same way, such as the data directory's name plus "2", from matching.
                if (dir != null && target.startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }


    /**
     * Reads the fused provider's cached last location. Both callbacks are bound to this activity,
     * so they are dropped once it stops. The address lookup only starts when the device has a
     * geocoder and mAddressRequested is still set.
     */
    private void getAddress() {


        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location == null) {

                            showToast(getResources().getString(R.string.no_address_found));

                        }


                        mLastLocation = location;


                        if (!Geocoder.isPresent()) {

                            return;

                        }


                        if (mAddressRequested) {
                            startIntentService();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        showToast(getResources().getString(R.string.no_address_found));
                    }
                });
    }

    /**
     * Receives the lookup result as a result code and a Bundle. Success stores and shows the
     * address, and failure clears it so the post goes out with an empty position. Any other code
     * leaves the text as it was.
     */
    private class AddressResultReceiver extends ResultReceiver {
        private AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {


            if (resultCode == Constants.SUCCESS_RESULT) {


                mAddressOutput = resultData.getString("valrilin.social.network.RESULT_DATA_KEY");

                displayAddressOutput();


                showToast(getString(R.string.address_found));

            } else if (resultCode == Constants.FAILURE_RESULT) {


                mAddressOutput = "";


                showToast(getString(R.string.service_not_available));

            }


            // Cleared for every result code, so the next lookup needs a new request.
            mAddressRequested = false;

        }
    }

    /**
     * The address goes inside the mood row when that row is on screen, otherwise into its own
     * position row. isShown also requires every ancestor to be visible, so a mood row inside a
     * hidden parent counts as not shown.
     */
    private void displayAddressOutput() {


        position_lay.setVisibility(View.VISIBLE);

        if (humeur_lay.isShown()) {
            lay_pos.setVisibility(View.VISIBLE);
            txt_position2.setText(mAddressOutput);
            position_lay.setVisibility(View.GONE);
        } else {
            lay_pos.setVisibility(View.GONE);
            position_lay.setVisibility(View.VISIBLE);
            txt_position.setText(mAddressOutput);
            txt_position.setVisibility(View.VISIBLE);
        }

        local = true;
    }

    /**
     * When the standalone address row is visible, the address is moved into the mood row and that
     * row is shown. Otherwise only the mood is shown and humeur_b is set. emo is a resource id, so
     * Glide loads a drawable rather than a URL.
     */
    private void displayHumeurOutput() {

        if (position_lay.getVisibility() == View.VISIBLE) {

            position_lay.setVisibility(View.GONE);
            lay_pos.setVisibility(View.VISIBLE);
            txt_position2.setText(mAddressOutput);
            humeur_lay.setVisibility(View.VISIBLE);

            GlideApp.with(getApplicationContext()).load(emo).apply(Options.fetchImage(
                    Options.NOSIZE,
                    -1,
                    null)).into(emoticone);

            txt_humeur.setText(humeur);

        } else {

            humeur_lay.setVisibility(View.VISIBLE);
            GlideApp.with(getApplicationContext()).load(emo).apply(Options.fetchImage(
                    Options.NOSIZE,
                    -1,
                    null)).into(emoticone);
            txt_humeur.setText(humeur);
            humeur_b = true;
        }


    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * shouldShowRequestPermissionRationale and requestPermissions exist from API 23, hence the
     * TargetApi, and the grant returns under REQUEST_CAMERA_PERMISSION. Up to API 23 the camera
     * gets a plain file URI. From API 24 handing a file URI to another app throws
     * FileUriExposedException, so the newer path shares the file through FileProvider.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initCameraPermission() {
        // Check if the Camera permission is already available.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera permission has not been granted.

            // Provide an additional rationale to the user.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(this, "Permission to use Camera", Toast.LENGTH_SHORT).show();
            }


            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        } else {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                initCameraIntent();
            } else {
                initCameraIntentV7();

            }
        }
    }

    /**
     * The four checks are separate ifs, not an else chain, so each result is compared against
     * every code. The camera, gallery and video branches require exactly one result, matching
     * their single-permission requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Request for camera permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    initCameraIntent();
                } else {
                    initCameraIntentV7();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


        if (requestCode == REQUEST_GALLERY) {
            // Request for storage permission to pick an image.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGalleryIntent();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (requestCode == REQUEST_VIDEO) {
            // Request for storage permission to pick a video.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initVideoyIntent();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // A refusal shows a snackbar that stays until its action is tapped, and the tap opens the
        // app details page in system settings.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getAddress();
                } else {

                    showSnackbar(R.string.permission_denied_explanation,
                            R.string.settings, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            "valrilin.social.network", null);
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                }
            }
        }
    }

    /**
     * Anchored to the activity's content view. LENGTH_INDEFINITE keeps it on screen until its
     * action is tapped or it is dismissed.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Same pattern as the camera. The grant comes back under REQUEST_GALLERY, which is also the
     * picker's request code; onActivityResult and onRequestPermissionsResult are separate
     * callbacks, so sharing the value causes no clash.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initGalleryPermission() {
        // Check if the storage read permission is already available.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Storage read permission has not been granted.

            // Provide an additional rationale to the user.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }

            // Request it directly.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_GALLERY);
        } else {
            initGalleryIntent();
        }
    }

    /**
     * Checks the same storage permission as the gallery but answers under REQUEST_VIDEO, so a
     * grant opens the video picker instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initVideoPermission() {
        // Check if the storage read permission is already available.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Storage read permission has not been granted.

            // Provide an additional rationale to the user.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }

            // Request it directly.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_VIDEO);
        } else {
            initVideoyIntent();
        }
    }

    /**
     * ACTION_PICK with a video MIME type, wrapped in a chooser. The pick comes back under
     * REQUEST_VIDEO with the item's URI in getData.
     */
    private void initVideoyIntent() {

        Intent galleryIntent = new Intent();

        galleryIntent.setType("video/*");

        galleryIntent.setAction(Intent.ACTION_PICK);

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose video");

        startActivityForResult(chooserIntent, REQUEST_VIDEO);


    }

    /**
     * ACTION_PICK with an image MIME type, wrapped in a chooser. The pick comes back under
     * REQUEST_GALLERY with the item's URI in getData.
     */
    private void initGalleryIntent() {

        Intent galleryIntent = new Intent();

        galleryIntent.setType("image/*");

        galleryIntent.setAction(Intent.ACTION_PICK);

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose image");

        startActivityForResult(chooserIntent, REQUEST_GALLERY);

    }

    /**
     * The camera app writes the full-size photo to the EXTRA_OUTPUT URI instead of returning a
     * thumbnail, which is why selectedImageUri is kept for onActivityResult. If getOutputMediafile
     * returns null, Uri.fromFile throws, the empty catch swallows it and no camera opens.
     */
    private void initCameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            File mediaFile;
            mediaFile = getOutputMediafile();

            selectedImageUri = Uri.fromFile(mediaFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);

            if (intent.resolveActivity(getPackageManager()) != null) {

                startActivityForResult(intent, REQUEST_CAMERA);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds a name from a fixed prefix, a yyyyMMdd_HHmmss stamp and .jpg, inside an app-named
     * folder under the public Pictures directory. Only the folder is created here, not the file.
     * Two shots in the same second get the same name.
     */
    private File getOutputMediafile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));

        String timeStamp;

        String imagename;

        String path;

        // Returns null when the folder is missing and cannot be made; initCameraIntent then opens
        // no camera.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

        timeStamp = simpleDateFormat.format(new Date());

        imagename = "Thalaam_" + timeStamp + ".jpg";

        path = mediaStorageDir.getPath() + File.separator + imagename;

        return new File(path);
    }

    /**
     * The authority string must match a FileProvider configured for the app, or getUriForFile
     * throws; the catch only logs the error.
     */
    private void initCameraIntentV7() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {

            try {

                File image;

                image = getOutputMediafileV7(1);

                selectedImageUri = Uri.fromFile(image);


                // getOutputMediafileV7 runs a second time here and creates another file. This
                // second file is the one handed to the camera, and the same call also points
                // selectedImageUri and mCurrentPhotoPath at it, so onActivityResult reads the file
                // the camera wrote.
                Uri photoURI = FileProvider.getUriForFile(this, "valrilin.social.network.provider", getOutputMediafileV7(1));

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * createTempFile puts random digits between prefix and suffix, so names stay unique within the
     * same second. It creates the empty file and throws IOException if DCIM/Camera does not exist.
     * Any type other than 1 returns null and leaves the fields alone.
     */
    private File getOutputMediafileV7(int type) throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        @SuppressLint("SdCardPath") File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera"
        );
        File image = null;


        if (type == 1) {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            selectedImageUri = Uri.fromFile(image);
            // The file: prefix lets Uri.parse in onActivityResult yield a file URI whose getPath
            // is the plain path again: file:/x/DCIM/Camera/JPEG_a_123.jpg becomes
            // /x/DCIM/Camera/JPEG_a_123.jpg.
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        }
        return image;

    }

    String mCurrentPhotoPath;

    /**
     * Cancelled results are ignored. Each media branch stores the path in realPath and appends it
     * to realPathList. It then updates the screen through setImageBitmap or setVideoView, which
     * set FLAG, and redraws the mood row when one is shown.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // On this path selectedImageUri is the file URI given to the camera, restored
                    // by onCreate if the screen was recreated while the camera was open.
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, selectedImageUri);

                    realPathList.add(realPath);

                    setImageBitmap();

                    if (humeur_b) {
                        displayHumeurOutput();
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);

                    // mCurrentPhotoPath comes from getOutputMediafileV7, or from the saved state
                    // if the screen was recreated meanwhile.
                    Uri imageUri = Uri.parse(mCurrentPhotoPath);

                    realPath = imageUri.getPath();

                    realPathList.add(realPath);

                    setImageBitmap();

                    if (humeur_b) {
                        displayHumeurOutput();
                    }

                    // Asks the media scanner to index the new photo so gallery apps list it; the
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(this,
                            new String[]{realPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                }

            } else if (requestCode == REQUEST_GALLERY) {

                selectedImageUri = data.getData();
                // Below API 19 the older RealPathUtil helper is used; from 19 on it is the API19
                // helper, the same one used for shared files.
                if (Build.VERSION.SDK_INT < 19) {
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                    realPathList.add(realPath);
                    setImageBitmap();
                    if (humeur_b) {
                        displayHumeurOutput();
                    }

                } else {
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                    realPathList.add(realPath);
                    setImageBitmap();
                    if (humeur_b) {
                        displayHumeurOutput();
                    }
                }
            } else if (requestCode == REQUEST_VIDEO) {
                selectedImageUri = data.getData();

                if (Build.VERSION.SDK_INT < 19) {
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                    realPathList.add(realPath);
                    setVideoView(Uri.parse(realPath));
                    if (humeur_b) {
                        displayHumeurOutput();
                    }


                } else {
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());

                    realPathList.add(realPath);

                    setVideoView(Uri.parse(realPath));

                    if (humeur_b) {
                        displayHumeurOutput();
                    }
                }
            } else if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
                displayAddressOutput();
                if (humeur_b) {
                    displayHumeurOutput();
                }


            } else if (requestCode == REQUEST_HUMEUR) {
                // HumeurActivity returns id_humeur as a string, emoticone as a drawable resource
                // id and humeur as the label. A result without extras is ignored.
                if (data.getExtras() != null) {

                    Bundle bundle = data.getExtras();
                    id_humeur = bundle.getString("id_humeur");
                    emo = bundle.getInt("emoticone");
                    humeur = bundle.getString("humeur");

                    humeur_lay.setVisibility(View.VISIBLE);

                    displayHumeurOutput();


                }
            }
        }
    }

    /**
     * Marks the post as a picture post, resets the text box to plain 16sp black text, and pushes
     * realPath into the thumbnail strip.
     */
    private void setImageBitmap() {

        FLAG = 1;

        background_txt.setBackgroundColor(getResources().getColor(R.color.white));
        et_response.setTextColor(Color.BLACK);
        et_response.setGravity(Gravity.START);
        et_response.setTypeface(null, Typeface.NORMAL);
        et_response.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        Display display = getWindowManager().getDefaultDisplay();

        Point point = new Point();

        display.getSize(point);

        if (items.size() >= 2) {
            add_image.setVisibility(View.VISIBLE);
        }

        // The strip holds at most four items, with the newest at index 0. With 0 to 3 items the
        // new one is only inserted. With 4 it is inserted and the last one is dropped, so
        // [D,C,B,A] plus E becomes [E,D,C,B]. realPathList is appended separately by the caller
        // and is not trimmed here; publishing sends the strip's pictures, oldest first.
        if (items.size() <= 3) {

            items.add(0, new UploadItem(realPath, 0, 0));

            adapter.notifyDataSetChanged();

            add_image.setVisibility(View.VISIBLE);

        } else {

            items.add(0, new UploadItem(realPath, 0, 0));

            adapter.notifyDataSetChanged();

            // Drop the oldest (last) item
            items.remove(items.size() - 1);

            // After the removal, the dropped item's old index equals the new size: 5 items become
            // 4, and position 4 is reported removed.
            adapter.notifyItemRemoved(items.size());

            add_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the post as a video post and lets the text box wrap its content in plain 16sp black
     * text; the file to send stays in realPath for uploadFile.
     */
    private void setVideoView(Uri mediaPath) {

        FLAG = 2;

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        background_txt.setLayoutParams(parms);
        background_txt.setBackgroundColor(getResources().getColor(R.color.white));
        et_response.setTextColor(Color.BLACK);
        et_response.setGravity(Gravity.START);
        et_response.setTypeface(null, Typeface.NORMAL);
        et_response.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Lets UploadItemAdapter ask this activity to open the gallery without depending on the Upload
     * class.
     */
    public interface OpenGallery {
        void openGallery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.option_menu, menu);

        return true;
    }


    /**
     * Handles the up arrow and the publish item, and passes every other item to the superclass.
     * The publish branch sends the post by FLAG and closes the screen in every case but FLAG 3 and
     * empty text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        switch (item.getItemId()) {


            // handled stays true, so the up-arrow press counts as handled.
            case android.R.id.home:

                onBackPressed();

                handled = true;

                break;

            case R.id.publish_btn:

                switch (FLAG) {


                    case 1:

                        Intent intent;

                        // Picture posts are not uploaded here. A NewPublicationNormal is broadcast
                        // with this action and the screen closes, so sending the files is left to
                        // whatever receives the broadcast.
                        intent = new Intent("valrilin.social.network.new_publication");

                        Bundle bundle = new Bundle();

                        NewPublicationNormal publicationNormal = new NewPublicationNormal();

                        // A blank description, such as only spaces, becomes an empty string;
                        // otherwise the text goes out untrimmed.
                        if (et_response.getText().toString().trim().length() == 0) {

                            publicationNormal.setDescription("");
                        } else {

                            publicationNormal.setDescription(et_response.getText().toString());

                        }
                        publicationNormal.setType("mur");

                        // Same position-to-permission mapping as insertpub and uploadFile.
                        if (spinner.getSelectedItemPosition() == 0) {

                            publicationNormal.setPermission("public");
                        } else if (spinner.getSelectedItemPosition() == 1) {

                            publicationNormal.setPermission("amis");
                        } else {
                            publicationNormal.setPermission("moi uniquement");
                        }
                        publicationNormal.setDelai("0");

                        StringBuilder path = new StringBuilder("");

                        // Walks items back to front, so the oldest picture comes first and each is
                        // followed by a semicolon: items [C, B, A] give A;B;C;.
                        for (int i = items.size() - 1; i >= 0; i--) {

                            path.append(items.get(i).getUrl()).append(";");
                        }

                        publicationNormal.setMedia(path.toString());
                        publicationNormal.setPosition(mAddressOutput);

                        int id_hum;

                        // With no mood picked, id_humeur is null and parseInt throws
                        // NumberFormatException, so the post falls back to mood 80; a non-numeric
                        // id does the same.
                        try {
                            id_hum = Integer.parseInt(id_humeur);
                        } catch (Exception e) {
                            id_hum = 80;
                        }
                        publicationNormal.setHumeur(HumeurFactory.getInstance().getHumeur(id_hum));


                        new Background().setId(10);

                        publicationNormal.setBackground(new Background());

                        bundle.putSerializable("new_pub", publicationNormal);

                        intent.putExtras(bundle);

                        sendBroadcast(intent);

                        onBackPressed();

                        break;


                    // Video posts start the multipart upload and close the screen at once; the
                    // AsyncTask keeps running, and its toast uses the application context.
                    case 2:
                        new UploadFileToServer().execute();
                        onBackPressed();

                        break;

                    case 3:

                        // Disabling the item stops a second tap from starting another upload of
                        // the shared file; the screen stays open.
                        item.setEnabled(false);
                        new UploadFileToServer().execute();

                        break;

                    default:

                        // With nothing typed the tap does nothing. Any text, even only spaces, is
                        // posted through insertpub.
                        if (et_response.getText().toString().isEmpty() && et_response.getText().length() == 0) {

                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.publishing), Toast.LENGTH_SHORT).show();
                            insertpub();
                            onBackPressed();
                        }
                        break;

                }
                break;
            default:

                handled = super.onOptionsItemSelected(item);


        }

        return handled;
    }

    /**
     * Sends a text-only post as a form POST through the app's Volley queue. The reply's result
     * field acts as an error flag, so false means the post was published. A reply that is not JSON
     * or has no result field counts as a failure, as does any network error.
     */
    public void insertpub() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_UPLOAD_FILE2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Boolean error;

                        try {
                            JSONObject jObj = new JSONObject(response);

                            // getBoolean throws JSONException when the field is missing, which
                            // lands in the failure toast below.
                            error = jObj.getBoolean("result");

                            if (!error) {

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.publishing_success), Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_publishing), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_publishing), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_publishing), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Volley calls getParams when it builds the request body, after insertpub has
            // returned, so the fields are read at that moment. Unset values become defaults: no
            // background, mood 0, an empty position and an empty media list.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", "upload");
                params.put("description", et_response.getText().toString());
                if (couleur != null) {
                    params.put("background", couleur);
                } else {
                    params.put("background", "");
                }
                params.put("type", "mur");
                params.put("id", session.getValue("id_utilisateur").toString());
                if (id_humeur != null) {
                    params.put("humeur", id_humeur);
                } else {
                    params.put("humeur", "0");
                }
                if (mAddressOutput != null) {
                    params.put("position", mAddressOutput);
                } else {
                    params.put("position", "");
                }
                if (spinner.getSelectedItemPosition() == 0) {

                    params.put("permissions", "public");
                } else if (spinner.getSelectedItemPosition() == 1) {

                    params.put("permissions", "amis");
                } else {
                    params.put("permissions", "moi uniquement");
                }
                params.put("delai", "0");
                params.put("media", "");

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);


    }

    /**
     * The address flag and text are read back only when the localisation button is tapped, through
     * updateValuesFromBundle; the camera file is read back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putBoolean(ADDRESS_REQUESTED_KEY, mAddressRequested);
        savedInstanceState.putString(LOCATION_ADDRESS_KEY, mAddressOutput);
        // onCreate restores the camera's file.
        savedInstanceState.putString(PHOTO_PATH, mCurrentPhotoPath);
        savedInstanceState.putParcelable(PHOTO_URI, selectedImageUri);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Byte length of the multipart body, set just before sending. The progress listener divides by
     * it, so 512 of 2048 bytes gives 25.
     */
    long totalSize = 0;

    /**
     * onPause sets AppController's paused flag while this screen is in the background, and
     * onResume clears it.
     */
    @Override
    protected void onPause() {
        AppController.getInstance().setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.getInstance().setPaused(false);
        super.onResume();
    }

    /**
     * Sends the media in realPath with the post fields as one multipart POST on a background
     * thread, then reports the outcome with a toast on the main thread.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }


        /**
         * Runs on the AsyncTask worker thread and turns every outcome into a string: the body on
         * HTTP 200, an error text for any other code, or the exception text. onPostExecute treats
         * anything that is not JSON with result false as a failure.
         */
        private String uploadFile() {

            String responseString;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigURL.URL_UPLOAD_FILE);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                                // The float division keeps the fraction from truncating to 0: 512
                                // / 2048f is 0.25, times 100 gives 25, and the int cast keeps
                                // whole percents.
                                publishProgress((int) ((num / (float) totalSize) * 100));

                            }
                        });

                // Files become parts image1, image2 and so on, and the loop stops at the first
                // empty piece. String.split drops trailing empty strings, so a.jpg;b.jpg; gives
                // two pieces and length 2. A single path gives image1 and length 1.
                String[] paths = realPath.split(";");

                int i = 1;

                for (String path : paths) {

                    if (path.equals("")) {
                        break;
                    }

                    File sourceFile = new File(path);

                    entity.addPart("image" + i, new FileBody(sourceFile));

                    i++;
                }
                // Extra parameters passed to the server

                entity.addPart("key", new StringBody("upload"));

                entity.addPart("length", new StringBody(String.valueOf(paths.length)));

                entity.addPart("id", new StringBody(session.getValue("id_utilisateur")
                        .toString()));

                // Free-text fields are encoded as UTF-8; the fixed ASCII values use StringBody's
                // default charset.
                Charset chars = Charset.forName("UTF-8");

                if (et_response.getText().length() == 0 && et_response.getText().toString().isEmpty()) {

                    entity.addPart("description", new StringBody(""));
                } else {

                    entity.addPart("description", new StringBody(et_response.getText().toString(), chars));
                }

                if (id_humeur != null) {

                    entity.addPart("humeur", new StringBody(id_humeur + "", chars));
                } else {

                    entity.addPart("humeur", new StringBody("", chars));
                }

                if (mAddressOutput != null) {

                    entity.addPart("position", new StringBody(mAddressOutput + "", chars));
                } else {

                    entity.addPart("position", new StringBody("", chars));
                }

                // This path sends delai 4, while the broadcast and form paths send 0.
                entity.addPart("delai", new StringBody("4", chars));


                entity.addPart("type", new StringBody("mur"));
                if (spinner.getSelectedItemPosition() == 0) {

                    entity.addPart("permissions", new StringBody("public"));
                } else if (spinner.getSelectedItemPosition() == 1) {

                    entity.addPart("permissions", new StringBody("amis"));
                } else {
                    entity.addPart("permissions", new StringBody("moi uniquement"));
                }

                // Set before execute, so the progress callback divides by the real total rather
                // than 0.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 reply becomes a plain message that is not JSON, so onPostExecute shows
                // the failure toast.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // Shutting down the connection manager in finally releases the connection on every
                // outcome, including exceptions not caught above.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        /**
         * Runs on the main thread with the string from uploadFile. A missing or true result field,
         * or text that is not JSON, all give the failure message.
         */
        @Override
        protected void onPostExecute(String result) {

            String mes;
            try {
                JSONObject jObj = new JSONObject(result);

                boolean error = jObj.getBoolean("result");
                if (!error) {
                    mes = getString(R.string.publishing_success);
                } else {
                    mes = getString(R.string.problem_publishing);
                }
            } catch (JSONException e) {
                mes = getString(R.string.problem_publishing);
            }

            Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }

    }

}
