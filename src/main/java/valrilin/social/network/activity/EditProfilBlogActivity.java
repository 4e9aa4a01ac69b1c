/*
 * Lets the owner restyle a blog (title, description, colours, font, visibility switches) and
 * replace its profile and cover images, showing each change live on screen before anything is
 * saved. onCreate loads the blog from the intent or the saved state. initContent binds the views,
 * and initBlog copies the blog into blogedited and runs titleInit, DesignInit and initPics in turn
 * to paint the screen; eventHandler then wires the clicks. Colour pickers, the font screen, the
 * switches and the crop flow record choices in blogedited, while an image pick goes from gallery
 * to crop to a background multipart upload whose reply supplies the stored file name. Back press
 * compares blogedited and the text fields with loadedBlog, and a confirmed save posts blogedited
 * with Volley, updates the local database and reopens the profile screen.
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
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import valrilin.social.network.adapter.SpinnerBlogNameAdapter;
import valrilin.social.network.colorpicker.ColorPicker;
import valrilin.social.network.colorpicker.ColorPickerDialog;
import valrilin.social.network.crop.Crop;
import valrilin.social.network.fragments.ListPublicArticleFragment1;
import valrilin.social.network.fragments.ListPublicArticleHeartStrokeFragment1;
import valrilin.social.network.fragments.ListSubscriberFragment;
import valrilin.social.network.fragments.MainFontFragment;
import valrilin.social.network.helper.RealPathUtil;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.model.Blog;
import valrilin.social.network.transformations.gpu.SepiaFilterTransformation;
import valrilin.social.network.utils.AndroidMultiPartEntity;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

/**
 * Screen for editing a blog's look: title, description, colours, font, and profile and cover
 * pictures. loadedBlog holds the blog as received and is left untouched. Every edit goes into blogedited,
 * and leaving the screen compares the two.
 */
public class EditProfilBlogActivity extends AppCompatActivity{
	/**
	 * Codes for startActivityForResult and requestPermissions. REQUEST_GALLERY is used both to
	 * open the picker and as the request code in every permission request below, and FONT_CHOOSE
	 * keys the result from the font screen.
	 */
	public static final int MY_PHOTO_REQUEST = 1889;
	public static final int MY_PHOTO_COUVERTURE = 1013;
	public static final int CAMERA_REQUEST_PROFIL = 1010;
	private static final int REQUEST_GALLERY = 1002;
	public static final int FONT_CHOOSE = 1503;

	private ImageView iveditprofilpicture;
	private ImageView iveditcouverturepicture;
	private ImageView ivprof;
	private ImageView ivCouverture;
	/**
	 * Edit panels. Each handler that shows one of them sets the other five to GONE, and
	 * onBackPressed closes open panels before it considers leaving the screen.
	 */
	private View menueditblogConfirmationphotocouverture;
	private View menueditblogConfirmationprofil;
	private View menueditblogConfirmationtextedit;
	private View menueditblogConfirmationaccentuation;
	private View menueditblogConfirmationbackground;
	private View menueditblogConfirmationtextfont;
	private EditText tvBlogNameProfil;
	private EditText tvBlogDescriptionProfil;
	private CircleImageView civProf;
	private ImageView txt_search;
	private RelativeLayout llbutom;
	private LinearLayout ll;
	private LinearLayout llcontents;
	private ImageView ivEditProfilBlogBackPressed;
	private Button bAccentuation;
	private Button bBackgroundblog;
	private TextView choosephoto;
	private TextView tvtblognamecolor;
	private TextView tvpolicename;
	private Switch sshowavatar;
	private Switch sshowblogname;
	private Switch sCouverturePicVisibility;
	private LinearLayout llchooseimage;
	private ImageView squareiv;
	private ImageView circleiv;

	private TabLayout tabLayout;
	AppBarLayout appBar;
	private SQLiteHandler sqLiteHandler;
	private TextView tvRecord;

	/**
	 * Read by the init methods and the image handlers to build image URLs, and by onBackPressed as
	 * the baseline for the change check. It is also the only blog that onSaveInstanceState keeps.
	 */
	Blog loadedBlog;

	/**
	 * Set from the gallery result in onActivityResult and read again in the CAMERA_REQUEST_PROFIL
	 * branch of that method.
	 */
	private Uri selectedImageUri;
	List<Blog> list;

	/**
	 * Shared reference returned by getInstance, which AppliesChanges finishes before it opens a
	 * new profile screen.
	 */
	private static ActivityBlogProfil1 instance;
	boolean check = false;
	/**
	 * Both start empty. onBackPressed blocks leaving and saving only while one of them is exactly
	 * "Loading", so an empty value and a stored file name both count as not pending.
	 */
	private String couverture = "";
	private String profil = "";
	/**
	 * Paths of the cropped files. handleCrop sets them just before it starts the matching upload
	 * task, and that task reads the field on its worker thread.
	 */
	private String filepathProfil = null;
	private String filepathCouverture = null;

	/**
	 * Filled by RealPathUtil from the picked Uri, with the helper chosen by API level in
	 * onActivityResult.
	 */
	private String realPath = "";
	/**
	 * Palette shared by the three colour pickers. initContent fills it with 30 entries, each "#"
	 * plus the hex text of a colour resource, which the pickers show in 5 columns, so 6 rows.
	 */
	ArrayList<String> listcolor = new ArrayList<String>();
	/**
	 * Target of the current image pick: 1 for the profile picture (llchooseimageOnClick), 2 for
	 * the cover (choosephotoOnClick), 0 before any pick. beginCrop, handleCrop and the upload
	 * tasks read it to choose the crop shape and the upload. It is never reset, so a later crop
	 * result uses the last value set.
	 */
	int FLAG = 0;
	/**
	 * Last picked colour as decimal "r,g,b" text, written by all three picker callbacks. Each
	 * callback copies it into blogedited before it returns.
	 */
	private String setcolor;
	/**
	 * Working copy that initBlog fills field by field from loadedBlog, so any Blog field not
	 * copied there keeps whatever new Blog() holds. Title and description text reach it only when
	 * the user answers Yes in the back-press dialog.
	 */
	Blog blogedited = new Blog();
	ColorPickerDialog colorPickerDialog;

	/**
	 * Returns the shared ActivityBlogProfil1 reference, creating it with new on the first call and
	 * returning the same object after that.
	 */
	public static ActivityBlogProfil1 getInstance() {
		if (instance == null) {
			instance = new ActivityBlogProfil1();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofilblog);

		// On first creation the blog comes from the "blog" extra of the launching intent. After
		// recreation it comes from the saved state, where onSaveInstanceState stored it under the
		// same key.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				loadedBlog = null;
				this.finish();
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
		// Only loadedBlog is saved. After recreation initBlog rebuilds blogedited from it, so
		// colour, font, visibility and image choices that were not yet sent are not restored.
		outState.putSerializable("blog", loadedBlog);
	}

