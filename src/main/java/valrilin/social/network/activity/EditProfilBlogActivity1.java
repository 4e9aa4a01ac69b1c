/*
 * Lets the user restyle one blog's header and sends the result to a server: title, font, colors,
 * profile and cover pictures, and whether each is shown. onCreate puts the Blog into loadedBlog,
 * and initContent binds the views. It then chains initBlog, titleInit, DesignInit and initPics to
 * copy the Blog into blogedited and draw it, and only then does eventHandler wire the controls.
 * Each control writes its change into blogedited. Picked pictures are cropped and uploaded by
 * AsyncTasks whose reply supplies the stored file name, while profil and couverture read
 * "Loading". Leaving compares both Blogs and, if they differ, asks whether to post blogedited and
 * reopen ActivityBlogProfil1.
 */
package valrilin.social.network.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.colorpicker.ColorPicker;
import valrilin.social.network.colorpicker.ColorPickerDialog;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.fragments.MainFontFragment;
import valrilin.social.network.helper.RealPathUtil;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Blog;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.transformations.gpu.SepiaFilterTransformation;
import valrilin.social.network.utils.AndroidMultiPartEntity;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Screen for editing how a blog's profile looks: title, description, colors, font, and profile and
 * cover pictures. Edits go into blogedited while loadedBlog keeps the loaded values. Edits are sent to
 * the server only when the user confirms on leaving.
 */
