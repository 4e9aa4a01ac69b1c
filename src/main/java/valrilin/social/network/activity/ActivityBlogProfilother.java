/*
 * Shows another user's blog profile: onCreate takes a Blog from the launching intent into a static
 * field, and initContent then wires the views and styles the header through a chain of init
 * methods (title, cover, profile picture, colours, tabs). It also fires a POST for the subscriber
 * count. A two-page ViewPager sits under a ScrollableLayout, and the layout hands its vertical
 * scroll and fling decisions to whichever page fragment is showing. The subscribe label serves as
 * both display and state: a tap flips its text, disables it and sends a subscribe or delete
 * request, and the response or error listener restores the label and updates the local SQLite
 * copy. Static getters expose the blog and the last created activity.
 */
package valrilin.social.network.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.viewutils.SampleHeaderProfilOtherView;
import valrilin.social.network.fragments.BlogAbonnementsFragment;
import valrilin.social.network.fragments.ListPublicArticleProfilotherFragment1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.inter.CanScrollVerticallyDelegate;
import valrilin.social.network.inter.OnFlingOverListener;
import valrilin.social.network.inter.OnScrollChangedListener;
import valrilin.social.network.model.Blog;
import valrilin.social.network.profil.BaseActivity;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.scrollable.CCFAnimator;
import valrilin.social.network.scrollable.ScrollableLayout;
import valrilin.social.network.utils.ColorUtils;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class ActivityBlogProfilother extends BaseActivity  {

    /**
     * Request code passed to startActivityForResult in ivInvitFriendOnClick and matched in
     * onActivityResult to tell the friend-picker result apart.
     */
    private static final int SEND_INVITATION = 201;
    /**
     * Static, so one value is shared by every instance of this class, and each onCreate replaces
     * it. Almost every styling, listener and request method dereferences it, so it must be
     * non-null before initContent runs.
     */
    public static Blog blog;
    private SQLiteHandler  sqLiteHandler;
    private SessionManager session;
    private AppCompatImageView ivCouverture, ivProf;
    private TextView tvBlogNameProfil, tvSubscribe, tvBlogDescriptionProfil, nbr_abonne;
    private AppCompatImageView recherche, ivbackpressedprofilother, ivInvitFriend;
    private ScrollableLayout scrollableLayout;
    private SampleHeaderProfilOtherView header;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ContextThemeWrapper wrapperselected, wrapper;
    /**
     * Blog id that deleteAbonne uses to remove the local subscribed_blog row, set again from blog
     * in initContent.
     */
    private int idblog;
    private String titre;
    /**
     * Set at the end of initContent, cleared in onDestroy, in both finish paths of onBackPressed,
     * and after a successful admin invitation.
     */
    private static ActivityBlogProfilother instance = null;
    private LinearLayout linearLayout2;
    private RelativeLayout rlphotoprofil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initContent, or every findViewById there returns
        // null.
        setContentView(R.layout.profilotherblogactivity1);

        // session supplies the current user's id_utilisateur to request parameters, and
        // sqLiteHandler holds the local blog and subscribed_blog tables.
        session = AppController.getInstance().getSession();
        sqLiteHandler = AppController.getInstance().getSqLiteHandler();

        Bundle b = getIntent().getExtras();
        assert b != null;
        // This "id" extra is overwritten in initContent by blog.getId_blog(). deleteAbonne relies
        // on both ids matching.
        this.idblog = b.getInt("id");
        // A missing "blog" extra leaves blog null, and initContent then throws on its first use.
        blog = (Blog) b.getSerializable("blog");

        // Runs after blog is read, because every step inside initContent reads the blog fields.
        initContent();
    }


    /**
     * Returns the blog from the most recent onCreate of any instance, or null if none has run yet.
     */
    public static Blog getBlogData() {
        return blog;
    }

    /**
     * Order matters: views are looked up first, the pager is attached and given its adapter before
     * setupTabIcons labels tabs 0 and 1, and eventHandler builds CurrentFragmentImpl only after
     * setupViewPager so that the adapter it reads is not null.
     */
    private void initContent() {
        this.ivCouverture = this.findViewById(R.id.ivcouverture);
        this.ivProf = this.findViewById(R.id.ivProfilOther);
        this.tvBlogNameProfil = this.findViewById(R.id.tvBlogNameOther);
        this.tvBlogDescriptionProfil = this.findViewById(R.id.tvBlogDescriptionOther);
        this.tvSubscribe = this.findViewById(R.id.ivsubscribe);
        this.ivbackpressedprofilother = this.findViewById(R.id.ivbackpressedprofilother);
        this.recherche = this.findViewById(R.id.recherche);
        this.linearLayout2 = this.findViewById(R.id.linearLayout2);
        this.nbr_abonne = this.findViewById(R.id.nbr_abonne);

        this.scrollableLayout = findView(R.id.scrollable_layout);
        this.header = findView(R.id.header);

        this.viewPager = findView(R.id.view_pager);
        this.tabLayout = findView(R.id.tabs);
        // Need to prepare tab layout first so that it will be used as draggable view's delegate.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager is called before setupViewPager sets the adapter; the TabLayout
        // builds its tabs when the adapter is attached.
        tabLayout.setupWithViewPager(viewPager);

        wrapperselected = new ContextThemeWrapper(this, R.style.SelectedScene);

        wrapper = new ContextThemeWrapper(this, R.style.DefaultScene);


        // The tab strip becomes the handle that ScrollableLayout drags by.
        scrollableLayout.setDraggableView(tabLayout);
        setupViewPager(viewPager);

        this.recherche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(getApplicationContext(), SearchAmisActivity.class);
                ActivityBlogProfilother.this.startActivity(intent);

            }
        });

        // --------------------------------- GESTION DES FONT START -------------------------------


        Typeface helvetica = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/helvetica_neue.ttf");

        // One Helvetica typeface is shared by these three views; the title gets its own per-blog
        // font in InitTitle instead.
        this.tvSubscribe.setTypeface(helvetica);
        nbr_abonne.setTypeface(helvetica);
        this.tvBlogDescriptionProfil.setTypeface(helvetica);


        //------------------------------------ GESTION DES FONT END -----------------------------------------


        InitTitle();

        // Registers the subscribe listener among the other listeners; isSubscribe below then sets
        // the starting label and installs an equivalent listener in its place.
        eventHandler();


        isSubscribe();

        // instance is published only after the views are bound and styled, so anything reaching it
        // through getInstance after this point sees a fully set-up activity.
        instance = this;
        instance.setTitre(blog.getTitre());
        instance.setIdblog(blog.getId_blog());


        // Must follow setupViewPager, because tabs 0 and 1 exist only once the two-page adapter is
        // attached.
        setupTabIcons();

        // Asynchronous: the count label keeps its layout text until the response arrives, and
        // keeps it for good on any error.
        getnbrSub();

    }


    /**
     * Applies the title text, visibility, font and colours, then calls InitPicCouverture. That
     * method chains on to InitPicProfil, initDesign and initBackground, so this one call styles
     * the whole header.
     */
    private void InitTitle() {

        this.tvBlogNameProfil.setText(blog.getTitre());

        this.tvBlogNameProfil.setTextColor(Color.rgb(0, 0, 0));

        this.tvBlogDescriptionProfil.setText(blog.getDescription());

// visibility Title
        if (blog.getTitleVisibility() == 0)
            tvBlogNameProfil.setVisibility(View.GONE);

        tvBlogNameProfil.setText(blog.getTitre());

        // The title is hidden when its visibility flag is 0 or when its text is empty; nothing
        // here makes it visible again, so otherwise the layout's own visibility applies.
        if (tvBlogNameProfil.getText().length() == 0)
            tvBlogNameProfil.setVisibility(View.GONE);

        Typeface tf = null;
        try {

            // The font file name comes from the blog, e.g. title font style "abc" loads
            // fonts/abc.ttf. createFromAsset throws when the asset is missing, so an unknown name
            // falls back to roboto_black.
            tf = Typeface.createFromAsset(getAssets(), "fonts/" + blog.getTitleFontStyle() + ".ttf");
        } catch (Exception e) {
            tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_black.ttf");


        }
        tvBlogNameProfil.setTypeface(tf);
        // Title Color
        if (!blog.getTitleStyle().equals("") && !blog.getTitleStyle().equals("null")) {
            tvBlogNameProfil.setTextColor(Color.rgb(ColorUtils.toColor(blog.getTitleStyle())[0], ColorUtils.toColor(blog.getTitleStyle())[1], ColorUtils.toColor(blog.getTitleStyle())[2]));

            // The description colour set here is replaced in initDesign, which uses the blog's
            // separate description colour.
            this.tvBlogDescriptionProfil.setTextColor(Color.rgb(ColorUtils.toColor(blog.getTitleStyle())[0], ColorUtils.toColor(blog.getTitleStyle())[1], ColorUtils.toColor(blog.getTitleStyle())[2]));


        } else {
            tvBlogNameProfil.setTextColor(Color.rgb(0, 0, 0));
            this.tvBlogDescriptionProfil.setTextColor(Color.rgb(0, 0, 0));
        }

//         Title Font Size
        tvBlogNameProfil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

//         Init Couverte Picture

        InitPicCouverture();
    }

    private void InitPicCouverture() {
        // The file names default.jpg and default.jpeg, or an empty name, mean no custom cover and
        // show the bundled photo_couverture. Any other name is fetched from URL_BLOG_FOLDER + id +
        // "/" + name, e.g. blog 12 with cover c.png loads URL_BLOG_FOLDER + "12/c.png".
        if (!blog.getMedia_couveture().equals("default.jpg") && !blog.getMedia_couveture().equals("default.jpeg") && !blog.getMedia_couveture().equals("")) {

            GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + blog.getId_blog() + "/" + blog.getMedia_couveture())
                    .apply(Options.fetchImage(Options.COUVERTURE, R.drawable.photo_couverture, null))
                    .into(ivCouverture);

        } else {
            ivCouverture.setImageResource(R.drawable.photo_couverture);
        }

        // Only a visibility value of exactly 1 shows the cover; any other value hides it.
        // InitPicProfil later tests for 0 instead when choosing the layout.
        if (blog.getCouverturePicVisibility() == 1)
            ivCouverture.setVisibility(View.VISIBLE);
        else
            ivCouverture.setVisibility(View.GONE);


        InitPicProfil();
    }

    /**
     * POSTs to duke_URL with the map from MapArgsRequest.getMapForNbrAbonne. When "error" is
     * false, it writes the "valeurs" string followed by the subscriber text, e.g. "5 " plus that
     * string. A JSON error, any other exception or a network error is only printed.
     */
    private void getnbrSub() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject j = new JSONObject(response);

                    boolean error = j.getBoolean("error");

                    if (!error) {

                        String nbr = j.getString("valeurs");

                        nbr_abonne.setText(String.format("%s %s", nbr, getResources().getString(R.string.subscriber)));


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                return MapArgsRequest.getMapForNbrAbonne();
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * A profile picture type of "0" gives a circle-cropped image with an oval border; any other
     * type gives an uncropped image with a rectangular border. When the visibility flag is 0, both
     * the image and the border are skipped and the view is hidden. Afterwards the header and
     * linearLayout2 are laid out from the cover and title flags, and the chain continues into
     * initDesign.
     */
    private void InitPicProfil() {
        if (blog.getProfilPicVisibility() != 0) {
            if (blog.getProfilPicType().equals("0")) {
                if (!blog.getMedia_profil().equals("default.jpg") && !blog.getMedia_profil().equals("default.jpeg") && !blog.getMedia_profil().equals("")) {
                    GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + blog.getId_blog() + "/" + blog.getMedia_profil())
                            .apply(Options.fetchImage(Options.PROFIL, -1, null))
                            .circleCrop()
                            .into(this.ivProf);
                } else {
                    ivProf.setImageResource(R.drawable.ic_blog_icon);
                }
            } else {
                if (!blog.getMedia_profil().equals("default.jpg") && !blog.getMedia_profil().equals("default.jpeg") && !blog.getMedia_profil().equals("")) {

                    GlideApp.with(this).load(ConfigURL.URL_BLOG_FOLDER + blog.getId_blog() + "/" + blog.getMedia_profil())
                            .apply(Options.fetchImage(Options.PROFIL, -1, null))

                            .into(this.ivProf);

                } else {
                    this.ivProf.setImageResource(R.drawable.ic_blog_icon);
                }
            }
            //  Profile Border Style
            GradientDrawable gd = new GradientDrawable();
            // The border shape follows the same type test as the crop above, so the stroke
            // outlines the image as drawn.
            gd.setShape(blog.getProfilPicType().equals("0") ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);

            if (!blog.getBackgroundStyle().equals("") && !blog.getBackgroundStyle().equals("null")) {

                // The stroke is 10 pixels wide, in the blog's background colour when one is set
                // and white when it is empty or "null".
                gd.setStroke(10, Color.rgb(ColorUtils.toColor(blog.getBackgroundStyle())[0], ColorUtils.toColor(blog.getBackgroundStyle())[1], ColorUtils.toColor(blog.getBackgroundStyle())[2]));
            } else {
                gd.setStroke(10, Color.WHITE);
            }

            this.ivProf.setBackground(gd);
        }
        // visibility Profil
        if (blog.getProfilPicVisibility() == 0)
            ivProf.setVisibility(View.GONE);
        else
            ivProf.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams layoutParams;
        FrameLayout.LayoutParams layoutParams2;

        // With no cover, linearLayout2 gets new params. It sits 70dp below linearLayoutsiparate
        // when the profile picture is shown and 40dp below linearLayout4 when it is hidden. The
        // new params set only width, height, a top margin and topToBottom, and in both cases the
        // header wraps its content.
        if (blog.getCouverturePicVisibility() == 0) {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            if (blog.getProfilPicVisibility() != 0) {
                layoutParams.topMargin = Utils.convertDpToPixelIntDpi(70);
                layoutParams.topToBottom = R.id.linearLayoutsiparate;
                this.linearLayout2.setLayoutParams(layoutParams);

                layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                this.header.setLayoutParams(layoutParams2);

            } else {
                layoutParams.topMargin = Utils.convertDpToPixelIntDpi(40);
                layoutParams.topToBottom = R.id.linearLayout4;
                this.linearLayout2.setLayoutParams(layoutParams);

                layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                this.header.setLayoutParams(layoutParams2);
            }

        } else {
            layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // With a cover, the header height is fixed from four cases: title hidden and no
            // description gives 222, title hidden gives 270, title with a description gives 320,
            // and title alone gives 300. Each value is scaled by Utils.getDeviceDensity. A
            // description counts as absent when it is blank after trimming or equals "null".
            if (blog.getTitleVisibility() == 0 && (blog.getDescription().trim().equals("") || blog.getDescription().equals("null"))) {
                layoutParams2.height = Utils.getDeviceDensity(getApplicationContext(), 222);

            } else if (blog.getTitleVisibility() == 0) {
                layoutParams2.height = Utils.getDeviceDensity(getApplicationContext(), 270);

            } else if (!blog.getDescription().trim().equals("") && !blog.getDescription().equals("null")) {
                layoutParams2.height = Utils.getDeviceDensity(getApplicationContext(), 320);
            } else {
                layoutParams2.height = Utils.getDeviceDensity(getApplicationContext(), 300);
            }
            this.header.setLayoutParams(layoutParams2);
        }


        initDesign();

    }

    /**
     * Runs after InitTitle has already coloured both texts. It sets the title colour again from
     * the title style and the description colour from its own field, so the description colour
     * from InitTitle does not last.
     */
    private void initDesign() {

        if (!blog.getTitleStyle().equals("") && !blog.getTitleStyle().equals("null")) {
            this.tvBlogNameProfil.setTextColor(Color.rgb(ColorUtils.toColor(blog.getTitleStyle())[0], ColorUtils.toColor(blog.getTitleStyle())[1], ColorUtils.toColor(blog.getTitleStyle())[2]));
        } else {
            this.tvBlogNameProfil.setTextColor(Color.rgb(0, 0, 0));
        }

        if (!blog.getDescriptioncolor().equals("") && !blog.getDescriptioncolor().equals("null")) {
            this.tvBlogDescriptionProfil.setTextColor(Color.rgb(ColorUtils.toColor(blog.getDescriptioncolor())[0], ColorUtils.toColor(blog.getDescriptioncolor())[1], ColorUtils.toColor(blog.getDescriptioncolor())[2]));
        } else {
            this.tvBlogDescriptionProfil.setTextColor(Color.rgb(0, 0, 0));
        }


        initBackground();


    }

    /**
     * End of the styling chain. Only a set background style recolours the tabs and header; when it
     * is empty or "null", both keep their layout colours until the scroll listener paints the
     * header white.
     */
    private void initBackground() {
        //Background color

        if (!blog.getBackgroundStyle().equals("") && !blog.getBackgroundStyle().equals("null")) {

            this.tabLayout.setBackgroundColor(Color.rgb(ColorUtils.toColor(blog.getBackgroundStyle())[0], ColorUtils.toColor(blog.getBackgroundStyle())[1], ColorUtils.toColor(blog.getBackgroundStyle())[2]));

            this.header.setBackgroundColor(Color.rgb(ColorUtils.toColor(blog.getBackgroundStyle())[0], ColorUtils.toColor(blog.getBackgroundStyle())[1], ColorUtils.toColor(blog.getBackgroundStyle())[2]));

        }
    }

    /**
     * Labels the first two tabs in upper case, then swaps each tab's view for an inflated 12sp
     * Helvetica TextView in the accent colour, and finally calls initAccentuation.
     */
    private void setupTabIcons() {

        // getTabAt(0) and getTabAt(1) rely on the two addFrag calls in setupViewPager; with fewer
        // pages, getTabAt returns null and this line throws.
        tabLayout.getTabAt(0).setText(this.getResources().getString(R.string.publications).toUpperCase());
        tabLayout.getTabAt(1).setText(this.getResources().getString(R.string.abonnements).toUpperCase());

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.fonttabsblogprofil, null);
            tv.setTextColor(Color.rgb(ColorUtils.toColor(blog.getAccentuationcColor())[0], ColorUtils.toColor(blog.getAccentuationcColor())[1], ColorUtils.toColor(blog.getAccentuationcColor())[2]));
            tv.setTextSize(12);

            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/helvetica_neue.ttf");
            tv.setTypeface(myTypeface);

            // getTabAt can return null, and that NullPointerException is printed and skipped, so
            // the loop goes on to the next tab.
            try {
                tabLayout.getTabAt(i).setCustomView(tv);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }

        initAccentuation();
    }

    /**
     * Unselected tab text is white. Selected text and the indicator use the accent colour, or
     * black when the accent is empty or "null".
     */
    private void initAccentuation() {

        if (!blog.getAccentuationcColor().equals("") && !blog.getAccentuationcColor().equals("null")) {
            this.tabLayout.setTabTextColors(Color.rgb(255, 255, 255), Color.rgb(ColorUtils.toColor(blog.getAccentuationcColor())[0], ColorUtils.toColor(blog.getAccentuationcColor())[1], ColorUtils.toColor(blog.getAccentuationcColor())[2]));
            this.tabLayout.setSelectedTabIndicatorColor(Color.rgb(ColorUtils.toColor(blog.getAccentuationcColor())[0], ColorUtils.toColor(blog.getAccentuationcColor())[1], ColorUtils.toColor(blog.getAccentuationcColor())[2]));

        } else {
            this.tabLayout.setTabTextColors(Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            this.tabLayout.setSelectedTabIndicatorColor(Color.rgb(0, 0, 0));
        }
    }

    /**
     * The order of the addFrag calls fixes the positions: 0 is the public articles page and 1 the
     * subscriptions page, matching the labels in setupTabIcons. The titles "ONE" and "TWO" are
     * stored but never shown, because getPageTitle returns null.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ListPublicArticleProfilotherFragment1(), "ONE");
        adapter.addFrag(new BlogAbonnementsFragment(), "TWO");
        viewPager.setAdapter(adapter);
    }

    /**********************************************************************************************/
    /*****************************************FUNCTION HANDLERS  ************************************/
    /**********************************************************************************************/

    /**
     * Invite friend on click
     */
    private void ivInvitFriendOnClick() {


        Intent intent = new Intent(this, ListFriendInvitToSubscribActivity.class);
        // The picked result returns through onActivityResult under SEND_INVITATION.
        startActivityForResult(intent, SEND_INVITATION);
    }

    /**
     * Callback result friendlist
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is tested. The string in the "listofid" extra is passed on
        // unchanged, and an empty string shows the no_items_selected toast and sends no request.
        if (requestCode == SEND_INVITATION) {
            String list = data.getStringExtra("listofid");
            if (list.equals(""))
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_items_selected), Toast.LENGTH_SHORT).show();
            else {

                insertInvitation(list);
            }
        }
    }

    /**
     * Method permit to insert List d'invitations
     *
     * @param list
     */
    private void insertInvitation(final String list) {
        // Tag pour annuler la demande
        String tag_string_req = "req_login";

        // POSTs MapArgsRequest.insertInvitations(session, list) to duke_URL. When "error" is false
        // it shows the yes string, when true the no_connection_found string, and on a network
        // error the connectionlost string. A JSON parse failure is only printed.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);


                    Boolean error = jObj.getBoolean("error");
                    if (!error) {


                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.yes), Toast.LENGTH_SHORT).show();

                    }
                    else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connectionlost), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return MapArgsRequest.insertInvitations(session, list);
            }


        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }


    /**********************************************************************************************/
    /*****************************************          ************************************/
    /**********************************************************************************************/

    private void tvSubscribeOnClick() {


        // The label stays disabled until the response or error listener of subscribe or
        // deleteAbonne re-enables it, so a second tap cannot start a second request while one is
        // pending.
        tvSubscribe.setEnabled(false);

        // The direction comes from the current label: the sabonner text means subscribe, and any
        // other text means unsubscribe. The label is flipped before the request is sent, and the
        // listeners correct it afterwards.
        if (tvSubscribe.getText().toString().equals(ActivityBlogProfilother.this.getResources().getString(R.string.sabonner))) {


            tvSubscribe.setText(getResources().getString(R.string.unsubscribe));


            subscribe();


        } else {

            tvSubscribe.setText(getResources().getString(R.string.sabonner));

            deleteAbonne();

        }

    }

    /**
     * METHODS
     **/
    public void subscribe() {

        // Sends MapArgsRequest.getMapForAddSubscriber(blog, session). A "valeurs" of "0" restores
        // the sabonner label; any other value keeps the unsubscribe label and stores the blog
        // locally. A JSON failure shows the youresub toast and leaves the label as the tap set it,
        // while a network error resets it to sabonner. Every path re-enables the button.
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ActivityBlogProfilother.this.tvSubscribe.setEnabled(true);

                JSONObject jObj;
                try {


                    jObj = new JSONObject(response);

                    String strval = jObj.getString("valeurs");
                    if (!strval.equals("0")) {
                        tvSubscribe.setText(ActivityBlogProfilother.this.getResources().getString(R.string.unsubscribe));


                        ActivityBlogProfilother.blog.getId_blog();
                        // The local subscribed_blog row is what isSubscribe checks, so the next
                        // opening of this blog starts with the unsubscribe label.
                        sqLiteHandler.addBlog(ActivityBlogProfilother.blog, "subscribed_blog");


                    } else {
                        tvSubscribe.setText(ActivityBlogProfilother.this.getResources().getString(R.string.sabonner));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(ActivityBlogProfilother.this.getApplicationContext(),
                            ActivityBlogProfilother.this.getResources().getString(R.string.youresub), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ActivityBlogProfilother.this.tvSubscribe.setEnabled(true);
                ActivityBlogProfilother.this.tvSubscribe.setText(ActivityBlogProfilother.this.getResources().getString(R.string.sabonner));
                Toast.makeText(ActivityBlogProfilother.this.getApplicationContext(),
                        ActivityBlogProfilother.this.getResources().getString(R.string.connectionlost), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                return MapArgsRequest.getMapForAddSubscriber(blog, session);
            }


        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Sends the deletesubscriber request. Only a "valeurs" of "1" confirms the change and removes
     * the local row. Any other value leaves the sabonner label set by the tap and keeps the local
     * row. A network error puts the unsubscribe label back and shows an error toast.
     */
    private void deleteAbonne() {

        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ActivityBlogProfilother.this.tvSubscribe.setEnabled(true);


                JSONObject jObj;
                try {


                    jObj = new JSONObject(response);


                    String strval = jObj.getString("valeurs");
                    if (strval.equals("1")) {

                        ActivityBlogProfilother.this.tvSubscribe.setText(ActivityBlogProfilother.this.getResources().getString(R.string.sabonner));
                        // The local row is removed by idblog, while the request sends
                        // blog.getId_blog(). The two match because initContent sets idblog from
                        // blog.
                        ActivityBlogProfilother.this.sqLiteHandler.DeleteSubscribeBlog(idblog, "subscribed_blog");
                    }

                } catch (JSONException e) {

                    Toast.makeText(ActivityBlogProfilother.this.getApplicationContext(),
                            ActivityBlogProfilother.this.getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ActivityBlogProfilother.this.tvSubscribe.setEnabled(true);
                ActivityBlogProfilother.this.tvSubscribe.setText(ActivityBlogProfilother.this.getResources().getString(R.string.unsubscribe));

                Toast.makeText(ActivityBlogProfilother.this.getApplicationContext(),
                        ActivityBlogProfilother.this.getResources().getString(R.string.an_error_was_occured), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "deletesubscriber");
                // The int id is turned into a string by concatenation with "", e.g. 12 becomes
                // "12".
                params.put("id_blog", "" +
                        ActivityBlogProfilother.blog.getId_blog());
                // The session value is read when Volley builds the request body; if id_utilisateur
                // is absent, toString throws there.
                params.put("id_user", ActivityBlogProfilother.this.session.getValue("id_utilisateur").toString());

                return params;
            }


        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /******************************************************************************/
    /*********************** inner class  ViewPagerAdapter ************************/
    /******************************************************************************/

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two parallel lists, with the fragment and its title at the same index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is used directly as the list index, so positions run from 0 to
            // getCount() - 1.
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
            // Returning null leaves the tabs built by setupWithViewPager without text until
            // setupTabIcons sets it.
            return null;
        }
    }

    /******************************************************************************/
    /*********************** inner class  CurrentFragmentImpl *********************/
    /******************************************************************************/

    private static class CurrentFragmentImpl implements CurrentFragment {

        /**
         * Finds the page fragment now on screen through the tag that FragmentPagerAdapter gives
         * each fragment: "android:switcher:" + pager view id + ":" + item id. With the default
         * getItemId, which returns the position, a pager with id 7 on page 1 gives
         * "android:switcher:7:1".
         */
        private final ViewPager mViewPager;
        private final FragmentManager mFragmentManager;
        private final ViewPagerAdapter mAdapter;

        CurrentFragmentImpl(ViewPager pager, FragmentManager manager) {
            mViewPager = pager;
            mFragmentManager = manager;
            // The adapter is read once here, so this must be built after the pager has its
            // adapter.
            mAdapter = (ViewPagerAdapter) pager.getAdapter();
        }

        @Nullable
        @Override
        public FragmentPagerFragment currentFragment() {
            FragmentPagerFragment out = null;
            int position = mViewPager.getCurrentItem();
            // Out-of-range positions, and pages not yet added to the fragment manager, give null
            // instead of throwing.
            if (position >= 0 && position < mAdapter.getCount()) {
                String tag = makeFragmentName(mViewPager.getId(), mAdapter.getItemId(position));
                Fragment fragment = mFragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    // The cast throws ClassCastException if a page fragment does not extend
                    // FragmentPagerFragment.
                    out = (FragmentPagerFragment) fragment;
                }
            }
            return out;
        }

        private static String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }

    /******************************************************************************/
    /*********************** inner interface  CurrentFragment *********************/
    /******************************************************************************/

    private interface CurrentFragment {

        @Nullable
        FragmentPagerFragment currentFragment();
    }

    /**********************************************************************************************/

    /**
     * Implement all events
     */
    private void eventHandler() {


        /**
         * get current fragement item selected
         */
        final CurrentFragment currentFragment = new CurrentFragmentImpl(viewPager,
                getSupportFragmentManager());

        // Allow scroll vertically only last scrolled view.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Reports false while no page fragment is attached, and otherwise asks that
                // fragment whether it can scroll in the given direction.
                FragmentPagerFragment fragment = currentFragment.currentFragment();
                return fragment != null && fragment.canScrollVertically(direction);
            }
        });

        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                // Passes the leftover fling distance and duration to the visible page, and drops
                // them when there is none.
                FragmentPagerFragment fragment = currentFragment.currentFragment();
                if (fragment != null) {
                    fragment.onFlingOver(y, duration);
                }
            }
        });

        // Change header color on scroll changed.
        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            final CCFAnimator mAnimator = CCFAnimator.rgb(
                    header.getExpandedColor(), header.getCollapsedColor());

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {

                float tabsTranslationY;
                // Once the scroll passes maxY, the tabs are moved down by the overshoot so they
                // stay pinned at the top, e.g. maxY 300 and y 340 give 40; below maxY they stay at
                // 0.
                if (y < maxY) {
                    tabsTranslationY = 0;

                } else {
                    tabsTranslationY = y - maxY;

                }
                tabLayout.setTranslationY(tabsTranslationY);
                float progress = (float) y / maxY;


                // Repaints the header on every scroll event, in the background style when it is
                // set and in white when it is empty or "null", unlike initBackground, which leaves
                // it alone in that case.
                if (!blog.getBackgroundStyle().equals("null") && !blog.getBackgroundStyle().equals("")) {

                    header.setBackgroundColor(Color.rgb(ColorUtils.toColor(blog.getBackgroundStyle())[0], ColorUtils.toColor(blog.getBackgroundStyle())[1], ColorUtils.toColor(blog.getBackgroundStyle())[2]));

                } else {
                    header.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
        });


        /* Subscribe */
        this.tvSubscribe.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // isSubscribe replaces this listener right after eventHandler returns, with one
                // that makes the same call.
                tvSubscribeOnClick();
            }
        });

        /* backPressed press  */

        this.ivbackpressedprofilother.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so the admin prompt applies to it as
                // well as to the system back key.
                onBackPressed();
            }
        });

    }

    /**
     * Sets the startup button state from local storage; taps go through tvSubscribeOnClick, which
     * reads the state from the label.
     */
    private void isSubscribe() {


        // The local table is looked up by the blog id as a string; both branches install the same
        // listener and differ only in the starting label.
        if (sqLiteHandler.isSub(String.valueOf(ActivityBlogProfilother.blog.getId_blog()))) {

            tvSubscribe.setText(getResources().getString(R.string.unsubscribe));

            tvSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    tvSubscribeOnClick();
                }
            });
        } else {

            this.tvSubscribe.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    tvSubscribeOnClick();
                }
            });
        }

    }


    public int getIdblog() {
        return idblog;
    }

    public void setIdblog(int idblog) {
        this.idblog = idblog;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    /**
     * Returns the running activity once onCreate has set instance. Otherwise it constructs one and
     * reads the static blog, which must already be set or this throws.
     */
    public static ActivityBlogProfilother getInstance() {
        if (instance == null) {
            instance = new ActivityBlogProfilother();
            instance.setIdblog(blog.getId_blog());
        }
        return instance;
    }

    /**
     * Like getInstance, but without reading blog, so it works when blog is null. An object made
     * here by the constructor has not gone through onCreate, so its views and fields are unset.
     */
    public static ActivityBlogProfilother getInstance2() {
        if (instance == null) {
            instance = new ActivityBlogProfilother();
        }
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The shared field is cleared only if it still points at this instance, so destroying an
        // older activity does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {


        // For a blog flagged toadmin, back shows the admin_to_blog question. Yes sends the
        // no-argument insertInvitation, which closes the screen only on success; No closes it at
        // once. Any other blog closes immediately.
        if (blog.isToadmin()) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:


                            // Calls the no-argument overload, not the list version used by
                            // onActivityResult.
                            insertInvitation();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            instance = null;
                            finish();


                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.admin_to_blog).setPositiveButton(R.string.yes, dialogClickListener)
                    .setNegativeButton(R.string.no, dialogClickListener).show();
        }

        else {
            instance = null;
            finish();
        }
    }

    /**
     * Accepts the admin invitation for this blog and stores the blog locally
     */
    private void insertInvitation() {
        // Tag pour annuler la demande
        String tag_string_req = "req_login";

        // POSTs MapArgsRequest.insertInvitationAdminblog with the current user id and the blog id.
        // When "error" is false, it stamps the blog with that user id, stores it in the local
        // "blog" table and closes the activity. When true it shows a toast and stays open, and a
        // network error is only printed.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.duke_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);


                    Boolean error = jObj.getBoolean("error");

                    if (!error) {


                        // The session value is converted with Integer.parseInt, which throws
                        // NumberFormatException for a non-numeric id; only JSONException is caught
                        // here.
                        ActivityBlogProfilother.blog.setId_user(Integer.parseInt(session.getValue("id_utilisateur").toString()));
                        sqLiteHandler.addBlog(blog, "blog");

                        instance = null;
                        finish();

                    }
                    else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_connection_found), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return MapArgsRequest.insertInvitationAdminblog(session.getValue("id_utilisateur").toString(), blog.getId_blog());
            }


        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }


}
