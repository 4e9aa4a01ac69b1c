/*
 * Shows a screen where the user previews a text in 22 bundled asset fonts, picks one, and hands
 * the pick back to the screen that started it. onCreate reads the text, a colour string and the
 * current font name from the launch extras or from saved state. It fills each sample row with the
 * text in its own typeface and colours the large preview. Tapping a row or its radio button runs
 * one of two parallel dispatch methods. The matching branch checks that option alone, restyles the
 * preview and stores the font file's base name in the shared font field. Leaving by back or the
 * back icon returns that name under the key "font" with result code 1503.
 */
package valrilin.social.network.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.activity.EditProfilBlogActivity1;
import valrilin.social.network.utils.ColorUtils;

/**
 * One activity holds every view reference as a field. Working state lives in the url, color and
 * font fields and in which radio button is checked. Values leave the screen only through
 * onSaveInstanceState and the result intent built in onBackPressed.
 */
public class MainFontFragment extends AppCompatActivity {
    /**
     * Static handle to the most recently created screen. onCreate overwrites it with this, and
     * onBackPressed finishes through it, so it has to point at the running screen when back is
     * handled.
     */
    private static MainFontFragment instance = null;

    /**
     * Passed to setResult as the result code, so a caller reading the result code of this screen
     * sees 1503 rather than a standard result constant.
     */
    public static final int FONT_CHOOSE = 1503;
    /**
     * Back icon in the header; eventHandler routes its click to onBackPressed so it behaves like
     * the system back key.
     */
    private ImageView ivbackeditblog;

    /**
     * Tappable rows, one per font option, each sending its click through
     * onLinearLayoutClickListner to llOnclickListener. The font a row selects is fixed by the
     * asset path in onCreate and in its dispatch branch, not by the field name: for example,
     * llRobotoBold selects bodonirecutssi.
     */
    private LinearLayout llRobotoBlack;
    private LinearLayout llhelvetica;
    private LinearLayout llRobotoBlackItalic;
    private LinearLayout llRobotoBold;
    private LinearLayout llRobotoBoldItalic;
    private LinearLayout llRobotoItalic;
    private LinearLayout llRobotoLight;
    private LinearLayout llRobotoLightItalic;
    private LinearLayout llRobotoMedium;
    private LinearLayout llRobotoMediumItalic;
    private LinearLayout llRobotoRegular;
    private LinearLayout llRobotoThin;
    private LinearLayout llRobotoThinItalic;

    private LinearLayout llAndroidNation;
    private LinearLayout llAndroidNationBold;
    private LinearLayout llAndroidNationItalic;
    private LinearLayout llDroidRobot;
    private LinearLayout llDroidSerifBold;
    private LinearLayout llDroidSerifBoldItalic;
    private LinearLayout llDroidSerifItalic;
    private LinearLayout llDroidSerifRegular;
    private LinearLayout llFreedom;

    private LinearLayout llFunRaiser;
    private LinearLayout llGreenAvocado;
    private LinearLayout llRecognition;
    private LinearLayout llWalkwayBlack;
    /**
     * url holds the text read under the key "blogname", and color holds the string read under
     * "color". Both come from the launch extras or the saved bundle and are written back under the
     * same keys in onSaveInstanceState.
     */
    String url, color;
    /**
     * Twenty-two option buttons. The dispatch code keeps them mutually exclusive by hand: every
     * branch sets all 22, passing true only for the chosen one.
     */
    RadioButton rbhelvetica;
    RadioButton rbRobotoBlack;
    RadioButton rbRobotoBlackItalic;
    RadioButton rbRobotoBold;
    RadioButton rbRobotoBoldItalic;
    RadioButton rbRobotoItalic;
    RadioButton rbRobotoLight;
    RadioButton rbRobotoLightItalic;
    RadioButton rbRobotoMedium;
    RadioButton rbRobotoMediumItalic;
    RadioButton rbRobotoRegular;
    RadioButton rbRobotoThin;
    RadioButton rbRobotoThinItalic;
    RadioButton rbAndroidNation;
    RadioButton rbAndroidNationBold;
    RadioButton rbAndroidNationItalic;
    RadioButton rbDroidRobot;
    RadioButton rbDroidSerifBold;
    RadioButton rbDroidSerifBoldItalic;
    RadioButton rbDroidSerifItalic;
    RadioButton rbDroidSerifRegular;
    RadioButton rbFreedom;