	private void initContent() {
		// Each entry is the resource colour in hex with a "#" prefix. For example, a resource
		// colour of 0xFF3F51B5 becomes "#ff3f51b5". The pickers return picked colours as ints, and
		// their callbacks split those into channels themselves.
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

		sshowavatar = (Switch) findViewById(R.id.sshowavatar);
		sshowblogname = (Switch) findViewById(R.id.sshowblogname);
		sCouverturePicVisibility = (Switch) findViewById(R.id.sCouverturePicVisibility);
		tvRecord = (TextView) findViewById(R.id.tvRecord);

		llcontents = (LinearLayout) findViewById(R.id.llcontents);
		llbutom = (RelativeLayout) findViewById(R.id.llbutom);
		ll = (LinearLayout) findViewById(R.id.ll);
		appBar = (AppBarLayout) findViewById(R.id.app_bar);
		menueditblogConfirmationtextedit = findViewById(R.id.menueditblogConfirmationtextedit);
		menueditblogConfirmationaccentuation = findViewById(R.id.menueditblogConfirmationaccentuation);
		menueditblogConfirmationbackground = findViewById(R.id.menueditblogConfirmationbackground);
		menueditblogConfirmationtextfont = findViewById(R.id.menueditblogConfirmationtextfont);

		menueditblogConfirmationphotocouverture = findViewById(R.id.menueditblogConfirmationcouverture);
		menueditblogConfirmationprofil = findViewById(R.id.menueditblogConfirmationprofil);
		iveditprofilpicture = (ImageView) findViewById(R.id.iveditprofilpicture);
		ivEditProfilBlogBackPressed = (ImageView) findViewById(R.id.ivEditProfilBlogBackPressed);
		iveditcouverturepicture = (ImageView) findViewById(R.id.iveditcouverturepicture);

		// Text sizes kept as strings, with an empty first entry, passed to a
		// SpinnerBlogNameAdapter.
		List<String> listtextsize = new ArrayList<String>();
		listtextsize.add("");
		listtextsize.add("12");
		listtextsize.add("15");
		listtextsize.add("18");
		listtextsize.add("25");
		listtextsize.add("28");
		listtextsize.add("30");
		listtextsize.add("32");
		listtextsize.add("35");
		listtextsize.add("40");

		// Built on the application context. UpdateChange uses it to store the saved blog locally
		// once the server accepts the change.
		sqLiteHandler = new SQLiteHandler(getApplication());
		new SpinnerBlogNameAdapter(this, android.R.layout.simple_spinner_item, listtextsize);

		tvtblognamecolor = (TextView) findViewById(R.id.tvblognamecouleur);
		tvpolicename = (TextView) findViewById(R.id.tvpolicename);
		choosephoto = (TextView) findViewById(R.id.choosephoto);
		bAccentuation = (Button) findViewById(R.id.bAccentuation);
		bBackgroundblog = (Button) findViewById(R.id.bBackgroundblog);

		llchooseimage = (LinearLayout) findViewById(R.id.llchooseimage);
		circleiv = (ImageView) findViewById(R.id.circleiv);
		squareiv = (ImageView) findViewById(R.id.squareiv);
		ivCouverture = (ImageView) findViewById(R.id.ivcouveture);
		civProf = (CircleImageView) findViewById(R.id.civprof);
		ivprof = (ImageView) findViewById(R.id.ivprof);
		tvBlogNameProfil = (EditText) findViewById(R.id.tvblogname);
		tvBlogDescriptionProfil = (EditText) findViewById(R.id.tvBlogDescription);
		// The pager gets its three fragments before setupWithViewPager, so the TabLayout creates
		// one tab per fragment. setupTabTexts then addresses tabs 0 to 2 by index.
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpagers);
		setupViewPager(viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabprofilll);
		tabLayout.setupWithViewPager(viewPager);
		// The description text is set here, before initBlog. The title text is set later, in
		// titleInit.
		tvBlogDescriptionProfil.setText(loadedBlog.getDescription());
		// Sets both tab text colours to black. When an accent colour exists, DesignInit runs after
		// this through initBlog and replaces the selected-tab colour, so this call must come first
		// or it would undo the accent.
		setupTabTexts();
		// initBlog copies loadedBlog into blogedited and then chains into titleInit, DesignInit and
		// initPics. These must run before eventHandler, which relies on the visibility set in
		// initPics.
		initBlog();