public class EditProfilBlogActivity1 extends AppCompatActivity {
    /**
     * Matched against resultCode in onActivityResult, like MY_PHOTO_REQUEST, rather than against
     * the request code.
     */
    public static final int MY_PHOTO_COUVERTURE = 1013;
    public static final int MY_PHOTO_REQUEST = 1889;
    /**
     * Request code whose OK result reads the picture from selectedImageUri instead of the returned
     * intent, so that field must already hold a value when the result arrives.
     */
    public static final int CAMERA_REQUEST_PROFIL = 1010;
    /**
     * Request code for the gallery chooser, and also the code used for every READ_EXTERNAL_STORAGE
     * permission request in this class.
     */
    private static final int REQUEST_GALLERY = 1002;
    /**
     * Set to this at the end of initContent and returned by getInstance. Being static, it keeps
     * pointing at the last initialized screen until another one replaces it.
     */
    private static EditProfilBlogActivity1 instance = null;
    /**
     * Request code for the font screen. Its result carries the chosen font file name under the
     * "font" extra.
     */
    public final static int FONT_CHOOSE = 1503;
    private boolean check = false;
    List<Blog> list;
    AppBarLayout appBar;
    ColorPickerDialog colorPickerDialog;
    /**
     * The Blog as received. Edits never change it. It is the baseline in onBackPressed and the
     * source of picture names whenever an image is reloaded.
     */
    Blog loadedBlog;
    /**
     * Palette shared by all three color pickers. It holds ten groups of five shades, each stored
     * as "#" plus the ARGB value in hex. With setColumns(5), each group fills one row.
     */
    ArrayList<String> listcolor = new ArrayList<String>();
    /**
     * Says which picture the current pick is for: 1 for the profile picture, set by
     * llchooseimageOnClick, and 2 for the cover, set by choosephotoOnClick. beginCrop, handleCrop
     * and the gif path in onActivityResult branch on it, so the last chooser tapped decides how a
     * later result is handled.
     */
    int FLAG = 0;
    /**
     * Working copy that every control writes into. initBlog fills it from loadedBlog. On save it
     * is the only source of the request parameters and of the Blog handed to ActivityBlogProfil1.
     */
    Blog blogedited = new Blog();
    /**
     * Upload state of the cover. It reads "Loading" while UploadFileToServerCouverture runs, then
     * holds the file name returned by the server, or is cleared if the upload failed. Saving and
     * leaving without a prompt both wait while it reads "Loading".
     */
    private String couverture = "";
    /**
     * Same states as couverture, but for the profile picture; UploadFileToServer sets it.
     */
    private String profil = "";
    /**
     * Local file paths of the last picked profile and cover pictures. Each is set before its
     * upload task starts and is read by that task on its worker thread.
     */
    private String filepathProfil = null, filepathCouverture = null;
    private LinearLayout ll, llcontents, llchooseimage;
    /**
     * One option panel per kind of edit. The click handlers show one at a time, and onBackPressed
     * closes an open panel instead of leaving.
     */
    private View menueditblogConfirmationtextedit, menueditblogConfirmationaccentuation,
            menueditblogConfirmationbackground, menueditblogConfirmationtextfont,
            menueditblogConfirmationphotocouverture, menueditblogConfirmationprofil;
    private TextView choosephoto, tvRecord;
    private Button bAccentuation, bBackgroundblog;
    private ImageView iveditcouverturepicture, iveditprofilpicture, ivEditProfilBlogBackPressed, txt_search;
    private SQLiteHandler sqLiteHandler;
    private TextView tvtblognamecolor, tvpolicename;
    private Spinner spTitleSize;
    private AppCompatImageView ivCouverture, ivProf;
    private AppCompatEditText tvBlogNameProfil, tvBlogDescriptionProfil;
    private Switch sshowavatar, sshowblogname, sCouverturePicVisibility;
    /**
     * Last picked color as "r,g,b", the format passed to ColorUtils.toColor throughout. All three
     * pickers write it, and each copies it into its own blogedited field.
     */
    private String setcolor;
    private RelativeLayout llbutom;
    private LinearLayout viewall;
    /**
     * Set from the gallery result data; the CAMERA_REQUEST_PROFIL branch reads it back.
     */
    private Uri selectedImageUri;
    /**
     * File system path that RealPathUtil resolved for the last picked image. In the API 19+
     * gallery branch, its extension decides whether cropping is skipped.
     */
    private String realPath = "";
    private ImageView circleiv, squareiv;
    /**
     * One listener for both the circle and square shape buttons; ivimageshapeOnClick tells them
     * apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ivimageshapeOnClick(view);
        }
    };

    /**
     * Returns the screen that initContent last set up. If none has been set, an instance is built
     * with the constructor and kept; the framework does not start an activity created this way.
     */
    public static EditProfilBlogActivity1 getInstance() {
        if (instance == null) {
            instance = new EditProfilBlogActivity1();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the Blog comes from the launching intent's "blog"
        // extra. After recreation it comes from the bundle that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                loadedBlog = null;
                finish();
            } else {
                loadedBlog = (Blog) extras.getSerializable("blog");
            }
        } else {
            loadedBlog = (Blog) savedInstanceState.getSerializable("blog");
        }
        initContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only loadedBlog is stored. After recreation, initBlog copies it into blogedited again,
        // so edits not yet posted and upload markers start over.
        outState.putSerializable("blog", loadedBlog);
    }

    private void initContent() {
        // The layout must be set before any findViewById below. The palette is filled here, before
        // any picker can be opened.
        setContentView(R.layout.headereditprofilblog);
        // Integer.toHexString drops leading zeros, so an opaque color such as 0xFFF84C44 gives
        // "#fff84c44", with eight digits and alpha first.
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.dark1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.dark2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.dark3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.dark4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.dark5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.purple1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.purple2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.purple3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.purple4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.purple5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.red1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.red2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.red3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.red4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.red5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.blue1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.blue2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.blue3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.blue4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.blue5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.green1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.green2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.green3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.green4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.green5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.yellow1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.yellow2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.yellow3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.yellow4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.yellow5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.magenta1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.magenta2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.magenta3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.magenta4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.magenta5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.fresh_blue1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.fresh_blue2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.fresh_blue3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.fresh_blue4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.fresh_blue5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.goldy_pink1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.goldy_pink2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.goldy_pink3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.goldy_pink4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.goldy_pink5)));

        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.skinny1)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.skinny2)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.skinny3)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.skinny4)));
        listcolor.add("#" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.skinny5)));

        sshowavatar = (Switch) findViewById(R.id.sshowavatar);
        sshowblogname = (Switch) findViewById(R.id.sshowblogname);
        sCouverturePicVisibility = (Switch) findViewById(R.id.sCouverturePicVisibility);
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        llcontents = (LinearLayout) findViewById(R.id.llcontents);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        menueditblogConfirmationtextedit = findViewById(R.id.menueditblogConfirmationtextedit);
        menueditblogConfirmationaccentuation = findViewById(R.id.menueditblogConfirmationaccentuation);
        menueditblogConfirmationbackground = findViewById(R.id.menueditblogConfirmationbackground);
        menueditblogConfirmationtextfont = findViewById(R.id.menueditblogConfirmationtextfont);
        menueditblogConfirmationphotocouverture = findViewById(R.id.menueditblogConfirmationcouverture);
        menueditblogConfirmationprofil = findViewById(R.id.menueditblogConfirmationprofil);
        iveditprofilpicture = (AppCompatImageView) findViewById(R.id.iveditprofilpicture);
        ivEditProfilBlogBackPressed = (ImageView) findViewById(R.id.ivEditProfilBlogBackPressed);
        iveditcouverturepicture = (AppCompatImageView) findViewById(R.id.iveditcouverturepicture);
        // Local database handle. UpdateChange writes the saved Blog into it once the server
        // accepts the change.
        sqLiteHandler = AppController.getInstance().getSqLiteHandler();
        tvtblognamecolor = (TextView) findViewById(R.id.tvblognamecouleur);
        tvpolicename = (TextView) findViewById(R.id.tvpolicename);
        choosephoto = (TextView) findViewById(R.id.choosephoto);
        bAccentuation = (Button) findViewById(R.id.bAccentuation);
        bBackgroundblog = (Button) findViewById(R.id.bBackgroundblog);
        llchooseimage = (LinearLayout) findViewById(R.id.llchooseimage);
        circleiv = (ImageView) findViewById(R.id.circleiv);
        squareiv = (ImageView) findViewById(R.id.squareiv);
        ivCouverture = (AppCompatImageView) findViewById(R.id.ivcouveture);
        ivProf = (AppCompatImageView) findViewById(R.id.ivprof);
        tvBlogNameProfil = (AppCompatEditText) findViewById(R.id.tvblogname);
        tvBlogDescriptionProfil = (AppCompatEditText) findViewById(R.id.tvBlogDescription);
        viewall = (LinearLayout) findViewById(R.id.viewall);
        // Only the description text is set here. The title text and all styling come from the
        // initBlog chain that follows.
        tvBlogDescriptionProfil.setText(loadedBlog.getDescription());
        // Must run before eventHandler, because initPics makes ivProf visible and eventHandler
        // checks that before attaching the profile click listener.
        initBlog();
        eventHandler();
        // Published only after all views are bound and drawn.
        instance = this;
    }

    /**
     * Returns the loaded baseline, not the edited copy.
     */
    public Blog getBlogData() {
        return loadedBlog;
    }

    /**
     * Copies every editable field from loadedBlog into blogedited, so both start equal and onBackPressed
     * sees no change until the user edits. The chain continues through titleInit, DesignInit and
     * initPics, which all read loadedBlog.
     */
    private void initBlog() {
        // The ids are copied as well, so blogedited names the same blog and owner as loadedBlog
        // when it is sent and stored.
        blogedited.setId_blog(loadedBlog.getId_blog());
        blogedited.setId_user(loadedBlog.getId_user());
        blogedited.setId_blogPersonaliser(loadedBlog.getId_blogPersonaliser());
        blogedited.setBackgroundStyle(loadedBlog.getBackgroundStyle());
        blogedited.setTitleFontStyle(loadedBlog.getTitleFontStyle());
        blogedited.setTitleStyle(loadedBlog.getTitleStyle());
        blogedited.setProfilPicType(loadedBlog.getProfilPicType());
        blogedited.setTitre(loadedBlog.getTitre());
        blogedited.setCategory(loadedBlog.getCategory());
        blogedited.setDescription(loadedBlog.getDescription());
        blogedited.setMedia_profil(loadedBlog.getMedia_profil());
        blogedited.setMedia_couveture(loadedBlog.getMedia_couveture());
        blogedited.setAccentuationcColor(loadedBlog.getAccentuationcColor());
        blogedited.setTitleSize(loadedBlog.getTitleSize());
        blogedited.setDescriptioncolor(loadedBlog.getDescriptioncolor());
        blogedited.setTitleVisibility(loadedBlog.getTitleVisibility());
        blogedited.setProfilPicVisibility(loadedBlog.getProfilPicVisibility());
        blogedited.setCouverturePicVisibility(loadedBlog.getCouverturePicVisibility());
        titleInit();
    }

    /**
     * Applies the stored font, title text and title color, then calls DesignInit. A font of null
     * or the text "null" selects roboto_black. Any other name is loaded from assets as
     * fonts/<name>.ttf; if that throws, the trace is printed and the view keeps its current
     * typeface.
     */
    private void titleInit() {
        if (loadedBlog.getTitleFontStyle() != null) {
            if (loadedBlog.getTitleFontStyle().equals("null") == false) {
                try {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + loadedBlog.getTitleFontStyle() + ".ttf");
                    tvBlogNameProfil.setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_black.ttf");
                tvBlogNameProfil.setTypeface(tf);
            }
        } else {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_black.ttf");
            tvBlogNameProfil.setTypeface(tf);
        }
        tvBlogNameProfil.setText(loadedBlog.getTitre());
        // One "r,g,b" title color is applied to both title and description. An empty string or the
        // text "null" resets both to black. For "248,76,68", both become rgb(248,76,68).
        if (loadedBlog.getTitleStyle().equals("") == false && loadedBlog.getTitleStyle().equals("null") == false) {
            tvBlogDescriptionProfil.setTextColor(Color.rgb(ColorUtils.toColor(loadedBlog.getTitleStyle())[0], ColorUtils.toColor(loadedBlog.getTitleStyle())[1], ColorUtils.toColor(loadedBlog.getTitleStyle())[2]));
            tvBlogNameProfil.setTextColor(Color.rgb(ColorUtils.toColor(loadedBlog.getTitleStyle())[0], ColorUtils.toColor(loadedBlog.getTitleStyle())[1], ColorUtils.toColor(loadedBlog.getTitleStyle())[2]));
        } else {
            tvBlogNameProfil.setTextColor(Color.rgb(0, 0, 0));
            tvBlogDescriptionProfil.setTextColor(Color.rgb(0, 0, 0));
        }
        // Always 40 scaled pixels, whatever title size the blog stores.
        tvBlogNameProfil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        DesignInit();
    }

    /**
     * Paints the two buttons from the accent color and the page background from the background
     * color, then calls initPics.
     */
    private void DesignInit() {
        // When an accent color is stored, bAccentuation is filled and stroked in it, and
        // bBackgroundblog gets only a 10 px outline. The "null" branch draws only bAccentuation
        // and gives it white text.
        if (loadedBlog.getAccentuationcColor().equals("null") == false) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // Changes button color
            gd.setColor(Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
            // Stroke weight and color
            gd.setStroke(3, Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
            // Corner radius of 87.5 pixels, parsed from its decimal text.
            gd.setCornerRadius(Float.parseFloat("" + 87.5));
            bAccentuation.setBackground(gd);

            GradientDrawable gd1 = new GradientDrawable();
            gd1.setShape(GradientDrawable.RECTANGLE);
            gd1.setStroke(10, Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
            gd1.setCornerRadius(Float.parseFloat("" + 87.5));
            bBackgroundblog.setBackground(gd1);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // Changes button color
            gd.setColor(Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
            // Stroke weight and color
            gd.setStroke(3, Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1], ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
            gd.setCornerRadius(Float.parseFloat("" + 87.5));
            bAccentuation.setTextColor(Color.rgb(255, 255, 255));
            bAccentuation.setBackground(gd);
        }

        // With no stored background color, viewall keeps the background from the layout.
        if (loadedBlog.getBackgroundStyle().equals("") == false && loadedBlog.getBackgroundStyle().equals("null") == false) {
            viewall.setBackgroundColor(Color.rgb(ColorUtils.toColor(loadedBlog.getBackgroundStyle())[0], ColorUtils.toColor(loadedBlog.getBackgroundStyle())[1], ColorUtils.toColor(loadedBlog.getBackgroundStyle())[2]));
        }
        initPics();
    }

    /**
     * Loads the cover and profile images from URL_BLOG_FOLDER + blog id + "/" + file name; for
     * example, id 7 and "a.jpg" give URL_BLOG_FOLDER + "7/a.jpg". The names default.jpg,
     * default.jpeg and the empty string count as no picture and show bundled drawables instead.
     */
    private void initPics() {
        if (loadedBlog.getMedia_couveture().equals("default.jpg") == false && loadedBlog.getMedia_couveture().equals("default.jpeg") == false && loadedBlog.getMedia_couveture().equals("") == false) {
            GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_couveture())
                    .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null)).into(ivCouverture);
        } else {
            ivCouverture.setImageResource(R.drawable.photo_couverture);
        }
        // Visibility 1 keeps the cover as loaded. Any other value keeps the view shown but reloads
        // the picture through SepiaFilterTransformation, the same look
        // sCouverturePicVisibilityOnClick uses when the cover is switched off.
        if (loadedBlog.getCouverturePicVisibility() == 1) {
            ivCouverture.setVisibility(View.VISIBLE);
        } else {
            if (loadedBlog.getMedia_couveture().equals("default.jpg") == false && loadedBlog.getMedia_couveture().equals("default.jpeg") == false && loadedBlog.getMedia_couveture().equals("") == false) {
                GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_couveture())
                        .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, new SepiaFilterTransformation())).into(ivCouverture);
            } else {
                ivCouverture.setImageResource(R.drawable.photo_couverture);
            }
        }
        // Profile type "0" means round, so the picture is cropped with circleCrop. Any other type
        // shows it uncropped. The same test picks an oval or rectangular border below.
        if (loadedBlog.getProfilPicType().equals("0")) {
            if (loadedBlog.getMedia_profil().equals("default.jpg") == false && loadedBlog.getMedia_profil().equals("default.jpeg") == false && loadedBlog.getMedia_profil().equals("") == false) {
                GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_profil()).apply(Options.fetchImage(Options.PROFIL, -1, null)).circleCrop().into(ivProf);
            } else {
                ivProf.setImageResource(R.drawable.ic_blog_icon);
            }
        } else {
            if (loadedBlog.getMedia_profil().equals("default.jpg") == false && loadedBlog.getMedia_profil().equals("default.jpeg") == false && loadedBlog.getMedia_profil().equals("") == false) {
                GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_profil()).apply(Options.fetchImage(Options.PROFIL, -1, null)).into(ivProf);
            } else {
                ivProf.setImageResource(R.drawable.ic_blog_icon);
            }
        }
        // Only a value of 1 ticks the switch; otherwise the switch keeps its layout state. ivProf
        // is shown either way.
        if (loadedBlog.getProfilPicVisibility() == 1) {
            sshowavatar.setChecked(true);
        }
        ivProf.setVisibility(View.VISIBLE);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setShape(loadedBlog.getProfilPicType().equals("0") ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // The 10 px border takes the page background color, or white when no background color is
        // stored.
        if (loadedBlog.getBackgroundStyle().equals("") == false && loadedBlog.getBackgroundStyle().equals("null") == false) {
            gd2.setStroke(10, Color.rgb(ColorUtils.toColor(loadedBlog.getBackgroundStyle())[0], ColorUtils.toColor(loadedBlog.getBackgroundStyle())[1], ColorUtils.toColor(loadedBlog.getBackgroundStyle())[2]));
        } else {
            gd2.setStroke(10, Color.rgb(255, 255, 255));
        }
        ivProf.setBackground(gd2);
    }

    @SuppressWarnings({"static-access", "deprecation"})
    @Override
    public void onBackPressed() {
        // A back press while an option panel is open only closes the panels. The next press
        // decides whether to leave.
        if (menueditblogConfirmationtextedit.getVisibility() == View.VISIBLE
                || menueditblogConfirmationaccentuation.getVisibility() == View.VISIBLE
                || menueditblogConfirmationbackground.getVisibility() == View.VISIBLE
                || menueditblogConfirmationphotocouverture.getVisibility() == View.VISIBLE
                || menueditblogConfirmationprofil.getVisibility() == View.VISIBLE) {
            menueditblogConfirmationtextedit.setVisibility(View.GONE);
            menueditblogConfirmationaccentuation.setVisibility(View.GONE);
            menueditblogConfirmationbackground.setVisibility(View.GONE);
            menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
            menueditblogConfirmationprofil.setVisibility(View.GONE);
        } else {
            try {
                // Leaves at once only if three things hold: every compared field of blogedited
                // equals loadedBlog, both edit boxes still hold the loaded title and description,
                // and no upload reads "Loading". Box text reaches blogedited only on save. Any
                // exception, such as from a null field, is printed, and the press does nothing.
                if (loadedBlog.getBackgroundStyle().equals(blogedited.getBackgroundStyle())
                        && loadedBlog.getTitleStyle().equals(blogedited.getTitleStyle())
                        && (loadedBlog.getTitleFontStyle() == null ? blogedited.getTitleFontStyle() == null
                                : loadedBlog.getTitleFontStyle().equals(blogedited.getTitleFontStyle()))
                        && loadedBlog.getProfilPicType().equals(blogedited.getProfilPicType())
                        && loadedBlog.getTitre().equals(blogedited.getTitre())
                        && loadedBlog.getCategory().equals(blogedited.getCategory())
                        && loadedBlog.getDescription().equals(blogedited.getDescription())
                        && loadedBlog.getMedia_profil().equals(blogedited.getMedia_profil())
                        && loadedBlog.getTitre().equals(tvBlogNameProfil.getText().toString())
                        && loadedBlog.getDescription().equals(tvBlogDescriptionProfil.getText().toString())
                        && loadedBlog.getTitleVisibility() == blogedited.getTitleVisibility()
                        && loadedBlog.getDescriptioncolor().equals(blogedited.getDescriptioncolor())
                        && loadedBlog.getTitleSize() == blogedited.getTitleSize()
                        && loadedBlog.getAccentuationcColor().equals(blogedited.getAccentuationcColor())
                        && loadedBlog.getProfilPicVisibility() == blogedited.getProfilPicVisibility()
                        && loadedBlog.getCouverturePicVisibility() == blogedited.getCouverturePicVisibility()
                        && loadedBlog.getMedia_couveture().equals(blogedited.getMedia_couveture())
                        && profil.equals("Loading") == false && couverture.equals("Loading") == false) {
                    super.onBackPressed();
                } else {
                    // Yes posts the edits. No discards them by reopening the blog screen with
                    // loadedBlog.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // While an upload is still running, Yes only shows a toast;
                                    // the dialog closes, and saving needs another back press.
                                    if (profil.equals("Loading") == false
                                            && couverture.equals("Loading") == false) {
                                        // The edit boxes are copied into blogedited only here,
                                        // just before sending.
                                        blogedited.setTitre(tvBlogNameProfil.getText().toString());
                                        blogedited.setDescription(tvBlogDescriptionProfil.getText().toString());
                                        UpdateChange();
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.loading, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    AppliesChanges(loadedBlog);
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.blogeditrecord).setPositiveButton(R.string.yes, dialogClickListener)
                            .setNegativeButton(R.string.no, dialogClickListener).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes the blog screen that ActivityBlogProfil1.getInstance() holds and starts a fresh one
     * with the given Blog in its "blog" extra. It then finishes this screen, so the blog screen is
     * rebuilt from the values passed in.
     */
    private void AppliesChanges(Blog blog) {
        ActivityBlogProfil1.getInstance().finish();
        Intent blogIntent = new Intent(EditProfilBlogActivity1.this, ActivityBlogProfil1.class);
        blogIntent.putExtra("blog", blog);
        startActivity(blogIntent);
        finish();
    }

    /**
     * Posts blogedited to duke_URL through Volley. Volley calls getParams while building the body,
     * so the map reflects blogedited at send time. Only a reply whose "error" is false applies the
     * change; true, malformed JSON or a network error just shows a toast and keeps this screen
     * open.
     */
    private void UpdateChange() {
        // Tag under which AppController queues the request.
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON object with a boolean "error". A missing key or a
                    // non-JSON body throws JSONException and is treated like a failure.
                    boolean error = new JSONObject(response).getBoolean("error");
                    if (error == false) {
                        // AppliesChanges calls finish, which does not stop this method, so the
                        // local database update and the toast still run afterwards.
                        AppliesChanges(blogedited);
                        sqLiteHandler.updateBlog(blogedited);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.appliechange), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_found),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_found),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return MapArgsRequest.getMapForEditBlog(blogedited);
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Wires each control to its handler. Taps on the title, profile or cover open an option panel
     * through menuEditShow. The color and font entries open pickers, the three switches edit
     * visibility fields, and the two picture choosers start a pick with FLAG set.
     */
    private void eventHandler() {
        tvBlogDescriptionProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The record button takes the same path as back, so every save passes through the
        // compare-and-confirm dialog.
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvBlogNameProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvBlogNameProfilOnClick(view);
            }
        });
        bAccentuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bAccentuationOnClick();
            }
        });
        bBackgroundblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bBackgroundblogOnClick();
            }
        });

        // The cover image and its edit icon both open the cover panel; the profile image and its
        // icon behave the same way further down.
        ivCouverture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iveditcouverturepictureOnClick(view);
            }
        });
        tvtblognamecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvtblognamecolorOnClick();
            }
        });
        ivEditProfilBlogBackPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivEditProfilBlogBackPressedOnClick();
            }
        });
        tvpolicename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvpolicenameOnClick();
            }
        });
        iveditcouverturepicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iveditcouverturepictureOnClick(view);
            }
        });
        choosephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosephotoOnClick();
            }
        });
        iveditprofilpicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iveditprofilpictureOnClick(view);
            }
        });
        sshowavatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sshowavatarOnClick();
            }
        });
        sshowblogname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sshowblognameOnClick();
            }
        });
        sCouverturePicVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sCouverturePicVisibilityOnClick();
            }
        });
        llchooseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llchooseimageOnClick();
            }
        });
        // initPics has already made ivProf visible, so on creation this listener is always
        // attached.
        if (ivProf.getVisibility() == View.VISIBLE) {
            ivProf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iveditprofilpictureOnClick(view);
                }
            });
        }

        circleiv.setOnClickListener(onClickListener);
        squareiv.setOnClickListener(onClickListener);
    }

    /**
     * Switches the profile picture between round (type "0") and square (type "1"). It reloads the
     * picture named in loadedBlog, cropped round or not, stores the type in blogedited, and
     * redraws the 10 px border as an oval or rectangle to match.
     */
    private void ivimageshapeOnClick(View view) {
        if (view instanceof ImageView) {
            ImageView shapeView = (ImageView) view;
            if (shapeView.getId() == circleiv.getId()) {
                if (loadedBlog.getMedia_profil().equals("default.jpg") == false && loadedBlog.getMedia_profil().equals("default.jpeg") == false
                        && loadedBlog.getMedia_profil().equals("") == false) {
                    GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_profil())
                            .apply(Options.fetchImage(Options.PROFIL, -1, null)).circleCrop().into(ivProf);
                } else {
                    ivProf.setImageResource(R.drawable.ic_blog_icon);
                }
                blogedited.setProfilPicType("0");
            }
            if (shapeView.getId() == squareiv.getId()) {
                if (loadedBlog.getMedia_profil().equals("default.jpg") == false && loadedBlog.getMedia_profil().equals("default.jpeg") == false
                        && loadedBlog.getMedia_profil().equals("") == false) {
                    GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_profil())
                            .apply(Options.fetchImage(Options.PROFIL, -1, null)).into(ivProf);
                } else {
                    ivProf.setImageResource(R.drawable.ic_blog_icon);
                }
                blogedited.setProfilPicType("1");
            }
            GradientDrawable gd = new GradientDrawable();
            // Rectangle if the profile type is square, else oval
            gd.setShape(blogedited.getProfilPicType().equals("1") ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
            // The border color comes from loadedBlog's background style, or white if none is
            // stored.
            if (loadedBlog.getBackgroundStyle().equals("") == false && loadedBlog.getBackgroundStyle().equals("null") == false) {
                gd.setStroke(10, Color.rgb(ColorUtils.toColor(loadedBlog.getBackgroundStyle())[0], ColorUtils.toColor(loadedBlog.getBackgroundStyle())[1],
                        ColorUtils.toColor(loadedBlog.getBackgroundStyle())[2]));
            } else {
                gd.setStroke(10, Color.rgb(255, 255, 255));
            }
            ivProf.setBackground(gd);
        }
    }

    /**
     * FLAG 1 marks the coming pick, crop and upload as the profile picture.
     */
    private void llchooseimageOnClick() {
        FLAG = 1;
        initGalleryPermission(REQUEST_GALLERY);
    }

    /**
     * Only a click made while the switch is pressed counts. Checked sets visibility 1, hides the
     * edit icon and shows ivProf; unchecked sets 0 and hides ivProf.
     */
    private void sshowavatarOnClick() {
        if (sshowavatar.isPressed()) {
            if (sshowavatar.isChecked()) {
                blogedited.setProfilPicVisibility(1);
                iveditprofilpicture.setVisibility(View.GONE);
                ivProf.setVisibility(View.VISIBLE);
            } else {
                blogedited.setProfilPicVisibility(0);
                ivProf.setVisibility(View.GONE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the title's space in the layout while it is hidden.
     */
    private void sshowblognameOnClick() {
        if (sshowblogname.isPressed()) {
            if (sshowblogname.isChecked()) {
                tvBlogNameProfil.setVisibility(View.VISIBLE);
                blogedited.setTitleVisibility(1);
            } else {
                tvBlogNameProfil.setVisibility(View.INVISIBLE);
                blogedited.setTitleVisibility(0);
            }
        }
    }

    /**
     * Checked sets cover visibility 1 and reloads the plain picture. Unchecked sets 0 and reloads
     * it with the sepia filter. The cover view itself stays visible in both cases.
     */
    private void sCouverturePicVisibilityOnClick() {
        if (sCouverturePicVisibility.isPressed()) {
            if (sCouverturePicVisibility.isChecked()) {
                if (loadedBlog.getMedia_couveture().equals("default.jpg") == false && loadedBlog.getMedia_couveture().equals("default.jpeg") == false
                        && loadedBlog.getMedia_couveture().equals("") == false) {
                    GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_couveture())
                            .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null)).into(ivCouverture);
                } else {
                    ivCouverture.setImageResource(R.drawable.photo_couverture);
                }
                blogedited.setCouverturePicVisibility(1);
            } else {
                blogedited.setCouverturePicVisibility(0);
                if (loadedBlog.getMedia_couveture().equals("default.jpg") == false && loadedBlog.getMedia_couveture().equals("default.jpeg") == false && loadedBlog.getMedia_couveture().equals("") == false) {
                    GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_couveture())
                            .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, new SepiaFilterTransformation())).into(ivCouverture);
                } else {
                    ivCouverture.setImageResource(R.drawable.photo_couverture);
                }
            }
        }
    }

    /**
     * FLAG 2 marks the coming pick, crop and upload as the cover picture.
     */
    private void choosephotoOnClick() {
        FLAG = 2;
        initGalleryPermission(REQUEST_GALLERY);
    }

    private void iveditcouverturepictureOnClick(View view) {
        menuEditShow(view);
    }

    private void iveditprofilpictureOnClick(View view) {
        menuEditShow(view);
    }

    /**
     * Opens the font chooser with the current title, font and color from blogedited. The target
     * class is the class of the object MainFontFragment.getInstance() returns. The chosen font
     * comes back under FONT_CHOOSE.
     */
    private void tvpolicenameOnClick() {
        Intent intent = new Intent(EditProfilBlogActivity1.this, MainFontFragment.getInstance().getClass());
        intent.putExtra("blogname", blogedited.getTitre());
        intent.putExtra("blognamefont", blogedited.getTitleFontStyle());
        intent.putExtra("color", blogedited.getTitleStyle());
        startActivityForResult(intent, FONT_CHOOSE);
    }

    private void tvBlogNameProfilOnClick(View view) {
        menuEditShow(view);
    }

    /**
     * Opens the palette for the text color. A pick is turned into "r,g,b", applied to both title
     * and description, and stored in blogedited as both the title style and the description color.
     */
    private void tvtblognamecolorOnClick() {
        ColorPicker cp = new ColorPicker(this);
        cp.setDefaultColorButton(Color.parseColor("#f84c44"))
                .setColors(listcolor)
                .setColumns(5)
                .setRoundColorButton(true)
                .setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                    @Override
                    public void onChooseColor(int position, int color) {
                        // Example: 0xFFF84C44 gives "#fff84c44", where digits 1-2 are alpha (ff),
                        // 3-4 red (f8, 248), 5-6 green (4c, 76) and 7-8 blue (44, 68), so setcolor
                        // is "248,76,68". The fixed offsets need eight hex digits, which holds
                        // when alpha is 0x10 or more. A color of 0 is ignored.
                        String color1 = "#" + Integer.toHexString(color);
                        if (color != 0) {
                            int alpha = Integer.valueOf(color1.substring(1, 3), 16).intValue();
                            int red = Integer.valueOf(color1.substring(3, 5), 16);
                            int green = Integer.valueOf(color1.substring(5, 7), 16);
                            int blue = Integer.parseInt(color1.substring(7, 9), 16);
                            setcolor = red + "," + green + "," + blue;
                            tvBlogDescriptionProfil.setTextColor(Color.rgb(ColorUtils.toColor(setcolor)[0], ColorUtils.toColor(setcolor)[1], ColorUtils.toColor(setcolor)[2]));
                            tvBlogNameProfil.setTextColor(Color.rgb(ColorUtils.toColor(setcolor)[0], ColorUtils.toColor(setcolor)[1], ColorUtils.toColor(setcolor)[2]));
                            blogedited.setTitleStyle(setcolor);
                            blogedited.setDescriptioncolor(setcolor);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .addListenerButton("newButton", new ColorPicker.OnButtonListener() {
                    @Override
                    public void onClick(View v, int position, int color) {
                    }
                }).show();
    }

    /**
     * Shows only the accent panel, then opens the accent color picker.
     */
    private void bAccentuationOnClick() {
        menueditblogConfirmationaccentuation.setVisibility(View.VISIBLE);
        menueditblogConfirmationbackground.setVisibility(View.GONE);
        menueditblogConfirmationtextedit.setVisibility(View.GONE);
        menueditblogConfirmationtextfont.setVisibility(View.GONE);
        menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
        menueditblogConfirmationprofil.setVisibility(View.GONE);
        ChooseColorForAccentuation();
    }

    /**
     * Shows the panel for the clicked view and hides the rest. The profile image or its icon opens
     * the profile panel. The cover or its icon opens the cover panel and ticks its switch when the
     * edited cover visibility is 1. The title box opens the text panel, and any other view changes
     * nothing.
     */
    private void menuEditShow(View view) {
        if (view instanceof ImageView) {
            if (view.getId() == iveditprofilpicture.getId() || view.getId() == ivProf.getId()) {
                menueditblogConfirmationtextedit.setVisibility(View.GONE);
                menueditblogConfirmationaccentuation.setVisibility(View.GONE);
                menueditblogConfirmationbackground.setVisibility(View.GONE);
                menueditblogConfirmationtextfont.setVisibility(View.GONE);
                menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
                menueditblogConfirmationprofil.setVisibility(View.VISIBLE);
            } else if (view.getId() == iveditcouverturepicture.getId() || view.getId() == ivCouverture.getId()) {
                menueditblogConfirmationtextedit.setVisibility(View.GONE);
                menueditblogConfirmationaccentuation.setVisibility(View.GONE);
                menueditblogConfirmationbackground.setVisibility(View.GONE);
                menueditblogConfirmationtextfont.setVisibility(View.GONE);
                menueditblogConfirmationphotocouverture.setVisibility(View.VISIBLE);
                menueditblogConfirmationprofil.setVisibility(View.GONE);
                if (blogedited.getCouverturePicVisibility() == 1) {
                    sCouverturePicVisibility.setChecked(true);
                }

            }
        } else if (view instanceof EditText) {
            if (view.getId() == tvBlogNameProfil.getId()) {
                // A title hidden in loadedBlog is shown again for editing, with its switch
                // unticked.
                if (loadedBlog.getTitleVisibility() == 0) {
                    sshowblogname.setChecked(false);
                    tvBlogNameProfil.setVisibility(View.VISIBLE);
                } else {
                    sshowblogname.setChecked(true);
                }
                menueditblogConfirmationtextedit.setVisibility(View.VISIBLE);
                menueditblogConfirmationaccentuation.setVisibility(View.GONE);
                menueditblogConfirmationbackground.setVisibility(View.GONE);
                menueditblogConfirmationtextfont.setVisibility(View.GONE);
                menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
                menueditblogConfirmationprofil.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same picker and conversion as the text color picker. A pick fills bAccentuation,
     * outlines bBackgroundblog with a 3 px stroke, and becomes the accent color in blogedited.
     */
    private void ChooseColorForAccentuation() {
        ColorPicker cp = new ColorPicker(EditProfilBlogActivity1.this);
        cp.setDefaultColorButton(Color.parseColor("#f84c44"))
                .setColors(listcolor)
                .setColumns(5)
                .setRoundColorButton(true)
                .setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                    @Override
                    public void onChooseColor(int position, int color) {
                        String color1 = "#" + Integer.toHexString(color);
                        if (color != 0) {
                            int alpha = Integer.valueOf(color1.substring(1, 3), 16).intValue();
                            int red = Integer.valueOf(color1.substring(3, 5), 16);
                            int green = Integer.valueOf(color1.substring(5, 7), 16);
                            int blue = Integer.parseInt(color1.substring(7, 9), 16);
                            setcolor = red + "," + green + "," + blue;
                            GradientDrawable gd = new GradientDrawable();
                            gd.setShape(GradientDrawable.RECTANGLE);
                            // Changes button color
                            gd.setColor(Color.rgb(ColorUtils.toColor(setcolor)[0], ColorUtils.toColor(setcolor)[1], ColorUtils.toColor(setcolor)[2]));
                            // Stroke weight and color
                            gd.setStroke(3, Color.rgb(ColorUtils.toColor(setcolor)[0], ColorUtils.toColor(setcolor)[1], ColorUtils.toColor(setcolor)[2]));
                            gd.setCornerRadius(Float.parseFloat("" + 87.5));
                            bAccentuation.setBackground(gd);

                            GradientDrawable gd1 = new GradientDrawable();
                            gd.setShape(GradientDrawable.RECTANGLE);
                            gd1.setStroke(3, Color.rgb(ColorUtils.toColor(setcolor)[0], ColorUtils.toColor(setcolor)[1], ColorUtils.toColor(setcolor)[2]));
                            gd1.setCornerRadius(Float.parseFloat("" + 87.5));
                            bBackgroundblog.setBackground(gd1);
                            blogedited.setAccentuationcColor(setcolor);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .addListenerButton("newButton", new ColorPicker.OnButtonListener() {
                    @Override
                    public void onClick(View v, int position, int color) {
                    }
                }).show();

    }

    /**
     * Shows only the background panel, then opens the background color picker.
     */
    private void bBackgroundblogOnClick() {
        menueditblogConfirmationtextedit.setVisibility(View.GONE);
        menueditblogConfirmationaccentuation.setVisibility(View.GONE);
        menueditblogConfirmationbackground.setVisibility(View.VISIBLE);
        menueditblogConfirmationtextfont.setVisibility(View.GONE);
        menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
        menueditblogConfirmationprofil.setVisibility(View.GONE);
        ChooseColor();

    }

    /**
     * The header's back arrow takes the same path as the system back button.
     */
    private void ivEditProfilBlogBackPressedOnClick() {
        onBackPressed();

    }

    /**
     * Background color picker. A pick repaints viewall, redraws the profile border in that color
     * using the current shape from blogedited, and stores the color as the background style.
     */
    private void ChooseColor() {
        ColorPicker cp = new ColorPicker(EditProfilBlogActivity1.this);
        cp.setDefaultColorButton(Color.parseColor("#f84c44"))
                .setColors(listcolor)
                .setColumns(5)

                .setRoundColorButton(true)
                .setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                    @Override
                    public void onChooseColor(int position, int color) {
                        String color1 = "#" + Integer.toHexString(color);
                        if (color != 0) {
                            int alpha = Integer.valueOf(color1.substring(1, 3), 16).intValue();
                            int red = Integer.valueOf(color1.substring(3, 5), 16);
                            int green = Integer.valueOf(color1.substring(5, 7), 16);
                            int blue = Integer.parseInt(color1.substring(7, 9), 16);
                            setcolor = red + "," + green + "," + blue;
                            viewall.setBackgroundColor(Color.rgb(ColorUtils.toColor(setcolor)[0], ColorUtils.toColor(setcolor)[1], ColorUtils.toColor(setcolor)[2]));
                            GradientDrawable gd = new GradientDrawable();
                            // Rectangle if the profile type is square, else oval
                            gd.setShape(blogedited.getProfilPicType().equals("1") ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
                            gd.setStroke(10, Color.rgb(ColorUtils.toColor(setcolor)[0], ColorUtils.toColor(setcolor)[1], ColorUtils.toColor(setcolor)[2]));
                            ivProf.setBackground(gd);

                            blogedited.setBackgroundStyle(setcolor);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .addListenerButton("newButton", new ColorPicker.OnButtonListener() {
                    @Override
                    public void onClick(View v, int position, int color) {
                    }
                }).show();

    }

    /**
     * Attaches an empty ViewPagerAdapter; pages appear only once addFrag is called on it.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Opens the gallery only if READ_EXTERNAL_STORAGE is already granted. Otherwise it shows a
     * toast when the system suggests a rationale, requests the permission under REQUEST_GALLERY,
     * and returns without opening the picker. The request argument becomes the code for the pick
     * result.
     */
    @TargetApi(23)
    private void initGalleryPermission(int request) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_GALLERY);
            return;
        } else  {
            initGalleryIntent(request);
        }
    }


    /**
     * ACTION_PICK for any image type, wrapped in a chooser; the result reaches onActivityResult
     * under the given request code.
     */
    private void initGalleryIntent(int request) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        Intent intentchooser = Intent.createChooser(intent, "Choose image");
        startActivityForResult(intentchooser, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either special result code restarts this screen: it finishes and then starts the same
        // intent again, whichever request returned.
        if (resultCode == MY_PHOTO_REQUEST) {
            finish();
            startActivity(getIntent());
        }
        if (resultCode == MY_PHOTO_COUVERTURE) {
            finish();
            startActivity(getIntent());
        }
        // A failed crop is reported here through the error branch of handleCrop. A successful crop
        // is handled at the end of the RESULT_OK block.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            handleCrop(resultCode, data);
        }
        // The font is accepted whenever data comes back, whatever the result code. The name is
        // loaded as fonts/<name>.ttf and stored in blogedited.
        if (requestCode == FONT_CHOOSE && data != null) {
            String fontname = data.getStringExtra("font");
            tvBlogNameProfil.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontname + ".ttf"));
            blogedited.setTitleFontStyle(fontname);

        }
        if (resultCode == RESULT_OK) {
            // getPath is only a first value; each SDK branch below replaces it with the matching
            // RealPathUtil helper, and all three crop selectedImageUri.
            if (requestCode == CAMERA_REQUEST_PROFIL) {
                realPath = selectedImageUri.getPath();
                // SDK < API11
                if (Build.VERSION.SDK_INT < 11) {
                    realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, selectedImageUri);
                    beginCrop(selectedImageUri);
                }
                // SDK >= 11 && SDK < 19
                else if (Build.VERSION.SDK_INT < 19) {
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, selectedImageUri);
                    beginCrop(selectedImageUri);
                }
                // SDK >= 19 (Android 4.4)
                else {
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, selectedImageUri);
                    beginCrop(selectedImageUri);
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // Stored in selectedImageUri for later reads.
                selectedImageUri = data.getData();
                // SDK < 19
                if (Build.VERSION.SDK_INT < 19) {
                    // Below API 19 every picture is cropped, gifs included.
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                    beginCrop(data.getData());
                }
                // SDK >= 19 (Android 4.4)
                else {
                    // From API 19 on, the resolved path decides: a .gif skips cropping and is
                    // shown and uploaded directly.
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                    // GIFs are uploaded as they are, without cropping
                    if (realPath.endsWith(".gif") == true) {
                        // FLAG picks which preview, path, marker and task are used. "Loading" is
                        // set before execute, so back and save wait until onPostExecute replaces
                        // it.
                        if (FLAG == 1) {
                            GlideApp.with(this).load(realPath).apply(Options.fetchImage(Options.PROFIL, -1, null)).into(ivProf);
                            profil = "Loading";
                            filepathProfil = realPath;
                            new UploadFileToServer().execute();
                        }
                        if (FLAG == 2) {
                            filepathCouverture = realPath;
                            GlideApp.with(this).load(realPath).apply(Options.fetchImage(Options.COUVERTURE, -1, null)).into(ivCouverture);
                            couverture = "Loading";
                            new UploadFileToServerCouverture().execute();
                        }
                    } else {
                        // Any other file goes through cropping, as on older versions.
                        beginCrop(data.getData());
                    }
                }
            }
            // Successful crop results are handled here, after the gallery branches above.
            if (requestCode == Crop.REQUEST_PICK) {
                // Crop.REQUEST_PICK results pass the permission check before cropping starts.
                initPermissionCrop(data);
            } else if (requestCode == Crop.REQUEST_CROP) {
                initPermissionHandleCrop(resultCode, data);
            }

        }

    }

    /**
     * Same permission gate as initGalleryPermission, but once granted it starts cropping the
     * returned image straight away.
     */
    @TargetApi(23)
    public void initPermissionCrop(Intent data) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_GALLERY);
            return;
        } else  {
            beginCrop(data.getData());
        }
    }


    /**
     * Same permission gate, followed by handleCrop with the crop result.
     */
    @TargetApi(23)
    public void initPermissionHandleCrop(int resultCode, Intent data) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_GALLERY);
            return;
        } else  {
            handleCrop(resultCode, data);
        }
    }

    /**
     * On success, shows the cropped file for FLAG's target, marks it "Loading", records its path
     * and starts the matching upload. On Crop.RESULT_ERROR it shows the crop error message. With
     * FLAG 0, a successful crop changes nothing.
     */
    @SuppressWarnings("ConstantConditions")
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (FLAG == 1) {
                ivProf.setImageURI(Crop.getOutput(result));
                // beginCrop set the crop output as a file URI in the cache dir, so getPath below
                // yields a path the upload task can open.
                GlideApp.with(this).load(Crop.getOutput(result)).apply(Options.fetchImage(Options.PROFIL, -1, null)).into(ivProf);
                profil = "Loading";
            } else if (FLAG == 2) {
                ivCouverture.setImageURI(Crop.getOutput(result));
                couverture = "Loading";
            }
            if (FLAG == 1) {
                filepathProfil = Crop.getOutput(result).getPath();
            } else if (FLAG == 2) {
                filepathCouverture = Crop.getOutput(result).getPath();
            }
            if (FLAG == 1) {
                new UploadFileToServer().execute();
            } else if (FLAG == 2) {
                new UploadFileToServerCouverture().execute();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the crop into the cache dir under the source's last path segment plus ".jpeg"; a
     * source ending in /images/42 becomes <cacheDir>/42.jpeg. Output is JPEG. The profile picture
     * is cropped square and capped at 130x130, while the cover uses a 1200:600, that is 2:1,
     * frame.
     */
    private void beginCrop(Uri source) {
        File fnew = new File(source.getPath());
        Uri output = Uri.fromFile(new File(getCacheDir(), fnew.getName() + ".jpeg"));

        Crop crop = Crop.of(source, output);
        crop.asPng(false);
        if (FLAG == 1) {
            crop.withMaxSize(130, 130);
            crop.withAspect(130, 130);
            crop.asSquare();
        } else if (FLAG == 2) {
            crop.withAspect(1200, 600);
        }

        crop.start(this);
    }

    /**
     * Looks up the fragment a ViewPager is showing, or gives null when there is none.
     */
    private interface CurrentFragment {
        @Nullable
        FragmentPagerFragment currentFragment();
    }

    /**
     * Pages come from two parallel lists that addFrag fills in step. Titles are stored, but
     * getPageTitle returns null.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together, so index i gives both the fragment and its title.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }//End of ViewPagerAdapter


    /**
     * FragmentPagerAdapter keeps the fragments it adds under a tag built from the pager id and the
     * item id. This class rebuilds that tag to ask the FragmentManager for the shown page.
     */
    private static class CurrentFragmentImpl implements CurrentFragment {

        private final ViewPager mViewPager;

        private final FragmentManager mFragmentManager;

        private final ViewPagerAdapter mAdapter;

        /**
         * The pager must already have a ViewPagerAdapter set, or the cast fails.
         */
        CurrentFragmentImpl(ViewPager pager, FragmentManager manager) {
            mViewPager = pager;
            mFragmentManager = manager;
            mAdapter = (ViewPagerAdapter) pager.getAdapter();
        }

        @Override
        @Nullable
        public FragmentPagerFragment currentFragment() {
            int position = mViewPager.getCurrentItem();
            FragmentPagerFragment out;
            // An out-of-range position, or a fragment not yet added, gives null. A fragment that
            // is not a FragmentPagerFragment would fail the cast.
            if (position >= 0 && position < mAdapter.getCount()) {
                String tag = makeFragmentName(mViewPager.getId(), mAdapter.getItemId(position));
                Fragment fragment = mFragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    out = (FragmentPagerFragment) fragment;
                } else {
                    out = null;
                }
            } else {
                out = null;
            }
            return out;
        }

        /**
         * Example: pager id 5 and item id 0 give "android:switcher:5:0". By default, getItemId
         * returns the position.
         */
        private static String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

    }


    // Uploads the cover picture
    private class UploadFileToServerCouverture extends AsyncTask<Void, Integer, String> {
        /**
         * Copied from FLAG when the task is constructed on the main thread, so a later chooser tap
         * cannot change the key this upload sends.
         */
        private final int uploadFlag = FLAG;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread and reads filepathCouverture and loadedBlog from the
            // activity.
            return uploadFile2();
        }

        /**
         * Sends filepathCouverture as the multipart "image" part, with the blog id as "id", to
         * URL_REGISTER + "couverture.php". The "key" part marks a cover update and is added only
         * if FLAG was 2 when the task was created. A status other than 200 or an I/O error becomes
         * a plain message string rather than JSON.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile2() {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigURL.URL_REGISTER + "couverture.php");

            String responseString = null;

            try {
                // The progress listener receives byte counts but does nothing with them.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });

                // Adding file data to http body

                File sourceFileCouverture = new File(filepathCouverture);

                entity.addPart("image", new FileBody(sourceFileCouverture));

                // Extra parameters passed to the server
                if (uploadFlag == 2) {
                    entity.addPart("key", new StringBody("uploadcouvertureupdate"));
                }
                entity.addPart("id", new StringBody(String.valueOf(loadedBlog.getId_blog())));

                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                // Example: a 500 reply yields "Error occurred! Http Status Code: 500", which then
                // fails JSON parsing in onPostExecute and clears the marker.
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Protocol and I/O failures also become plain text, not JSON.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // Shutting the connection manager down in finally releases it on every outcome.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        /**
         * Runs on the main thread. A good reply is a JSON array whose first object carries the
         * stored file name under "couverture", and that becomes the cover name to save. With any
         * other reply the cover to save stays as it was, the marker is cleared and the user is
         * told.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray array = new JSONArray(result);
                JSONObject json = array.getJSONObject(0);
                couverture = json.getString("couverture");
                blogedited.setMedia_couveture(couverture);

            } catch (JSONException e) {
                couverture = "";
                Toast.makeText(getApplicationContext(), R.string.an_error_was_occured, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

    // Uploads the profile picture
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        /**
         * Copied from FLAG at construction, just as in the cover task.
         */
        private final int uploadFlag = FLAG;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread and reads filepathProfil and loadedBlog.
            return uploadFile();
        }

        /**
         * Uses the same endpoint as the cover upload. The two are told apart by the
         * "uploadprofilupdate" key, which is sent only if FLAG was 1 when the task was created.
         * The file is filepathProfil.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigURL.URL_REGISTER + "couverture.php");

            String responseString;

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });

                // Adding file data to http body

                File sourceFile = new File(filepathProfil);

                entity.addPart("image", new FileBody(sourceFile));

                // Extra parameters passed to the server
                if (uploadFlag == 1) {
                    entity.addPart("key", new StringBody("uploadprofilupdate"));
                }
                entity.addPart("id", new StringBody(String.valueOf(loadedBlog.getId_blog())));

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

            } catch (IOException e) {
                // ClientProtocolException is a subclass of IOException, so this one catch covers
                // both cases the cover upload catches separately.
                responseString = e.toString();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        /**
         * The profile reply also carries the file name under "couverture". On any other reply
         * the profile picture to save stays as it was, the marker is cleared and the user is told.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray array = new JSONArray(result);
                JSONObject json = array.getJSONObject(0);
                profil = json.getString("couverture");
                blogedited.setMedia_profil(profil);
            } catch (JSONException e) {
                profil = "";
                Toast.makeText(getApplicationContext(), R.string.an_error_was_occured, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

}