    /**
     * Sample text views, one per option. Each shows url in the typeface onCreate assigns to it, so
     * the user sees the same text rendered in every available font.
     */
    TextView tvhelvetica;
    TextView tvRobotoBlack;
    TextView tvRobotoBlackItalic;
    TextView tvRobotoBold;
    TextView tvRobotoBoldItalic;
    TextView tvRobotoItalic;
    TextView tvRobotoLight;
    TextView tvRobotoLightItalic;
    TextView tvRobotoMedium;
    TextView tvRobotoMediumItalic;
    TextView tvRobotoRegular;
    TextView tvRobotoThin;
    TextView tvRobotoThinItalic;
    TextView tvAndroidNation;
    TextView tvAndroidNationBold;
    TextView tvAndroidNationItalic;
    TextView tvDroidRobot;
    TextView tvDroidSerifBold;
    TextView tvDroidSerifBoldItalic;
    TextView tvDroidSerifItalic;
    TextView tvDroidSerifRegular;
    TextView tvFreedom;

    TextView tvRecognition;
    TextView tvFunRaiser;
    TextView tvGreenAvocado;
    TextView tvWalkwayBlack;
    /**
     * Large preview bound to R.id.tvshowresult. It shows url in the colour parsed from color and
     * switches typeface on each pick; it is the only view whose typeface changes after onCreate.
     */
    TextView tvBlogname;
    /**
     * This initializer runs when the object is constructed, before onCreate, and takes the title
     * font style from the blog data held by EditProfilBlogActivity1's static instance. onCreate
     * then replaces it with the "blognamefont" value from the extras or saved bundle. After a pick
     * it holds an asset base name such as "college".
     */
    String font = EditProfilBlogActivity1.getInstance().getBlogData().getTitleFontStyle() ;
    /**
     * Returns the stored instance and constructs a new object only when none exists yet. An object
     * made with new here is never started by the framework, so onCreate never runs on it and its
     * views stay null. Constructing it still runs the font field initializer above.
     */
    public static MainFontFragment getInstance() {
        if (instance == null)
            instance = new MainFontFragment();

        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that getInstance returns this screen from the earliest
        // point of creation. This replaces any older screen or any bare object made by
        // getInstance.
        instance = this;
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below; otherwise every lookup
        // would return null.
        setContentView(R.layout.custom_blog_tab_textfont);
        // A null bundle means a fresh launch, so values come from the intent extras. Otherwise the
        // screen is being recreated, and the values saved in onSaveInstanceState are used instead
        // of the extras.
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            // With no extras there is nothing to show, so the screen closes. finish() does not
            // return from onCreate, so the view setup below still runs while url and color are
            // null.
            if (extras == null) {
                url = null;
                this.finish();
            } else {
                // getSerializable followed by a String cast reads these values. A non-String
                // stored under one of these keys would make the cast throw ClassCastException
                // here.
                url = (String) extras.getSerializable("blogname");
                color = (String) extras.getSerializable("color");
                font = (String) extras.getSerializable("blognamefont");
            }
        } else {
            // These keys match the ones written in onSaveInstanceState. Values stored with
            // putString come back through getSerializable because String implements Serializable.
            url = (String) savedInstanceState.getSerializable("blogname");
            color = (String) savedInstanceState.getSerializable("color");
            font = (String) savedInstanceState.getSerializable("blognamefont");
        }
        // From here down, each sample view is looked up together with its radio button and given
        // url as its text. Its typeface is assigned further down, once all views exist.
        ivbackeditblog = findViewById(R.id.ivbackeditblog);
        tvRobotoBlack = findViewById(R.id.tv_roboto_black);
        rbRobotoBlack = findViewById(R.id.rb_roboto_black);
        tvRobotoBlack.setText(url);
        tvhelvetica = findViewById(R.id.tv_helvetica);
        rbhelvetica = findViewById(R.id.rb_helvetica);
        tvhelvetica.setText(url);

        tvRobotoBlackItalic = findViewById(R.id.tv_roboto_black_italic);
        rbRobotoBlackItalic = findViewById(R.id.rb_roboto_black_italic);
        tvRobotoBlackItalic.setText(url);

        tvRobotoBold = findViewById(R.id.tv_roboto_bold);
        rbRobotoBold = findViewById(R.id.rb_roboto_bold);
        tvRobotoBold.setText(url);

        tvRobotoBoldItalic = findViewById(R.id.tv_roboto_bold_italic);
        rbRobotoBoldItalic = findViewById(R.id.rb_roboto_bold_italic);
        tvRobotoBoldItalic.setText(url);

        tvRobotoItalic = findViewById(R.id.tv_roboto_italic);
        rbRobotoItalic = findViewById(R.id.rb_roboto_italic);
        tvRobotoItalic.setText(url);

        tvRobotoLight = findViewById(R.id.tv_roboto_light);
        rbRobotoLight = findViewById(R.id.rb_roboto_light);
        tvRobotoLight.setText(url);

        tvRobotoLightItalic = findViewById(R.id.tv_roboto_light_italic);
        rbRobotoLightItalic = findViewById(R.id.rb_roboto_light_italic);
        tvRobotoLightItalic.setText(url);

        tvRobotoMedium = findViewById(R.id.tv_roboto_medium);
        rbRobotoMedium = findViewById(R.id.rb_roboto_medium);
        tvRobotoMedium.setText(url);

