/*
 * Builds a post for a blog out of text, photos from the camera or gallery, a video, a mood and a
 * street address, then sends it in one of three ways. Photo paths collect in `list` and show in a
 * horizontal strip. FLAG records the kind of media chosen last, and the publish menu item switches
 * on it. Photos go out as a broadcast carrying a NewPublicationNormal. A video or a shared-in
 * image is sent as a multipart upload on a background task. Text alone goes as a Volley POST. For
 * the address, the fused client's last location goes to FetchAddressIntentService, and
 * AddressResultReceiver hands the answer back to fill the position rows.
 */
package valrilin.social.network.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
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
import valrilin.social.network.adapter.MultiplePicUploadAdapter;
import valrilin.social.network.factory.HumeurFactory;
import valrilin.social.network.helper.RealPathUtil;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Background;
import valrilin.social.network.model.NewPublicationNormal;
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

public class UploadBlog1 extends AppCompatActivity {

    /**
     * Request codes shared by permission requests and activity results. REQUEST_CAMERA_PERMISSION
     * also tags the four-permission request made at start. REQUEST_GALLERY and REQUEST_VIDEO serve
     * both as permission codes and as picker result codes.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1000, REQUEST_CAMERA = 1001, REQUEST_GALLERY = 1002,
            REQUEST_VIDEO = 1003, REQUEST_HUMEUR = 1004,REQUEST_LOCALISATION=1005;
    RelativeLayout background_txt;
    private ImageView iv_image;
    private SessionManager session;
    private TextView btn_camera, btn_humeur, btn_local;
    private AppCompatImageView ivAddImage;
    private EditText et_response;
    private VideoView video_view;
    private TextView from_gallery;
    private ProgressBar progressBar;
    private TextView txtPercentage;
    private String delai, mAddressOutput;
    /**
     * Filesystem path of the most recently chosen photo or video. uploadFile sends this file, so
     * it must name a readable file when FLAG is 2 or 3.
     */
    String realPath = "";
    private Bitmap mBitmap;
    private String nameFile = null;
    /**
     * Publish mode read by onOptionsItemSelected. 0 means text only, 1 means photos in `list` (set
     * by setImageBitmap), 2 means a video (set by setVideoView) and 3 means an image shared in
     * from another app (set by handleSendImage).
     */
    private int FLAG = 0;
    private Spinner spinner, spinner2;
    private ImageView photo_pic;
    private MenuItem item;
    private TextView fullname;
    private MultiplePicUploadAdapter multiplePicUploadAdapter;
    private RecyclerView recyclerView;
    /**
     * Requested all at once from onCreate under REQUEST_CAMERA_PERMISSION.
     */
    public final static String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Byte length of the multipart body. uploadFile sets it just before executing the POST, and
     * the progress listener divides by it.
     */
    long totalSize = 0;
    Boolean is_colors_open = false;
    /**
     * Sent as the "background" parameter by insertpub; an empty string is sent while it is null.
     */
    String couleur = null;
    TextView txt_humeur,  txt_position,txt_position2;
    /**
     * humeur_b turns true when displayHumeurOutput shows the mood without a visible position row.
     * Each later media result then calls displayHumeurOutput again. local turns true once an
     * address has been displayed.
     */
    Boolean humeur_b,local;
    LinearLayout layout_take_photo, layout_import_photo, layout_import_video, humeur_lay;
    /**
     * id_humeur and humeur come from HumeurActivity's result extras. id_humeur is the mood id sent
     * to the server and parsed to an int for the broadcast post.
     */
    String id_humeur, humeur;
    /**
     * Taken from the "emoticone" extra and passed to Glide as an Integer, which Glide loads as a
     * drawable resource id.
     */
    int emo;
    /**
     * Built only on SDKs above M when the camera permission is already held. Its result comes back
     * under Camera.REQUEST_TAKE_PHOTO, and resizeAndGetCameraBitmapPath then gives the photo path.
     */
    Camera camera;
    CircleImageView emoticone;
    /**
     * Paths of every photo picked or taken, in order. The adapter shows the same list object, so
     * adding to it and then calling notifyDataSetChanged updates the strip.
     */
    List<String> list;
    /**
     * Photo paths joined with a trailing ";" at publish time. For example, ["/a.jpg", "/b.jpg"]
     * becomes "/a.jpg;/b.jpg;".
     */
    private String multiplephotopath = "";
    /**
     * Created anew on each location button press. It must exist before startIntentService runs,
     * because the service gets it as an extra.
     */
    private AddressResultReceiver mResultReceiver;
    /**
     * Holds "file:" followed by the absolute path of the photo file given to the camera through
     * FileProvider. onActivityResult parses it back to a plain path.
     */
    String  mCurrentPhotoPath;
    private Uri selectedImageUri;
    /**
     * lay_pos is the position row shown inside the mood area. position_lay is the standalone
     * position row. displayAddressOutput and displayHumeurOutput keep only one of them visible at
     * a time.
     */
    LinearLayout lay_pos,position_lay;




