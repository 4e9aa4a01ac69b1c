package valrilin.social.network.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.model.Blog;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.UploadFileToServer;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Third step of blog creation, between CategoryBlog and ActivityBlogDescription. The member picks
 * the blog's profile picture from the gallery, crops it square and uploads it, or skips the step.
 * The stored file name goes into Blog.getBlog().setMedia_profil: "Loading" while the upload runs,
 * then the server's name, or "default.jpeg" when skipped or when the upload fails.
 */
public class BlogAddImageProfil extends Activity {

    private static final int REQUEST_GALLERY = 1002;

    private ImageView btn_back;
    private ImageView ivBlogProfil;
    private TextView tvBlogName;
    private TextView tvChooseImage;
    private TextView tvPass;
    private RelativeLayout bValider;
    private ProgressBar pBar;
    /**
     * Path of the cropped picture in the cache dir, set by handleCrop before the upload starts.
     */
    private String filepath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentblogimageprofil);
        // The shared Blog outlives earlier creations, so the picture starts from the default
        // each time this step opens. ActivityBlogDescription sends this value as "profil".
        Blog.getBlog().setMedia_profil("default.jpeg");
        initContent();
    }

    private void initContent() {
        btn_back = (ImageView) findViewById(R.id.btn_back_image_blog);
        ivBlogProfil = (ImageView) findViewById(R.id.ivBlogProfilPicture);
        tvBlogName = (TextView) findViewById(R.id.tvBlogNameImage);
        tvChooseImage = (TextView) findViewById(R.id.tvChooseBlogImage);
        tvPass = (TextView) findViewById(R.id.tvPassBlogImage);
        bValider = (RelativeLayout) findViewById(R.id.btnValiderBlogImage);
        pBar = (ProgressBar) findViewById(R.id.pBarImageBlog);
        pBar.setVisibility(View.GONE);

        tvBlogName.setText(Blog.getBlog().getTitre());
        ivBlogProfil.setImageResource(R.drawable.ic_blog_icon);
        eventHandler();
    }

    private void eventHandler() {
        ivBlogProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initGalleryPermission();
            }
        });
        tvChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initGalleryPermission();
            }
        });
        bValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description screen sends nothing while the name reads "Loading", so the
                // member is kept here until the upload has answered.
                if (Blog.getBlog().getMedia_profil().equals("Loading")) {
                    Toast.makeText(getApplicationContext(), R.string.loading, Toast.LENGTH_SHORT).show();
                } else {
                    startBlogDescription();
                }
            }
        });
        tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Blog.getBlog().getMedia_profil().equals("Loading")) {
                    Toast.makeText(getApplicationContext(), R.string.loading, Toast.LENGTH_SHORT).show();
                } else {
                    // Skipping keeps the bundled blog icon, whatever was picked before.
                    Blog.getBlog().setMedia_profil("default.jpeg");
                    startBlogDescription();
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow behaves like the system Back key.
                onBackPressed();
            }
        });
    }

    private void startBlogDescription() {
        Intent intentDescriptionBlog = new Intent(BlogAddImageProfil.this, ActivityBlogDescription.class);
        startActivity(intentDescriptionBlog);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Opens the gallery once READ_EXTERNAL_STORAGE is granted. Otherwise the permission is
     * requested under REQUEST_GALLERY and onRequestPermissionsResult opens the gallery.
     */
    @TargetApi(23)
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

    private void initGalleryIntent() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose image");
        startActivityForResult(chooserIntent, REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GALLERY) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGalleryIntent();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GALLERY) {
            // Cancelled picks are ignored.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                beginCrop(data.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    /**
     * Square crop, at most 130 by 130 like the blog picture in EditProfilBlogActivity1, written
     * as JPEG to the cache dir under the source's last path segment plus ".jpeg".
     */
    private void beginCrop(Uri source) {
        File file = new File(source.getPath());
        Uri destination = Uri.fromFile(new File(getCacheDir(), file.getName() + ".jpeg"));

        Crop crop = Crop.of(source, destination);
        crop.asPng(false);
        crop.withMaxSize(130, 130);
        crop.asSquare();
        crop.start(this);
    }

    /**
     * Shows the cropped picture, marks the blog picture "Loading" and starts the upload.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            filepath = Crop.getOutput(result).getPath();
            GlideApp.with(this).load(new File(filepath))
                    .apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_blog_icon, null))
                    .into(ivBlogProfil);
            Blog.getBlog().setMedia_profil("Loading");
            upload();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Same pause flag as in the other creation screens. onResume clears it.
        AppController.getInstance().setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.getInstance().setPaused(false);
        super.onResume();
    }

    /**
     * Uploads the cropped picture to URL_REGISTER + "couverture.php" with the key "uploadprofil",
     * through the project's upload task. The blog has no id yet, so "id" is the member's id; the
     * server keeps the file until the "insert" request names it in "profil". The reply carries the
     * stored name under "couverture", as a one-object array like the blog uploads or as a plain
     * object. On any reply without a name the picture falls back to "default.jpeg", so the
     * description step never waits on a "Loading" that will not change.
     */
    private void upload() {
        UploadFileToServer.builder().with(this).key("uploadprofil").url(ConfigURL.URL_REGISTER + "couverture.php")
                .realPath(filepath).listener(new UploadFileToServer.OnExecute() {
            @Override
            public void onPre() {
                // Controls stay disabled for the whole upload so a second pick cannot start meanwhile.
                pBar.setVisibility(View.VISIBLE);
                ivBlogProfil.setEnabled(false);
                tvChooseImage.setEnabled(false);
                bValider.setEnabled(false);
                tvPass.setEnabled(false);
            }

            @Override
            public void onPublish(int percentage) {
            }

            @Override
            public void onPost(String result) {
                pBar.setVisibility(View.GONE);
                ivBlogProfil.setEnabled(true);
                tvChooseImage.setEnabled(true);
                bValider.setEnabled(true);
                tvPass.setEnabled(true);

                String name = null;
                try {
                    JSONObject json;
                    if (result != null && result.trim().startsWith("[")) {
                        json = new JSONArray(result).getJSONObject(0);
                    } else {
                        json = new JSONObject(result);
                    }
                    // A plain object with "result" true is a refusal, as for the avatar upload.
                    if (!json.optBoolean("result", false)) {
                        name = json.getString("couverture");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (name != null && !name.equals("")) {
                    Blog.getBlog().setMedia_profil(name);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.successful_photo_updated), Toast.LENGTH_SHORT).show();
                } else {
                    Blog.getBlog().setMedia_profil("default.jpeg");
                    ivBlogProfil.setImageResource(R.drawable.ic_blog_icon);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();
                }
            }
        }).build().execute();
    }
}