        tvRobotoMediumItalic = findViewById(R.id.tv_roboto_medium_italic);
        rbRobotoMediumItalic = findViewById(R.id.rb_roboto_medium_italic);
        tvRobotoMediumItalic.setText(url);

        tvRobotoRegular = findViewById(R.id.tv_roboto_regular);
        rbRobotoRegular = findViewById(R.id.rb_roboto_regular);
        tvRobotoRegular.setText(url);

        tvRobotoThin = findViewById(R.id.tv_roboto_thin);
        rbRobotoThin = findViewById(R.id.rb_roboto_thin);
        tvRobotoThin.setText(url);

        tvRobotoThinItalic = findViewById(R.id.tv_roboto_thin_italic);
        rbRobotoThinItalic = findViewById(R.id.rb_roboto_thin_italic);
        tvRobotoThinItalic.setText(url);

        tvAndroidNation = findViewById(R.id.tv_android_nation);
        rbAndroidNation = findViewById(R.id.rb_android_nation);
        tvAndroidNation.setText(url);

        tvAndroidNationBold = findViewById(R.id.tv_android_nation_bold);
        rbAndroidNationBold = findViewById(R.id.rb_android_nation_bold);
        tvAndroidNationBold.setText(url);

        tvAndroidNationItalic = findViewById(R.id.tv_android_nation_italic);
        rbAndroidNationItalic = findViewById(R.id.rb_android_nation_italic);
        tvAndroidNationItalic.setText(url);

        tvDroidRobot = findViewById(R.id.tv_droid_robot);
        rbDroidRobot = findViewById(R.id.rb_droid_robot);
        tvDroidRobot.setText(url);

        tvDroidSerifBold = findViewById(R.id.tv_droid_serif_bold);
        rbDroidSerifBold = findViewById(R.id.rb_droid_serif_bold);
        tvDroidSerifBold.setText(url);

        tvDroidSerifBoldItalic = findViewById(R.id.tv_droid_serif_bold_italic);
        rbDroidSerifBoldItalic = findViewById(R.id.rb_droid_serif_bold_italic);
        tvDroidSerifBoldItalic.setText(url);

        tvDroidSerifItalic = findViewById(R.id.tv_droid_serif_italic);
        rbDroidSerifItalic = findViewById(R.id.rb_droid_serif_italic);
        tvDroidSerifItalic.setText(url);

        tvDroidSerifRegular = findViewById(R.id.tv_droid_serif_regular);
        rbDroidSerifRegular = findViewById(R.id.rb_droid_serif_regular);
        tvDroidSerifRegular.setText(url);

        tvFreedom = findViewById(R.id.tv_freedom);
        rbFreedom = findViewById(R.id.rb_freedom);
        tvFreedom.setText(url);

        // The preview gets the same text as the sample rows, plus the colour below; its typeface
        // is left as the layout sets it until the user picks an option.
        tvBlogname = findViewById(R.id.tvshowresult);
        tvBlogname.setText(url);
        // ColorUtils.toColor(color) is called three times, and elements 0, 1 and 2 are passed to
        // Color.rgb as red, green and blue. The returned array therefore needs at least three
        // entries, each read by Color.rgb as a 0 to 255 channel.
        tvBlogname.setTextColor(Color.rgb(ColorUtils.toColor(color)[0],ColorUtils.toColor(color)[1],ColorUtils.toColor(color)[2]));


    /* Linear Layout*/

        llRobotoBlack = findViewById(R.id.ll_roboto_black);
        // The row lookups must finish before eventHandler attaches listeners, because eventHandler
        // dereferences every one of these fields.
        llRobotoBlackItalic = findViewById(R.id.ll_roboto_black_italic);
        llRobotoBold = findViewById(R.id.ll_roboto_bold);
        llRobotoBoldItalic = findViewById(R.id.ll_roboto_bold_italic);
        llRobotoItalic = findViewById(R.id.ll_roboto_italic);
        llRobotoLight = findViewById(R.id.ll_roboto_light);
        llRobotoLightItalic = findViewById(R.id.ll_roboto_light_italic);
        llRobotoMedium = findViewById(R.id.ll_roboto_medium);
        llRobotoMediumItalic = findViewById(R.id.ll_roboto_medium_italic);
        llRobotoRegular = findViewById(R.id.ll_roboto_regular);
        llRobotoThin = findViewById(R.id.ll_roboto_thin);
        llRobotoThinItalic = findViewById(R.id.ll_roboto_thin_italic);
        llhelvetica = findViewById(R.id.ll_helvetica);

        llAndroidNation = findViewById(R.id.ll_android_nation);
        llAndroidNationBold = findViewById(R.id.ll_android_nation_bold);
        llAndroidNationItalic = findViewById(R.id.ll_android_nation_italic);
        llDroidRobot = findViewById(R.id.ll_droid_robot);
        llDroidSerifBold = findViewById(R.id.ll_droid_serif_bold);
        llDroidSerifBoldItalic = findViewById(R.id.ll_droid_serif_bold_italic);
        llDroidSerifItalic = findViewById(R.id.ll_droid_serif_italic);
        llDroidSerifRegular = findViewById(R.id.ll_droid_serif_regular);
        llFreedom = findViewById(R.id.ll_freedom);