    /**
     * Bundle keys. onSaveInstanceState writes ADDRESS_REQUESTED_KEY and LOCATION_ADDRESS_KEY, and
     * updateValuesFromBundle reads them back together with IMAGE_REQUESTED.
     */
    private static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    private static final String IMAGE_REQUESTED= "image-request";
    private static final String LOCATION_ADDRESS_KEY = "location-address";
    private static final String IMAGE_REQUESTED_KEY= "image-request-key";
    /**
     * Request code for the location permission asked by the location button. An activity result
     * with this code also leads to displayAddressOutput.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    Boolean mRequestedGallery;

    /**
     * Gates the address lookup in getAddress. The location button sets it true, and
     * AddressResultReceiver clears it after any result.
     */
    private boolean mAddressRequested;




    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Last known location from the fused client, possibly null; startIntentService passes it to
     * the address service.
     */
    private Location mLastLocation;


    /**
     * Binds the views, wires the share intents, spinners and buttons, and loads the blog's avatar
     * and title from ActivityBlogProfil1's instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadfile_blog1);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.fromHtml("<html><small>Publier sur Valrilin</small></html>"));
        // Asks for all four permissions at once. That request returns four grant results, so the
        // length == 1 checks in onRequestPermissionsResult keep it from starting the camera,
        // gallery or video picker.
        PermissionUtils.requestIfNeeded(this, PERMISSIONS, REQUEST_CAMERA_PERMISSION);

        session = new SessionManager(getApplicationContext());

        list = new ArrayList<>();
        iv_image = (ImageView) findViewById(R.id.iv_image);
        btn_camera = (TextView) findViewById(R.id.btn_camera);
        et_response = (EditText) findViewById(R.id.et_response);
        from_gallery = (TextView) findViewById(R.id.from_gallery);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        video_view = (VideoView) findViewById(R.id.video_view);
        spinner = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        photo_pic = (ImageView) findViewById(R.id.img_exp_upload);
        item = (MenuItem) findViewById(R.id.publish_btn);
        fullname = (TextView) findViewById(R.id.name_upload);

        // Blog title and, below, the avatar path are read from the blog data held by
        // ActivityBlogProfil1.getInstance().
        fullname.setText(ActivityBlogProfil1.getInstance().getBlogData().getTitre());
        progressBar.setVisibility(View.GONE);
        btn_humeur = (TextView) findViewById(R.id.btn_humeur);
        ivAddImage = (AppCompatImageView) findViewById(R.id.ivAddImage);
        humeur_lay = (LinearLayout) findViewById(R.id.humeur_lay);
        emoticone = (CircleImageView) findViewById(R.id.emoticons);
        txt_humeur = (TextView) findViewById(R.id.humeur);
        txt_position = (TextView) findViewById(R.id.position);
        position_lay =(LinearLayout) findViewById(R.id.position_lay);
        btn_local = (TextView) findViewById(R.id.btn_local);
        lay_pos = (LinearLayout) findViewById(R.id.lay_pos2);
        txt_position2 = (TextView) findViewById(R.id.position2);
        humeur_b = false;
        local = false;
        mRequestedGallery=false;
        layout_take_photo = (LinearLayout) findViewById(R.id.layout_take_photo);
        layout_import_photo = (LinearLayout) findViewById(R.id.layout_import_photo);
        recyclerView=(RecyclerView) findViewById(R.id.recycle_view_multipic);
        background_txt = (RelativeLayout) findViewById(R.id.background_lay);
        // Horizontal strip of picked photos, fed by `list`.
        LinearLayoutManager llm = new LinearLayoutManager(AppController.getInstance().getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                false);

        multiplePicUploadAdapter = new MultiplePicUploadAdapter(list, AppController.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(multiplePicUploadAdapter);
        // The label order must match the index checks at publish time. Permission index 0 maps to
        // "public", 1 to "amis" and anything else to "moi uniquement". Delay indices 0 to 3 map to
        // "0" to "3".
        String[] perm = {getResources().getString(R.string.Public),getResources().getString(R.string.Friends),getResources().getString(R.string.Me_Only)};
        String[] delai = {getResources().getString(R.string.one_day),getResources().getString(R.string.one_week),getResources().getString(R.string.one_month),getResources().getString(R.string.unlimited)};
        ArrayAdapter<CharSequence> langAdapter = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinner_text, perm);
        ArrayAdapter<CharSequence> langAdapter2 = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinner_text,delai);
        langAdapter.setDropDownViewResource(R.layout.spinnertextdropdown);
        langAdapter2.setDropDownViewResource(R.layout.spinnertextdropdown);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            } else if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        }
        spinner.setAdapter(langAdapter);
        spinner2.setAdapter(langAdapter2);
        spinner.setSelection(0);
        // Delay spinner starts on index 3, the fourth label in `delai`.
        spinner2.setSelection(3);

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCameraPermission();
            }
        });
        // The avatar URL is the blog folder, then getMyData(), then "/", then the blog's
        // media_profil name. The fallback avatar is picked from the session's "sexe" value.
        String imageUrl = ConfigURL.URL_BLOG_FOLDER + ActivityBlogProfil1.getInstance().getMyData() + "/"+ActivityBlogProfil1.getInstance().getBlogData().getMedia_profil();
        GlideApp.with(getApplicationContext())
                .load(imageUrl)
                .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                .into(photo_pic);
        fullname.setText(ActivityBlogProfil1.getInstance().getBlogData().getTitre());

        from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initGalleryPermission();
            }
        });
        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initGalleryPermission();
            }
        });
        btn_humeur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UploadBlog1.this, HumeurActivity.class);
                startActivityForResult(intent, REQUEST_HUMEUR);
            }
        });
        mAddressRequested=false;
       mAddressOutput="";
        // Each press makes a new receiver, re-applies any saved state, marks the address as
        // requested and then either asks for fine location or fetches it at once.
        btn_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mResultReceiver = new AddressResultReceiver(new Handler());

                // savedInstanceState is onCreate's bundle captured by this listener, so a restored
                // address and flag are applied only on the first and later presses of this button.
                updateValuesFromBundle(savedInstanceState);

                // Set after the bundle is applied, so a saved false value never blocks this
                // lookup.
                mAddressRequested = true;

                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

                if (ContextCompat.checkSelfPermission(UploadBlog1.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UploadBlog1.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                } else {
                    getAddress();
                }
            }
        });

    }

    /**
     * With a null bundle nothing changes. Each value is read only when its key exists, so missing
     * keys keep the current field values. A restored address is displayed immediately.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of mAddressRequested from the Bundle.
            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                mAddressRequested = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY);
            }


            if (savedInstanceState.keySet().contains(IMAGE_REQUESTED)) {
                mRequestedGallery = savedInstanceState.getBoolean(IMAGE_REQUESTED);

            }


            // Restore and display a previously fetched address.
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                mAddressOutput = savedInstanceState.getString(LOCATION_ADDRESS_KEY);
                displayAddressOutput();
            }
        }
    }

    /**
     * Copies EXTRA_TEXT into the editor; a missing extra leaves the editor untouched.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            et_response.setText(sharedText);
        }
    }

    public void fetchAddressButtonHandler(View view) {
        // Start fetching the address right away if a location is known.
        if (mLastLocation != null) {
            startIntentService();
        } else {
            // Otherwise remember the request so it is handled once the location is available.
            mAddressRequested = true;
        }
    }

    /**
     * The extra names must match what FetchAddressIntentService reads. The receiver's Handler was
     * created on the main thread, so its result callback runs there.
     */
    private void startIntentService() {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra("valrilin.social.network.RECEIVER", mResultReceiver);

        // Pass the location data as an extra to the service.
        intent.putExtra("valrilin.social.network.LOCATION_DATA_EXTRA", mLastLocation);

        // Start the service.
        startService(intent);
    }

