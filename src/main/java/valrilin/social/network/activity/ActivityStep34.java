/*
 * Walks the user through choosing a cover photo. A picked image is cropped to a 2:1 frame and
 * previewed, and its cached file path is stored on the shared User before the activity moves on to
 * ActivityStep44. Control runs from the upload button through onActivityResult and a
 * storage-permission check to beginCrop, then back into onActivityResult with the crop output,
 * which handleCrop writes to filepath and the preview. filepath and pendingCropSource carry state
 * between these callbacks. The skip button instead stores a default cover name.
 */
package valrilin.social.network.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import valrilin.social.network.R;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.helper.ImageUtils;
import valrilin.social.network.helper.RealPathUtil;
import valrilin.social.network.model.User;

public class ActivityStep34 extends Activity {
    /**
     * Request code used both by the gallery chooser and by READ_EXTERNAL_STORAGE requests, so
     * onActivityResult and onRequestPermissionsResult both branch on it.
     */
    private static final int REQUEST_GALLERY = 1002;
    Button btnNext2, btn_pass, upload;
    ImageView img_cover;
    /**
     * Path of the chosen cover image. It stays null until a gallery pick or a successful crop, and
     * only a non-null value is copied to the User.
     */
    private String filepath = null;
    /**
     * Set to 1 by handleCrop after a successful crop.
     */
    int FLAG = 0;
    private ProgressDialog dialog = null;
    /**
     * Image picked while storage permission was still undecided, held only between
     * initPermissionCrop and the answer under request code 9162.
     */
    private Uri pendingCropSource = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step3_4);
        img_cover = (ImageView) findViewById(R.id.img1);
        img_cover.setImageResource(R.drawable.photo_couverture);
        upload = (Button)findViewById(R.id.upload);
        btnNext2 = (Button) findViewById(R.id.btnNext2);

        btn_pass = (Button)findViewById(R.id.pass);
        // filepath is still null in a fresh instance, so this branch does not run here; the pick
        // and crop paths enable the button later.
        if(filepath != null){
            btnNext2.setEnabled(true);
            btnNext2.setBackgroundColor(getResources().getColor(R.color.blue_line));
            btnNext2.setTextColor(getResources().getColor(R.color.white));
        }

        btn_pass.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Skipping records a fixed default cover name rather than a path, then goes to the
                // same next screen as btnNext2.
                User.getUser().setPhoto_couverture("default.jpeg");
                Intent intent = new Intent(ActivityStep34.this, ActivityStep44.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
            }
        });


        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns under Crop.REQUEST_PICK and is passed on to
                // initPermissionCrop.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, Crop.REQUEST_PICK);}
        });

        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image chosen, the User's cover is left as it was and the flow still
                // advances.
                if(filepath != null){
                    User.getUser().setPhoto_couverture(filepath);
                }
                Intent intent = new Intent(ActivityStep34.this, ActivityStep44.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
            }
        });
    }


    /**
     * The chooser's answer arrives in onActivityResult under REQUEST_GALLERY.
     */
    private void initGalleryIntent() {
        Intent galleryIntent = new Intent();        // Show only images, no videos or anything else
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);  // Always show the chooser (if there are multiple options available)
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose image");
        startActivityForResult(chooserIntent, REQUEST_GALLERY);
    }

    @TargetApi(23)
    private void initGalleryPermission() {
        // With permission already granted the chooser opens at once. Otherwise it opens only after
        // onRequestPermissionsResult sees a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { //Permission to access the SD-Card
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))      // Explain to the user why we need to read storage
            {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
        } else {
            initGalleryIntent();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_GALLERY) {
            // An empty grantResults, as when the request is cancelled, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGalleryIntent();
            } else {
                Toast.makeText(this, "Permission denied by user", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 9162) {
            // A grant with no stored source falls to the denial toast instead of cropping a null
            // Uri.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCropSource != null) {
                beginCrop(pendingCropSource);
            } else {
                Toast.makeText(this, "Permission denied by user", Toast.LENGTH_SHORT).show();
            }
            // Cleared on both outcomes so a later grant cannot restart a stale crop.
            pendingCropSource = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop error is handled before the RESULT_OK check because its result code is not
        // RESULT_OK.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) { // crop error
            handleCrop(resultCode, data);
        }
        // Other cancelled or failed results are ignored, so filepath and the preview keep their
        // earlier values.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                Uri selectedImageUri = data.getData();
                // The path lookup differs by API level, with one RealPathUtil variant per range,
                // while the preview is always decoded from the Uri itself.
                if (Build.VERSION.SDK_INT < 11) {
                    filepath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
                    Bitmap mBitmap = ImageUtils.getScaledImage(selectedImageUri, this);
                    img_cover.setImageBitmap(mBitmap);
                }
                else if (Build.VERSION.SDK_INT < 19) {
                    filepath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                    Bitmap mBitmap = ImageUtils.getScaledImage(selectedImageUri, this);
                    img_cover.setImageBitmap(mBitmap);
                }
                else {
                    filepath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                    Bitmap mBitmap = ImageUtils.getScaledImage(selectedImageUri, this);
                    img_cover.setImageBitmap(mBitmap);
                }
                btnNext2.setEnabled(true);

            }
            // A fresh pick is sent to cropping, and a finished crop is read back through the
            // permission check.
            if(requestCode == Crop.REQUEST_PICK){
                initPermissionCrop(data);
            }
            else if (requestCode == Crop.REQUEST_CROP) { // crop finished
                initPermissionHandleCrop(resultCode, data);
            }

        }

    }


    @TargetApi(23)
    public void initPermissionCrop(Intent data) {
        // Same pattern as initGalleryPermission, but it resumes with beginCrop and uses request
        // code 9162 so the answer reaches the crop branch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { //Permission to access the SD-Card
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))      // Explain to the user why we need to read storage
            {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            // The picked image is kept so that a grant arriving here starts the crop.
            pendingCropSource = data.getData();
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9162);
        } else {
            beginCrop(data.getData());
        }
    }



    @TargetApi(23)
    public void initPermissionHandleCrop(int resultCode, Intent data) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { //Permission to access the SD-Card
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))      // Explain to the user why we need to read storage
            {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
        } else {
            handleCrop(resultCode, data);
        }
    }



    /**
     * Turns a content Uri into a file path by reading the MediaStore DATA column from the first
     * row of the query result.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    private void beginCrop(Uri source) {
        btnNext2.setEnabled(true);
        // Only the last path segment is used, to name the output. For example, a source path
        // ending in /media/42 gives getCacheDir()/42.jpeg, so cropping the same item again
        // overwrites the earlier file.
        final File file = new File(source.getPath());
        ContentResolver cR = getApplicationContext().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String endType = mime.getExtensionFromMimeType(cR.getType(source));
        Uri destination = Uri.fromFile(new File(getCacheDir(), file.getName()+".jpeg"));
        Crop c = Crop.of(source, destination);
        c.asPng(false);
        // Fixes a 2:1 frame, so a crop 1200 pixels wide comes out 600 pixels tall.
        c.withAspect(600,300);
        // The cropped result returns to onActivityResult under Crop.REQUEST_CROP.
        c.start(this);
    }
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Crop.getOutput yields the destination set in beginCrop, so the preview and filepath
            // both point at the cached file.
            img_cover.setImageURI(Crop.getOutput(result));
            filepath = Crop.getOutput(result).getPath();
            btnNext2.setEnabled(true);
            FLAG = 1;
        } else if (resultCode == Crop.RESULT_ERROR) { // crop error
            // The error carried in the result intent is shown as a toast, and filepath and the
            // preview keep their earlier values.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