        /* Settting Different Fonts*/
        tvRobotoBlack.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/alternate_gothic_no2_d_regular.ttf"));
        // These lines fix which asset each sample row previews. The same path is repeated in that
        // option's branch in llOnclickListener and in tvRadioOnClick, so changing an option means
        // editing all three places. createFromAsset throws a RuntimeException if the path is not
        // among the packaged assets, which would fail the screen at launch.
        tvRobotoBlackItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/avalon_bold.ttf"));
        tvhelvetica.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/avalon.ttf"));
        tvRobotoBold.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bodonirecutssi.ttf"));
        tvRobotoBoldItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/calli_graffiti.ttf"));
        tvRobotoItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clarendon_bold.ttf"));
        tvRobotoLight.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clarendon_regular.ttf"));
        tvRobotoLightItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clearface_bold.ttf"));
        tvRobotoMedium.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clearface_regular.ttf"));
        tvRobotoMediumItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/coiny_regular.ttf"));
        tvRobotoRegular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/college.ttf"));
        tvRobotoThin.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/collegeb.ttf"));
        tvRobotoThinItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/courier_prime.ttf"));
        tvAndroidNation.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/gibson_regular.ttf"));
        tvAndroidNationBold.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jomhuria_regular.ttf"));
        tvAndroidNationItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kingthings_printingkit.ttf"));
        tvDroidRobot.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/misproject.ttf"));
        tvDroidSerifBold.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/nosifercaps_regular.ttf"));
        tvDroidSerifBoldItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poiretone_regular.ttf"));
        tvDroidSerifItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quadrat_serial_regular.ttf"));
        tvDroidSerifRegular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/streetscript_free.ttf"));
        tvFreedom.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ubuntutitling_bold.ttf"));