    /**
     * Loads an image shared by another app only when the stream Uri has a path that does not
     * resolve inside this app's data directory. Accepted images set FLAG to 3, so publishing
     * uploads realPath as a multipart file. A rejected or missing Uri leaves FLAG and the views as
     * they were.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null && imageUri.getPath() != null && !isAppPrivateFile(new File(imageUri.getPath()))) {
            selectedImageUri = intent.getData();
            realPath = imageUri.getPath();
            GlideApp.with(getApplicationContext())
                    .load(new File(realPath))
                    .apply(Options.fetchImage(Options.PROFIL, -1, null))
                    .into(iv_image);
            FLAG = 3;
            iv_image.setVisibility(View.VISIBLE);
            video_view.setVisibility(View.GONE);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The separator suffix keeps a sibling such as "<dataDir>2/x" from matching "<dataDir>". If
     * canonicalisation throws, true is returned, so handleSendImage ignores the file.
     */
    private boolean isAppPrivateFile(File file) {
        try {
            String path = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Asks the fused client for its cached last location. A null location shows a toast but is
     * still stored. The address service starts only when a Geocoder backend exists and an address
     * was requested. A failed task only shows the toast.
     */
    private void getAddress() {


        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location == null) {
                            showToast(getResources().getString(R.string.no_address_found));
                        }
                        mLastLocation=location;

                        // Start the address lookup only if a Geocoder is available and the address was requested.
                        if (Geocoder.isPresent() && mAddressRequested) {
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

    }private void displayAddressOutput() {
        // Places the address in the mood area's row when the mood row is on screen. Otherwise it
        // goes in the standalone position row. Either way `local` becomes true.
        position_lay.setVisibility(View.VISIBLE);
        if(humeur_lay.isShown()){
            lay_pos.setVisibility(View.VISIBLE);

            txt_position2.setText(mAddressOutput);
            position_lay.setVisibility(View.GONE);
        }
        else {
            lay_pos.setVisibility(View.GONE);
            position_lay.setVisibility(View.VISIBLE);

            txt_position.setText(mAddressOutput);
            txt_position.setVisibility(View.VISIBLE);
        }

        local = true;
    }


    /**
     * If the standalone position row is visible, the address moves into the row inside the mood
     * area, and the emoticon and mood text are shown beside it. Otherwise only the mood is shown,
     * and humeur_b becomes true so that later media results redraw it.
     */
    private void displayHumeurOutput() {
        if (position_lay.getVisibility()==View.VISIBLE){
            position_lay.setVisibility(View.GONE);

            lay_pos.setVisibility(View.VISIBLE);
           txt_position2.setText(mAddressOutput);
            humeur_lay.setVisibility(View.VISIBLE);

            GlideApp.with(getApplicationContext()).load(emo).apply(Options.fetchImage(Options.NOSIZE, -1, null)).into(emoticone);

            txt_humeur.setText(humeur);
        }
        else {

            humeur_lay.setVisibility(View.VISIBLE);
            GlideApp.with(getApplicationContext()).load(emo).apply(Options.fetchImage(Options.NOSIZE, -1, null)).into(emoticone);

            txt_humeur.setText(humeur);
            humeur_b = true;
        }

    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * With the permission missing, it requests it under REQUEST_CAMERA_PERMISSION and
     * onRequestPermissionsResult continues. With it held, SDK M and below launch the system camera
     * with a file Uri. Newer SDKs build a Camera with the given directory, name, JPEG format,
     * compression 90 and height 1000, and exceptions from takePicture are only printed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(this, "Permission to use Camera", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {

            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.M)
                initCameraIntent();
            else {
                camera = new Camera.Builder()
                        .setDirectory("Valrilin")
                        .setName("thalaam_" + System.currentTimeMillis())
                        .setImageFormat("jpeg")
                        .setCompression(90)
                        .setImageHeight(1000)
                        .build(this);

                try {
                    camera.takePicture();

                } catch (Exception e) {
                    e.printStackTrace();
                }}
        }
    }

    /**
     * Each request code is tested in turn. The camera, gallery and video branches act only on
     * exactly one granted result. After a camera grant, SDKs above M go through
     * initCameraIntentV7, not the Camera builder. A location denial shows an indefinite Snackbar
     * whose action opens this package's app settings in a new task.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.M)
                    initCameraIntent();
                else
                    initCameraIntentV7();}
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (requestCode == REQUEST_GALLERY) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGalleryIntent();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (requestCode == REQUEST_VIDEO) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initVideoyIntent();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getAddress();
                } else {
                    // Permission denied: let the user open the app settings from a SnackBar.
                    showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Build intent that displays the App settings screen.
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
     * LENGTH_INDEFINITE keeps the Snackbar up until its action is tapped or it is dismissed.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * A grant that arrives later is handled in onRequestPermissionsResult under REQUEST_GALLERY,
     * which opens the picker.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initGalleryPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
        } else {
            initGalleryIntent();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initVideoPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_VIDEO);
        } else {
            initVideoyIntent();
        }
    }

    /**
     * Video picker wrapped in a chooser; the chosen Uri arrives in onActivityResult under
     * REQUEST_VIDEO.
     */
    private void initVideoyIntent() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("video/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose video");
        startActivityForResult(chooserIntent, REQUEST_VIDEO);
    }

    /**
     * Image picker wrapped in a chooser. Its result under REQUEST_GALLERY appends one path to
     * `list`.
     */
    private void initGalleryIntent() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose image");
        startActivityForResult(chooserIntent, REQUEST_GALLERY);
    }

