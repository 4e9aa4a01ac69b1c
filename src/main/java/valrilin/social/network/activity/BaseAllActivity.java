/*
 * Base screen for activities that share a navigation drawer and a custom action bar with search,
 * home and messenger buttons. onCreate builds the drawer and the bar, then checks the session. A
 * logged-out user goes through logoutUser, and creation stops before the drawer header is filled.
 * Otherwise the header shows the user's name, country code, avatar and account type, read from
 * SessionManager. Drawer choices go to onNavigationItemSelected, which swaps FeedViewFragment1
 * into container_main or starts other activities. Logging out, from either path, marks the session
 * logged out, posts a logout request, and replaces this screen with ActivityLogin.
 */
package valrilin.social.network.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import valrilin.social.network.R;
import valrilin.social.network.badge.BadgeView;
import me.leolin.shortcutbadger.ShortcutBadger;
import valrilin.social.network.fragments.FeedViewFragment1;
import valrilin.social.network.fragments.OnFragmentInteractionListener;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public abstract class BaseAllActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        OnFragmentInteractionListener {

    private DrawerLayout mDrawerLayout;
    protected NavigationView mDrawerList;
    protected FrameLayout frameLayout;
    /**
     * Tracks the current drawer section: 1 for home, set at creation and when home is chosen, and
     * 2 after the profile is opened.
     */
    protected int selected = 1;
    private TextView nav_user,money;
    private ImageView iv;
    private SessionManager session;
    private BadgeView badge = null;
    private SQLiteHandler sqLiteHandler;
    /**
     * Action tags computed once in onCreate through MCrypt; logout is the one that logout() sends.
     */
    private String getlistfriends;
    private String logout;
    private String getcredit;
    private MenuItem item_tree,item_settings,item_home;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer_base_layout);
        session = new SessionManager(getApplicationContext());
        sqLiteHandler=new SQLiteHandler(getApplicationContext());
        frameLayout = findViewById(R.id.content_frame);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList =  findViewById(R.id.nav_left_view);
        mDrawerList.setNavigationItemSelectedListener(this);
        sqLiteHandler=new SQLiteHandler(getApplicationContext());
        mDrawerList.getMenu();
        mDrawerList.setCheckedItem(R.id.nav_home);
        selected = 1;

        final MCrypt mCrypt = new MCrypt();
        try {
            // Each action name goes through MCrypt's encrypt and then bytesToHex, which turns the
            // resulting bytes into a text value for request parameters. If any step throws, all
            // three fields are set to empty strings.
            getcredit = MCrypt.bytesToHex( mCrypt.encrypt("getcredit"));
            logout=MCrypt.bytesToHex( mCrypt.encrypt("logout"));
            getlistfriends=MCrypt.bytesToHex( mCrypt.encrypt("getlistfriends"));
        } catch (final Exception e1) {

            getlistfriends="";
            logout="";
            getcredit="";
        }
        final Toolbar toolbar =  findViewById(R.id.tabs);
        toolbar.setBackgroundResource(R.color.white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The default home view is hidden here, and again after the custom view is installed.
        if (findViewById(android.R.id.home) != null) {
            findViewById(android.R.id.home).setVisibility(View.GONE);
        }
        final LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_tab, null);
        // The custom tab layout fills the action bar and is centred; title and home display are
        // turned off, so it is the only content shown.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT,
                Gravity.CENTER);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        EditText txt_search =v.findViewById(R.id.txt_search);
        ImageView home_page =v.findViewById(R.id.ic2);

        // Tapping the search field opens SearchAmisActivity rather than searching in place.
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchAmisActivity.class);
                startActivity(intent);
            }
        });
        home_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment();
            }
        });

        if (findViewById(android.R.id.home) != null) {
            findViewById(android.R.id.home).setVisibility(View.GONE);
        }

        // For a logged-out session, the local database is cleared and the logout flow runs.
        // onCreate then returns before the messenger button and the header are set up, so those
        // views stay unbound.
        if (!session.isLoggedIn()) {
            sqLiteHandler.logOut();
            logoutUser();
            return;
        }
        ImageView messenger =v.findViewById(R.id.messenger);
        messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityMessageContact.class);
                startActivity(intent);
            }
        });
        // Opening the screen resets the launcher badge and the stored notification count to zero.
        ShortcutBadger.applyCount(this, 0);
        session.setValue("countnotification","0");

        final View hView =  mDrawerList.getHeaderView(0);
        nav_user=hView.findViewById(R.id.fullname);
        money=hView.findViewById(R.id.money);
        final TextView thala_id=hView.findViewById(R.id.thala_id);
        iv =hView.findViewById(R.id.img_nav);

        final String name=session.getValue("nom").toString();
        final String lastname=session.getValue("prenom").toString();
        final String thal=session.getValue("code_pays").toString().toUpperCase();
        // Capitalises the first letter of each name, so "abc" becomes "Abc"; an empty stored name
        // would make substring(0, 1) throw.
        final String upperString1 = name.substring(0, 1).toUpperCase() + name.substring(1);
        final String upperString2 = lastname.substring(0, 1).toUpperCase() + lastname.substring(1);
        nav_user.setText(upperString1+" "+upperString2);
        thala_id.setText(getResources().getString(R.string.Valrilin_ID) + " " + thal);
        // The avatar path is the user folder, then the user id, then "/profil/130x130/", then the
        // avatar file name. The fallback image passed to Options.fetchImage depends on the stored
        // "sexe" value.
        final String imageUrl=ConfigURL.URL_USER_FOLDER+session.getValue("id_utilisateur").toString()+"/profil/130x130/"+session.getValue("avatar").toString();
        GlideApp.with(getApplicationContext()).load(imageUrl).apply(Options.fetchImage(Options.PROFIL,PictureUtils.getImageAvatar(session.getValueInt("sexe")), null))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final com.bumptech.glide.request.target.Target<Drawable> target, final boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                        iv.setImageDrawable(resource);
                        return false;
                    }
                })
                .into(iv);
        // Free accounts show the free label in the money field at 12 sp.
        if(session.getValue("type_compte").equals("gratuit")) {
            if(session.getValue("code_pays")!=null) {
                money.setText(getResources().getString(R.string.free));
                money.setTextSize(12);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(final boolean hasCapture) {

    }

    /**
     * Marks the session logged out, sends the server logout with the stored user id, and blanks
     * the stored "listamis" value. It then starts ActivityLogin and finishes this activity, so
     * Back does not return here.
     */
    private void logoutUser()
    {
        session.setLogin(false);
        logout(session.getValue("id_utilisateur").toString());
        new SessionManager(getApplicationContext()).setValue("listamis","");
        final Intent intent = new Intent(this, ActivityLogin.class);
        startActivity(intent);
        finish();
    }
    public void logout(final String id)
    {
        // Both listeners are empty, so the reply and any failure are ignored; the request is
        // queued under the tag "checkt".
        final StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("tag", logout);
                params.put("id", id);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(postRequest, "checkt");
    }



    /**
     * Closes the start drawer, then the end drawer, then pops a back-stack entry of the support
     * fragments that the screen uses. When none applies, the activity is left.
     */
    @Override
    public void onBackPressed() {
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if(mDrawerLayout.isDrawerOpen(GravityCompat.END)){
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds FeedViewFragment1 by reflection, with the argument "fragment_c" set to "Welcome", and
     * replaces container_main with it. A failure to create the fragment is only printed, and the
     * end drawer is closed either way.
     */
    public void homeFragment(){
        try{
            final Bundle bundle=new Bundle();
            final Class fragmentClass = FeedViewFragment1.class;
            bundle.putString("fragment_c", "Welcome");
            final Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(bundle);
            final android.support.v4.app.FragmentManager fragmentManager =getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container_main, fragment).commit();
        }
        catch(final Exception ex){
            ex.printStackTrace();
        }

        mDrawerLayout.closeDrawer(GravityCompat.END);

    }
    /**
     * Only closes the end drawer; nothing is loaded.
     */
    public void treeFragment(){

        mDrawerLayout.closeDrawer(GravityCompat.END);

    }
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        final int id = item.getItemId();
        final Menu menu= mDrawerList.getMenu();
        // Looks up the menu items on every selection, so the fields point at the drawer's current
        // menu.
        item_home= menu.findItem(R.id.nav_home);
        menu.findItem(R.id.nav_profil);
        menu.findItem(R.id.nav_messages);
        item_settings= menu.findItem(R.id.nav_settings);
        item_tree= menu.findItem(R.id.nav_tree);
        switch(id){
            // Home always replaces container_main with a new FeedViewFragment1 and adds no
            // back-stack entry, so Back does not return to the previous fragment.
            case R.id.nav_home:
                if(selected == 1)
                    item_home.setChecked(true);
                FeedViewFragment1 feedViewFragment1=new FeedViewFragment1();
                final android.support.v4.app.FragmentManager fragmentManager =getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_main,feedViewFragment1).commit();
                selected = 1;
                break;

            case R.id.nav_profil:
                selected = 2;
                final Intent inte=new Intent(this, FragmentPagerActivity.class);
                final Bundle bundle=new Bundle();
                inte.putExtras(bundle);
                startActivity(inte);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;


            case R.id.nav_messages:
                final Intent intent = new Intent(getApplicationContext(), ActivityMessageContact.class);
                startActivity(intent);
                break;
            case R.id.nav_tree:
                // Free accounts cannot open ActivityArbre1; the item is disabled instead and stays
                // disabled for as long as this menu exists.
                if (!session.getValue("type_compte").equals("gratuit")) {
                    final Intent inte3 = new Intent(this, ActivityArbre1.class);
                    startActivity(inte3);
                }
                else {
                    item.setEnabled(false);
                }
                break;
            case R.id.nav_settings:
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                final Intent inte2 = new Intent(this, ActivitySettings.class);
                // NEW_TASK with SINGLE_TOP reuses an ActivitySettings that is already at the top
                // of its task instead of stacking a second one.
                inte2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(inte2);
                break;
            // logoutUser finishes the activity first; the local database and the badge are cleared
            // afterwards in the same call.
            case R.id.nav_logout:
                logoutUser();
                sqLiteHandler.logOut();
                ShortcutBadger.applyCount(this, 0);
                session.setValue("countnotification","0");


        }
        // Reached for every item, including ones the switch does not handle; returning true shows
        // the item as selected in the drawer.
        mDrawerLayout.closeDrawer(GravityCompat.END);
        return true;
    }
    /**
     * Messages from fragments are ignored here; a subclass can override this method to handle
     * them.
     */
    @Override
    public void onFragmentMessage(final int TAG, final String data) {
    }
}
