/*
 * Shows one blog's profile screen. It reads a Blog and a spinner position from the launching
 * intent and builds a collapsing header styled from the blog's title, background, accent and
 * picture settings. Below the header, a TabLayout sits over a two-page ViewPager holding the
 * blog's posts and its subscribers. ScrollableLayout asks the visible page, found through
 * CurrentFragmentImpl by its FragmentPagerAdapter tag, whether it can scroll, and forwards flings
 * to it. A spinner lists the user's blogs, taken from ListBlogFragment.blogs or fetched by a POST
 * request; picking one relaunches this activity for that blog and finishes the current one.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.viewutils.SampleHeaderProfilView;
import valrilin.social.network.adapter.SpinnerBlogNameAdapter;
import valrilin.social.network.fragments.ListBlogFragment;
import valrilin.social.network.fragments.ListPublicArticleFragment1;
import valrilin.social.network.fragments.ListSubscriberFragment;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.inter.CanScrollVerticallyDelegate;
import valrilin.social.network.inter.OnFlingOverListener;
import valrilin.social.network.inter.OnScrollChangedListener;
import valrilin.social.network.model.Blog;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.scrollable.CCFAnimator;
import valrilin.social.network.scrollable.ScrollableLayout;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ActivityBlogProfil1 extends valrilin.social.network.profil.BaseActivity {
    private LinearLayout descriptionll;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    AppBarLayout appBar;
    private CollapsingToolbarLayout toolbar_layoutss;
    private LinearLayout titlell;
    ListPublicArticleFragment1 feedprofilBlogfragment;
    ListSubscriberFragment subscribersFragment;


    private ScrollableLayout scrollableLayout;
    private SampleHeaderProfilView header;
    private LinearLayout ll;
    private LinearLayout llcontents;
    private AppCompatTextView tvBlogNameProfil, tvBlogDescriptionProfil;
    private AppCompatImageView ivProf, ivConfig, ivEditProfilBlog, ivCouverture, addsubscriber, ivSearch;
    private Spinner smyBlogList;
    private CircleImageView civProf;
    /**
     * Spinner position p is read as list.get(p). This lines up with the titles from ListBlog only
     * while the first entry is the null placeholder for the empty first row and no later entry is
     * null.
     */
    List<Blog> list;
    private SQLiteHandler sqLiteHandler = AppController.getInstance().getSqLiteHandler();
    Blog blog;
    /**
     * Flipped by each spinner selection callback that gets past the position-0 return. It starts
     * false, so the first callback (the one for the initial setSelection(id)) does not relaunch
     * the screen.
     */
    boolean check = false;
    /**
     * Request code passed when the invite list is opened from the addsubscriber button.
     */
    private static final int SEND_INVITATION = 201;
    private LinearLayout linearLayout2;
    private ConstraintLayout layoutbackgroundconstraint;
    private ContextThemeWrapper wrapper;
    private ContextThemeWrapper wrapperselected;
    /**
     * Spinner position of the blog shown here. EventHandler restores it with setSelection, and it
     * is 0 when the extra is absent.
     */
    int id;
    private SessionManager session = AppController.getInstance().getSession();


    /**
     * Set to this near the end of initContent and cleared in onBackPressed. getInstance reads it.
     */
    private static ActivityBlogProfil1 instance = null;

    /**
     * Returns the registered activity. When none is registered, it constructs a bare instance with
     * new, stores it and returns that.
     */
    public static ActivityBlogProfil1 getInstance() {
        if (instance == null)
            instance = new ActivityBlogProfil1();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = 0;
        // Without extras there is no blog to show, so the screen closes before any layout is set.
        // initContent, which dereferences blog throughout, is never reached.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            blog = null;
            id = 0;
            finish();
            return;
        } else {
            // From here on blog is dereferenced without null checks by initContent and every
            // styling method it calls.
            blog = (Blog) bundle.getSerializable("blog");
            try {
                // Bundle.getInt yields 0 when "id" is missing, the same value the catch falls back
                // to.
                id = bundle.getInt("id");

            } catch (Exception e) {
                id = 0;
            }
        }

        initContent();
    }

    private void initContent() {
        // Must run before every findView and findViewById below, which all look inside this
        // layout.
        setContentView(R.layout.profilblogactivity1);
        // FragmentPagerAdapter calls getItem only when no fragment with its tag is already
        // attached, so after the activity is recreated these new instances may be left unused.
        feedprofilBlogfragment = new ListPublicArticleFragment1();
        subscribersFragment =new ListSubscriberFragment();
        scrollableLayout = findView(R.id.scrollable_layout);
        header = findView(R.id.header);
        viewPager = findView(R.id.view_pager);
        tabLayout = findView(R.id.tabs);
        tvBlogNameProfil = findViewById(R.id.tvBlogName);
        tvBlogDescriptionProfil = findViewById(R.id.tvBlogDescription);
        ivCouverture = findViewById(R.id.ivcouverture);
        ivProf = findViewById(R.id.ivProfil);
        smyBlogList = findViewById(R.id.smyBlogList);
        // ListBlog also fills list, so the adapter rows and list are built together here. Row 0 is
        // an empty title.
        SpinnerBlogNameAdapter dataAdapter = new SpinnerBlogNameAdapter(this,
                R.layout.simple_spinner_item, this.ListBlog());
        smyBlogList.setAdapter(dataAdapter);
        ivConfig = findViewById(R.id.ivConfig);
        ivEditProfilBlog = findViewById(R.id.ivEditProfilBlog);
        addsubscriber = findViewById(R.id.addsubscriber);
        ivSearch = findViewById(R.id.ivSearch);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        layoutbackgroundconstraint = (ConstraintLayout)findViewById(R.id.constraintlayoutofall);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/helvetica_neue.ttf");

        tvBlogDescriptionProfil.setTypeface(font);

        // Must come before setupWithViewPager and before CurrentFragmentImpl is built. That
        // constructor reads viewPager.getAdapter() and casts it to ViewPagerAdapter.
        setupViewPager(viewPager);
        // With only two pages, a limit of 1 keeps both pages instantiated while either is shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        //Selected Tabitem scene
        wrapperselected = new ContextThemeWrapper(this, R.style.SelectedScene);
        wrapper = new ContextThemeWrapper(this, R.style.DefaultScene);
        scrollableLayout.setDraggableView(tabLayout);
        // Resolves the visible page on every call, so the two delegates below follow page changes
        // without being re-registered.
        final CurrentFragment currentFragment = new CurrentFragmentImpl(viewPager, getSupportFragmentManager());
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                FragmentPagerFragment mFragment = currentFragment.currentFragment();
                // While no page fragment is attached, the layout is told the content cannot scroll
                // in either direction.
                return mFragment != null && mFragment.canScrollVertically(direction);
            }
        });
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                FragmentPagerFragment mFragment = currentFragment.currentFragment();
                // A fling that arrives before any page is attached is dropped.
                if (mFragment != null) {
                    mFragment.onFlingOver(y, duration);
                }
            }
        });
        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            final CCFAnimator mAnimator = CCFAnimator.rgb(header.getExpandedColor(), header.getCollapsedColor());

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY = 0;
                // Below maxY the tabs move with the content. Past it they are shifted down by the
                // overshoot; for example, y 450 with maxY 400 gives a translation of 50.
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }

                tabLayout.setTranslationY(tabsTranslationY);
                float headerAlpha = (float) y / maxY;
                // The page background is reapplied on every scroll change. An empty
                // backgroundStyle or the literal string "null" gives white; otherwise the first
                // three entries of ColorUtils.toColor are used as red, green and blue.
                if (!blog.getBackgroundStyle().equals("null") &&
                        !blog.getBackgroundStyle().equals("")) {

                    layoutbackgroundconstraint.setBackgroundColor(Color.rgb(
                            ColorUtils.toColor(blog.getBackgroundStyle())[0],
                            ColorUtils.toColor(blog.getBackgroundStyle())[1],
                            ColorUtils.toColor(blog.getBackgroundStyle())[2]));
                }else {
                    layoutbackgroundconstraint.setBackgroundColor(Color.rgb(255,255,255));
                }

            }

        });
        // TitleInit chains into DesignInit, then imageProfilDesign, then InitImageCouverture, so
        // all header styling happens in this one call. setupTabTexts then ends in
        // initAccentuation.
        TitleInit();
        setupTabTexts();

        // Registering here lets ivEditProfilBlogOnClick use getInstance() as the intent context.
        ActivityBlogProfil1.instance = this;

        getMyData();
        //INITIALISER LE BLOG DESCRIPTION
        tvBlogDescriptionProfil.setText(blog.getDescription());
        // Event traitement

        EventHandler();

    }

    /**
     * Applies the title settings: visibility, text, and a font from
     * assets/fonts/<titleFontStyle>.ttf. Typeface.createFromAsset throws when the asset is
     * missing, and the catch then falls back to roboto_black. The title and the description share
     * one color.
     */
    private void TitleInit() {
        Typeface font = null;
        if (blog.getTitleVisibility() == 0) {
            tvBlogNameProfil.setVisibility(View.GONE);
        }
        //INITIALISER LE BLOG TITRE

        tvBlogNameProfil.setText(blog.getTitre());
        //Verifier que le titre n'est pas vide
        if (tvBlogNameProfil.getText().length() == 0) {
            tvBlogNameProfil.setVisibility(View.GONE);
            blog.setTitleVisibility(0);
        }


        try {
            font = Typeface.createFromAsset(getAssets(), "fonts/" + blog.getTitleFontStyle() + ".ttf");
        } catch (Exception e) {
            font = Typeface.createFromAsset(getAssets(), "fonts/roboto_black.ttf");
        }
        tvBlogNameProfil.setTypeface(font);
        // Both the empty string and the literal "null" count as no color, and black is used for
        // both texts.
        if (!blog.getTitleStyle().equals("") && !blog.getTitleStyle().equals("null")) {
            tvBlogNameProfil.setTextColor(Color.rgb(ColorUtils.toColor(blog.getTitleStyle())[0],
                    ColorUtils.toColor(blog.getTitleStyle())[1],
                    ColorUtils.toColor(blog.getTitleStyle())[2]));
            tvBlogDescriptionProfil.setTextColor(Color.rgb(ColorUtils.toColor(blog.getTitleStyle())[0],
                    ColorUtils.toColor(blog.getTitleStyle())[1],
                    ColorUtils.toColor(blog.getTitleStyle())[2]));
        } else {
            tvBlogNameProfil.setTextColor(Color.rgb(0, 0, 0));
            tvBlogDescriptionProfil.setTextColor(Color.rgb(0, 0, 0));
        }


        tvBlogNameProfil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        // This check does not trim, so a description of only spaces stays visible here. The height
        // choice in imageProfilDesign does trim it.
        if (blog.getDescription().equals("") || blog.getDescription().equals("null")) {
            tvBlogDescriptionProfil.setVisibility(View.GONE);
        }
        DesignInit();

    }

    /**
     * Colors the tab strip and the page background when backgroundStyle is set. Otherwise both
     * keep their layout defaults.
     */
    private void DesignInit() {
        if (!blog.getBackgroundStyle().equals("") &&
                !blog.getBackgroundStyle().equals("null")) {
            tabLayout.setBackgroundColor(Color.rgb(ColorUtils.toColor(blog.getBackgroundStyle())[0],
                    ColorUtils.toColor(blog.getBackgroundStyle())[1],
                    ColorUtils.toColor(blog.getBackgroundStyle())[2]));
            layoutbackgroundconstraint.setBackgroundColor(Color.rgb(ColorUtils.toColor(blog.getBackgroundStyle())[0],
                    ColorUtils.toColor(blog.getBackgroundStyle())[1],
                    ColorUtils.toColor(blog.getBackgroundStyle())[2]));
        }
        imageProfilDesign();
    }

    private void imageProfilDesign() {

        // A profilPicType of "0" gives a circular crop and an oval border. Any other value uses
        // photoProfilOptions and a rectangular border.
        if (blog.getProfilPicType().equals("0")) {

            // The default file names, or an empty name, show the bundled icon instead of loading
            // from URL_BLOG_FOLDER + id_blog + "/" + file.
            if (blog.getMedia_profil().equals("default.jpg") || blog.getMedia_profil().equals("default.jpeg") || blog.getMedia_profil().equals("")) {
                ivProf.setImageResource(R.drawable.ic_blog_icon);
            } else {
                GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + blog.getId_blog() + "/" + blog.getMedia_profil()).apply(Options.fetchImage(Options.PROFIL, R.drawable.ic_blog_icon, null)).circleCrop().into(ivProf);
            }

        } else {

            if (blog.getMedia_profil().equals("default.jpg") || blog.getMedia_profil().equals("default.jpeg") || blog.getMedia_profil().equals("")) {
                ivProf.setImageResource(R.drawable.ic_blog_icon);
            } else {
                GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + blog.getId_blog() + "/" + blog.getMedia_profil())
                        .apply(Options.photoProfilOptions())
                        .into(ivProf);
            }
        }


        if (blog.getProfilPicVisibility() != 0) {
            ivProf.setVisibility(View.VISIBLE);

        } else {
            ivProf.setVisibility(View.GONE);
        }
        // The border is 10 pixels wide and matches the pic type's shape. It takes the background
        // color when one is set, else white, so it blends with the page behind.
        GradientDrawable grad = new GradientDrawable();
        int shape;
        shape = (blog.getProfilPicType().equals("0")) ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        grad.setShape(shape);
        if (!blog.getBackgroundStyle().equals("") &&
                !blog.getBackgroundStyle().equals("null")) {
            grad.setStroke(10, Color.rgb(ColorUtils.toColor(blog.getBackgroundStyle())[0],
                    ColorUtils.toColor(blog.getBackgroundStyle())[1],
                    ColorUtils.toColor(blog.getBackgroundStyle())[2]));
        } else {
            grad.setStroke(10, Color.WHITE);
        }

        ivProf.setBackground(grad);
        //position title
        //si l'image de couverture n'est pas visible
        if (blog.getCouverturePicVisibility() == 0) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,//Width
                    ViewGroup.LayoutParams.WRAP_CONTENT//Height
            );
            // A visible profile picture anchors the block below linearLayoutsiparate with a 60 dp
            // margin. Otherwise it sits below linearLayout6 with 40 dp.
            if (blog.getProfilPicVisibility() != 0) {
                //mettre une marge de 60 en top

                layoutParams.topMargin = Utils.convertDpToPixelIntDpi(60);

                layoutParams.topToBottom = R.id.linearLayoutsiparate;
                linearLayout2.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,//Width
                        ViewGroup.LayoutParams.WRAP_CONTENT//Height
                );
                header.setLayoutParams(params);
            } else {
                //METTRE UNE MARGE EN HAUTEUR
                layoutParams.topMargin = Utils.convertDpToPixelIntDpi(40);
                layoutParams.topToBottom = R.id.linearLayout6;
                linearLayout2.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,//Width
                        ViewGroup.LayoutParams.WRAP_CONTENT//Height
                );
                header.setLayoutParams(params);
            }
        } else {

            // With a cover image, the header gets a fixed height, passed through
            // Utils.getDeviceDensity. It is 230 when the title is hidden and the description
            // empty, 270 when only the title is hidden, 320 when the title is shown with a
            // description, and 300 when the title is shown without one. For example, a visible
            // title with description "Hello" gives 320.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,//Width
                    ViewGroup.LayoutParams.WRAP_CONTENT//Height
            );
            if (blog.getTitleVisibility() == 0 && (blog.getDescription().trim().equals("") || blog.getDescription().equals("null"))) {
                params.height = Utils.getDeviceDensity(getApplicationContext(), 230);
            } else if (blog.getTitleVisibility() == 0) {
                params.height = Utils.getDeviceDensity(getApplicationContext(), 270);
            } else if (!blog.getDescription().trim().equals("") && !blog.getDescription().equals("null")) {

                params.height = Utils.getDeviceDensity(getApplicationContext(), 320);
            } else {

                params.height = Utils.getDeviceDensity(getApplicationContext(), 300);
            }

            header.setLayoutParams(params);


        }

        InitImageCouverture();
    }

    /**
     * Loads the cover from the blog folder, or the bundled cover for default or empty names. The
     * cover is shown only when couverturePicVisibility is exactly 1; any other value hides it.
     */
    private void InitImageCouverture() {
        if (blog.getMedia_couveture().equals("default.jpg") || blog.getMedia_couveture().equals("default.jpeg") || blog.getMedia_couveture().equals("")) {
            ivCouverture.setImageResource(R.drawable.photo_couverture);
        } else {
            GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + blog.getId_blog() + "/" +
                    blog.getMedia_couveture()).apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null)).into(ivCouverture);
        }

        if (blog.getCouverturePicVisibility() == 1) {

            ivCouverture.setVisibility(View.VISIBLE);

        } else {
            ivCouverture.setVisibility(View.GONE);
        }

    }


    /**
     * Replaces each tab with a TextView inflated from fonttabsblogprofil, labeled from ICONS by
     * tab index. The tab count must not exceed ICONS' two entries.
     */
    private void setupTabTexts() {
        final int[] ICONS = new int[]{
                R.string.publicationstab,
                R.string.abonnements
        };
        // One label per page of setupViewPager: the posts, then the subscribers.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(ICONS[i]);
            LayoutInflater inflater = LayoutInflater.from(this);
            TextView tv = (TextView) inflater.inflate(R.layout.fonttabsblogprofil, null);


                // The label takes the accent color parsed by ColorUtils.toColor, using its first
                // three entries as red, green and blue.
                tv.setTextColor(Color.rgb(ColorUtils.toColor(blog.getAccentuationcColor())[0],
                        ColorUtils.toColor(blog.getAccentuationcColor())[1],
                        ColorUtils.toColor(blog.getAccentuationcColor())[2]));


            tv.setTextSize(12);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helvetica_neue.ttf");
            tv.setTypeface(font);
            tabLayout.getTabAt(i).setCustomView(tv);


        }
        // Runs after the custom views are set, so the indicator and tab text colors apply to the
        // finished tabs.
        initAccentuation();
    }

    /**
     * setTabTextColors takes the unselected color first, which here is white. The selected text
     * and the indicator use the accent color, or black when the accent is empty or "null".
     */
    private void initAccentuation() {


            if (!blog.getAccentuationcColor().equals("")  && !blog.getAccentuationcColor().equals("null")) {
                tabLayout.setTabTextColors(Color.rgb(255, 255, 255), Color.rgb(ColorUtils.toColor(blog.getAccentuationcColor())[0], ColorUtils.toColor(blog.getAccentuationcColor())[1], ColorUtils.toColor(blog.getAccentuationcColor())[2]));
                tabLayout.setSelectedTabIndicatorColor(Color.rgb(ColorUtils.toColor(blog.getAccentuationcColor())[0], ColorUtils.toColor(blog.getAccentuationcColor())[1], ColorUtils.toColor(blog.getAccentuationcColor())[2]));
            } else {
                tabLayout.setTabTextColors(Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
                tabLayout.setSelectedTabIndicatorColor(Color.rgb(0,0,0));
            }


    }


    private void EventHandler() {
        // The selection callback that the spinner delivers for this initial position is absorbed
        // by check rather than relaunching the screen.
        smyBlogList.setSelection(id);
        smyBlogList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Trace: the first callback, at position id, is ignored and check becomes true. A
                // later pick of row 0 returns early, leaving check true and the text color
                // unchanged. A pick of row 2 relaunches with list.get(2) and then flips check to
                // false.
                if (check) {
                    if (smyBlogList.getSelectedItemPosition() == 0) {
                        return;
                    } else {
                        smyBlogListOnItemClick(position);
                    }
                }

                // Child 0 of the spinner is its displayed selection view, recolored white on each
                // handled callback.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                }

                check = (check) ? false : true;
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        ivConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivConfigOnClick();
            }
        });
        ivEditProfilBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivEditProfilBlogOnClick();
            }
        });
        addsubscriber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the friend list for a result under SEND_INVITATION.
                Intent mainActivity = new Intent(ActivityBlogProfil1.this,
                        ListFriendInvitToSubscribActivity.class);
                startActivityForResult(mainActivity,
                        SEND_INVITATION);

            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainActivity = new Intent(getApplicationContext(),
                        SearchAmisActivity.class);
                startActivity(mainActivity);

            }
        });

    }

    /**
     * Passes the chosen position as "id" so the new instance restores the same spinner row.
     * Finishing this one keeps a single profile screen on the back stack.
     */
    private void smyBlogListOnItemClick(int position) {
        // This local variable shadows the field; only the chosen blog is sent, and the field is
        // left unchanged.
        Blog blog = list.get(position);
        Intent mainActivity = new Intent(this,
                ActivityBlogProfil1.class);
        mainActivity.putExtra("blog",
                blog);
        mainActivity.putExtra("id",
                position);

        startActivity(mainActivity);
        this.finish();
    }

    private void ivConfigOnClick() {

        getWindowManager().getDefaultDisplay();
        // Opens the configuration screen with the blog currently shown.
        Intent mainActivity = new Intent(this,
                ActivityBlogConfigProfil.class);
        mainActivity.putExtra("blog",
                blog);
        startActivity(mainActivity);

    }

    private void ivEditProfilBlogOnClick() {
        // getInstance() is this activity once initContent has registered it.
        Intent intent = new Intent(getInstance(), EditProfilBlogActivity1.class);
        intent.putExtra("blog", blog);

        startActivity(intent);
    }

    /**
     * When ListBlogFragment.blogs is set, list refers to that same list object. Otherwise a fetch
     * starts and list holds only the placeholder for now. Titles are "" followed by each non-null
     * blog's title; for example, [null, A, B] gives ["", A, B].
     */
    private List<String> ListBlog() {

        if (ListBlogFragment.blogs == null) {
            getDatafromDB();

        } else {
            list = ListBlogFragment.blogs;
        }


        List<String> listblogtitle = null;
        if (list != null) {
            listblogtitle = new ArrayList<String>();
            listblogtitle.add("");
            for (Blog blog : list) {
                if (blog != null) {

                    listblogtitle.add(blog.getTitre());
                }

            }
        }

        return listblogtitle;
    }

    /**
     * The request is asynchronous. list is replaced right away by a list holding only the null
     * that stands for the spinner's empty first row, as in ListBlogFragment.blogs, so ListBlog
     * builds its titles from it, and parsed blogs are appended to it later in the response callback.
     */
    private void getDatafromDB() {
        list = new ArrayList<Blog>();
        list.add(null);
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.duke_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject person = new JSONObject(response);
                    Boolean error = person.getBoolean("error");
                    // When error is false, each entry of "valeurs" is stored in SQLite under
                    // "blog" and appended to both list and the adapter in the same order, so
                    // spinner position and list index stay matched.
                    if (error == false) {

                        JSONArray ja = person.getJSONArray("valeurs");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            Blog blog = JSONUtils.fetchBlog(jsonObject);
                            sqLiteHandler.addBlog(blog, "blog");
                            list.add(blog);
                            ((SpinnerBlogNameAdapter) smyBlogList.getAdapter()).add(blog.getTitre());
                        }
                        smyBlogList.refreshDrawableState();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and the spinner keeps just its empty first
                // row.
                error.printStackTrace();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "getblogbyiduser");
                params.put("id_user", session.getValue("id_utilisateur").toString());
                params.put("code_pays", session.getValue("code_pays").toString());
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, "ddd");
    }

    /**
     * Requires blog to be set, as it is whenever initContent has run.
     */
    public int getMyData() {
        return blog.getId_blog();
    }

    /**
     * This is the same object TitleInit may have modified, for example titleVisibility forced to 0
     * for an empty title.
     */
    public Blog getBlogData() {
        return blog;
    }


    /**
     * Page order is posts, then subscribers, matching ICONS in setupTabTexts. The titles passed
     * here are not shown, because getPageTitle returns null and setupWithViewPager leaves the tabs
     * blank until setupTabTexts labels them.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(feedprofilBlogfragment, getResources().getString(R.string.publications));
        adapter.addFrag(subscribersFragment, getResources().getString(R.string.abonnements));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Clears the registration so getInstance stops returning this activity. The screen then
        // finishes directly.
        ActivityBlogProfil1.instance = null;

        this.finish();
    }

    /**
     * Holds the pages in the order addFrag was called. getItemId keeps FragmentPagerAdapter's
     * default, the position, which CurrentFragmentImpl uses to build tags.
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

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    private interface CurrentFragment {
        @Nullable
        FragmentPagerFragment currentFragment();
    }

    /**
     * Finds the visible page by the tag FragmentPagerAdapter gives each fragment it attaches. The
     * adapter is captured once in the constructor, so it must already be set on the pager. Every
     * page must extend FragmentPagerFragment, or the cast below throws.
     */
    private static class CurrentFragmentImpl implements CurrentFragment {

        private final ViewPager mViewPager;
        private final FragmentManager mFragmentManager;
        private final ViewPagerAdapter mAdapter;

        CurrentFragmentImpl(ViewPager viewPager, FragmentManager fragmentManager) {
            mViewPager = viewPager;
            mFragmentManager = fragmentManager;
            mAdapter = (ViewPagerAdapter) viewPager.getAdapter();
        }

        @Nullable
        @Override
        public FragmentPagerFragment currentFragment() {
            final FragmentPagerFragment out;
            final int position = mViewPager.getCurrentItem();
            // Guards against an empty adapter or a position outside the page range.
            if (position >= 0 && position < mAdapter.getCount()) {
                final String tag = makeFragmentName(mViewPager.getId(), mAdapter.getItemId(position));
                // Null until the page at this position has been attached under its tag.
                final Fragment fragment = mFragmentManager.findFragmentByTag(tag);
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
         * Builds the tag from the pager's view id and the page id; for example, view id 42 and
         * page 1 give "android:switcher:42:1".
         */
        private static String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }
}