    /**
     * Used on SDK M and below. selectedImageUri is stored before launching, because
     * onActivityResult resolves the photo path from it. If no file can be made, Uri.fromFile
     * fails, the exception is printed and no camera starts. Nothing starts either when no app
     * handles the capture intent.
     */
    private void initCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File file = getOutputMediafile(1);
            selectedImageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * returning image file
     */
    private File getOutputMediafile(int type) {
        // Returns Pictures/<app_name>/Thalaam_<yyyyMMdd_HHmmss>.jpg, creating the folder when
        // needed. It returns null when the folder cannot be created or type is not 1. Names
        // resolve to the second, so two calls within one second give the same path.
        File file = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                String nameFile = "Thalaam_" + timeStamp + ".jpg";
                file = new File(mediaStorageDir.getPath() + File.separator + nameFile);
            }
        }
        return file;
    }
    /*******************************************************************************************
     * ANDROID V 7
     *******************************************************************************************/

    private void initCameraIntentV7() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                File file = getOutputMediafileV7(1);
                selectedImageUri = Uri.fromFile(file);
                Uri photoURI = FileProvider.getUriForFile(this,
                        "valrilin.social.network.provider",
                        getOutputMediafileV7(1));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * createTempFile puts generated characters between the "JPEG_<timestamp>_" prefix and ".jpg",
     * so each call makes a distinct empty file in DCIM/Camera. It sets nameFile, selectedImageUri
     * and mCurrentPhotoPath as side effects, and throws IOException when the folder cannot be
     * written.
     */
    private File getOutputMediafileV7(int type) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = null;
        if (type == 1) {
            nameFile = "Thalaam_" + timeStamp + ".jpg";
            file = File.createTempFile(imageFileName, ".jpg", storageDir);
            selectedImageUri = Uri.fromFile(file);
            mCurrentPhotoPath = "file:" + file.getAbsolutePath();
        }
        return file;
    }


    /**
     * Acts only on RESULT_OK; a cancelled pick changes nothing but the strip refresh at the end.
     * Photo results append their path to `list` and set FLAG to 1 via setImageBitmap. Video
     * results set FLAG to 2 via setVideoView and are not added to `list`. A mood result stores the
     * mood's id, icon and text. After any media change, an already shown mood is drawn again.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA || requestCode == Camera.REQUEST_TAKE_PHOTO) {
                if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                    realPath = RealPathUtil.getRealPathFromURI_API19(UploadBlog1.this, selectedImageUri);
                    list.add(realPath);
                    GlideApp.with(getApplicationContext())
                            .load(new File(realPath))
                            .apply(Options.fetchImage(Options.PROFIL, -1, null))
                            .into(iv_image);
                    setImageBitmap();

                    if (humeur_b == true) {

                        displayHumeurOutput();

                    }
                }

                else {
                    // Lets the superclass see the result as well, for SDKs above M.
                    super.onActivityResult(requestCode, resultCode, data);
                    // The camera built in initCameraPermission keeps its own file. Otherwise
                    // mCurrentPhotoPath carries a "file:" scheme, so parsing it and taking
                    // getPath() yields the plain filesystem path again.
                    if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                        realPath = camera.resizeAndGetCameraBitmapPath(1000);
                    } else {
                        // For example, "file:/storage/x.jpg" parses to a Uri whose getPath() is
                        // "/storage/x.jpg".
                        Uri imageUri = Uri.parse(mCurrentPhotoPath);
                        realPath = imageUri.getPath();
                    }
                    list.add(realPath);
                    GlideApp.with(getApplicationContext())
                            .load(new File(realPath))
                            .apply(Options.fetchImage(Options.PROFIL, -1, null))
                            .into(iv_image);
                    setImageBitmap();

                    if (humeur_b==true){
                        displayHumeurOutput();

                    }
                    // Registers the new photo with the media scanner so gallery apps can list it;
                    // the completion callback does nothing.
                    MediaScannerConnection.scanFile(UploadBlog1.this,
                            new String[]{realPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });}
            } else if (requestCode == REQUEST_GALLERY) {
                // Both SDK branches resolve the content Uri to a filesystem path via RealPathUtil
                // and append it to `list`.
                selectedImageUri = data.getData();
                if (Build.VERSION.SDK_INT < 19) {
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(UploadBlog1.this, data.getData());
                    setImageBitmap();
                    list.add(realPath);

                    if (humeur_b==true){
                        displayHumeurOutput();

                    }
                } else { // SDK >= 19
                    realPath = RealPathUtil.getRealPathFromURI_API19(UploadBlog1.this, data.getData());
                    list.add(realPath);
                    setImageBitmap();

                    if (humeur_b==true){
                        displayHumeurOutput();

                    }
                }
            } else if (requestCode == REQUEST_VIDEO) {
                // Path resolution depends on SDK level (below 11, 11 to 18, or 19 and up), and
                // each branch hands the path to setVideoView.
                selectedImageUri = data.getData();
                if (Build.VERSION.SDK_INT < 11) {
                    realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(UploadBlog1.this, data.getData());
                    setVideoView(Uri.parse(realPath));

                    if (humeur_b==true){
                        displayHumeurOutput();

                    }
                } else if (Build.VERSION.SDK_INT < 19) { // SDK >= 11 && SDK < 19
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(UploadBlog1.this, data.getData());
                    setVideoView(Uri.parse(realPath));

                    if (humeur_b==true){
                        displayHumeurOutput();

                    }
                } else { // SDK >= 19
                    realPath = RealPathUtil.getRealPathFromURI_API19(UploadBlog1.this, data.getData());
                    setVideoView(Uri.parse(realPath));

                    if (humeur_b==true){
                        displayHumeurOutput();

                    }
                }
            } else if(requestCode ==REQUEST_PERMISSIONS_REQUEST_CODE)
            {
                displayAddressOutput();
                if (humeur_b==true){
                    displayHumeurOutput();

                }

        }


            else if(requestCode == REQUEST_HUMEUR) {
            // Reads the mood id, the emoticon resource and the mood text. A result without extras
            // changes nothing.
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
        // Runs after every result, so photos appended to `list` appear in the strip.
        multiplePicUploadAdapter.notifyDataSetChanged();
    }


    /**
     * Sets FLAG to 1 and styles the editor as plain 16sp black start-aligned text. setHeight takes
     * pixels, so the height is 100 px.
     */
    private void setImageBitmap() {
        FLAG = 1;
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        et_response.setHeight(100);
        et_response.setTextColor(Color.BLACK);
        et_response.setGravity(Gravity.START);
        et_response.setTypeface(null, Typeface.NORMAL);
        et_response.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

    }

    /**
     * Sets FLAG to 2, gives the background layout wrap-content size and a white colour, styles the
     * editor as setImageBitmap does, and swaps the image view for the video view playing the
     * chosen file.
     */
    private void setVideoView(Uri uri) {
        FLAG = 2;
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        background_txt.setLayoutParams(parms);
        background_txt.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        et_response.setHeight(100);
        et_response.setTextColor(Color.BLACK);
        et_response.setGravity(Gravity.START);
        et_response.setTypeface(null, Typeface.NORMAL);
        et_response.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        et_response.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        iv_image.setVisibility(View.GONE);
        video_view.setVisibility(View.VISIBLE);
        video_view.start();
        video_view.setVideoURI(uri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Home acts like back. Publish switches on FLAG. 1 broadcasts the photo post and closes. 2
     * starts the upload and closes at once. 3 shows progress and starts the upload, which closes
     * the screen from onPostExecute. Any other value sends the text through insertpub, but only
     * when the editor is not empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.publish_btn:
                switch (FLAG) {
                    case 1:
                        for (String s : list) {
                            multiplephotopath += s + ";";
                        }
                        // The post is handed to receivers of this action as a serializable
                        // NewPublicationNormal under "new_pub"; no network call is made here.
                        Intent intent = new Intent("valrilin.social.network.new_publication_blog");
                        Bundle bundle = new Bundle();
                        NewPublicationNormal publicationNormal = new NewPublicationNormal();
                        if (et_response.getText().length() == 0 && et_response.getText().toString().isEmpty()) {
                            publicationNormal.setDescription("");
                        } else {
                            publicationNormal.setDescription(et_response.getText().toString());
                        }
                        publicationNormal.setType("publication");
                        // Same index mapping as the upload paths, so the three publish routes
                        // agree on permission values.
                        if (spinner.getSelectedItemPosition() == 0)
                            publicationNormal.setPermission("public");
                        else if (spinner.getSelectedItemPosition() == 1)
                            publicationNormal.setPermission("amis");
                        else
                            publicationNormal.setPermission("moi uniquement");

                        if (spinner2.getSelectedItemPosition() == 0)
                            publicationNormal.setDelai("0");
                        else if (spinner2.getSelectedItemPosition() == 1)
                            publicationNormal.setDelai("1");
                        else if (spinner2.getSelectedItemPosition() == 2)
                            publicationNormal.setDelai("2");
                        else if (spinner2.getSelectedItemPosition() == 3)
                            publicationNormal.setDelai("3");
                        else
                            publicationNormal.setDelai("0");
                        publicationNormal.setDelai(ActivityBlogProfil1.getInstance().getMyData() + "");
                        publicationNormal.setMedia(multiplephotopath);
                        publicationNormal.setPosition(mAddressOutput);
                        // Falls back to 80 when id_humeur is null or not a number, because
                        // Integer.parseInt throws NumberFormatException in both cases.
                        int id_hum = 80;
                        try {
                            id_hum = Integer.parseInt(id_humeur);
                        }
                        catch (Exception e) {

                        }
                        publicationNormal.setHumeur(HumeurFactory.getInstance().getHumeur(id_hum));
                        publicationNormal.setBackground(new Background());
                        bundle.putSerializable("new_pub", publicationNormal);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                        onBackPressed();
                        break;
                    case 2:
                        new UploadFileToServer().execute();
                        onBackPressed();
                        break;
                    case 3:
                        progressBar.setVisibility(View.VISIBLE);
                        item.setEnabled(false);
                        new UploadFileToServer().execute();
                        break;
                    // Empty text leaves the screen open and sends nothing.
                    default:
                        if (et_response.getText().toString().isEmpty() && et_response.getText().length() == 0) {

                        } else {
                            Toast.makeText(AppController.getInstance().getApplicationContext(), getResources().getString(R.string.publishing), Toast.LENGTH_SHORT).show();

                            insertpub();

                            onBackPressed();
                        }

                        break;
                }

                break;

            default:
                return super.onOptionsItemSelected(item);


        }
        return true;
    }

    /**
     * Text-only post through Volley. getParams is called when the request is sent, so it reads the
     * fields' values at that moment. A network error is told, and closes the screen if it is still
     * open.
     */
    public void insertpub() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_UPLOAD_FILE1,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A "result" of false means success here; true, a missing key or
                            // non-JSON text shows the problem message.
                            JSONObject jsonObj = new JSONObject(response);
                            Boolean error = jsonObj.getBoolean("result");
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
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_publishing), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                // The parameters are rebuilt from the current fields each time Volley asks for
                // them. Absent mood, position or background fall back to "0", "" and "".
                params.put("key", "upload");
                params.put("description", et_response.getText().toString());
                if (couleur != null)
                    params.put("background", couleur);
                else
                    params.put("background", "");
                params.put("type", "mur");
                params.put("id", session.getValue("id_utilisateur").toString());
                if (id_humeur != null)
                    params.put("humeur", id_humeur);
                else
                    params.put("humeur", "0");
                if (mAddressOutput != null)
                    params.put("position", mAddressOutput);
                else
                    params.put("position", "");
                if (spinner.getSelectedItemPosition() == 0)
                    params.put("permissions", "public");
                else if (spinner.getSelectedItemPosition() == 1)
                    params.put("permissions", "amis");
                else
                    params.put("permissions", "moi uniquement");
                params.put("delai", String.valueOf(ActivityBlogProfil1.getInstance().getMyData()));
                params.put("media", "");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Saves the request flag and address so updateValuesFromBundle can restore them. That happens
     * only when the location button is pressed after a re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save whether the address has been requested.
        savedInstanceState.putBoolean(ADDRESS_REQUESTED_KEY, mAddressRequested);

        // Save the address string.
        savedInstanceState.putString(LOCATION_ADDRESS_KEY, mAddressOutput);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Receives the service's answer on the main-thread Handler it was built with, so it may update
     * views directly. A success result stores and displays the address. A failure result clears
     * it. Any other code leaves it unchanged. The request flag is reset in every case.
     */
    private class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {


            // Display the address string or an error message sent from the intent service.
            if(resultCode == Constants.SUCCESS_RESULT){
                mAddressOutput = resultData.getString("valrilin.social.network.RESULT_DATA_KEY");
                displayAddressOutput();
                showToast(getString(R.string.address_found));
            } else if(resultCode == Constants.FAILURE_RESULT){
                mAddressOutput = "";
                showToast(getString(R.string.service_not_available));
            }

            // Reset.
            mAddressRequested = false;

        }
    }


    /**
     * Sends realPath as a multipart POST off the main thread. Progress is reported through
     * publishProgress, and onPostExecute shows the outcome and closes the screen.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        NotificationManager mNotifyManager;
        NotificationCompat.Builder mBuilder;


        /**
         * Resets the bar to zero before the upload starts.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setProgress(0);
            super.onPreExecute();
        }

        /**
         * Runs on the main thread for each publishProgress call, showing the bar and setting its
         * percentage.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            progressBar.setVisibility(View.VISIBLE);

            // updating progress bar value
            progressBar.setProgress(progress[0]);
            if (progress[0] != 100) {
                // update percentage value
                progressBar.setProgress(progress[0]);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Builds the multipart body (file, user id, description, mood, position, type, permission
         * and delay) and posts it. It returns the response body on HTTP 200. Otherwise it returns
         * an error text that onPostExecute cannot parse as JSON, and so reports as a failed post.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigURL.URL_UPLOAD_FILE);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Converts bytes sent to a percentage. For example, 512000 of a
                        // 1024000-byte body gives (int)(0.5 × 100) = 50.
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });

                // Adding file data to http body
                File sourceFile = new File(realPath);
                // The chosen media goes under the "image" part name, whether it is a photo or a
                // video.
                entity.addPart("image", new FileBody(sourceFile));
                entity.addPart("key", new StringBody("upload"));
                entity.addPart("id", new StringBody(session.getValue("id_utilisateur").toString()));
                Charset chars = Charset.forName("UTF-8");
                if (et_response.getText().length() == 0 && et_response.getText().toString().isEmpty()) {
                    entity.addPart("description", new StringBody(""));
                } else {
                    entity.addPart("description", new StringBody(et_response.getText().toString(), chars));
                }
                if (id_humeur != null)
                    entity.addPart("humeur", new StringBody("" + id_humeur, chars));
                else
                    entity.addPart("humeur", new StringBody("", chars));
                if (mAddressOutput != null)
                    entity.addPart("position", new StringBody("" + mAddressOutput, chars));
                else
                    entity.addPart("position", new StringBody("", chars));
                if (delai != null)
                    entity.addPart("delai", new StringBody(delai, chars));
                else
                    entity.addPart("delai", new StringBody("4", chars));
                entity.addPart("type", new StringBody("publication"));
                if (spinner.getSelectedItemPosition() == 0)
                    entity.addPart("permissions", new StringBody("public"));
                else if (spinner.getSelectedItemPosition() == 1)
                    entity.addPart("permissions", new StringBody("amis"));
                else
                    entity.addPart("permissions", new StringBody("moi uniquement"));

                // Delay spinner indices 0 to 3 map to "0" to "3", the same values the broadcast
                // path uses.
                if (spinner2.getSelectedItemPosition() == 0)
                    entity.addPart("delai", new StringBody("0"));
                if (spinner2.getSelectedItemPosition() == 1)
                    entity.addPart("delai", new StringBody("1"));
                if (spinner2.getSelectedItemPosition() == 2)
                    entity.addPart("delai", new StringBody("2"));
                if (spinner2.getSelectedItemPosition() == 3)
                    entity.addPart("delai", new StringBody("3"));
                // Measured after every part is added and before execute, so the listener divides
                // by the full body size during the transfer.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }
            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // Runs on success and on failure, releasing the client's connections after each
                // upload.
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        /**
         * Parses the returned string. A "result" of false means success. Anything else, including
         * the error texts from uploadFile, shows the problem message. In every case the screen
         * closes afterwards.
         */
        @Override
        protected void onPostExecute(String result) {

            String mes;
            try {
                JSONObject jsonObj = new JSONObject(result);
                boolean error = jsonObj.getBoolean("result");
                if (!error) {
                    mes = getString(R.string.publishing_success);
                } else {
                    mes = getString(R.string.problem_publishing);
                }
            } catch (JSONException e) {
                mes = getString(R.string.problem_publishing);
            }
            Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT).show();
            onBackPressed();
            super.onPostExecute(result);
        }
    }
}