		eventHandler();
	}

	private void initBlog() {
		// Field-by-field copy, so blogedited is a separate object. Edits to it leave loadedBlog as
		// it was for the comparison in onBackPressed and for the No answer in its dialog.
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

		// Starts the chain titleInit, DesignInit, initPics. Each method calls the next as its last
		// step, so they always run together and in this order.
		titleInit();
	}

	private void titleInit() {
		// The text "null" means no font is stored, and the title then gets the roboto_black asset.
		// Any other name maps to fonts/<name>.ttf; a name such as "lobster" loads
		// fonts/lobster.ttf, and a name with no matching asset leaves the typeface as it was.
		if (loadedBlog.getTitleFontStyle().equals("null")) {
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + "roboto_black" + ".ttf");
			tvBlogNameProfil.setTypeface(font);
		} else {
			try {
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + loadedBlog.getTitleFontStyle() + ".ttf");
				tvBlogNameProfil.setTypeface(font);
			} catch (Exception err) {
				// keep the current typeface if the font asset can't be loaded
			}
		}
		tvBlogNameProfil.setText(loadedBlog.getTitre());

		// An empty or "null" title style makes the title and the description black. Otherwise the
		// one stored colour goes to both views, matching tvtblognamecolorOnClick, which writes one
		// picked colour into both the title style and the description colour.
		if (loadedBlog.getTitleStyle().equals("") || loadedBlog.getTitleStyle().equals("null")) {
			tvBlogNameProfil.setTextColor(Color.rgb(0, 0, 0));
			tvBlogDescriptionProfil.setTextColor(Color.rgb(0, 0, 0));

		} else {
			tvBlogDescriptionProfil.setTextColor(
					Color.rgb(ColorUtils.toColor(loadedBlog.getTitleStyle())[0], ColorUtils.toColor(loadedBlog.getTitleStyle())[1],
							ColorUtils.toColor(loadedBlog.getTitleStyle())[2]));
			tvBlogNameProfil.setTextColor(
					Color.rgb(ColorUtils.toColor(loadedBlog.getTitleStyle())[0], ColorUtils.toColor(loadedBlog.getTitleStyle())[1],
							ColorUtils.toColor(loadedBlog.getTitleStyle())[2]));
		}

		// The title size is fixed at 40 sp here. The stored title size is copied into blogedited
		// but is not applied to the view.
		tvBlogNameProfil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		DesignInit();
	}

	private void DesignInit() {
		// With an accent colour, bAccentuation is filled and thinly stroked in it, the tab
		// indicator and the selected tab text take it while unselected text stays black, and
		// bBackgroundblog gets only a 10 px outline in it, with no fill.
		if (!loadedBlog.getAccentuationcColor().equals("null")) {

			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setColor(Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0],
					ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1],
					ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
			gd.setStroke(3,
					Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
			// Float.parseFloat("" + 87.5) gives 87.5f, a corner radius in pixels shared by both
			// button backgrounds.
			gd.setCornerRadius(Float.parseFloat("" + 87.5));
			bAccentuation.setBackground(gd);

			tabLayout.setSelectedTabIndicatorColor(
					Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
			tabLayout.setTabTextColors(Color.rgb(0, 0, 0),
					Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));

			GradientDrawable gd2 = new GradientDrawable();
			gd2.setShape(GradientDrawable.RECTANGLE);
			gd2.setStroke(10,
					Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
			gd2.setCornerRadius(Float.parseFloat("" + 87.5));
			bBackgroundblog.setBackground(gd2);

		} else {
			// accentuation
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setColor(Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0],
					ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1],
					ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
			gd.setStroke(3,
					Color.rgb(ColorUtils.toColor(loadedBlog.getAccentuationcColor())[0],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[1],
							ColorUtils.toColor(loadedBlog.getAccentuationcColor())[2]));
			gd.setCornerRadius(Float.parseFloat("" + 87.5));
			bAccentuation.setBackground(gd);
		}

		// background
		if (loadedBlog.getBackgroundStyle().equals("") || loadedBlog.getBackgroundStyle().equals("null")) {

		} else {
			// A stored background colour tints both the tab strip and the content area. With an
			// empty or "null" value both keep their layout colours.
			tabLayout.setBackgroundColor(
					Color.rgb(ColorUtils.toColor(loadedBlog.getBackgroundStyle())[0],
							ColorUtils.toColor(loadedBlog.getBackgroundStyle())[1],
							ColorUtils.toColor(loadedBlog.getBackgroundStyle())[2]));
			llcontents.setBackgroundColor(
					Color.rgb(ColorUtils.toColor(loadedBlog.getBackgroundStyle())[0],
							ColorUtils.toColor(loadedBlog.getBackgroundStyle())[1],
							ColorUtils.toColor(loadedBlog.getBackgroundStyle())[2]));
		}

		initPics();
	}

	private void initPics() {

		// The names default.jpg and default.jpeg and an empty name all mean no uploaded cover, and
		// the bundled drawable is shown. Otherwise the file loads from URL_BLOG_FOLDER + blog id +
		// "/" + name; for blog 7 with cover c.jpg that is URL_BLOG_FOLDER followed by 7/c.jpg.
		if (loadedBlog.getMedia_couveture().equals("default.jpg") || loadedBlog.getMedia_couveture().equals("default.jpeg") ||
				loadedBlog.getMedia_couveture().equals("")) {
			ivCouverture.setImageResource(R.drawable.photo_couverture);
		} else {
			GlideApp.with(this)
					.load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_couveture())
					.apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null))
					.into(ivCouverture);

		}

		// Cover visibility 1 makes the view visible with the plain image. Any other value does not
		// hide the view but reloads the same file through a sepia filter.
		// sCouverturePicVisibilityOnClick applies the same rule when the switch is toggled.
		if (loadedBlog.getCouverturePicVisibility() == 1) {
			ivCouverture.setVisibility(View.VISIBLE);
		} else {
			if (loadedBlog.getMedia_couveture().equals("default.jpg") || loadedBlog.getMedia_couveture().equals("default.jpeg") ||
					loadedBlog.getMedia_couveture().equals("")) {
				ivCouverture.setImageResource(R.drawable.photo_couverture);
			} else {
				GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() +
						"/" + loadedBlog.getMedia_couveture())
						.apply(Options.fetchImage(
								Options.COUVERTURE,
								R.drawable.photo_couverture,
								new SepiaFilterTransformation()))
						.into(ivCouverture);
			}
		}

		// Profile type "0" shows the image circle-cropped and any other value shows it uncropped.
		// The border built below follows the same test: an oval for "0" and a rectangle otherwise.
		if (loadedBlog.getProfilPicType().equals("0")) {
			if (loadedBlog.getMedia_profil().equals("default.jpg") || loadedBlog.getMedia_profil().equals("default" +
					".jpeg") || loadedBlog.getMedia_profil().equals("")) {
				ivprof.setImageResource(R.drawable.ic_blog_icon);
			} else {
				GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_profil())
						.apply(Options.fetchImage(Options.PROFIL, -1, null))
						.circleCrop()
						.into(ivprof);
			}
		} else {
			if (loadedBlog.getMedia_profil().equals("default.jpg") || loadedBlog.getMedia_profil().equals("default.jpeg") ||
					loadedBlog.getMedia_profil().equals("")) {
				ivprof.setImageResource(R.drawable.ic_blog_icon);
			} else {
				GlideApp.with(this)
						.load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_profil())
						.apply(Options.fetchImage(Options.PROFIL, -1, null))
						.into(ivprof);
			}

		}
		// Set visible unconditionally. This decides which profile view gets a click listener in
		// eventHandler, which runs right after this chain.
		ivprof.setVisibility(View.VISIBLE);

		GradientDrawable gd = new GradientDrawable();
		int shape;
		if (loadedBlog.getProfilPicType().equals("0")) {
			shape = GradientDrawable.OVAL;
		} else {
			shape = GradientDrawable.RECTANGLE;

		}
		gd.setShape(shape);
		// The 10 px border takes the page background colour, or white when no background colour is
		// stored.
		if (loadedBlog.getBackgroundStyle().equals("") || loadedBlog.getBackgroundStyle().equals("null")) {
			gd.setStroke(10, Color.WHITE);
		} else {

			gd.setStroke(10, Color.rgb(ColorUtils.toColor(loadedBlog.getBackgroundStyle())[0],
					ColorUtils.toColor(loadedBlog.getBackgroundStyle())[1],
					ColorUtils.toColor(loadedBlog.getBackgroundStyle())[2]));
		}
		ivprof.setBackground(gd);
	}

	@Override
	public void onBackPressed() {
		// Back press works in three steps. If any of these five panels is open, all five are
		// hidden and nothing else happens. If nothing changed and no upload is pending, the screen
		// closes. Otherwise a dialog asks whether to save.
		if (menueditblogConfirmationtextedit.getVisibility() == View.VISIBLE || menueditblogConfirmationaccentuation
				.getVisibility() == View.VISIBLE || menueditblogConfirmationbackground.getVisibility() == View
				.VISIBLE || menueditblogConfirmationphotocouverture.getVisibility() == View.VISIBLE ||
				menueditblogConfirmationprofil.getVisibility() == View.VISIBLE) {
			menueditblogConfirmationtextedit.setVisibility(View.GONE);
			menueditblogConfirmationaccentuation.setVisibility(View.GONE);
			menueditblogConfirmationbackground.setVisibility(View.GONE);
			menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
			menueditblogConfirmationprofil.setVisibility(View.GONE);

		} else if (loadedBlog.getBackgroundStyle().equals(blogedited.getBackgroundStyle()) && loadedBlog.getTitleStyle().equals
				(blogedited
				.getTitleStyle()) && loadedBlog.getTitleFontStyle().equals(blogedited.getTitleFontStyle()) && loadedBlog
				.getProfilPicType().equals(blogedited.getProfilPicType()) && loadedBlog.getTitre().equals(blogedited.getTitre
				()) && loadedBlog.getCategory().equals(blogedited.getCategory()) && loadedBlog.getDescription().equals
				(blogedited
						.getDescription()) && loadedBlog.getMedia_profil().equals(blogedited.getMedia_profil()) && loadedBlog
				.getTitre()
				.equals(tvBlogNameProfil.getText().toString()) && loadedBlog.getDescription().equals
				(tvBlogDescriptionProfil.getText().toString()) && loadedBlog.getTitleVisibility() == blogedited
				.getTitleVisibility() && loadedBlog.getDescriptioncolor().equals(blogedited.getDescriptioncolor()) && loadedBlog
				.getTitleSize
						() == blogedited.getTitleSize() && loadedBlog.getAccentuationcColor().equals(blogedited
				.getAccentuationcColor
						()) && loadedBlog.getProfilPicVisibility() == blogedited.getProfilPicVisibility() && loadedBlog
				.getCouverturePicVisibility() == blogedited.getCouverturePicVisibility() && loadedBlog.getMedia_couveture()
				.equals(blogedited.getMedia_couveture()) && !profil.equals("Loading") && !couverture.equals("Loading")) {
			// Reached only when every compared field matches and neither upload is "Loading".
			// Title and description are checked as typed in the EditTexts because blogedited
			// receives them only on Yes. For example, changing the title from "Blog" to "Blog2"
			// fails the getTitre comparison and leads to the dialog.
			super.onBackPressed();
		} else {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:

						if (profil.equals("Loading") || couverture.equals("Loading")) {// profil or couverture still uploading

							Toast.makeText(getApplicationContext(), R.string.loading, Toast.LENGTH_SHORT).show();

						} else {

							// The typed text is copied in at this point, just before UpdateChange
							// sends blogedited, so the request carries the current field contents.
							blogedited.setTitre(tvBlogNameProfil.getText().toString());
							blogedited.setDescription(tvBlogDescriptionProfil.getText().toString());
							UpdateChange();
						}

						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// No discards the edits: the profile screen reopens with the unchanged
						// loadedBlog, and this branch sends nothing to the server.
						AppliesChanges(loadedBlog);
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string
					.blogeditrecord).setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string.no,
					dialogClickListener).show();
		}

	}

	/**
	 * Replaces the profile screen. It finishes the instance returned by getInstance, starts a new
	 * ActivityBlogProfil1 with the given blog under "blog", and finishes this screen. A successful
	 * save passes blogedited and the No answer passes loadedBlog.
	 */
	private void AppliesChanges(Blog blog) {

		ActivityBlogProfil1.getInstance().finish();
		Intent i = new Intent(this, ActivityBlogProfil1.class);
		i.putExtra("blog", blog);
		startActivity(i);
		finish();
	}

	private void UpdateChange() {

		// Posts blogedited to ConfigURL.duke_URL. The reply must be JSON with a boolean "error".
		// false applies the change; true, unparsable text or a network error shows only the
		// no-connection toast and leaves the screen open, so back press can try the save again.
		String tag_string_req = "req_login";
		StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.duke_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject responsepost = new JSONObject(response);
							boolean error = responsepost.getBoolean("error");
							if (error == false) {

								// AppliesChanges calls finish, but this callback keeps running, so
								// the local database update and the toast below still take place.
								AppliesChanges(blogedited);
								sqLiteHandler.updateBlog(blogedited);// updateblog
								// in
								// local
								// db
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.appliechange),
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.no_connection_found),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							{
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.no_connection_found),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.no_connection_found),
						Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {

				// Volley calls getParams when it builds the request body, so the map reflects
				// blogedited at send time. MapArgsRequest decides the parameter names.
				return MapArgsRequest.getMapForEditBlog(blogedited);
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

	}

	private void setupTabTexts() {

		// Needs the three tabs created by setupWithViewPager, since getTabAt returns null for an
		// index the TabLayout does not have. Labels are set here because the adapter's
		// getPageTitle returns null.
		int[] tabIcons = {R.string.publications, R.string.coupdecoeur, R.string.abonnements};

		tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.black),
				ContextCompat.getColor(getApplicationContext(), R.color.black));

		tabLayout.getTabAt(0).setText(tabIcons[0]);
		tabLayout.getTabAt(1).setText(tabIcons[1]);
		tabLayout.getTabAt(2).setText(tabIcons[2]);
	}

	private void eventHandler() {

		llbutom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// swallow clicks so they don't reach the views underneath

			}
		});

		// The record button runs the same back-press logic, so every save goes through the change
		// check and the confirmation dialog.
		tvRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tvBlogNameProfil.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvBlogNameProfilOnClick(v);
			}
		});

		bAccentuation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bAccentuationOnClick();
			}
		});

		bBackgroundblog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bBackgroundblogOnClick();
			}
		});

		// Tapping the cover itself opens the same cover panel as its edit icon, through
		// menuEditShow.
		ivCouverture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iveditcouverturepictureOnClick(v);
			}
		});

		tvtblognamecolor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvtblognamecolorOnClick();
			}
		});

		ivEditProfilBlogBackPressed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivEditProfilBlogBackPressedOnClick();
			}
		});

		tvpolicename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvpolicenameOnClick();

			}
		});

		iveditcouverturepicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iveditcouverturepictureOnClick(v);
			}
		});

		choosephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosephotoOnClick();
			}
		});

		iveditprofilpicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iveditprofilpictureOnClick(v);
			}
		});

		sshowavatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sshowavatarOnClick();
			}
		});

		sshowblogname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sshowblognameOnClick();
			}
		});

		sCouverturePicVisibility.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sCouverturePicVisibilityOnClick();
			}
		});

		llchooseimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llchooseimageOnClick();

			}
		});

		// Because initPics has just made ivprof visible, this first branch is the one taken when
		// the screen is built. civProf would get a listener only if ivprof were not visible at
		// this point.
		if (ivprof.getVisibility() == View.VISIBLE) {
			ivprof.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iveditprofilpictureOnClick(v);
				}
			});
		} else if (civProf.getVisibility() == View.VISIBLE) {
			civProf.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iveditprofilpictureOnClick(v);

				}
			});
		}

		// Both shape buttons share one listener, which tells them apart by view id in
		// ivimageshapeOnClick.
		circleiv.setOnClickListener(onClickListener);
		squareiv.setOnClickListener(onClickListener);

	}

	private void tvBlogDescriptionProfilOnClick() {

	}

	/**
	 * Field initialiser, so the listener exists before onCreate runs and eventHandler can attach
	 * it.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			ivimageshapeOnClick(v);
		}
	};

	/**
	 * The circle button sets profile type "0" and the square button sets "1". The border shape
	 * then follows blogedited's new type, using the same colour rule as initPics. For example,
	 * tapping square after circle gives a rectangular border and marks type "1" for saving. Image
	 * URLs are still built from loadedBlog.
	 */
	private void ivimageshapeOnClick(View v) {

		if (v instanceof ImageView) {

			ImageView b = (ImageView) v;
			if (b.getId() == circleiv.getId()) {

				if (loadedBlog.getMedia_profil().equals("default.jpg") || loadedBlog.getMedia_profil().equals("default" +
						".jpeg") || loadedBlog.getMedia_profil().equals("")) {
					civProf.setImageResource(R.drawable.ic_blog_icon);
				} else {
					GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/"
							+ loadedBlog.getMedia_profil())
							.apply(Options.fetchImage(Options.PROFIL, -1, null)).circleCrop().into
							(ivprof);
				}

				blogedited.setProfilPicType("0");
			}
			if (b.getId() == squareiv.getId()) {
				if (loadedBlog.getMedia_profil().equals("default.jpg") || loadedBlog.getMedia_profil().equals("default" +
						".jpeg") || loadedBlog.getMedia_profil().equals("")) {
					ivprof.setImageResource(R.drawable.ic_blog_icon);
				} else {
					GlideApp.with(this)
							.load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog.getMedia_profil())
							.apply(Options.fetchImage(Options.PROFIL, -1, null))
							.into(ivprof);
				}

				blogedited.setProfilPicType("1");
			}

			GradientDrawable gd = new GradientDrawable();
			int shape;
			if (blogedited.getProfilPicType().equals("1")) {
				shape = GradientDrawable.RECTANGLE;
			} else {
				shape = GradientDrawable.OVAL;
			}
			gd.setShape(shape);
			if (loadedBlog.getBackgroundStyle().equals("") || loadedBlog.getBackgroundStyle().equals("null")) {
				gd.setStroke(10, Color.WHITE);
			} else {
				gd.setStroke(10, Color.rgb(ColorUtils.toColor(loadedBlog.getBackgroundStyle())[0],
						ColorUtils.toColor(loadedBlog.getBackgroundStyle())[1],
						ColorUtils.toColor(loadedBlog.getBackgroundStyle())[2]));
			}

			ivprof.setBackground(gd);

		}

	}

	/**
	 * Marks the pick as a profile picture before the permission check, so beginCrop later crops it
	 * square and handleCrop sends it through UploadFileToServer.
	 */
	private void llchooseimageOnClick() {
		FLAG = 1;
		initGalleryPermission(REQUEST_GALLERY);
	}

	private void sshowavatarOnClick() {

		// Acts only when isPressed() reports true at click time; otherwise the click changes
		// nothing. On stores visibility 1, hides the edit icon and shows the picture. Off stores 0
		// and hides the picture.
		if (sshowavatar.isPressed()) {
			if (sshowavatar.isChecked() == true) {
				blogedited.setProfilPicVisibility(1);
				iveditprofilpicture.setVisibility(View.GONE);
				ivprof.setVisibility(View.VISIBLE);
			} else {
				blogedited.setProfilPicVisibility(0);
				ivprof.setVisibility(View.GONE);
			}

		}

	}

	private void sshowblognameOnClick() {

		// Same pressed check as the avatar switch. On shows the title and stores 1, off hides it
		// and stores 0. The title still counts in the back-press comparison while hidden.
		if (sshowblogname.isPressed()) {
			if (sshowblogname.isChecked() == true) {
				tvBlogNameProfil.setVisibility(View.VISIBLE);
				blogedited.setTitleVisibility(1);
			} else {
				tvBlogNameProfil.setVisibility(View.GONE);
				blogedited.setTitleVisibility(0);
			}

		}
	}

	private void sCouverturePicVisibilityOnClick() {
		// Mirrors the rule in initPics. Checked stores 1 and shows the plain cover, unchecked
		// stores 0 and shows it through the sepia filter; the view stays visible either way.
		if (sCouverturePicVisibility.isPressed()) {
			if (sCouverturePicVisibility.isChecked() == true) {// show the cover without filter

				if (loadedBlog.getMedia_couveture().equals("default.jpg") || loadedBlog.getMedia_couveture().equals("default" +
						".jpeg") || loadedBlog.getMedia_couveture().equals("")) {
					ivCouverture.setImageResource(R.drawable.photo_couverture);
				} else {
					GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog
							.getMedia_couveture())
							.apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null))
							.into(ivCouverture);

				}

				blogedited.setCouverturePicVisibility(1);
			} else {
				blogedited.setCouverturePicVisibility(0);
				if (loadedBlog.getMedia_couveture().equals("default.jpg") || loadedBlog.getMedia_couveture().equals("default" +
						".jpeg") || loadedBlog.getMedia_couveture().equals("")) {
					ivCouverture.setImageResource(R.drawable.photo_couverture);
				} else {
					GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + loadedBlog.getId_blog() + "/" + loadedBlog
							.getMedia_couveture())
							.apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture,
									new SepiaFilterTransformation()))
							.into(ivCouverture);
				}
			}

		}
	}

	/**
	 * Marks the pick as a cover, which gives a 2:1 crop in beginCrop and the cover upload in
	 * handleCrop.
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

	private void tvpolicenameOnClick() {
		// The target class comes from MainFontFragment.getInstance(). The current title, font and
		// title colour go as extras, and the chosen font returns in the "font" extra, which
		// onActivityResult handles under FONT_CHOOSE.
		Intent intent = new Intent(this, MainFontFragment.getInstance().getClass());
		intent.putExtra("blogname", blogedited.getTitre());
		intent.putExtra("blognamefont", blogedited.getTitleFontStyle());
		intent.putExtra("color", blogedited.getTitleStyle());
		startActivityForResult(intent, FONT_CHOOSE);
	}

	private void tvBlogNameProfilOnClick(View v) {
		menuEditShow(v);
	}

	private void tvtblognamecolorOnClick() {
		ColorPicker picker = new ColorPicker(this);
		// One pick recolours both title and description and is stored as both title style and
		// description colour, so the two always share a value after this picker is used.
		picker.setDefaultColorButton(Color.parseColor("#f84c44")).setColors(listcolor).setColumns(5)
				.setRoundColorButton(true).setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
			@Override
			public void onChooseColor(int position, int color) {
				String couleur = "#" + Integer.toHexString(color);
				// The substring offsets assume toHexString returned eight digits, which holds when
				// the alpha byte is 0x10 or more. Example: 0xFF3F51B5 gives "#ff3f51b5", so alpha
				// is "ff" = 255, red "3f" = 63, green "51" = 81, blue "b5" = 181, and setcolor
				// becomes "63,81,181".
				int alpha = Integer.valueOf(couleur.substring(1, 3), 16);
				int r = Integer.valueOf(couleur.substring(3, 5), 16);
				int v = Integer.valueOf(couleur.substring(5, 7), 16);
				int b = Integer.parseInt(couleur.substring(7, 9), 16);
				setcolor = r + "," + v + "," + b;

				tvBlogDescriptionProfil.setTextColor(Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));
				tvBlogNameProfil.setTextColor(Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]

				));
				blogedited.setTitleStyle(setcolor);
				blogedited.setDescriptioncolor(setcolor);

			}

			@Override
			public void onCancel() {

			}
		}).addListenerButton("newButton", new ColorPicker.OnButtonListener() {
			@Override
			public void onClick(View v, int position, int color) {
				Log.d("position", "" + position);
			}

		}).show();
	}

	/**
	 * Shows only the accent panel, then opens the accent colour picker at once.
	 */
	private void bAccentuationOnClick() {
		menueditblogConfirmationtextedit.setVisibility(View.GONE);
		menueditblogConfirmationaccentuation.setVisibility(View.VISIBLE);
		menueditblogConfirmationbackground.setVisibility(View.GONE);
		menueditblogConfirmationtextfont.setVisibility(View.GONE);
		menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
		menueditblogConfirmationprofil.setVisibility(View.GONE);

		ChooseColorForAccentuation();
	}

	/**
	 * Chooses the panel to show from the clicked view's type and id. The font panel is hidden in
	 * every branch, and a view that matches no branch changes nothing.
	 */
	private void menuEditShow(View view) {

		if (view instanceof ImageView) {
			if (view.getId() == iveditprofilpicture.getId() || view.getId() == ivprof.getId()) {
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

				// The switch is only set to checked here. setChecked does not fire the switch's
				// click listener, so this sync leaves blogedited unchanged.
				if (blogedited.getCouverturePicVisibility() == 1) {
					sCouverturePicVisibility.setChecked(true);
				}

			}

		} else if (view instanceof EditText) {
			if (view.getId() == tvBlogNameProfil.getId()) {

				// Syncs the title switch from loadedBlog's stored visibility. When that is 0 the
				// title is made visible again, so it can be edited while the panel is open.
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
		} else if (view instanceof CircleImageView) {
			if (view.getId() == civProf.getId()) {
				menueditblogConfirmationtextedit.setVisibility(View.GONE);
				menueditblogConfirmationaccentuation.setVisibility(View.GONE);
				menueditblogConfirmationbackground.setVisibility(View.GONE);
				menueditblogConfirmationtextfont.setVisibility(View.GONE);
				menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
				menueditblogConfirmationprofil.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Parses the picked colour the same way as the title picker. The pick recolours the tab
	 * indicator and the selected tab text, fills bAccentuation, outlines bBackgroundblog with a 3
	 * px stroke, and stores the colour as the accent.
	 */
	private void ChooseColorForAccentuation() {

		ColorPicker picker = new ColorPicker(this);
		picker.setDefaultColorButton(Color.parseColor("#f84c44")).setColors(listcolor).setColumns(5)
				.setRoundColorButton(true).setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
			@Override
			public void onChooseColor(int position, int color) {

				String couleur = "#" + Integer.toHexString(color);
				int alpha = Integer.valueOf(couleur.substring(1, 3), 16);
				int r = Integer.valueOf(couleur.substring(3, 5), 16);
				int v = Integer.valueOf(couleur.substring(5, 7), 16);
				int b = Integer.parseInt(couleur.substring(7, 9), 16);
				setcolor = r + "," + v + "," + b;
				tabLayout.setSelectedTabIndicatorColor(Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));
				// Unselected tab text turns white here, while DesignInit leaves it black when the
				// screen is built.
				tabLayout.setTabTextColors(Color.rgb(255, 255, 255),
						Color.rgb(ColorUtils.toColor(setcolor)[0],
								ColorUtils.toColor(setcolor)[1],
								ColorUtils.toColor(setcolor)[2]));

				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setColor(Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));
				gd.setStroke(3,
						Color.rgb(
								ColorUtils.toColor(setcolor)[0],
								ColorUtils.toColor(setcolor)[1],
								ColorUtils.toColor(setcolor)[2]
						));
				gd.setCornerRadius(Float.parseFloat("" + 87.5));
				bAccentuation.setBackground(gd);

				GradientDrawable gd2 = new GradientDrawable();
				gd.setShape(GradientDrawable.RECTANGLE);
				gd2.setStroke(3, Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));
				gd2.setCornerRadius(Float.parseFloat("" + 87.5));
				bBackgroundblog.setBackground(gd2);

				blogedited.setAccentuationcColor(setcolor);

			}

			@Override
			public void onCancel() {

			}
		}).addListenerButton("newButton", new ColorPicker.OnButtonListener() {
			@Override
			public void onClick(View v, int position, int color) {

			}

		}).show();
	}

	private void bBackgroundblogOnClick() {
		menueditblogConfirmationtextedit.setVisibility(View.GONE);
		menueditblogConfirmationaccentuation.setVisibility(View.GONE);
		menueditblogConfirmationbackground.setVisibility(View.VISIBLE);
		menueditblogConfirmationtextfont.setVisibility(View.GONE);
		menueditblogConfirmationphotocouverture.setVisibility(View.GONE);
		menueditblogConfirmationprofil.setVisibility(View.GONE);
		ChooseColor();
	}

	private void ivEditProfilBlogBackPressedOnClick() {
		onBackPressed();
	}

	/**
	 * A background pick recolours the content area, the tab strip, the picture border (10 px) and
	 * the circular view's border, then stores the colour as the background style for the save
	 * request.
	 */
	private void ChooseColor() {
		ColorPicker picker = new ColorPicker(this);
		picker.setDefaultColorButton(Color.parseColor("#f84c44")).setColors(listcolor).setColumns(5)
				.setRoundColorButton(true).setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
			@Override
			public void onChooseColor(int position, int color) {

				String couleur = "#" + Integer.toHexString(color);
				int alpha = Integer.valueOf(couleur.substring(1, 3), 16);
				int r = Integer.valueOf(couleur.substring(3, 5), 16);
				int v = Integer.valueOf(couleur.substring(5, 7), 16);
				int b = Integer.parseInt(couleur.substring(7, 9), 16);
				setcolor = r + "," + v + "," + b;
				llcontents.setBackgroundColor(Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));

				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setStroke(10, Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));
				ivprof.setBackground(gd);
				civProf.setBorderColor(Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));

				tabLayout.setBackgroundColor(Color.rgb(
						ColorUtils.toColor(setcolor)[0],
						ColorUtils.toColor(setcolor)[1],
						ColorUtils.toColor(setcolor)[2]
				));
				blogedited.setBackgroundStyle(setcolor);

			}

			@Override
			public void onCancel() {

			}
		}).addListenerButton("newButton", new ColorPicker.OnButtonListener() {
			@Override
			public void onClick(View v, int position, int color) {
				Log.d("position", "" + position);
			}

		}).show();
	}

	/**
	 * Pages are added in a fixed order, so tab 0 is the publications list, tab 1 the coupdecoeur
	 * list and tab 2 the subscribers list, matching the labels in setupTabTexts.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFrag(new ListPublicArticleFragment1(), getResources().getString(R.string.publications));
		adapter.addFrag(new ListPublicArticleHeartStrokeFragment1(), getResources().getString(R.string.coupdecoeur));
		adapter.addFrag(new ListSubscriberFragment(), getResources().getString(R.string.abonnements));
		viewPager.setAdapter(adapter);
	}

	/**
	 * Keeps the fragments in a list indexed by page position. Titles are collected in a per-thread
	 * list, but getPageTitle returns null, so the tab labels come from setupTabTexts.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		private final List<Fragment> mFragmentList = new ArrayList<>();

		private final ThreadLocal<List<String>> mFragmentTitleList = new ThreadLocal<List<String>>() {
			@Override
			protected List<String> initialValue() {
				return new ArrayList<>();
			}
		};

		private ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions follow the addFrag order. An index outside the list throws
			// IndexOutOfBoundsException.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		private void addFrag(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.get().add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return null;
		}

	}


	/**
	 * If read permission is missing, this requests it and returns without opening the picker, so
	 * the user has to tap again once it is granted. The toast appears only when the system says a
	 * rationale is due. Below API 23 the check passes, so the M-only calls are not reached.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initGalleryPermission(int request) {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
			}
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
		} else {
			initGalleryIntent(request);
		}
	}

	private void initGalleryIntent(int request) {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_PICK);
		Intent chooser = Intent.createChooser(i, "Choose image");
		startActivityForResult(chooser, request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == MY_PHOTO_REQUEST) {
			finish();
			startActivity(getIntent());
		}
		if (resultCode == MY_PHOTO_COUVERTURE) {

			finish();

			startActivity(getIntent());
		}

		// Accepts any result code, but needs data with a non-null "font" extra. Both the title
		// preview and blogedited take the chosen font.
		if (requestCode == FONT_CHOOSE && data != null) {
			String font_to_apply = data.getStringExtra("font");
			if (font_to_apply != null) {
				tvBlogNameProfil.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font_to_apply + ".ttf"));
				blogedited.setTitleFontStyle(font_to_apply);
			}
		}
		if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_PROFIL) {

			// realPath is resolved with the helper for the running API level, but cropping always
			// starts from selectedImageUri itself.
			realPath = selectedImageUri.getPath();
			if (Build.VERSION.SDK_INT < 11) {
				realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(EditProfilBlogActivity.this, selectedImageUri);
				beginCrop(selectedImageUri);

			} else if (Build.VERSION.SDK_INT < 19) {
				realPath = RealPathUtil.getRealPathFromURI_API11to18(EditProfilBlogActivity.this, selectedImageUri);
				beginCrop(selectedImageUri);
			} else {
				realPath = RealPathUtil.getRealPathFromURI_API19(EditProfilBlogActivity.this, selectedImageUri);
				beginCrop(selectedImageUri);
			}

		}

		// Gallery result. The picked Uri is kept and its file path resolved, and cropping starts
		// straight from the content Uri. The crop result returns later under Crop.REQUEST_CROP.
		if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY) {

			selectedImageUri = data.getData();

			if (Build.VERSION.SDK_INT < 19) {
				realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
				beginCrop(data.getData());

			} else {
				realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
				beginCrop(data.getData());

			}

		}

		// Crop errors go straight to handleCrop, without the permission check, so their message is
		// always shown.
		if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
			handleCrop(resultCode, data);
		}
		// Successful crop results go through the read permission check before they are used. If
		// permission is missing, they are dropped after the request is made.
		if (resultCode == RESULT_OK) {
			if (requestCode == Crop.REQUEST_PICK) {

				initPermissionCrop(data);

			} else if (requestCode == Crop.REQUEST_CROP) {
				initPermissionHandleCrop(resultCode, data);
			}
		}

	}

	/**
	 * The same permission check as initGalleryPermission, applied to a Crop.REQUEST_PICK result.
	 * With permission it starts cropping the picked Uri.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void initPermissionCrop(Intent data) {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
			}
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
		} else {
			beginCrop(data.getData());
		}
	}

	/**
	 * Permission check for a successful crop. With permission, handleCrop shows the cropped file
	 * and starts its upload.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void initPermissionHandleCrop(int resultCode, Intent data) {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "Permission to read file", Toast.LENGTH_SHORT).show();
			}
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
		} else {
			handleCrop(resultCode, data);
		}
	}

	/**
	 * Routes the cropped output by FLAG. 1 updates both profile views and uploads through
	 * UploadFileToServer; 2 updates the cover and uploads through UploadFileToServerCouverture.
	 * With FLAG 0 a successful crop is neither shown nor uploaded.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {

			if (FLAG == 1) {
				civProf.setImageURI(Crop.getOutput(result));
				ivprof.setImageURI(Crop.getOutput(result));
				GlideApp.with(this).load(Crop.getOutput(result))
						.apply(Options.fetchImage(Options.PROFIL, -1, null))
						.into(civProf);
				GlideApp.with(this).load(Crop.getOutput(result))
						.apply(Options.fetchImage(Options.PROFIL, -1, null))
						.into(ivprof);
				// "Loading" marks an upload in progress. While it holds, back press always asks,
				// and the save button only shows a toast. A parsable upload reply replaces it
				// with the stored file name, and a failed one clears it.
				profil = "Loading";
			} else if (FLAG == 2) {
				ivCouverture.setImageURI(Crop.getOutput(result));
				couverture = "Loading";
			}

			if (FLAG == 1) {
				// The path is stored before the task starts because the task reads these fields on
				// its worker thread instead of taking the path as a parameter.
				filepathProfil = Crop.getOutput(result).getPath();
			} else if (FLAG == 2) {
				filepathCouverture = Crop.getOutput(result).getPath();
			}

			if (FLAG == 1) {
				new UploadFileToServer().execute();
			} else if (FLAG == 2) {
				new UploadFileToServerCouverture().execute();
			}

		} else if (resultCode == Crop.RESULT_ERROR)
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();

	}

	/**
	 * The output goes to the cache directory, named after the source path's last segment plus
	 * ".jpeg". A source path ending in /media/42 gives 42.jpeg there, so cropping the same image
	 * again overwrites that file. asPng(false) asks for JPEG. A profile crop is square, at most
	 * 130 by 130 px, and a cover crop uses a 1200:600 (2:1) aspect.
	 */
	private void beginCrop(Uri source) {

		final File file = new File(source.getPath());
		Uri destination = Uri.fromFile(new File(this.getCacheDir(), file.getName() + ".jpeg"));
		Crop c = Crop.of(source, destination);
		c.asPng(false);
		if (FLAG == 1) {
			c.withMaxSize(130, 130);
			c.withAspect(130, 130);
			c.asSquare();
		} else if (FLAG == 2) {
			c.withAspect(1200, 600);

		}

		c.start(EditProfilBlogActivity.this);
	}

	/**
	 * Sends the cropped profile image as a multipart POST off the main thread. The file name in
	 * the reply goes into profil and into blogedited's profile media.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		/**
		 * Copied from FLAG when the task object is created in handleCrop, on the main thread,
		 * before execute is called.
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

			return uploadFile();

		}

		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString;

			// A new client for each upload. Its connection manager is shut down in finally,
			// whether the request succeeds or throws.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(ConfigURL.URL_REGISTER + "couverture.php");

			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {

							}
						});

				// Reads filepathProfil as handleCrop set it. The parts sent are image, key (when
				// uploadFlag is 1) and the blog id from loadedBlog.
				File sourceFile = new File(filepathProfil);
				// Adding file data to http body
				entity.addPart("image", new FileBody(sourceFile));
				// FLAG can change if the user picks another image while this task waits or runs. The
				// key part is sent only if FLAG was 1 when the task was created.
				if (uploadFlag == 1) {
					entity.addPart("key", new StringBody("uploadprofilupdate"));

				}

				entity.addPart("id", new StringBody(String.valueOf(loadedBlog.getId_blog())));
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				// Only status 200 returns the body. Any other status becomes plain text; a 500
				// reply, for example, gives "Error occurred! Http Status Code: 500", which
				// onPostExecute cannot parse.
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					// Server response
					responseString = EntityUtils.toString(r_entity);
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}

			} catch (IOException e) {
				responseString = e.toString();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return responseString;

		}

		@Override
		protected void onPostExecute(String result) {

			JSONArray jsonarray;
			JSONObject jsonobject;
			try {

				// A non-200 status or an IOException gives a plain text string here. That fails to
				// parse, so the blog copy stays unchanged, the upload is no longer pending and the
				// user is told.
				jsonarray = new JSONArray(result);
				jsonobject = jsonarray.getJSONObject(0);
				// Expects an array whose first object holds the stored name under "couverture".
				// For example, [{"couverture":"p.jpg"}] sets profil and the profile media to
				// "p.jpg", which also ends the pending state. An empty array throws JSONException
				// as well.
				profil = jsonobject.getString("couverture");
				blogedited.setMedia_profil(profil);

			} catch (JSONException e) {
				profil = "";
				Toast.makeText(getApplicationContext(), R.string.an_error_was_occured, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * The same upload flow for the cover. It posts filepathCouverture to the same endpoint and
	 * puts the returned name into couverture and blogedited's cover field.
	 */
	private class UploadFileToServerCouverture extends AsyncTask<Void, Integer, String> {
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

			return uploadFile2();

		}

		@SuppressWarnings("deprecation")
		private String uploadFile2() {
			String responseString;

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(ConfigURL.URL_REGISTER + "couverture.php");

			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {

							}
						});

				// Reads filepathCouverture as handleCrop set it. The blog id again comes from
				// loadedBlog.
				File sourceFileCouverture = new File(filepathCouverture);
				// Adding file data to http body
				entity.addPart("image", new FileBody(sourceFileCouverture));
				// The key part is added only if FLAG was 2 when the task was created.
				if (uploadFlag == 2) {
					entity.addPart("key", new StringBody("uploadcouvertureupdate"));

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
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}

			} catch (ClientProtocolException e) {
				// ClientProtocolException is a subtype of IOException, so both catch blocks
				// produce the same e.toString() text for onPostExecute.
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return responseString;

		}

		@Override
		protected void onPostExecute(String result) {

			JSONArray jsonarray;
			JSONObject jsonobject;
			try {

				// Error text from uploadFile2 fails to parse here too. In that case
				// media_couveture is not updated, the upload is no longer pending and the user is
				// told.
				jsonarray = new JSONArray(result);
				jsonobject = jsonarray.getJSONObject(0);
				// For example, a reply of [{"couverture":"c.jpg"}] makes couverture "c.jpg". That
				// ends the pending state checked by onBackPressed and makes the cover differ from
				// loadedBlog's, so back press then asks about saving.
				couverture = jsonobject.getString("couverture");
				blogedited.setMedia_couveture(couverture);

			} catch (JSONException e) {
				couverture = "";
				Toast.makeText(getApplicationContext(), R.string.an_error_was_occured, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}
}
