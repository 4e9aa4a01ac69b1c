/*
 * Lets a newly registered user set a profile picture from the gallery or the camera, crop it to a
 * square, upload it, and go on to ActivityStep34. A picked or captured image returns through
 * onActivityResult under code 1002 and goes to beginCrop. The crop result comes back, after a
 * read-permission check, to handleCrop, which records the cropped file in filepath and starts
 * UploadFileToServer. The upload's JSON reply decides whether filepath stays set, and the Next
 * button advances only while it is. Users whose stored avatar name lacks "defaul" are redirected
 * before any layout is shown, and a skip link goes straight to ActivityStep44.
 */
package valrilin.social.network.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.helper.RealPathUtil;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.AndroidMultiPartEntity;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PermissionUtils;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ActivityStep24 extends AppCompatActivity {
    /**
     * Request code for both the gallery picker and the camera, which uses the literal 1002. Both
     * onActivityResult and onRequestPermissionsResult key off this value.
     */
    private static final int REQUEST_GALLERY = 1002;
    /**
     * Passed to PermissionUtils.requestIfNeeded in onCreate with REQUEST_GALLERY. If that produces
     * a three-entry result under this code, onRequestPermissionsResult ignores it because it needs
     * exactly one entry.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    Button btn_next;
    private TextView camera;
    ImageView img_profil;
    /**
     * Points at the chosen image, or at the file the camera is asked to write. It is saved across
     * recreation because onActivityResult falls back to it when the camera returns no data.
     */
    private Uri selectedImageUri;
    private String realPath;
    AppCompatTextView pass;
    AppCompatTextView profil_img;
    private ProgressBar prgupload;
    /**
     * Path of the last successfully cropped image. handleCrop sets it, a failed upload clears it,
     * and Next acts only while it is non-null.
     */
    private  String filepath=null;
    private SessionManager session ;
    String mCurrentPhotoPath ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            selectedImageUri = savedInstanceState.getParcelable("selectedImageUri");


        // A stored avatar without "defaul" in its name means a picture already exists, so this
        // step is skipped.
        if (!AppController.getInstance().getSession().getValue("avatar").toString().contains("defaul")) {
            // When the session's bienvenu value is "1" the user goes to ActivityStep44, otherwise
            // to Main. finish removes this screen from the back stack, and the return keeps the
            // rest of setup from running without a layout.
            if (AppController.getInstance().getSession().getValue("bienvenu").toString().equals("1")) {
                Intent intent = new Intent(this, ActivityStep44.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, Main.class);
                startActivity(intent);
                finish();
            }
            return;
        }

        setContentView(R.layout.step2_4_res);
        PermissionUtils.requestIfNeeded(this, PERMISSIONS, REQUEST_GALLERY);

        img_profil = (ImageView) findViewById(R.id.img1);
        btn_next = (Button) findViewById(R.id.btnNext2);
        camera = (TextView) findViewById(R.id.camera);
        pass = (AppCompatTextView) findViewById(R.id.pass);
        prgupload = (ProgressBar) findViewById(R.id.prgupload);
        profil_img = (AppCompatTextView) findViewById(R.id.upload);
        session = new SessionManager(getApplicationContext());

        // Each time the layout is shown, the question, answer and PIN stored on the shared user
        // object are reset to empty strings.
        User.getUser().setQuestion_secrete("");
        User.getUser().setReponse_secrete("");
        User.getUser().setCode_PIN("");

        if (filepath != null)
            btn_next.setEnabled(true);

          // Skipping goes to ActivityStep44 without setting an avatar on the user object and
          // without finishing this screen.
          pass.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  Intent intent = new Intent(ActivityStep24.this, ActivityStep44.class);
                  startActivity(intent);
                  overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
              }
          });

        profil_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                initGalleryPermission();
            }
        });

        img_profil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                initGalleryPermission();
            }
        });



        // Reaching here means the avatar name contains "defaul", so a remote load happens only for
        // such names other than exactly "default.jpeg". The URL is built from the user folder, the
        // user id, "/profil/130x130/" and the avatar name, with a placeholder chosen from the
        // session's sexe value.
        if (!session.getValue("avatar").toString().equals("default.jpeg")) {
            String imageUrl = ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur").toString() + "/profil/130x130/" + session.getValue("avatar").toString();

            GlideApp.with(getApplicationContext())
                    .load(imageUrl)
                    .apply(Options.fetchImage(
                            Options.PROFIL,
                            PictureUtils.getImageAvatar(session.getValueInt("sexe")),
                            null
                    ))
                    .into(img_profil);
        }



        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG=1;
                // Up to API 23 a plain file URI is handed to the camera. Newer versions get a
                // FileProvider content URI instead, since file URIs may not be shared with other
                // apps from API 24 on.
                if (Build.VERSION.SDK_INT <= 23)
                    initCameraIntent();
                else
                    initCameraIntentV7();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next does nothing until a crop has been uploaded and left filepath set.
                if (filepath != null) {
                    User.getUser().setAvatar(filepath);

                    Intent intent = new Intent(ActivityStep24.this, ActivityStep34.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selectedImageUri", selectedImageUri);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initGalleryPermission() {
        // Without read permission it asks for it, first showing a short toast when the system
        // suggests a rationale. The gallery then opens from onRequestPermissionsResult if the
        // grant comes through.
        if (ContextCompat.checkSelfPermission(ActivityStep24.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(ActivityStep24.this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
        } else {
            initGalleryIntent();
        }
    }


    private void initGalleryIntent() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose image");
        // Code 1002 is shared with camera capture, and onActivityResult handles both the same way.
        startActivityForResult(chooserIntent, REQUEST_GALLERY);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == REQUEST_GALLERY) {
            // Only a one-entry result that is granted opens the gallery, and a denial does
            // nothing. Other codes, including 9162 from the crop permission checks, go to the
            // superclass, so a grant there does not resume the crop.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGalleryIntent();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }

    private void initCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // getOutputMediafile returns null when the folder cannot be created. Any exception
            // here shows an error message and no camera opens.
            File file = getOutputMediafile(1);

            // Set before the camera starts, so onSaveInstanceState can keep it if the activity is
            // recreated while the camera app is in front.
            selectedImageUri = Uri.fromFile(file);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);

            // If no app can handle the capture intent, nothing happens and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null){
                startActivityForResult(intent, 1002);
            }
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
        }
    }

    private void initCameraIntentV7() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                // Order matters here. getOutputMediafile first sets selectedImageUri to a Pictures
                // path, then getOutputMediafileV7 overwrites it with the DCIM/Camera temp file.
                // That temp file is the one the FileProvider URI points to, so the field ends up
                // naming where the camera writes.
                File file = getOutputMediafile(1);
                selectedImageUri = Uri.fromFile(file);
                Uri photoURI = FileProvider.getUriForFile(this,"valrilin.social.network.provider", getOutputMediafileV7(1));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 1002);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private File getOutputMediafileV7(int type) throws IOException {
        // createTempFile adds a random number between this prefix and the ".jpg" suffix, so two
        // captures in the same second still get distinct names. The DCIM/Camera folder is not
        // created here; if it is missing, createTempFile throws an IOException that the caller
        // turns into an error toast. Any type other than 1 returns null.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File mediaFile = null;
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (type == 1) {
            mediaFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            selectedImageUri = Uri.fromFile(mediaFile);
            mCurrentPhotoPath = "file:" + mediaFile.getAbsolutePath();
        }

        return mediaFile;
    }

    private File getOutputMediafile(int type){
        File mediaFile = null;

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));

        // Returns null when the app-named folder under Pictures neither exists nor can be created,
        // and also for any type other than 1.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

            // The name has one-second resolution, so two calls within the same second build the
            // same path. The file itself is only named here, not created.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            if (type == 1) {
                String nameFile = "Thalaam_" + timeStamp + ".jpg";
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + nameFile);

            }
        }
        return mediaFile;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A crop error is reported here because the branch below only handles RESULT_OK.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            handleCrop(resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                // The camera's result has no data: its picture is the file selectedImageUri names.
                if (data == null || data.getData() == null) data = new Intent().setData(selectedImageUri);
                selectedImageUri = data.getData();

                // The real path is resolved separately for each API tier (below 11, 11 to 18, 19
                // and up), but every branch crops the same URI.
                if (Build.VERSION.SDK_INT < 11) {
                    realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
                    beginCrop(data.getData());
                } else if (Build.VERSION.SDK_INT < 19) {
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                    beginCrop(data.getData());
                } else {
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                    beginCrop(data.getData());
                }
            }

            // Picks made through the crop library and finished crops each pass a read-permission
            // check first.
            if (requestCode == Crop.REQUEST_PICK) {
                initPermissionCrop(data);
            } else if (requestCode == Crop.REQUEST_CROP) {
                initPermissionHandleCrop(resultCode, data);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void initPermissionHandleCrop(int resultCode, Intent data){
        // Without read permission, the crop result is dropped once the request has been sent. With
        // permission, handleCrop uploads the image.
        if (ContextCompat.checkSelfPermission(ActivityStep24.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(ActivityStep24.this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9162);
        } else {
            handleCrop(resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void initPermissionCrop(Intent data){
        // Same check as initPermissionHandleCrop, but when permission is already held it starts a
        // crop of the picked URI.
        if (ContextCompat.checkSelfPermission(ActivityStep24.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(ActivityStep24.this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9162);
        } else {
            beginCrop(data.getData());
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The cropped file's path goes into filepath before the upload starts, and uploadFile
            // reads it from that field.
            filepath = Crop.getOutput(result).getPath();

            new UploadFileToServer().execute();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    private void beginCrop(Uri source) {
        // Next is enabled before any crop finishes. The upload's onPreExecute disables it again
        // while the file is being sent.
        btn_next.setEnabled(true);

        File file = new File(source.getPath());
        ContentResolver cR = getApplicationContext().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        mime.getExtensionFromMimeType(cR.getType(source));

        // The crop is written to the app cache under the source's last path segment plus ".jpeg".
        // For a source ending in Thalaam_x.jpg, the output is Thalaam_x.jpg.jpeg in getCacheDir().
        Uri destination = Uri.fromFile(new File(getCacheDir(), file.getName() + ".jpeg"));

        Crop c = Crop.of(source, destination);
        c.asPng(false);
        c.asSquare();
        c.start(this);
    }


    int FLAG = 0;

    /**
     * Runs the multipart upload off the main thread and reports its outcome on the main thread.
     * onPreExecute and onPostExecute bracket it by locking and then unlocking the screen's
     * controls.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            camera.setEnabled(false);
            prgupload.setEnabled(false);
            profil_img.setEnabled(false);
            btn_next.setEnabled(false);
            pass.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigURL.URL_REGISTER + "/couverture.php");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                            }
                        });

                // The cropped file goes out as the image part, with key set to updateprofil and id
                // taken from the session's id_utilisateur.
                File sourceFile = new File(filepath);
                entity.addPart("image", new FileBody(sourceFile));

                entity.addPart("key", new StringBody("updateprofil"));
                entity.addPart("id", new StringBody(session.getValue("id_utilisateur").toString()));

                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Non-200 statuses and IOExceptions both return plain text. That text fails JSON
                // parsing in onPostExecute, which then shows an error message.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // The connection manager is shut down on success and failure alike, so each upload
                // uses and releases its own client.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            camera.setEnabled(true);
            profil_img.setEnabled(true);
            // Next is re-enabled even after a failure, but the failure paths below clear filepath,
            // so tapping it still does nothing.
            btn_next.setEnabled(true);
            prgupload.setEnabled(false);
            pass.setEnabled(true);

            try {
                JSONObject jsonObject = new JSONObject(result);
                // The reply's result flag reads as an error flag, so false means success. For
                // example, {"result":false,"couverture":"a.jpg"} stores a.jpg as the session
                // avatar and shows the local crop. A value of true, or a missing key, leads to the
                // error toast.
                boolean error = jsonObject.getBoolean("result");
                if (!error) {
                    // Storing the returned name changes the avatar check at the top of onCreate.
                    // If the name lacks "defaul", opening this screen again redirects past it.
                    session.setValue("avatar", jsonObject.getString("couverture"));
                    GlideApp.with(getApplicationContext())
                            .load(new File(filepath))
                            .apply(Options.fetchImage(
                                    Options.PROFIL,
                                    PictureUtils.getImageAvatar(session.getValueInt("sexe")),
                                    null
                            ))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide still apply the image through
                                    // into as usual.
                                    img_profil.setImageDrawable(resource);
                                    return false;
                                }
                            })
                            .into(img_profil);

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.successful_photo_updated), Toast.LENGTH_SHORT).show();
                } else {
                    filepath = null;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                filepath = null;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

}