        // Called last so that every view field is already assigned when the listeners that read
        // those fields are attached.
        eventHandler();
    }

    /**
     * Attaches two shared listener objects: all radio buttons go to tvRadioOnClick and all rows go
     * to llOnclickListener, and each method works out the option from the clicked view's id. The
     * listener fields are instance initializers, so they are already non-null when this runs from
     * onCreate.
     */
    private void eventHandler() {
        // All 22 radio buttons share one listener; a separate listener object per button is not
        // needed because dispatch is done by id.
        rbhelvetica.setOnClickListener(onClickListener);
        rbRobotoBlack.setOnClickListener(onClickListener);
        rbRobotoBlackItalic.setOnClickListener(onClickListener);
        rbRobotoBold.setOnClickListener(onClickListener);
        rbRobotoBoldItalic.setOnClickListener(onClickListener);
        rbRobotoItalic.setOnClickListener(onClickListener);
        rbRobotoLight.setOnClickListener(onClickListener);
        rbRobotoLightItalic.setOnClickListener(onClickListener);
        rbRobotoMedium.setOnClickListener(onClickListener);
        rbRobotoMediumItalic.setOnClickListener(onClickListener);
        rbRobotoRegular.setOnClickListener(onClickListener);
        rbRobotoThin.setOnClickListener(onClickListener);
        rbRobotoThinItalic.setOnClickListener(onClickListener);
        rbAndroidNation.setOnClickListener(onClickListener);
        rbAndroidNationBold.setOnClickListener(onClickListener);
        rbAndroidNationItalic.setOnClickListener(onClickListener);
        rbDroidRobot.setOnClickListener(onClickListener);
        rbDroidSerifBold.setOnClickListener(onClickListener);
        rbDroidSerifBoldItalic.setOnClickListener(onClickListener);
        rbDroidSerifItalic.setOnClickListener(onClickListener);
        rbDroidSerifRegular.setOnClickListener(onClickListener);
        rbFreedom.setOnClickListener(onClickListener);


        // All 22 rows share the row listener, so tapping anywhere on a row, not only on its small
        // button, selects that option.
        llhelvetica.setOnClickListener(onLinearLayoutClickListner);
        llRobotoBlack.setOnClickListener(onLinearLayoutClickListner);
        llRobotoBlackItalic.setOnClickListener(onLinearLayoutClickListner);
        llRobotoBold.setOnClickListener(onLinearLayoutClickListner);
        llRobotoBoldItalic.setOnClickListener(onLinearLayoutClickListner);
        llRobotoItalic.setOnClickListener(onLinearLayoutClickListner);
        llRobotoLight.setOnClickListener(onLinearLayoutClickListner);
        llRobotoLightItalic.setOnClickListener(onLinearLayoutClickListner);
        llRobotoMedium.setOnClickListener(onLinearLayoutClickListner);
        llRobotoMediumItalic.setOnClickListener(onLinearLayoutClickListner);
        llRobotoRegular.setOnClickListener(onLinearLayoutClickListner);
        llRobotoThin.setOnClickListener(onLinearLayoutClickListner);
        llRobotoThinItalic.setOnClickListener(onLinearLayoutClickListner);
        llAndroidNation.setOnClickListener(onLinearLayoutClickListner);
        llAndroidNationBold.setOnClickListener(onLinearLayoutClickListner);
        llAndroidNationItalic.setOnClickListener(onLinearLayoutClickListner);
        llDroidRobot.setOnClickListener(onLinearLayoutClickListner);
        llDroidSerifBold.setOnClickListener(onLinearLayoutClickListner);
        llDroidSerifBoldItalic.setOnClickListener(onLinearLayoutClickListner);
        llDroidSerifItalic.setOnClickListener(onLinearLayoutClickListner);
        llDroidSerifRegular.setOnClickListener(onLinearLayoutClickListner);
        llFreedom.setOnClickListener(onLinearLayoutClickListner);

        // The icon calls the same path as the system back key, so both ways out return an
        // identical result intent.
        ivbackeditblog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view){
                ivbackeditblogOnClick();
            }
        });


    }

    /**
     * Maps a tapped row to its font by comparing the row's id against each of the 22 row fields.
     * The comparisons are separate if statements, so every one runs even after a match. A matching
     * branch checks that row's radio button, unchecks the other 21, sets the preview typeface from
     * the asset and stores the asset's base name in font. A view that is not a LinearLayout, or
     * whose id matches no row, changes nothing.
     */
    private void llOnclickListener(View v) {
        if (v instanceof LinearLayout){
            LinearLayout view = (LinearLayout) v;
            // Row llRobotoBlack checks rbRobotoBlack, loads
            // fonts/alternate_gothic_no2_d_regular.ttf into the preview and stores
            // "alternate_gothic_no2_d_regular". That is the asset path with "fonts/" and ".ttf"
            // dropped, and this stripped form is what every branch stores and what onBackPressed
            // returns.
            if (view.getId() == llRobotoBlack.getId()){
                rbRobotoBlack.setChecked(true);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/alternate_gothic_no2_d_regular.ttf"));
                font = "alternate_gothic_no2_d_regular";
            }
            // Row llhelvetica checks rbhelvetica and selects the avalon asset. Here the true call
            // sits third rather than in list order. Each setChecked call stands alone, so only the
            // set of true and false values matters, and the branch still ends with exactly this
            // one button checked.
            if (view.getId() == llhelvetica.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbhelvetica.setChecked(true);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/avalon.ttf"));
                font = "avalon";
            }
            // Row llRobotoBlackItalic checks rbRobotoBlackItalic and selects avalon_bold. Its
            // stored name "avalon_bold" differs from the previous branch's "avalon" only by the
            // suffix, and that string is all the caller receives to tell the two apart.
            if (view.getId() == llRobotoBlackItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(true);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/avalon_bold.ttf"));
                font = "avalon_bold";
            }
            // Row llRobotoBold, worked through: after a tap, rbRobotoBold is the only checked
            // button, tvBlogname is drawn in fonts/bodonirecutssi.ttf and font is
            // "bodonirecutssi". Pressing back at this point would return "bodonirecutssi" under
            // the key "font".
            if (view.getId() == llRobotoBold.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(true);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bodonirecutssi.ttf"));
                font = "bodonirecutssi";
            }
            // Row llRobotoBoldItalic checks rbRobotoBoldItalic and selects calli_graffiti.
            // createFromAsset builds a fresh Typeface on every tap instead of reusing the one made
            // for the sample row in onCreate, so repeated taps load the asset again each time.
            if (view.getId() == llRobotoBoldItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(true);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/calli_graffiti.ttf"));
                font = "calli_graffiti";
            }
            // Row llRobotoItalic checks rbRobotoItalic and selects clarendon_bold. Tapping the
            // same row again repeats identical writes, so the state after a second tap equals the
            // state after the first.
            if (view.getId() == llRobotoItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(true);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clarendon_bold.ttf"));
                font = "clarendon_bold";
            }
            // Row llRobotoLight checks rbRobotoLight and selects clarendon_regular. This path must
            // match the one set on tvRobotoLight in onCreate; otherwise the row would preview one
            // font and apply another.
            if (view.getId() == llRobotoLight.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(true);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clarendon_regular.ttf"));
                font = "clarendon_regular";
            }
            // Row llRobotoLightItalic checks rbRobotoLightItalic and selects clearface_bold. A new
            // option needs a setChecked(false) line for its button in this branch and in every
            // other branch of both dispatch methods; otherwise two buttons could end up checked.
            if (view.getId() == llRobotoLightItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(true);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clearface_bold.ttf"));
                font = "clearface_bold";
            }
            // Row llRobotoMedium checks rbRobotoMedium and selects clearface_regular. Only the
            // preview tvBlogname is restyled; the 22 sample rows keep the typefaces set in
            // onCreate.
            if (view.getId() == llRobotoMedium.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(true);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clearface_regular.ttf"));
                font = "clearface_regular";
            }
            // Row llRobotoMediumItalic checks rbRobotoMediumItalic and selects coiny_regular. The
            // text and colour of tvBlogname are untouched, because a pick changes only its
            // typeface and the font field.
            if (view.getId() == llRobotoMediumItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(true);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/coiny_regular.ttf"));
                font = "coiny_regular";
            }
            // Row llRobotoRegular checks rbRobotoRegular and selects the college asset, stored as
            // "college". The next branch stores "collegeb", a different asset whose name begins
            // with the same letters, so the two strings must not be confused when edited.
            if (view.getId() == llRobotoRegular.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(true);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/college.ttf"));
                font = "college";
            }
            // Row llRobotoThin checks rbRobotoThin and selects collegeb. onCreate already loaded
            // this same asset for tvRobotoThin, so a missing file would have failed at launch
            // rather than on this tap.
            if (view.getId() == llRobotoThin.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(true);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/collegeb.ttf"));
                font = "collegeb";
            }
            // Row llRobotoThinItalic checks rbRobotoThinItalic and selects courier_prime. It is
            // the last of the twelve options whose fields carry Roboto names; the branches below
            // use the remaining ten fields.
            if (view.getId() == llRobotoThinItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(true);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/courier_prime.ttf"));
                font = "courier_prime";
            }
            // Row llAndroidNation checks rbAndroidNation and selects gibson_regular. As in every
            // branch, the preview changes at once, but nothing leaves this screen until back is
            // pressed.
            if (view.getId() == llAndroidNation.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(true);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/gibson_regular.ttf"));
                font = "gibson_regular";
            }
            // Row llAndroidNationBold checks rbAndroidNationBold and selects jomhuria_regular. The
            // stored name keeps the "_regular" part of the file name, because only the folder
            // prefix and the extension are left off.
            if (view.getId() == llAndroidNationBold.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(true);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jomhuria_regular.ttf"));
                font = "jomhuria_regular";
            }
            // Row llAndroidNationItalic checks rbAndroidNationItalic and selects
            // kingthings_printingkit. The match is by view id, so it works only while each row in
            // custom_blog_tab_textfont has its own distinct id.
            if (view.getId() == llAndroidNationItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(true);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kingthings_printingkit.ttf"));
                font = "kingthings_printingkit";
            }
            // Row llDroidRobot checks rbDroidRobot and selects misproject. The ifs are not chained
            // with else, so after this match the remaining comparisons still run; they cannot
            // match the same id again.
            if (view.getId() == llDroidRobot.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(true);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/misproject.ttf"));
                font = "misproject";
            }
            // Row llDroidSerifBold checks rbDroidSerifBold and selects nosifercaps_regular. Rows
            // and buttons stay enabled after a pick, so the user can change the choice any number
            // of times, and only the last pick is kept in font.
            if (view.getId() == llDroidSerifBold.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(true);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/nosifercaps_regular.ttf"));
                font = "nosifercaps_regular";
            }
            // Row llDroidSerifBoldItalic checks rbDroidSerifBoldItalic and selects
            // poiretone_regular. The value written to font here is also what onSaveInstanceState
            // saves if the screen is recreated before back is pressed.
            if (view.getId() == llDroidSerifBoldItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(true);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poiretone_regular.ttf"));
                font = "poiretone_regular";
            }
            // Row llDroidSerifItalic checks rbDroidSerifItalic and selects quadrat_serial_regular.
            // The same pairing of button and asset appears in tvRadioOnClick, so a row tap and a
            // button tap give the same result.
            if (view.getId() == llDroidSerifItalic.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(true);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quadrat_serial_regular.ttf"));
                font = "quadrat_serial_regular";
            }
            // Row llDroidSerifRegular checks rbDroidSerifRegular and selects streetscript_free.
            // Its stored name has no "_regular" or "_bold" part, which shows that the stored value
            // simply follows each file name rather than a fixed naming pattern.
            if (view.getId() == llDroidSerifRegular.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(true);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/streetscript_free.ttf"));
                font = "streetscript_free";
            }
            // Row llFreedom is the last of the 22 rows; it checks rbFreedom, selects
            // ubuntutitling_bold and stores "ubuntutitling_bold". A row id that matches none of
            // these branches falls through this method with no change.
            if (view.getId() == llFreedom.getId()){
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(true);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ubuntutitling_bold.ttf"));
                font = "ubuntutitling_bold";
            }

        }

    }

    /**
     * Shared by all 22 radio buttons. A tap has already checked the tapped button by the time this
     * runs, because a RadioButton checks itself on click and never unchecks itself. tvRadioOnClick
     * then clears the others.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is forwarded with the tapped view itself, so the dispatch method can
            // compare its id against each button field.
            tvRadioOnClick(v);

        }
    };
    /**
     * Overrides the default back handling, and super is not called, so the screen closes only
     * through instance.finish(). The intent carries font: the incoming value if the user never
     * picked, otherwise the last pick. setResult comes before finish, which is required for the
     * result to reach the caller.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("font", font);
        setResult(FONT_CHOOSE,returnIntent);
        // After onCreate, instance is this screen, so this finishes the visible activity together
        // with the result set just above.
        instance.finish();
    }
     /**
      * Wrapper used by the back icon's listener, so both exits share one code path.
      */
     private void ivbackeditblogOnClick(){
                 onBackPressed();
     }

    /**
     * Stores the three values under the same keys onCreate reads, so a recreated screen, for
     * example after rotation, keeps the text, the colour and the last picked font name. onCreate
     * does not restyle tvBlogname from the restored font, so the preview shows the layout typeface
     * until the next pick while font already holds the restored name.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("blogname", url);
        outState.putString("color", color);
        outState.putString("blognamefont", font);
    }
    /**
     * Mirror of llOnclickListener for taps on the radio buttons themselves, with the same 22
     * options, asset paths and stored names, matched by comparing the tapped button's id to each
     * radio field. The two methods must stay in step; otherwise the same option would produce
     * different fonts depending on whether its row or its button was tapped.
     */
    private void tvRadioOnClick(View v) {
        if (v instanceof RadioButton) {
            RadioButton view = (RadioButton) v;
            // Button rbRobotoBlack is already checked by the framework when this runs, so the true
            // here only confirms it. The other 21 are cleared, and the preview takes
            // alternate_gothic_no2_d_regular.
            if (view.getId() == rbRobotoBlack.getId()) {
                rbRobotoBlack.setChecked(true);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/alternate_gothic_no2_d_regular.ttf"));
                font = "alternate_gothic_no2_d_regular";
            }
            // Button rbhelvetica selects avalon, matching the llhelvetica branch. As there, the
            // true call sits third in the list, which has no effect on the final state.
            if (view.getId() == rbhelvetica.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbhelvetica.setChecked(true);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/avalon.ttf"));
                font = "avalon";
            }
            // Button rbRobotoBlackItalic selects avalon_bold. Without the false calls, the
            // previously chosen button would stay checked as well, since no other code here
            // unchecks buttons.
            if (view.getId() == rbRobotoBlackItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(true);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/avalon_bold.ttf"));
                font = "avalon_bold";
            }
            // Button rbRobotoBold, worked through: with rbRobotoBlack checked from an earlier
            // pick, a tap here leaves rbRobotoBlack false, rbRobotoBold true and font set to
            // "bodonirecutssi".
            if (view.getId() == rbRobotoBold.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(true);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bodonirecutssi.ttf"));
                font = "bodonirecutssi";
            }
            // Button rbRobotoBoldItalic selects calli_graffiti. It uses the same asset as the
            // matching row branch and the tvRobotoBoldItalic sample in onCreate, so those three
            // places change together.
            if (view.getId() == rbRobotoBoldItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(true);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/calli_graffiti.ttf"));
                font = "calli_graffiti";
            }
            // Button rbRobotoItalic selects clarendon_bold. Tapping the button while it is already
            // checked runs this branch again with identical writes; only a new Typeface object is
            // set on the preview.
            if (view.getId() == rbRobotoItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(true);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clarendon_bold.ttf"));
                font = "clarendon_bold";
            }
            // Button rbRobotoLight selects clarendon_regular, which is distinct from
            // clarendon_bold two branches up even though the stored names differ only by suffix.
            if (view.getId() == rbRobotoLight.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(true);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clarendon_regular.ttf"));
                font = "clarendon_regular";
            }
            // Button rbRobotoLightItalic selects clearface_bold. The result intent carries only
            // this name, so the caller cannot tell whether a button or a row produced it.
            if (view.getId() == rbRobotoLightItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(true);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clearface_bold.ttf"));
                font = "clearface_bold";
            }
            // Button rbRobotoMedium selects clearface_regular. The preview typeface is set before
            // font, and both writes happen inside the click callback on the main thread.
            if (view.getId() == rbRobotoMedium.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(true);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/clearface_regular.ttf"));
                font = "clearface_regular";
            }
            // Button rbRobotoMediumItalic selects coiny_regular and stores the same name as the
            // llRobotoMediumItalic branch, so a row tap and a button tap on this option return
            // identical results.
            if (view.getId() == rbRobotoMediumItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(true);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/coiny_regular.ttf"));
                font = "coiny_regular";
            }
            // Button rbRobotoRegular selects college. Keep it apart from rbRobotoThin below, which
            // selects the similarly named collegeb.
            if (view.getId() == rbRobotoRegular.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(true);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/college.ttf"));
                font = "college";
            }
            // Button rbRobotoThin selects collegeb. The id check calls getId on the field rather
            // than using an R.id constant, so it matches whatever id the layout gave
            // rb_roboto_thin.
            if (view.getId() == rbRobotoThin.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(true);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/collegeb.ttf"));
                font = "collegeb";
            }
            // Button rbRobotoThinItalic selects courier_prime; it is the last of the twelve
            // options whose fields carry Roboto names.
            if (view.getId() == rbRobotoThinItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(true);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/courier_prime.ttf"));
                font = "courier_prime";
            }
            // Button rbAndroidNation selects gibson_regular. The value stays in font until another
            // pick or a back press, and this branch does not send it anywhere.
            if (view.getId() == rbAndroidNation.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(true);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/gibson_regular.ttf"));
                font = "gibson_regular";
            }
            // Button rbAndroidNationBold selects jomhuria_regular. A view that is not a
            // RadioButton fails the instanceof test at the top of this method and is ignored
            // before any branch is reached.
            if (view.getId() == rbAndroidNationBold.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(true);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/jomhuria_regular.ttf"));
                font = "jomhuria_regular";
            }
            // Button rbAndroidNationItalic selects kingthings_printingkit. The font field takes
            // any string, so no length or format check applies to the stored name.
            if (view.getId() == rbAndroidNationItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(true);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kingthings_printingkit.ttf"));
                font = "kingthings_printingkit";
            }
            // Button rbDroidRobot selects misproject. Each branch lists all 22 setChecked calls,
            // so the order of these lines has no effect on the final state.
            if (view.getId() == rbDroidRobot.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(true);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/misproject.ttf"));
                font = "misproject";
            }
            // Button rbDroidSerifBold selects nosifercaps_regular. Like every branch, it leaves
            // the rows alone, since rows hold no selected state of their own.
            if (view.getId() == rbDroidSerifBold.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(true);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/nosifercaps_regular.ttf"));
                font = "nosifercaps_regular";
            }
            // Button rbDroidSerifBoldItalic selects poiretone_regular, mirroring the
            // llDroidSerifBoldItalic branch with the same asset path and stored name.
            if (view.getId() == rbDroidSerifBoldItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(true);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/poiretone_regular.ttf"));
                font = "poiretone_regular";
            }
            // Button rbDroidSerifItalic selects quadrat_serial_regular. After recreation, the
            // saved font name survives through onSaveInstanceState, but onCreate does not reapply
            // it to the preview.
            if (view.getId() == rbDroidSerifItalic.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(true);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quadrat_serial_regular.ttf"));
                font = "quadrat_serial_regular";
            }
            // Button rbDroidSerifRegular selects streetscript_free. The asset is loaded by a
            // relative path inside the assets folder, and asset paths are case sensitive, so the
            // string must match the packaged file name exactly.
            if (view.getId() == rbDroidSerifRegular.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(true);
                rbFreedom.setChecked(false);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/streetscript_free.ttf"));
                font = "streetscript_free";
            }
            // Button rbFreedom, the last option, selects ubuntutitling_bold. If two fields ever
            // pointed at views with the same id, both branches would run in order and the later
            // one would win, because the ifs are independent.
            if (view.getId() == rbFreedom.getId()) {
                rbRobotoBlack.setChecked(false);
                rbRobotoBlackItalic.setChecked(false);
                rbRobotoBold.setChecked(false);
                rbRobotoBoldItalic.setChecked(false);
                rbRobotoItalic.setChecked(false);
                rbRobotoLight.setChecked(false);
                rbRobotoLightItalic.setChecked(false);
                rbRobotoMedium.setChecked(false);
                rbRobotoMediumItalic.setChecked(false);
                rbRobotoRegular.setChecked(false);
                rbRobotoThin.setChecked(false);
                rbRobotoThinItalic.setChecked(false);
                rbAndroidNation.setChecked(false);
                rbAndroidNationBold.setChecked(false);
                rbAndroidNationItalic.setChecked(false);
                rbDroidRobot.setChecked(false);
                rbDroidSerifBold.setChecked(false);
                rbDroidSerifBoldItalic.setChecked(false);
                rbDroidSerifItalic.setChecked(false);
                rbDroidSerifRegular.setChecked(false);
                rbFreedom.setChecked(true);
                rbhelvetica.setChecked(false);
                tvBlogname.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ubuntutitling_bold.ttf"));
                font = "ubuntutitling_bold";
            }

        }

    }

    /**
     * Shared by all 22 rows. Unlike a radio tap, a row tap changes no checked state by itself, so
     * llOnclickListener must set every button explicitly.
     */
    View.OnClickListener onLinearLayoutClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the tapped row so that its id can be matched against the row fields.
            llOnclickListener(v);
        }
    };
}
